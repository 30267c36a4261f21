/*
 * Tests what happens when MainActivity starts (mood prompts and sending stored moods), along with
 * push messages and logout, under Robolectric with the test server. Moods live in two places: the
 * phone's DatabaseHelper table, read as "kind mood date", and the server, read as "employee kind
 * mood date". A start of MainActivity sends the stored moods, and the phone's copies disappear
 * once the server has them. Whether today's prompt appears depends on FEEDBACK_DATE matching
 * TODAY. Weekly moods come from ShowWeeklyFeedbackWorker notification actions, pushes go through
 * FirebaseMessageService into notifications whose content intents are checked, and logout goes
 * through drawer item 10.
 */
package com.oblero.oculus_hris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.oblero.hrisstub.HrisServer;
import com.oblero.oculus_hris.activities.*;
import com.oblero.oculus_hris.activities.attendance.AttendanceHistoryActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApprovalListActivity;
import com.oblero.oculus_hris.activities.recruitment.InterviewRatingActivity;
import com.oblero.oculus_hris.database.DatabaseHelper;
import com.oblero.oculus_hris.model.Mood;
import com.oblero.oculus_hris.services.FirebaseMessageService;
import com.oblero.oculus_hris.services.ShowWeeklyFeedbackWorker;
import com.oblero.oculus_hris.utils.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MoodPushLogoutTest extends ServerTestBase {

    /**
     * TODAY has no zero padding and is in month/day/year order, for example 7/1/2026. This matches
     * the form the assertions expect in FEEDBACK_DATE and in stored mood dates.
     */
    private static final Calendar NOW = Calendar.getInstance();
    private static final String TODAY = (NOW.get(Calendar.MONTH) + 1) + "/" + NOW.get(Calendar.DAY_OF_MONTH) + "/" + NOW.get(Calendar.YEAR);

    @Before
    public void freshWorkManager() {
        // WorkManager keeps its first instance for the JVM: give it this test's application
        Configuration configuration = new Configuration.Builder().build();
        // After setDelegate, WorkManager.getInstance(app) returns this instance in both the app
        // and weeklyWork().
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Try-with-resources closes the helper after each read. In these tests the first number is the
     * kind (1 for the daily prompt, 2 for the weekly notification) and the second is the chosen
     * mood.
     */
    private List<String> phoneMoods() {
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            return db.getAllMood().stream().map(m -> m.getMoodId() + " " + m.getMoodType() + " " + m.getMoodDate()).collect(Collectors.toList());
        }
    }

    /**
     * The server's records are JSON objects. MoodId and MoodType are printed through the element's
     * toString, which shows numbers as plain digits.
     */
    private List<String> serverMoods() {
        return server.moods().stream().map(m -> m.get("EmployeeId").getAsString() + " " + m.get("MoodId") + " " + m.get("MoodType") + " "
                + m.get("MoodDate").getAsString()).collect(Collectors.toList());
    }

    /**
     * A mood dialog is recognised by its happyIcon view. The shown-dialog list keeps dialogs from
     * earlier starts in the same test, including closed ones, so the second start's dialog is
     * index 1.
     */
    private static List<Dialog> moodDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.happyIcon) != null).collect(Collectors.toList());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until every OkHttp call so far has ended (OkHttp names its thread after a running call). */
    private static void untilCallsEnd() {
        // The loop ends once no thread named for a running call is left and the dispatcher thread
        // is not RUNNABLE. The final idle then runs the callbacks those calls posted.
        assertTrue(idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")
                || t.getName().equals("OkHttp Dispatcher") && t.getState() == Thread.State.RUNNABLE), 10_000));
        ShadowLooper.idleMainLooper();
    }

    private WorkInfo.State weeklyWork() {
        try {
            // get(0) expects one entry under the unique name. Any failure becomes an
            // AssertionError so that idleUntil lambdas need no checked exceptions.
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork("WEEKLY_FEEDBACK_WORK").get().get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Notification notification(int id) {
        // Returns null when no notification with this id is posted or it has been cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void dailyMoodIsAskedOnceADaySavedAndSentOnTheNextStart() {
        signedIn("E1002");
        start();
        ((AlertDialog) moodDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // May be later
        // Lets the button's dismissal run; after "May be later" nothing is stored.
        ShadowLooper.idleMainLooper();
        assertFalse(moodDialogs().get(0).isShowing());
        assertTrue(phoneMoods().isEmpty());

        start(); // nothing chosen today: asked again
        assertEquals(2, moodDialogs().size());
        // Usual is stored as mood 2 with kind 1, as the next assertions show.
        moodDialogs().get(1).findViewById(R.id.usualIcon).performClick();
        assertFalse(moodDialogs().get(1).isShowing());
        // FEEDBACK_DATE set to today is what keeps the next start on the same day from asking
        // again.
        assertTrue(idleUntil(() -> TODAY.equals(prefs().getString(AppGlobals.FEEDBACK_DATE, "")), 10_000));
        assertEquals(List.of("1 2 " + TODAY), phoneMoods());

        start(); // the same day: not asked; the stored mood goes to the server, which keeps it
        // Still two dialogs in total, so the third start showed none.
        assertEquals(2, moodDialogs().size());
        assertTrue(idleUntil(() -> phoneMoods().isEmpty() && !server.moods().isEmpty(), 10_000));
        assertEquals(List.of("E1002 1 2 " + TODAY), serverMoods());
    }

    @Test
    public void storedMoodsAreKeptUntilTheServerAcceptsThem() throws Exception {
        signedIn("E1004");
        // Marks today's mood as already asked so no prompt opens, and only the stored mood is in
        // play.
        prefs().edit().putString(AppGlobals.FEEDBACK_DATE, TODAY).commit();
        DatabaseHelper db = new DatabaseHelper(app);
        // Stores a sad daily mood (kind 1, mood 3) as the phone would after a prompt.
        db.addMood(new Mood(AppGlobals.DAILY_MOOD, AppGlobals.SAD_MOOD, "7/1/2026", "9:5"));
        db.close();

        server.stop(); // the server cannot be reached
        start();
        // Waits for the failed upload to finish, so the mood is checked after the attempt, not
        // before it.
        untilCallsEnd();
        assertEquals(List.of("1 3 7/1/2026"), phoneMoods());

        // Port 0 takes any free port, so the new base URL has to be written to the preferences.
        server = HrisServer.start(0);
        prefs().edit().putString(AppGlobals.BASE_URL, server.baseUrl()).commit();
        start();
        assertTrue(idleUntil(() -> phoneMoods().isEmpty() && !server.moods().isEmpty(), 10_000));
        assertEquals(List.of("E1004 1 3 7/1/2026"), serverMoods());
    }

    @Test
    public void weeklyMoodFromTheSecondRunEachActionStoresItsMood() throws Exception {
        signedIn("E1005");
        prefs().edit().putString(AppGlobals.FEEDBACK_DATE, TODAY).commit();
        start(); // schedules the weekly work; its first run only marks the scheduler running
        assertTrue(idleUntil(() -> prefs().getBoolean(AppGlobals.IS_SCHEDULER_RUNNING, false)
                && weeklyWork() == WorkInfo.State.ENQUEUED, 10_000)); // ran once, waits for the next period
        // The first run posts no notification; the id is the one the later runs post under.
        assertNull(notification(111111));

        // Hand-built parameters with Runnable::run executors let doWork() run synchronously in the
        // test thread. The two nulls leave out progress and foreground updaters.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, new WorkManagerTaskExecutor(Runnable::run),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        for (int i = 0; i < 3; i++) {
            new ShowWeeklyFeedbackWorker(app, params).doWork(); // a later run
            Notification shown = notification(111111);
            assertEquals("How are you feeling today?", shown.extras.getString(Notification.EXTRA_TITLE));
            // Round i presses action i, so the three rounds store Happy, Usual and Sad as moods 1,
            // 2 and 3 of kind 2.
            assertEquals(new String[]{"Happy", "Usual", "Sad"}[i], shown.actions[i].title.toString());
            shown.actions[i].actionIntent.send();
            // A final copy of the count for use in the lambda.
            int stored = i + 1;
            assertTrue(idleUntil(() -> phoneMoods().size() == stored, 10_000));
            // Acting on the notification removes it, so each round checks a freshly posted one.
            assertNull(notification(111111));
        }
        assertEquals(List.of("2 1 " + TODAY, "2 2 " + TODAY, "2 3 " + TODAY), phoneMoods());

        start(); // sent like the daily mood
        assertTrue(idleUntil(() -> phoneMoods().isEmpty() && server.moods().size() == 3, 10_000));
        assertEquals(List.of("E1005 2 1 " + TODAY, "E1005 2 2 " + TODAY, "E1005 2 3 " + TODAY), serverMoods());
    }

    /**
     * The data comes as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     * Idling afterwards runs whatever the service posted to the main looper.
     */
    private FirebaseMessageService push(String... data) {
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm");
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        service.onMessageReceived(message.build());
        ShadowLooper.idleMainLooper();
        return service;
    }

    @Test
    public void pushBecomesANotificationThatOpensItsScreenAndANewTokenIsSent() {
        signedIn("E1002");
        // The "id" field becomes the notification id, read back as 7, and type 18 leads to the
        // attendance history screen.
        push("title", "Late today", "body", "You came in at 09:47", "type", "18", "id", "7");
        Notification late = notification(7);
        assertEquals("Late today", late.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You came in at 09:47", late.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(late.contentIntent).getSavedIntent();
        AttendanceHistoryActivity history = Robolectric.buildActivity(AttendanceHistoryActivity.class, tap).setup().get();
        assertEquals("My Attendance", history.getTitle().toString());

        // Without an id the notification is posted as 0, and it opens SplashScreenActivity.
        FirebaseMessageService service = push(); // no fields: the defaults
        Notification plain = notification(0);
        assertEquals("HRIS", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have a new notification.", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onNewToken("token-of-this-phone");
        assertEquals("token-of-this-phone", prefs().getString(AppGlobals.FIREBASE_TOKEN, "")); // kept until the server has it
        // The preference empties only after the server holds the token for the signed-in employee.
        assertTrue(idleUntil(() -> "token-of-this-phone".equals(server.pushToken("E1002"))
                && prefs().getString(AppGlobals.FIREBASE_TOKEN, "").isEmpty(), 10_000));
    }

    @Test
    public void pushCategoriesOpenTheirScreens() {
        signedIn("E1001");
        // Map.of gives no iteration order. Each category is also sent as the id, so each lookup
        // finds its own notification whatever the order.
        Map.of(19, AttendanceHistoryActivity.class, 28, LeaveApprovalListActivity.class, 8, UpComingActivity.class,
                5, MyTaskActivity.class, 34, InterviewRatingActivity.class, 50, SplashScreenActivity.class).forEach((category, screen) -> {
            push("type", String.valueOf(category), "id", String.valueOf(category));
            Intent tap = shadowOf(notification(category).contentIntent).getSavedIntent();
            assertEquals("category " + category, screen.getName(), tap.getComponent().getClassName());
            // A default of true makes the check fail both when the extra is missing and when it is
            // true.
            if (screen == InterviewRatingActivity.class) assertFalse(tap.getBooleanExtra("showHistory", true));
        });
    }

    private AlertDialog logoutDialog(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Item 10 of the drawer menu opens the logout confirmation. The 300 ms let it appear
        // before the latest dialog is read.
        nav.getMenu().performIdentifierAction(nav.getMenu().getItem(10).getItemId(), 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Are you sure you want to logout?"));
        return dialog;
    }

    @Test
    public void logoutAsksThenClearsTheSessionTurnsPushOffAndOpensSignIn() throws Exception {
        signedIn("E1003");
        prefs().edit().putString(AppGlobals.FEEDBACK_DATE, TODAY).commit();
        MainActivity main = start();
        // Waits until the weekly work is scheduled so there is work for logout to cancel.
        assertTrue(idleUntil(() -> prefs().getBoolean(AppGlobals.IS_SCHEDULER_RUNNING, false), 10_000));
        // Lets the startup calls end so they cannot finish after logout and change the
        // preferences.
        untilCallsEnd();

        logoutDialog(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // No keeps everything
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean(AppGlobals.IS_LOGGED_IN, false));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals(WorkInfo.State.ENQUEUED, weeklyWork());

        logoutDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After Yes, the only preference left in the file is the base URL; the session, token and
        // dates are all removed.
        assertEquals(Map.of(AppGlobals.BASE_URL, server.baseUrl()), prefs().getAll());
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertTrue(main.isFinishing());
        assertEquals(WorkInfo.State.CANCELLED, weeklyWork());
        // The sign-in screen is the next activity started.
        next(main, LoginActivity.class);
    }
}
