/*
 * Shows one employee's attendance for a chosen month as a list and a pie chart loaded from the
 * server, and lets the user act on a tapped day. onCreate reads the token and employee id, then
 * wires the list, the month label and the date picker. The first load starts from the options
 * menu: for one's own history, application types are fetched and added as menu items, and the
 * month is loaded after that. A non-empty month then chains the chart request, and tapping a row
 * fetches the adjustment types for that day and starts the chosen form with request code 1. When a
 * form returns OK, the current month is reloaded. One progress dialog and one shared attendance
 * list are used across all of these callbacks.
 */
package com.oblero.oculus_hris.activities.attendance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.activities.leave.CPLCertificateActivity;
import com.oblero.oculus_hris.activities.leave.LeaveApplicationActivity;
import com.oblero.oculus_hris.activities.leave.OutStationActivity;
import com.oblero.oculus_hris.adapter.AttendanceHistoryAdepter;
import com.oblero.oculus_hris.adapter.RecyclerItemClickListener;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.AdjustmentType;
import com.oblero.oculus_hris.model.AttendanceHistory;
import com.oblero.oculus_hris.model.EmployeeAttendanceGraph;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceHistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView monthSelectorText, attendanceHistoryStatus, pichartStatus;
    private PieChart pieChart;
    /**
     * Filled from today's date each time the month label is tapped, and used only to preselect the
     * date picker. mMonth is zero-based, as Calendar.MONTH is.
     */
    private int mYear, mMonth, mDay;
    /**
     * dateFormat parses MM/dd/yyyy strings and readableFormat renders the header as full month
     * name plus year. Both use the default locale, so month names follow the device language.
     */
    private SimpleDateFormat dateFormat, readableFormat;
    /**
     * The adapter is built over attendanceHistoryList itself. The list is cleared and refilled in
     * place followed by notifyDataSetChanged, so the field must never be reassigned to a new list.
     */
    private AttendanceHistoryAdepter adepter;
    private String authToken;
    private SharedPreferences userInfoPref;
    /**
     * Rows shown by the adapter. Click handlers and the adjustment dialog index it by adapter
     * position, so it must match what is on screen.
     */
    private ArrayList<AttendanceHistory> attendanceHistoryList = new ArrayList<>();
    /**
     * Read once from the starting intent. It selects where employeeId comes from, the screen
     * title, and whether the options menu gets application-type items.
     */
    private boolean ownHistory;
    private String employeeId;
    /**
     * One non-cancelable dialog shared by every request. Callbacks check isShowing before
     * dismissing because a chained request may already have closed it or may reopen it.
     */
    private SpotsDialog progressDialog;
    /**
     * Adjustment types valid for the most recently tapped day. It is replaced on each tap and
     * indexed by the dialog's which argument.
     */
    List<AdjustmentType> adjustmentList = new ArrayList<>();
    /**
     * Holds the labels of adjustmentList in the same order, so a dialog row index maps straight to
     * an adjustmentList index.
     */
    private ArrayAdapter<String> arrayAdapter;
    /**
     * One slice color per non-zero chart entry, in entry order. It is cleared before each chart
     * build.
     */
    ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Application types for the menu. An item's id equals its index here, which is how showHistory
     * finds the type for a selected item.
     */
    private List<AdjustmentType> optionList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this screen's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by every form started from the adjustment dialog. On OK the
        // current month is reloaded and the header is reset to it, even if another month was being
        // shown.
        if (requestCode == 1 && resultCode == RESULT_OK ){
            getAttendanceHistory(Util.getCurrentYear(),Util.getCurrentMonth());
            try {
                // The parse expects MM/dd/yyyy. On a mismatch the ParseException is only logged
                // and the label keeps its previous text.
                Date convertedDate = dateFormat.parse(Util.getCurrentDateForServer());
                String date = readableFormat.format(convertedDate);
                monthSelectorText.setText(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history);
        readableFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

        // Private preferences for the logged-in user. A missing token becomes an empty string
        // rather than null.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");

        // The starting intent must carry extras, because getExtras() is dereferenced directly. An
        // absent "ownHistory" key reads as false, so the reportee branch is taken.
        ownHistory = getIntent().getExtras().getBoolean("ownHistory");

         if (ownHistory) {
            employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        } else {
            // For a reportee, the id must be supplied by the caller under "employeeId". Every
            // request on this screen then uses that id.
            employeeId = getIntent().getExtras().getString("employeeId");
        }

        // Single-choice row layout. The adapter stays empty until a row tap fills it from
        // adjustmentList.
        arrayAdapter = new ArrayAdapter<>(AttendanceHistoryActivity.this, android.R.layout.select_dialog_singlechoice);
        // Not cancelable, so the user cannot dismiss the loader while a request is in flight.
        progressDialog = (SpotsDialog) new SpotsDialog
                .Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Loading...")
                .setCancelable(false)
                .build();

        setSupportActionBar((Toolbar) findViewById(R.id.attendance_history_activity_toolbar));
        setTitle(ownHistory ? "My Attendance" : "Reportee Attendance");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.attendance_history_activity_recyclerView);
        monthSelectorText = findViewById(R.id.attendance_history_monthSelectorText);

        attendanceHistoryStatus = findViewById(R.id.attendance_activity_status);
        pichartStatus = findViewById(R.id.attendance_activity_piecartStatus);

        pieChart = findViewById(R.id.attendance_activity_piecart);
        pieChart.setNoDataText("No Data To Display");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adepter = new AttendanceHistoryAdepter(attendanceHistoryList, getApplicationContext());
        recyclerView.setAdapter(adepter);
        // Row taps are detected by a touch listener on the RecyclerView, not by the adapter. Long
        // presses are ignored.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Connectivity is checked before building the request. When offline, only
                        // a toast is shown.
                        if (Util.haveNetworkConnection(AttendanceHistoryActivity.this)) {
                            // If the row's date does not parse as dd-MM-yyyy, the exception is
                            // logged and the request is still sent with this empty value.
                            String attendanceDate = "";
                            try {
                                // The row date arrives day-first and is sent month-first, for
                                // example 05-03-yyyy becomes 03-05-yyyy.
                                attendanceDate = convertStringToData(attendanceHistoryList.get(position).getAttendanceDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The position is carried into the request callback so the chosen form
                            // can receive this row's record.
                            getAdjustmentTypeList(employeeId, attendanceDate, position);
                        } else {
                            Util.showToast(AttendanceHistoryActivity.this, "Please enable internet to continue.", true);
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));

        // Sets the initial header to the current month. The data for it is requested later, from
        // onCreateOptionsMenu.
        try {
            Date convertedDate = dateFormat.parse(Util.getCurrentDateForServer());
            String date = readableFormat.format(convertedDate);
            monthSelectorText.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        monthSelectorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //date picker
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AttendanceHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so one is added. For example, picking March
                        // gives 2 and requests month 3. The day picked is ignored, since a whole
                        // month is fetched.
                        getAttendanceHistory(String.valueOf(year), String.valueOf(monthOfYear + 1));

                        try {
                            // Builds an unpadded M/d/yyyy string such as 3/7/yyyy.
                            // SimpleDateFormat parsing accepts the missing leading zeros before
                            // the slash delimiters.
                            String dateString = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                            Date date = dateFormat.parse(dateString);
                            String formattedDate = readableFormat.format(date); // Format the date
                            monthSelectorText.setText(formattedDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Reorders a dd-MM-yyyy date into MM-dd-yyyy using default-locale formatters. Parsing is
     * lenient by default, so an out-of-range day such as 32 rolls into the next month instead of
     * throwing. Text that does not match the pattern throws ParseException.
     */
    public String convertStringToData(String dateInString) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = formatter.parse(dateInString);
        SimpleDateFormat myFormat = new SimpleDateFormat("MM-dd-yyyy");
        String date1 = myFormat.format(date);
        return date1;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The first attendance load is triggered here rather than in onCreate. For one's own
        // history, it waits until the application types have arrived and been added to the menu.
        if (ownHistory) {
            getAdjustmentTypes(menu);
        } else {
            getAttendanceHistory(Util.getCurrentYear(),Util.getCurrentMonth());
        }

        // Returning true shows the menu even if no type items have been added yet. Items are added
        // later, from the asynchronous callback.
        return true;
    }

    /**
     * Fetches the application types, adds one menu item per type, and then loads the current
     * month's attendance. The load runs on both success and failure, so the list fills even when
     * the types request fails.
     */
    private void getAdjustmentTypes(final Menu menu) {
        progressDialog.show();
        // Every request in this class resets the shared client first, then builds it from the base
        // URL, auth token and device identifier.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this)).create(EmployeeApi.class)
                .getApplicationType(Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<AdjustmentType>>() {
                    @Override
                    public void onResponse(Call<List<AdjustmentType>> call, Response<List<AdjustmentType>> response) {
                        // Dismissed here because the chained getAttendanceHistory shows the same
                        // dialog again.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // Cleared before refilling so that index i still matches the menu item id
                        // i added below.
                        optionList.clear();
                        if (response.body() != null) {
                            optionList.addAll(response.body());
                            for (int i = 0; i < optionList.size(); i++) {
                                // The item id is the list index. For example, the third type gets
                                // id 2, and selecting it makes showHistory read optionList.get(2).
                                menu.add(Menu.NONE, i, Menu.NONE, optionList.get(i).getAdjustmentType());
                            }
                        }

                        getAttendanceHistory(Util.getCurrentYear(),Util.getCurrentMonth());
                    }

                    @Override
                    public void onFailure(Call<List<AdjustmentType>> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Util.showToast(AttendanceHistoryActivity.this, t.getMessage(), true);
                        getAttendanceHistory(Util.getCurrentYear(),Util.getCurrentMonth());
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Any other item is taken to be an application-type item whose id is an index into
        // optionList.
        showHistory(item.getItemId());
        return true;
    }

    private void showHistory(int position) {
        Intent intent = new Intent(this, RegularizationHistoryActivity.class);
        // The next screen's title is the type name plus " History". The numeric application type
        // and the employee id are sent as strings.
        intent.putExtra("title", optionList.get(position).getAdjustmentType() + " History");
        intent.putExtra("applicationId", String.valueOf(optionList.get(position).getApplicationType()));
        intent.putExtra("userId", employeeId);
        startActivity(intent);
    }

    /**
     * Expects year and month as decimal strings with a one-based month; Integer.parseInt throws
     * NumberFormatException on anything else. Before the call, the list is emptied and the "no
     * data" texts are shown with the chart hidden. That way, an empty or failed response leaves
     * the empty state on screen.
     */
    private void getAttendanceHistory(String year, String month) {
        if (Util.haveNetworkConnection(this)) {
            progressDialog.show();
            attendanceHistoryList.clear();
            // The adapter is told about the clear right away so that stale rows from the previous
            // month disappear before the request completes.
            adepter.notifyDataSetChanged();
            attendanceHistoryStatus.setVisibility(View.VISIBLE);
            pichartStatus.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
            ApiClient.resetApiClient();
            ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this)).create(EmployeeApi.class)
                    .getAttendanceHistory(employeeId, Integer.parseInt(year), Integer.parseInt(month), Util.getEncryptedAlgorithm(this))
                    .enqueue(new Callback<List<AttendanceHistory>>() {
                        @Override
                        public void onResponse(Call<List<AttendanceHistory>> call, Response<List<AttendanceHistory>> response) {
                            if (response.isSuccessful()) {
                                // A null or empty body counts as no data, and the status texts
                                // stay visible from the reset above.
                                if (response.body() != null && response.body().size() != 0) {
                                    attendanceHistoryList.addAll(response.body());
                                    adepter.notifyDataSetChanged();
                                    attendanceHistoryStatus.setVisibility(View.GONE);
                                    pichartStatus.setVisibility(View.GONE);
                                    pieChart.setVisibility(View.VISIBLE);
                                    // The progress dialog is left open here on purpose: the chart
                                    // callback is what dismisses it on this path. The arguments
                                    // are passed month first, matching showAttendanceGraph's own
                                    // parameter order.
                                    showAttendanceGraph(Integer.parseInt(month), Integer.parseInt(year));
                                } else {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }
                            } else {
                                // An HTTP error shows the response's status message and keeps the
                                // empty state.
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                Util.showToast(AttendanceHistoryActivity.this, response.message(), true);
                            }

                        }

                        @Override
                        public void onFailure(Call<List<AttendanceHistory>> call, Throwable t) {
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            Util.showToast(AttendanceHistoryActivity.this, t.getMessage(), true);
                        }
                    });

        } else {
            Util.showToast(this, "Please enable internet to continue.", true);
        }
    }

    /**
     * Called only after a non-empty month has loaded. It builds the pie from the server's label,
     * value and color triples and closes the progress dialog left open by the history request.
     */
    private void showAttendanceGraph(int month, int year) {
        if (Util.haveNetworkConnection(this)) {
            ApiClient.resetApiClient();

            ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                    .create(EmployeeApi.class)
                    .getAttendanceGraph(employeeId, year, month, Util.getEncryptedAlgorithm(this))
                    .enqueue(new Callback<List<EmployeeAttendanceGraph>>() {
                        @Override
                        public void onResponse(Call<List<EmployeeAttendanceGraph>> call, Response<List<EmployeeAttendanceGraph>> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    // An empty list shows the chart status text but still builds
                                    // and sets an empty data set.
                                    if (response.body().size() == 0) {
                                        pichartStatus.setVisibility(View.VISIBLE);
                                    } else {
                                        pichartStatus.setVisibility(View.GONE);
                                    }
                                    // Slices are displayed as each value's share of the total
                                    // rather than as raw values.
                                    pieChart.setUsePercentValues(true);
                                    pieChart.setDescription(""); //Description text
                                    ArrayList<Entry> yValues = new ArrayList<>(); //yValues

                                    ArrayList<String> xValues = new ArrayList<>(); //yValues name
                                    colors.clear();

                                    // Only items with data above zero become slices. Each entry's
                                    // x index is its label's position in xValues, so labels,
                                    // entries and colors stay aligned. For example, data 5, 0, 3
                                    // yields labels at 0 and 1, two entries and two colors, and
                                    // the zero item is skipped.
                                    for (int i = 0; i < response.body().size(); i++) {
                                        if (response.body().get(i).getData() > 0) {
                                            xValues.add(response.body().get(i).getLabel());
                                            yValues.add(new Entry(response.body().get(i).getData(), xValues.size() - 1));
                                            //get color from server
                                            int color = Color.parseColor(response.body().get(i).getColor());
                                            colors.add(color);
                                        }
                                    }

                                    PieDataSet pieDataSet = new PieDataSet(yValues, ""); //yValues label
                                    pieDataSet.setColors(colors); //set color

                                    pieChart.getLegend().setPosition(Legend.LegendPosition.LEFT_OF_CHART);
                                    // The data is built from the list of x labels plus the data
                                    // set. PercentFormatter appends a percent sign to each slice
                                    // value.
                                    PieData pieData = new PieData(xValues, pieDataSet); //name, data
                                    pieData.setValueFormatter(new PercentFormatter());
                                    pieChart.setData(pieData);
                                    // Slices animate in over 2000 milliseconds.
                                    pieChart.animateY(2000);
                                } else {
                                    Util.showToast(AttendanceHistoryActivity.this, "Failed to fetch data from server", true);
                                }
                            } else {
                                Util.showToast(AttendanceHistoryActivity.this, response.message(), true);
                                pichartStatus.setVisibility(View.VISIBLE);
                            }

                            // Reached on every onResponse path, so the dialog opened by the
                            // history request is closed whether or not the chart was drawn.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<List<EmployeeAttendanceGraph>> call, Throwable t) {
                            Util.showToast(AttendanceHistoryActivity.this, t.getMessage(), true);
                            pichartStatus.setVisibility(View.VISIBLE);
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    });

        } else {
            Util.showToast(this, "Please enable internet to continue.", true);
        }
    }

    /**
     * Fetches the adjustment types allowed for one employee on one day. If any come back, it shows
     * a single-choice dialog, and the chosen type starts the matching form with request code 1. No
     * progress dialog is shown for this request, and an empty result shows nothing at all.
     */
    private void getAdjustmentTypeList(String employeeId, String attendanceDate, int position) {
            ApiClient.resetApiClient();
            ApiClient.getClient(Util.getBaseUrl(getApplicationContext()), authToken, Util.getIMEI(getApplicationContext())).create(EmployeeApi.class)
                    .GetAdjustmentType(employeeId, attendanceDate , Util.getEncryptedAlgorithm(this)).enqueue(new Callback<List<AdjustmentType>>() {
                @Override
                public void onResponse(Call<List<AdjustmentType>> call, Response<List<AdjustmentType>> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Replaced on each tap, so the dialog always reflects the day that was
                            // last tapped.
                            adjustmentList.clear();
                            adjustmentList.addAll(response.body());

                            if (adjustmentList.size() > 0) {
                                AlertDialog.Builder builderSingle = new AlertDialog.Builder(AttendanceHistoryActivity.this);
                                builderSingle.setIcon(R.mipmap.ic_launcher);
                                builderSingle.setTitle("Select One :");

                                // The adapter is refilled in adjustmentList order, keeping the
                                // dialog's which index valid for adjustmentList.
                                arrayAdapter.clear();
                                for (AdjustmentType adjustmentType : adjustmentList) {
                                    arrayAdapter.add(adjustmentType.getAdjustmentType());
                                }
                                // The dialog closes itself on Cancel, so the handler has nothing
                                // else to do.
                                builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Dispatches on the numeric application type, not on the
                                        // label. A type matching none of the cases closes the
                                        // dialog without starting anything.
                                        switch (adjustmentList.get(which).getApplicationType()) {
                                            case AppGlobals.ATTENDANCE_ADJUSTMENT: {
                                                Intent intent = new Intent(AttendanceHistoryActivity.this, AttendanceAdjustmentActivity.class);
                                                // Each form receives the tapped day's record and the
                                                // chosen adjustment type. Both must be Parcelable or
                                                // Serializable to go into the Intent.
                                                intent.putExtra("LeaveDetail", attendanceHistoryList.get(position));
                                                intent.putExtra("AdjustmentType", adjustmentList.get(which));
                                                // The attendance adjustment form also gets the day's
                                                // in-time and out-time as separate extras.
                                                intent.putExtra("InTime", attendanceHistoryList.get(position).getIntime());
                                                intent.putExtra("OutTime", attendanceHistoryList.get(position).getOutTime());
                                                startActivityForResult(intent, 1);
                                                break;
                                            }
                                            case AppGlobals.OUTSTATION_MOVEMENT: {
                                                Intent intent = new Intent(AttendanceHistoryActivity.this, OutStationActivity.class);
                                                intent.putExtra("LeaveDetail", attendanceHistoryList.get(position));
                                                intent.putExtra("AdjustmentType", adjustmentList.get(which));
                                                // Both outstation types open the same screen and are
                                                // told apart by the "Id" extra. Each also sends
                                                // "check" as true.
                                                intent.putExtra("Id", AppGlobals.OUTSTATION_MOVEMENT);
                                                intent.putExtra("check",true);
                                                startActivityForResult(intent, 1);
                                                break;
                                            }
                                            case AppGlobals.OUTSTATION_ONSITE_CLIENT: {
                                                Intent intent = new Intent(AttendanceHistoryActivity.this, OutStationActivity.class);
                                                intent.putExtra("LeaveDetail", attendanceHistoryList.get(position));
                                                intent.putExtra("AdjustmentType", adjustmentList.get(which));
                                                intent.putExtra("Id", AppGlobals.OUTSTATION_ONSITE_CLIENT);
                                                intent.putExtra("check",true);
                                                startActivityForResult(intent, 1);
                                                break;
                                            }
                                            case AppGlobals.LEAVE: {
                                                Intent intent = new Intent(AttendanceHistoryActivity.this, LeaveApplicationActivity.class);
                                                intent.putExtra("LeaveDetail", attendanceHistoryList.get(position));
                                                intent.putExtra("AdjustmentType", adjustmentList.get(which));
                                                startActivityForResult(intent, 1);
                                                break;
                                            }
                                            case AppGlobals.CPL: {
                                                Intent intent = new Intent(AttendanceHistoryActivity.this, CPLCertificateActivity.class);
                                                intent.putExtra("LeaveDetail", attendanceHistoryList.get(position));
                                                intent.putExtra("AdjustmentType", adjustmentList.get(which));
                                                startActivityForResult(intent, 1);
                                                break;
                                            }
                                        }
                                    }
                                });
                                builderSingle.create().show();
                            }
                        }
                    } else {
                        Util.showToast(AttendanceHistoryActivity.this, response.message(), true);
                    }
                }

                @Override
                public void onFailure(Call<List<AdjustmentType>> call, Throwable t) {
                    // A failure closes the shared dialog and shows the throwable's message as a
                    // toast.
                    progressDialog.dismiss();
                    Util.showToast(AttendanceHistoryActivity.this, t.getMessage(), true);
                }
            });
    }

    /**
     * Takes a View parameter, which is the signature Android's android:onClick layout attribute
     * requires. It opens the URL held in the empress_url string resource with whatever app handles
     * ACTION_VIEW. If no app handles the URL, startActivity throws ActivityNotFoundException.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
