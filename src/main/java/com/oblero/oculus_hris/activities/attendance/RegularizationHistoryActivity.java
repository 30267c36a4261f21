/*
 * Lists the past applications of one user and one application kind, both named by intent extras,
 * along with a toolbar title. onCreate attaches the adapter to an empty historyList and starts the
 * fetch. The callback refills that list in place, refreshes the adapter and shows either the list
 * or an empty-state message. Errors are reported only as toasts and leave the previous contents on
 * screen.
 */
package com.oblero.oculus_hris.activities.attendance;

import android.content.Context;
import android.content.Intent;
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
import com.oblero.oculus_hris.adapter.MyTaskAdapter;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.AttendanceApproval;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegularizationHistoryActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private TextView messageText;
    private RecyclerView recyclerView;
    private MyTaskAdapter adapter;
    /**
     * The same list object is handed to the adapter once and later cleared and refilled, so the
     * adapter is given a refresh call instead of a new list.
     */
    private List<AttendanceApproval> historyList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regularization_history);

        Toolbar toolbar = findViewById(R.id.regularization_history_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title comes from the "title" extra, so the caller decides how the screen is
            // labelled.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Loading...")
                .setCancelable(false)
                .build();

        messageText = findViewById(R.id.regularization_history_message_text_view);
        recyclerView = findViewById(R.id.regularization_history_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set up before the first response, so the list is empty until the fetch
        // finishes.
        adapter = new MyTaskAdapter(this, "");
        adapter.setTaskList(historyList);
        recyclerView.setAdapter(adapter);

        // The "applicationId" extra is passed as the applicationType argument of
        // getApplicationHistory.
        getApplicationHistory(getIntent().getStringExtra("userId"), getIntent().getStringExtra("applicationId"));
    }

    /**
     * Fetches the history for one employee and application type. The auth token is read from
     * preferences on each call, and with no connection the screen stays empty after a toast.
     */
    private void getApplicationHistory(String employeeId, String applicationType) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();
        // An empty token is sent when none is stored.
        String authToken = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("AUTH_TOKEN", "");
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .getApplicationHistory(employeeId, applicationType, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<AttendanceApproval>>() {
                    @Override
                    public void onResponse(Call<List<AttendanceApproval>> call, Response<List<AttendanceApproval>> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        if (response.isSuccessful() && response.body() != null) {
                            // Clearing before adding stops a repeated call from stacking old and
                            // new rows.
                            historyList.clear();
                            historyList.addAll(response.body());
                            adapter.notifyDataSetChanged();
                            // The two views swap visibility: with zero items only the message
                            // shows, and with one or more only the list shows.
                            messageText.setVisibility(historyList.isEmpty() ? View.VISIBLE : View.GONE);
                            recyclerView.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
                        } else {
                            // Any non-2xx status or empty body gives the same generic toast and
                            // leaves the earlier rows unchanged.
                            Util.showToast(RegularizationHistoryActivity.this, "Something went wrong. Please try again", false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AttendanceApproval>> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // The toast shows the throwable's own message, so its wording depends on
                        // the failure.
                        Util.showToast(RegularizationHistoryActivity.this, t.getMessage(), false);
                    }
                });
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
