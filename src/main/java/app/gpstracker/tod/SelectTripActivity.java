/*
 * Lists trips fetched from a server, filtered by the status spinner, and caches them in the local
 * Room database "toddb". Tapping a trip stores its id as trip_id in the "tod_shared_preferences"
 * preferences, which also supply server_url and api_token. It then either downloads the trip's
 * stops and passengers into the database and opens MapActivity, or opens MapActivity at once. Both
 * HTTP requests are enqueued on OkHttp threads; each callback reads the body there, then parses it
 * and writes on the UI thread via runOnUiThread, opening and closing its own database instance.
 * While a request runs, the refresh button is disabled and the progress bar shown; the failure and
 * response handlers reset both.
 */
package app.gpstracker.tod;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the spinner's selection listener, the activity reloads the trip list whenever the status
 * choice changes, because the request URL ends in the spinner's selected item id.
 */
public class SelectTripActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Button btnRefresh;
    private ListView lstTrips;
    private ProgressBar prgTripLoading;
    private Spinner spnStatus;
    private ArrayAdapter<TripEntity> tripAdapter;

    /**
     * Backing list of the adapter; loadTripsHttpRequest clears it and refills it from the trips
     * table after each parsed response, so it mirrors the database rather than the raw JSON.
     */
    final ArrayList<TripEntity> tripList = new ArrayList<>();

    /**
     * One client serves both requests, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_trip);

        btnRefresh = findViewById(R.id.btnRefresh);
        prgTripLoading = findViewById(R.id.prgTripLoading);
        lstTrips = findViewById(R.id.lstTrips);
        spnStatus = findViewById(R.id.SpnStatus);

        // The adapter is built over tripList; the load path changes that list and then calls
        // notifyDataSetChanged to refresh the ListView.
        tripAdapter = new TripAdapter(SelectTripActivity.this, tripList);
        lstTrips.setAdapter(tripAdapter);
        spnStatus.setOnItemSelectedListener(this);

        // Starts the first asynchronous list load; its result arrives later through runOnUiThread.
        loadTripsHttpRequest();

        lstTrips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                // Shown before the synchronous database and date work; each branch below that
                // opens the map directly hides it again, while the download branches leave that to
                // the request handlers.
                prgTripLoading.setVisibility(View.VISIBLE);

                SharedPreferences sharedPref = getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date tripDate = null, dateNow = null;

                // A fresh database handle per tap; main-thread queries are allowed because the
                // count below runs synchronously here, and fallbackToDestructiveMigration makes
                // Room drop and recreate the tables instead of failing when the schema version
                // changes without a migration.
                TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(), TodDatabase.class, "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();

                // Counts every trip_data row of the tapped trip, sent or not, so any locally
                // recorded data makes the trip count as having progress.
                int tripDataCount = todDatabase.todDao().getAllTripDataByTripId(tripAdapter.getItem(position).getId()).size();

                try {
                    // Only the leading yyyy-MM-dd part is parsed, so a date followed by a time
                    // still yields midnight of that day; a malformed value leaves tripDate null.
                    tripDate = formatter.parse(tripAdapter.getItem(position).getDate());
                } catch (ParseException pe) {
                    Log.d("MyTOD", "parse tripDate:" + pe.toString());
                }

                try {
                    // Formatting today and parsing it back truncates the current time to midnight,
                    // so the comparisons below work by calendar day: a trip dated today is not
                    // before dateNow and still counts as current.
                    String str = formatter.format(new Date());
                    dateNow = formatter.parse(str);
                } catch (ParseException pe) {
                    Log.d("MyTOD", "parse dateNow:" + pe.toString());
                }

                // The id is saved before branching, so every path, including the direct gotoMap
                // ones, leaves the tapped trip as trip_id; apply updates the in-memory preferences
                // at once and writes to disk in the background.
                editor.putString("trip_id", String.valueOf(tripAdapter.getItem(position).getId()));
                editor.apply();

                // Closed here because the dialog and the download open their own instances later.
                todDatabase.close();

                // An in_progress trip or one with recorded trip_data only reloads after
                // confirmation, so local progress is not overwritten silently. A trip dated before
                // today never reloads and opens the map directly. tripDate stays null when the
                // date is unparseable, and such a trip counts as not before today.
                if ("in_progress".equals(tripAdapter.getItem(position).getStatus()) || tripDataCount > 0) {
                    if (tripDate == null || !tripDate.before(dateNow)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle("Ielādēt");
                        builder.setMessage("Vai vēlies atkārtoti ielādēt reisa datus?");

                        builder.setPositiveButton("JĀ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Yes replaces the trip's local stops, passengers and trip_data
                                // with the server's copy, then opens the map on success.
                                loadTripStopsAndPassengersHttpRequest(tripAdapter.getItem(position));
                                dialogInterface.dismiss();
                            }
                        });

                        // No keeps the local data, resets the busy state set on tap and opens the
                        // map.
                        builder.setNegativeButton("Nē", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                btnRefresh.setEnabled(true);
                                prgTripLoading.setVisibility(View.GONE);
                                gotoMap();
                            }
                        });

                        builder.create().show();
                    } else {
                        btnRefresh.setEnabled(true);
                        prgTripLoading.setVisibility(View.GONE);
                        gotoMap();
                    }
                } else {
                    // Without local progress, a current or future trip downloads straight away,
                    // with no dialog.
                    if (tripDate == null || !tripDate.before(dateNow)) {
                        loadTripStopsAndPassengersHttpRequest(tripAdapter.getItem(position));
                    } else {
                        btnRefresh.setEnabled(true);
                        prgTripLoading.setVisibility(View.GONE);
                        gotoMap();
                    }
                }
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTripsHttpRequest();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs when the activity returns after being stopped, for example on back from
        // MapActivity, so statuses changed meanwhile are fetched again.
        loadTripsHttpRequest();
    }

    /**
     * Opens the map on top of this activity without finishing it, so back returns here and
     * triggers onRestart.
     */
    public void gotoMap() {
        Intent intent = new Intent(this, MapActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches the trips for the selected status and replaces both the trips table and tripList
     * with them; the refresh button stays disabled until a callback resets it.
     */
    public void loadTripsHttpRequest() {
        btnRefresh.setEnabled(false);
        prgTripLoading.setVisibility(View.VISIBLE);

        SharedPreferences sharedPref = getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);

        // Example: with spinner item id 2 the path ends in /api/my_trips/2, appended to the stored
        // server_url, or to the built-in default when none is stored.
        String url = sharedPref.getString("server_url", "https://server.example") + "/api/my_trips/" + spnStatus.getSelectedItemId();
        // Sends the stored api_token as a bearer token; with no token saved, the header is just
        // "Bearer ".
        Request request = new Request.Builder().url(url).addHeader("Accept", "application/json").addHeader("Authorization", "Bearer " + sharedPref.getString("api_token", "")).build();

        // enqueue returns at once and calls back on an OkHttp worker thread, so every view and
        // database step inside the callbacks goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SelectTripActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Savienojuma kļūda", Toast.LENGTH_LONG).show();
                        Log.d("MyTOD", e.toString());

                        btnRefresh.setEnabled(true);
                        prgTripLoading.setVisibility(View.GONE);
                    }
                });

                Log.d("MyTOD", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread because string() may block on network I/O
                // and consumes the body; only the finished string crosses to the UI thread.
                final String responseString = response.body().string();

                SelectTripActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(), TodDatabase.class, "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();

                        try {
                            // Parsing the array first means a response that is not a JSON array
                            // throws before anything is cleared, leaving the list and the trips
                            // table as they were.
                            JSONArray jsonArray = new JSONArray(responseString);

                            tripList.clear();

                            // The table is emptied before inserting, so it holds only the trips of
                            // the currently selected status; a JSONException in a later element
                            // stops the loop with only the earlier trips inserted and tripList
                            // left empty.
                            todDatabase.todDao().deleteTrips();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                TripEntity trip = new TripEntity();
                                // isNull is true both for a missing key and for a JSON null, so
                                // each absent field becomes null on the entity rather than
                                // throwing.
                                trip.setId(jsonObject.isNull("id") ? null : jsonObject.getInt("id"));
                                trip.setDate(jsonObject.isNull("date") ? null : jsonObject.getString("date"));
                                trip.setStatus(jsonObject.isNull("status") ? null : jsonObject.getString("status"));
                                trip.setDuration_plan(jsonObject.isNull("duration_plan") ? null : jsonObject.getInt("duration_plan"));
                                trip.setDuration_fact(jsonObject.isNull("duration_fact") ? null : jsonObject.getInt("duration_fact"));
                                trip.setDistance_plan(jsonObject.isNull("distance_plan") ? null : jsonObject.getDouble("distance_plan"));
                                trip.setDistance_fact(jsonObject.isNull("distance_fact") ? null : jsonObject.getDouble("distance_fact"));
                                trip.setStop_count(jsonObject.isNull("stop_count") ? null : jsonObject.getInt("stop_count"));
                                trip.setPassenger_count(jsonObject.isNull("passenger_count") ? null : jsonObject.getInt("passenger_count"));
                                trip.setTime_period_plan(jsonObject.isNull("time_period_plan") ? null : jsonObject.getString("time_period_plan"));
                                trip.setDistance_info(jsonObject.isNull("distance_info") ? null : jsonObject.getString("distance_info"));

                                todDatabase.todDao().addTrip(trip);
                            }

                            // Refilled from a query rather than from the parsed objects, so the
                            // list shows the rows as stored, in the order the unsorted SELECT
                            // returns them.
                            tripList.addAll(todDatabase.todDao().getTrips());

                            tripAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            Log.d("MyTOD", "loadTripsHttpRequest" + e.toString());
                        }

                        // Reached after success and after a JSONException, so the button comes
                        // back either way.
                        btnRefresh.setEnabled(true);
                        prgTripLoading.setVisibility(View.GONE);

                        todDatabase.close();
                    }
                });
            }
        });
    }

    /**
     * Downloads the stops and passengers of one trip, replaces that trip's local stops, passengers
     * and trip_data, and opens the map once they are stored.
     */
    public void loadTripStopsAndPassengersHttpRequest(final TripEntity trip) {
        btnRefresh.setEnabled(false);
        prgTripLoading.setVisibility(View.VISIBLE);

        SharedPreferences sharedPref = getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);

        // Example: for trip id 15 the path ends in /api/trip_data/15.
        String url = sharedPref.getString("server_url", "https://server.example") + "/api/trip_data/" + trip.getId();
        Request request = new Request.Builder().url(url).addHeader("Accept", "application/json").addHeader("Authorization", "Bearer " + sharedPref.getString("api_token", "")).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SelectTripActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Savienojuma kļūda", Toast.LENGTH_LONG).show();
                        Log.d("MyTOD", e.toString());

                        btnRefresh.setEnabled(true);
                        prgTripLoading.setVisibility(View.GONE);
                    }
                });

                Log.d("MyTOD", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseString = response.body().string();

                SelectTripActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(), TodDatabase.class, "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);

                            // Any response without success true and a trip_data key stops here
                            // with a toast and nothing written; when the error key is absent or
                            // null, the message ends in the text "null", since concatenating a
                            // null String gives that.
                            if (!jsonObject.has("success") || !jsonObject.getBoolean("success") || !jsonObject.has("trip_data")) {
                                String error = null;
                                if (jsonObject.has("error")) {
                                    error = jsonObject.isNull("error") ? null : jsonObject.getString("error");
                                }

                                Toast.makeText(getApplicationContext(), "Kļūda: " + error, Toast.LENGTH_LONG).show();
                            } else {
                                jsonObject = jsonObject.getJSONObject("trip_data");

                                // Both arrays are read before any deletion, so a missing array
                                // raises JSONException with the local data untouched.
                                JSONArray jsonStopArray = jsonObject.getJSONArray("trip_stops");
                                JSONArray jsonStopPassengerArray = jsonObject.getJSONArray("trip_stop_passengers");

                                try {
                                    // Clears this trip's stops and its recorded trip_data, which
                                    // is what the reload dialog guards; a failure is logged and
                                    // the import carries on.
                                    todDatabase.todDao().deleteTripStopsByTripId(trip.getId());
                                    todDatabase.todDao().deleteTripDataByTripId(trip.getId());
                                } catch (Exception e) {
                                    Log.d("MyTOD", "deleteTripStopsByTripId():" + e.toString());
                                }

                                for (int i = 0; i < jsonStopArray.length(); i++) {
                                    JSONObject jsonStop = jsonStopArray.getJSONObject(i);

                                    // A stop lacking any of the five required fields is skipped
                                    // with its own toast, so several incomplete stops give several
                                    // toasts; the optional fields below are set only when present.
                                    if (!jsonStop.isNull("id") && !jsonStop.isNull("latitude") && !jsonStop.isNull("longitude") && !jsonStop.isNull("trip_id") && !jsonStop.isNull("sequence_number")) {
                                        TripStopEntity tripStop = new TripStopEntity();
                                        tripStop.setId(jsonStop.getInt("id"));
                                        tripStop.setTrip_id(jsonStop.getInt("trip_id"));
                                        tripStop.setSequence_number(jsonStop.getInt("sequence_number"));
                                        tripStop.setLatitude(jsonStop.getDouble("latitude"));
                                        tripStop.setLongitude(jsonStop.getDouble("longitude"));

                                        if (!jsonStop.isNull("address")) {
                                            tripStop.setAddress(jsonStop.getString("address"));
                                        }

                                        // A missing departure_time_plan is stored as "", which
                                        // shows as no time.
                                        tripStop.setDeparture_time_plan(jsonStop.optString("departure_time_plan"));

                                        if (!jsonStop.isNull("next_stop_distance_plan")) {
                                            tripStop.setNext_stop_distance_plan(jsonStop.getInt("next_stop_distance_plan"));
                                        }

                                        if (!jsonStop.isNull("next_stop_duration_plan")) {
                                            tripStop.setNext_stop_duration_plan(jsonStop.getInt("next_stop_duration_plan"));
                                        }

                                        if (!jsonStop.isNull("points")) {
                                            tripStop.setPoints(jsonStop.getString("points"));
                                        }

                                        try {
                                            // Removes any row with this stop id, even one kept
                                            // under another trip id, before inserting; a failure
                                            // of either call skips only this stop.
                                            todDatabase.todDao().deleteTripStopById(tripStop.getId());
                                            todDatabase.todDao().addTripStop(tripStop);
                                        } catch (Exception e) {
                                            Log.d("MyTOD", "deleteTripStopById, addTripStop(tripStop):" + e.toString());
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Pieturu dati ir nepilnīgi - sazinieties ar dispečeri!", Toast.LENGTH_LONG).show();
                                    }
                                }

                                try {
                                    // The trip's passengers are cleared once, after the stops, and
                                    // then reinserted one by one below.
                                    todDatabase.todDao().deleteTripStopPassengersByTripId(trip.getId());
                                } catch (Exception e) {
                                    Log.d("MyTOD", "deleteTripStopPassengersByTripId():" + e.toString());
                                }

                                for (int i = 0; i < jsonStopPassengerArray.length(); i++) {
                                    JSONObject jsonStopPassenger = jsonStopPassengerArray.getJSONObject(i);

                                    // Entries without an id are skipped silently; a missing
                                    // trip_id falls back to the selected trip's id.
                                    if (!jsonStopPassenger.isNull("id")) {
                                        TripStopPassengerEntity tripStopPassenger = new TripStopPassengerEntity();
                                        tripStopPassenger.setId(jsonStopPassenger.getInt("id"));
                                        tripStopPassenger.setTrip_id(jsonStopPassenger.isNull("trip_id") ? trip.getId() : jsonStopPassenger.getInt("trip_id"));

                                        if (!jsonStopPassenger.isNull("passenger_id")) {
                                            tripStopPassenger.setPassenger_id(jsonStopPassenger.getInt("passenger_id"));
                                        }

                                        if (!jsonStopPassenger.isNull("passenger_name")) {
                                            tripStopPassenger.setPassenger_name(jsonStopPassenger.getString("passenger_name"));
                                        }

                                        if (!jsonStopPassenger.isNull("passenger_phone")) {
                                            tripStopPassenger.setPassenger_phone(jsonStopPassenger.getString("passenger_phone"));
                                        }

                                        if (!jsonStopPassenger.isNull("notes")) {
                                            tripStopPassenger.setNotes(jsonStopPassenger.getString("notes"));
                                        }

                                        if (!jsonStopPassenger.isNull("origin_trip_stop_id")) {
                                            tripStopPassenger.setOrigin_trip_stop_id(jsonStopPassenger.getInt("origin_trip_stop_id"));
                                        }

                                        if (!jsonStopPassenger.isNull("destination_trip_stop_id")) {
                                            tripStopPassenger.setDestination_trip_stop_id(jsonStopPassenger.getInt("destination_trip_stop_id"));
                                        }

                                        // Boarding progress is reset, so a reload discards any
                                        // boarded, arrived or missing marks stored before.
                                        tripStopPassenger.setBoarded(false);
                                        tripStopPassenger.setArrived(false);
                                        tripStopPassenger.setMissing(false);

                                        // Deleting by id first means a row with the same id, from
                                        // any trip, is replaced rather than kept.
                                        todDatabase.todDao().deleteTripStopPassengersById(tripStopPassenger.getId());
                                        todDatabase.todDao().addTripStopPassenger(tripStopPassenger);
                                    }
                                }

                                // The map opens only on this success path; the lines after the try
                                // still run afterwards in the same Runnable, resetting the busy
                                // state and closing the database.
                                gotoMap();
                            }
                        } catch (JSONException e) {
                            Log.d("MyTOD", e.toString());
                            // Shown when the body is not a JSON object, or when a required field
                            // is missing or has the wrong type; rows written before the exception
                            // stay in the database.
                            Toast.makeText(getApplicationContext(), "Servera kļūda (trip_data): saņemtā atbilde nav atbilstošā JSON formātā.", Toast.LENGTH_LONG).show();
                        }

                        btnRefresh.setEnabled(true);
                        prgTripLoading.setVisibility(View.GONE);
                        todDatabase.close();
                    }
                });
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        loadTripsHttpRequest();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
