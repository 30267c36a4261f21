/*
 * Keeps the critical incident diary for the employee passed in as the serializable extra
 * "selectedEmployee": it fetches that employee's incidents, saves a new or edited entry, and
 * deletes one. onCreate builds one EmployeeApi client and keeps it in api, and getIncidents and
 * manageIncident both reuse it. Editing runs through shared state. A row's edit button stores the
 * incident in editingIncident and copies its text into the box, and saveIncident then sends that
 * incident's id and date with the new text. When a save or delete reply carries the message
 * "Success", the box is cleared, editing ends and the list is fetched again.
 */
package com.oblero.oculus_hris.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.ApiResponseMessage;
import com.oblero.oculus_hris.model.CriticalIncident;
import com.oblero.oculus_hris.model.EmployeeProfileInformation;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.AppGlobals;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One team member's critical incidents: lists them, adds or edits one through the box below the
 * list, and deletes one from its row.
 */
public class CriticalIncidentDiaryActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private EditText incidentEditText;
    private final ArrayList<CriticalIncident> incidents = new ArrayList<>();
    /**
     * Must be present in the intent, because onCreate dereferences it to show the name and every
     * request uses its employee id.
     */
    private EmployeeProfileInformation selectedEmployee;
    /**
     * Non-null while an existing incident is being edited. Only a reply with the message "Success"
     * resets it to null, so a failed save keeps the edit pending.
     */
    private CriticalIncident editingIncident;
    private EmployeeApi api;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_critical_incident_diary);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        // The caller must pass this extra: the header text and every request below depend on it.
        selectedEmployee = (EmployeeProfileInformation) getIntent().getSerializableExtra("selectedEmployee");

        Toolbar toolbar = findViewById(R.id.critical_incident_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Critical Incident Diary");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ((TextView) findViewById(R.id.critical_incident_employee_name)).setText(
                selectedEmployee.getEmployeeName() + " (" + selectedEmployee.getEmployeeId() + ")");
        emptyText = findViewById(R.id.critical_incident_empty_text);
        incidentEditText = findViewById(R.id.critical_incident_edit_text);
        recyclerView = findViewById(R.id.critical_incident_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.critical_incident_row, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final CriticalIncident incident = incidents.get(position);
                ((TextView) holder.itemView.findViewById(R.id.critical_incident_date)).setText(incident.getIncidentDate());
                ((TextView) holder.itemView.findViewById(R.id.critical_incident_description)).setText(incident.getDescription());
                // Edit only fills the box and remembers the incident. Nothing is sent until
                // saveIncident runs.
                holder.itemView.findViewById(R.id.critical_incident_edit).setOnClickListener(v -> {
                    editingIncident = incident;
                    incidentEditText.setText(incident.getDescription());
                });
                // Delete sends the row's incident unchanged with the DELETE_CRITICAL action code,
                // with no confirmation step.
                holder.itemView.findViewById(R.id.critical_incident_delete).setOnClickListener(v ->
                        manageIncident(incident, AppGlobals.DELETE_CRITICAL));
            }

            @Override
            public int getItemCount() {
                return incidents.size();
            }
        });

        String authToken = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("AUTH_TOKEN", "");
        ApiClient.resetApiClient();
        // Built once, after resetting the shared client so it carries the current auth token.
        // Every later call in this activity reuses it.
        api = ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this)).create(EmployeeApi.class);

        getIncidents();
    }

    private void getIncidents() {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();
        // Requests incidents by the selected employee's id. A successful reply replaces the whole
        // list.
        api.getCriticalIncidents(selectedEmployee.getEmployeeId(), Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<CriticalIncident>>() {
                    @Override
                    public void onResponse(Call<List<CriticalIncident>> call, Response<List<CriticalIncident>> response) {
                        // Clearing first means an unsuccessful reply or a null body empties the
                        // list and shows the empty text.
                        incidents.clear();
                        if (response.isSuccessful() && response.body() != null) {
                            incidents.addAll(response.body());
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.setVisibility(incidents.isEmpty() ? View.GONE : View.VISIBLE);
                        emptyText.setVisibility(incidents.isEmpty() ? View.VISIBLE : View.GONE);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<List<CriticalIncident>> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // On failure the previous rows stay on screen, and only a toast reports
                        // the problem.
                        Util.showToast(CriticalIncidentDiaryActivity.this, "Something went wrong. Please try again.", true);
                    }
                });
    }

    public void saveIncident(View v) {
        String description = incidentEditText.getText().toString().trim();
        // The text is trimmed before this check, so a blank or whitespace-only entry never reaches
        // the server.
        if (description.equals("")) {
            Util.showToast(this, "Please write the incident", false);
            return;
        }
        // A new incident goes out with id 0 and today's date formatted as MM/dd/yyyy in the US
        // locale. An edit keeps the stored id and date and replaces only the text. For example,
        // editing incident 12 sends id 12 with its original date and the new description.
        CriticalIncident incident = editingIncident == null
                ? new CriticalIncident(0, selectedEmployee.getEmployeeId(),
                        new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), description)
                : new CriticalIncident(editingIncident.getIncidentId(), selectedEmployee.getEmployeeId(),
                        editingIncident.getIncidentDate(), description);
        // Saving and editing share the SAVE_OR_EDIT_CRITICAL action code. The two requests differ
        // only in the incident's id and date.
        manageIncident(incident, AppGlobals.SAVE_OR_EDIT_CRITICAL);
    }

    /**
     * Save, edit and delete all go through here. actionType is sent with the incident to say which
     * operation is meant.
     */
    private void manageIncident(CriticalIncident incident, int actionType) {
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        progressDialog.show();
        api.manageCriticalIncident(incident, actionType, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<ApiResponseMessage>() {
                    @Override
                    public void onResponse(Call<ApiResponseMessage> call, Response<ApiResponseMessage> response) {
                        // The dialog is dismissed before the reply is inspected, so every outcome
                        // below leaves it closed.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (!response.isSuccessful() || response.body() == null) {
                            Util.showToast(CriticalIncidentDiaryActivity.this, "Something went wrong. Please try again.", false);
                            return;
                        }
                        // The server's message is shown whatever it says, and then compared with
                        // "Success".
                        Util.showToast(CriticalIncidentDiaryActivity.this, response.body().getMessage(), false);
                        // Only the exact message "Success" clears the box, ends editing and
                        // refetches. Any other message is shown, and the typed text and editing
                        // state are kept so the user can retry.
                        if (response.body().getMessage().equals("Success")) {
                            editingIncident = null;
                            incidentEditText.setText("");
                            getIncidents();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponseMessage> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // Shows the throwable's own message as the toast text.
                        Util.showToast(CriticalIncidentDiaryActivity.this, t.getMessage(), false);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URL from the empress_url string resource with an ACTION_VIEW intent.
     */
    public void loadEmpressPage(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }
}
