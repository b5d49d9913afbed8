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
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An exception left uncaught on any thread, such as OkHttp's, ends the app on a device
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        server = new MockWebServer();
        server.start();
        prefs().edit().putString("server_url", server.url("/").toString().replaceAll("/$", ""))
                .putString("api_token", "token-1").commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        Thread.sleep(50);
        assertTrue("crashed: " + crashes, crashes.isEmpty());
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
    }

    protected TodDatabase db() {
        return Room.databaseBuilder(app, TodDatabase.class, "toddb").allowMainThreadQueries().build();
    }

    protected void reply(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    protected RecordedRequest request() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    protected static void click(android.support.v7.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as OkHttp answers on its own thread. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 250 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            done = condition.getAsBoolean();
        }
        assertTrue("the screen did not change in time", done);
    }

    /** The shown views of a type under root, in layout order. */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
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
}
