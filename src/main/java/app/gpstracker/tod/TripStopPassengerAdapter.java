/*
 * Feeds an ExpandableListView with trip stops as groups and, under each stop, the passengers
 * linked to it. Child rows show the passenger plus buttons for boarding, leaving, marking missing
 * and reading notes. Which buttons appear depends on whether the stop is the passenger's origin or
 * destination. Each button tap changes the passenger entity in place and calls
 * updateTripStopPassenger. That method saves the change through Room, records a trip data event,
 * and makes the hosting TripDetailsActivity reload the list. The context must therefore be that
 * activity.
 */
package app.gpstracker.tod;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Children are looked up in listItem by the stop object itself. TripStopEntity does not override
 * equals or hashCode, so the map must be keyed by the very instances held in listGroup.
 */
class TripStopPassengerAdapter extends BaseExpandableListAdapter {

    Context context;

    List<TripStopEntity> listGroup;

    HashMap<TripStopEntity, List<TripStopPassengerEntity>> listItem;

    public TripStopPassengerAdapter(Context context, List<TripStopEntity> listGroup, HashMap<TripStopEntity, List<TripStopPassengerEntity>> listItem) {
        this.context = context;
        this.listGroup = listGroup;
        this.listItem = listItem;
    }

    @Override
    public int getGroupCount() {
        return listGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group needs an entry in listItem. A stop with no passengers should map to an empty
        // list, not be left out.
        return listItem.get(listGroup.get(groupPosition)).size();
    }

    @Override
    public TripStopEntity getGroup(int groupPosition) {
        return listGroup.get(groupPosition);
    }

    @Override
    public TripStopPassengerEntity getChild(int groupPosition, int childPosition) {
        return listItem.get(listGroup.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rows are recycled when view is non-null, so every field is set again on each bind. The label
     * is numbered from 1: position 0 gives "1) 08:05 - ...".
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final TripStopEntity group = getGroup(groupPosition);
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.group_trip_stop, null);
        }
        TextView textView = view.findViewById(R.id.list_parent);
        if (group.getAddressExtended() != null) textView.setText(String.valueOf(groupPosition+1) + ") " + group.getAddressExtended());
        else textView.setText(String.valueOf(groupPosition+1) + ") " + String.valueOf(group.getId()));

        // Expand the group of the last visited stop
        if (MapActivity.lastTripStop != null && MapActivity.lastTripStop.getId() == group.getId()){
            ((ExpandableListView) viewGroup).expandGroup(groupPosition);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final TripStopEntity tripStop = getGroup(groupPosition);

        final TripStopPassengerEntity tripStopPassenger = getChild(groupPosition, childPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_trip_stop_passenger, null);
        }
        TextView textView = view.findViewById(R.id.list_child);
        // An empty name falls back to the passenger id so the row is never blank.
        if(!"".equals(tripStopPassenger.getPassenger_name())){
            textView.setText(tripStopPassenger.getPassenger_name());
        } else {
            textView.setText(String.valueOf(tripStopPassenger.getId()));
        }

        Button btnCame = view.findViewById(R.id.btnCame);
        Button btnLeft = view.findViewById(R.id.btnLeft);
        Button btnMissing = view.findViewById(R.id.btnMissing);
        Button btnPassengerNotes = view.findViewById(R.id.btnPassengerNotes);

        // All buttons are hidden first because a recycled view keeps the visibility from its
        // previous passenger.
        btnCame.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        btnMissing.setVisibility(View.GONE);
        btnPassengerNotes.setVisibility(View.GONE);

        // At the origin stop, "came" and "missing" are offered. At the destination stop, "left" is
        // offered only after boarding.
        if(tripStopPassenger.getOrigin_trip_stop_id() == tripStop.getId()){
            btnCame.setVisibility(View.VISIBLE);
            btnMissing.setVisibility(View.VISIBLE);
        }

        if(tripStopPassenger.getDestination_trip_stop_id() == tripStop.getId() && Boolean.TRUE.equals(tripStopPassenger.getBoarded())){
            btnLeft.setVisibility(View.VISIBLE);
        }

        if(tripStopPassenger.getNotes() != null && !tripStopPassenger.getNotes().isEmpty()){
            btnPassengerNotes.setVisibility(View.VISIBLE);
            btnPassengerNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    passengerNotesAlert(view.getContext(), tripStopPassenger.getNotes());
                }
            });
        }

        // The checkbox icons mirror the boarded, arrived and missing flags. A null flag shows as
        // unchecked.
        if (Boolean.TRUE.equals(tripStopPassenger.getBoarded())) {
            btnCame.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.checkbox_on_background, 0, 0, 0);
        } else {
            btnCame.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.checkbox_off_background, 0, 0, 0);
        }

        if (Boolean.TRUE.equals(tripStopPassenger.getArrived())) {
            btnLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.checkbox_on_background, 0, 0, 0);
        } else {
            btnLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.checkbox_off_background, 0, 0, 0);
        }

        // The strike-through flag is cleared again for a passenger who is not missing, since a
        // recycled view can carry it.
        if (Boolean.TRUE.equals(tripStopPassenger.getMissing())) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            btnMissing.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.checkbox_on_background, 0, 0, 0);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            btnMissing.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.checkbox_off_background, 0, 0, 0);
        }

        // Boarding is set only when the passenger is neither boarded nor missing. It is undone
        // only while not yet arrived. Any other state ignores the tap.
        btnCame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Boolean.TRUE.equals(tripStopPassenger.getBoarded()) && !Boolean.TRUE.equals(tripStopPassenger.getMissing())) {
                    tripStopPassenger.setBoarded(true);
                    updateTripStopPassenger(tripStopPassenger);
                } else if(Boolean.TRUE.equals(tripStopPassenger.getBoarded()) && !Boolean.TRUE.equals(tripStopPassenger.getArrived())) {
                    tripStopPassenger.setBoarded(false);
                    updateTripStopPassenger(tripStopPassenger);
                }
            }
        });

        // Arrival toggles only for a boarded passenger.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Boolean.TRUE.equals(tripStopPassenger.getBoarded())) {
                    tripStopPassenger.setArrived(!Boolean.TRUE.equals(tripStopPassenger.getArrived()));
                    updateTripStopPassenger(tripStopPassenger);
                }
            }
        });

        // Missing can be set only when boarded, arrived and missing are all false. It can always
        // be cleared once set.
        btnMissing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Boolean.TRUE.equals(tripStopPassenger.getBoarded()) && !Boolean.TRUE.equals(tripStopPassenger.getArrived()) && !Boolean.TRUE.equals(tripStopPassenger.getMissing())){
                    tripStopPassenger.setMissing(true);
                    updateTripStopPassenger(tripStopPassenger);
                } else if(Boolean.TRUE.equals(tripStopPassenger.getMissing())) {
                    tripStopPassenger.setMissing(false);
                    updateTripStopPassenger(tripStopPassenger);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Called from click handlers on the main thread, which is why main-thread queries are allowed.
     * A fresh database is built and closed on each call. fallbackToDestructiveMigration drops and
     * recreates tables when the schema version changes without a migration. The cast near the end
     * needs the context to be a TripDetailsActivity.
     */
    private void updateTripStopPassenger(TripStopPassengerEntity tripStopPassenger) {
        TodDatabase db = Room.databaseBuilder(context, TodDatabase.class, "toddb")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        TripDataEntity tripData = new TripDataEntity();

        TripEntity trip = db.todDao().getTripById(tripStopPassenger.getTrip_id());

        // When the trip is not "in_progress", only the alert is shown and nothing is written. The
        // list is still reloaded below.
        if (!"in_progress".equals(trip.getStatus())) {
            notInProgressAlert(context);
        } else if (tripStopPassenger != null) {

            db.todDao().updateTripStopPassenger(tripStopPassenger);

            tripData.setTrip_id(tripStopPassenger.getTrip_id());
            tripData.setPassenger_id(tripStopPassenger.getPassenger_id());

            // Later checks override earlier ones, so missing wins over arrived, and arrived wins
            // over boarded. For example, boarded plus arrived gives type 3 with the destination
            // stop id.
            if (Boolean.TRUE.equals(tripStopPassenger.getBoarded())) {
                tripData.setType(2);
                tripData.setTrip_stop_id(tripStopPassenger.getOrigin_trip_stop_id());
            }

            if (Boolean.TRUE.equals(tripStopPassenger.getArrived())) {
                tripData.setType(3);
                tripData.setTrip_stop_id(tripStopPassenger.getDestination_trip_stop_id());
            }

            if (Boolean.TRUE.equals(tripStopPassenger.getMissing())) {
                tripData.setType(4);
                tripData.setTrip_stop_id(tripStopPassenger.getOrigin_trip_stop_id());
            }
            // Only these three blocks assign a trip stop id here. An unboarding that leaves all
            // three flags false adds no event unless the id was already set.
            if (tripData.getTrip_stop_id() != null) {
                // Speed and position are recorded only when MapActivity has a current location.
                // Otherwise the event is stored without them.
                if (MapActivity.currentLocation != null) {
                    tripData.setSpeed(MapActivity.currentLocation.getSpeed());
                    tripData.setLatitude(MapActivity.currentLocation.getLatitude());
                    tripData.setLongitude(MapActivity.currentLocation.getLongitude());
                }

                // Each new event is stored as not yet sent.
                tripData.setSent(false);

                db.todDao().addTripData(tripData);
            }

        }

        // Close the database
        db.close();
        ((TripDetailsActivity) context).initListData();
        // Logged after the reload, so the type shown is the one just recorded, or the default when
        // no event was added.
        Log.d("MyTOD", "notifyDataSetChanged:" + tripData.getType());
    }

    /**
     * Its only button closes the hosting activity after dismissing the dialog, so the context must
     * be an Activity.
     */
    private void notInProgressAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Reiss nav sākts!");
        builder.setMessage("Vispirms ir jāuzsāk reiss kartes skatā!");
        builder.setNeutralButton("Atvērt", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ((Activity) context).finish();

            }
        });
        builder.create().show();
    }

    /**
     * Shows the notes read-only. The positive button only dismisses the dialog.
     */
    private void passengerNotesAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Piezīmes");
        builder.setMessage(message);
        builder.setPositiveButton("Labot", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }

}
