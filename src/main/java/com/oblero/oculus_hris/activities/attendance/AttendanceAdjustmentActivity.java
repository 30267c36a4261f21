/*
 * Lets the user request an attendance correction for one day by entering in and out times and a
 * reason. The day, the adjustment type and the prefilled times arrive as intent extras, and
 * pickTime writes a chosen 24-hour time into whichever time field was tapped. applyAdjustment
 * checks the connection and then each field in turn. It builds a LeaveApply from those fields and
 * the logged-in employee ID, then hands it, together with the open progress dialog, to
 * Util.sendApplication.
 */
package com.oblero.oculus_hris.activities.attendance;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.model.AdjustmentType;
import com.oblero.oculus_hris.model.AttendanceHistory;
import com.oblero.oculus_hris.model.LeaveApply;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AttendanceAdjustmentActivity extends AppCompatActivity {

    private String employeeId;
    private SpotsDialog progressDialog;
    private EditText inTimeEditText, outTimeEditText, reasonEditText;
    private AttendanceHistory attendanceHistory;
    private AdjustmentType adjustmentType;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_adjustment);

        // Both extras are required: the date and the toolbar title are read from them in this
        // method, and the application type is read later.
        attendanceHistory = (AttendanceHistory) getIntent().getSerializableExtra("LeaveDetail");
        adjustmentType = (AdjustmentType) getIntent().getSerializableExtra("AdjustmentType");

        Toolbar toolbar = findViewById(R.id.attendance_adjustment_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(adjustmentType.getAdjustmentType());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        // An empty string when no employee ID is stored in the login preferences.
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Applying...")
                .setCancelable(false)
                .build();

        ((TextView) findViewById(R.id.adjustment_date_text_view)).setText(attendanceHistory.getAttendanceDate());
        inTimeEditText = findViewById(R.id.adjustment_in_time_edit_text);
        outTimeEditText = findViewById(R.id.adjustment_out_time_edit_text);
        reasonEditText = findViewById(R.id.adjustment_reason_edit_text);
        // Prefilled from the InTime and OutTime extras; a missing extra leaves the field empty.
        inTimeEditText.setText(getIntent().getStringExtra("InTime"));
        outTimeEditText.setText(getIntent().getStringExtra("OutTime"));
    }

    /**
     * Must be wired only to EditText views, since the tapped view is cast to EditText and receives
     * the result.
     */
    public void pickTime(final View view) {
        // The picker opens at the current hour and minute in 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            // Hour and minute are joined without zero padding, so 9 hours and 5 minutes become
            // "9:5".
            public void onTimeSet(TimePicker timepicker, int selectedHour, int selectedMinute) {
                ((EditText) view).setText(selectedHour + ":" + selectedMinute);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    public void applyAdjustment(View view) throws ParseException {
        // The checks run in this order and stop at the first failure, so the dialog opens only
        // once every field is filled in.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);
            return;
        }
        if (inTimeEditText.getText().toString().equals("")) {
            Util.showToast(this, "Please select in time", false);
            return;
        }
        if (outTimeEditText.getText().toString().equals("")) {
            Util.showToast(this, "Please select out time", false);
            return;
        }
        if (reasonEditText.getText().toString().equals("")) {
            Util.showToast(this, "Please write a reason", false);
            return;
        }

        progressDialog.show();

        LeaveApply leaveApply = new LeaveApply();
        leaveApply.setEmployeeId(employeeId);
        // The displayed date must be day-month-year with a four-digit year; otherwise parse throws
        // ParseException, which this method declares and passes on.
        leaveApply.setAttendanceDate(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(attendanceHistory.getAttendanceDate()));
        leaveApply.setFromTime(inTimeEditText.getText().toString());
        leaveApply.setToTime(outTimeEditText.getText().toString());
        // The range dates are left as empty strings, and the single day travels in attendanceDate
        // instead.
        leaveApply.setFromDate("");
        leaveApply.setToDate("");
        // The application type comes from the AdjustmentType extra, the same object that supplied
        // the toolbar title.
        leaveApply.setApplicationType(adjustmentType.getApplicationType());
        leaveApply.setReason(reasonEditText.getText().toString());

        // Receives the dialog shown above, which this method does not dismiss itself.
        Util.sendApplication(this, progressDialog, leaveApply);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the empress_url resource address.
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
