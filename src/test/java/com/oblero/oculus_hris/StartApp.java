/*
 * Walks the app from the splash screen to the signed-in Home screen against a local HrisServer and
 * prints each screen's texts along the way. Each screen is taken from the one before it with
 * ServerTestBase.next, so the steps must run in this order: the address screen gets the server's
 * base URL, then registration is done with the employee id, then sign-in with the password. The
 * port, employee id and password come from the system properties hris.port, hris.employee and
 * hris.password, which default to 8082, E1001 and secret1001. The finally block stops the server
 * whether the walk ends normally, returns early or throws.
 */
package com.oblero.oculus_hris;

import static com.oblero.oculus_hris.ServerTestBase.clickText;
import static com.oblero.oculus_hris.ServerTestBase.idleUntil;
import static com.oblero.oculus_hris.ServerTestBase.next;
import static com.oblero.oculus_hris.ServerTestBase.texts;

import android.app.Activity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.oblero.hrisstub.HrisServer;
import com.oblero.oculus_hris.activities.LoginActivity;
import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.RegistrationActivity;
import com.oblero.oculus_hris.activities.SplashScreenActivity;
import com.oblero.oculus_hris.activities.URLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the HR server stand-in on a loopback port, launches the launcher
 * under Robolectric, walks through server address, registration and sign-in as a user would, and
 * prints what each screen shows. Not part of the test suite (surefire runs *Test classes only).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Prints a header line with the screen's class name, then the texts that ServerTestBase.texts
     * collects from the activity's content view.
     */
    private static void show(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(texts(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void start() throws Exception {
        HrisServer server = HrisServer.start(Integer.getInteger("hris.port", 8082));
        System.out.println("HR server stand-in: " + server.baseUrl());
        try {
            // setup() takes the splash screen through create, start and resume, so the screen it
            // launches is ready for next to pick up.
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            RegistrationActivity registration = next(splash, RegistrationActivity.class);
            show(registration);
            registration.findViewById(R.id.registration_server_address).performClick();
            URLActivity url = next(registration, URLActivity.class);
            ((EditText) url.findViewById(R.id.edittext_url)).setText(server.baseUrl());
            show(url);
            clickText(url.findViewById(android.R.id.content), "Save");
            registration = next(url, RegistrationActivity.class);
            ((EditText) registration.findViewById(R.id.registration_employee_id_edit_text))
                    .setText(System.getProperty("hris.employee", "E1001"));
            registration.findViewById(R.id.registration_button).performClick();
            LoginActivity login = next(registration, LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_password_edit_text))
                    .setText(System.getProperty("hris.password", "secret1001"));
            show(login);
            login.findViewById(R.id.login_button).performClick();
            // A finishing LoginActivity counts as a successful sign-in. If it has not finished
            // within 10 000 ms, the walk prints a notice and returns, and the finally block still
            // stops the server.
            if (!idleUntil(login::isFinishing, 10_000)) {
                System.out.println("Sign-in did not go through.");
                return;
            }
            MainActivity main = next(login, MainActivity.class);
            NavigationView nav = main.findViewById(R.id.nav_view);
            TextView name = nav.getHeaderView(0).findViewById(R.id.nav_user_profile_name);
            // The result is ignored: if the drawer header name is still empty after 10 000 ms, the
            // walk goes on and prints it empty.
            idleUntil(() -> name.length() > 0, 10_000);
            // A condition that never holds makes this a plain wait of the whole 1 000 ms before
            // printing.
            idleUntil(() -> false, 1_000);
            show(main);
            System.out.println("--- drawer ---");
            System.out.print(texts(nav.getHeaderView(0)));
            Menu menu = nav.getMenu();
            for (int i = 0; i < menu.size(); i++) System.out.println(menu.getItem(i).getTitle());
        } finally {
            server.stop();
        }
    }
}
