/*
 * Robolectric tests of the login screen against the MockWebServer from the test base. Each test
 * starts the launcher activity with a queued ping reply and waits for the ping request and for the
 * login button to come back enabled. It then types into fields, clicks, queues replies and checks
 * requests, stored preferences, field errors, toasts, dialogs and the next started activity. The
 * tests cover the ping and update check, login, registration, and the settings dialog for the
 * server URL and for clearing data.
 */
package app.gpstracker.tod;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {
    /**
     * Its version 1.0 matches the version name the app shows, so no update dialog opens; the
     * dispatcher number is what the ping stores.
     */
    private static final String PING = "{\"success\":true,\"android_app_version\":\"1.0\",\"android_app_download_url\":\"https://example.com/tod.apk\",\"dispatcher_number\":\"+37120000000\"}";

    private LoginActivity activity;

    /** Starts the launcher activity the manifest names and lets the ping answer arrive. */
    private LoginActivity open(String pingReply) throws Exception {
        // Queued before launch because the activity pings as it starts.
        reply(pingReply);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("/api/ping", request().getPath());
        // The button stays disabled until the ping answer has been handled on the main looper.
        idleUntil(() -> view(R.id.btnLogin).isEnabled());
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private CharSequence error(int id) {
        return ((EditText) view(id)).getError();
    }

    @Test
    public void startRestoresTheLoginAndPings() throws Exception {
        // Stored email and password are put back into the fields. With matching versions, neither
        // a dialog nor a toast appears.
        prefs().edit().putString("email", "a@b.lv").putString("password", "secret").commit();
        open(PING);

        assertEquals(View.VISIBLE, view(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, view(R.id.btnRegister).getVisibility());
        assertEquals("a@b.lv", ((EditText) view(R.id.edtEmail)).getText().toString());
        assertEquals("secret", ((EditText) view(R.id.edtPassword)).getText().toString());
        assertEquals("v1.0", ((TextView) view(R.id.txtVersionName)).getText().toString());
        assertEquals("+37120000000", prefs().getString("dispatcher_number", null));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anotherAppVersionOpensTheUpdateDialogWithTheLink() throws Exception {
        // Only the version differs, so the dialog shows the link and the required 1.1, while the
        // dispatcher number is still saved.
        open(PING.replace("\"1.0\"", "\"1.1\""));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = texts(dialog.getWindow().getDecorView());
        assertTrue(message.contains("https://example.com/tod.apk"));
        assertTrue(message.contains("nepieciešama: 1.1"));
        assertEquals("+37120000000", prefs().getString("dispatcher_number", null));
    }

    @Test
    public void pingFailuresGiveAToast() throws Exception {
        // A body that is not JSON gives the ping error toast but still re-enables login, which
        // open waits for.
        open("<html>proxy</html>");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Servera ping kļūda"));

        // A second ping with the server gone fails to connect and must also leave the login button
        // enabled.
        server.shutdown();
        activity.pingHttpRequest();
        idleUntil(() -> "Savienojuma kļūda".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(R.id.btnLogin).isEnabled());
    }

    @Test
    public void loginStoresTheTokenAndOpensTheTripList() throws Exception {
        open(PING);
        // Spaces around the email are trimmed before the form is sent, and the body is
        // form-encoded, so @ arrives as %40.
        type(R.id.edtEmail, " driver@tod.lv ");
        type(R.id.edtPassword, "pass");
        reply("{\"success\":true,\"api_token\":\"new-token\"}");

        view(R.id.btnLogin).performClick();

        RecordedRequest login = request();
        assertEquals("POST", login.getMethod());
        assertEquals("/api/auth/login", login.getPath());
        assertEquals("email=driver%40tod.lv&password=pass", login.getBody().readUtf8());
        idleUntil(() -> "new-token".equals(prefs().getString("api_token", null)));
        assertEquals("driver@tod.lv", prefs().getString("email", null));
        // Only the trimmed email is kept after login, and the token from the reply replaces the
        // one set by the base.
        assertNull("the password is not kept", prefs().getString("password", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectTripActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginFailuresShowFieldErrorsAndMessages() throws Exception {
        open(PING);
        // The first message of each field's array lands on that field, and the top-level error
        // becomes the toast.
        reply("{\"success\":false,\"errors\":{\"email\":[\"E-pasts ir obligāts\"],\"password\":[\"Parole ir obligāta\"]},\"error\":\"Nepareizi dati\"}");
        view(R.id.btnLogin).performClick();
        request();
        idleUntil(() -> error(R.id.edtEmail) != null);
        assertEquals("E-pasts ir obligāts", error(R.id.edtEmail).toString());
        assertEquals("Parole ir obligāta", error(R.id.edtPassword).toString());
        assertEquals("Nepareizi dati", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.btnLogin).isEnabled());

        // With errors and error both empty strings, the generic failure toast shows and the
        // earlier field errors are cleared.
        reply("{\"success\":false,\"errors\":\"\",\"error\":\"\"}");
        view(R.id.btnLogin).performClick();
        request();
        idleUntil(() -> "Autentifikācijas kļūda".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(error(R.id.edtEmail));

        // A plain-text reply gives the not-JSON toast; none of the three failures starts another
        // activity.
        reply("Not Found");
        view(R.id.btnLogin).performClick();
        request();
        idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("nav JSON"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerSwitchesTheFormSignsUpAndReturns() throws Exception {
        open(PING);
        // The register link shows the name, phone and confirmation fields and hides the login
        // button.
        view(R.id.txtRegister).performClick();
        assertEquals(View.VISIBLE, view(R.id.edtName).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.edtPhone).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.edtPasswordConfirmation).getVisibility());
        assertEquals(View.GONE, view(R.id.btnLogin).getVisibility());
        type(R.id.edtName, "Jānis");
        type(R.id.edtEmail, "j@tod.lv");
        type(R.id.edtPassword, "p1");
        type(R.id.edtPasswordConfirmation, "p1");
        type(R.id.edtPhone, "29123456");
        reply("{\"success\":true}");

        view(R.id.btnRegister).performClick();

        RecordedRequest signup = request();
        assertEquals("/api/auth/signup", signup.getPath());
        // Fields go in this fixed order; Ā is sent as its UTF-8 bytes, C4 81, percent-encoded.
        assertEquals("name=J%C4%81nis&email=j%40tod.lv&password=p1&password_confirmation=p1&phone=29123456",
                signup.getBody().readUtf8());
        // A successful sign-up returns the form to login mode with a success toast.
        idleUntil(() -> view(R.id.btnLogin).getVisibility() == View.VISIBLE);
        assertEquals("Reģistrācija veiksmīga", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.btnRegister).getVisibility());
        assertEquals(View.GONE, view(R.id.edtName).getVisibility());
    }

    @Test
    public void registrationErrorsLandOnTheirFieldsAndCancelReturns() throws Exception {
        open(PING);
        view(R.id.txtRegister).performClick();
        // Each of the four field keys maps to its own EditText error, and since the reply gives no
        // error text, the toast is the registration error one.
        reply("{\"success\":false,\"errors\":{\"name\":[\"n\"],\"email\":[\"e\"],\"password\":[\"p\"],\"phone\":[\"t\"]}}");
        view(R.id.btnRegister).performClick();
        request();
        idleUntil(() -> view(R.id.btnRegister).isEnabled());
        assertEquals("n", error(R.id.edtName).toString());
        assertEquals("e", error(R.id.edtEmail).toString());
        assertEquals("p", error(R.id.edtPassword).toString());
        assertEquals("t", error(R.id.edtPhone).toString());
        assertEquals("Reģistrācijas kļūda", ShadowToast.getTextOfLatestToast());

        // Cancel clears the errors and restores the login form.
        view(R.id.txtCancel).performClick();
        assertNull(error(R.id.edtName));
        assertEquals(View.VISIBLE, view(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, view(R.id.edtPasswordConfirmation).getVisibility());
    }

    @Test
    public void registerButtonComesBackWhenTheServerIsDown() throws Exception {
        open(PING);
        view(R.id.txtRegister).performClick();
        server.shutdown();

        // The button is disabled as soon as the request is made and re-enabled after the
        // connection fails.
        view(R.id.btnRegister).performClick();

        assertFalse(view(R.id.btnRegister).isEnabled());
        idleUntil(() -> view(R.id.btnRegister).isEnabled());
    }

    private AlertDialog openSettings() {
        view(R.id.txtSettings).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsStoreTheTrimmedUrlAndPingIt() throws Exception {
        open(PING);
        String oldUrl = prefs().getString("server_url", null);
        AlertDialog dialog = openSettings();
        // A URL without a scheme is refused with a toast, and the stored URL is left as it was.
        find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("server.example");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Nepareizs servera URL", ShadowToast.getTextOfLatestToast());
        assertEquals(oldUrl, prefs().getString("server_url", null));

        dialog = openSettings();
        EditText url = find(dialog.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals(oldUrl, url.getText().toString());
        String newUrl = server.url("/v2").toString();
        // The spaces are trimmed and the /v2 path is kept, so the next ping goes to /v2/api/ping.
        url.setText("  " + newUrl + "  ");
        reply(PING);

        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(newUrl, prefs().getString("server_url", null));
        assertEquals("/v2/api/ping", request().getPath());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsClearDataAndClose() throws Exception {
        open(PING);
        AlertDialog dialog = openSettings();
        // Checking the first box and confirming clears the app's data and finishes the activity,
        // with no request beyond the opening ping.
        find(dialog.getWindow().getDecorView(), CheckBox.class).get(0).setChecked(true);

        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertTrue(shadowOf(activity.getSystemService(android.app.ActivityManager.class)).isApplicationUserDataCleared());
        assertTrue(activity.isFinishing());
        assertEquals(1, server.getRequestCount());
    }
}
