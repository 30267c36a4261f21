/*
 * Shows one attendance adjustment request handed over in the launching intent and lets the
 * signed-in approver act on it. onCreate fills the detail fields and then asks the server which
 * actions the approver may take at the request's current state. showButtons turns each returned
 * action into a button. A click goes through confirmAction to a yes/no dialog, and
 * sendActionMethod posts the chosen transition. When the server answers "Success", the
 * pending-task badge count in shared preferences is lowered, RESULT_OK is set and the screen
 * closes. The token, employee id and preferences read in onCreate are reused by the later network
 * call.
 */
package com.oblero.oculus_hris.activities.attendance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.ActionMethod;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.AttendanceApproval;
import com.oblero.oculus_hris.model.ButtonAction;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceApprovalDetailActivity extends AppCompatActivity {

    /**
     * Read from the "AttendanceApproval" intent extra and used with no null check by the detail
     * fields, the action lookup and every ActionMethod, so the launching screen must always supply
     * it.
     */
    private AttendanceApproval attendanceApproval;
    private String authToken;
    private String employeeId;
    /**
     * Kept as a field because sendActionMethod reads and rewrites BADGE_TASK in the same
     * preferences after a successful action.
     */
    private SharedPreferences userInfoPref;
    private SpotsDialog progressDialog;
    /**
     * Filled once from the action lookup response; showButtons walks it in order, so a button's
     * position in the layout matches its index here.
     */
    private List<ButtonAction> listButtonAction = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes view inflation for this activity through ViewPump's wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_approval_detail);

        Toolbar toolbar = findViewById(R.id.attendance_approval_detail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Application Detail");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        attendanceApproval = (AttendanceApproval) getIntent().getSerializableExtra("AttendanceApproval");

        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(this).setTheme(R.style.CustomAlert).setMessage("Please Wait...").setCancelable(false).build();

        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        // Both values fall back to empty strings when nothing is stored, and the requests below
        // are still sent with those empty values.
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");

        ((TextView) findViewById(R.id.attendance_approval_detail_employeeId)).setText(attendanceApproval.getEmployeeId());
        ((TextView) findViewById(R.id.attendance_approval_detail_employeeName)).setText(attendanceApproval.getEmployeeName());
        ((TextView) findViewById(R.id.attendance_approval_detail_type)).setText(attendanceApproval.getAdjustmentTypeName());
        ((TextView) findViewById(R.id.attendance_approval_detail_from)).setText(Util.parseDateToddMMyyyy(attendanceApproval.getFromDate()));
        ((TextView) findViewById(R.id.attendance_approval_detail_to)).setText(Util.parseDateToddMMyyyy(attendanceApproval.getToDate()));
        ((TextView) findViewById(R.id.attendance_approval_detail_time)).setText(TextUtils.isEmpty(attendanceApproval.getFromTime()) ? "" : attendanceApproval.getFromTime() + " - " + attendanceApproval.getToTime());
        ((TextView) findViewById(R.id.attendance_approval_detail_reason)).setText(attendanceApproval.getReason());
        ((TextView) findViewById(R.id.attendance_approval_detail_applyDate)).setText(Util.parseDateForAttendanceApproval(attendanceApproval.getAppliedDate()));

        // Returning here leaves the details on screen but adds no action buttons, so nothing can
        // be approved until the screen is reopened.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();
        // Every request in these screens resets the client first and then builds it again with the
        // current base URL, token and device identifier.
        ApiClient.resetApiClient();
        // The lookup is keyed by the request's current state id and the approver's employee id,
        // and the reply is the list of actions offered at that state.
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .GetActionByStateIdAndEmpId(attendanceApproval.getStateId(), employeeId, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<ButtonAction>>() {
                    @Override
                    public void onResponse(Call<List<ButtonAction>> call, Response<List<ButtonAction>> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // A failed status or an empty body leaves the button area empty with no
                        // message shown.
                        if (response.isSuccessful() && response.body() != null) {
                            listButtonAction.addAll(response.body());
                            showButtons();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ButtonAction>> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
    }

    /**
     * Adds one full-width button to button_layout for each entry in listButtonAction. The font is
     * loaded from assets once per call and shared by all the buttons.
     */
    private void showButtons() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout buttonLayout = findViewById(R.id.button_layout);

        for (int i = 0; i < listButtonAction.size(); i++) {
            // A final local is captured by each listener, so every button confirms its own action
            // and not the one from the loop's last pass.
            final ButtonAction buttonAction = listButtonAction.get(i);
            Button button = new Button(this);
            button.setText(buttonAction.getActionName());
            // The id is the list index, so with three actions the ids are 0, 1 and 2.
            button.setId(i);
            button.setTextSize(15);
            button.setTypeface(typeface);
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmAction(buttonAction);
                }
            });
            buttonLayout.addView(button);
        }
    }

    /**
     * Asks for a yes/no confirmation. Only "Yes" builds the ActionMethod and sends it, while "No"
     * simply closes the dialog.
     */
    private void confirmAction(final ButtonAction buttonAction) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionMethod actionMethod = new ActionMethod();
                        // RefId and RefType identify the application being acted on, and
                        // NextStateId is the state the chosen action moves it to.
                        actionMethod.RefId = attendanceApproval.getApplicationId();
                        actionMethod.NextStateId = buttonAction.getNextStateId();
                        // Remarks is sent empty because this screen has no field for entering
                        // remarks.
                        actionMethod.Remarks = "";
                        actionMethod.ApproverEmpId = employeeId;
                        actionMethod.ApplicantEmpId = attendanceApproval.getEmployeeId();
                        actionMethod.RefType = attendanceApproval.getApplicationType();
                        actionMethod.ActionName = buttonAction.getActionName();
                        sendActionMethod(actionMethod);
                    }
                })
                .setNegativeButton("No", null)
                .create();
        alertDialog.setTitle("Alert");
        // The action name is lower-cased into the question, so an action named "Approve" asks "Are
        // you sure you want to approve it?".
        alertDialog.setMessage("Are you sure you want to " + buttonAction.getActionName().toLowerCase() + " it?");
        alertDialog.show();
    }

    /**
     * Posts the transition and, on success, updates the badge count and closes the screen. With no
     * connection it only shows a toast.
     */
    private void sendActionMethod(ActionMethod actionMethod) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .sendActionMethod(actionMethod, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<ApiResponseMessage>() {
                    @Override
                    public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // A missing body, which Retrofit gives for non-2xx replies, produces no
                        // toast and keeps the screen open.
                        if (response.body() != null) {
                            Util.showToast(AttendanceApprovalDetailActivity.this, response.body().getMessage(), true);
                            // Only the exact text "Success" closes the screen; any other server
                            // message is shown in the toast and the user can try again.
                            if (response.body().getMessage().equals("Success")) {
                                int previousBadgeCount = userInfoPref.getInt("BADGE_TASK", 0);
                                // The count drops by one and never goes below zero, so 3 becomes 2
                                // and 0 stays 0.
                                userInfoPref.edit().putInt("BADGE_TASK", previousBadgeCount > 0 ? (previousBadgeCount - 1) : 0).apply();
                                // RESULT_OK with an empty intent tells the calling screen that the
                                // request was acted on.
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseMessage> call, Throwable e) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        Util.showToast(AttendanceApprovalDetailActivity.this, e.getMessage(), true);
                    }
                });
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
     * Public with a View parameter so a layout can bind it through android:onClick. It opens the
     * empress_url string resource in whichever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
