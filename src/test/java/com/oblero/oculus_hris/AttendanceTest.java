/*
 * Robolectric tests of the attendance screens against the test server: punching with a simulated
 * GPS fix, a reportee's month history and pie chart, the application types a tapped day offers,
 * and the adjustment and outstation forms. Screens are reached by drawer entry index and followed
 * with next. Waits for server loads use loaded. Each apply reads the validation toast a form
 * leaves, while send expects the form to finish with RESULT_OK. listed then finds the submitted
 * application in its type's history and in supervisor E1001's My Task.
 */
package com.oblero.oculus_hris;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.*;
import android.widget.*;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.oblero.oculus_hris.activities.*;
import com.oblero.oculus_hris.activities.attendance.*;
import com.oblero.oculus_hris.activities.leave.*;
import com.oblero.oculus_hris.model.AttendanceHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.*;

import dmax.dialog.SpotsDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends ServerTestBase {
    /**
     * DAYS is the day list of an attendance history, MONTH its month selector, and APPS the list
     * in a regularization history.
     */
    private static final int DAYS = R.id.attendance_history_activity_recyclerView, MONTH = R.id.attendance_history_monthSelectorText,
            APPS = R.id.regularization_history_recyclerView;

    /**
     * Signs in, builds MainActivity, and fires drawer menu entry number entry as if it were
     * tapped. Entry 2 starts the GPS check, 3 opens the employee's own history, and 7 opens the
     * team list. The 300 ms idle lets the click start its screen before next reads it.
     */
    private MainActivity drawer(String employeeId, int entry) {
        signedIn(employeeId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(menu.getItem(entry).getItemId(), 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return main;
    }

    private static View row(View rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        // The layout pass makes rows bind. Positions outside the 4000 px box have no holder, and
        // itemView would then throw.
        return ((RecyclerView) rv).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void listed(Activity a, int list, String... parts) {
        RecyclerView rv = a.findViewById(list);
        // Waits until some row's text contains every part, in any row order. The parts are put in
        // the failure message so a timeout shows what was looked for.
        assertTrue(Arrays.toString(parts), idleUntil(() -> IntStream.range(0, rv.getAdapter().getItemCount())
                .mapToObj(i -> texts(row(rv, i))).anyMatch(t -> Stream.of(parts).allMatch(t::contains)), 10_000));
    }

    private static boolean loaded() {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only when the latest dialog is the SpotsDialog progress and it has been dismissed.
        // If a picker or choice dialog is the latest, this stays false until a new load has shown
        // and closed its progress dialog.
        return d instanceof SpotsDialog && !d.isShowing();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each apply is expected to be refused by the form, and the toast names the first field still
     * missing.
     */
    private static void apply(Activity form, String says) {
        clickText(form.findViewById(android.R.id.content), "Apply");
        toast(says);
    }

    private static void send(Activity form) {
        clickText(form.findViewById(android.R.id.content), "Apply");
        assertTrue(idleUntil(form::isFinishing, 10_000));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private static void pick(View field, int... value) {
        field.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Date values are year, zero-based month and day, so (2026, 11, 17) means 17 December
        // 2026. Time values are hour and minute.
        if (d instanceof DatePickerDialog) ((DatePickerDialog) d).updateDate(value[0], value[1], value[2]);
        else ((TimePickerDialog) d).updateTime(value[0], value[1]);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's set callback write the chosen value into the field before the
        // next step.
        ShadowLooper.idleMainLooper();
    }

    private static Menu menu(Activity history) {
        // The toolbar menu holds the history entries: six for one's own attendance and none when
        // viewing a reportee.
        return ((androidx.appcompat.widget.Toolbar) history.findViewById(R.id.attendance_history_activity_toolbar)).getMenu();
    }

    private AttendanceHistoryActivity myDecember() {
        // E1003's own history is reached through drawer entry 3. The wait for six menu entries and
        // a finished load comes before picking the month.
        AttendanceHistoryActivity history = next(drawer("E1003", 3), AttendanceHistoryActivity.class);
        assertTrue(idleUntil(() -> menu(history).size() == 6 && loaded(), 10_000));
        pick(history.findViewById(MONTH), 2026, 11, 17);
        assertEquals("December 2026", text(history, MONTH));
        // Row 0 reading 1 December is the proof that December, not the current month, is listed,
        // so day n sits at adapter position n-1 for offered.
        assertTrue(idleUntil(() -> loaded() && texts(row(history.findViewById(DAYS), 0)).equals("01-12-2026\n09:42\n18:10\nLate\n"), 10_000));
        return history;
    }

    // Taps a day of the list; returns the types its dialog offers and chooses one (null: only taps).
    private static List<String> offered(Activity history, int day, String choice) {
        // Kept so a dialog the tap opens can be told apart from one already showing.
        Dialog before = ShadowDialog.getLatestDialog();
        View rv = history.findViewById(DAYS);
        float y = row(rv, day - 1).getTop() + 10;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // MotionEvent constants give ACTION_DOWN 0 and ACTION_UP 1, so the events fall at
            // times 0 and 50 ms. Both land 20 px in from the left and 10 px below the row's top.
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 50 * action, action, 20, y, 0));
        }
        // With no choice the tap is left unanswered; the caller checks afterwards, by counting
        // shown dialogs, that none appeared.
        if (choice == null) return null;
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != before, 10_000));
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) types.add((String) list.getItemAtPosition(i));
        // A choice not among the types, such as "", picks nothing and leaves the dialog open, but
        // the offered types are still returned.
        if (types.contains(choice)) list.performItemClick(null, types.indexOf(choice), 0);
        return types;
    }

    private static String opened(Activity history) {
        Intent intent = shadowOf(history).getNextStartedActivity();
        // The short class name is package-relative and so starts with "."; the date comes from the
        // day record passed under "LeaveDetail".
        return intent.getComponent().getShortClassName() + " " + ((AttendanceHistory) intent.getSerializableExtra("LeaveDetail")).getAttendanceDate();
    }

    private static void purpose(Activity form, int position) {
        Spinner purposes = form.findViewById(R.id.spinner_purpose_type);
        assertTrue(idleUntil(() -> purposes.getCount() == 5, 10_000)); // "Select Purpose" and the four purposes
        // Position 0 is the "Select Purpose" placeholder, which the form treats as no purpose
        // chosen.
        purposes.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static RegularizationHistoryActivity history(Activity history, String type) {
        for (int i = 0; i < menu(history).size(); i++) {
            if (type.contentEquals(menu(history).getItem(i).getTitle())) menu(history).performIdentifierAction(i, 0);
        }
        // The toolbar entry whose title equals type opens a regularization history titled type
        // plus " History".
        RegularizationHistoryActivity list = next(history, RegularizationHistoryActivity.class);
        assertEquals(type + " History", list.getSupportActionBar().getTitle().toString());
        return list;
    }

    private void inMyTask(String... parts) {
        // Opens My Task directly as supervisor E1001, so the application is looked for on the
        // approver's side. The sign-in stays in place until a test signs in again.
        signedIn("E1001");
        listed(Robolectric.buildActivity(MyTaskActivity.class).setup().get(), R.id.my_task_recyclerView, parts);
    }

    @Test
    public void punchSendsTheLocationAndTheDayShowsIt() {
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        // With GPS off, drawer entry 2 only shows the enable-GPS toast and starts no screen.
        gps.setProviderEnabled(GPS_PROVIDER, false);
        MainActivity main = drawer("E1004", 2);
        toast("Please enable GPS to continue");
        assertNull(shadowOf(main).getNextStartedActivity());

        gps.setLocationEnabled(true);
        gps.setProviderEnabled(GPS_PROVIDER, true);
        // Location on, GPS on and fine location granted are what let the punch screen ask for a
        // fix.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        row(main.findViewById(R.id.homeRecyclerView), 2).performClick();
        AttendanceMenuActivity menu = next(main, AttendanceMenuActivity.class);
        row(menu.findViewById(R.id.attendanceRecyclerView), 0).performClick();
        PunchActivity punch = next(menu, PunchActivity.class);
        // Before any fix arrives, punching is refused with a wait-and-retry toast.
        punch.findViewById(R.id.punch_button).performClick();
        toast("Location not found. Please wait and try again.");

        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(23.7808);
        here.setLongitude(90.4152);
        gps.simulateLocation(here);
        // The simulated fix must reach the label before punching, which here happens within 5
        // seconds.
        assertTrue(idleUntil(() -> text(punch, R.id.punch_location_text_view).equals("Latitude: 23.7808\nLongitude: 90.4152"), 5_000));
        // Today is formatted like the history rows' dates, e.g. 01-12-2026, to find the punched
        // day.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        punch.findViewById(R.id.punch_button).performClick();
        assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("Punch recorded at \\d\\d:\\d\\d"), 10_000));
        // "Punch recorded at " is 18 characters long, so the rest is the HH:mm time of the punch.
        String at = ShadowToast.getTextOfLatestToast().substring(18);

        row(menu.findViewById(R.id.attendanceRecyclerView), 1).performClick(); // My Attendance: today shows the punch
        // Zero-padded HH:mm strings compare in time order, so any time after 09:30 is expected as
        // Late and anything else as Present.
        listed(next(menu, AttendanceHistoryActivity.class), DAYS, today + "\n" + at + "\n" + (at.compareTo("09:30") > 0 ? "Late" : "Present"));
    }

    @Test
    public void reporteeHistoryShowsThePickedMonthAndDrawsItsFigures() {
        SubordinateListActivity team = next(drawer("E1001", 7), SubordinateListActivity.class);
        listed(team, R.id.sub_emp_list_recyclerView, "E1003");
        // Tapping row 1's details shows E1003 in a sheet whose attendance card opens that
        // reportee's history.
        row(team.findViewById(R.id.sub_emp_list_recyclerView), 1).findViewById(R.id.detailsLayout).performClick();
        assertEquals("Nusrat Jahan (E1003)", text(team, R.id.userNameSheet));
        team.findViewById(R.id.subordinateAttendanceCard).performClick();
        AttendanceHistoryActivity history = next(team, AttendanceHistoryActivity.class);
        assertEquals("Reportee Attendance", history.getTitle().toString());
        assertTrue(idleUntil(AttendanceTest::loaded, 10_000));
        // The reportee view offers no regularization entries in its toolbar.
        assertEquals(0, menu(history).size());

        // Month 10 is November, as pick takes zero-based months.
        pick(history.findViewById(MONTH), 2026, 10, 5);
        assertEquals("November 2026", text(history, MONTH));
        RecyclerView days = history.findViewById(DAYS);
        // The 30 rows are one per November day.
        assertTrue(idleUntil(() -> loaded() && days.getAdapter().getItemCount() == 30, 10_000));
        assertEquals("01-11-2026\nWeekend\n", texts(row(days, 0)));
        assertEquals("02-11-2026\n09:10\n18:00\nPresent\n", texts(row(days, 1)));
        List<String> drawn = new ArrayList<>();
        // Only drawText is overridden, so drawn collects the chart's labels and percentages in
        // drawing order. The figures are 21/30 = 70.0 % and 9/30 = 30.0 %.
        history.findViewById(R.id.attendance_activity_piecart).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(List.of("Present", "Weekend", "70.0 %", "30.0 %"), drawn); // 21 working days, 9 weekend days
    }

    @Test
    public void aDayOffersTheTypesItsRecordAllowsEachOpeningItsForm() {
        AttendanceHistoryActivity history = myDecember();
        assertEquals(List.of("Compensatory Leave"), offered(history, 5, "Compensatory Leave")); // a Saturday worked
        assertEquals(".activities.leave.CPLCertificateActivity 05-12-2026", opened(history));
        // An absent weekday offers all four types, and choosing Leave opens the leave form for
        // that date.
        assertEquals(List.of("Attendance Adjustment", "Outstation Movement", "Outstation Onsite Client", "Leave"), offered(history, 3, "Leave"));
        assertEquals(".activities.leave.LeaveApplicationActivity 03-12-2026", opened(history));
        // Counting the shown dialogs here proves the next two taps open none.
        int shown = ShadowDialog.getShownDialogs().size();
        offered(history, 8, null); // on leave
        offered(history, 6, null); // a Sunday not worked
        // Day 1, worked but late, offers no Leave. The "" choice picks nothing, so this tap's
        // dialog is the only new one in the count.
        assertEquals(List.of("Attendance Adjustment", "Outstation Movement", "Outstation Onsite Client"), offered(history, 1, ""));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adjustmentChecksItsFieldsIsSentAndShowsInItsHistoryAndMyTask() {
        AttendanceHistoryActivity history = myDecember();
        offered(history, 3, "Attendance Adjustment"); // an absent day
        AttendanceAdjustmentActivity form = next(history, AttendanceAdjustmentActivity.class);
        assertEquals("03-12-2026", text(form, R.id.adjustment_date_text_view));
        // The form checks in order: in time, out time, then reason.
        apply(form, "Please select in time");
        pick(form.findViewById(R.id.adjustment_in_time_edit_text), 9, 0);
        apply(form, "Please select out time");
        // Together with the 9:00 in time this gives "Time: 09:00 - 18:05" in the history.
        pick(form.findViewById(R.id.adjustment_out_time_edit_text), 18, 5);
        apply(form, "Please write a reason");
        ((EditText) form.findViewById(R.id.adjustment_reason_edit_text)).setText("Forgot to punch in");
        send(form);

        shadowOf(history).receiveResult(form.getIntent(), Activity.RESULT_OK, new Intent()); // reloads the current month
        // On a RESULT_OK the month selector goes back to the current month rather than staying on
        // December.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), text(history, MONTH));
        assertTrue(idleUntil(AttendanceTest::loaded, 10_000));

        // A new adjustment is listed as Pending in the Attendance Adjustment history.
        listed(history(history, "Attendance Adjustment"), APPS, "03 Dec 2026", "Time: 09:00 - 18:05", "Reason: Forgot to punch in", "Pending");
        inMyTask("Nusrat Jahan (E1003)", "Attendance Adjustment", "03 Dec 2026", "Reason: Forgot to punch in");
    }

    @Test
    public void outstationMovementAndOnsiteCheckTheirFieldsAndDatesAndAreSent() {
        AttendanceHistoryActivity history = myDecember();
        offered(history, 3, "Outstation Movement");
        OutStationActivity move = next(history, OutStationActivity.class);
        // Leaving the placeholder selected lets the purpose check be reached after the two time
        // checks.
        purpose(move, 0);
        // Movement checks in order: from time, to time, purpose, then reason.
        apply(move, "Please select from time");
        pick(move.findViewById(R.id.outstation_from_date_edit_text), 14, 0);
        apply(move, "Please select to time");
        pick(move.findViewById(R.id.outstation_to_date_text_view), 16, 30);
        apply(move, "Please select purpose");
        purpose(move, 2);
        apply(move, "Please write a reason");
        ((EditText) move.findViewById(R.id.reason_outstation_edit_text)).setText("Salary papers");
        send(move);

        offered(history, 3, "Outstation Onsite Client");
        OutStationActivity onsite = next(history, OutStationActivity.class);
        View end = onsite.findViewById(R.id.outstation_end_date_text_view);
        // An end date of 2 December is earlier than the 3 December start, so it is refused and the
        // field keeps the start date.
        pick(end, 2026, 11, 2);
        toast("Start date can't be greater than End date");
        assertEquals("03/12/2026", text(onsite, R.id.outstation_end_date_text_view));
        pick(end, 2026, 11, 4);
        // The onsite form is sent without any from or to time being picked.
        purpose(onsite, 1);
        ((EditText) onsite.findViewById(R.id.reason_outstation_edit_text)).setText("Installation");
        send(onsite);

        listed(history(history, "Outstation Movement"), APPS, "03 Dec 2026", "Time: 14:00 - 16:30", "Reason: Salary papers");
        listed(history(history, "Outstation Onsite Client"), APPS, "03 Dec 2026 to 04 Dec 2026", "Reason: Installation");
        inMyTask("Outstation Onsite Client", "03 Dec 2026 to 04 Dec 2026", "Reason: Installation");

        // inMyTask left E1001 signed in, so E1003 signs in again before the next application.
        signedIn("E1003");
        offered(history, 3, "Outstation Movement");
        // The server stops after the tap, so the form's purpose request fails.
        server.stop(); // no purposes to choose from
        OutStationActivity cut = next(history, OutStationActivity.class);
        // The load still ends with its progress dialog dismissed, leaving the purpose list without
        // entries.
        assertTrue(idleUntil(AttendanceTest::loaded, 10_000));
        pick(cut.findViewById(R.id.outstation_from_date_edit_text), 10, 0);
        pick(cut.findViewById(R.id.outstation_to_date_text_view), 11, 0);
        ((EditText) cut.findViewById(R.id.reason_outstation_edit_text)).setText("Bank");
        // With times and reason filled but no purposes loaded, apply stops at the purpose check.
        apply(cut, "Please select purpose");
    }
}
