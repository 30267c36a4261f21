/*
 * Checks the start-up path and the home screen under Robolectric against the test server. It
 * covers splash to registration to login, and going straight home on a later start. It also covers
 * a server address typed on the URL screen, then the home tiles, badges and drawer, exiting with a
 * double back, and home without a network. register and signIn chain the screens through next, and
 * sign-in waits up to 10 seconds for the login screen to finish.
 */
package com.oblero.oculus_hris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.oblero.oculus_hris.activities.LoginActivity;
import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.MyTaskActivity;
import com.oblero.oculus_hris.activities.RegistrationActivity;
import com.oblero.oculus_hris.activities.SplashScreenActivity;
import com.oblero.oculus_hris.activities.URLActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApplicationActivity;
import com.oblero.oculus_hris.utils.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest extends ServerTestBase {

    private SharedPreferences loggedIn() {
        return app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);
    }

    private LoginActivity register(RegistrationActivity registration, String employeeId) {
        ((EditText) registration.findViewById(R.id.registration_employee_id_edit_text)).setText(employeeId);
        registration.findViewById(R.id.registration_button).performClick();
        // Typing an id and pressing register must start LoginActivity.
        return next(registration, LoginActivity.class);
    }

    private MainActivity signIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // A successful login finishes the screen; waiting for that covers the network round trip
        // before next looks for MainActivity.
        assertTrue(idleUntil(login::isFinishing, 10_000));
        return next(login, MainActivity.class);
    }

    @Test
    public void launcherRegistersSignsInAndRefusesAWrongPassword() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // With no login saved, the splash screen starts registration.
        LoginActivity login = register(next(splash, RegistrationActivity.class), "E1003");
        // The login screen shows the id entered during registration.
        assertEquals("E1003", ((TextView) login.findViewById(R.id.login_employee_id_text)).getText().toString());

        // An empty password is refused with a toast before any request is made.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // The wrong password goes to the server; the toast arrives later, the screen stays open
        // and the logged-in flag stays false.
        assertTrue(idleUntil(() -> "Invalid employee ID or password".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(login.isFinishing());
        assertFalse(loggedIn().getBoolean(AppGlobals.IS_LOGGED_IN, false));

        signIn(login, "secret1003");
        assertTrue(loggedIn().getBoolean(AppGlobals.IS_LOGGED_IN, false));
        assertEquals("E1003", loggedIn().getString(AppGlobals.EMPLOYEE_ID, ""));
        // A successful login stores the flag, the id and a non-empty token.
        assertFalse(loggedIn().getString(AppGlobals.AUTH_TOKEN, "").isEmpty());

        // the next start goes straight home
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverAddressFromUrlScreenCarriesEveryRequest() {
        // Clears the base URL that startServer wrote, so requests can reach the server only
        // through the address typed on the URL screen.
        loggedIn().edit().clear().commit();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.registration_server_address).performClick();
        URLActivity url = next(registration, URLActivity.class);
        ((EditText) url.findViewById(R.id.edittext_url)).setText(server.baseUrl());
        // The Save button is found by its label.
        clickText(url.findViewById(android.R.id.content), "Save");
        assertEquals(server.baseUrl(), loggedIn().getString(AppGlobals.BASE_URL, ""));

        // Registration and login go through the saved address, and the drawer name loading for
        // E1002 shows that a later request used it as well.
        MainActivity main = signIn(register(next(url, RegistrationActivity.class), "E1002"), "secret1002");
        TextView name = main.findViewById(R.id.nav_view).findViewById(R.id.nav_user_profile_name);
        assertTrue(idleUntil(() -> "Tanvir Hasan".contentEquals(name.getText()), 10_000));
    }

    @Test
    public void homeShowsTilesBadgesDrawerAndOpensScreens() {
        signedIn("E1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        RecyclerView tiles = main.findViewById(R.id.homeRecyclerView);
        TextView greeting = nav.getHeaderView(0).findViewById(R.id.nav_grettings);
        TextView name = nav.getHeaderView(0).findViewById(R.id.nav_user_profile_name);
        // Waits until the profile name, the greeting, a saved profile image and a task badge of 4
        // have all arrived.
        assertTrue(idleUntil(() -> "Amina Rahman".contentEquals(name.getText()) && greeting.length() > 0
                && !loggedIn().getString(AppGlobals.EMPLOYEE_PROFILE_IMAGE, "").isEmpty()
                && loggedIn().getInt(AppGlobals.BADGE_TASK, 0) == 4, 10_000));
        assertEquals("E1001", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_user_profile_id)).getText().toString());
        assertEquals(2, loggedIn().getInt(AppGlobals.BADGE_SURVEY, 0));

        // The home grid has 11 tiles.
        assertEquals(11, tiles.getAdapter().getItemCount());
        // Laid out so that view holders exist for the tile lookup below.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder myTask = tiles.findViewHolderForAdapterPosition(1);
        assertEquals("My Task", ((TextView) myTask.itemView.findViewById(R.id.menu_title_text)).getText().toString());
        // The My Task tile shows the same task badge count that was stored.
        assertEquals("4", ((TextView) myTask.itemView.findViewById(R.id.menu_badge_count_text)).getText().toString());
        myTask.itemView.performClick();
        assertEquals(MyTaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the menu can be used at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(11, nav.getMenu().size());
        // Each of the 11 drawer items has an icon.
        for (int i = 0; i < 11; i++) assertNotNull(nav.getMenu().getItem(i).getIcon());
        MenuItem leave = nav.getMenu().getItem(4);
        assertEquals("Leave Application", leave.getTitle().toString());
        nav.getMenu().performIdentifierAction(leave.getItemId(), 0);
        // Runs main-looper work due within 300 ms, so work the click posted with a delay has run
        // before the check.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(LeaveApplicationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        drawer.closeDrawer(GravityCompat.START, false);
        // The first back shows a toast and keeps the screen open; the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeWithoutNetworkWarnsAndTakesALaterBadgeCount() {
        signedIn("E1001");
        // With no active network info, the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The warning dialog is found by its message text among all shown dialogs.
        assertTrue(ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(android.R.id.message))
                .anyMatch(m -> m != null && "No internet connection. Please enable internet and try again.".contentEquals(m.getText())));
        // the badge count asked for on resume answers once the network is back: no menu to badge yet
        assertTrue(idleUntil(() -> loggedIn().getInt(AppGlobals.BADGE_TASK, 0) == 4, 10_000));
        // Runs whatever is still queued on the main looper before the test ends and the server
        // stops.
        ShadowLooper.idleMainLooper();
    }
}
