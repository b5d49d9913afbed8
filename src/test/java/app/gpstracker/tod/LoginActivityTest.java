package app.gpstracker.tod;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void launcherOpensOnTheLoginForm() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        reply("{\"success\":true,\"android_app_version\":\"1.0\",\"dispatcher_number\":\"+37120000000\"}");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edtEmail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnRegister).getVisibility());
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.txtVersionName)).getText().toString());
    }
}
