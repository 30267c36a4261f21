/*
 * Fetches the surveys for the logged-in employee and shows them in a list, or shows an empty-state
 * text when there are none or the request fails. onCreate binds the views through initXml and then
 * calls getSurveyList, whose callback refills surveyList and builds a new adapter for each
 * non-empty result. Tapping a survey opens its details screen with the survey object attached,
 * started with request code 1. When that screen returns RESULT_OK, the list is fetched again so it
 * reflects the change.
 */
package com.oblero.oculus_hris.activities;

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
import com.oblero.oculus_hris.adapter.SurveyAdapter;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.SurveyList;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyListActivity extends AppCompatActivity {

    // ProgressDialog
    private SpotsDialog progressDialog;

    // Shared Preferences
    private SharedPreferences preferences;

    // Survey List
    private RecyclerView surveyListRecyclerView;
    private SurveyAdapter adapter;
    private TextView emptyText;
    /**
     * Each adapter built in the response callback is given this list, which is cleared and
     * refilled in place.
     */
    private ArrayList<SurveyList> surveyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_list);

        // The dialog is not cancelable; every branch of both callbacks closes it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Collecting Information...")
                .setCancelable(false)
                .build();

        // The views must be bound before getSurveyList, because its callbacks switch their
        // visibility.
        initXml();

        getSurveyList();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbarSurveyList);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Survey");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        surveyListRecyclerView = findViewById(R.id.surveyListRecyclerView);
        surveyListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        emptyText = findViewById(R.id.emptySurveyListText);

    }

    private void getSurveyList() {

        // Credentials are read again on every fetch, including the refresh after a survey returns;
        // missing keys give empty strings.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        String employeeID = preferences.getString("EMPLOYEE_ID", "");
        String authToken = preferences.getString("AUTH_TOKEN", "");
        progressDialog.show();

        // The client is reset so it is rebuilt with the current base URL and token instead of an
        // earlier one.
        ApiClient.resetApiClient();
        EmployeeApi apiService =
                ApiClient.getClient(Util.getBaseUrl(SurveyListActivity.this), authToken, Util.getIMEI(SurveyListActivity.this)).create(EmployeeApi.class);

        Call<List<SurveyList>> call = apiService.getSurveyList(employeeID, Util.getEncryptedAlgorithm(SurveyListActivity.this));

        call.enqueue(new Callback<List<SurveyList>>() {
            @Override
            public void onResponse(Call<List<SurveyList>> call, Response<List<SurveyList>> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        // An empty list returns early without clearing surveyList or replacing the
                        // adapter, so any old rows are only hidden behind the empty text.
                        if (response.body().size() == 0) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            surveyListRecyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            return;
                        }

                        // clear old list
                        surveyList.clear();

                        // Add new list
                        surveyList.addAll(response.body());

                        surveyListRecyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);

                        // A new adapter is created for each non-empty response and wraps the
                        // refilled surveyList.
                        adapter = new SurveyAdapter(SurveyListActivity.this, surveyList, new OnClickListener() {
                            @Override
                            public void onItemClickListener(View v, int position) {

                                // Connectivity is checked on each tap, before the details screen
                                // opens.
                                if (!Util.haveNetworkConnection(SurveyListActivity.this)) {
                                    Util.showToast(SurveyListActivity.this, "Please enable internet to continue.",
                                            false);
                                    return;
                                }

                                SurveyList selectedSurvey = surveyList.get(position);

                                Intent intent = new Intent(SurveyListActivity.this, SurveyDetailsActivity.class);
                                Bundle b = new Bundle();
                                b.putSerializable("surveyDetails", selectedSurvey);
                                intent.putExtras(b);
                                // Request code 1 must match the check in onActivityResult,
                                // otherwise no refresh happens.
                                startActivityForResult(intent, 1);
                            }
                        });
                        surveyListRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        surveyListRecyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    // This is reached from both the filled branch and the null-body branch; the
                    // empty-list branch has already closed the dialog and returned.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } else {
                    // An HTTP error shows the empty state with no message.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    surveyListRecyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<SurveyList>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                surveyListRecyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the details screen starts a new fetch, so leaving that screen any
        // other way keeps the current list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getSurveyList();
        }
    }

    /**
     * Stores the count as BADGE_SURVEY in the logged-in preferences; preferences must already have
     * been assigned by getSurveyList.
     */
    private void setSurveyBadgeCount(int count) {
        // store survey badge count
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BADGE_SURVEY", count);
        editor.apply();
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
     * Opens the URL from the empress_url string resource in whichever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }

}
