/*
 * Base for the Robolectric tests. Before each test it starts a MockWebServer and points the app's
 * stored server URL and API token at it. After each test it shuts the server down and fails if any
 * thread threw an uncaught exception. Helpers open the app's Room database, queue server replies,
 * wait for requests, drive the main looper until a condition holds, collect visible views and
 * texts, and seed a three-stop trip with three passengers.
 */
package app.gpstracker.tod;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A MockWebServer on loopback as the app's server, and the app's preferences and database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MockWebServer server;
    protected Application app;
    /**
     * Filled by the default uncaught-exception handler set in startServer and checked in
     * stopServer.
     */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An exception left uncaught on any thread, such as OkHttp's, ends the app on a device
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server = new MockWebServer();
        server.start();
        // The trailing slash is stripped so that the app, appending paths such as /api/ping,
        // builds only one slash. commit writes synchronously, so the activity sees these values
        // when it starts.
        prefs().edit().putString("server_url", server.url("/").toString().replaceAll("/$", ""))
                .putString("api_token", "token-1").commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // Gives OkHttp threads a moment to report failures from the shutdown before the crash list
        // is checked.
        Thread.sleep(50);
        assertTrue("crashed: " + crashes, crashes.isEmpty());
    }

    protected SharedPreferences prefs() {
        // Must be the same file name the app reads, or the URL and token set here would go unseen.
        return app.getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
    }

    protected TodDatabase db() {
        // Each call builds a new Room instance over the same toddb file, so rows written here are
        // seen by the app. Main-thread queries are allowed because tests call the DAO directly on
        // the test thread.
        return Room.databaseBuilder(app, TodDatabase.class, "toddb").allowMainThreadQueries().build();
    }

    protected void reply(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    protected RecordedRequest request() throws InterruptedException {
        // Waits up to 5 s and returns null on timeout, which the assertion turns into a clear
        // failure.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    protected static void click(android.support.v7.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 100 ms at a time, until the condition holds, as OkHttp answers on its own thread. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        // At most 250 rounds, which is 25 s of looper time and about 5 s of real sleep. A
        // condition that is already true returns without idling.
        for (int i = 0; i < 250 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            done = condition.getAsBoolean();
        }
        assertTrue("the screen did not change in time", done);
    }

    /** The shown views of a type under root, in layout order. */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Visibility is checked per view, not inherited: children of a hidden group are still
        // visited and kept when they are VISIBLE themselves.
        if (root.getVisibility() == View.VISIBLE && type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Every shown text under root, one a line. */
    protected static String texts(View root) {
        StringBuilder text = new StringBuilder();
        for (TextView view : find(root, TextView.class)) {
            text.append(view.getText()).append('\n');
        }
        return text.toString();
    }

    /**
     * Trip 101 as the trip list stores it: stops 1011, 1012 and 1013 (legs of 420 s and 360 s),
     * Anna (1011 to 1013, notes), Pēteris (1011 to 1012, no phone) and Līga (1012 to 1013).
     */
    protected void seedTrip(String date, String status) {
        TodDatabase db = db();
        TodDao dao = db.todDao();
        TripEntity trip = new TripEntity();
        trip.setId(101);
        trip.setDate(date);
        trip.setStatus(status);
        trip.setStop_count(3);
        trip.setPassenger_count(3);
        trip.setDistance_plan(3900d);
        dao.addTrip(trip);
        String[] addresses = {"Brīvības iela 100, Rīga, LV-1001", "Valdemāra iela 5, Rīga, LV-1010", "Stacijas laukums 2, Rīga, LV-1050"};
        // The last stop has no next leg, so its duration, distance and route points stay null.
        Integer[] legs = {420, 360, null};
        for (int i = 0; i < 3; i++) {
            TripStopEntity stop = new TripStopEntity();
            stop.setId(1011 + i);
            stop.setTrip_id(101);
            stop.setSequence_number(i + 1);
            stop.setAddress(addresses[i]);
            stop.setLatitude(56.96 - i * 0.005);
            stop.setLongitude(24.12);
            // Gives 08:00:00, 08:04:00 and 08:08:00 for i = 0, 1 and 2.
            stop.setDeparture_time_plan("08:0" + i * 4 + ":00");
            stop.setNext_stop_duration_plan(legs[i]);
            // Distance is five times the duration: 420 gives 2100 and 360 gives 1800, shown on the
            // map as 2.10 km and 1.80 km.
            stop.setNext_stop_distance_plan(legs[i] == null ? null : legs[i] * 5);
            stop.setPoints(legs[i] == null ? null : "_p~iF~ps|U_ulLnnqC");
            dao.addTripStop(stop);
        }
        dao.addTripStopPassenger(passenger(2001, "Anna", "29123456", "Ratiņkrēsls", 1011, 1013));
        dao.addTripStopPassenger(passenger(2002, "Pēteris", null, null, 1011, 1012));
        dao.addTripStopPassenger(passenger(2003, "Līga", "371-20012345", null, 1012, 1013));
        db.close();
        // trip_id is stored as a string, and the dispatcher number is the one the start SMS names.
        prefs().edit().putString("trip_id", "101").putString("dispatcher_number", "+37167000000").commit();
    }

    private static TripStopPassengerEntity passenger(int id, String name, String phone, String notes, int origin, int destination) {
        TripStopPassengerEntity passenger = new TripStopPassengerEntity();
        passenger.setId(id);
        passenger.setTrip_id(101);
        // Gives passenger ids 31, 32 and 33 for Anna, Pēteris and Līga.
        passenger.setPassenger_id(id - 1970);
        passenger.setPassenger_name(name);
        passenger.setPassenger_phone(phone);
        passenger.setNotes(notes);
        passenger.setOrigin_trip_stop_id(origin);
        passenger.setDestination_trip_stop_id(destination);
        passenger.setBoarded(false);
        passenger.setArrived(false);
        passenger.setMissing(false);
        return passenger;
    }
}
