/*
 * Fetches the holiday list once when the screen opens and shows it in a RecyclerView, or shows an
 * empty message when there is nothing to list. holidayList is the list handed to
 * HolidayListAdapter. The response callback clears and refills it in place, notifies the adapter,
 * and sets the visibility of the list and the empty text from its size.
 */
package com.oblero.oculus_hris.activities;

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
import com.oblero.oculus_hris.adapter.HolidayListAdapter;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.Holiday;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the upcoming holidays.
 */
public class UpComingActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private HolidayListAdapter adapter;
    /**
     * Final and changed only in place, so the reference handed to the adapter stays the one that
     * gets refilled.
     */
    private final ArrayList<Holiday> holidayList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming);

        // Not cancelable; both callbacks dismiss it when the request ends.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Collecting Information...")
                .setCancelable(false)
                .build();

        Toolbar toolbar = findViewById(R.id.upcoming_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Upcoming");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emptyText = findViewById(R.id.upcoming_empty_text);
        recyclerView = findViewById(R.id.upcoming_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before getHolidays, so the callback has an adapter to notify.
        adapter = new HolidayListAdapter(holidayList, this);
        recyclerView.setAdapter(adapter);

        getHolidays();
    }

    private void getHolidays() {
        // Without a connection only a toast appears, and the empty text keeps whatever visibility
        // the layout gives it.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        // The token is read on each fetch and is empty when none is stored.
        String authToken = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("AUTH_TOKEN", "");
        progressDialog.show();
        // Reset before getClient, so the request is built with the base URL, token and IMEI passed
        // here.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .getHolidays(Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<Holiday>>() {
                    @Override
                    public void onResponse(Call<List<Holiday>> call, Response<List<Holiday>> response) {
                        holidayList.clear();
                        // An unsuccessful or empty-bodied response is not reported; it just leaves
                        // the list empty, which shows the empty message.
                        if (response.isSuccessful() && response.body() != null) {
                            holidayList.addAll(response.body());
                        }
                        adapter.notifyDataSetChanged();
                        // Zero holidays hide the list and show the empty text; one or more do the
                        // reverse.
                        recyclerView.setVisibility(holidayList.isEmpty() ? View.GONE : View.VISIBLE);
                        emptyText.setVisibility(holidayList.isEmpty() ? View.VISIBLE : View.GONE);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<List<Holiday>> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // A failed request shows the empty message but leaves holidayList
                        // unchanged.
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadEmpressPage(View v) {
        // Opens the empress_url resource address with any app that handles ACTION_VIEW.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }
}
