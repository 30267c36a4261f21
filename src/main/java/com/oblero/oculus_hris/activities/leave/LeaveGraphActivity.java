/*
 * Fetches the leave balances of the employee stored in the EMPLOYEE_LOGGEDIN_PREF preferences and
 * shows them twice: as one text row per leave type and as a pie chart of the positive balances.
 * onCreate sets up the toolbar, a loading dialog and the views, then calls getLeaveBalance. That
 * method makes an asynchronous Retrofit call, and its success callback passes the body to
 * showLeaveBalance, which rebuilds the rows and the chart from scratch. Any failure ends in a
 * toast. When openLeaveApplication's screen returns RESULT_OK under request code 1,
 * onActivityResult runs the same fetch again, so the balances are refreshed after an application.
 */
package com.oblero.oculus_hris.activities.leave;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.LeaveBalance;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaveGraphActivity extends AppCompatActivity {

    /**
     * Slice palette, picked by a row's index in the full list modulo 6. Index 7 takes COLORS[1]. A
     * leave type with no slice still uses up its colour slot.
     */
    private static final String[] COLORS = {"#4CAF50", "#2196F3", "#FF9800", "#9C27B0", "#F44336", "#009688"};

    private SpotsDialog progressDialog;
    private PieChart pieChart;
    private TextView messageText;
    private LinearLayout balanceLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openLeaveApplication passes. A cancelled application returns a
        // result other than RESULT_OK and does not trigger a reload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getLeaveBalance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_graph);

        Toolbar toolbar = findViewById(R.id.leave_graph_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave Balance");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // Retrofit callbacks dismisses it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Loading...")
                .setCancelable(false)
                .build();

        messageText = findViewById(R.id.leave_graph_message_text_view);
        balanceLayout = findViewById(R.id.leave_balance_layout);
        pieChart = findViewById(R.id.leave_graph_pie_chart);
        pieChart.setNoDataText("No Data To Display");

        getLeaveBalance();
    }

    private void getLeaveBalance() {
        // When this check fails, no dialog is shown and no request is sent, so the rows and chart
        // from any earlier load stay on screen.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", true);
            return;
        }
        progressDialog.show();
        // If the preference was never stored, an empty string is used for the token, and for the
        // employee ID below.
        String authToken = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("AUTH_TOKEN", "");
        String employeeId = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("EMPLOYEE_ID", "");
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .getLeaveBalance(employeeId, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<LeaveBalance>>() {
                    @Override
                    public void onResponse(Call<List<LeaveBalance>> call, Response<List<LeaveBalance>> response) {
                        // The isShowing check makes the dismiss harmless if the dialog is already
                        // gone.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // A non-2xx status or a null body ends in a toast. An empty list counts as
                        // success and goes on to show the empty-state message.
                        if (response.isSuccessful() && response.body() != null) {
                            showLeaveBalance(response.body());
                        } else {
                            Util.showToast(LeaveGraphActivity.this, "Failed to fetch data from server", true);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<LeaveBalance>> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        Util.showToast(LeaveGraphActivity.this, t.getMessage(), true);
                    }
                });
    }

    private void showLeaveBalance(List<LeaveBalance> leaveBalanceList) {
        // The message view is shown only for an empty list. Any other list hides it again, even
        // one whose balances are all zero.
        messageText.setVisibility(leaveBalanceList.isEmpty() ? View.VISIBLE : View.GONE);
        // Clearing the old rows first stops a reload after an application from stacking a second
        // set of rows.
        balanceLayout.removeAllViews();
        // The pattern drops trailing zeros and keeps at most two decimals, so 3.0 shows as "3" and
        // 2.5 as "2.5".
        DecimalFormat numberFormat = new DecimalFormat("0.##");

        ArrayList<Entry> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < leaveBalanceList.size(); i++) {
            LeaveBalance leaveBalance = leaveBalanceList.get(i);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.cpl_date_item, balanceLayout, false);
            row.setText(leaveBalance.getLeaveTypeName() + ": Availed " + numberFormat.format(leaveBalance.getAvailed())
                    + ", Balance " + numberFormat.format(leaveBalance.getBalance()));
            balanceLayout.addView(row);

            // Only positive balances become slices, and every type still gets a text row. The x
            // index is taken from xValues, so each entry stays paired with its label. For balances
            // 0, 4 and 2, slices go to the second and third types at x indices 0 and 1, coloured
            // COLORS[1] and COLORS[2].
            if (leaveBalance.getBalance() > 0) {
                xValues.add(leaveBalance.getLeaveTypeName());
                yValues.add(new Entry(leaveBalance.getBalance(), xValues.size() - 1));
                colors.add(Color.parseColor(COLORS[i % COLORS.length]));
            }
        }

        // With percent values on, each slice shows its share of the sum of positive balances.
        // Balances of 4 and 2 show as about 66.7% and 33.3%.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setColors(colors);
        pieChart.getLegend().setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        PieData pieData = new PieData(xValues, pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieChart.setData(pieData);
        // The 2000 ms animation runs on every load, including reloads.
        pieChart.animateY(2000);
    }

    /**
     * Request code 1 ties this launch to the reload check in onActivityResult.
     */
    public void openLeaveApplication(View view) {
        startActivityForResult(new Intent(this, LeaveApplicationActivity.class), 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL comes from the empress_url string resource and is opened with ACTION_VIEW in
        // whatever app handles it.
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
