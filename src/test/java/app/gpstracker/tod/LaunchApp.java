/*
 * Launches the app's launcher activity under Robolectric against a real server URL taken from the
 * tod.server system property, then waits for the login button to be enabled. It then saves a PNG
 * of the screen to target/screen.png and prints every visible text, plus the latest toast, to
 * standard output.
 */
package app.gpstracker.tod;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against the server given by -Dtod.server:
 * mvn -q test -Dtest=LaunchApp -Dtod.server=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the settings dialog on the login screen writes
        app.getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE).edit()
                .putString("server_url", System.getProperty("tod.server", "http://127.0.0.1:8080")).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Looks the class up by the launcher intent's component name, so it follows whatever the
        // manifest declares.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        // The ping disables the login button until its answer arrives
        View waitFor = activity.findViewById(R.id.btnLogin);
        // Up to 250 rounds of 20 ms real time, about 5 s. The null check lets a launcher without
        // btnLogin pass straight through.
        for (int i = 0; i < 250 && (waitFor != null && !waitFor.isEnabled()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes the draw produce real pixels; the bitmap takes the laid-out
        // size of the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the directory the test run starts in.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(screen);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // A hidden view is skipped along with its whole subtree, unlike find in the test base.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only an empty EditText prints its hint in brackets; other text views print their
            // text even when it is empty.
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
