/*
 * Shared setup for the Robolectric tests: before each test a fresh server starts, its address is
 * written to the login preferences and the API client is reset, and after each test the server
 * stops. Subclasses call signedIn to record a finished login and idleUntil to pump the main looper
 * while network answers arrive. next follows startActivity calls, and texts and clickText read and
 * press what the screens show.
 */
package com.oblero.oculus_hris;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblero.hrisstub.HrisServer;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the HR server stand-in on a free loopback port and points the app's server setting at it. */
public abstract class ServerTestBase {
    protected HrisServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; baseUrl reports the address actually used.
        server = HrisServer.start(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE).edit()
                .putString(AppGlobals.BASE_URL, server.baseUrl()).commit();
        // Drops any client kept from an earlier test, which would still point at that test's
        // server.
        ApiClient.resetApiClient();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What a successful LoginActivity leaves behind for the employee. */
    protected void signedIn(String employeeId) {
        // Both preference files are written: the registration one gets the id, and the logged-in
        // one gets the id, a token built from it (E1001 gives token-E1001) and the logged-in flag.
        app.getSharedPreferences(AppGlobals.EMPLOYEE_REGISTRATION_PREF, Context.MODE_PRIVATE).edit()
                .putString(AppGlobals.EMPLOYEE_ID, employeeId).commit();
        app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE).edit()
                .putString(AppGlobals.EMPLOYEE_ID, employeeId).putString(AppGlobals.AUTH_TOKEN, "token-" + employeeId)
                .putBoolean(AppGlobals.IS_LOGGED_IN, true).commit();
    }

    /** Runs the main looper (Retrofit posts its answers there) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs everything due on the main looper, then checks; the condition is tested at
            // least once even when millis is 0.
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                // The 20 ms sleep gives background threads, such as network calls, real time to
                // finish and post back.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt gives up with false, the same as a timeout.
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Starts the activity that the given one asked for, as the phone would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or a different class was; the message shows the intent
        // actually seen.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** All the text that the views under root show, one line each. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            TextView t = (TextView) v;
            // Password fields add four bullets instead of their text, and empty TextViews add
            // nothing.
            boolean hidden = t.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
            sb.append(hidden ? "\u2022\u2022\u2022\u2022" : t.getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited in order, depth first, so lines follow the layout order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Clicks the first visible view under root whose text is the given one. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals works with any CharSequence, including spanned text; the first match depth
        // first wins, and hidden views and their subtrees are never matched.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
