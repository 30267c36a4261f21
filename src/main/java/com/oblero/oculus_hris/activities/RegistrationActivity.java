/*
 * Collects the employee ID that this phone belongs to, refuses a blank entry, saves the ID to
 * private shared preferences and moves on to sign-in. Its other two buttons open the server
 * address screen or the address held in the empress_url resource.
 */
package com.oblero.oculus_hris.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Registers the employee ID this phone belongs to.
 */
public class RegistrationActivity extends AppCompatActivity {

    private EditText employeeIdEditText;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this screen pass through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        employeeIdEditText = findViewById(R.id.registration_employee_id_edit_text);
    }

    public void register(View v) {
        // The text is trimmed first, so an entry made only of spaces counts as blank and is
        // refused below.
        String employeeId = employeeIdEditText.getText().toString().trim();
        if (employeeId.equals("")) {
            Util.showToast(this, "Please enter your employee ID", false);
            return;
        }
        // Stored under EMPLOYEE_ID in the registration preferences, which is the same place the
        // splash screen reads to skip this screen next time; apply writes asynchronously.
        getSharedPreferences(AppGlobals.EMPLOYEE_REGISTRATION_PREF, MODE_PRIVATE).edit()
                .putString(AppGlobals.EMPLOYEE_ID, employeeId).apply();
        startActivity(new Intent(this, LoginActivity.class));
        // Finished so that pressing Back from sign-in does not return here.
        finish();
    }

    public void openServerAddress(View v) {
        startActivity(new Intent(this, URLActivity.class));
    }

    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }
}
