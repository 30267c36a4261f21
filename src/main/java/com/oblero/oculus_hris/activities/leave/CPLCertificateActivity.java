/*
 * Collects a compensatory leave (CPL) application, made of one date and a reason, and submits it
 * through Util.sendApplication. A date can arrive in the "LeaveDetail" extra, where it is rebuilt
 * into month-first order and becomes the only choice. Without it, the candidate dates are loaded
 * from the server. applyCpl checks the connection, the chosen date and the reason before building
 * the LeaveApply, and it uses the chosen date as both the start and the end.
 */
package com.oblero.oculus_hris.activities.leave;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.AttendanceHistory;
import com.oblero.oculus_hris.model.LeaveApply;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CPLCertificateActivity extends AppCompatActivity {

    private String authToken;
    private String employeeId;
    private SpotsDialog progressDialog;
    private Spinner cplDateSpinner;
    private EditText reasonEditText;
    /**
     * The spinner's backing list, filled from either the intent extra or the server reply;
     * setCplDates rebinds the spinner to it.
     */
    private List<String> cplDateList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpl_certificate);

        Toolbar toolbar = findViewById(R.id.cpl_certificate_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Compensatory Leave Certificate");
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

        cplDateSpinner = findViewById(R.id.spinner_cpl_date);
        reasonEditText = findViewById(R.id.cpl_reason_edit_text);

        // The extra is optional; its presence decides between a single preset date and a server
        // lookup.
        AttendanceHistory attendanceHistory = (AttendanceHistory) getIntent().getSerializableExtra("LeaveDetail");
        if (attendanceHistory != null) {
            // The split assumes the dd-MM-yyyy pattern with exactly three parts; the parts are
            // rebuilt as MM/dd/yyyy, so "dd-MM-yyyy" becomes "MM/dd/yyyy".
            String[] day = attendanceHistory.getAttendanceDate().split("-"); // dd-MM-yyyy
            cplDateList.add(day[1] + "/" + day[0] + "/" + day[2]);
            setCplDates();
        } else {
            getCplDates();
        }
    }

    /**
     * Sets a fresh ArrayAdapter over cplDateList each time, so the spinner shows whatever the list
     * holds when this is called.
     */
    private void setCplDates() {
        cplDateSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.cpl_date_item, cplDateList));
    }

    /**
     * Loads the selectable CPL dates for the signed-in employee. With no connection the spinner
     * stays empty, and applyCpl will then ask the user to select a date.
     */
    private void getCplDates() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);
            return;
        }
        progressDialog.show();
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .getCplDates(employeeId, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (response.isSuccessful() && response.body() != null) {
                            // Server dates are appended as they are and used directly as the
                            // submitted value, unlike the preset date, which is rearranged.
                            cplDateList.addAll(response.body());
                            setCplDates();
                            // An empty reply still sets the adapter and then shows the "No CPL
                            // date found" toast.
                            if (cplDateList.isEmpty())
                                Util.showToast(CPLCertificateActivity.this, "No CPL date found", false);
                        } else {
                            Util.showToast(CPLCertificateActivity.this, "Server Error", false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<String>> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        Util.showToast(CPLCertificateActivity.this, t.getMessage(), false);
                    }
                });
    }

    /**
     * Bound from the layout. The checks run in order: connection, selected date, then reason, and
     * the first one that fails shows a toast and stops.
     */
    public void applyCpl(View view) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);
            return;
        }
        if (cplDateSpinner.getSelectedItem() == null) {
            Util.showToast(this, "Please select a date", false);
            return;
        }
        // The reason is compared without trimming, so a reason of only spaces passes this check.
        if (reasonEditText.getText().toString().equals("")) {
            Util.showToast(this, "Please write a reason", false);
            return;
        }

        // The dialog is shown here and passed on to Util.sendApplication along with the
        // application.
        progressDialog.show();

        LeaveApply leaveApply = new LeaveApply();
        leaveApply.setEmployeeId(employeeId);
        // The same selected date fills both the start and the end, so the application always
        // covers exactly one day.
        leaveApply.setFromDate(cplDateSpinner.getSelectedItem().toString());
        leaveApply.setToDate(cplDateSpinner.getSelectedItem().toString());
        leaveApply.setApplicationType(AppGlobals.CPL);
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
