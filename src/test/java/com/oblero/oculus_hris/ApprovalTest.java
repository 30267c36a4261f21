/*
 * Robolectric tests of the approval screens against the test server. Each test signs an employee
 * in, opens the home screen and waits for its task badge, then reaches My Task through home tile
 * 1, or Leave Approval through drawer entry 5 or the leave menu. Rows are opened with touch taps,
 * and a detail screen is decided through act, where the dialog answer chooses whether anything is
 * sent. returnTo then hands the finished detail's result back to the list. Checks cover row text,
 * filter and sort order, toasts, and the badge counts kept in the logged-in shared preferences.
 */
package com.oblero.oculus_hris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.MyTaskActivity;
import com.oblero.oculus_hris.activities.attendance.AttendanceApprovalDetailActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApprovalDetailActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApprovalListActivity;
import com.oblero.oculus_hris.activities.leave.LeaveMenuActivity;
import com.oblero.oculus_hris.utils.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest extends ServerTestBase {

    /**
     * These are the first lines of E1001's four pending tasks in the order the list first shows
     * them. The filter test also relies on entry i-1 being the only task of type i in the type
     * spinner.
     */
    private static final List<String> E1001_TASKS = List.of("Rafiq Islam (E1004)", "Nusrat Jahan (E1003)",
            "Sadia Karim (E1005)", "Tanvir Hasan (E1002)");

    /**
     * Replaced by every home call, so a later home.pause().resume() refreshes the most recent home
     * screen and makes it fetch its badge again.
     */
    private ActivityController<MainActivity> home;

    /**
     * Returns -1 when the key was never written, so a wait for a count of 0 is not met by a badge
     * that has not arrived yet.
     */
    private int pref(String key) {
        return app.getSharedPreferences(AppGlobals.EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE).getInt(key, -1);
    }

    /**
     * setup takes MainActivity through create, start and resume. The wait for BADGE_TASK to reach
     * the expected count is the sign that the server's badge answer arrived before the test moves
     * on. The assertTrue fails the test if the wait gives up.
     */
    private MainActivity home(String employeeId, int taskBadge) {
        signedIn(employeeId);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(idleUntil(() -> pref(AppGlobals.BADGE_TASK) == taskBadge, 10_000));
        return home.get();
    }

    private MyTaskActivity myTask(String employeeId, int taskBadge) {
        MainActivity main = home(employeeId, taskBadge);
        // Home tile at adapter position 1 is the My Task entry; next then picks up the activity
        // the click started.
        holder(main.findViewById(R.id.homeRecyclerView), 1).itemView.performClick();
        return next(main, MyTaskActivity.class);
    }

    private LeaveApprovalListActivity leaveApproval(String employeeId, int taskBadge) {
        MainActivity main = home(employeeId, taskBadge);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(nav.getMenu().getItem(5).getItemId(), 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return next(main, LeaveApprovalListActivity.class);
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // A measure and layout pass inside a fixed 1080 x 4000 box makes the RecyclerView bind its
        // rows. Without it, findViewHolderForAdapterPosition finds no holder. A row laid out
        // beyond 4000 px would not be found either.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Each row's first line. */
    private static List<String> rows(RecyclerView rv) {
        // Takes each row's text as texts gives it, with lines separated by newlines, and keeps the
        // part before the first newline: the name with the employee id.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(texts(holder(rv, i).itemView).split("\n")[0]);
        return out;
    }

    /** A finger tap on a row, as RecyclerItemClickListener sees it. */
    private static void tap(RecyclerView rv, int position) {
        View row = holder(rv, position).itemView;
        // Targets the row's centre in the RecyclerView's own coordinates. DOWN and UP are sent at
        // the same point 50 ms apart so the touch reads as a single tap, not a scroll or a long
        // press.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void select(Spinner spinner, int position) {
        // The selection callback runs on the main looper, so idling 100 ms lets the filter or sort
        // apply before rows are read.
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static void act(Activity detail, String action, int answer) {
        ViewGroup buttons = detail.findViewById(R.id.button_layout);
        // The two buttons exist only once the detail has loaded, so this waits for them before
        // clicking.
        assertTrue(idleUntil(() -> buttons.getChildCount() == 2, 10_000));
        assertEquals("Approve\nReject\n", texts(buttons));
        clickText(buttons, action);
        // The confirm text is built from the lowercased action, so "Approve" gives "Are you sure
        // you want to approve it?". BUTTON_POSITIVE confirms; BUTTON_NEGATIVE declines and sends
        // nothing, as the leave test shows.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to " + action.toLowerCase() + " it?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(answer).performClick();
    }

    private static void returnTo(Activity caller, Activity detail) {
        assertTrue(idleUntil(detail::isFinishing, 10_000));
        // Once the detail is finishing, its result code and result intent are delivered to the
        // caller through receiveResult, paired with the detail's own starting intent. This drives
        // the caller's reaction to the result, such as reloading its list.
        shadowOf(caller).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void myTaskApprovesAnItemAndTheListAndBadgeFollow() {
        MyTaskActivity myTask = myTask("E1001", 4);
        RecyclerView list = myTask.findViewById(R.id.my_task_recyclerView);
        // The adapter count reaches 4 only after the server's task list has been loaded.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 4, 10_000));
        assertEquals(E1001_TASKS, rows(list));
        assertTrue(texts(holder(list, 0).itemView).startsWith("Rafiq Islam (E1004)\nAttendance Adjustment\n09 Dec 2026\n"
                + "Time: 09:00 - 18:00\nReason: Forgot to punch\nApplied "));

        tap(list, 0);
        AttendanceApprovalDetailActivity detail = next(myTask, AttendanceApprovalDetailActivity.class);
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("E1004\nName\nRafiq Islam\nApplication type\n"
                + "Attendance Adjustment\nFrom\n09 Dec 2026\nTo\n09 Dec 2026\nTime\n09:00 - 18:00\nReason\nForgot to punch\n"
                + "Applied on\n10 Dec 2026 11:05:00 AM\n"));
        // Approving on My Task returns RESULT_OK with a "Success" toast. The list then drops the
        // approved first row and keeps the other three in their order.
        act(detail, "Approve", DialogInterface.BUTTON_POSITIVE);
        returnTo(myTask, detail);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3, 10_000));
        assertEquals(E1001_TASKS.subList(1, 4), rows(list));

        // back home: the badge is the server's count again
        home.pause().resume();
        RecyclerView tiles = home.get().findViewById(R.id.homeRecyclerView);
        // Tile 1 is My Task; its badge text and the BADGE_TASK preference both fall from 4 to 3
        // once the resumed home screen has refetched.
        assertTrue(idleUntil(() -> "3".contentEquals(((TextView) holder(tiles, 1).itemView
                .findViewById(R.id.menu_badge_count_text)).getText()), 10_000));
        assertEquals(3, pref(AppGlobals.BADGE_TASK));
    }

    @Test
    public void myTaskFiltersByTypeAndSortsByApplyOrFromDate() {
        MyTaskActivity myTask = myTask("E1001", 4);
        RecyclerView list = myTask.findViewById(R.id.my_task_recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 4, 10_000));
        Spinner type = myTask.findViewById(R.id.taskSpinner), sort = myTask.findViewById(R.id.sortBySpinner);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < type.getCount(); i++) types.add(type.getItemAtPosition(i).toString());
        // Index 0, "All", shows every task; the other four entries each keep only the tasks of
        // that type.
        assertEquals(List.of("All", "Attendance Adjustment", "Leave", "Outstation Movement", "Outstation Onsite Client"), types);

        for (int i = 1; i < types.size(); i++) { // one item of each type, in the order they came
            select(type, i);
            assertEquals(List.of(E1001_TASKS.get(i - 1)), rows(list));
        }
        select(type, 0);
        assertEquals(E1001_TASKS, rows(list));

        // from dates: E1004 09 Dec, E1005 15 Dec, E1002 21 Dec 2026, E1003 05 Jan 2027
        select(sort, 1);
        assertEquals(List.of("Rafiq Islam (E1004)", "Sadia Karim (E1005)", "Tanvir Hasan (E1002)", "Nusrat Jahan (E1003)"), rows(list));
        // The ascending arrow reverses the current order.
        myTask.findViewById(R.id.ascendingImage).performClick();
        assertEquals(List.of("Nusrat Jahan (E1003)", "Tanvir Hasan (E1002)", "Sadia Karim (E1005)", "Rafiq Islam (E1004)"), rows(list));
        // The reversed direction stays when switching back to the apply-date sort, so the rows
        // come out in exactly the reverse of E1001_TASKS.
        select(sort, 0);
        assertEquals(List.of("Tanvir Hasan (E1002)", "Sadia Karim (E1005)", "Nusrat Jahan (E1003)", "Rafiq Islam (E1004)"), rows(list));
    }

    @Test
    public void leaveApprovalShowsTheLeaveAndApprovesItOnYesOnly() {
        // E1002 starts with two pending tasks; after the leave below is approved, one remains.
        MainActivity main = home("E1002", 2);
        // Home tile 3 opens the leave menu. It is built here from the intent MainActivity started,
        // and its controller is kept so it can be paused and resumed at the end.
        holder(main.findViewById(R.id.homeRecyclerView), 3).itemView.performClick();
        ActivityController<LeaveMenuActivity> menu = Robolectric.buildActivity(LeaveMenuActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView tiles = menu.get().findViewById(R.id.leaveRecyclerView);
        // Leave menu tile 1 is leave approval; its badge shows the one leave waiting for E1002.
        assertEquals("1", ((TextView) holder(tiles, 1).itemView.findViewById(R.id.menu_badge_count_text)).getText().toString());
        holder(tiles, 1).itemView.performClick();
        LeaveApprovalListActivity approvals = next(menu.get(), LeaveApprovalListActivity.class);
        assertEquals(1, pref(AppGlobals.BADGE_LEAVE_APPROVAL));
        RecyclerView list = approvals.findViewById(R.id.leave_application_approval_recyclerView);
        // The adapter may not be set until the server answers, hence the null check before reading
        // its count.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10_000));
        assertTrue(texts(holder(list, 0).itemView).startsWith("E1006\nName: Imran Chowdhury\nLeave Type: Sick Leave\n"
                + "21 Dec 2026 to 22 Dec 2026\n2\ndays\nApplied date: 12/16/2026 08:50:00\n"));

        tap(list, 0);
        LeaveApprovalDetailActivity detail = next(approvals, LeaveApprovalDetailActivity.class);
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("E1006\nName\nImran Chowdhury\nLeave type\nSick Leave\n"
                + "From\n21 Dec 2026\nTo\n22 Dec 2026\nTotal days\n2 days\nApplied on\n16 Dec 2026\n"));
        // Declining the dialog leaves the screen open and the leave approval badge at 1. The 300
        // ms idle gives any unwanted request time to show up.
        act(detail, "Approve", DialogInterface.BUTTON_NEGATIVE);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(detail.isFinishing());
        assertEquals(1, pref(AppGlobals.BADGE_LEAVE_APPROVAL));

        // The confirmed approval finishes the detail with RESULT_OK and clears the leave approval
        // badge. The list then hides and shows its empty message instead.
        act(detail, "Approve", DialogInterface.BUTTON_POSITIVE);
        returnTo(approvals, detail);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(0, pref(AppGlobals.BADGE_LEAVE_APPROVAL));
        TextView empty = approvals.findViewById(R.id.leave_approval_message_text_view);
        assertTrue(idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10_000));
        assertEquals("No leave application to approve", empty.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        menu.pause().resume(); // back on the Leave menu: no badge left
        assertEquals(View.GONE, holder(tiles, 1).itemView.findViewById(R.id.menu_badge_count_text).getVisibility());
        home.pause().resume(); // the short leave is still pending
        assertTrue(idleUntil(() -> pref(AppGlobals.BADGE_TASK) == 1 && pref(AppGlobals.BADGE_LEAVE_APPROVAL) == 0, 10_000));
    }

    @Test
    public void emptyListsSaySoAndAnAlreadyDecidedItemIsRefused() {
        // E1003 has nothing to decide, so the task badge is awaited at 0.
        MyTaskActivity none = myTask("E1003", 0);
        TextView message = none.findViewById(R.id.my_task_message_text_view);
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000)); // the server answered
        assertTrue(message.isShown() && !none.findViewById(R.id.my_task_recyclerView).isShown());
        assertEquals("No pending task", message.getText().toString());
        // With no tasks, the filter and sort row is hidden along with the list.
        assertEquals(View.GONE, none.findViewById(R.id.selectionLayout).getVisibility());
        // Leave Approval for the same employee likewise ends on its empty message once loading has
        // finished.
        TextView noLeave = leaveApproval("E1003", 0).findViewById(R.id.leave_approval_message_text_view);
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && noLeave.isShown(), 10_000));

        // the same item opened twice: once decided, the other screen is refused and stays
        MyTaskActivity myTask = myTask("E1001", 4);
        RecyclerView list = myTask.findViewById(R.id.my_task_recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 4, 10_000));
        // Row 1 is opened twice, giving two detail screens for one item.
        tap(list, 1);
        AttendanceApprovalDetailActivity first = next(myTask, AttendanceApprovalDetailActivity.class);
        tap(list, 1);
        AttendanceApprovalDetailActivity second = next(myTask, AttendanceApprovalDetailActivity.class);
        // The first screen's rejection goes through and finishes it.
        act(first, "Reject", DialogInterface.BUTTON_POSITIVE);
        assertTrue(idleUntil(first::isFinishing, 10_000));
        // The second screen's approval is refused by the server with an "Already processed" toast
        // and the screen stays open. The task badge has fallen from 4 to 3 from the rejection
        // alone.
        act(second, "Approve", DialogInterface.BUTTON_POSITIVE);
        assertTrue(idleUntil(() -> "Already processed".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(second.isFinishing());
        assertEquals(3, pref(AppGlobals.BADGE_TASK));
    }
}
