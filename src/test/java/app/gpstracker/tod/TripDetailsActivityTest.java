/*
 * Drives the trip-details screen over trip 101, seeded by the base class, and checks the grouped
 * list of stops and passengers. It also checks the per-passenger buttons that change a passenger's
 * flags and write trip records. open() seeds the trip and sets MapActivity's static lastTripStop
 * to the next stop before building the activity, as the map would. row() expands a group and finds
 * a passenger's row among the shown children; tap(), shown() and struckThrough() act on that row.
 * passenger() and records() read the results back from the database.
 */
package app.gpstracker.tod;

import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TripDetailsActivityTest extends AppTestBase {
    private TripDetailsActivity activity;
    private ExpandableListView list;

    /** Opens the details of trip 101 as the map's details button does, after its status loop has found the next stop. */
    private void open(String status) {
        seedTrip(LocalDate.now().toString(), status);
        TodDatabase db = db();
        // Read through its own database handle, which is closed before the activity is built.
        MapActivity.lastTripStop = db.todDao().getNextTripStopByTripId(101);
        db.close();
        activity = Robolectric.buildActivity(TripDetailsActivity.class).setup().get();
        list = activity.findViewById(R.id.expViewTripStopPassengers);
        // Runs posted main-looper work so the list is filled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown row of a passenger under the group at stopPosition. */
    private View row(int stopPosition, String name) {
        list.expandGroup(stopPosition);
        // Idling lets the expanded group's child rows be laid out before they are walked.
        shadowOf(Looper.getMainLooper()).idle();
        int group = -1;
        // Each header row (one holding list_parent) advances the group counter, and other rows
        // belong to the latest header. For stopPosition 2 and "Anna", headers 0, 1 and 2 go by
        // before her row matches. Only shown children are walked, so a row that is not on screen
        // ends in the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i);
            if (view.findViewById(R.id.list_parent) != null) {
                group++;
            } else if (group == stopPosition && name.equals(((TextView) view.findViewById(R.id.list_child)).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError(name + " is not shown under stop " + (stopPosition + 1));
    }

    private void tap(int stopPosition, String name, int button) {
        row(stopPosition, name).findViewById(button).performClick();
        // Idles so the click's database write and list refresh finish before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int stopPosition, String name, int button) {
        return row(stopPosition, name).findViewById(button).getVisibility() == View.VISIBLE;
    }

    /** The stops and passengers shown, without the buttons' words. */
    private String names() {
        // Each button label is followed by a newline, so removing it leaves only the stop headers
        // and the names.
        return texts(list).replaceAll("(Iekāpa|Izkāpa|Neieradās|Piezīmes)\n", "");
    }

    private int struckThrough(String name) {
        // Returns the masked bit, so the result is STRIKE_THRU_TEXT_FLAG when struck through and 0
        // otherwise.
        return ((TextView) row(0, name).findViewById(R.id.list_child)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG;
    }

    private TripStopPassengerEntity passenger(int id) {
        return db().todDao().getTripStopPassengerById(id).get(0);
    }

    private List<TripDataEntity> records() {
        return db().todDao().getAllTripDataByTripId(101);
    }

    @Test
    public void stopsAreNumberedGroupsWithTheirPassengersAndTheNextStopOpen() {
        open("in_progress");

        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Only the next stop, the first here, starts expanded.
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
        // Each header is number, planned time, address, and distance and minutes to the next stop;
        // the last stop shows 0.00 km and 0 min.
        assertEquals("1) 08:00 - Brīvības iela 100, Rīga (2.10 km,  7 min)\nAnna\nPēteris\n"
                + "2) 08:04 - Valdemāra iela 5, Rīga (1.80 km,  6 min)\n"
                + "3) 08:08 - Stacijas laukums 2, Rīga (0.00 km,  0 min)\n", names());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));
        assertEquals("Līga", ((TripStopPassengerEntity) list.getExpandableListAdapter().getChild(2, 1)).getPassenger_name());
    }

    @Test
    public void boardingLeavingAndMissingAreSavedWithTheirRecords() {
        open("in_progress");
        assertTrue(shown(0, "Anna", R.id.btnCame));
        assertTrue(shown(0, "Anna", R.id.btnMissing));
        assertFalse(shown(0, "Anna", R.id.btnLeft));
        // Anna's leave button at her destination, stop 3, stays hidden until she has boarded.
        assertFalse("not boarded yet", shown(2, "Anna", R.id.btnLeft));
        assertFalse(shown(2, "Anna", R.id.btnCame));

        tap(0, "Anna", R.id.btnCame);
        assertTrue(passenger(2001).getBoarded());
        assertTrue(shown(2, "Anna", R.id.btnLeft));
        tap(2, "Anna", R.id.btnLeft);
        assertTrue(passenger(2001).getArrived());
        tap(0, "Pēteris", R.id.btnMissing);
        assertTrue(passenger(2002).getMissing());

        List<TripDataEntity> rows = records();
        // There is one record per change, in tap order: boarding at 1011 for passenger 31 (type
        // 2), leaving at 1013 (type 3) and missing at 1011 (type 4). All are still unsent.
        assertEquals(3, rows.size());
        assertEquals(2, rows.get(0).getType());
        assertEquals(Integer.valueOf(1011), rows.get(0).getTrip_stop_id());
        assertEquals(Integer.valueOf(31), rows.get(0).getPassenger_id());
        assertEquals(3, rows.get(1).getType());
        assertEquals(Integer.valueOf(1013), rows.get(1).getTrip_stop_id());
        assertEquals(4, rows.get(2).getType());
        assertEquals(Integer.valueOf(1011), rows.get(2).getTrip_stop_id());
        assertFalse(rows.get(2).getSent());
    }

    @Test
    public void theButtonsKeepTheirRules() {
        open("in_progress");
        tap(0, "Pēteris", R.id.btnMissing);
        // Marking a passenger missing strikes the name through.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, struckThrough("Pēteris"));
        tap(0, "Pēteris", R.id.btnCame);
        assertFalse("a missing passenger cannot board", passenger(2002).getBoarded());

        tap(0, "Anna", R.id.btnCame);
        tap(0, "Anna", R.id.btnMissing);
        assertFalse("missing only before boarding", passenger(2001).getMissing());
        tap(2, "Anna", R.id.btnLeft);
        tap(0, "Anna", R.id.btnCame);
        assertTrue("no un-boarding after leaving", passenger(2001).getBoarded());
        // Only the first board, leave and missing taps of this test changed anything; the refused
        // taps wrote no records.
        assertEquals(3, records().size());

        // A second missing tap clears the flag again.
        tap(0, "Pēteris", R.id.btnMissing);
        assertFalse(passenger(2002).getMissing());
        assertEquals("clearing a flag writes no record", 3, records().size());
        assertEquals("no longer struck through", 0, struckThrough("Pēteris"));
    }

    @Test
    public void changesAreRefusedUnlessTheTripIsInProgress() {
        // Any status other than in_progress refuses changes.
        open("approved");
        tap(0, "Anna", R.id.btnCame);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).startsWith("Reiss nav sākts!"));
        assertFalse(passenger(2001).getBoarded());
        assertTrue(records().isEmpty());
        // The dialog's neutral button closes the whole screen.
        click(alert, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNotesButtonShowsThePassengersNotes() {
        open("in_progress");
        // Pēteris has no notes, so his notes button is hidden.
        assertFalse(shown(0, "Pēteris", R.id.btnPassengerNotes));

        tap(0, "Anna", R.id.btnPassengerNotes);

        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog holds a title, Anna's note and a "Labot" button.
        assertEquals("Piezīmes\nRatiņkrēsls\nLabot\n", texts(notes.getWindow().getDecorView()));
    }
}
