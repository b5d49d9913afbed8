/*
 * Shows the stops of the trip whose id is saved under trip_id in shared preferences, each stop as
 * an expandable group with its passengers as children. onCreate binds the adapter to an empty stop
 * list and an empty stop-to-passengers map. initListData then opens the toddb database, loads the
 * stops and each stop's passengers, and fills those same objects in place before notifying the
 * adapter.
 */
package app.gpstracker.tod;

import android.arch.persistence.room.Room;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripDetailsActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    ExpandableListView expViewTripStopPassengers;

    List<TripStopEntity> groupTripStops;
    List<TripStopPassengerEntity> passengerList;
    /**
     * Keys are the stop objects from groupTripStops, and each maps to the passengers loaded for
     * that stop.
     */
    HashMap<TripStopEntity, List<TripStopPassengerEntity>> itemTripStopPassengers;
    TripStopPassengerAdapter tripStopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);
        expViewTripStopPassengers = findViewById(R.id.expViewTripStopPassengers);
        groupTripStops = new ArrayList<>();
        passengerList = new ArrayList<>();
        itemTripStopPassengers = new HashMap<>();

        tripStopAdapter = new TripStopPassengerAdapter(TripDetailsActivity.this,groupTripStops,itemTripStopPassengers);
        expViewTripStopPassengers.setAdapter(tripStopAdapter);

        initListData();
    }

    public void initListData(){

        try {
            // trip_id is kept as a string. When it is absent, Integer.valueOf("") below throws
            // NumberFormatException, which the catch logs before any list has been cleared.
            sharedPreferences = getSharedPreferences("tod_shared_preferences", MODE_PRIVATE);

            // Main-thread queries are allowed because initListData runs on the UI thread from
            // onCreate. fallbackToDestructiveMigration makes Room drop and recreate the tables
            // when no migration path exists.
            TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(),
                    TodDatabase.class, "toddb")
                    .allowMainThreadQueries().fallbackToDestructiveMigration().build();

            todDatabase.todDao().getTripById(Integer.valueOf(sharedPreferences.getString("trip_id", "")));

            groupTripStops.clear();
            groupTripStops.addAll(todDatabase.todDao().getTripStops(
                    Integer.valueOf(sharedPreferences.getString("trip_id", ""))));

            passengerList.clear();
            for(int i=0;i<groupTripStops.size();i++){
                TripStopEntity tripStop = groupTripStops.get(i);

                // A fresh list is needed for each stop; reusing one list would make every map
                // entry point to the same passengers.
                passengerList = new ArrayList<>();
                passengerList.addAll(
                        todDatabase.todDao().getTripStopPassengersByStopId(tripStop.getId()));

                Log.d("MyTOD", "passengerList.size():" + passengerList.size() + ", tripStop.getId():" + tripStop.getId());

                itemTripStopPassengers.put(groupTripStops.get(i), passengerList);
            }

            tripStopAdapter.notifyDataSetChanged();
            todDatabase.close();
        }
        catch (Exception exc) {
            Log.d("MyTOD", "initListData():" + exc.toString());
        }

        // Notifies again outside the try, so the list refreshes even when loading failed partway
        // after some stops were already added.
        tripStopAdapter.notifyDataSetChanged();
    }
}
