/*
 * Signs in the employee whose id was stored at registration, using the password typed on screen.
 * onCreate reads that id once into employeeId. signIn checks the password, makes sure an
 * encryption token is stored, rebuilds the shared API client and posts the credentials. A reply
 * whose message is "Success" stores the returned auth token, the id and a logged-in flag in the
 * logged-in preferences. It then resets the client again and opens MainActivity in place of this
 * screen.
 */
package com.oblero.oculus_hris.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.Login;
import com.oblero.oculus_hris.model.LoginResult;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the registered employee in with a password.
 */
public class LoginActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private EditText passwordEditText;
    private String employeeId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Signing in...")
                .setCancelable(false)
                .build();

        // This is an empty string when no registration is stored, and signIn would then send an
        // empty id.
        employeeId = getSharedPreferences(AppGlobals.EMPLOYEE_REGISTRATION_PREF, MODE_PRIVATE).getString(AppGlobals.EMPLOYEE_ID, "");
        ((TextView) findViewById(R.id.login_employee_id_text)).setText(employeeId);
        passwordEditText = findViewById(R.id.login_password_edit_text);
    }

    public void signIn(View v) {
        String password = passwordEditText.getText().toString();
        // Only an exactly empty password is refused. Spaces are sent as typed, with no trimming.
        if (password.equals("")) {
            Util.showToast(this, "Please enter your password", false);
            return;
        }
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        final SharedPreferences preferences = getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, MODE_PRIVATE);
        // The encryption token is written only while it is missing, so later sign-ins keep the
        // first value generated.
        if (preferences.getString(AppGlobals.ENCRYPTION_TOKEN, "").equals("")) {
            preferences.edit().putString(AppGlobals.ENCRYPTION_TOKEN, Util.encrypt(Util.getAlgorithm(), this)).apply();
        }

        progressDialog.show();
        // The reset makes getClient use the stored auth token, which is empty on a first sign-in.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), preferences.getString(AppGlobals.AUTH_TOKEN, ""), Util.getIMEI(this))
                .create(EmployeeApi.class)
                .signIn(new Login(employeeId, password), Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<LoginResult>() {
                    @Override
                    public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // There are three outcomes: an HTTP failure or null body, a reply message
                        // other than "Success" (shown as is), or success.
                        if (!response.isSuccessful() || response.body() == null) {
                            Util.showToast(LoginActivity.this, "Something went wrong. Please try again.", true);
                        } else if (!"Success".equals(response.body().getMessage())) {
                            Util.showToast(LoginActivity.this, response.body().getMessage(), true);
                        } else {
                            // The token, id and flag go through one editor. apply writes the file
                            // in the background, but the in-memory preferences hold the new values
                            // at once, so the next screen can read them.
                            preferences.edit()
                                    .putString(AppGlobals.AUTH_TOKEN, response.body().getToken())
                                    .putString(AppGlobals.EMPLOYEE_ID, employeeId)
                                    .putBoolean(AppGlobals.IS_LOGGED_IN, true)
                                    .apply();
                            // the shared client keeps the token it was first built with
                            ApiClient.resetApiClient();
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // finish removes the login screen from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResult> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // Transport failures show the failed_network_call string rather than the
                        // throwable's message.
                        Util.showToast(LoginActivity.this, getResources().getString(R.string.failed_network_call), true);
                    }
                });
    }

    /**
     * Opens the URL from the empress_url string resource with an ACTION_VIEW intent.
     */
    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }
}
