/*
 * Drives the leave screens end to end under Robolectric against the test server from
 * ServerTestBase. Each test signs in as an employee, moves from screen to screen with next(), and
 * reads the screens back as the joined text of their views through texts(). The helpers lay out a
 * RecyclerView before tapping a row, set dates through the latest DatePickerDialog, and poll with
 * idleUntil, because server replies arrive later on the looper. The tests cover the balance graph
 * and a sick-leave application, the checks on the application form, leave and CPL requests started
 * from a day in attendance history, and the CPL certificate from the leave menu. Three of the
 * tests end by checking that the approver, E1001, sees the new request.
 */
package com.oblero.oculus_hris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.google.android.material.navigation.NavigationView;
import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.MyTaskActivity;
import com.oblero.oculus_hris.activities.attendance.AttendanceHistoryActivity;
import com.oblero.oculus_hris.activities.leave.CPLCertificateActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApplicationActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApprovalListActivity;
import com.oblero.oculus_hris.activities.leave.LeaveGraphActivity;
import com.oblero.oculus_hris.activities.leave.LeaveMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest extends ServerTestBase {

    /**
     * Measuring and laying the list out as 1080 x 4000 px makes the RecyclerView bind view holders
     * for the rows that fit. Without a layout it has no children, texts() finds nothing and
     * findViewHolderForAdapterPosition returns null.
     */
    private static String shown(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return texts(rv);
    }

    /**
     * Lays the list out first so that the row's holder exists. A position beyond the 4000 px laid
     * out still has no holder, and the click then fails with a NullPointerException.
     */
    private static void tap(RecyclerView rv, int position) {
        shown(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Home, tile 3 ("Leave"), as the employee does. */
    private LeaveMenuActivity leaveMenu(String employeeId) {
        signedIn(employeeId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.homeRecyclerView), 3);
        return next(main, LeaveMenuActivity.class);
    }

    /**
     * Callers pass a 1-based month and updateDate takes a 0-based one, so 12 becomes 11
     * (December). The method relies on the click having opened a DatePickerDialog as the latest
     * dialog, or the cast fails.
     */
    private static void pick(Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the button's message runs on the main looper
    }

    /**
     * The reason is typed before the click because the button's validation reads the field at that
     * moment.
     */
    private static void send(Activity a, int reasonId, String reason, int buttonId) {
        ((EditText) a.findViewById(reasonId)).setText(reason);
        a.findViewById(buttonId).performClick();
    }

    /**
     * True only once an adapter is set and it holds exactly count entries. Callers poll it because
     * the spinner is filled after the screen opens.
     */
    private static boolean loaded(Spinner s, int count) {
        return s.getAdapter() != null && s.getAdapter().getCount() == count;
    }

    /**
     * Looks only at attached children, so the list must already be laid out by shown(). Returns
     * the first row whose text contains the given text, or null. A caller that uses the null row
     * fails with a NullPointerException.
     */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    private static void tapDay(RecyclerView rv, String day, String choice) {
        assertTrue(idleUntil(() -> shown(rv).contains(day), 10_000));
        // The tap is a real down and up pair sent through dispatchTouchEvent, 50 ms apart, 5 px
        // into the row's top-left corner. It therefore takes the path of a finger on the list
        // rather than a direct performClick.
        float x = 5, y = row(rv, day).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waits for a showing AlertDialog, then clicks the option whose text equals choice. If no
        // option matches, nothing is clicked and the caller's next() has no screen to find.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10_000));
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++) {
            // The position is passed as both position and id.
            if (choice.equals(options.getItemAtPosition(i))) options.performItemClick(null, i, i);
        }
    }

    /**
     * Switches the session to the approver and waits until the task list contains until. Callers
     * pass the reason of their last request, so every request they made is listed by then.
     */
    private String approverTasks(String until) {
        signedIn("E1001");
        RecyclerView list = Robolectric.buildActivity(MyTaskActivity.class).setup().get().findViewById(R.id.my_task_recyclerView);
        assertTrue(idleUntil(() -> shown(list).contains(until), 10_000));
        return texts(list);
    }

    @Test
    public void leaveBalanceAppliesLeaveThatCountsAndReachesTheApprover() throws Exception {
        LeaveMenuActivity menu = leaveMenu("E1003");
        RecyclerView entries = menu.findViewById(R.id.leaveRecyclerView);
        // Dropping each "0\n" leaves only the three entry titles to compare. The tests then use
        // position 0 to open the graph, 1 for approvals and 2 for the CPL certificate.
        assertEquals("Leave Application\nLeave Approval\nCompensatory Leave Certificate\n", shown(entries).replace("0\n", ""));
        tap(entries, 0);
        LeaveGraphActivity graph = next(menu, LeaveGraphActivity.class);
        View balance = graph.findViewById(R.id.leave_balance_layout);
        assertTrue(idleUntil(() -> texts(balance).length() > 0, 10_000));
        // Each line is availed plus balance for one leave type. For example, Casual Leave is 1 + 9
        // = 10.
        assertEquals("Casual Leave: Availed 1, Balance 9\nSick Leave: Availed 0, Balance 14\n"
                + "Annual Leave: Availed 3, Balance 17\n", texts(balance));
        // Reads the chart's private data field by reflection, so the entries can be checked
        // without drawing the chart.
        Field field = PieChart.class.getDeclaredField("data");
        field.setAccessible(true);
        PieData pie = (PieData) field.get(graph.findViewById(R.id.leave_graph_pie_chart));
        assertEquals("[Casual Leave, Sick Leave, Annual Leave]", pie.getXVals().toString());
        // Y value index 1 pairs with the second label, Sick Leave, and holds 14, which is its
        // balance, not its availed count.
        assertEquals(14f, pie.getDataSet().getYVals().get(1).getVal(), 0f);

        graph.findViewById(R.id.leave_graph_apply_button).performClick();
        LeaveApplicationActivity apply = next(graph, LeaveApplicationActivity.class);
        Spinner type = apply.findViewById(R.id.spinner_leave_type);
        assertTrue(idleUntil(() -> loaded(type, 3), 10_000));
        // Index 1 of the three types is Sick Leave, as the approver's row checked later shows.
        type.setSelection(1);
        pick(apply, R.id.leave_start_date_text_view, 2026, 12, 21);
        pick(apply, R.id.leave_end_date_text_view, 2026, 12, 23);
        send(apply, R.id.leave_reason_edit_text, "Flu", R.id.leave_apply_button);
        assertTrue(idleUntil(apply::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // Robolectric does not deliver the result on its own, so it is handed to the graph here.
        // The graph then reloads: the three inclusive days move Sick Leave from availed 0 /
        // balance 14 to availed 3 / balance 11.
        shadowOf(graph).receiveResult(apply.getIntent(), Activity.RESULT_OK, shadowOf(apply).getResultIntent());
        assertTrue(idleUntil(() -> texts(balance).contains("Sick Leave: Availed 3, Balance 11"), 10_000));

        // A second sign-in switches the session to the approver for the rest of the test.
        LeaveMenuActivity approverMenu = leaveMenu("E1001");
        tap(approverMenu.findViewById(R.id.leaveRecyclerView), 1);
        LeaveApprovalListActivity approvals = next(approverMenu, LeaveApprovalListActivity.class);
        RecyclerView list = approvals.findViewById(R.id.leave_application_approval_recyclerView);
        assertTrue(idleUntil(() -> shown(list).contains("Leave Type: Sick Leave"), 10_000));
        String row = texts(row(list, "Sick Leave"));
        // The range, the count 3 and the word "days" appear on separate lines of the row text.
        assertTrue(row, row.contains("Name: Nusrat Jahan") && row.contains("21 Dec 2026 to 23 Dec 2026\n3\ndays"));
    }

    @Test
    public void leaveFromTheDrawerChecksItsFieldsAndDates() {
        signedIn("E1003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Item 4 of the drawer menu opens the application form. The 300 ms of main-looper time let
        // the action start that screen before next() looks for it.
        nav.getMenu().performIdentifierAction(nav.getMenu().getItem(4).getItemId(), 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        LeaveApplicationActivity apply = next(main, LeaveApplicationActivity.class);
        assertTrue(idleUntil(() -> loaded(apply.findViewById(R.id.spinner_leave_type), 3), 10_000));
        TextView end = apply.findViewById(R.id.leave_end_date_text_view);

        // The checks run in this order: start date, then date order, then reason. Each rejected
        // click only shows a toast and leaves the form open.
        apply.findViewById(R.id.leave_apply_button).performClick();
        assertEquals("Please select start date", ShadowToast.getTextOfLatestToast());
        pick(apply, R.id.leave_start_date_text_view, 2026, 12, 10);
        assertEquals("10/12/2026", end.getText().toString()); // an empty end date takes the start date
        pick(apply, R.id.leave_end_date_text_view, 2026, 12, 9);
        apply.findViewById(R.id.leave_apply_button).performClick();
        assertEquals("Start date can't be greater than End date", ShadowToast.getTextOfLatestToast());
        pick(apply, R.id.leave_end_date_text_view, 2026, 12, 21);
        apply.findViewById(R.id.leave_apply_button).performClick();
        assertEquals("Please write a reason", ShadowToast.getTextOfLatestToast());

        send(apply, R.id.leave_reason_edit_text, "Trip", R.id.leave_apply_button); // 12 Casual days, 9 left
        // The type spinner is left at its default, which this toast shows is Casual Leave. The
        // balance refusal arrives later than the field checks, so it is polled.
        assertTrue(idleUntil(() -> "Not enough Casual Leave balance".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void leaveAndCplFromAttendanceHistoryTakeTheDay() {
        signedIn("E1003");
        AttendanceHistoryActivity history = Robolectric.buildActivity(AttendanceHistoryActivity.class,
                new Intent(app, AttendanceHistoryActivity.class).putExtra("ownHistory", true)).setup().get();
        // The month selector opens the same date dialog; only the year and month matter, and day 1
        // is passed.
        pick(history, R.id.attendance_history_monthSelectorText, 2026, 12, 1);
        RecyclerView days = history.findViewById(R.id.attendance_history_activity_recyclerView);

        tapDay(days, "03-12-2026", "Leave");
        LeaveApplicationActivity apply = next(history, LeaveApplicationActivity.class);
        // The tapped day fills the form's date in day/month/year order. The CPL spinner further
        // down shows month/day/year.
        assertEquals("03/12/2026", ((TextView) apply.findViewById(R.id.leave_end_date_text_view)).getText().toString());
        assertTrue(idleUntil(() -> loaded(apply.findViewById(R.id.spinner_leave_type), 3), 10_000));
        // No type is chosen, so the default type is sent with the tapped day.
        send(apply, R.id.leave_reason_edit_text, "Fever", R.id.leave_apply_button);
        assertTrue(idleUntil(apply::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

        // The same history list is reused for a second day; the first request does not close it.
        tapDay(days, "05-12-2026", "Compensatory Leave");
        CPLCertificateActivity cpl = next(history, CPLCertificateActivity.class);
        Spinner worked = cpl.findViewById(R.id.spinner_cpl_date);
        assertEquals("12/05/2026", worked.getSelectedItem());
        send(cpl, R.id.cpl_reason_edit_text, "Stock count", R.id.cpl_apply_button);
        assertTrue(idleUntil(cpl::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(cpl).getResultCode());
        // Waits for the CPL reason because that request was sent last, so the leave request is in
        // the list by then too.
        String tasks = approverTasks("Reason: Stock count");
        assertTrue(tasks, tasks.contains("(E1003)\nLeave\n03 Dec 2026\n") && tasks.contains("Compensatory Leave\n05 Dec 2026\n"));
    }

    @Test
    public void cplCertificateFromTheLeaveMenuReachesTheApprover() {
        LeaveMenuActivity menu = leaveMenu("E1003");
        tap(menu.findViewById(R.id.leaveRecyclerView), 2);
        CPLCertificateActivity cpl = next(menu, CPLCertificateActivity.class);
        Spinner worked = cpl.findViewById(R.id.spinner_cpl_date);
        // Two worked days are offered, in month/day/year order as the next check shows.
        assertTrue(idleUntil(() -> loaded(worked, 2), 10_000));
        assertEquals("12/05/2026 12/16/2026", worked.getAdapter().getItem(0) + " " + worked.getAdapter().getItem(1));
        // Claims the second day, the one the approver's task shows later.
        worked.setSelection(1);
        cpl.findViewById(R.id.cpl_apply_button).performClick();
        // The click with no reason is refused by a toast before anything is sent.
        assertEquals("Please write a reason", ShadowToast.getTextOfLatestToast());
        send(cpl, R.id.cpl_reason_edit_text, "Victory Day duty", R.id.cpl_apply_button);
        assertTrue(idleUntil(cpl::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(cpl).getResultCode());

        tap(menu.findViewById(R.id.leaveRecyclerView), 2); // the claimed day is no longer offered
        Spinner again = next(menu, CPLCertificateActivity.class).findViewById(R.id.spinner_cpl_date);
        // Only the unclaimed first day is left.
        assertTrue(idleUntil(() -> loaded(again, 1), 10_000));
        assertEquals("12/05/2026", again.getAdapter().getItem(0));

        assertTrue(approverTasks("Reason: Victory Day duty").contains("Nusrat Jahan (E1003)\nCompensatory Leave\n16 Dec 2026\n"));
    }
}
