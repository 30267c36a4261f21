/*
 * Lists the employees the server returns for the logged-in employee and lets the user act on each
 * row. onCreate reads the auth token and employee id from preferences, builds the adapter over the
 * shared employeeList, prepares the hidden bottom sheet, and then starts the fetch. The fetch
 * callback fills that same list and notifies the adapter, and every row callback looks up its
 * employee in it by position. A row tap either expands a profile bottom sheet, whose attendance
 * card opens attendance history, or opens the critical incident diary for that employee, depending
 * on a boolean extra read at startup. The dial, mail, SMS and messaging-app icons pass the row's
 * contact data to other apps.
 */
package com.oblero.oculus_hris.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.activities.attendance.AttendanceHistoryActivity;
import com.oblero.oculus_hris.adapter.EmployeeListAdapter;
import com.oblero.oculus_hris.adapter.SimpleDividerItemDecoration;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.EmployeeProfileInformation;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubordinateListActivity extends AppCompatActivity {

    private TextView emptyText;
    private RecyclerView recyclerView;
    private EmployeeListAdapter adapter;

    // ProgressDialog
    private SpotsDialog progressDialog;

    /**
     * Set in setupBottomSheet and used by openBottomSheet and the slide callback, so
     * setupBottomSheet must run before any row can be tapped.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private CircleImageView userImageBottom;
    private TextView userNameBottom;
    private TextView userDesignationBottom;
    private TextView userBusinessLineBottom;
    private TextView userDepartmentBottom;
    private TextView userMobileBottom;
    private TextView userEmailBottom;
    private TextView userBloodGroupBottom;
    private TextView userEmergencyContactBottom;
    private CardView subordinateAttendanceCard;

    // Subordinate list array list
    private ArrayList<EmployeeProfileInformation> employeeList = new ArrayList<>();

    // Auth Instance
    private String employeeId;
    private String authToken;

    // Critical Incidence diary status
    private boolean isCriticalIncidence = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_emp_list);

        // The dialog is not cancelable, so the user cannot dismiss it while a request is running;
        // the fetch callbacks close it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        // Missing keys read as empty strings, so without a stored login the request gets an empty
        // token and id rather than null.
        SharedPreferences pref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken = pref.getString("AUTH_TOKEN", "");
        employeeId = pref.getString("EMPLOYEE_ID", "");

        Bundle b = getIntent().getExtras();
        // The activity must be started with extras, otherwise this throws NullPointerException; an
        // absent isCriticalIncidence key reads as false.
        Objects.requireNonNull(b);
        isCriticalIncidence = b.getBoolean("isCriticalIncidence");

        Toolbar toolbar = findViewById(R.id.sub_emp_list_activity_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isCriticalIncidence ? "My Team" : "Direct Reportee");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.sub_emp_list_recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        // The adapter holds employeeList, which is still empty here; every position passed to the
        // callbacks below indexes into it.
        adapter = new EmployeeListAdapter(employeeList, this, AppGlobals.SUBORDINATE_LIST, new EmployeeListAdapter.SubEmpListAdapterListener() {
            @Override
            public void detailsLayoutViewOnClick(View v, int position) {

                if (isCriticalIncidence) {
                    openCriticalIncident(position);
                } else {
                    openBottomSheet(position);
                }

            }

            @Override
            public void callIconViewOnClick(View v, int position) {

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // resolveActivity checks that some app can handle it, so startActivity cannot
                // throw ActivityNotFoundException.
                callIntent.setData(Uri.parse("tel: " + employeeList.get(position).getContactNo()));

                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                } else {
                    Util.showToast(SubordinateListActivity.this, "You can't call this user", true);
                }

            }

            @Override
            public void mailIconViewOnClick(View v, int position) {
                try {
                    // The dial action checks for a handler first, but this one instead catches
                    // ActivityNotFoundException when no app handles the mailto URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + employeeList.get(position).getOfficialEmail()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Util.showToast(SubordinateListActivity.this, "There are no email client installed on your device.", true);
                }
            }

            @Override
            public void messageIconViewOnClick(View v, int position) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // The MIME type, together with the address and sms_body extras, asks a messaging
                // app to open a draft to this number with an empty body.
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", employeeList.get(position).getContactNo());
                smsIntent.putExtra("sms_body", "");
                try {
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    Util.showToast(SubordinateListActivity.this, "No messaging app is installed on your device.", true);
                }
            }

            @Override
            public void whatsappIconViewOnClick(View v, int position) {
                String toNumber = employeeList.get(position).getContactNo();
                String url = "https://api.whatsapp.com/send?phone="+ toNumber;
                try {
                    PackageManager pm = getPackageManager();
                    // getPackageInfo throws NameNotFoundException when the named package is not
                    // installed, and that exception is the install check; if it passes, the link
                    // is opened with ACTION_VIEW by whichever app claims it.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Util.showToast(SubordinateListActivity.this, "Whatsapp not installed in your phone.", true);
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setAdapter(adapter);

        emptyText = findViewById(R.id.emptyText);

        // Binds the sheet views and bottomSheetBehavior that openBottomSheet uses, so it must run
        // before the first row tap.
        setupBottomSheet();

        getSubordinateList();
    }

    private void setupBottomSheet() {

        LinearLayout bottomSheetCard = findViewById(R.id.bottom_sheet_card);

        LinearLayout emergencyContactLayout = findViewById(R.id.emergencyContactLayout);
        // The emergency contact row and the attendance card are both made visible for this screen.
        emergencyContactLayout.setVisibility(View.VISIBLE);

        // setOnClickListener marks the view clickable even when the listener is null, so taps on
        // the card are used up there instead of reaching the list behind the sheet.
        bottomSheetCard.setOnClickListener(null);

        userImageBottom = findViewById(R.id.userImageSheet);
        userNameBottom = findViewById(R.id.userNameSheet);
        userDesignationBottom = findViewById(R.id.userDesignationSheet);
        userBusinessLineBottom = findViewById(R.id.businessLine_bottomSheet);
        userDepartmentBottom = findViewById(R.id.departmentName_bottomSheet);
        userMobileBottom = findViewById(R.id.userMobile_bottomSheet);
        userEmailBottom = findViewById(R.id.userOfficialEmail_bottomSheet);
        userBloodGroupBottom = findViewById(R.id.userBloodGroup_bottomSheet);
        userEmergencyContactBottom = findViewById(R.id.userEmergencyContact_bottomSheet);
        subordinateAttendanceCard = findViewById(R.id.subordinateAttendanceCard);
        subordinateAttendanceCard.setVisibility(View.VISIBLE);

        // The sheet starts hidden, so nothing shows until a row is tapped; being hideable is what
        // lets it reach and stay in the HIDDEN state.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCard);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // do nothing
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Offset 0 is the collapsed position (-1 is hidden and 1 is expanded), so dragging
                // the sheet down to its peek height hides it fully instead of leaving it
                // collapsed.
                if (slideOffset == 0.0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    bottomSheetBehavior.setHideable(true);
                }
            }
        });

    }

    private void getSubordinateList() {

        // When offline it returns before clearing anything, so the previous rows and views stay as
        // they were.
        if (!Util.haveNetworkConnection(SubordinateListActivity.this)) {
            Util.showToast(SubordinateListActivity.this, "Please enable internet to continue.",
                    false);
            return;
        }

        progressDialog.show();

        // clear old list
        employeeList.clear();
        // The empty state is shown first and only a non-empty successful response switches back to
        // the list, so HTTP errors, empty bodies and failures all leave it showing.
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);

        // The client is reset first so that getClient does not return one built with an earlier
        // base URL or token.
        ApiClient.resetApiClient();
        EmployeeApi apiService =
                ApiClient.getClient(Util.getBaseUrl(SubordinateListActivity.this), authToken, Util.getIMEI(SubordinateListActivity.this)).create(EmployeeApi.class);

        Call<List<EmployeeProfileInformation>> call = apiService.GetSubOrdinatEmployeeInformation(employeeId, Util.getEncryptedAlgorithm(SubordinateListActivity.this));
        call.enqueue(new Callback<List<EmployeeProfileInformation>>() {
            @Override
            public void onResponse(Call<List<EmployeeProfileInformation>> call, Response<List<EmployeeProfileInformation>> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null && response.body().size() != 0) {

                        // Appends to the list cleared above; for example, a body of 3 employees
                        // gives exactly 3 rows.
                        employeeList.addAll(response.body());

                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                } else {
                    // On an HTTP error the status message is shown as a toast and the list stays
                    // cleared.
                    Util.showToast(SubordinateListActivity.this, response.message(), true);
                }

                // The adapter is notified after both success and HTTP error, so it always matches
                // the cleared or refilled list.
                adapter.notifyDataSetChanged();

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<EmployeeProfileInformation>> call, Throwable t) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(SubordinateListActivity.this, "Something went wrong. Please try again.", true);
            }
        });
    }

    private void openBottomSheet(final int position) {

        // The sheet expands first and its views are filled afterwards; position must still be
        // valid in employeeList, which a later fetch clears.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // bottomSheet
        userNameBottom.setText(employeeList.get(position).getEmployeeName() + " (" + employeeList.get(position).getEmployeeId() + ")");
        userDesignationBottom.setText(employeeList.get(position).getDesignation());
        userDepartmentBottom.setText(employeeList.get(position).getDepartmentName());
        userBusinessLineBottom.setText(employeeList.get(position).getDivisionName());
        userMobileBottom.setText(employeeList.get(position).getContactNo());
        userEmailBottom.setText(employeeList.get(position).getOfficialEmail());
        userBloodGroupBottom.setText(employeeList.get(position).getBloodGroup());
        userEmergencyContactBottom.setText(employeeList.get(position).getEmergencyContactNo() == null ? "" : employeeList.get(position).getEmergencyContactNo());

        // The photo URL is the base URL plus the profile photo path with the employee id as the
        // query, for example empId=1024. The same drawable is used as the placeholder while
        // loading and as the image on error.
        Glide.with(this)
                .load(Util.getBaseUrl(this) + "api/Employee/ProfilePhoto?empId=" + employeeList.get(position).getEmployeeId())
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(userImageBottom);

        // The listener is replaced on every open and captures this position, so the card always
        // opens history for the employee the sheet last showed.
        subordinateAttendanceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Util.haveNetworkConnection(SubordinateListActivity.this)) {
                    Util.showToast(SubordinateListActivity.this, "Please enable internet to continue.",
                            false);
                    return;
                }

                openAttendanceHistory(employeeList.get(position).getEmployeeId());
            }
        });

    }

    /**
     * The whole profile object goes into the intent as selectedEmployee, so the diary screen gets
     * the full employee and not only an id.
     */
    private void openCriticalIncident(int position) {
        Intent intent = new Intent(SubordinateListActivity.this, CriticalIncidentDiaryActivity.class);
        intent.putExtra("selectedEmployee", employeeList.get(position));
        startActivity(intent);
    }

    private void openAttendanceHistory(String selectedEmployeeId) {
        // ownHistory is true only when the selected id equals the logged-in id read from
        // preferences, which lets the history screen tell the user's own records apart from a
        // subordinate's.
        boolean isOwnHistory = employeeId.equals(selectedEmployeeId);
        Intent intent = new Intent(SubordinateListActivity.this, AttendanceHistoryActivity.class)
                .putExtra("ownHistory", isOwnHistory)
                .putExtra("employeeId", selectedEmployeeId);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URL from the empress_url string resource in whichever app handles ACTION_VIEW; the
     * View parameter lets it be bound as a click handler.
     */
    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }

}
