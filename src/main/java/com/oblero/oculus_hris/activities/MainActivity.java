/*
 * Serves as the signed-in home screen. It reads the employee id, name and auth token from the
 * "EMPLOYEE_LOGGEDIN_PREF" preferences, fills a two-column grid of home tiles and a navigation
 * drawer, and sends every tapped menu code through openMenu to the matching screen. When the
 * network is up, checkInternet starts the work in parallel: employee info, greeting and profile
 * picture requests, an upload of stored daily moods, a possible mood prompt and a scheduler
 * restart. Offline, it shows a retry dialog that calls checkInternet again. Every Retrofit call
 * resets the shared ApiClient and shows or dismisses the single progressDialog. Badge counts are
 * fetched on each resume, cached in preferences and copied onto grid tiles.
 */
package com.oblero.oculus_hris.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.activities.attendance.AttendanceHistoryActivity;
import com.oblero.oculus_hris.activities.attendance.AttendanceMenuActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApplicationActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApprovalListActivity;
import com.oblero.oculus_hris.activities.leave.LeaveMenuActivity;
import com.oblero.oculus_hris.activities.recruitment.RecruitmentActivity;
import com.oblero.oculus_hris.adapter.MenuAdapter;
import com.oblero.oculus_hris.database.DatabaseHelper;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.EmployeeInformation;
import com.oblero.oculus_hris.model.Menu;
import com.oblero.oculus_hris.model.MenuItems;
import com.oblero.oculus_hris.model.Mood;
import com.oblero.oculus_hris.model.MoodToSend;
import com.oblero.oculus_hris.model.TaskCount;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.services.FirebaseTokenHandler;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.GridSpacingItemDecoration;
import com.oblero.oculus_hris.utils.Util;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends AppCompatActivity {

    private TextView navUserName, navUserId, navGreetings;
    private CircleImageView navProfileImage;
    private NavigationView navigationView;
    private RecyclerView homeRecyclerView;
    /**
     * Armed by the first back press and cleared by a 2000 ms timer in onBackPressed. While it is
     * true, the next back press leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private String employeeId, employeeName;
    private SharedPreferences preferences;
    /**
     * Holds the most recently decoded header picture. It is replaced each time the picture is
     * loaded from the cache, the network or after returning from the profile screen.
     */
    private Bitmap profileImageBitmap;
    /**
     * One dialog shared by every request in this class. It is built non-cancelable, so it stays on
     * screen until a request callback dismisses it.
     */
    public SpotsDialog progressDialog;

    private List<Menu> menuList = new ArrayList<>();
    private List<Menu> drawerMenuList = new ArrayList<>();

    /**
     * Grid tiles in display order. updateBadge addresses tiles by position, so the order written
     * in getMenuListOffline decides which tiles receive badges.
     */
    private List<MenuItems> menuItemsMain = new ArrayList<>();
    /**
     * Drawer entries. Each entry's menuId is also used as the Android menu item id, so the drawer
     * listener finds an entry by comparing ids, and ids must not repeat.
     */
    private List<MenuItems> menuItemsDrawer = new ArrayList<>();
    /**
     * Rebuilt by every setMenuInLayout call and null until the first one. updateBadge checks for
     * null before notifying it.
     */
    private MenuAdapter menuAdapter;

    /**
     * Read once in onCreate from preferences and passed to most API clients built here.
     */
    public String authToken;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for everything this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Maps a drawer selection back to its MenuItems entry with a linear search on menu id, then
     * opens the matching screen only when the device is online.
     */
    private final NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = item -> {

        MenuItems menuItem = null;
        for (int j = 0; j < menuItemsDrawer.size(); j++) {
            if (menuItemsDrawer.get(j).getMenuId() == item.getItemId()) {
                menuItem = menuItemsDrawer.get(j);
                break;
            }
        }

        // Returning true for an id with no entry still marks the selection as handled, so nothing
        // opens and no error is raised.
        if (menuItem == null) return true;

        String menuCode = menuItem.getMenuCode();

        // Network is checked before the drawer closes. Offline, only a toast appears and the
        // drawer stays open.
        if (Util.haveNetworkConnection(MainActivity.this)) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            // Let the drawer close before opening the next screen
            new Handler().postDelayed(() -> openMenu(menuCode), 270);
        } else {
            Util.showToast(MainActivity.this, "Please enable internet to continue.", false);
        }
        return true;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both by the header picture click and by openProfile. On RESULT_OK
        // the cached Base64 picture is read again from preferences and redisplayed, so a picture
        // changed on the profile screen appears without a new download.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String profileImageString = preferences.getString("EMPLOYEE_PROFILE_IMAGE", "");
            profileImageBitmap = decodeBase64ToBitmap(profileImageString);
            navProfileImage.setImageBitmap(profileImageBitmap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and header views must exist before initializeXMLField looks them up and
        // before navUserId is set below.
        setContentView(R.layout.activity_main);
        initializeXMLField();

        // The dialog and preferences are created before checkInternet because every request it
        // starts uses both.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Just a moment...")
                .setCancelable(false)
                .build();

        // The same private preferences file holds login data, cached badges, the cached picture,
        // the feedback date and the encryption token.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = preferences.getString("EMPLOYEE_ID", "");
        employeeName = preferences.getString("EMPLOYEE_NAME", "");
        authToken = preferences.getString("AUTH_TOKEN", "");
        // The header shows the id stored at sign-in right away. The name is filled later by
        // getEmployeeInformation.
        navUserId.setText(employeeId);
        checkInternet();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Recomputed and stored under ENCRYPTION_TOKEN every time the activity becomes visible.
        // The local preferences variable points at the same file as the field.
        String encryptedAlgorithm = Util.encrypt(Util.getAlgorithm(), this);
        SharedPreferences preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ENCRYPTION_TOKEN", encryptedAlgorithm);
        editor.apply();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch and again on every return from another screen, so
        // badge counts refresh after the user works through tasks or surveys.
        getBadgeCount();
    }

    /**
     * Starts all home-screen loading when the network is up. Without it, showAlert is called with
     * isCancellable false, so "Try Again" calls this method again until a connection exists.
     */
    private void checkInternet() {
        if (Util.haveNetworkConnection(this)) {
            getEmployeeInformation();
            getGreetings();
            getProfileImage();
            // The grid and drawer are built from fixed local lists and need no network response.
            getMenuListOffline();
            checkDailyFeedback();
            resetWeeklyAlert();

            String fireBaseToken = preferences.getString("FIREBASE_TOKEN", "");
            // The push token is sent only when one has already been stored under FIREBASE_TOKEN.
            if (!fireBaseToken.equals("")) {
                Util.sendTokenToServer(this);
            }

        } else {
            showAlert("Warning!", "No internet connection. Please enable internet and try again.", false);
        }
    }

    /**
     * Sets up the toolbar, links it to the drawer through the toggle, which syncState draws in its
     * current state, and caches the header views used later by the loading methods.
     */
    private void initializeXMLField() {
        Toolbar toolbar = findViewById(R.id.main_activity_toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // The drawer header is the first and only header view read, index 0, and holds the
        // picture, name, id and greeting views.
        View view = navigationView.getHeaderView(0);
        navProfileImage = view.findViewById(R.id.nav_user_profile_image);
        navUserName = view.findViewById(R.id.nav_user_profile_name);
        navUserId = view.findViewById(R.id.nav_user_profile_id);
        navGreetings = view.findViewById(R.id.nav_grettings);

        // Uses request code 1, the same as openProfile, so onActivityResult reloads the picture
        // after either path.
        navProfileImage.setOnClickListener(view1 -> {
            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
            startActivityForResult(intent, 1);
        });
    }

    /**
     * Fetches the menu from the server and splits it. Items flagged as parents become grid tiles
     * and drawer-enabled items become drawer entries, so one item can land in both lists.
     */
    private void getMenuItemsOnline() {
        progressDialog.show();
        // Each request in this class resets the shared client and then asks for one built from the
        // base URL, an auth token and the device IMEI.
        ApiClient.resetApiClient();
        // This request reads the auth token from preferences directly, while the other requests
        // use the authToken field read in onCreate.
        Retrofit retrofit = ApiClient.getClient(Util.getBaseUrl(MainActivity.this), preferences.getString("AUTH_TOKEN", ""), Util.getIMEI(MainActivity.this));
        EmployeeApi api = retrofit.create(EmployeeApi.class);
        Call<List<MenuItems>> call = api.getMenuItems(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<MenuItems>>() {
            @Override
            public void onResponse(@NonNull Call<List<MenuItems>> call, @NonNull Response<List<MenuItems>> response) {
                menuItemsMain.clear();
                menuItemsDrawer.clear();
                if (response.body() != null) {
                    for (MenuItems item : response.body()) {
                        if (item.isParent()) menuItemsMain.add(item);
                        if (item.isDrawerEnable()) menuItemsDrawer.add(item);
                    }
                    setMenuInLayout();
                }
                if (progressDialog.isShowing()) progressDialog.show();
            }

            @Override
            public void onFailure(@NonNull Call<List<MenuItems>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Requests pending counts for this employee, then stores them and shows them as badges through
     * updateBadge.
     */
    private void getBadgeCount() {

        progressDialog.show();
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getBaseUrl(MainActivity.this), authToken, Util.getIMEI(MainActivity.this));
        EmployeeApi api = retrofit.create(EmployeeApi.class);
        Call<TaskCount> call = api.getPendingCount(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<TaskCount>() {
            @Override
            public void onResponse(Call<TaskCount> call, Response<TaskCount> response) {

                if (response.isSuccessful() && response.body() != null) {

                    TaskCount task = response.body();
                    // The "My Task" badge is the sum of four pending counts. For example, 2
                    // attendance, 1 leave, 0 movement and 3 outstation give 6. Leave pending is
                    // also passed separately as the leave approval count.
                    int myTaskCount = task.getAttendancePending() + task.getLeavePending() + task.getMovementPending() + task.getOutstationPending();

                    int surveycount = task.getSurveyPending();
                    int leaveApprovalCount = task.getLeavePending();
                    updateBadge(myTaskCount, surveycount, leaveApprovalCount);

                } else {
                    // An unsuccessful or empty response resets all three cached badges to zero. A
                    // network failure leaves the previous cached values in place.
                    updateBadge(0, 0, 0);
                }

                if (progressDialog.isShowing()) progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<TaskCount> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * Caches the three counts, then copies the task and survey counts onto grid tiles. apply()
     * updates the in-memory preferences at once, so the values read back equal the arguments.
     */
    private void updateBadge(int myTaskCount, int surveycount, int leaveApprovalCount) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BADGE_TASK", myTaskCount);
        editor.putInt("BADGE_SURVEY", surveycount);
        editor.putInt("BADGE_LEAVE_APPROVAL", leaveApprovalCount);
        editor.apply();

        // In the 11-tile offline list, position 1 is MyTask and position 10 is Survey. The size
        // check guarantees that position 10 exists before it is read.
        if (menuItemsMain.size() > 10) { // no menu when the screen opened without network
            menuItemsMain.get(1).setBadgeCount(preferences.getInt("BADGE_TASK",0));
            menuItemsMain.get(10).setBadgeCount(preferences.getInt("BADGE_SURVEY",0));
        }
        // The adapter exists only after setMenuInLayout has run once, which checkInternet does
        // only when online.
        if(menuAdapter!=null)menuAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the fixed 11-tile grid. Tiles whose badge is cached start with the value from
     * preferences, so badges show before the resume request returns. Keep MyTask second and Survey
     * last, because updateBadge writes to those positions.
     */
    private void getMenuListOffline() {

        menuItemsMain.clear();
        menuItemsMain.add(new MenuItems(1, "Profile", "Profile", "0", false, true, "", 0));
        menuItemsMain.add(new MenuItems(2, "MyTask", "My Task", "0", false, true, "", preferences.getInt("BADGE_TASK", 0)));
        menuItemsMain.add(new MenuItems(3, "Attendance", "Attendance", "0", false, true, "", 0));
        menuItemsMain.add(new MenuItems(4, "Leave", "Leave", "0", false, true, "", 0));
        menuItemsMain.add(new MenuItems(5, "EmployeeDirectory", "Employee Directory", "0", false, true, "", 0));
        menuItemsMain.add(new MenuItems(6, "Announcement", "Announcement", "0", false, true, "", 0));
        menuItemsMain.add(new MenuItems(7, "Upcoming", "Upcoming", "0", false, true, "", 0));
        // Payslip (id 11) is placed before the Critical Incident Diary (id 10). Display order
        // follows insertion, not id.
        menuItemsMain.add(new MenuItems(11, "Payslip", "Payslip", "0", false, true, "", 0));
        menuItemsMain.add(new MenuItems(10, "CriticalIncidentDiary", "Critical Incident Diary", "0", false, true, "", 0));
        menuItemsMain.add(new MenuItems(8, "Recruitment", "Recruitment", "0", false, true, "", 0));
        menuItemsMain.add(new MenuItems(9, "Survey", "Survey", "0", false, true, "", preferences.getInt("BADGE_SURVEY", 0)));

        setMenuInLayout();

    }

    /**
     * Attaches a fresh adapter to the grid and then rebuilds the drawer. The click callback looks
     * up menuItemsMain at click time, so it always reads the current list.
     */
    private void setMenuInLayout() {

        menuAdapter = new MenuAdapter(this, menuItemsMain, (view, position) -> {
            MenuItems menuItem = menuItemsMain.get(position);
            String menuCode = menuItem.getMenuCode();
            setMenuOnClickListener(menuCode);
        });

        homeRecyclerView = findViewById(R.id.homeRecyclerView);
        RecyclerView.LayoutManager mLayoutManager = homeRecyclerView.getLayoutManager();
        // The layout manager and spacing decoration are added only on the first call. Later calls
        // reuse them, so spacing decorations do not stack.
        if (mLayoutManager == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            homeRecyclerView.setLayoutManager(gridLayoutManager);
            int spanCount = 2;
            // Two columns with 8 dp gaps converted to pixels. includeEdge also puts spacing on the
            // outer edges of the grid.
            int spacing = Util.dpToPx(this, 8);
            boolean includeEdge = true;
            homeRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        }

        homeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        homeRecyclerView.setHasFixedSize(true);
        homeRecyclerView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        // The drawer is rebuilt every time the grid is laid out, which replaces the whole contents
        // of menuItemsDrawer.
        getDrawerListOffline();
    }

    /**
     * Fixed list of 11 drawer entries with unique ids 1 to 11. These ids become Android menu item
     * ids and let the drawer listener find each entry again.
     */
    private void getDrawerListOffline() {
        menuItemsDrawer.clear();
        menuItemsDrawer.add(new MenuItems(1, "Profile", "Profile", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(2, "MyTask", "My Task", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(3, "Punch", "Punch", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(4, "MyAttendance", "My Attendance", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(5, "LeaveApplication", "Leave Application", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(6, "LeaveApproval", "Leave Approval", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(7, "EmployeeDirectory", "Employee Directory", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(8, "DirectReportee", "Direct Reportee", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(9, "Announcement", "Announcement", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(10, "Upcoming", "Upcoming", "0", false, true, "", 0));
        menuItemsDrawer.add(new MenuItems(11, "Logout", "Logout", "0", false, true, "", 0));

        setupDrawerMenu();
    }

    /**
     * Clears and refills the navigation menu from menuItemsDrawer, then sets icons and the
     * selection listener.
     */
    private void setupDrawerMenu() {
        android.view.Menu menu = navigationView.getMenu();
        menu.clear();
        for (int i = 0; i < menuItemsDrawer.size(); i++) {
            // Every item gets the same order value, so items keep their insertion order. Menu
            // position i therefore matches list position i, which setDrawerMenuIconOnline relies
            // on when it calls getItem(i).
            menu.add(android.view.Menu.NONE, menuItemsDrawer.get(i).getMenuId(), 1, menuItemsDrawer.get(i).getMenuTitle());
            setDrawerMenuIconOnline(menu, i, menuItemsDrawer.get(i).getMenuCode());
        }
        navigationView.invalidate();
        navigationView.setNavigationItemSelectedListener(navigationItemSelectedListener);
    }

    /**
     * Chooses a white drawer icon by menu code. A code without a case leaves that item without an
     * icon.
     */
    private void setDrawerMenuIconOnline(android.view.Menu menu, int i, String menuCode) {

        switch (menuCode) {
            case "Profile":
                menu.getItem(i).setIcon(R.drawable.ic_profile_white);
                break;

            case "Punch":
                menu.getItem(i).setIcon(R.drawable.ic_fingerprint_white);
                break;

            case "MyTask":
                menu.getItem(i).setIcon(R.drawable.ic_mytask_white);
                break;

            case "MyAttendance":
                menu.getItem(i).setIcon(R.drawable.ic_attendance_white);
                break;

            case "LeaveApplication":
                menu.getItem(i).setIcon(R.drawable.ic_leave_application_white);
                break;

            case "LeaveApproval":
                menu.getItem(i).setIcon(R.drawable.ic_approval_white);
                break;

            case "DirectReportee":
                menu.getItem(i).setIcon(R.drawable.ic_subordinate_white);
                break;

            case "EmployeeDirectory":
                menu.getItem(i).setIcon(R.drawable.ic_search_white);
                break;

            case "Announcement":
                menu.getItem(i).setIcon(R.drawable.ic_announcement_white);
                break;

            case "Upcoming":
                menu.getItem(i).setIcon(R.drawable.ic_upcoming_white);
                break;

            case "Logout":
                menu.getItem(i).setIcon(R.drawable.ic_exit_white);
                break;
        }
    }

    /**
     * First uploads any moods stored locally, then shows the mood prompt when the stored feedback
     * date is earlier than today.
     */
    private void checkDailyFeedback() {

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        List<Mood> moodList = databaseHelper.getAllMood();
        databaseHelper.close();

        // Every stored mood is wrapped with the current employee id and sent in one request. Rows
        // stay in the database until the upload succeeds.
        if (moodList.size() > 0) {

            List<MoodToSend> moodToSendList = new ArrayList<>();
            for (Mood mood : moodList) {
                MoodToSend moodToSend = new MoodToSend(employeeId, mood.getMoodId(), mood.getMoodType(), mood.getMoodDate(), mood.getMoodTime());
                moodToSendList.add(moodToSend);
            }
            sendMoodListToServer(moodToSendList);
        }

        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        // The parts are not zero-padded. For example, March 7 gives "3/7/" followed by the year.
        // The lenient numeric parse of the "MM/dd/yyyy" pattern below still accepts the short
        // form.
        String todayDate = month + "/" + day + "/" + year;

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Date questionDate = new Date();
        Date todayDODate = new Date();

        try {
            // A missing FEEDBACK_DATE falls back to a fixed early default. It parses to an earlier
            // time than today, so the prompt appears on first use.
            String storedDate = preferences.getString("FEEDBACK_DATE", "01/01/1970");
            questionDate = dateFormat.parse(storedDate);
            todayDODate = dateFormat.parse(todayDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Ask for the daily mood only once per day
        if (questionDate != null && todayDODate != null) {
            // The check is strictly earlier-than. When the stored date equals today, both parse to
            // the same midnight, and no prompt is shown.
            if (questionDate.getTime() < todayDODate.getTime()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                // The dialog can be closed only by "May be later" or an emoji. "May be later" does
                // not store FEEDBACK_DATE, so the prompt returns the next time checkInternet runs.
                builder.setCancelable(false);

                LayoutInflater inflater = LayoutInflater.from(this);
                View layout = inflater.inflate(R.layout.feedback_icons, null);

                builder.setPositiveButton("May be later", (dialogInterface, i) -> dialogInterface.dismiss());

                final AlertDialog dialog = builder.create();
                dialog.setTitle(getResources().getString(R.string.mood_title));
                dialog.setView(layout);

                ImageView emojiOneIcon = layout.findViewById(R.id.happyIcon);
                ImageView emojiTwoIcon = layout.findViewById(R.id.usualIcon);
                ImageView emojiThreeIcon = layout.findViewById(R.id.sadIcon);

                emojiOneIcon.setOnClickListener(view -> {

                            dialog.dismiss();
                            // Each emoji dismisses the dialog and stores a different mood constant
                            // for today.
                            saveDailyMoodLocally(AppGlobals.HAPPY_MOOD, todayDate);

                        }
                );

                emojiTwoIcon.setOnClickListener(view -> {

                            dialog.dismiss();
                            saveDailyMoodLocally(AppGlobals.USUAL_MOOD, todayDate);
                        }
                );

                emojiThreeIcon.setOnClickListener(view -> {

                            dialog.dismiss();
                            saveDailyMoodLocally(AppGlobals.SAD_MOOD, todayDate);
                        }
                );

                // The dialog must be shown before the title view and button can be found for
                // recoloring. Before show() they do not exist yet.
                dialog.show();

                TextView titleText = dialog.findViewById(R.id.alertTitle);
                Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
                titleText.setTextColor(getResources().getColor(R.color.chipColor));
                positiveButton.setTextColor(getResources().getColor(R.color.color_disable));
            }
        }
    }

    /**
     * Stores one daily mood row off the main thread. FEEDBACK_DATE is written only after the
     * insert completes, so the day counts as answered only once the row exists.
     */
    private void saveDailyMoodLocally(int moodType, String todayDate) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Hour and minute are not padded. For example, 9:05 becomes "9:5".
        String timeStamp = hour + ":" + minute;

        Mood myMood = new Mood(AppGlobals.DAILY_MOOD, moodType, todayDate, timeStamp);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> saveMoodTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a background thread because the database write may block.
                databaseHelper.addMood(myMood);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("FEEDBACK_DATE", todayDate);
                editor.apply();
                databaseHelper.close();
            }
        };
        saveMoodTask.execute();

    }

    /**
     * Uploads the batch of stored moods. Only a successful response with a body clears the local
     * table. On failure the rows are kept and sent again the next time checkInternet runs.
     */
    private void sendMoodListToServer(List<MoodToSend> moodToSendList) {
        progressDialog.show();
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getBaseUrl(MainActivity.this), authToken, Util.getIMEI(MainActivity.this));
        EmployeeApi api = retrofit.create(EmployeeApi.class);
        Call<ApiResponseMessage> moodCall = api.sendEmployeeMood(moodToSendList, Util.getEncryptedAlgorithm(this));
        moodCall.enqueue(new Callback<ApiResponseMessage>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponseMessage> call, @NonNull Response<ApiResponseMessage> response) {
                if (response.isSuccessful() && response.body() != null) {
                    deleteMoodsFromDatabase();
                }
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponseMessage> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * Clears the stored moods through removeMoodTable on a background thread and closes the helper
     * afterwards on the main thread.
     */
    private void deleteMoodsFromDatabase() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> deleteMoodTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                databaseHelper.removeMoodTable();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                databaseHelper.close();
            }
        };
        deleteMoodTask.execute();

    }

    /**
     * Stops every scheduler, records IS_SCHEDULER_RUNNING as false and starts the weekly scheduler
     * again. This runs on each online start, so the weekly schedule is re-registered each time.
     */
    private void resetWeeklyAlert() {
        Util.stopAllScheduler(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_SCHEDULER_RUNNING", false);
        editor.apply();
        Util.startWeeklyScheduler(this);
    }

    /**
     * Grid taps check the network again at tap time, because the connection may have dropped since
     * the screen loaded. Offline, the retry dialog is shown.
     */
    private void setMenuOnClickListener(String menuCode) {

        if (Util.haveNetworkConnection(this)) {
            openMenu(menuCode);
        } else {
            showAlert("Warning!", "No internet connection. Please enable internet and try again.", false);
        }
    }

    /**
     * One dispatcher for grid and drawer codes. Grid-only codes such as "Attendance" and "Leave"
     * open submenus, and drawer codes such as "Punch" or "LeaveApproval" open screens directly.
     * Unknown codes do nothing.
     */
    private void openMenu(String menuCode) {

        switch (menuCode) {
            case "Profile":
                openProfile();
                break;
            case "Attendance":
                openAttendanceMenu();
                break;
            case "MyAttendance":
                openAttendanceHistory();
                break;
            case "Punch":
                openPunch();
                break;
            case "Leave":
                openLeaveMenu();
                break;
            case "LeaveApplication":
                openLeaveApplication();
                break;
            case "LeaveApproval":
                openLeaveApproval();
                break;
            case "MyTask":
                openMyTask();
                break;
            case "CriticalIncidentDiary":
                openCriticalIncident();
                break;
            case "EmployeeDirectory":
                openDirectory();
                break;
            case "Announcement":
                openAnnouncement();
                break;
            case "Upcoming":
                openUpcoming();
                break;
            case "Recruitment":
                openRecruitment();
                break;
            case "Survey":
                openSurvey();
                break;
            case "DirectReportee":
                openSubordinate();
                break;
            case "Payslip":
                openPayslip();
                break;
            case "Logout":
                showLogOutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the cached name when present. Otherwise it fetches the employee record and caches the
     * region id, employee id and name for later runs.
     */
    private void getEmployeeInformation() {
        // The preference is checked, but the employeeName field shown comes from the same key read
        // in onCreate.
        if (!preferences.getString("EMPLOYEE_NAME", "").equals("")) {
            navUserName.setText(employeeName);
        } else {
            progressDialog.show();
            ApiClient.resetApiClient();
            Retrofit retrofit = ApiClient.getClient(Util.getBaseUrl(MainActivity.this), authToken, Util.getIMEI(MainActivity.this));
            EmployeeApi api = retrofit.create(EmployeeApi.class);
            Call<EmployeeInformation> call = api.getEmployeeInformation(employeeId, Util.getEncryptedAlgorithm(this));
            call.enqueue(new Callback<EmployeeInformation>() {
                @Override
                public void onResponse(@NonNull Call<EmployeeInformation> call, @NonNull Response<EmployeeInformation> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        employeeName = response.body().getEmployeeName();
                        SharedPreferences.Editor editor = preferences.edit();
                        int regionId = response.body().getRSMRegionId();
                        String empId = response.body().getEmployeeId();
                        editor.putInt("RSM_REGION_ID", regionId);
                        // The employee id returned by the server is stored in preferences. The
                        // employeeId field keeps the value read in onCreate until the next launch.
                        editor.putString("EMPLOYEE_ID", empId);
                        editor.putString("EMPLOYEE_NAME", employeeName);
                        editor.apply();
                        navUserName.setText(employeeName);
                    }
                    // Dismissed without an isShowing check, unlike the other callbacks in this
                    // class.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(@NonNull Call<EmployeeInformation> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows the cached picture when one exists. Otherwise it downloads the image and caches it.
     * This request does not show the progress dialog.
     */
    private void getProfileImage() {
        if (!preferences.getString("EMPLOYEE_PROFILE_IMAGE", "").equals("")) {
            String profileImageString = preferences.getString("EMPLOYEE_PROFILE_IMAGE", "");
            profileImageBitmap = decodeBase64ToBitmap(profileImageString);
            navProfileImage.setImageBitmap(profileImageBitmap);
        } else {
            ApiClient.resetApiClient();
            Retrofit retrofit = ApiClient.getClient(Util.getBaseUrl(MainActivity.this), authToken, Util.getIMEI(MainActivity.this));
            EmployeeApi api = retrofit.create(EmployeeApi.class);
            Call<ResponseBody> call = api.getEmployeeProfilePicture(employeeId, Util.getEncryptedAlgorithm(this));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // The body stream is decoded into a bitmap and then closed. A body that is
                        // not a decodable image gives null, and nothing is cached.
                        profileImageBitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        response.body().close();
                        if (profileImageBitmap != null) {
                            // Cache the picture as Base64 so it can be shown offline
                            String profileImageString = convertBase64Image(profileImageBitmap);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("EMPLOYEE_PROFILE_IMAGE", profileImageString);
                            editor.apply();
                            // The bitmap shown is decoded again from the stored string, so it
                            // matches what later cached loads will display.
                            profileImageBitmap = decodeBase64ToBitmap(profileImageString);
                            navProfileImage.setImageBitmap(profileImageBitmap);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Fetches the greeting text for the drawer header. The request sends no employee id.
     */
    private void getGreetings() {
        progressDialog.show();
        ApiClient.resetApiClient();
        Retrofit retrofit = ApiClient.getClient(Util.getBaseUrl(MainActivity.this), authToken, Util.getIMEI(MainActivity.this));
        EmployeeApi api = retrofit.create(EmployeeApi.class);
        Call<String> call = api.getGreetings(Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        navGreetings.setText(response.body());
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private String convertBase64Image(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream;
        byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 90 for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // DEFAULT encoding inserts line breaks, and decodeBase64ToBitmap decodes with the same
        // flag, so stored strings round-trip.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Inverse of convertBase64Image. It decodes the Base64 text to bytes and the bytes to a
     * bitmap.
     */
    private Bitmap decodeBase64ToBitmap(String base64Image) {
        byte[] decodedByteArray = Base64.decode(base64Image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
    }

    /**
     * Asks for confirmation. On "Yes" it wipes the session, turns off push messaging, starts the
     * login screen, stops schedulers, deletes the Firebase instance id in the background and
     * closes this activity.
     */
    private void showLogOutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.CustomAlertDialog);
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // the server address stays: sign-in needs it again
                preferences.edit().clear().putString(AppGlobals.BASE_URL, Util.getBaseUrl(MainActivity.this)).apply();
                FirebaseTokenHandler.disableFCM();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                Util.stopAllScheduler(MainActivity.this);
                new Thread(() -> { // a blocking call, refused on the main thread
                    try {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    } catch (IOException e) {
                        // A failed deletion is only logged. Logout continues either way.
                        Log.e("Main Activity", "### My token: not deleted", e);
                    }
                }).start();
                // The activity finishes right after starting LoginActivity, so Back from the login
                // screen does not return here.
                MainActivity.this.finish();
            }
        }).setNegativeButton("No", (dialog, whichButton) -> dialog.dismiss());

        final AlertDialog dialog = builder.create();
        dialog.setTitle("Logout!");
        dialog.setMessage("Are you sure you want to logout?");

        // The title, message and button views exist only after show(), so the colors are set after
        // it.
        dialog.show();

        TextView title = dialog.findViewById(R.id.alertTitle);
        TextView messageText = dialog.findViewById(android.R.id.message);
        title.setTextColor(getResources().getColor(R.color.white));
        messageText.setTextColor(getResources().getColor(R.color.white));

        Button buttonNegative = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        Button buttonPositive = dialog.getButton(Dialog.BUTTON_POSITIVE);
        buttonNegative.setTextColor(getResources().getColor(R.color.chipColor));
        buttonPositive.setTextColor(getResources().getColor(R.color.chipColor));

    }

    private void openProfile() {
        // Request code 1 makes onActivityResult reload the header picture after the profile screen
        // returns OK.
        startActivityForResult(new Intent(MainActivity.this, ProfileActivity.class), 1);
    }

    private void openAttendanceMenu() {
        startActivity(new Intent(MainActivity.this, AttendanceMenuActivity.class));
    }

    private void openAttendanceHistory() {
        // The ownHistory extra set to true opens the history for the signed-in employee.
        startActivity(new Intent(MainActivity.this, AttendanceHistoryActivity.class).putExtra("ownHistory", true));
    }

    private void openLeaveMenu() {
        startActivity(new Intent(MainActivity.this, LeaveMenuActivity.class));
    }

    private void openMyTask() {
        startActivity(new Intent(MainActivity.this, MyTaskActivity.class));
    }

    private void openDirectory() {
        startActivity(new Intent(MainActivity.this, SearchActivity.class));
    }

    private void openAnnouncement() {
        startActivity(new Intent(MainActivity.this, AnnouncementActivity.class));
    }

    private void openUpcoming() {
        startActivity(new Intent(MainActivity.this, UpComingActivity.class));
    }

    private void openRecruitment() {
        startActivity(new Intent(MainActivity.this, RecruitmentActivity.class));
    }

    private void openPunch() {
        // Punching requires GPS. With it off, only a toast is shown and no screen opens.
        if (Util.isGPSEnabled(this)) {
            startActivity(new Intent(MainActivity.this, PunchActivity.class));
        } else {
            Util.showToast(this, "Please enable GPS to continue", true);
        }
    }

    private void openLeaveApplication() {
        startActivity(new Intent(MainActivity.this, LeaveApplicationActivity.class));
    }

    private void openLeaveApproval() {
        startActivity(new Intent(MainActivity.this, LeaveApprovalListActivity.class));
    }

    private void openSubordinate() {
        // SubordinateListActivity serves both the direct reportee list and the critical incident
        // diary. The isCriticalIncidence extra chooses between them: false here, true in
        // openCriticalIncident.
        startActivity(new Intent(MainActivity.this, SubordinateListActivity.class).putExtra("isCriticalIncidence", false));
    }

    private void openSurvey() {
        startActivity(new Intent(MainActivity.this, SurveyListActivity.class));
    }

    private void openCriticalIncident() {
        startActivity(new Intent(MainActivity.this, SubordinateListActivity.class).putExtra("isCriticalIncidence", true));
    }

    private void openPayslip() {
        startActivity(new Intent(MainActivity.this, PdfViewerActivity.class));
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Util.showToast(this, "Press BACK again to exit", false);

            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * Shows a non-cancelable alert whose only button is "Try Again". With isCancellable true it
     * finishes the activity. With false, as at both call sites, it reruns checkInternet.
     */
    private void showAlert(String title, String message, boolean isCancellable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.CustomAlertDialog);
        builder.setCancelable(false);
        builder.setPositiveButton("Try Again", (dialog, which) -> {
            dialog.dismiss();
            if (isCancellable) MainActivity.this.finish();
            else checkInternet();
        });
        final AlertDialog dialog = builder.create();

        dialog.setTitle(title);
        dialog.setMessage(message);
        // show() must come before the title, message and button lookups, which return views only
        // once the dialog is displayed.
        dialog.show();

        TextView textView = dialog.findViewById(R.id.alertTitle);
        TextView messageText = dialog.findViewById(android.R.id.message);
        textView.setTextColor(getResources().getColor(R.color.white));
        messageText.setTextColor(getResources().getColor(R.color.white));
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.chipColor));
    }

    /**
     * Opens a fixed web address in whatever app handles ACTION_VIEW for it. The View argument is
     * not used, and the public View parameter is the signature a layout onClick handler needs.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.company.example/"));
        startActivity(intent);
    }
}
