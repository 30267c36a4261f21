/*
 * Collects a leave application made of a leave type, a date range and a reason, and submits it
 * through Util.sendApplication. Leave types come from the employee's leave balances on the server
 * and are shown by name, in the same order as leaveTypeList. An optional "LeaveDetail" extra fills
 * both dates ahead of time and is also sent as the attendance date. Dates are shown and parsed as
 * dd/MM/yyyy and reformatted as MM/dd/yyyy before they are sent.
 */
package com.oblero.oculus_hris.activities.leave;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.AttendanceHistory;
import com.oblero.oculus_hris.model.LeaveApply;
import com.oblero.oculus_hris.model.LeaveBalance;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;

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

public class LeaveApplicationActivity extends AppCompatActivity {

    private String authToken;
    private String employeeId;
    private SpotsDialog progressDialog;
    private Spinner leaveTypeSpinner;
    private TextView startDateText, endDateText;
    private EditText reasonEditText;
    private AttendanceHistory attendanceHistory;
    /**
     * Kept in the order of the server reply, so a spinner position is also an index into this list
     * when the leave type id is looked up.
     */
    private List<LeaveBalance> leaveTypeList = new ArrayList<>();
    /**
     * The single display and parse pattern for both date fields and for the attendance date taken
     * from the extra.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_application);

        Toolbar toolbar = findViewById(R.id.leave_application_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Application");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        authToken = loggedUserPref.getString("AUTH_TOKEN", "");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        leaveTypeSpinner = findViewById(R.id.spinner_leave_type);
        startDateText = findViewById(R.id.leave_start_date_text_view);
        endDateText = findViewById(R.id.leave_end_date_text_view);
        reasonEditText = findViewById(R.id.leave_reason_edit_text);

        // Also read in applyLeave, where a non-null value adds the attendance date to the
        // application.
        attendanceHistory = (AttendanceHistory) getIntent().getSerializableExtra("LeaveDetail");
        if (attendanceHistory != null) {
            // Replacing the dashes makes the dd-MM-yyyy value match dateFormat, for example
            // "dd-MM-yyyy" becomes "dd/MM/yyyy".
            startDateText.setText(attendanceHistory.getAttendanceDate().replace("-", "/"));
            endDateText.setText(attendanceHistory.getAttendanceDate().replace("-", "/"));
        }

        getLeaveTypes();
    }

    /**
     * Loads the leave balances and binds their names to the spinner. With no connection the
     * spinner stays empty, and applyLeave then stops at the leave-type check.
     */
    private void getLeaveTypes() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);
            return;
        }
        progressDialog.show();
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .getLeaveBalance(employeeId, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<LeaveBalance>>() {
                    @Override
                    public void onResponse(Call<List<LeaveBalance>> call, Response<List<LeaveBalance>> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (response.isSuccessful() && response.body() != null) {
                            // Replies are appended, and the spinner names are then built from the
                            // whole list so that names and entries stay index-aligned.
                            leaveTypeList.addAll(response.body());
                            List<String> leaveTypeNames = new ArrayList<>();
                            for (LeaveBalance leaveBalance : leaveTypeList)
                                leaveTypeNames.add(leaveBalance.getLeaveTypeName());
                            leaveTypeSpinner.setAdapter(new ArrayAdapter<>(LeaveApplicationActivity.this, R.layout.cpl_date_item, leaveTypeNames));
                            // An empty reply still binds an empty adapter before the toast is
                            // shown.
                            if (leaveTypeList.isEmpty())
                                Util.showToast(LeaveApplicationActivity.this, "No leave type found", false);
                        } else {
                            Util.showToast(LeaveApplicationActivity.this, "Server Error", false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LeaveBalance>> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        Util.showToast(LeaveApplicationActivity.this, t.getMessage(), false);
                    }
                });
    }

    /**
     * Shared by both date fields, where the tapped view is the field being filled. The picker
     * opens on today's date and writes the chosen day as dd/MM/yyyy.
     */
    public void pickDate(final View view) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                ((TextView) view).setText(dateFormat.format(calendar.getTime()));
                // Choosing a start date while the end field is still blank copies the start date
                // into the end field, so a one-day leave needs a single pick.
                if (view == startDateText && endDateText.getText().toString().equals(""))
                    endDateText.setText(startDateText.getText());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Runs its checks in order: connection, leave type, start date, end date, date order and
     * reason. The first one that fails shows a toast and stops. A ParseException propagates if a
     * date field holds text dateFormat can't read.
     */
    public void applyLeave(View view) throws ParseException {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);
            return;
        }
        if (leaveTypeSpinner.getSelectedItem() == null) {
            Util.showToast(this, "Please select leave type", false);
            return;
        }
        if (startDateText.getText().toString().trim().equals("")) {
            Util.showToast(this, "Please select start date", false);
            return;
        }
        if (endDateText.getText().toString().trim().equals("")) {
            Util.showToast(this, "Please select end date", false);
            return;
        }
        Date fromDate = dateFormat.parse(startDateText.getText().toString());
        Date toDate = dateFormat.parse(endDateText.getText().toString());
        // Equal dates pass, so a one-day leave is allowed; a start one day after the end is
        // rejected.
        if (fromDate.getTime() > toDate.getTime()) {
            Util.showToast(this, "Start date can't be greater than End date", true);
            return;
        }
        // The reason is compared untrimmed, unlike the date fields, so spaces alone count as a
        // reason.
        if (reasonEditText.getText().toString().equals("")) {
            Util.showToast(this, "Please write a reason", false);
            return;
        }

        progressDialog.show();

        // The server receives month-first dates, so a date shown as dd/MM/yyyy is sent as
        // MM/dd/yyyy.
        SimpleDateFormat serverFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        LeaveApply leaveApply = new LeaveApply();
        leaveApply.setEmployeeId(employeeId);
        if (attendanceHistory != null)
            leaveApply.setAttendanceDate(dateFormat.parse(attendanceHistory.getAttendanceDate().replace("-", "/")));
        leaveApply.setFromDate(serverFormat.format(fromDate));
        leaveApply.setToDate(serverFormat.format(toDate));
        leaveApply.setApplicationType(AppGlobals.LEAVE);
        // The spinner position indexes leaveTypeList directly, which holds only as long as the
        // names were built from the list in the same order.
        leaveApply.setLeaveTypeId(leaveTypeList.get(leaveTypeSpinner.getSelectedItemPosition()).getLeaveTypeId());
        leaveApply.setReason(reasonEditText.getText().toString());

        Util.sendApplication(this, progressDialog, leaveApply);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
