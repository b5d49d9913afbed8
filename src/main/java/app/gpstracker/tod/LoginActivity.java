/*
 * Runs the login screen, which also switches into a registration form and opens a settings dialog
 * for the server address. All three server calls (ping, signup, login) build their URL from the
 * "server_url" preference, or from defaultServerURL when it is absent. They post or get through
 * one shared OkHttpClient and handle the JSON reply back on the UI thread. Each action disables
 * its button before the request and re-enables it once the reply or failure is handled. A
 * successful login stores the email and API token and opens the trip selection screen.
 */
package app.gpstracker.tod;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

	public static final String EMAIL = "";
	public static final String PASSWORD = "";
	public static final String API_TOKEN = "";
	public static final String SHARED_PREFERENCES = "";
	public static final String defaultServerURL = "https://server.example";
	public Button btnLogin;
	private String serverURL = "";
	/**
	 * One client instance serves every request from this screen, so they share its connection pool
	 * and dispatcher.
	 */
	private final OkHttpClient client = new OkHttpClient();
	private Button btnRegister;
	private TextView txtRegister;
	private TextView txtCancel;
	private TextView txtVersionName;
	private TextView txtSettings;
	private EditText edtName;
	private EditText edtEmail;
	private EditText edtPassword;
	private EditText edtPasswordConfirmation;
	private EditText edtPhone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Views must be bound before pingHttpRequest runs below, because it disables btnLogin
		// straight away and would otherwise hit a null field.
		btnLogin = findViewById(R.id.btnLogin);
		btnRegister = findViewById(R.id.btnRegister);
		txtRegister = findViewById(R.id.txtRegister);
		txtCancel = findViewById(R.id.txtCancel);
		txtVersionName = findViewById(R.id.txtVersionName);
		txtSettings = findViewById(R.id.txtSettings);
		edtName = findViewById(R.id.edtName);
		edtEmail = findViewById(R.id.edtEmail);
		edtPassword = findViewById(R.id.edtPassword);
		edtPasswordConfirmation = findViewById(R.id.edtPasswordConfirmation);
		edtPhone = findViewById(R.id.edtPhone);

		// Restore preferences
		final SharedPreferences sharedPreferences = this.getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
		// getString falls back to "" when a key is missing; after a successful login the
		// "password" key is removed, so the password field then comes back empty.
		edtEmail.setText(sharedPreferences.getString("email", ""));
		edtPassword.setText(sharedPreferences.getString("password", ""));

		try {
			// Shows the installed versionName with a "v" prefix; the lookup of this app's own
			// package is only logged if it fails.
			txtVersionName.setText("v" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("MyTOD", "getPackageManager().getPackageInfo(getPackageName(), 0).versionName:" + e.toString());
		}

		// Make server request
		pingHttpRequest();

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		txtRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches into registration mode by revealing the extra sign-up fields and the
				// cancel link, and swapping the login button for the register button;
				// switchToLoginState reverses exactly these changes.
				clearErrors();
				edtPasswordConfirmation.setVisibility(View.VISIBLE);
				edtPhone.setVisibility(View.VISIBLE);
				edtName.setVisibility(View.VISIBLE);
				txtCancel.setVisibility(View.VISIBLE);
				txtRegister.setVisibility(View.GONE);
				btnLogin.setVisibility(View.GONE);
				btnRegister.setVisibility(View.VISIBLE);
			}
		});
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearErrors();
				switchToLoginState();
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled before sending so repeated taps cannot post duplicate signups; both
				// callback paths turn it back on.
				btnRegister.setEnabled(false);
				registerHttpRequest();
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnLogin.setEnabled(false);
				loginHttpRequest();
			}
		});
		txtSettings.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("RestrictedApi")
			@Override
			public void onClick(View view) {

				// The settings dialog is built in code each time it opens and is prefilled with
				// the saved server URL or the default.
				final SharedPreferences sharedPreferences = getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				LinearLayout layout = new LinearLayout(view.getContext());
				layout.setOrientation(LinearLayout.VERTICAL);
				builder.setTitle("Iestatījumi");
				final EditText txtServerURL = new EditText(view.getContext());
				final CheckBox chkClearData = new CheckBox(view.getContext());
				txtServerURL.setInputType(InputType.TYPE_CLASS_TEXT);
				txtServerURL.setHint("Servera URL");
				txtServerURL.setText(sharedPreferences.getString("server_url", LoginActivity.defaultServerURL));

				layout.addView(txtServerURL);
				chkClearData.setText("Vai dzēst programmas datus?");
				layout.addView(chkClearData);

				// Pads the custom layout by 40 px left, right and bottom; this overload is why the
				// handler suppresses the RestrictedApi lint check.
				builder.setView(layout, 40, 0, 40, 40);
				builder.setPositiveButton("Saglabāt", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						serverURL = txtServerURL.getText().toString();
						// Clearing app data wipes preferences and files for the whole app and
						// takes precedence over the URL check, so an entered URL is not saved in
						// that case.
						if (chkClearData.isChecked()) {
							((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
							finish();

						} else if (HttpUrl.parse(txtServerURL.getText().toString().trim()) == null) {
							// HttpUrl.parse returns null for text that is not a well-formed http
							// or https URL, so nothing is saved and the old server stays in use.
							Toast.makeText(getApplicationContext(), "Nepareizs servera URL", Toast.LENGTH_LONG).show();
						} else {
							//Switch to entered server URL
							SharedPreferences.Editor editor = sharedPreferences.edit();
							// The URL is trimmed before saving, then pinged at once so the version
							// check and dispatcher number come from the new server.
							editor.putString("server_url", txtServerURL.getText().toString().trim());
							editor.apply();
							pingHttpRequest();
						}
					}
				});
				builder.setNegativeButton("Atcelt", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				builder.show();
			}
		});

	}

	public void gotoTaskList() {
		// LoginActivity is not finished here, so Back from the trip screen returns to this screen.
		Intent myIntent = new Intent(this, SelectTripActivity.class);
		startActivity(myIntent);
	}

	public void registerHttpRequest() {

		final SharedPreferences sharedPreferences = this.getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
		// The local serverURL is rebuilt from preferences on every call, so a URL saved in
		// settings takes effect on the next request.
		String serverURL = sharedPreferences.getString("server_url", defaultServerURL) + "/api/auth/signup";

		clearErrors();

		// Every field is trimmed before sending, including both password fields.
		RequestBody formBody = new FormBody.Builder()
				.add("name", edtName.getText().toString().trim())
				.add("email", edtEmail.getText().toString().trim())
				.add("password", edtPassword.getText().toString().trim())
				.add("password_confirmation", edtPasswordConfirmation.getText().toString().trim())
				.add("phone", edtPhone.getText().toString().trim())
				.build();
		// The Accept header asks the server to answer in JSON, which the response handler parses.
		Request request = new Request.Builder()
				.url(serverURL)
				.post(formBody)
				.header("Accept", "application/json")
				.build();

		// enqueue runs the call off the main thread; both callbacks arrive on a background thread,
		// so every view change is posted through runOnUiThread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Only logged; the user sees no message on a connection failure here, only the
				// register button coming back.
				Log.d("MyTOD", e.toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnRegister.setEnabled(true);
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// The body is read to a string here, on the network thread, because string() does
				// blocking I/O and can be consumed only once.
				final String responseString = response.body().string();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject serverResponse = new JSONObject(responseString);
							// A reply without a "success" key shows nothing and only re-enables
							// the button.
							if (serverResponse.has("success")) {
								if (serverResponse.getBoolean("success")) { // success == TRUE

									Toast.makeText(getApplicationContext(), "Reģistrācija veiksmīga", Toast.LENGTH_LONG).show();
									switchToLoginState();
								} else { // success == FALSE
									// Expects "errors" to map each field name to an array of
									// messages; only the first message per field is shown, and
									// only the name, email, password and phone keys are read.
									JSONObject errors = serverResponse.getJSONObject("errors");

									if (errors.has("name")) {
										edtName.setError(errors.getJSONArray("name").getString(0));
									}
									if (errors.has("email")) {
										edtEmail.setError(errors.getJSONArray("email").getString(0));
									}
									if (errors.has("password")) {
										edtPassword.setError(errors.getJSONArray("password").getString(0));
									}
									if (errors.has("phone")) {
										edtPhone.setError(errors.getJSONArray("phone").getString(0));
									}
									Toast.makeText(getApplicationContext(), "Reģistrācijas kļūda", Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							// Catches a body that is not JSON, and also a failed reply that lacks
							// a proper "errors" object.
							Log.d("MyTOD", e.toString());
							Toast.makeText(getApplicationContext(), "Reģistrācijas kļūda", Toast.LENGTH_LONG).show();
						}
						btnRegister.setEnabled(true);
					}
				});
			}
		});
	}

	public void loginHttpRequest() {
		final SharedPreferences sharedPreferences = this.getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
		String serverURL = sharedPreferences.getString("server_url", defaultServerURL) + "/api/auth/login";

		clearErrors();

		RequestBody formBody = new FormBody.Builder()
				.add("email", edtEmail.getText().toString().trim())
				.add("password", edtPassword.getText().toString().trim())
				.build();
		final Request request = new Request.Builder()
				.url(serverURL)
				.post(formBody)
				.header("Accept", "application/json")
				.build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Savienojuma kļūda", Toast.LENGTH_LONG).show();
						btnLogin.setEnabled(true);
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// Read on the callback thread for the same reason as in registerHttpRequest.
				final String responseString = response.body().string();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject serverResponse = new JSONObject(responseString);
							if (serverResponse.has("success")) {
								if (serverResponse.getBoolean("success")) { // success == TRUE
									// Edits are staged and only written by apply(); if "api_token"
									// is missing, getString throws first, so the staged email is
									// never saved and the JSON error toast appears instead.
									final SharedPreferences sharedPreferences = getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("email", edtEmail.getText().toString().trim());
									editor.remove("password");
									editor.putString("api_token", serverResponse.getString("api_token"));
									editor.apply();
									// Navigation happens only after the token is stored, so the
									// next screen can read "api_token" from the same preferences
									// file.
									gotoTaskList();
								} else { // success == FALSE
									// optString yields an empty string when "errors" is absent,
									// which skips the per-field messages; a present but non-object
									// value makes getJSONObject throw into the catch.
									if (!serverResponse.optString("errors").isEmpty()) {
										JSONObject errors = serverResponse.getJSONObject("errors");
										if (errors.has("email")) {
											edtEmail.setError(errors.getJSONArray("email").getString(0));
										}
										if (errors.has("password")) {
											edtPassword.setError(errors.getJSONArray("password").getString(0));
										}
									}
									// optString also returns an empty string for a missing
									// "error", which selects the generic authentication message.
									String error = serverResponse.optString("error");
									if (error == null || error == "" || error.isEmpty()) {
										error = "Autentifikācijas kļūda";
									}
									Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "Servera kļūda (auth/login): netika saņemts success", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Log.d("MyTOD", e.toString());
							// Most often reached when the configured server URL points at
							// something that does not answer with JSON.
							Toast.makeText(getApplicationContext(), "Servera kļūda (auth/login): saņemtā atbilde nav JSON. Jāpārbauda servera adrese.", Toast.LENGTH_LONG).show();
						}
						// Runs after every handled reply, successful or not; on success the button
						// is re-enabled even though the next screen has already been started.
						btnLogin.setEnabled(true);
					}
				});
			}
		});
	}

	/**
	 * This function makes server request "ping", in order to check the required app version and to receive
	 * dispatcher's phone number
	 */
	public void pingHttpRequest() {
		// Called from onCreate and after each saved settings change; reads the base URL fresh each
		// time.
		final SharedPreferences sharedPreferences = this.getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
		String serverURL = sharedPreferences.getString("server_url", defaultServerURL) + "/api/ping";

		// Login stays disabled until the ping reply or failure is handled, so the version check
		// runs before the user can sign in.
		btnLogin.setEnabled(false);
		final Request request = new Request.Builder()
				.url(serverURL)
				.get()
				.header("Accept", "application/json")
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Savienojuma kļūda", Toast.LENGTH_LONG).show();
						btnLogin.setEnabled(true);
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// The body is read off the main thread before switching to the UI thread.
				final String responseString = response.body().string();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject serverResponse = new JSONObject(responseString);
							Log.d("MyTOD", "response:" + responseString);
							if (serverResponse.has("success")) {
								if (serverResponse.getBoolean("success")) { // success == TRUE
									final SharedPreferences sharedPreferences = getSharedPreferences("tod_shared_preferences", Context.MODE_PRIVATE);
									// Compares the server's required version with the installed
									// versionName as plain strings; any difference, older or
									// newer, opens the update dialog with the server's download
									// URL in the message.
									if (!serverResponse.getString("android_app_version").equals(getPackageManager().getPackageInfo(getPackageName(), 0).versionName)) {
										updateAlertDialog("Atjauninājums", "Neatbilstoša lietotnes versija (esošā: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + ", nepieciešama: " + serverResponse.getString("android_app_version") + "). Lejupielādējiet jaunāko versiju šeit:" + serverResponse.getString("android_app_download_url"));
									}
									// optString with a null fallback returns null only when the
									// key is absent, so a stored dispatcher number is kept when
									// the server omits it.
									if (serverResponse.optString("dispatcher_number", null) != null) {
										SharedPreferences.Editor editor = sharedPreferences.edit();
										editor.putString("dispatcher_number", serverResponse.getString("dispatcher_number"));
										editor.apply();
									}
								} else { // success == FALSE
									// getString throws if "error" is missing, which lands in the
									// JSON catch and its format-error toast.
									String error = serverResponse.getString("error");
									Toast.makeText(getApplicationContext(), "Servera atbildē kļūda:" + error, Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "Servera ping kļūda: netika saņemts success statuss", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Log.d("MyTOD", e.toString());
							Toast.makeText(getApplicationContext(), "Servera ping kļūda: saņemtā atbilde nav atbilstošā formāta JSON formātā. Jāpārbauda servera adrese.", Toast.LENGTH_LONG).show();
						} catch (PackageManager.NameNotFoundException e) {
							// Raised only by the installed-package lookup during the version
							// comparison; it is logged and the button is still re-enabled below.
							Log.d("MyTOD", "pingHttpRequest().getPackageManager().getPackageInfo(getPackageName(), 0).versionName:" + e.toString());
						}
						btnLogin.setEnabled(true);
					}
				});
			}
		});
	}

	// clear all errors input fields
	private void clearErrors() {
		// Resets the error markers that the signup and login handlers set with setError, so
		// messages from an earlier attempt do not linger.
		edtName.setError(null);
		edtEmail.setError(null);
		edtPassword.setError(null);
		edtPhone.setError(null);
	}

	// switch to Login state
	private void switchToLoginState() {
		// Hides the registration-only fields and the cancel link and shows the login controls
		// again; used after cancel and after a successful signup.
		edtPasswordConfirmation.setVisibility(View.GONE);
		edtPhone.setVisibility(View.GONE);
		edtName.setVisibility(View.GONE);
		txtCancel.setVisibility(View.GONE);
		txtRegister.setVisibility(View.VISIBLE);
		btnLogin.setVisibility(View.VISIBLE);
		btnRegister.setVisibility(View.GONE);
	}

	/**
	 * This method creates an alert dialog with a given title and message
	 */
	void updateAlertDialog(String Title, String messageString) {
		// A plain TextView is used as the dialog body instead of setMessage, so the message can
		// carry clickable links.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		TextView message = new TextView(this);
		final SpannableString s =
				new SpannableString(messageString); // msg should have url to enable linkify
		// Linkify turns any web URLs in the text into link spans; text without a URL is shown
		// unlinked.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		message.setText(s);
		// Without LinkMovementMethod the link spans would be styled but would not respond to taps.
		message.setMovementMethod(LinkMovementMethod.getInstance());
		message.setPadding(26, 26, 26, 26);

		// Setting Dialog Title
		alertDialog.setTitle(Title);
		// Setting Dialog Message
		alertDialog.setView(message, 40, 0, 40, 40);
		alertDialog.show();
	}
}
