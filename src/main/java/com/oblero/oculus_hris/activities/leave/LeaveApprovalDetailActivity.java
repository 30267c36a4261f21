/*
 * Shows one leave application passed in through the launching Intent, asks the server which
 * actions the signed-in approver may take on that application's current state, and adds one button
 * per action. Pressing a button asks for confirmation, then builds an ActionMethod and posts it. A
 * successful reply lowers the stored leave-approval badge count and closes the screen with
 * RESULT_OK so the caller can refresh. The auth token, employee id and progress dialog are set
 * once in onCreate and reused by both network calls, and resultCode tells onBackPressed whether an
 * action was sent.
 */
package com.oblero.oculus_hris.activities.leave;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import com.oblero.oculus_hris.model.ButtonAction;
import com.oblero.oculus_hris.model.LeaveApproval;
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

public class LeaveApprovalDetailActivity extends AppCompatActivity {

    private TextView empIdText, nameText, typeText, fromDateText, toDateText, totalDaysText, appliedDateText;
    private LeaveApproval leaveApproval;
    private String authToken;
    private String employeeId;
    private String employeeName;
    private SharedPreferences userInfoPref;
    private SpotsDialog progressDialog;
    /**
     * Filled from the action response; button index i maps to entry i, and each click handler
     * reads its action from here by that position.
     */
    private List<ButtonAction> listButtonAction = new ArrayList<>();
    /**
     * Stays 0 until an action post gets a successful reply, then becomes 1; onBackPressed reads it
     * to choose between a plain close and returning RESULT_OK.
     */
    private int resultCode = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so inflated views pass through its interceptors;
        // this has to happen here, before any view is created.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval_detail);


        Toolbar tb = findViewById(R.id.leave_application_approval_detail_toolbar);
        setSupportActionBar(tb);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Leave Application Detail");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            }

        // The caller must supply a Serializable LeaveApproval under the "LeaveApproval" key; the
        // field reads below use it directly.
        leaveApproval = (LeaveApproval) getIntent().getSerializableExtra("LeaveApproval");

        // Not cancelable, so the user cannot dismiss it while a request is in flight; every
        // response and failure path below dismisses it instead.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder().setContext(LeaveApprovalDetailActivity.this).setTheme(R.style.CustomAlert).setMessage("Please Wait...").setCancelable(false).build();

        // Values are stored at login; each read below falls back to an empty string when the key
        // is absent.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME", "");

        // Must run before the setText calls below, because it binds the TextView fields they use.
        initializexml();

        empIdText.setText(leaveApproval.getEmployeeId());
        nameText.setText(leaveApproval.getEmployeeName());
        typeText.setText(leaveApproval.getLeaveTypeName());
        fromDateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getStartDate()));
        toDateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getEndDate()));

            // Exact string comparison: "1" gives "1 day", "3" gives "3 days", and any other
            // spelling of one, such as "1.0", also takes the plural branch.
            if (leaveApproval.getTotalDays().equals("1")) {

                totalDaysText.setText(leaveApproval.getTotalDays() + " day");

            } else {

                totalDaysText.setText(leaveApproval.getTotalDays() + " days");
            }

        appliedDateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getAppaliedDate()));


        if (Util.haveNetworkConnection(LeaveApprovalDetailActivity.this)) {

            progressDialog.show();

            // Reset so the client is rebuilt with the current base URL, token and device id rather
            // than reusing an earlier instance.
            ApiClient.resetApiClient();

            EmployeeApi employeeApi = ApiClient.getClient(Util.getBaseUrl(LeaveApprovalDetailActivity.this), authToken, Util.getIMEI(LeaveApprovalDetailActivity.this)).create(EmployeeApi.class);

            // Asks for the actions this approver may take on the application's current state id.
            Call<List<ButtonAction>> callbuttons = employeeApi.GetActionByStateIdAndEmpId(leaveApproval.getStateId(), employeeId, Util.getEncryptedAlgorithm(LeaveApprovalDetailActivity.this));

            callbuttons.enqueue(new Callback<List<ButtonAction>>() {
                @Override
                public void onResponse(Call<List<ButtonAction>> call, Response<List<ButtonAction>> response) {


                    if (response.isSuccessful()) {
                        try {
                            // A body that is not a list makes addAll throw, which lands in the
                            // catch block below with a toast; an empty list simply adds no
                            // buttons.
                            listButtonAction.addAll(response.body());
                            Button[] mBtn;

                            mBtn = new Button[listButtonAction.size()];
                            // Loaded once per response and shared by every generated button.
                            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.otf");


                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            LinearLayout buttonLayout = findViewById(R.id.button_layout);
                            for (int i = 0; i < listButtonAction.size(); i++) {

                                // Final copy of the loop index so the anonymous listener captures
                                // this iteration's value instead of the changing counter.
                                final int position = i;

                                mBtn[i] = new Button(LeaveApprovalDetailActivity.this);
                                mBtn[i].setText(listButtonAction.get(i).getActionName());
                                // View ids follow list order, so three actions get ids 0, 1 and 2.
                                mBtn[i].setId(i);
                                mBtn[i].setTextSize(15);
                                mBtn[i].setTypeface(typeface);

                                mBtn[i].setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {

                                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Both dialog buttons share this listener; only Yes
                                                // builds and sends the request, while No just lets
                                                // the dialog close.
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    ActionMethod actionMethod = new ActionMethod();

                                                    actionMethod.RefId = leaveApproval.getLeaveRefId();
                                                    // The chosen action carries the state the
                                                    // application should move to; the server receives it
                                                    // together with the leave reference and both
                                                    // employee ids.
                                                    actionMethod.NextStateId = listButtonAction.get(position).getNextStateId();
                                                    // Remarks are always sent empty from this screen.
                                                    actionMethod.Remarks = "";
                                                    actionMethod.ApproverEmpId = employeeId;
                                                    actionMethod.ApplicantEmpId = leaveApproval.getEmployeeId();
                                                    actionMethod.RefType = AppGlobals.LEAVE;
                                                    actionMethod.ActionName=listButtonAction.get(position).getActionName();



                                                    SendActionMethod(actionMethod);

                                                }
                                            }
                                        };

                                        AlertDialog.Builder builder = new AlertDialog.Builder(LeaveApprovalDetailActivity.this, R.style.CustomAlertDialog);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Yes", dialogClickListener);
                                        builder.setNegativeButton("No", dialogClickListener);



                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.setTitle("Alert");
                                        // The action name is lowercased into the prompt, so
                                        // "Approve" reads "Are you sure you want to approve it?".
                                        alertDialog.setMessage("Are you sure you want to "+ listButtonAction.get(position).getActionName().toLowerCase()+" it?");

                                        alertDialog.show();

                                        // Looked up after show(), because the dialog's title,
                                        // message and button views exist only once it has been
                                        // shown.
                                        TextView alertTitle = alertDialog.findViewById(R.id.alertTitle);
                                        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
                                        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        alertTitle.setTextColor(getResources().getColor(R.color.white)); // Setting the title color manually
                                        alertMessage.setTextColor(getResources().getColor(R.color.white));
                                        negativeButton.setTextColor(getResources().getColor(R.color.chipColor));
                                        positiveButton.setTextColor(getResources().getColor(R.color.chipColor));
                                    }
                                });

                                mBtn[i].setLayoutParams(params);
                                buttonLayout.addView(mBtn[i]);

                            }
                            // Dismissed only after every button has been added to the layout.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Util.showToast(LeaveApprovalDetailActivity.this, "Something went wrong. Please try again.", true);
                        }
                    } else {
                        // A non-2xx reply dismisses the dialog silently and leaves the screen
                        // without action buttons.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ButtonAction>> call, Throwable t) {
                    // Network or conversion failures also just dismiss the dialog, with no message
                    // to the user.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Util.showToast(LeaveApprovalDetailActivity.this, "Please enable internet to continue.", false);
        }
    }

    /**
     * Posts the chosen action for the current application and reports the server's reply. On a
     * successful reply it updates the badge and closes the screen through onBackPressed with
     * resultCode set to 1.
     */
    public void SendActionMethod(final ActionMethod actionMethod) { // on button click

        if (Util.haveNetworkConnection(LeaveApprovalDetailActivity.this)) {

            ApiClient.resetApiClient();

            progressDialog.show();

            EmployeeApi employeeApi = ApiClient.getClient(Util.getBaseUrl(LeaveApprovalDetailActivity.this), authToken, Util.getIMEI(LeaveApprovalDetailActivity.this)).create(EmployeeApi.class);
            Call<ApiResponseMessage> call = employeeApi.sendActionMethod(actionMethod, Util.getEncryptedAlgorithm(LeaveApprovalDetailActivity.this));

            call.enqueue(new Callback<ApiResponseMessage>() {
                @Override
                public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                    // The body is read before the success check, so any reply with a parsed
                    // message is shown as a toast whether or not the status code was successful.
                    ApiResponseMessage responseMessageObj = response.body();
                    if (responseMessageObj != null) {
                        Util.showToast(LeaveApprovalDetailActivity.this, responseMessageObj.getMessage(), true);
                    }

                    if (response.isSuccessful()) {

                        // The badge is lowered only when the message is exactly "Success"; other
                        // successful replies still close the screen with RESULT_OK.
                        if (responseMessageObj != null && "Success".equals(responseMessageObj.getMessage())) {
                            SharedPreferences.Editor editor = userInfoPref.edit();
                            int previousBadgeCount = userInfoPref.getInt("BADGE_LEAVE_APPROVAL", 0); // if no value then by default its return value is 0.
                            // Clamped at zero: a stored 3 becomes 2, while 0 or a missing key
                            // stays 0.
                            editor.putInt("BADGE_LEAVE_APPROVAL", previousBadgeCount > 0 ? (previousBadgeCount - 1) : 0);
                            editor.apply();
                        }

                        // Set before onBackPressed so that call takes the result branch instead of
                        // a plain close.
                        resultCode = 1;
                        onBackPressed();
                    }

                    // Runs after finish has been requested, so the dialog is not left showing as
                    // the activity closes.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponseMessage> call, Throwable e) {
                    // Shows the throwable's own message; the screen stays open so the user can try
                    // again.
                    Util.showToast(LeaveApprovalDetailActivity.this, e.getMessage(), true);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });

        } else {
            Util.showToast(LeaveApprovalDetailActivity.this, "Please enable internet to continue.", false);
        }
    }

    @Override
    public void onBackPressed() {
        // resultCode decides the exit: 0 does the default back behaviour with no result, and 1
        // returns RESULT_OK after a successful action.
        if (resultCode == 0) {
            //Close activity

            super.onBackPressed();
        } else if (resultCode == 1) {
            // The Intent carries no extras; only the result code matters to the caller.
            setResult(RESULT_OK, new Intent());
            finish();


        }
    }

    /**
     * Binds the detail TextViews from the inflated layout; it needs setContentView to have run
     * first.
     */
    private void initializexml() {
        empIdText = findViewById(R.id.list_leave_approval_row_detail_employeeId);
        nameText = findViewById(R.id.list_leave_approval_row_detail_employeeName);
        typeText = findViewById(R.id.list_leave_approval_row_detail_type);
        fromDateText = findViewById(R.id.list_leave_approval_row_detail_leaveDate_from);
        toDateText = findViewById(R.id.list_leave_approval_row_detail_leaveDate_to);
        totalDaysText = findViewById(R.id.total_days_text_view);
        appliedDateText = findViewById(R.id.list_leave_approval_row_detail_leave_applyDate);

    }

    /**
     * Public with a single View parameter, the form a layout onClick attribute needs; it opens a
     * fixed web address in whatever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hrportal.example/"));
        startActivity(browserIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow goes through onBackPressed so it returns the same result as
            // the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
