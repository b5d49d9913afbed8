/*
 * Shows the current trip on a Google map, records the vehicle's GPS track while the trip is in
 * progress, and uploads the recorded points to a server one at a time. The trip id is read from
 * shared preferences, and each callback opens and closes its own Room database instance on the
 * main thread. The location callback adds accepted points to the trip distance and stores them as
 * TripDataEntity records. A repeating handler task reads the same tables to refresh the
 * indicators, passenger list and distances and to post the first returned record. The start/stop
 * button moves the trip between statuses through dialogs that check passengers, can text
 * passengers their boarding times, and store a status record.
 */
package app.gpstracker.tod;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.PolyUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the map, the location subscription and the repeating refresh task; onDestroy
 * stops both the task and the location updates.
 */
public class MapActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs, so updateCamera and loadTripOnMap return early or skip camera
     * work before then.
     */
    private GoogleMap mMap;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * The recorded-track polyline, its options and its point list are created in onMapReady only
     * when all three permissions are granted; drawPolyline appends to the list and pushes the
     * whole list back onto the polyline.
     */
    private Polyline factRoutePolyline;
    private PolylineOptions factRoutePolylineOptions;
    private List<LatLng> factRoutePoints;
    /**
     * Latest fix from the location callback, replaced on every result; stays null until the first
     * fix, so readers such as the dialogs and the refresh task check it first.
     */
    public static Location currentLocation;
    /**
     * Last point accepted into the track; it only moves when a new fix passes the distance and
     * bearing checks, so each accepted segment is measured from it.
     */
    public static Location lastLocation;

    /**
     * One request code shared by the permission requests and the location-settings resolution
     * dialog; onActivityResult matches it to restart updates.
     */
    public static final int TOD_PERMISSIONS = 1;

    /**
     * Planned and actual trip distances in meters, refreshed by the location callback from the
     * trip row and shown in kilometers by the refresh task.
     */
    private Double distancePlan = 0.0;
    private Double distanceFact = 0.0;

    private TextView txtTripInfo;
    private TextView txtPassengerInfo;
    private TextView txtDistanceInfo;
    private TextView txtPassengers;
    private TextView txtTripStatusLabel;
    private TextView txtServerStatusLabel;
    private ProgressBar tripProgress;
    private Button btnTripDetails;
    private Button btnStartStop;
    private TextView txtTripId;

    private View viewTripIndicator;
    private View viewGPSIndicator;
    private View viewInternetIndicator;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Cleared when the user drags the map and set again by the my-location button; while false the
     * camera no longer follows fixes and no zoom level is saved.
     */
    private Boolean followLocation = true;

    /**
     * -1 means no camera-idle event has happened yet, so the first idle event only records the
     * zoom and never saves it as a preference.
     */
    private float previousZoomLevel = -1.0f;

    /**
     * Allows only one upload in flight: set before the request is enqueued and cleared on failure
     * or after the response is handled on the UI thread.
     */
    private boolean sendingTripData = false;
    int runCount = 0;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Static handler that schedules runnableCode; onDestroy removes the callbacks so the task
     * stops with the activity.
     */
    public static Handler handler = new Handler();

    /**
     * Refresh-and-upload task that reschedules itself after every pass, every 340 ms while online
     * and every 5000 ms while offline.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            runCount++;
            // A new database instance is built on each pass and closed at the end of the pass;
            // main-thread queries are allowed because this runs on the handler's thread.
            TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(), TodDatabase.class,
                    "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();

            // Expects the trip_id preference to hold an integer string; an empty or missing value
            // makes Integer.valueOf throw.
            TripEntity trip = todDatabase.todDao().getTripById(Integer.valueOf(sharedPreferences.getString("trip_id", "")));

            // Default delay, also used when no trip is found; the network check below overrides
            // it.
            Long handlerDelay = 340l;

            String nextStopName = "";
            String passengerList = "";
            int passengerCount = 0;
            int passengerBoarded = 0;

            if (trip != null) {
                if (currentLocation != null) {
                    // Accuracy is in meters: below 14 shows green, from 15 up to 42 orange, 42 or
                    // more red; for example an accuracy of 20 gives orange.
                    if (currentLocation.getAccuracy() < 14) {
                        viewGPSIndicator.setBackgroundColor(0xFF8bc34a); // Green
                    }
                    if (currentLocation.getAccuracy() >= 15 && currentLocation.getAccuracy() < 42) {
                        viewGPSIndicator.setBackgroundColor(0xFFff9800); // Orange
                    }
                    if (currentLocation.getAccuracy() >= 42) {
                        viewGPSIndicator.setBackgroundColor(0xFFf44336);
                    }
                }
                // Each known status sets the trip indicator color, the button icon and the status
                // label; a status outside these three leaves them as they were.
                if ("in_progress".equals(trip.getStatus())) {
                    viewTripIndicator.setBackgroundColor(0xFF8bc34a); // Green
                    btnStartStop.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.roundbutton_stop));
                    txtTripStatusLabel.setText("Reiss:notiek");
                }
                if ("completed".equals(trip.getStatus())) {
                    viewTripIndicator.setBackgroundColor(0xFFf44336);
                    btnStartStop.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.roundbutton_play));
                    txtTripStatusLabel.setText("Reiss:aptur\u0113ts");
                }
                if ("approved".equals(trip.getStatus())) {
                    viewTripIndicator.setBackgroundColor(0xFF8f8f8f);
                    btnStartStop.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.roundbutton_play));
                    txtTripStatusLabel.setText("Reiss:apstiprin\u0101ts");
                }

                // The returned records drive the queue count, the connection indicator and the
                // sending dialog, and the first of them is the next one to post.
                List<TripDataEntity> tripDataList = todDatabase.todDao().getTripDataByTripId(trip.getId(), 0);
                // Kept in a field so the sending dialog check below can enable its button once the
                // count reaches zero.
                tripDataListSize = tripDataList.size();

                // Static field so the next stop is visible outside this task; it falls back to the
                // trip's last stop when there is no next one.
                lastTripStop = todDatabase.todDao().getNextTripStopByTripId(trip.getId());
                passengerCount = trip.getPassenger_count();

                if (lastTripStop == null) {
                    // There is no next stop - use the last stop of the trip
                    lastTripStop = todDatabase.todDao().getLastTripStopByTripId(trip.getId());
                }

                if (lastTripStop != null) {
                    nextStopName = lastTripStop.getAddressExtended();
                    List<TripStopPassengerEntity> tripStopPassengers = todDatabase.todDao().getTripStopPassengersByStopId(lastTripStop.getId());
                    // Counts boarded passengers over the whole trip, while the name list below
                    // covers only this stop.
                    passengerBoarded = todDatabase.todDao().getTripStopPassengersBoardedByTripId(trip.getId()).size();
                    passengerList = "";
                    // Names are joined with commas, each prefixed by a symbol showing whether the
                    // passenger boards or leaves at this stop and their state.
                    for (int i = 0; i < tripStopPassengers.size(); i++) {
                        if (passengerList.length() > 0) {
                            passengerList += ", ";
                        }
                        // Passengers whose origin is this stop are boarding: a filled right
                        // pointer by default, a hollow one when boarded is explicitly false, and a
                        // cross when marked missing, which takes precedence.
                        if (tripStopPassengers.get(i).getOrigin_trip_stop_id() == lastTripStop.getId()) {
                            String symbol = "\u25ba ";
                            // Boolean.FALSE.equals treats a null flag as not false, so a passenger
                            // with no boarded value keeps the filled symbol.
                            if (Boolean.FALSE.equals(tripStopPassengers.get(i).getBoarded())) {
                                symbol = "\u25BB ";
                            }
                            if (Boolean.TRUE.equals(tripStopPassengers.get(i).getMissing())) {
                                symbol = "\u00D7 ";
                            }
                            passengerList += symbol + tripStopPassengers.get(i).getPassenger_name();
                        } else {
                            // Other passengers at this stop are leaving: a filled left pointer by
                            // default, a hollow one when arrived is explicitly false, and a cross
                            // when missing.
                            String symbol = "\u25C4 ";
                            if (Boolean.FALSE.equals(tripStopPassengers.get(i).getArrived())) {
                                symbol = "\u25C5 ";
                            }
                            if (Boolean.TRUE.equals(tripStopPassengers.get(i).getMissing())) {
                                symbol = "\u00D7 ";
                            }
                            passengerList += symbol + tripStopPassengers.get(i).getPassenger_name();
                        }
                    }
                }
                // Online with more than 5 records gives orange and 5 or fewer gives green, for
                // example 7 records gives orange; offline gives red and slows the loop to 5
                // seconds.
                if (isNetworkAvailable()) {
                    if (tripDataList.size() > 5) {
                        viewInternetIndicator.setBackgroundColor(0xFFff9800);
                    } else {
                        viewInternetIndicator.setBackgroundColor(0xFF8bc34a);
                    }
                    txtServerStatusLabel.setText("Datu rinda:" + tripDataList.size());
                    handlerDelay = 340l;
                } else {
                    txtServerStatusLabel.setText("Nav interneta:" + tripDataList.size());
                    viewInternetIndicator.setBackgroundColor(0xFFf44336);
                    handlerDelay = 5000l;
                }

                // While the sending dialog is open, each pass rewrites the remaining count and
                // keeps its button disabled until the count reaches 0, so the driver can only
                // leave after the upload finishes.
                if (sendDataAlert != null && sendDataAlert.isShowing()) {
                    sendDataAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    sendDataAlert.setMessage("J\u0101nos\u016bta dati: " + tripDataListSize);
                    Log.d("MyTOD", "setMessage:" + String.valueOf(runCount));
                    sendDataAlert.show();
                    if (tripDataListSize == 0) {
                        sendDataAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                }

                // Posts only the first record; the next pass picks the following one once this one
                // has been marked sent, and sendingTripData keeps the same record from being
                // posted twice while a request is still open.
                if (!sendingTripData && tripDataList != null && tripDataList.size() > 0) {
                    try {
                        TripDataEntity tripData = tripDataList.get(0);
                        postTripUpdateHttpRequest(tripData);
                    } catch (Exception e) {
                        Log.d("MyTOD", "sendingTripData = true, postTripUpdateHttpRequest():" + e.toString());
                    }
                }

                txtPassengers.setText(passengerList);
                // Distances are shown with two decimals, for example distanceFact 1234.5 and
                // distancePlan 10000 give "1.23 no" and "10.00km" on two lines.
                txtDistanceInfo.setText(metersToKilometersToString(distanceFact) + " no\n" + metersToKilometersToString(distancePlan) + "km");
                txtTripInfo.setText(nextStopName);
                txtTripId.setText("#" + trip.getId());
                txtPassengerInfo.setText(passengerBoarded + " no " + passengerCount);
            }
            todDatabase.close();

            // Rescheduling happens even when no trip is found, so the loop keeps running until
            // onDestroy removes it.
            handler.postDelayed(this, handlerDelay);

        }
    };

    int tripDataListSize;

    /**
     * Dialog created by sendingDataAlert after a trip is completed; the refresh task updates its
     * message and its button while it is showing.
     */
    private AlertDialog sendDataAlert;

    /**
     * Sets up the map, the views, the button handlers, the location request and the location
     * callback for the trip stored in preferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later, once the map is available, and it draws the stored trip.
        mapFragment.getMapAsync(this);

        // The first pass runs 2 seconds later on this thread, after onCreate has returned, so
        // sharedPreferences is assigned by then even though that happens further down.
        handler.postDelayed(runnableCode, 2000);

        // Keeps the display on while the activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnTripDetails = findViewById(R.id.btnTripDetails);
        btnStartStop = findViewById(R.id.btnStartStop);

        viewTripIndicator = findViewById(R.id.viewTripIndicator);
        viewGPSIndicator = findViewById(R.id.viewGPSIndicator);
        viewInternetIndicator = findViewById(R.id.viewInternetIndicator);

        txtTripInfo = findViewById(R.id.txtNextTripStopAddress);
        txtTripStatusLabel = findViewById(R.id.txtTripStatusLabel);
        txtServerStatusLabel = findViewById(R.id.txtServerStatusLabel);
        tripProgress = findViewById(R.id.tripProgress);
        txtDistanceInfo = findViewById(R.id.txtDistanceInfo);
        txtPassengerInfo = findViewById(R.id.txtPassengerInfo);
        txtPassengers = findViewById(R.id.txtPassengers);
        txtTripId = findViewById(R.id.txtTripId);

        btnTripDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), TripDetailsActivity.class);
                startActivity(i);
            }
        });

        // Toggles the trip: an in-progress trip goes to completed after passenger checks, and a
        // completed or approved trip can be started only on its own date.
        btnStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(), TodDatabase.class,
                        "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();
                TripEntity trip = todDatabase.todDao().getTripById(Integer.valueOf(sharedPreferences.getString("trip_id", "")));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date tripDate = null;
                Date currentDate = null;

                // Not-boarded passengers are checked first, then not-arrived ones; the database is
                // handed to the dialog or to startStopChange, which close it.
                if ("in_progress".equals(trip.getStatus())) {
                    // In progress -> completed
                    List<TripStopPassengerEntity> tripStopPassengers = todDatabase.todDao().getTripStopPassengersNotBoardedByTripId(trip.getId());
                    if (tripStopPassengers.size() > 0) {
                        notBoardedAlert(view.getContext(), todDatabase, trip, tripStopPassengers);
                    } else {
                        tripStopPassengers = todDatabase.todDao().getTripStopPassengersNotArrivedByTripId(trip.getId());
                        if (tripStopPassengers.size() > 0) {
                            notLeftAlert(view.getContext(), todDatabase, tripStopPassengers, trip, btnStartStop);
                        } else {
                            startStopChange(view.getContext(), todDatabase, trip, btnStartStop, "completed");
                        }
                    }
                } else if ("completed".equals(trip.getStatus()) || "approved".equals(trip.getStatus())) {
                    // Completed -> in progress
                    try {
                        // Trip dates are parsed as yyyy-MM-dd; a parse failure is only logged.
                        tripDate = dateFormat.parse(trip.getDate());
                    } catch (ParseException e) {
                        Log.d("MyTOD", "parse tripDate:" + e.toString());
                    }
                    try {
                        currentDate = dateFormat.parse(dateFormat.format(new Date()));
                    } catch (ParseException e) {
                        Log.d("MyTOD", "parse dateNow:" + e.toString());
                    }

                    // A trip date that fails to parse stays null and counts as not today.
                    // The current date goes through format and then parse so that its time of day
                    // becomes midnight, which lets it compare equal to a date that has only a day.
                    if (tripDate != null && tripDate.equals(currentDate)) {
                        sendSMSAlert(view.getContext(), todDatabase, trip, btnStartStop);
                    } else {
                        todDatabase.close();
                        tripNotTodayAlert(view.getContext());
                    }
                }
            }
        });

        // createLocationRequest also checks device settings and starts updates when they already
        // allow it.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        createLocationRequest();

        distanceFact = 0.0;
        // Preferences are private to the app and hold the trip id, server URL, token, dispatcher
        // number and saved zoom levels.
        sharedPreferences = this.getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Receives fixes, extends the track and distance of an in-progress trip, moves the camera
        // and refreshes the progress bar.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Float previousBearing = 0f;
                Float bearingThreshold = 3f;
                Float distanceThreshold = 0.5f;
                super.onLocationResult(locationResult);
                if (locationResult == null) {
                    return;
                }
                // Stored on every result regardless of trip status, so the refresh task and the
                // dialogs always have the latest fix.
                currentLocation = locationResult.getLastLocation();
                if (lastLocation != null) {
                    previousBearing = lastLocation.getBearing();
                }

                TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(), TodDatabase.class,
                        "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();

                TripEntity trip = todDatabase.todDao().getTripById(Integer.valueOf(sharedPreferences.getString("trip_id", "")));
                if (trip != null) {
                    if ("in_progress".equals(trip.getStatus())) {
                        if (lastLocation != null) {
                            // A fix is accepted only when it is more than 0.5 m from the last
                            // accepted point, has a nonzero bearing, and differs from the last
                            // bearing by more than 3 degrees; for example with a last bearing of
                            // 90, a bearing of 92 is rejected and 95 is accepted.
                            if (currentLocation.distanceTo(lastLocation) > distanceThreshold && currentLocation.getBearing() != 0 &&
                                    (lastLocation.getBearing() - bearingThreshold > currentLocation.getBearing() || lastLocation.getBearing() + bearingThreshold < currentLocation.getBearing())) {
                                // A null stored distance counts as 0, and the segment length is
                                // added in meters.
                                trip.setDistance_fact((trip.getDistance_fact() == null ? 0 : trip.getDistance_fact()) + currentLocation.distanceTo(lastLocation));
                                distanceFact = trip.getDistance_fact();

                                // The trip row is saved before the track record is added, so the
                                // stored distance already includes this segment.
                                todDatabase.todDao().updateTrip(trip);

                                // Each accepted point becomes a type 1 record with no stop or
                                // passenger, marked unsent so the refresh task will upload it.
                                TripDataEntity tripData = new TripDataEntity();
                                tripData.setTrip_id(trip.getId());
                                tripData.setLatitude(currentLocation.getLatitude());
                                tripData.setLongitude(currentLocation.getLongitude());
                                tripData.setSpeed(currentLocation.getSpeed());
                                tripData.setDistance(currentLocation.distanceTo(lastLocation));
                                tripData.setTrip_stop_id(null);
                                tripData.setPassenger_id(null);
                                tripData.setType(1);
                                tripData.setSent(false);
                                todDatabase.todDao().addTripData(tripData);
                                drawPolyline(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                                // A separate Location object becomes the new reference point for
                                // the next distance and bearing check.
                                lastLocation = new Location(currentLocation); // Copy constructor
                            }
                        } else {
                            // The first fix of an in-progress trip only seeds the reference point
                            // and the polyline; no distance is added for it.
                            lastLocation = new Location(currentLocation);
                            drawPolyline(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                        }
                    }
                }
                todDatabase.close();

                // Runs for every fix, whether or not a point was accepted.
                updateCamera();

                // Progress is actual distance over planned distance as a percentage, for example
                // 2500 of 10000 meters gives 25; it stays 0 when either distance is missing or
                // zero.
                if (trip != null) {
                    if (trip.getDistance_plan() != null && trip.getDistance_plan() != 0) {
                        distancePlan = trip.getDistance_plan();
                    } else {
                        distancePlan = 0.0;
                    }

                    if (trip.getDistance_fact() != null && trip.getDistance_fact() != 0) {
                        distanceFact = trip.getDistance_fact();
                    } else {
                        distanceFact = 0.0;
                    }

                    if (distancePlan != 0 && distanceFact != 0) {
                        tripProgress.setProgress((int) (distanceFact / distancePlan * 100));
                    } else {
                        tripProgress.setProgress(0);
                    }
                }
            }
        };
    }
    public static TripStopEntity lastTripStop;

    /**
     * Without removing these, the static handler would keep running the refresh task and the
     * location client would keep delivering fixes after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnableCode);
        fusedLocationClient.removeLocationUpdates(locationCallback);


        super.onDestroy();

    }

    /**
     * Sets up the map only when fine location, coarse location and SMS permissions are all
     * granted; otherwise it requests them and finishes the activity.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Check location permissions
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {

            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.setMyLocationEnabled(true);
            // 17.66 matches the default zoom of the slowest speed band used by getSpeedZoomLevel.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(17.66f));
            if (factRoutePoints == null) {
                factRoutePoints = new ArrayList<LatLng>();
            }

            if (factRoutePolylineOptions == null) {
                // Line width depends on the screen width in dp, for example 411 dp gives 411 ×
                // -0.0431 + 53.637 ≈ 35.9, so 35 pixels.
                factRoutePolylineOptions = new PolylineOptions()
                        .width((int) ((getResolutionWidth() * -0.0431) + 53.637))
                        .color(Color.argb(60, 255, 1, 1));
            }
            // Created once per map, so loadTripOnMap and the location callback append to the same
            // line.
            if (factRoutePolyline == null) {
                factRoutePolyline = mMap.addPolyline(factRoutePolylineOptions);
                Log.d("MyTOD", "1) factRoutePolyline.getId():" + factRoutePolyline.getId());
            }
            // Returning false lets the map also run its default centering on the user's location.
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    followLocation = true;
                    return false;
                }
            });
            // Only gestures stop following; camera moves started by the app's own animations keep
            // it on.
            mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {
                    // GoogleMap moved by user
                    if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                        followLocation = false;
                        Log.d("MyTOD", "reason:" + String.valueOf(reason));
                    }
                }
            });
            // When the zoom changed since the last idle event while following, the new zoom is
            // saved for the current speed band, so the user's pinch becomes that band's default.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    if (previousZoomLevel != -1 && previousZoomLevel != mMap.getCameraPosition().zoom && followLocation) {
                        setSpeedZoomLevel(currentLocation.getSpeed(), mMap.getCameraPosition().zoom);
                        Log.d("MyTOD", "setSpeedZoomLevel(" + String.valueOf(currentLocation.getSpeed()) + ", " + String.valueOf(mMap.getCameraPosition().zoom) + ")");
                    }
                    previousZoomLevel = mMap.getCameraPosition().zoom;
                }
            });

        } else {
            // The result of this request is not awaited, because finish closes the activity right
            // after.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS},
                    TOD_PERMISSIONS
            );
            Log.d("MyTOD", "checkSelfPermission()");
            finish();
        }

        // Runs in both branches, and it returns early only when mMap is null.
        loadTripOnMap();
    }

    /**
     * Does nothing until onMapReady has created the polyline; otherwise it appends the point and
     * replaces the polyline's whole point list.
     */
    private void drawPolyline(LatLng point) {
        if (factRoutePolyline == null) {
            return;
        }
        factRoutePoints.add(point);
        factRoutePolyline.setPoints(factRoutePoints);
        Log.d("MyTOD", "2) factRoutePolyline.getId():" + factRoutePolyline.getId());
        Log.d("MyTOD", "factRoutePoints: " + factRoutePoints.size());
    }

    /**
     * Location updates are requested on every resume and removed only in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }
    /**
     * Requests permissions and returns when neither fine nor coarse location is granted; with a
     * null looper the callback runs on the calling thread's looper.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},   TOD_PERMISSIONS);
            return;
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Asks for high-accuracy fixes about every second, at most every half second, and only after
     * at least 2 meters of movement, then checks that device settings satisfy this.
     */
    protected void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(2);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Updates start here when settings already allow the request, in addition to the
                // start in onResume.
                startLocationUpdates();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable failure shows the system dialog; its result comes back through
                // onActivityResult with TOD_PERMISSIONS.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MapActivity.this, TOD_PERMISSIONS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }
    /**
     * Moves the camera to the current fix, turning the map to the travel bearing and zooming by
     * speed band; building from the current position keeps the tilt.
     */
    private void updateCamera() {

        if (followLocation && currentLocation != null && mMap != null) {
            CameraPosition cameraPosition = CameraPosition.builder(mMap.getCameraPosition())
                    .bearing(currentLocation.getBearing())
                    .target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                    .zoom(getSpeedZoomLevel(currentLocation.getSpeed()))
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            mMap.getUiSettings().setCompassEnabled(true);
        }
    }

    /**
     * Converts meters to kilometers, for example 2500 gives 2.5; the argument is unboxed, so it
     * must not be null.
     */
    private Double metersToKilometers(Double meters) {
        Double kilometers = 0d;
        if (meters != 0) {
            kilometers = meters / 1000d;
        }
        return kilometers;
    }

    /**
     * Formats meters as kilometers with two decimals, for example 1234.5 gives 1.23 and 0 gives
     * 0.00.
     */
    public static String metersToKilometersToString(Double meters) {
        DecimalFormat dc = new DecimalFormat("0.00");
        Double kilometers = 0d;
        if (meters != 0) {
            kilometers = meters / 1000d;
        }
        return dc.format(kilometers);
    }

    /**
     * Starts location updates after the user accepts the settings resolution started in
     * createLocationRequest.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TOD_PERMISSIONS && resultCode == Activity.RESULT_OK) {
            startLocationUpdates();
        }
    }

    /**
     * Blocks leaving while the trip is in progress and shows a toast instead; other statuses go
     * back normally.
     */
    @Override
    public void onBackPressed() {
        TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(), TodDatabase.class,
                "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        TripEntity trip = todDatabase.todDao().getTripById(Integer.valueOf(sharedPreferences.getString("trip_id", "")));

        if ("in_progress".equals(trip.getStatus())) {
            Toast.makeText(getApplicationContext(), "Reiss nav pabeigts vai dati v\u0113l nav nos\u016bt\u012bti.", Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }
        todDatabase.close();

    }

    /**
     * Posts one track record as a form to server_url plus the API path with a bearer token, then
     * marks it sent when the server reports success.
     */
    public void postTripUpdateHttpRequest(TripDataEntity tripData) {
        String actionUrl = "/api/post-trip-data";
        String serverUrl = sharedPreferences.getString("server_url", "https://server.example") + actionUrl;

        // Set before the request is enqueued, so a refresh pass during the call does not start a
        // second one.
        sendingTripData = true;

        RequestBody formBody = new FormBody.Builder()
                .add("trip_id", String.valueOf(tripData.getTrip_id()))
                .add("latitude", String.valueOf(tripData.getLatitude()))
                .add("longitude", String.valueOf(tripData.getLongitude()))
                .add("speed", tripData.getSpeed() != null ? tripData.getSpeed().toString() : "0")
                .add("distance", tripData.getDistance() != null ? tripData.getDistance().toString() : "0")
                .add("type", String.valueOf(tripData.getType()))
                .add("trip_stop_id", String.valueOf(tripData.getTrip_stop_id()))
                .add("passenger_id", String.valueOf(tripData.getPassenger_id()))
                .build();
        Request request = new Request.Builder()
                .url(serverUrl)
                .post(formBody)
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + sharedPreferences.getString("api_token", ""))
                .build();

        // OkHttp calls back on a background thread, so the response is handled on the UI thread,
        // where the database update and the flag reset happen alongside the refresh task.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("MyTOD", "postTripUpdateHttpRequest/onFailure:" + e.toString());
                sendingTripData = false;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the background thread before switching threads, because
                // the response cannot be read afterwards.
                final String responseString = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(responseString);

                            // Only a JSON success value of true marks the record sent; an error, a
                            // missing field or bad JSON only logs, so the next pass retries the
                            // same record.
                            if (json.has("success")) {
                                if (json.getBoolean("success")) {
                                    // Update trip_data entity to tell that it was sent
                                    TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(),
                                            TodDatabase.class, "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();
                                    tripData.setSent(true);
                                    todDatabase.todDao().updateTripData(tripData);
                                    todDatabase.close();
                                } else {
                                    if (!json.getString("error").equals("")) {
                                        Log.d("MyTOD", "Datu nos\u016bt\u012b\u0161anas k\u013c\u016bda: " + json.getString("error"));
                                    }
                                }
                            } else {
                                Log.d("MyTOD", "Datu nos\u016bt\u012b\u0161anas k\u013c\u016bda" + responseString);
                            }
                        } catch (JSONException e) {
                            Log.d("MyTOD", "postTripUpdateHttpRequest():" + e.toString() + ", responseString:" + responseString);
                        }
                        // Cleared after every JSON outcome so the refresh task can send again.
                        sendingTripData = false;
                    }
                });

            }

        });
    }

    /**
     * Draws the planned trip on the map with numbered stop markers and blue route lines, then
     * redraws the recorded track from every stored record.
     */
    public void loadTripOnMap() {
        if (mMap == null) {
            return;
        }

        TodDatabase todDatabase = Room.databaseBuilder(getApplicationContext(), TodDatabase.class,
                "toddb").allowMainThreadQueries().fallbackToDestructiveMigration().build();

        // All stored records for the trip are loaded so the red track can be rebuilt when the
        // activity starts again.
        final List<TripDataEntity> tripDataList = todDatabase.todDao().getAllTripDataByTripId(Integer.valueOf(sharedPreferences.getString("trip_id", "")));

        final MarkerOptions markerOptions = new MarkerOptions();
        final List<TripStopEntity> tripStopList = todDatabase.todDao().getTripStops(Integer.valueOf(sharedPreferences.getString("trip_id", "")));
        Log.d("MyTOD", "tripStopList.size():" + tripStopList.size());
        if (tripStopList != null) {
            for (int i = 0; i < tripStopList.size(); i++) {
                try {

                    LatLng point = new LatLng(tripStopList.get(i).getLatitude(), tripStopList.get(i).getLongitude());
                    markerOptions.position(point);

                    // Marker bitmap is 80 pixels wide with a height scaled by screen width, for
                    // example 411 dp gives 411 × -0.1114 + 185.02 ≈ 139 pixels.
                    Bitmap tempBitmap = Bitmap.createBitmap(80, (int) (getResolutionWidth() * -0.1114 + 185.02), Bitmap.Config.ARGB_8888);
                    Canvas tempCanvas = new Canvas(tempBitmap);
                    tempCanvas.drawColor(Color.TRANSPARENT);

                    Paint circlePaint = new Paint();
                    circlePaint.setStrokeWidth(12);
                    circlePaint.setColor(Color.rgb(233, 66, 52)); // Red color
                    // Circle centered at (40, 50) with a radius scaled by screen width, for
                    // example 411 dp gives about 35 pixels.
                    tempCanvas.drawCircle(40, 50, ((int) (getResolutionWidth() * -0.0687 + 63.626)), circlePaint);

                    Paint textPaint = new Paint();
                    textPaint.setTextSize(((int) (getResolutionWidth() * -0.1136 + 115.98)));
                    textPaint.setColor(Color.BLACK);
                    // Two-digit numbers start further left to stay centered, for example at 411 dp
                    // single digits start at x 21 and two-digit numbers at x 3.
                    if (tripStopList.get(i).getSequence_number() < 10) {
                        tempCanvas.drawText(String.valueOf(tripStopList.get(i).getSequence_number()), (int) (getResolutionWidth() * 0.0295 + 9.3407), 60, textPaint);
                    } else {
                        tempCanvas.drawText(String.valueOf(tripStopList.get(i).getSequence_number()), (int) (getResolutionWidth() * 0.0614 - 22.022), 60, textPaint);
                    }


                    markerOptions.icon(BitmapDescriptorFactory
                            .fromBitmap(tempBitmap));

                    // Two markers are added per stop: a default pin with a snippet and the
                    // numbered icon; the shared options object takes this stop's position and icon
                    // on each pass.
                    mMap.addMarker(new MarkerOptions().position(point).snippet("123"));
                    mMap.addMarker(markerOptions);
                    BitmapDescriptorFactory.defaultMarker();
                    // Stop route points are stored as an encoded polyline string and decoded with
                    // PolyUtil; any failure for one stop is logged and the loop moves on to the
                    // next.
                    if (tripStopList.get(i).getPoints() != null) {
                        List<LatLng> tripStopPoints = PolyUtil.decode(tripStopList.get(i).getPoints());

                        PolylineOptions tripStopPolylineOptions = new PolylineOptions();
                        tripStopPolylineOptions.addAll(tripStopPoints);
                        tripStopPolylineOptions.width((int) (getResolutionWidth() * -0.0431 + 53.637)).color(Color.argb(60, 1, 1, 255));

                        mMap.addPolyline(tripStopPolylineOptions);
                    }
                } catch (Exception e) {
                    Log.d("MyTOD", "loadTripOnMap():" + e.toString());
                }
            }
        }

        Log.d("MyTOD", "tripDataList.size():" + tripDataList.size());
        // Records are drawn in stored order, each failure logged without stopping the rest.
        for (int i = 0; i < tripDataList.size(); i++) {
            try {
                TripDataEntity tripData = tripDataList.get(i);
                drawPolyline(new LatLng(tripData.getLatitude(), tripData.getLongitude()));
            } catch (Exception e) {
                Log.d("MyTOD", "Runnable()/tripDataList:" + e.toString());
            }
        }
        todDatabase.close();

    }

    /**
     * Saves a zoom level for the speed band: band 2 above 16.38 up to 25 m/s, band 3 above 25 m/s,
     * else band 1; for example 20 m/s saves to speedLevel_2.
     */
    public void setSpeedZoomLevel(float speed, float zoomScale) {
        String type = "speedLevel_1";
        if (speed > 16.38f && currentLocation.getSpeed() <= 25) { // 16.38 m/s = 59 km/h
            type = "speedLevel_2";
        }
        if (currentLocation.getSpeed() > 25) { // 25 m/s = 90 km/h
            type = "speedLevel_3";
        }
        editor.putFloat(type, zoomScale);
        editor.apply();
    }

    /**
     * Reads the saved zoom for the speed band, defaulting to 17.66, 16.13 or 14.30; for example 30
     * m/s gives speedLevel_3 and 14.30 until a zoom is saved.
     */
    public float getSpeedZoomLevel(float speed) {
        String type = "speedLevel_1";
        Float defaultValue = 17.66f;
        if (speed > 16.38f && currentLocation.getSpeed() <= 25) { // 16.38 m/s = 59 km/h
            type = "speedLevel_2";
            defaultValue = 16.13f;
        }
        if (currentLocation.getSpeed() > 25) { // 25 m/s = 90 km/h
            type = "speedLevel_3";
            defaultValue = 14.30f;
        }
        return sharedPreferences.getFloat(type, defaultValue);
    }

    /**
     * True only when there is an active network and it reports connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Lists not-boarded passengers by name, or by id when the name is null; one button opens the
     * trip details and the other completes the trip anyway through startStopChange, which closes
     * the database.
     */
    private void notBoardedAlert(Context context, final TodDatabase todDatabase, final TripEntity trip, final List<TripStopPassengerEntity> tripStopPassengers) {
        // Pateicies, bet Jūs neesat atzīmējis, ka no pieturas A ir iekāpis X pasažieris.
        // Lūdzu, veiciet to savā pieturas sarakstā.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Nevar pabeigt reisu");
        String passengers = "Šie pasažieri nav atzīmēti kā iekāpuši vai neieradušies:\n\n";
        for (int i = 0; i < tripStopPassengers.size(); i++) {
            if (tripStopPassengers.get(i).getPassenger_name() == null) {
                passengers += "- " + tripStopPassengers.get(i).getId() + "\n";
            } else {
                passengers += "- " + tripStopPassengers.get(i).getPassenger_name() + "\n";
            }
        }
        passengers += "\nAtzīmējiet tos, lai pabeigtu reisu.";
        alert.setMessage(passengers);
        alert.setPositiveButton("Atvērt sarakstu", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                todDatabase.close();
                Intent i = new Intent(getApplicationContext(), TripDetailsActivity.class);
                startActivity(i);
            }
        });
        alert.setNeutralButton("Vienalga apturēt", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                startStopChange(context, todDatabase, trip, btnStartStop, "completed");
            }
        });

        alert.create().show();
    }

    /**
     * Lists not-arrived passengers with a checkbox; checked, it marks them all and completes the
     * trip, unchecked it opens trip details; cancel only closes the database.
     */
    private void notLeftAlert(Context context, final TodDatabase todDatabase, final List<TripStopPassengerEntity> tripStopPassengers, final TripEntity trip, final Button btnStartStop) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        TextView txtPassengerListText;
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(context.LAYOUT_INFLATER_SERVICE);

        alert.setTitle("Nevar pabeigt reisu");
        String passengers = "Šie pasažieri nav atzīmēti kā izkāpuši:\n\n";
        for (int i = 0; i < tripStopPassengers.size(); i++) {
            if (tripStopPassengers.get(i).getPassenger_name() == null) {
                passengers += "- " + tripStopPassengers.get(i).getId() + "\n";
            } else {
                passengers += "- " + tripStopPassengers.get(i).getPassenger_name() + "\n";
            }
        }

        View layout = inflater.inflate(R.layout.not_left_alert,
                null);
        txtPassengerListText = layout.findViewById(R.id.txtPassengerListText);
        final CheckBox chkSetAllLeft = layout.findViewById(R.id.chkSetAllLeft);
        txtPassengerListText.setText(passengers);

        alert.setView(layout);

        alert.setPositiveButton("Atzīmēt un pabeigt", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Each passenger is set boarded and arrived and gets a type 3 record at their
                // destination stop, with location fields only when a fix exists.
                if (chkSetAllLeft.isChecked()) {
                    for (int i = 0; i < tripStopPassengers.size(); i++) {
                        TripStopPassengerEntity tripStopPassenger = tripStopPassengers.get(i);
                        tripStopPassenger.setBoarded(true);

                        TripDataEntity tripData = new TripDataEntity();
                        tripData.setTrip_id(trip.getId());
                        tripData.setPassenger_id(tripStopPassenger.getPassenger_id());
                        tripData.setTrip_stop_id(tripStopPassenger.getDestination_trip_stop_id());
                        tripData.setType(3);
                        if (currentLocation != null) {
                            tripData.setSpeed(currentLocation.getSpeed());
                            tripData.setLatitude(currentLocation.getLatitude());
                            tripData.setLongitude(currentLocation.getLongitude());
                        }
                        tripData.setSent(false);
                        todDatabase.todDao().addTripData(tripData);

                        tripStopPassenger.setArrived(true);
                        todDatabase.todDao().updateTripStopPassenger(tripStopPassenger);
                    }
                    startStopChange(context, todDatabase, trip, btnStartStop, "completed");
                } else {
                    todDatabase.close();
                    Intent i = new Intent(getApplicationContext(), TripDetailsActivity.class);
                    startActivity(i);
                }
            }
        });
        alert.setNegativeButton("Atcelt", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                todDatabase.close();
            }
        });
        alert.create().show();
    }

    /**
     * Sets the trip status, stores a status record (type 6 for completed, 5 for in progress) with
     * the current location when known, and closes the database, so callers must not use it
     * afterwards.
     */
    public void startStopChange(Context context, final TodDatabase todDatabase, final TripEntity trip, final Button btnStartStop, String tripStatus) {
        TripDataEntity tripData = new TripDataEntity();
        trip.setStatus(tripStatus);
        if (tripStatus == "completed") {
            tripData.setType(6);
            btnStartStop.setBackground(ContextCompat.getDrawable(context, R.drawable.roundbutton_play));
            // Completing opens the sending dialog, which the refresh task keeps updated until the
            // queue is empty.
            sendingDataAlert(context);
        }
        if (tripStatus == "in_progress") {
            tripData.setType(5);
            btnStartStop.setBackground(ContextCompat.getDrawable(context, R.drawable.roundbutton_stop));
        }
        todDatabase.todDao().updateTrip(trip);
        tripData.setTrip_id(trip.getId());
        if (currentLocation != null) {
            tripData.setLatitude(currentLocation.getLatitude());
            tripData.setLongitude(currentLocation.getLongitude());
            tripData.setSpeed(currentLocation.getSpeed());
        }
        tripData.setSent(false);
        todDatabase.todDao().addTripData(tripData);
        todDatabase.close();
    }

    /**
     * Cannot be dismissed by the back button or an outside tap, and its button stays disabled
     * until the refresh task sees zero records left; pressing it finishes the activity.
     */
    private void sendingDataAlert(Context context) {
        AlertDialog.Builder dataSendAlertBuilder = new AlertDialog.Builder(context);
        dataSendAlertBuilder.setCancelable(false);
        dataSendAlertBuilder.setTitle("Datu nos\u016bt\u012b\u0161ana");
        String dataSendStatusText = "J\u0101nos\u016bta dati: 0\n";
        dataSendAlertBuilder.setMessage(dataSendStatusText);
        dataSendAlertBuilder.setPositiveButton("Labi", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dataSendAlertBuilder.setCancelable(true);
                dialog.dismiss();
                finish();
            }
        });
        sendDataAlert = dataSendAlertBuilder.create();
        sendDataAlert.show();
        // The button exists only after show, so it is disabled after that call.
        sendDataAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Previews each passenger's boarding time by calling sendSMS with send false; confirming
     * optionally sends the texts and then starts the trip.
     */
    private void sendSMSAlert(Context context, final TodDatabase todDatabase, final TripEntity trip, final Button btnStartStop) {
        TextView txtPassengerTimeList;

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(context.LAYOUT_INFLATER_SERVICE);

        AlertDialog.Builder smsSendAlertBuilder = new AlertDialog.Builder(context);
        smsSendAlertBuilder.setCancelable(false);
        smsSendAlertBuilder.setTitle("Pazi\u0146ot par laikiem");


        String smsRecipientsText = sendSMS(context, todDatabase, trip, false);

        View layout = inflater.inflate(R.layout.send_sms_alert,
                null);
        txtPassengerTimeList = layout.findViewById(R.id.txtPassengerTimeList);
        final CheckBox chkSendSMS = layout.findViewById(R.id.chkSendSMS);
        // The preview is HTML, so it is rendered with Html.fromHtml.
        txtPassengerTimeList.setText(Html.fromHtml(smsRecipientsText, Html.FROM_HTML_MODE_COMPACT));

        smsSendAlertBuilder.setView(layout);


        smsSendAlertBuilder.setPositiveButton("S\u0101kt reisu", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                smsSendAlertBuilder.setCancelable(true);
                dialog.dismiss();

                if (chkSendSMS.isChecked()) {
                    sendSMS(context, todDatabase, trip, true);
                }
                startStopChange(context, todDatabase, trip, btnStartStop, "in_progress");
            }
        });
        smsSendAlertBuilder.setNegativeButton("Atcelt", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                todDatabase.close();
            }
        });

        smsSendAlertBuilder.create().show();
    }

    /**
     * Tells the driver the trip is not dated today and finishes the activity on acknowledgement.
     */
    private void tripNotTodayAlert(Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Nevar s\u0101kt reisu");
        alert.setMessage("Reisa datums nav \u0161odien");
        alert.setPositiveButton("Sapratu", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
                return;
            }
        });
        alert.create().show();
    }

    /**
     * Builds an HTML list of stops and of the passengers boarding at each, with estimated times;
     * when send is true it also texts every passenger who has a phone number.
     */
    private String sendSMS(Context context, TodDatabase todDatabase, TripEntity trip, boolean send) {
        String smsRecipientsList = "";
        List<TripStopEntity> tripStops = todDatabase.todDao().getTripStops(trip.getId());

        for (int i = 0; i < tripStops.size(); i++) {
            smsRecipientsList += "<p><b>" + (i + 1) + ") " + tripStops.get(i).getAddressExtended() + "</p></b>\n";

            List<TripStopPassengerEntity> tripStopPassengers = todDatabase.todDao().getTripStopPassengersByOriginStopId(tripStops.get(i).getId());
            for (int j = 0; j < tripStopPassengers.size(); j++) {
                // An envelope symbol marks passengers with a phone, a warning symbol those
                // without.
                boolean phoneOK = (tripStopPassengers.get(j).getPassenger_phone() != null && !"".equals(tripStopPassengers.get(j).getPassenger_phone()));

                String boardingTimeString = "";
                if (tripStops.get(i) != null) {
                    TripStopSumDurationPlan tripStopSumDurationPlan = todDatabase.todDao().getTripStopSumDurationPlan(trip.getId(), tripStops.get(i).getSequence_number());
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date date = new Date();
                    // Boarding time is now plus the planned cumulative duration in seconds, for
                    // example 900 seconds at 08:00 gives 08:15.
                    date.setTime(System.currentTimeMillis() + tripStopSumDurationPlan.getNextStopDurationPlanTotal() * 1000);
                    boardingTimeString = sdf.format(date);
                }

                if (tripStopPassengers.get(j).getPassenger_name() != null && !"".equals(tripStopPassengers.get(j).getPassenger_name())) {
                    smsRecipientsList += "<p>" + (phoneOK ? " \u2709 " : " \u26a0 ") + tripStopPassengers.get(j).getPassenger_name() + ": " + boardingTimeString + "</p>";
                } else {
                    smsRecipientsList += "<p>" + (phoneOK ? " \u2709 " : " \u26a0 ") + "Pasa\u017eieris: " + boardingTimeString + "</p>";
                }

                if (send) {
                    if (phoneOK) {
                        // Without SMS permission this passenger is skipped after requesting it,
                        // and the loop continues.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.SEND_SMS},
                                    MapActivity.TOD_PERMISSIONS
                            );
                        } else {
                            try {
                                SmsManager sms = SmsManager.getDefault();
                                PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);
                                PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);
                                // divideMessage splits long text into parts, sent as one multipart
                                // message with one sent and one delivered intent.
                                ArrayList<String> parts = sms.divideMessage("Transports p\u0113c piepras\u012bjuma ir ce\u013c\u0101 un ierad\u012bsies " + boardingTimeString + " Jaut\u0101jumu gad\u012bjum\u0101 zvaniet dispe\u010deram uz " + sharedPreferences.getString("dispatcher_number", ""));
                                ArrayList<PendingIntent> sendList = new ArrayList<PendingIntent>();
                                sendList.add(sentPI);
                                ArrayList<PendingIntent> deliverList = new ArrayList<PendingIntent>();
                                deliverList.add(deliveredPI);
                                sms.sendMultipartTextMessage(formatPhoneNumber(tripStopPassengers.get(j).getPassenger_phone()), null, parts, sendList, deliverList);
                            } catch (Exception e) {
                                Log.d("MyTOD", "Neizdev\u0101s nos\u016bt\u012bt SMS:" + formatPhoneNumber(tripStopPassengers.get(j).getPassenger_phone()));
                            }
                        }
                    }
                }
            }
        }
        return smsRecipientsList;
    }

    /**
     * Keeps only digits, then adds +371 to 8-digit numbers and + to 11-digit ones; for example
     * "2000 0000" becomes +37120000000, and that result, now 12 characters, skips the second
     * check.
     */
    public String formatPhoneNumber(String phone) {
        String returnString = "";
        returnString = phone.replaceAll("[^\\d]", "");
        if (returnString.length() == 8) {
            returnString = "+371" + returnString;
        }
        if (returnString.length() == 11) {
            returnString = "+" + returnString;
        }
        return returnString;
    }

    /**
     * Returns the portrait width in dp, using height in landscape, for example 1080 pixels at
     * density 2.625 gives 411.
     */
    public int getResolutionWidth() {
        int screenWidth = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = (int) (outMetrics.heightPixels / outMetrics.density);
        } else {
            screenWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        }
        return screenWidth;
    }
}
