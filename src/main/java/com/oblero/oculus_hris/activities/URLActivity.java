/*
 * Lets the user enter the server base URL and stores it in the logged-in preferences. It then
 * resets the shared API client so it is built again, and restarts the app at the registration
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

import androidx.appcompat.app.AppCompatActivity;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.network.ApiClient;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class URLActivity extends AppCompatActivity {

    EditText urlET;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        urlET = findViewById(R.id.edittext_url);
        // The field starts filled with the default base URL, so it only needs editing when the
        // server is different.
        urlET.setText("http://10.27.4.132:82/");
    }

    public void saveURL(View v) {

        SharedPreferences loggedInPref = getApplicationContext().getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loggedInPref.edit();

        // the entered URL is stored under the default base URL as key
        editor.putString("http://10.27.4.132:82/", urlET.getText().toString());
        editor.apply();
        // the shared client keeps the address it was built with
        ApiClient.resetApiClient();

        Intent intent = new Intent(this, RegistrationActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so
        // pressing back on registration cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens a fixed page in whichever app handles ACTION_VIEW.
        i.setData(Uri.parse("http://www.hrvendor.example/"));
        startActivity(i);
    }
}
