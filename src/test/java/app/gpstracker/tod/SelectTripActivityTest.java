/*
 * Drives the trip-selection screen under Robolectric against the base class's mock web server, and
 * checks what the screen stores in the Room mirror, shows in its list and starts next. open()
 * installs a dispatcher that reads the mutable fields tripsReply and tripDataReply at each
 * request. A test can therefore reassign a reply after the screen has loaded, and the next request
 * sees the new one. pick() clicks a row, paths() drains the recorded requests, and
 * startedActivity() reads the next started intent. The trip's date relative to today, and its
 * status, decide whether a pick downloads, asks first, or opens the map directly.
 */
package app.gpstracker.tod;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectTripActivityTest extends AppTestBase {
    /**
     * Computed once when the class loads, in ISO yyyy-MM-dd form, which is the same form trip()
     * puts in the date field.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * The dispatcher reads this on every request, so reassigning it mid-test changes the next
     * reply without reinstalling anything.
     */
    private String tripsReply;
    private String tripDataReply;
    /**
     * Kept so a test can drive the lifecycle, as the spinner test does with pause through resume.
     */
    private ActivityController<SelectTripActivity> controller;
    private SelectTripActivity activity;
    private ListView list;

    /**
     * Only id, date and status vary. The plan values are fixed: 3 stops, 4 passengers and 3900 m.
     * The first test expects the row to show "3.90 km" rather than the "3,9 km" of distance_info.
     */
    private static String trip(int id, String date, String status) {
        return "{\"id\":" + id + ",\"date\":\"" + date + "\",\"status\":\"" + status + "\",\"duration_plan\":780,"
                + "\"duration_fact\":null,\"distance_plan\":3900,\"distance_fact\":null,\"stop_count\":3,"
                + "\"passenger_count\":4,\"time_period_plan\":\"08:00 - 08:13\",\"distance_info\":\"3,9 km\"}";
    }

    /**
     * Latitude is raw JSON text, so a test can pass "null" to make a stop incomplete. The address
     * embeds the id, so stop(1011, ...) gives "Iela 1011, Rīga, LV-1001". The values 2100 m and
     * 420 s later show as "2.10 km" and 7 min.
     */
    private static String stop(int id, int sequence, String latitude) {
        return "{\"id\":" + id + ",\"trip_id\":101,\"sequence_number\":" + sequence + ",\"address\":\"Iela " + id
                + ", Rīga, LV-1001\",\"latitude\":" + latitude + ",\"longitude\":24.1,\"departure_time_plan\":\"08:00:00\","
                + "\"next_stop_distance_plan\":2100,\"next_stop_duration_plan\":420,\"points\":\"_p~iF~ps|U_ulLnnqC\"}";
    }

    /**
     * Passenger 31 of trip 101, riding from stop 1011 to 1012. The reply has no boarded, arrived
     * or missing fields, and the download test expects all three to be stored false.
     */
    private static final String PASSENGER = "{\"id\":2001,\"trip_id\":101,\"passenger_id\":31,\"passenger_name\":\"Anna\","
            + "\"passenger_phone\":\"29123456\",\"notes\":null,\"origin_trip_stop_id\":1011,\"destination_trip_stop_id\":1012}";

    /** Opens the trip list with the server answering by path. */
    private void open(String trips) throws Exception {
        // Callers pass one trip or several trips joined by commas; the brackets make that a JSON
        // array.
        tripsReply = "[" + trips + "]";
        // A successful trip_data reply with stops 1011 (sequence 1) and 1012 (sequence 2) and the
        // one passenger.
        tripDataReply = "{\"success\":true,\"trip_data\":{\"trip_stops\":[" + stop(1011, 1, "56.9") + "," + stop(1012, 2, "56.95")
                + "],\"trip_stop_passengers\":[" + PASSENGER + "]}}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path under /api/my_trips/ gets the trip list. Every other request, such as
                // /api/trip_data/101, gets the trip data.
                return new MockResponse().setBody(request.getPath().startsWith("/api/my_trips/") ? tripsReply : tripDataReply);
            }
        });
        // setup() takes the activity to a resumed, visible state, and that starts the first load
        // (the first test sees it as /api/my_trips/0).
        controller = Robolectric.buildActivity(SelectTripActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.lstTrips);
        // Waiting for rows alone is not enough: the refresh button is enabled again only once
        // loading has ended.
        idleUntil(() -> list.getCount() > 0 && activity.findViewById(R.id.btnRefresh).isEnabled());
    }

    private void pick(int position) {
        // Makes the ListView create its row views, so performItemClick has a row to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
    }

    /** The paths of the requests not yet taken. */
    private List<String> paths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // With a zero timeout, takeRequest returns null as soon as the queue is empty, which ends
        // the loop. Taken requests are removed, so a later call sees only newer ones.
        for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            paths.add(r.getPath());
        }
        return paths;
    }

    private String startedActivity() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent it returns, and gives null once nothing more
        // was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loadsTheTripsOfTheSelectedStatus() throws Exception {
        open(trip(101, "2026-03-05", "approved"));

        RecordedRequest load = request();
        // The spinner starts at position 0, and its position is the last path segment; selecting
        // position 3 later asks for /api/my_trips/3.
        assertEquals("/api/my_trips/0", load.getPath());
        assertEquals("Bearer token-1", load.getHeader("Authorization"));
        List<TripEntity> stored = db().todDao().getTrips();
        assertEquals(1, stored.size());
        assertEquals("approved", stored.get(0).getStatus());
        assertEquals(Integer.valueOf(4), stored.get(0).getPassenger_count());
        View row = list.getAdapter().getView(0, null, list);
        // The date 2026-03-05 is shown as 05.03.2026. and the status appears in parentheses. The
        // counts come from stop_count 3 and passenger_count 4, and 3.90 km from distance_plan
        // 3900.
        assertEquals("#101.\n05.03.2026.\n(apstiprināts)\n3 pieturas, 4 pasažieri.\n08:00 - 08:13, \n3.90 km\n", texts(row));
    }

    @Test
    public void spinnerRefreshAndComingBackReloadTheMirror() throws Exception {
        open(trip(101, TODAY, "approved") + "," + trip(102, TODAY, "approved"));
        assertEquals(2, db().todDao().getTrips().size());
        // From here on a reload returns only trip 103, so the list can shrink only after a new
        // request.
        tripsReply = "[" + trip(103, TODAY, "in_progress") + "]";

        ((Spinner) activity.findViewById(R.id.SpnStatus)).setSelection(3);
        idleUntil(() -> list.getCount() == 1);
        assertTrue(paths().contains("/api/my_trips/3"));
        // The stored trips now start with 103, the single trip the new reply holds.
        assertEquals(103, db().todDao().getTrips().get(0).getId());

        int before = server.getRequestCount();
        activity.findViewById(R.id.btnRefresh).performClick();
        // The refresh click and coming back through restart, start and resume each cost one
        // request, hence before + 2.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> server.getRequestCount() == before + 2);
    }

    @Test
    public void aNewTripDownloadsItsStopsAndPassengersThenOpensTheMap() throws Exception {
        open(trip(101, TODAY, "approved"));
        pick(0);
        // Today's approved trip downloads its data first, then starts the map.
        idleUntil(() -> MapActivity.class.getName().equals(startedActivity()));
        // The selected trip id is kept as a string preference.
        assertEquals("101", prefs().getString("trip_id", null));
        assertTrue(paths().contains("/api/trip_data/101"));
        TodDao dao = db().todDao();
        List<TripStopEntity> stops = dao.getTripStops(101);
        assertEquals(2, stops.size());
        assertEquals("Iela 1011, Rīga, LV-1001", stops.get(0).getAddress());
        assertEquals(Integer.valueOf(420), stops.get(0).getNext_stop_duration_plan());
        assertEquals("_p~iF~ps|U_ulLnnqC", stops.get(1).getPoints());
        TripStopPassengerEntity passenger = dao.getTripStopPassengersByTripId(101).get(0);
        assertEquals("29123456", passenger.getPassenger_phone());
        assertEquals(1012, passenger.getDestination_trip_stop_id());
        assertFalse(passenger.getBoarded());
        assertFalse(passenger.getArrived());
        assertFalse(passenger.getMissing());
    }

    @Test
    public void aTripInProgressAsksBeforeReloading() throws Exception {
        // An in-progress trip asks before downloading again.
        open(trip(101, TODAY, "in_progress"));
        pick(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Vai vēlies atkārtoti ielādēt reisa datus?"));
        int before = server.getRequestCount();

        // Declining opens the map at once, sends no request and stores no stops.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(MapActivity.class.getName(), startedActivity());
        assertEquals(before, server.getRequestCount());
        assertTrue(db().todDao().getTripStops(101).isEmpty());

        pick(0);
        // Accepting downloads and stores both stops before the map opens.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> MapActivity.class.getName().equals(startedActivity()));
        assertEquals(2, db().todDao().getTripStops(101).size());
    }

    @Test
    public void aPastTripOpensTheMapWithoutDownloading() throws Exception {
        // Yesterday's date opens the map with no request at all.
        open(trip(101, LocalDate.now().minusDays(1).toString(), "approved"));
        int before = server.getRequestCount();
        pick(0);
        assertEquals(MapActivity.class.getName(), startedActivity());
        assertEquals("101", prefs().getString("trip_id", null));
        assertEquals(before, server.getRequestCount());
    }

    @Test
    public void incompleteStopsAreSkippedAndErrorsShown() throws Exception {
        open(trip(101, TODAY, "approved"));
        // The second stop's latitude becomes null, making it incomplete.
        tripDataReply = tripDataReply.replace(stop(1012, 2, "56.95"), stop(1012, 2, "null"));
        pick(0);
        idleUntil(() -> MapActivity.class.getName().equals(startedActivity()));
        assertEquals("Pieturu dati ir nepilnīgi - sazinieties ar dispečeri!", ShadowToast.getTextOfLatestToast());
        // Only the complete stop 1011 is stored, while the map still opens after the warning
        // toast.
        assertEquals(1, db().todDao().getTripStops(101).size());

        // A failed reply shows its error after "Kļūda: ". It starts nothing and leaves the stop
        // stored by the earlier pick.
        tripDataReply = "{\"success\":false,\"error\":\"Reiss nav atrasts\"}";
        pick(0);
        idleUntil(() -> "Kļūda: Reiss nav atrasts".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(startedActivity());
        assertEquals(1, db().todDao().getTripStops(101).size());
    }

    @Test
    public void aTripWithAnUnreadableDateAndNoStatusIsListedAndDownloaded() throws Exception {
        // A dd.MM.yyyy date and a null status leave an empty date line and empty parentheses in
        // the row, yet the pick still downloads.
        open(trip(101, "05.03.2026", "approved").replace("\"approved\"", "null"));
        assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("#101.\n\n()\n"));
        pick(0);
        idleUntil(() -> MapActivity.class.getName().equals(startedActivity()));
        assertEquals(2, db().todDao().getTripStops(101).size());
    }

    @Test
    public void aStopWithoutDepartureTimeAndAPassengerWithoutTripStillLoad() throws Exception {
        open(trip(101, TODAY, "approved"));
        // Drops departure_time_plan from both stops and gives the passenger a null trip_id.
        tripDataReply = tripDataReply.replace(",\"departure_time_plan\":\"08:00:00\"", "").replace("\"trip_id\":101,\"passenger_id\"", "\"trip_id\":null,\"passenger_id\"");
        pick(0);
        idleUntil(() -> MapActivity.class.getName().equals(startedActivity()));
        TodDao dao = db().todDao();
        // With no departure time the line starts with " - ". The address stops before the
        // postcode, followed by 2100 m as 2.10 km and 420 s as 7 min.
        assertEquals(" - Iela 1011, Rīga (2.10 km,  7 min)", dao.getTripStops(101).get(0).getAddressExtended());
        // The passenger with a null trip_id is still found under trip 101.
        assertEquals("Anna", dao.getTripStopPassengersByTripId(101).get(0).getPassenger_name());
    }

    @Test
    public void repliesThatAreNotTheExpectedJsonGiveTheButtonBack() throws Exception {
        open(trip(101, TODAY, "approved"));
        View refresh = activity.findViewById(R.id.btnRefresh);
        View progress = activity.findViewById(R.id.prgTripLoading);
        // A body that is not JSON at all.
        tripsReply = "<html>401 Unauthorized</html>";
        refresh.performClick();
        // The button is disabled while the load runs.
        assertFalse(refresh.isEnabled());
        // After the failure the button is enabled again and the progress bar is gone.
        idleUntil(() -> refresh.isEnabled() && progress.getVisibility() == View.GONE);

        // A successful reply with no trip_stop_passengers key is treated as a server error, and no
        // map is opened.
        tripDataReply = "{\"success\":true,\"trip_data\":{\"trip_stops\":[]}}";
        pick(0);
        idleUntil(() -> refresh.isEnabled() && progress.getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Servera kļūda (trip_data)"));
        assertNull(startedActivity());
    }
}
