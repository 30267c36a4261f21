/*
 * Lets an employee file an out-station request, either for a single movement day or for an on-site
 * client visit, with the mode chosen by the integer Id extra the activity is started with.
 * onCreate reads optional attendance and adjustment records from the intent and the employee id,
 * name and token from shared preferences. It then sets up date or time pickers to suit the mode
 * and loads client purposes from the server into the spinner. applyOutStation checks the inputs
 * for that mode, builds a LeaveApply and posts it; a Success reply sets resultCode to 1 so that
 * onBackPressed returns RESULT_OK to the caller.
 */
package com.oblero.oculus_hris.activities.leave;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.AdjustmentType;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.AttendanceHistory;
import com.oblero.oculus_hris.model.ClientType;
import com.oblero.oculus_hris.model.LeaveApply;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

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

public class OutStationActivity extends AppCompatActivity {

    private SharedPreferences loggedUserPref;
    private String authToken;
    private String employeeId;
    private String employeeName;
    private String clientCode;
    private String clientName;

    /**
     * Decides how onBackPressed leaves. 0 is a plain back, and 1, which is set only after a
     * successful submit, returns RESULT_OK.
     */
    private int resultCode = 0;

    private SpotsDialog progressDialog;
    private Spinner purposeSpinner;
    private EditText reasonEditText, fromTimeEditText, toTimeEditText, remarksEditText;
    private TextView startDateText, endDateText;

    /**
     * Mode taken from the Id intent extra. It is compared with AppGlobals.OUTSTATION_MOVEMENT and
     * OUTSTATION_ONSITE_CLIENT to choose which fields show and which are validated. It is also
     * sent as the application type when no adjustmentType is passed.
     */
    private int id = 0;

    private LinearLayout endDateLayout;
    private LinearLayout fromTimeLayout;
    private LinearLayout toTimeLayout;

    /**
     * Both are set only when the check extra is true and are null otherwise. applyOutStation then
     * sends no attendance date and falls back to id for the application type.
     */
    private AttendanceHistory attendanceHistory;
    private AdjustmentType adjustmentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_station);

        // Keeps the soft keyboard closed when the screen opens; the date and time fields are
        // filled through picker dialogs opened by listeners.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // getExtras() is dereferenced directly, so the activity must be started with extras. The
        // serializable records are read only when check is true.
        if (getIntent().getExtras().getBoolean("check")) {
            attendanceHistory = (AttendanceHistory) getIntent().getSerializableExtra("LeaveDetail");
            adjustmentType = (AdjustmentType) getIntent().getSerializableExtra("AdjustmentType");
        }

        id = getIntent().getExtras().getInt("Id");

        Toolbar toolbar = findViewById(R.id.outstation_activity_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("OutStation Apply");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each key falls back to an empty string when it is absent.
        loggedUserPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = loggedUserPref.getString("EMPLOYEE_ID", "");
        employeeName = loggedUserPref.getString("EMPLOYEE_NAME", "");
        authToken = loggedUserPref.getString("AUTH_TOKEN", "");

        // One dialog is reused for every submit attempt. It is non-cancelable, and each response
        // path of the request dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Applying...")
                .setCancelable(false)
                .build();

        startDateText = findViewById(R.id.outstation_start_date_text_view);
        endDateText = findViewById(R.id.outstation_end_date_text_view);
        purposeSpinner = findViewById(R.id.spinner_purpose_type);
        fromTimeEditText = findViewById(R.id.outstation_from_date_edit_text);
        toTimeEditText = findViewById(R.id.outstation_to_date_text_view);
        reasonEditText = findViewById(R.id.reason_outstation_edit_text);
        remarksEditText = findViewById(R.id.remarks_edit_text);

        endDateLayout = findViewById(R.id.endDateLayout);
        fromTimeLayout = findViewById(R.id.fromTimeLayout);
        toTimeLayout = findViewById(R.id.toTimeLayout);

        // Movement mode covers one fixed day taken from the attendance record, shown as delivered
        // with no picker, and the time fields stay visible. It dereferences attendanceHistory, so
        // this mode expects the check extra to be true.
        if (id == AppGlobals.OUTSTATION_MOVEMENT){
            endDateLayout.setVisibility(View.GONE);
            startDateText.setText(attendanceHistory.getAttendanceDate());

        } else {

            // hasFocus is ignored, so the picker opens both when the view gains focus and when it
            // loses it, in addition to the click listener below.
            startDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    showDatePicker(v.getId());
                }
            });

            startDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(v.getId());
                }
            });

            endDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    showDatePicker(v.getId());
                }
            });
            endDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(v.getId());
                }
            });

            // Swapping dashes for slashes makes the record's date text fit the dd/MM/yyyy pattern
            // that showDatePicker and applyOutStation parse with.
            if (attendanceHistory != null) {
                startDateText.setText(attendanceHistory.getAttendanceDate().replace("-", "/"));
                endDateText.setText(attendanceHistory.getAttendanceDate().replace("-", "/"));
            } else {
                startDateText.setHint("Select Start Date");
                endDateText.setHint("Select End Date");
            }

            // On-site client mode works in whole days, so the time fields are hidden and
            // applyOutStation sends their empty text.
            fromTimeLayout.setVisibility(View.GONE);
            toTimeLayout.setVisibility(View.GONE);
        }

        // The picker starts at the current time in 24-hour mode and writes hour and minute without
        // padding, so 9 and 5 become 9:5. That raw text is sent as the from time.
        fromTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(OutStationActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    //The system calls this method when the user is done picking a time.
                    public void onTimeSet(TimePicker timepicker, int selectedHour, int selectedMinute) {
                        fromTimeEditText.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        // Mirrors the from-time picker and fills the to time in the same unpadded hour:minute
        // form.
        toTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(OutStationActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    //The system calls this method when the user is done picking a time.
                    public void onTimeSet(TimePicker timepicker, int selectedHour, int selectedMinute) {
                        toTimeEditText.setText(selectedHour + ":" + selectedMinute);
                    }
                }, hour, minute, true);//Yes 24 hour time
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            }
        });

        // Starts the asynchronous purpose load; the spinner has no adapter until its response
        // arrives.
        getClientType();

        // The only place clientCode and clientName are set. Until the spinner reports a selection,
        // clientCode stays null and applyOutStation rejects the submit.
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ClientType selectedItem = (ClientType) adapterView.getItemAtPosition(i);
                clientCode = selectedItem.getClientCode();
                clientName = selectedItem.getClientName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Opens a date picker at today's date, and id, the clicked view's id, selects which text field
     * the chosen date updates. Dates are written day/month/year with month + 1 because DatePicker
     * counts months from 0, so day 3 of month index 2 becomes 3/3/year. Unpadded text still parses
     * with dd/MM/yyyy because SimpleDateFormat accepts fewer digits for numeric fields.
     */
    private void showDatePicker(final int id) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(OutStationActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                if (id == R.id.outstation_start_date_text_view) {

                    // Picking a start date also resets the end date to the same day, so the range
                    // starts as a single day.
                    startDateText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                    endDateText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // Both default to now, so a parse failure is only printed and the comparison
                    // runs against the current time.
                    Date start_date = new Date(), end_date = new Date();

                    try {
                        start_date = dateFormat.parse(startDateText.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        end_date = dateFormat.parse(endDateText.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (start_date.getTime() > end_date.getTime()) {
                        Util.showToast(OutStationActivity.this, "Start date can't be greater than End date", true);
                    }

                } else if (id == R.id.outstation_end_date_text_view) {

                    // An end date is accepted only once a start date exists; otherwise the user is
                    // told to pick the start first and nothing changes.
                    if (!startDateText.getText().toString().equals("")) {

                        endDateText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        Date start_date = new Date();
                        Date end_date = new Date();

                        try {
                            start_date = dateFormat.parse(startDateText.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        try {
                            end_date = dateFormat.parse(endDateText.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // An end date before the start is replaced by the start date, so the field
                        // never holds a backward range.
                        if (start_date.getTime() > end_date.getTime()) {
                            Util.showToast(OutStationActivity.this, "Start date can't be greater than End date", true);
                            endDateText.setText(startDateText.getText().toString());
                        }
                    } else {
                        Util.showToast(OutStationActivity.this, "Select Start date first", false);
                    }
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Validates the form for the current mode, then builds and posts the request. Checks run in
     * order and stop at the first failure with a toast: network, then dates or times depending on
     * the mode, then purpose, then reason. The progress dialog is shown only after every check
     * passes, so each early return leaves the screen usable.
     */
    public void applyOutStation(View view) throws ParseException {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);

            return;
        }

        // On-site client mode needs both dates; every other mode, including movement, needs both
        // times instead.
        if (id == AppGlobals.OUTSTATION_ONSITE_CLIENT) {
            if (startDateText.getText().toString().trim().equals("")) {
                Util.showToast(this, "Please select start date", false);
                return;
            }

            if (endDateText.getText().toString().trim().equals("")) {
                Util.showToast(this, "Please select end date", false);
                return;
            }

        } else {
            if (fromTimeEditText.getText().toString().equals("")) {
                Util.showToast(this, "Please select from time", false);
                return;
            }

            if (toTimeEditText.getText().toString().equals("")) {
                Util.showToast(this, "Please select to time", false);
                return;
            }
        }

        // Rejects a missing selection and the placeholder row, which getClientType inserts with an
        // empty code and the name Select Purpose.
        if (clientCode == null || (clientCode.equals("") && clientName.equals("Select Purpose"))) {
            Util.showToast(this, "Please select purpose", false);
            return;
        }

        if (reasonEditText.getText().toString().equals("")) {
            Util.showToast(this, "Please write a reason", false);
            return;
        }

        progressDialog.show();

        final LeaveApply leaveApply = new LeaveApply();
        leaveApply.setEmployeeId(employeeId);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // The attendance date is sent only when a record was passed in, with dashes turned into
        // slashes before parsing. A parse error here is outside any try and propagates out of this
        // method.
        Date attendanceDate = attendanceHistory == null ? null : sdf.parse(attendanceHistory.getAttendanceDate().replace("-", "/"));

        leaveApply.setAttendanceDate(attendanceDate);
        leaveApply.setFromTime(fromTimeEditText.getText().toString());
        leaveApply.setToTime(toTimeEditText.getText().toString());
        leaveApply.setRemarks(remarksEditText.getText().toString());
        leaveApply.setClientCode(clientCode);
        leaveApply.setClientName(clientName);
        // An explicit adjustment type takes precedence over the mode id as the application type.
        leaveApply.setApplicationType(adjustmentType == null ? id : adjustmentType.getApplicationType());
        leaveApply.setReason(reasonEditText.getText().toString());

        // Dates are re-read from the text fields as day/month/year and re-formatted month first
        // for the request, so a start field of 5/3/year is sent as 03/05/year. Other modes send
        // empty date strings.
        if (id == AppGlobals.OUTSTATION_ONSITE_CLIENT) {
            SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date fromDate = null;
            Date toDate = null;

            try {
                fromDate = fromUser.parse(startDateText.getText().toString().replace("-", "/"));
                toDate = fromUser.parse(endDateText.getText().toString().replace("-", "/"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            String fromSelectedDate = myFormat.format(fromDate);
            String toSelectedDate = myFormat.format(toDate);

            leaveApply.setFromDate(fromSelectedDate);
            leaveApply.setToDate(toSelectedDate);

        } else {
            leaveApply.setFromDate("");
            leaveApply.setToDate("");
        }

        // Each request gets a client built from the base URL, the stored token and the IMEI from
        // Util, and the reply arrives on the callback below.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .requestForAttendanceAdjust(leaveApply, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<ApiResponseMessage>() {
                    @Override
                    public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                        // Only a body message of exactly Success counts as done: resultCode
                        // becomes 1 and onBackPressed finishes with RESULT_OK. Any other message
                        // is shown as is and the form stays open for another attempt.
                        if (response.isSuccessful()) {
                            if (response.body().getMessage().equals("Success")) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();

                                Util.showToast(OutStationActivity.this, response.body().getMessage(), false);
                                resultCode = 1;
                                onBackPressed();
                            } else {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();

                                Util.showToast(OutStationActivity.this, response.body().getMessage(), false);
                            }
                        } else {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            Util.showToast(OutStationActivity.this, "Something went wrong. Please try again", false);
                        }
                    }

                    // Network or conversion failures close the dialog and show the throwable's
                    // message.
                    @Override
                    public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        Util.showToast(OutStationActivity.this, t.getMessage(), false);
                    }
                });
    }

    /**
     * Loads the employee's client list for the purpose spinner behind its own loading dialog. The
     * list starts with a placeholder row so the spinner shows a prompt first. applyOutStation
     * relies on that row's empty code and name to detect that no purpose was chosen.
     */
    private void getClientType() {
        final SpotsDialog pDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Loading...")
                .setCancelable(false)
                .build();

        pDialog.show();

        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .getClientList(employeeId)
                .enqueue(new Callback<List<ClientType>>() {
                    @Override
                    public void onResponse(Call<List<ClientType>> call, Response<List<ClientType>> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                List<ClientType> clientTypeList = new ArrayList<>();
                                clientTypeList.add(new ClientType("", 0, "Select Purpose"));
                                for (ClientType clientType : response.body())
                                    clientTypeList.add(clientType);

                                // Built with the application context and the cpl_date_item row
                                // layout; ArrayAdapter shows each ClientType through its toString.
                                ArrayAdapter<ClientType> clientTypeAdapter = new ArrayAdapter<>(getApplicationContext(),
                                        R.layout.cpl_date_item, clientTypeList);

                                purposeSpinner.setAdapter(clientTypeAdapter);

                                if (pDialog.isShowing())
                                    pDialog.dismiss();
                            } else {
                                // A null body or a failed status leaves the spinner without an
                                // adapter. No purpose can then be chosen, and submitting stops at
                                // the purpose check.
                                if (pDialog.isShowing())
                                    pDialog.dismiss();

                                Util.showToast(OutStationActivity.this, "No client type", false);
                            }
                        } else {
                            if (pDialog.isShowing())
                                pDialog.dismiss();

                            Util.showToast(OutStationActivity.this, "Server Error", false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ClientType>> call, Throwable t) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        Util.showToast(OutStationActivity.this, t.getMessage(), false);
                    }
                });


    }

    /**
     * resultCode 1 replaces the default back handling with RESULT_OK and finish, so the launching
     * screen gets a result after a submit. With 0 the default behaviour runs and no result is set.
     */
    @Override
    public void onBackPressed() {
        if (resultCode == 0) {
            super.onBackPressed();
        } else if (resultCode == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it leaves with the same result as
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a fixed web address in whatever app handles ACTION_VIEW; startActivity throws if no
     * app can handle it.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.hrportal.example/"));
        startActivity(intent);
    }
}
