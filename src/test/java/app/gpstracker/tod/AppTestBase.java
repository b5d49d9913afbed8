package app.gpstracker.tod;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        prefs().edit().putString("server_url", server.url("/").toString().replaceAll("/$", ""))
                .putString("api_token", "token-1").commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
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

    /** Runs the main looper until the condition holds, as OkHttp answers on its own thread. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the screen did not change in time", condition.getAsBoolean());
    }
}
