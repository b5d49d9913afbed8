/*
 * Robolectric tests of the map screen for seeded trip 101. A server dispatcher records each
 * upload's path, Authorization header and body, and answers every request with a reply the tests
 * can switch. open seeds the trip, grants location and SMS permissions, starts the activity and
 * captures the GoogleMap. The tests advance the main looper to run the status loop, feed GPS fixes
 * through the shadow LocationManager and press the start/stop button. They then check screen
 * texts, camera zoom, queued trip_data rows and their upload, trip status, sent SMS, and the DAO
 * queries the screen uses.
 */
package app.gpstracker.tod;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import com.android.internal.telephony.ISms;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.telephony.SmsManager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapActivityTest extends AppTestBase {
    /**
     * ISO yyyy-MM-dd form, so a trip seeded with TODAY counts as today's.
     */
    private static final String TODAY = LocalDate.now().toString();

    private MapActivity activity;
    private GoogleMap map;
    /**
     * Synchronized here, and volatile below, because the dispatcher runs on the server's thread
     * while the test thread reads and switches them.
     */
    private final List<String> posts = Collections.synchronizedList(new ArrayList<>());
    private volatile String postReply = "{\"success\":true}";

    @Before
    public void serveUploads() {
        // These are static, so they outlive an activity and would carry one test's location or
        // stop into the next.
        MapActivity.currentLocation = null;
        MapActivity.lastLocation = null;
        MapActivity.lastTripStop = null;
        // Replaces the queue of the base class, so reply() is not used here and every request gets
        // postReply whatever its path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                posts.add(request.getPath() + " " + request.getHeader("Authorization") + " " + request.getBody().readUtf8());
                return new MockResponse().setBody(postReply);
            }
        });
    }

    /** Opens the map on trip 101 as the trip list does, with the permissions granted. */
    private MapActivity open(String date, String status) {
        seedTrip(date, status);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS);
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The first idle lets the activity finish setting up; the second delivers the getMapAsync
        // callback so that map is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the status loop run for a while (it starts after 2 s, then runs every 340 ms). */
    private void tick() {
        // 2.1 s of looper time covers the first run at 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TodDao dao() {
        return db().todDao();
    }

    /**
     * A queued event with a fixed position, speed 7.5 and distance 12.5, which the upload body
     * echoes back.
     */
    private TripDataEntity record(int type, Integer stopId) {
        TripDataEntity data = new TripDataEntity();
        data.setTrip_id(101);
        data.setType(type);
        data.setTrip_stop_id(stopId);
        data.setLatitude(56.95);
        data.setLongitude(24.11);
        data.setSpeed(7.5f);
        data.setDistance(12.5f);
        data.setSent(false);
        return data;
    }

    private List<Integer> types(List<TripDataEntity> rows) {
        List<Integer> types = new ArrayList<>();
        for (TripDataEntity row : rows) {
            types.add(row.getType());
        }
        return types;
    }

    private void fix(double latitude, double longitude, float bearing, float speed, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(time);
        // Elapsed time in nanoseconds is taken from the same milliseconds, so fix times and
        // elapsed times advance together.
        location.setElapsedRealtimeNanos(time * 1000000);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // The idle delivers the update to the activity's listener before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String dialogText() {
        return texts(dialog().getWindow().getDecorView());
    }

    @Test
    public void mapReadyDrawsTheTripWithoutErrors() {
        TodDatabase db = db();
        db.todDao().addTripData(record(1, null));
        db.close();
        // The log is cleared first so that only this opening's lines are checked.
        ShadowLog.clear();
        // A stored type 1 row exists before the map opens, so drawing existing trip data is
        // exercised.
        open(TODAY, "approved");

        assertFalse(activity.isFinishing());
        // 17.66 is the zoom the map starts at, the same as at speed 10 in the GPS test.
        assertEquals(17.66f, map.getCameraPosition().zoom, 0.001);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyTOD")) {
            assertFalse(item.msg, item.msg.startsWith("loadTripOnMap():") || item.msg.startsWith("Runnable()/tripDataList:"));
        }
    }

    @Test
    public void withoutPermissionsItAsksAndCloses() {
        seedTrip(TODAY, "approved");
        // With no permissions granted, the activity asks for fine location first and finishes.
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void statusLoopShowsTheTripTheNextStopAndTheQueue() {
        open(TODAY, "approved");
        tick();

        assertEquals("#101", text(R.id.txtTripId));
        assertEquals("Reiss:apstiprināts", text(R.id.txtTripStatusLabel));
        // Next stop 1011 shows its planned time 08:00, the address without its last comma part,
        // 2100 m as 2.10 km and 420 s as 7 min. Anna and Pēteris both board here, hence the two ▻
        // marks.
        assertEquals("08:00 - Brīvības iela 100, Rīga (2.10 km,  7 min)", text(R.id.txtNextTripStopAddress));
        assertEquals("\u25BB Anna, \u25BB Pēteris", text(R.id.txtPassengers));
        // Counts passengers dealt with out of all three: none yet.
        assertEquals("0 no 3", text(R.id.txtPassengerInfo));
        assertEquals("Datu rinda:0", text(R.id.txtServerStatusLabel));
        assertEquals(1011, MapActivity.lastTripStop.getId());

        TodDatabase db = db();
        List<TripStopPassengerEntity> passengers = db.todDao().getTripStopPassengersByTripId(101);
        // With Anna boarded and Pēteris missing, no one is left to board or leave at 1011, so the
        // next stop becomes 1012.
        passengers.get(0).setBoarded(true);
        passengers.get(1).setMissing(true);
        db.todDao().updateTripStopPassenger(passengers.get(0));
        db.todDao().updateTripStopPassenger(passengers.get(1));
        db.close();
        tick();
        assertEquals("08:04 - Valdemāra iela 5, Rīga (1.80 km,  6 min)", text(R.id.txtNextTripStopAddress));
        // Pēteris, whose destination is 1012, shows with × as missing, and Līga boards there;
        // Anna, bound for 1013, is not listed. The count becomes 2, for one boarded and one
        // missing.
        assertEquals("\u00D7 Pēteris, \u25BB Līga", text(R.id.txtPassengers));
        assertEquals("2 no 3", text(R.id.txtPassengerInfo));
    }

    @Test
    public void theQueueIsUploadedOneRowAtATime() throws Exception {
        open(TODAY, "in_progress");
        TodDatabase db = db();
        db.todDao().addTripData(record(1, null));
        db.todDao().addTripData(record(2, 1011));
        db.close();

        // Waits until both rows have been posted and marked sent.
        idleUntil(() -> posts.size() == 2 && dao().getTripDataByTripId(101, 0).isEmpty());

        // Fields go in a fixed order, with the base's bearer token; a null stop or passenger id is
        // sent as the text null.
        assertEquals("/api/post-trip-data Bearer token-1 trip_id=101&latitude=56.95&longitude=24.11&speed=7.5&distance=12.5"
                + "&type=1&trip_stop_id=null&passenger_id=null", posts.get(0));
        assertTrue(posts.get(1).contains("&type=2&trip_stop_id=1011&"));
        // The sent query with flag 1 now returns both rows.
        assertEquals(2, dao().getTripDataByTripId(101, 1).size());
    }

    @Test
    public void aRowStaysQueuedUntilTheServerTakesIt() throws Exception {
        open(TODAY, "in_progress");
        TodDatabase db = db();
        db.todDao().addTripData(record(3, 1013));
        db.close();
        // A reply with success false leaves the row unsent, so the same body is posted again on a
        // later round.
        postReply = "{\"success\":false,\"error\":\"Reiss nav atrasts\"}";

        idleUntil(() -> posts.size() > 1);

        assertEquals(posts.get(0), posts.get(1));
        // The status line still counts one queued row while the server refuses it.
        assertEquals("Datu rinda:1", text(R.id.txtServerStatusLabel));
        postReply = "{\"success\":true}";
        idleUntil(() -> dao().getTripDataByTripId(101, 0).isEmpty());
    }

    @Test
    public void startingTheTripTextsThePassengersAndRecordsIt() {
        // The phone's SMS service, which SmsManager asks for the subscription to send from
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new Object() {
            // Returning 1 gives SmsManager a subscription to send from.
            public int getPreferredSmsSubscription() {
                return 1;
            }

            public IBinder asBinder() {
                return new Binder();
            }
        }));
        open(TODAY, "approved");
        activity.findViewById(R.id.btnStartStop).performClick();

        // The start dialog lists each stop and its passengers: ✉ marks a passenger with a phone
        // and ⚠ one without. Boarding times are now at stop 1, and now plus the 420 s leg, that is
        // 7 minutes, at stop 2.
        String times = dialogText();
        Matcher anna = Pattern.compile("\u2709 Anna: (\\d\\d:\\d\\d)\n\u26a0 Pēteris: (\\S+)\n2\\) 08:04 - Valdemāra iela 5, Rīga "
                + "\\(1.80 km, 6 min\\)\n\u2709 Līga: (\\S+)\n3\\) 08:08 - Stacijas laukums 2").matcher(times);
        assertTrue(times, anna.find());
        assertEquals("picked up at the first stop now", anna.group(1), anna.group(2));
        LocalTime now = LocalTime.parse(anna.group(1));
        // Allows one minute of drift between when the dialog was built and this check.
        assertTrue(Math.abs(Duration.between(LocalTime.now(), now).toMinutes()) <= 1);
        String pickUp = anna.group(3);
        assertEquals("after the first leg's 420 s", now.plusMinutes(7).toString(), pickUp);
        // Checking the first box makes confirming send the texts. The last message goes to Līga,
        // whose 371-20012345 becomes +37120012345.
        find(dialog().getWindow().getDecorView(), CheckBox.class).get(0).setChecked(true);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);

        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("+37120012345", sms.getDestinationAddress());
        assertEquals("Transports pēc pieprasījuma ir ceļā un ieradīsies " + pickUp
                + " Jautājumu gadījumā zvaniet dispečeram uz +37167000000", String.join("", sms.getParts()));
        // Starting sets the status to in_progress and records one type 5 event.
        assertEquals("in_progress", dao().getTripById(101).getStatus());
        assertEquals(Collections.singletonList(5), types(dao().getAllTripDataByTripId(101)));
    }

    @Test
    public void aTripNotDatedTodayDoesNotStart() {
        // For tomorrow's trip the dialog refuses, confirming closes the map, and the status stays
        // approved.
        open(LocalDate.now().plusDays(1).toString(), "approved");
        activity.findViewById(R.id.btnStartStop).performClick();

        assertTrue(dialogText().contains("Reisa datums nav šodien"));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("approved", dao().getTripById(101).getStatus());
    }

    @Test
    public void stoppingWithPassengersNotBoardedAsksFirst() {
        open(TODAY, "in_progress");
        activity.findViewById(R.id.btnStartStop).performClick();
        // None of the three is boarded, so each is listed before stopping.
        assertTrue(dialogText().contains("- Anna\n- Pēteris\n- Līga\n"));

        // Positive opens the trip details instead of stopping; neutral then completes the trip
        // with one type 6 event.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("in_progress", dao().getTripById(101).getStatus());

        activity.findViewById(R.id.btnStartStop).performClick();
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("completed", dao().getTripById(101).getStatus());
        assertEquals(Collections.singletonList(6), types(dao().getAllTripDataByTripId(101)));
    }

    @Test
    public void stoppingMarksAllLeftAndClosesOnceTheQueueIsSent() throws Exception {
        open(TODAY, "in_progress");
        TodDatabase db = db();
        for (TripStopPassengerEntity passenger : db.todDao().getTripStopPassengersByTripId(101)) {
            passenger.setBoarded(true);
            // Everyone is boarded and only Pēteris has arrived, so Anna and Līga remain to be
            // marked.
            passenger.setArrived(passenger.getId() == 2002);
            db.todDao().updateTripStopPassenger(passenger);
        }
        db.close();
        activity.findViewById(R.id.btnStartStop).performClick();
        assertTrue(dialogText().contains("- Anna\n- Līga\n"));
        find(dialog().getWindow().getDecorView(), CheckBox.class).get(0).setChecked(true);

        click(dialog(), AlertDialog.BUTTON_POSITIVE);

        List<TripDataEntity> rows = dao().getAllTripDataByTripId(101);
        // One type 3 row per passenger not arrived, then type 6. The first is Anna at her
        // destination 1013, with passenger id 31 (2001 - 1970).
        assertEquals(java.util.Arrays.asList(3, 3, 6), types(rows));
        assertEquals(Integer.valueOf(1013), rows.get(0).getTrip_stop_id());
        assertEquals(Integer.valueOf(31), rows.get(0).getPassenger_id());
        assertTrue(dao().getTripStopPassengersNotArrivedByTripId(101).isEmpty());
        assertEquals("completed", dao().getTripById(101).getStatus());
        AlertDialog sending = dialog();
        // The closing dialog keeps its button disabled until all three rows are uploaded, then
        // reports nothing left to send.
        assertFalse(sending.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        idleUntil(() -> sending.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(3, posts.size());
        assertTrue(texts(sending.getWindow().getDecorView()).contains("Jānosūta dati: 0"));
        click(sending, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpsFixesAreRecordedOnTurnsAndTheCameraZoomsPerSpeed() {
        open(TODAY, "in_progress");
        // The first fix records nothing and leaves the starting zoom.
        fix(56.9600, 24.1200, 0, 10, 1000);
        assertEquals(17.66f, map.getCameraPosition().zoom, 0.001);
        assertTrue(dao().getAllTripDataByTripId(101).isEmpty());

        // 0.002° of longitude at 56.96° N is about 0.002 × 111.3 km × cos 56.96° ≈ 121 m, within
        // the tested 122 ± 1. The 90° turn records a type 1 row carrying that distance, which is
        // added to distance_fact; 121 of the planned 3900 m is about 3.1 %, so progress shows 3.
        fix(56.9600, 24.1220, 90, 20, 3000);
        List<TripDataEntity> rows = dao().getAllTripDataByTripId(101);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getType());
        assertEquals(122, rows.get(0).getDistance(), 1);
        assertEquals(24.1220, rows.get(0).getLongitude(), 1e-9);
        assertEquals(122, dao().getTripById(101).getDistance_fact(), 1);
        assertEquals(3, ((ProgressBar) activity.findViewById(R.id.tripProgress)).getProgress());
        // Zoom follows speed, at 17.66 for 10, 16.13 for 20 and 14.30 for 30, and the camera turns
        // to the fix's bearing.
        assertEquals(16.13f, map.getCameraPosition().zoom, 0.001);
        assertEquals(90f, map.getCameraPosition().bearing, 0.001);

        // Same bearing as before, so there is no turn and no new row.
        fix(56.9600, 24.1240, 90, 30, 5000);
        assertEquals("no record without a turn", 1, dao().getAllTripDataByTripId(101).size());
        assertEquals(14.30f, map.getCameraPosition().zoom, 0.001);

        // Overrides the zoom for the speed band of 30. The 80° turn to bearing 10 then records a
        // second row, and distance_fact becomes the sum of both rows.
        activity.setSpeedZoomLevel(30, 15.5f);
        fix(56.9610, 24.1240, 10, 30, 7000);
        assertEquals("the driver's own zoom for the band", 15.5f, map.getCameraPosition().zoom, 0.001);
        rows = dao().getAllTripDataByTripId(101);
        assertEquals(2, rows.size());
        assertEquals(rows.get(0).getDistance() + rows.get(1).getDistance(), dao().getTripById(101).getDistance_fact(), 0.01);
    }

    @Test
    public void aFixBeforeTheMapIsReadyAndAfterTheScreenIsGone() {
        seedTrip(TODAY, "in_progress");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).create().start().resume();
        activity = controller.get();
        // A fix handed straight to the location callback before the map is ready must neither
        // crash nor finish the screen.
        Location first = new Location(LocationManager.GPS_PROVIDER);
        first.setLatitude(56.96);
        first.setLongitude(24.12);
        // As the fused client hands it on, before the posted onMapReady has run
        ReflectionHelpers.<LocationCallback>getField(activity, "locationCallback").onLocationResult(
                ReflectionHelpers.callConstructor(LocationResult.class, ReflectionHelpers.ClassParameter.from(Location.class, first)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // After destroy, the fix goes through the LocationManager with no screen left to take it.
        controller.pause().stop().destroy();
        fix(56.9600, 24.1220, 90, 20, 3000);
        assertTrue("no fix is recorded for a closed map", dao().getAllTripDataByTripId(101).isEmpty());
    }

    @Test
    public void aTripWithAnUnreadableDateOrNoStatusDoesNotStart() {
        // A date not in ISO form is treated like a date that is not today.
        open("05.03.2026", "approved");
        activity.findViewById(R.id.btnStartStop).performClick();
        assertTrue(dialogText().contains("Reisa datums nav šodien"));

        TodDatabase db = db();
        TripEntity trip = db.todDao().getTripById(101);
        // A null status must not break the status loop, a fix, the start button or back, and back
        // then closes the screen.
        trip.setStatus(null);
        db.todDao().updateTrip(trip);
        db.close();
        tick();
        fix(56.9600, 24.1220, 90, 20, 3000);
        assertEquals("#101", text(R.id.txtTripId));
        activity.findViewById(R.id.btnStartStop).performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsRefusedWhileInProgressAndDetailsOpen() {
        open(TODAY, "in_progress");
        // While the trip is in progress, back is refused with a toast; once the status is
        // completed, back finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Reiss nav pabeigts vai dati vēl nav nosūtīti.", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnTripDetails).performClick();
        assertEquals(TripDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TodDatabase db = db();
        TripEntity trip = db.todDao().getTripById(101);
        trip.setStatus("completed");
        db.todDao().updateTrip(trip);
        db.close();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void daoQueriesTheMapReliesOn() {
        seedTrip(TODAY, "in_progress");
        TodDatabase db = db();
        TodDao dao = db.todDao();
        assertEquals(1011, dao.getNextTripStopByTripId(101).getId());
        for (TripStopPassengerEntity passenger : dao.getTripStopPassengersByOriginStopId(1011)) {
            passenger.setBoarded(true);
            dao.updateTripStopPassenger(passenger);
        }
        // Boarding both passengers at 1011 leaves that stop nothing to do. Once everyone is
        // missing, no stop is next and the query gives null.
        assertEquals("stop 1 has no one left to board or leave", 1012, dao.getNextTripStopByTripId(101).getId());
        for (TripStopPassengerEntity passenger : dao.getTripStopPassengersByTripId(101)) {
            passenger.setMissing(true);
            dao.updateTripStopPassenger(passenger);
        }
        assertNull(dao.getNextTripStopByTripId(101));
        assertEquals(1013, dao.getLastTripStopByTripId(101).getId());
        // Sums the planned durations of the stops before the given sequence number: 420 + 360 =
        // 780 for 3, and 0 for 1, where no stop comes before.
        assertEquals(780, dao.getTripStopSumDurationPlan(101, 3).getNextStopDurationPlanTotal());
        assertEquals(0, dao.getTripStopSumDurationPlan(101, 1).getNextStopDurationPlanTotal());

        dao.addTripData(record(1, null));
        dao.addTripData(record(2, 1011));
        dao.addTripData(record(4, 1012));
        // The second row (type 2) is marked sent, so the unsent query returns types 1 and 4 in id
        // order.
        TripDataEntity sent = dao.getAllTripDataByTripId(101).get(1);
        sent.setSent(true);
        dao.updateTripData(sent);
        List<TripDataEntity> unsent = dao.getTripDataByTripId(101, 0);
        assertEquals(java.util.Arrays.asList(1, 4), types(unsent));
        assertTrue(unsent.get(0).getId() < unsent.get(1).getId());
        db.close();
    }

    @Test
    public void phoneNumbersGetTheLatvianPrefix() {
        open(TODAY, "approved");
        // Eight digits get +371, and spaces and dashes are removed. A number starting 371 without
        // a plus gets one, and a 00 prefix is kept as written.
        assertEquals("+37129123456", activity.formatPhoneNumber("29123456"));
        assertEquals("+37129123456", activity.formatPhoneNumber("+371 2912 3456"));
        assertEquals("+37129123456", activity.formatPhoneNumber("371-2912-3456"));
        assertEquals("0037129123456", activity.formatPhoneNumber("00371 29123456"));
    }
}
