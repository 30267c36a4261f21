/*
 * Routes to the first real screen and finishes without setting a layout. The logged-in flag wins;
 * otherwise a stored employee ID sends the user to sign-in, and anything else goes to
 * registration.
 */
package com.oblero.oculus_hris.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.oblero.oculus_hris.utils.AppGlobals;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The launcher: signed in goes home, a registered phone goes to sign-in, else to registration.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class<?> next;
        // The order matters: a signed-in user goes home even though the registration ID is also
        // set.
        if (getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, MODE_PRIVATE).getBoolean(AppGlobals.IS_LOGGED_IN, false)) {
            next = MainActivity.class;
        } else if (!getSharedPreferences(AppGlobals.EMPLOYEE_REGISTRATION_PREF, MODE_PRIVATE).getString(AppGlobals.EMPLOYEE_ID, "").equals("")) {
            next = LoginActivity.class;
        } else {
            next = RegistrationActivity.class;
        }
        startActivity(new Intent(this, next));
        // Finished so that Back never returns to this routing screen.
        finish();
    }
}
