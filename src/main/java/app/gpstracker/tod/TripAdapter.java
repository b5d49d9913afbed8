/*
 * Renders each TripEntity as one row of the trip list. It inflates item_trip only when no recycled
 * view is supplied, then fills the row's labels with the id, a reformatted date, a status label,
 * stop and passenger counts, the planned time period and the planned distance. formatDate turns
 * the stored year-month-day text into day.month.year. form for display.
 */
package app.gpstracker.tod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TripAdapter extends ArrayAdapter<TripEntity> {
    public TripAdapter(Context context, ArrayList<TripEntity> trips) {
        // Resource id 0 is never used for inflation, because getView below inflates its own
        // layout.
        super(context, 0, trips);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TripEntity trip = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false so the ListView adds the row itself, while the parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_trip, parent, false);
        }
        // Lookup view for data population
        TextView tripId = convertView.findViewById(R.id.tripId);
        TextView tripDate = convertView.findViewById(R.id.tripDate);
        TextView tripStopCount = convertView.findViewById(R.id.tripStopCount);
        TextView tripTimePlan = convertView.findViewById(R.id.tripTimePlan);
        TextView tripDistanceInfo = convertView.findViewById(R.id.tripDistanceInfo);
        TextView tripStatus = convertView.findViewById(R.id.tripStatus);
        // Populate the data into the template view using the data object
        tripId.setText("#".concat(String.valueOf(trip.getId())).concat("."));

        tripDate.setText(formatDate(trip.getDate()));

        String formaltedStatus = "";
        // A null or unknown status leaves the label empty, showing "()".
        switch(trip.getStatus() == null ? "" : trip.getStatus()){
            // Each known status code maps to its display word, which is then wrapped in
            // parentheses below.
            case ("new"):formaltedStatus="jauns"; break;
            case ("to_approval"):formaltedStatus="uz apstiprināšanu"; break;
            case ("approved"):formaltedStatus="apstiprināts"; break;
            case ("in_progress"):formaltedStatus="procesā"; break;
            case ("completed"):formaltedStatus="pabeigts"; break;
            case ("closed"):formaltedStatus="slēgts"; break;
        }

        tripStatus.setText("(".concat(formaltedStatus).concat(")"));

        tripStopCount.setText(trip.getStop_count() + " pieturas, "
                + trip.getPassenger_count() + " pasažieri.");
        tripTimePlan.setText(trip.getTime_period_plan() + ", ");
        // A null planned distance is passed on as 0, so the label always gets a number followed by
        // " km".
        tripDistanceInfo.setText(
                MapActivity.metersToKilometersToString(
                        trip.getDistance_plan()!=null?trip.getDistance_plan():0) + " km");
        // Return the completed view to render on screen
        return convertView;
    }

    public String formatDate(String dateStr){

        // Both formatters are created on each call, so no SimpleDateFormat instance is shared
        // between calls or threads.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmtOut = new SimpleDateFormat("dd.MM.yyyy.");

        Date date=null;
        String ret = "";
        try {
            // Input is read as yyyy-MM-dd and written back as dd.MM.yyyy. with a trailing dot. On
            // a ParseException the stack trace is printed and the empty string is returned, which
            // leaves the date label blank.
            date = fmt.parse(dateStr);
            ret = fmtOut.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
