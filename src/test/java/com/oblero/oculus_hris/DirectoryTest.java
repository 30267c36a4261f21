/*
 * Drives the employee directory screens end to end under Robolectric: name search from the home
 * grid, the team list reached from the drawer, the home grid or the profile menu, the critical
 * incident diary, and the contact buttons on each employee row. Each test signs in an employee,
 * clicks a tile or menu item, takes the activity that click started and waits for the list to fill
 * from the server before comparing the text it shows. The static helpers force a RecyclerView
 * through measure and layout so its view holders exist, then find rows by position or by shown
 * text. contacts builds on them to press every contact button once with no app able to take the
 * intent and once with one.
 */
package com.oblero.oculus_hris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.oblero.oculus_hris.activities.CriticalIncidentDiaryActivity;
import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.ProfileActivity;
import com.oblero.oculus_hris.activities.SearchActivity;
import com.oblero.oculus_hris.activities.SubordinateListActivity;
import com.oblero.oculus_hris.activities.attendance.AttendanceHistoryActivity;
import com.oblero.oculus_hris.adapter.EmployeeListAdapter;
import com.oblero.oculus_hris.model.EmployeeProfileInformation;
import com.oblero.oculus_hris.utils.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends ServerTestBase {

    /**
     * Signs in as E1001 before the activity is built, so the home screen opens for that employee;
     * setup runs the activity through create, start and resume.
     */
    private MainActivity home() {
        signedIn("E1001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the home grid item at the given adapter position and returns the activity that click
     * started; in these tests position 4 opens search and position 8 opens the team list.
     */
    private static <T extends Activity> T tile(MainActivity main, int position, Class<T> screen) {
        row(main.findViewById(R.id.homeRecyclerView), position).performClick();
        return next(main, screen);
    }

    /**
     * Reads the adapter's item count, which counts rows not yet bound as well; it throws if no
     * adapter has been set.
     */
    private static int count(View rv) {
        return ((RecyclerView) rv).getAdapter().getItemCount();
    }

    /**
     * Without the measure and layout calls the RecyclerView binds no children and
     * findViewHolderForAdapterPosition returns null, so itemView would throw. Only rows that fit
     * in the fixed 1080 by 4000 pixel box get bound.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Laying out through row 0 binds the visible rows first, so the joined text covers every bound
     * row in order; on an empty list row 0 has no holder and this throws.
     */
    private static String all(RecyclerView rv) {
        row(rv, 0);
        return texts(rv);
    }

    /**
     * Scans positions from 0 and returns the first row whose text contains the given substring, so
     * "ID: E1004" picks the one row that shows that ID line. Each call lays the list out again,
     * and it throws AssertionError when no row matches.
     */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < count(rv); i++) if (texts(row(rv, i)).contains(text)) return row(rv, i);
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE read as hidden.
     */
    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * True only once the ImageView holds a BitmapDrawable; a null drawable or any other drawable
     * type gives false, which is why the tests poll it until the image has loaded.
     */
    private static boolean photo(View root, int id) {
        return ((ImageView) root.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * Returns and removes the next intent from the activity's started queue, or null when the
     * click started nothing.
     */
    private static Intent tap(Activity a, View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Action and data are joined into one string so a failed assertion shows both together.
     */
    private static void started(Intent i, String action, String data) {
        assertEquals(action + " " + data, i.getAction() + " " + i.getDataString());
    }

    /**
     * A null intent joins as the text "null", so a single assertEquals checks both that nothing
     * started and which toast appeared.
     */
    private static void noApp(Activity a, View row, int id, String message) {
        assertEquals("null " + message, tap(a, row, id) + " " + ShadowToast.getTextOfLatestToast());
    }

    /** Call, mail, SMS and WhatsApp of a row: the intent each starts, and the message when no app takes it. */
    private void contacts(Activity a, View row, String phone, String email) {
        // Nothing resolves a dial intent yet, so the first press of call must start nothing and
        // show the refusal toast.
        noApp(a, row, R.id.callImage, "You can't call this user");
        // Registers a resolver for exactly the dial URI the app builds, including the space after
        // "tel:"; a URI that differs in any character would not match and the call would still be
        // refused.
        ResolveInfo dialler = new ResolveInfo();
        dialler.activityInfo = new ActivityInfo();
        dialler.activityInfo.packageName = "dialler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phone)), dialler);
        started(tap(a, row, R.id.callImage), Intent.ACTION_DIAL, "tel: " + phone);

        // SMS is checked by MIME type and the address extra, and it starts without any resolver
        // because activity checks are still off at this point.
        Intent sms = tap(a, row, R.id.smsImage);
        assertEquals("vnd.android-dir/mms-sms " + phone, sms.getType() + " " + sms.getStringExtra("address"));

        // WhatsApp is refused until a package named com.whatsapp is installed in the shadow
        // package manager, after which it opens the send URL for the phone number.
        noApp(a, row, R.id.whatsappImage, "Whatsapp not installed in your phone.");
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        started(tap(a, row, R.id.whatsappImage), Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=" + phone);

        // Mail and SMS have to be checked as started before activity checks are turned on, because
        // once they are on, the same unresolved intents throw instead of starting.
        started(tap(a, row, R.id.emailImage), Intent.ACTION_VIEW, "mailto:" + email);
        shadowOf(a.getApplication()).checkActivities(true); // now an intent that nothing resolves throws
        // Both presses now end in the app's no-client toast, and tap returns null because nothing
        // started.
        noApp(a, row, R.id.emailImage, "There are no email client installed on your device.");
        noApp(a, row, R.id.smsImage, "No messaging app is installed on your device.");
    }

    @Test
    public void directorySearchFindsEmployeesWithPhotosAndContacts() {
        // Search is tile 4; "officer" is expected to match three employees by designation.
        SearchActivity search = tile(home(), 4, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.search_recyclerView);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("officer");
        search.findViewById(R.id.search_button).performClick();
        // The search reply arrives asynchronously, so the test waits, for up to 10 seconds, until
        // the list reaches three rows.
        assertTrue(idleUntil(() -> count(list) == 3, 10_000));
        assertEquals("Rafiq Islam\nSales Officer\nSadia Karim\nAccounts Officer\nImran Chowdhury\nField Officer\n", all(list));
        // Rows appear before their photos load, so the image is polled separately.
        assertTrue(idleUntil(() -> photo(row(list, "Rafiq"), R.id.sub_employee_information_employeeImage_row), 10_000));
        contacts(search, row(list, "Rafiq"), "+8801711000104", "rafiq.islam@acme.example");
    }

    @Test
    public void directReporteeListsTheTeamWithDetailsAndAttendance() {
        MainActivity main = home();
        NavigationView nav = main.findViewById(R.id.nav_view);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertEquals("Direct Reportee", nav.getMenu().getItem(7).getTitle().toString());
        nav.getMenu().performIdentifierAction(nav.getMenu().getItem(7).getItemId(), 0);
        // Idling the main looper for 300 ms lets work posted after the menu click run before the
        // started activity is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        SubordinateListActivity team = next(main, SubordinateListActivity.class);
        assertEquals("Direct Reportee", team.getSupportActionBar().getTitle().toString());
        RecyclerView list = team.findViewById(R.id.sub_emp_list_recyclerView);
        // Four reportees are expected, whatever title the list screen carries.
        assertTrue(idleUntil(() -> count(list) == 4, 10_000));
        View nusrat = row(list, "Nusrat");
        assertEquals("Name: Nusrat Jahan\nID: E1003\nDesignation: HR Executive\nMobile No: +8801711000103\n", texts(nusrat));
        // The row for E1005 has no official e-mail, so its mail button layout must be hidden.
        assertTrue(!shown(row(list, "ID: E1005"), R.id.emailLayout)); // no official e-mail
        contacts(team, nusrat, "+8801711000103", "nusrat.jahan@acme.example");

        // Tapping the details area of a row in this list opens a bottom sheet on the same screen
        // rather than a new activity, and the sheet is expected to end fully expanded.
        nusrat.findViewById(R.id.detailsLayout).performClick();
        View sheet = team.findViewById(R.id.bottom_sheet_card);
        assertTrue(idleUntil(() -> BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_EXPANDED, 10_000));
        // The sheet lists each label above its value; the business line value is empty, so its
        // label is followed directly by the next label.
        assertEquals("Nusrat Jahan (E1003)\nHR Executive\nBusiness line\nDepartment\nHuman Resources\nMobile\n+8801711000103\n"
                + "Official email\nnusrat.jahan@acme.example\nBlood group\nA+\nEmergency contact\n+8801811000103\nAttendance\n", texts(sheet));
        assertTrue(idleUntil(() -> photo(sheet, R.id.userImageSheet), 10_000));
        // The attendance card opens the attendance history for the chosen employee, with the ID
        // passed in the employeeId extra.
        team.findViewById(R.id.subordinateAttendanceCard).performClick();
        AttendanceHistoryActivity history = next(team, AttendanceHistoryActivity.class);
        assertEquals("E1003 Reportee Attendance", history.getIntent().getStringExtra("employeeId") + " " + history.getTitle());

        // the profile's menu opens the same list
        ProfileActivity profile = tile(main, 0, ProfileActivity.class);
        ((Toolbar) profile.findViewById(R.id.toolbarTopProfile)).getMenu().performIdentifierAction(R.id.menu_list_sub, 0);
        SubordinateListActivity again = next(profile, SubordinateListActivity.class);
        assertTrue(idleUntil(() -> count(again.findViewById(R.id.sub_emp_list_recyclerView)) == 4, 10_000));
    }

    @Test
    public void criticalIncidentDiaryAddsEditsAndDeletes() {
        // Tile 8 opens the same list activity titled "My Team", and there the details area opens
        // the diary instead of a bottom sheet.
        SubordinateListActivity team = tile(home(), 8, SubordinateListActivity.class);
        assertEquals("My Team", team.getSupportActionBar().getTitle().toString());
        RecyclerView members = team.findViewById(R.id.sub_emp_list_recyclerView);
        assertTrue(idleUntil(() -> count(members) == 4, 10_000));
        row(members, "ID: E1004").findViewById(R.id.detailsLayout).performClick();
        CriticalIncidentDiaryActivity diary = next(team, CriticalIncidentDiaryActivity.class);
        // The diary header shows the employee's name followed by the ID in brackets.
        assertTrue(texts(diary.findViewById(android.R.id.content)).contains("Rafiq Islam (E1004)"));
        RecyclerView list = diary.findViewById(R.id.critical_incident_recyclerView);
        assertTrue(idleUntil(() -> count(list) == 2, 10_000));
        // Each diary row shows a date in MM/dd/yyyy form, the incident text and Edit and Delete
        // actions.
        assertEquals("10/05/2026\nMissed the dealer meeting without notice.\nEdit\nDelete\n", texts(row(list, 1)));

        EditText box = diary.findViewById(R.id.critical_incident_edit_text);
        // Input of only spaces is refused with a toast and the list stays at two rows.
        box.setText("   ");
        diary.findViewById(R.id.critical_incident_save_button).performClick();
        assertEquals("Please write the incident", ShadowToast.getTextOfLatestToast()); // refused, nothing sent
        box.setText("Trained two new field officers.");
        diary.findViewById(R.id.critical_incident_save_button).performClick();
        // A save with no entry open for edit adds a row, taking the count from 2 to 3.
        assertTrue(idleUntil(() -> count(list) == 3, 10_000));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        // Edit loads the entry's text into the same box; the next save replaces that entry, so the
        // count stays at 3 and the wait checks the new text instead.
        row(list, "Missed the dealer").findViewById(R.id.critical_incident_edit).performClick();
        assertEquals("Missed the dealer meeting without notice.", box.getText().toString());
        box.setText("Missed the dealer meeting; apologised.");
        diary.findViewById(R.id.critical_incident_save_button).performClick();
        assertTrue(idleUntil(() -> all(list).contains("apologised"), 10_000));

        // Deleting one entry brings the list back from 3 rows to 2.
        row(list, "Closed the largest order").findViewById(R.id.critical_incident_delete).performClick();
        assertTrue(idleUntil(() -> count(list) == 2, 10_000));

        // each reload reads back what the stand-in kept
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        assertEquals(today + "\nTrained two new field officers.\nEdit\nDelete\n", texts(row(list, "Trained")));
        assertEquals("10/05/2026\nMissed the dealer meeting; apologised.\nEdit\nDelete\n", texts(row(list, "Missed")));
    }

    @Test
    public void rowsHideMissingContactOrEmail() {
        signedIn("E1001");
        // SearchActivity is built here only to serve as a context for a standalone list; no search
        // is run.
        SearchActivity host = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Gson reads the single-quoted JSON leniently. The first person has no ContactNo and an
        // empty e-mail; the second has an empty ContactNo, an e-mail and no name or ID.
        ArrayList<EmployeeProfileInformation> people = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{'EmployeeId':'E7',"
                + "'EmployeeName':'Ana','Designation':'Clerk','OfficialEmail':''},{'ContactNo':'','OfficialEmail':'b@x.example'}]",
                EmployeeProfileInformation[].class)));
        // This RecyclerView is never attached to a window, but row still binds its holders through
        // the explicit measure and layout.
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new EmployeeListAdapter(people, host, AppGlobals.SUBORDINATE_LIST, null));
        // With no ContactNo the mobile line ends right after its label.
        assertEquals("Name: Ana\nID: E7\nDesignation: Clerk\nMobile No: \n", texts(row(rv, 0)));
        for (int i = 0; i < 2; i++) { // a null or empty ContactNo hides call, SMS and WhatsApp; an empty e-mail hides mail
            for (int id : new int[]{R.id.callLayout, R.id.smsLayout, R.id.whatsappLayout}) assertTrue(!shown(row(rv, i), id));
            // Only the second person has a non-empty e-mail, so the mail layout is visible for i
            // == 1 alone.
            assertEquals(i == 1, shown(row(rv, i), R.id.emailLayout));
        }
    }

    @Test
    public void emptyOrUnmatchedSearchIsRefused() {
        SearchActivity search = tile(home(), 4, SearchActivity.class);
        // Pressing search with an empty box gives a toast and sends no search.
        search.findViewById(R.id.search_button).performClick();
        assertEquals("Please write a name or ID to search", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("nobody-here");
        search.findViewById(R.id.search_button).performClick();
        // The decor view serves as the root because shown looks up ids on a View.
        View root = search.getWindow().getDecorView();
        // A search with no matches shows the empty text and hides the list.
        assertTrue(idleUntil(() -> shown(root, R.id.search_empty_text), 10_000));
        assertTrue(!shown(root, R.id.search_recyclerView));
    }
}
