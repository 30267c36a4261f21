/*
 * Shows the leave approvals for the employee stored in the EMPLOYEE_LOGGEDIN_PREF preferences.
 * onCreate reads the auth token, employee id and name, sets up the toolbar and list, then calls
 * getLeaveApprovalList. That method fetches the list through Retrofit, refills approvalsList, and
 * shows either the RecyclerView or a message view depending on whether any rows came back. Tapping
 * a row opens LeaveApprovalDetailActivity with that LeaveApproval under request code 1, and a
 * RESULT_OK return reloads the list. A non-cancelable progress dialog covers each network call.
 */
package com.oblero.oculus_hris.activities.leave;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.adapter.LeaveApprovalAdapter;
import com.oblero.oculus_hris.adapter.RecyclerItemClickListener;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.LeaveApproval;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveApprovalListActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private String authToken;
    private String employeeId;
    private String employeeName;

    private RecyclerView recyclerView;
    private TextView messageTextApproval;
    private SpotsDialog progressDialog;
    /**
     * Backing data for the rows, cleared and refilled on each successful response. onItemClick
     * indexes it by the tapped position, so it has to stay in step with the rows the adapter
     * shows.
     */
    private ArrayList<LeaveApproval> approvalsList = new ArrayList<>();
    private LeaveApprovalAdapter adepter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this screen passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed to startActivityForResult in onItemClick. Any
        // other result, such as a cancel or back press, leaves the current list as it is.
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                getLeaveApprovalList(employeeId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval);

        // The dialog is not cancelable, so the user cannot dismiss it. Every callback path in
        // getLeaveApprovalList closes it instead.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        // Keys that are missing read back as empty strings. The token goes to the API client, the
        // id is sent as the query value, and the name is passed to the adapter.
        authToken = preferences.getString("AUTH_TOKEN", "");
        employeeId = preferences.getString("EMPLOYEE_ID", "");
        employeeName = preferences.getString("EMPLOYEE_NAME", "");

        Toolbar toolbar = findViewById(R.id.leave_application_approval_activity_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Application Approval");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        messageTextApproval = findViewById(R.id.leave_approval_message_text_view);

        recyclerView = findViewById(R.id.leave_application_approval_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {
            }
            @Override
            public void onItemClick(View view, int position) {
                // Checked at tap time so the detail screen is not opened while offline.
                if(!Util.haveNetworkConnection(LeaveApprovalListActivity.this)) {
                    Util.showToast(LeaveApprovalListActivity.this, "Please enable internet to continue.", false);
                    return;
                }
                Intent intent = new Intent(LeaveApprovalListActivity.this, LeaveApprovalDetailActivity.class);
                // The position indexes approvalsList, the same list handed to the adapter.
                // putExtra needs LeaveApproval to be Serializable or Parcelable.
                intent.putExtra("LeaveApproval", approvalsList.get(position));
                startActivityForResult(intent, 1);
            }
        }));
        getLeaveApprovalList(employeeId);
    }

    /**
     * Loads approvals for empId only when a connection exists. Otherwise it shows a toast and
     * leaves the list, the views and the dialog untouched. enqueue makes the call asynchronous,
     * and Retrofit on Android delivers its callbacks on the main thread, which is why they update
     * views directly.
     */
    public void getLeaveApprovalList(String empId) {
        if(Util.haveNetworkConnection(this)) {
            progressDialog.show();
            ApiClient.resetApiClient();
            ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                     .create(EmployeeApi.class)
                     .getEmployeeLeaveApplicationApprovalList(empId, Util.getEncryptedAlgorithm(this))
                     .enqueue(new Callback<List<LeaveApproval>>() {
                @Override
                public void onResponse(Call<List<LeaveApproval>> requestCall, Response<List<LeaveApproval>> requestResponse) {
                    if (requestResponse.isSuccessful()) {
                        try {
                            // Cleared before branching so the backing list never keeps rows from
                            // an earlier load.
                            approvalsList.clear();
                            // A null body throws here and ends up in the catch below, which treats
                            // it like an empty list.
                            if(requestResponse.body().size() == 0) { // no data found
                                recyclerView.setVisibility(View.GONE);
                                messageTextApproval.setVisibility(View.VISIBLE);
                            } else { // need to load data in list
                                approvalsList.addAll(requestResponse.body());
                                // A fresh adapter is built on each load, given the application
                                // context and employeeName.
                                adepter = new LeaveApprovalAdapter(approvalsList, getApplicationContext(), employeeName);
                                recyclerView.setAdapter(adepter);
                                adepter.notifyDataSetChanged();
                                recyclerView.setVisibility(View.VISIBLE);
                                messageTextApproval.setVisibility(View.GONE);
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            recyclerView.setVisibility(View.GONE);
                            messageTextApproval.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-2xx response only closes the dialog. The list and message views
                        // keep whatever visibility they already had.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                @Override
                public void onFailure(Call<List<LeaveApproval>> requestCall, Throwable throwable) {
                    // Retrofit calls this for network or conversion errors. Here it only closes
                    // the dialog and shows no message.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Util.showToast(this, "Please enable internet to continue.", false);
        }
    }

    private void setLeaveApprovalBadgeCount(int badgeCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BADGE_LEAVE_APPROVAL", badgeCount);
        editor.apply();
    }

    /**
     * Has the public (View) signature that android:onClick layout attributes require. It opens a
     * fixed web address with ACTION_VIEW, and whichever installed app resolves that intent handles
     * it.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.hris-vendor.example/"));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow enabled in onCreate is routed to onBackPressed, which finishes this screen
        // without setting a result.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
