/*
 * Checks the informational screens: announcements opened from the drawer, upcoming holidays opened
 * from a home tile and from a push notification, the payslip viewer and the footer link on several
 * screens. Each test signs in, opens a screen and polls until server data shows up, then compares
 * row text or the started intent. The payslip helpers drive the month picker and type spinner the
 * way a user would; saved builds the path where a downloaded payslip is expected to be stored, so
 * tests can check that file or write it in advance. For holidays the expected rows are computed
 * from the same seed file, filtered against today, so the test holds on any day.
 */
package com.oblero.oculus_hris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.android.material.navigation.NavigationView;
import com.oblero.oculus_hris.activities.AnnouncementActivity;
import com.oblero.oculus_hris.activities.MainActivity;
import com.oblero.oculus_hris.activities.PdfViewerActivity;
import com.oblero.oculus_hris.activities.UpComingActivity;
import com.oblero.oculus_hris.services.FirebaseMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends ServerTestBase {

    private MainActivity home(String employeeId) {
        signedIn(employeeId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Unlike DirectoryTest's helper, this returns the holder itself; the forced layout makes the
     * holder exist.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /**
     * The tile's title is asserted before clicking, so a reordered home grid fails on the title
     * rather than on the activity type.
     */
    private static <T extends Activity> T tile(MainActivity main, int position, String title, Class<T> screen) {
        View tile = row(main.findViewById(R.id.homeRecyclerView), position).itemView;
        assertEquals(title, ((TextView) tile.findViewById(R.id.menu_title_text)).getText().toString());
        tile.performClick();
        return next(main, screen);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Collects each row's joined text in adapter order, laying the list out again for every row.
     */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(texts(row(rv, i).itemView));
        return out;
    }

    @Test
    public void announcementsFromTheDrawerNewestFirst() {
        MainActivity main = home("E1003");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Drawer item 8 opens announcements; three are expected, newest first, each showing title,
        // body and a date with time.
        nav.getMenu().performIdentifierAction(nav.getMenu().getItem(8).getItemId(), 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AnnouncementActivity screen = next(main, AnnouncementActivity.class);
        RecyclerView rv = screen.findViewById(R.id.announcement_recyclerView);
        assertTrue(idleUntil(() -> rv.getAdapter().getItemCount() == 3, 10_000));
        assertEquals(List.of(
                "Annual picnic\nPicnic on 15 January 2027 at Gazipur. Register with HR.\n14 Dec 2026 03:00 PM\n",
                "Year-end closing\nSubmit all pending bills to Finance by 24 December.\n10 Dec 2026 09:30 AM\n",
                "Winter uniform\nWinter jackets are at the store room from 1 December.\n25 Nov 2026 10:00 AM\n"), rows(rv));
        assertFalse(shown(screen, R.id.announcement_empty_text));

        // With the server stopped a fresh screen gets nothing to list and must show its empty text
        // instead.
        server.stop(); // nothing to list: the screen says so
        AnnouncementActivity none = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(none, R.id.announcement_empty_text), 10_000));
    }

    @Test
    public void upcomingHolidaysFromHomeAndFromAWishPush() throws Exception {
        // expected: the seed's holidays from today on, earliest first, dates as dd MMM yyyy
        TreeMap<LocalDate, String> seed = new TreeMap<>();
        // Reads the holiday list straight from the seed file, with its path resolved against the
        // test's working directory.
        for (JsonElement h : new JsonParser().parse(new FileReader("stubs/hris-server/seed.json")).getAsJsonObject().getAsJsonArray("holidays")) {
            LocalDate d = LocalDate.parse(h.getAsJsonObject().get("Date").getAsString(), DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            // Holidays from today on are kept; the TreeMap orders them by date, and two holidays
            // on one date would keep only the later description.
            if (!d.isBefore(LocalDate.now())) seed.put(d, h.getAsJsonObject().get("Description").getAsString());
        }
        List<String> expected = new ArrayList<>();
        // Each expected row is the description line, then the date reformatted as dd MMM yyyy with
        // a US locale.
        seed.forEach((d, what) -> expected.add("Description: " + what + "\nDate: " + d.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)) + "\n"));

        UpComingActivity screen = tile(home("E1002"), 6, "Upcoming", UpComingActivity.class);
        RecyclerView rv = screen.findViewById(R.id.upcoming_recyclerView);
        View empty = screen.findViewById(R.id.upcoming_empty_text); // "No upcoming holiday"
        // Passes only when the rows match and the empty label is visible exactly when no holiday
        // is left.
        assertTrue(idleUntil(() -> rows(rv).equals(expected) && (empty.getVisibility() == View.VISIBLE) == expected.isEmpty(), 10_000));

        // a birthday wish (push type 8) arrives; its notification opens the same list
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(
                new RemoteMessage.Builder("hr@fcm.example").addData("type", "8").addData("id", "8").build());
        ShadowLooper.idleMainLooper();
        // The notification's PendingIntent is unwrapped to the intent it was saved with, and that
        // intent then builds a new holiday screen.
        Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8).contentIntent).getSavedIntent();
        assertEquals(UpComingActivity.class.getName(), open.getComponent().getClassName());
        RecyclerView pushRv = Robolectric.buildActivity(UpComingActivity.class, open).setup().get().findViewById(R.id.upcoming_recyclerView);
        assertTrue(idleUntil(() -> rows(pushRv).equals(expected), 10_000));
    }

    // ---- payslip (job 22)

    private PdfViewerActivity payslipFromHome(String employeeId) {
        // Payslip is home tile 7 and opens the PDF viewer activity.
        return tile(home(employeeId), 7, "Payslip", PdfViewerActivity.class);
    }

    /** Opens the month picker, turns it to the month (as a scroll coming to rest does) and waits for that month's types. */
    private List<String> pickMonth(PdfViewerActivity pdf, YearMonth ym) {
        Spinner spinner = pdf.findViewById(R.id.payslipSpinner);
        // Opening the picker first shows a progress dialog for its initial load; the test waits
        // for it to close before turning the picker.
        pdf.findViewById(R.id.monthLayout).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> !progress.isShowing(), 10_000));
        NumberPicker month = pdf.findViewById(R.id.picker_month), year = pdf.findViewById(R.id.picker_year);
        year.setValue(ym.getYear());
        month.setValue(ym.getMonthValue());
        // setValue does not notify scroll listeners, so the picker's private listener is fetched
        // by reflection and told the scroll has stopped; that is what starts the request for the
        // month's payslip types.
        ReflectionHelpers.<NumberPicker.OnScrollListener>getField(month, "mOnScrollListener")
                .onScrollStateChange(month, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        // The dialog showing again proves a request was sent for the new month.
        assertTrue(progress.isShowing());
        assertTrue(idleUntil(() -> !progress.isShowing(), 10_000));
        List<String> types = new ArrayList<>();
        // The spinner may have no adapter when the month has no payslips, in which case an empty
        // list comes back.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) types.add((String) spinner.getAdapter().getItem(i));
        return types;
    }

    private void chooseTypeAndOk(PdfViewerActivity pdf, int position) {
        ((Spinner) pdf.findViewById(R.id.payslipSpinner)).setSelection(position);
        // Idling for 50 ms lets the spinner's selection callback run before OK reads the chosen
        // type.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        pdf.findViewById(R.id.okButton).performClick();
    }

    /**
     * For employee E1003, payslip 1 and a month M of year Y this gives Payslip_E1003_M_Y_1.pdf
     * under oculus_HRIS_ITRK/Payslip in the app's files directory, with M the full English month
     * name.
     */
    private File saved(PdfViewerActivity pdf, String employeeId, YearMonth ym, int payslipId) {
        return new File(pdf.getFilesDir(), "oculus_HRIS_ITRK/Payslip/Payslip_" + employeeId + "_"
                + ym.format(DateTimeFormatter.ofPattern("MMMM_yyyy", Locale.US)) + "_" + payslipId + ".pdf");
    }

    /**
     * ISO-8859-1 maps every byte to one character, so binary PDF content reads without decoding
     * errors.
     */
    private static String read(File f) throws Exception {
        return Files.readString(f.toPath(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void payslipIsDownloadedSavedShownAndReloaded() throws Exception {
        YearMonth last = YearMonth.now().minusMonths(1);
        PdfViewerActivity pdf = payslipFromHome("E1003");
        List<String> types = pickMonth(pdf, last);
        assertEquals("Monthly Salary", types.get(1));
        // Months 3, 6 and 12 list a third type; every other month lists two, with Monthly Salary
        // at index 1.
        assertEquals(List.of(3, 6, 12).contains(last.getMonthValue()) ? 3 : 2, types.size()); // festival bonus months
        chooseTypeAndOk(pdf, 1);
        String monthYear = last.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        assertEquals(monthYear + "\nMonthly Salary\n", texts(pdf.findViewById(R.id.monthLayout)));

        File file = saved(pdf, "E1003", last, 1);
        View reload = pdf.findViewById(R.id.reloadButton);
        // The download is done once the file exists and the reload button has become visible.
        assertTrue(idleUntil(() -> file.exists() && reload.getVisibility() == View.VISIBLE, 10_000));
        String content = read(file);
        assertTrue(content.startsWith("%PDF") && content.contains("(Month: " + monthYear + ")"));
        // PDF text strings escape parentheses with a backslash, hence the escaped brackets around
        // the ID. Net pay is 63,000 in earnings minus 6,000 in deductions, giving 57,000.00, and
        // the regex allows any run of spaces before the amount.
        assertTrue(content.contains("(Employee: Nusrat Jahan \\(E1003\\))"));
        assertTrue(content.matches("(?s).*\\(Net pay +57,000.00\\).*")); // earnings 63,000 - deductions 6,000

        // a look at another month, cancelled, leaves the open payslip as it was
        pickMonth(pdf, last.minusMonths(1));
        pdf.findViewById(R.id.cancelButton).performClick();

        // reload asks first, then deletes the file and downloads it again
        Files.write(file.toPath(), "old".getBytes());
        reload.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Are you sure you want to download this payslip again?"));
        // Confirming the dialog deletes the file and downloads it again; the reload button shows
        // once that download is done.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> file.exists() && file.length() > 3 && reload.getVisibility() == View.VISIBLE, 10_000));
        assertTrue(read(file).contains("(Month: " + monthYear + ")"));
    }

    @Test
    public void sameMonthAndTypeOpensTheSavedFile() throws Exception {
        YearMonth last = YearMonth.now().minusMonths(1);
        PdfViewerActivity pdf = payslipFromHome("E1002");
        File file = saved(pdf, "E1002", last, 1);
        // The file is written in advance, before the payslip for that month is chosen, to take the
        // place of an earlier download.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-saved earlier".getBytes());
        pickMonth(pdf, last);
        chooseTypeAndOk(pdf, 1);
        assertTrue(shown(pdf, R.id.reloadButton));
        // A download would put up a new progress dialog; the latest dialog is the closed one from
        // pickMonth, so none was started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no download started
        // Even after 500 ms the file still holds its earlier content, so nothing overwrote it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("%PDF-saved earlier", read(file));
    }

    @Test
    public void monthWithoutPayslipSaysSo() {
        YearMonth next = YearMonth.now().plusMonths(1), last = YearMonth.now().minusMonths(1);
        PdfViewerActivity pdf = payslipFromHome("E1003");
        // Next month has no payslip types yet, so the spinner is hidden and the empty text is
        // shown.
        assertTrue(pickMonth(pdf, next).isEmpty());
        assertTrue(shown(pdf, R.id.emptyListText) && !shown(pdf, R.id.payslipSpinner));

        // a type listed for last month, asked for next month (the picker's value typed in): the server has none
        pickMonth(pdf, last);
        ((NumberPicker) pdf.findViewById(R.id.picker_year)).setValue(next.getYear());
        ((NumberPicker) pdf.findViewById(R.id.picker_month)).setValue(next.getMonthValue());
        chooseTypeAndOk(pdf, 1);
        // The server has no payslip for that month, so a toast says so, no file is saved and the
        // no-item text replaces the reload button.
        assertTrue(idleUntil(() -> "No payslip found!".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(saved(pdf, "E1003", next, 1).exists());
        assertTrue(shown(pdf, R.id.noItemText) && !shown(pdf, R.id.reloadButton));
    }

    // ---- footer link (job 26)

    private static void assertOpensPage(Activity screen, String url) {
        // Compares action and data URI in one string so a mismatch shows both.
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + url, i.getAction() + " " + i.getData());
    }

    @Test
    public void footerOpensTheVendorsPage() {
        signedIn("E1003");
        String page = app.getString(R.string.empress_url);
        // The announcement and holiday footers open the URL from the empress_url string resource,
        // while the main screen's footer opens a fixed address; each is found by clicking its
        // visible text.
        for (Class<? extends Activity> c : List.of(AnnouncementActivity.class, UpComingActivity.class, MainActivity.class)) {
            Activity screen = Robolectric.buildActivity(c).setup().get();
            clickText(screen.findViewById(android.R.id.content), "Powered by our HR system provider");
            assertOpensPage(screen, c == MainActivity.class ? "http://www.company.example/" : page);
        }
        PdfViewerActivity pdf = Robolectric.buildActivity(PdfViewerActivity.class).setup().get();
        // The PDF viewer's footer is clicked by its id and opens a different fixed address.
        pdf.findViewById(R.id.footerPdf).performClick();
        assertOpensPage(pdf, "http://www.vendor.example/");
    }
}
