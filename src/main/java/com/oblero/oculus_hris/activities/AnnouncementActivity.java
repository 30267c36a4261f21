/*
 * Shows the server's announcements in a RecyclerView, with a placeholder text when the list is
 * empty. onCreate builds the progress dialog, the toolbar and an inline adapter that reads the
 * announcements field, and then calls getAnnouncements. That method's callback refills the same
 * list, notifies the adapter and switches the list and the empty text between visible and gone.
 * The dialog and both views must be assigned before getAnnouncements runs, because it shows the
 * dialog at once and the callback touches the views.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.Announcement;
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
 * Lists the announcements: title, text and publish date.
 */
public class AnnouncementActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private RecyclerView recyclerView;
    private TextView emptyText;
    /**
     * Holds the adapter's data. It is cleared and refilled in place and never replaced, so the
     * adapter keeps reading this same instance.
     */
    private final ArrayList<Announcement> announcements = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that layouts inflated by this activity pass
        // through it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Collecting Information...")
                .setCancelable(false)
                .build();

        Toolbar toolbar = findViewById(R.id.announcement_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Announcement");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emptyText = findViewById(R.id.announcement_empty_text);
        recyclerView = findViewById(R.id.announcement_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous ViewHolder subclass. Row views are looked up by id on every
                // bind instead of being cached in the holder.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.announcement_row, parent, false)) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Fills the title and description, and the publish date after
                // Util.parseDateToddMMyyyyHm reformats it.
                Announcement announcement = announcements.get(position);
                ((TextView) holder.itemView.findViewById(R.id.announcement_title)).setText(announcement.getTitle());
                ((TextView) holder.itemView.findViewById(R.id.announcement_description)).setText(announcement.getDescription());
                ((TextView) holder.itemView.findViewById(R.id.announcement_date)).setText(Util.parseDateToddMMyyyyHm(announcement.getPublishDate()));
            }

            @Override
            public int getItemCount() {
                return announcements.size();
            }
        });

        getAnnouncements();
    }

    private void getAnnouncements() {
        // Without a connection only a toast appears. The dialog is not shown and the list keeps
        // whatever it held.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }
        // Falls back to an empty token when no sign-in has been stored in this preference file.
        String authToken = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE).getString("AUTH_TOKEN", "");
        progressDialog.show();
        // Resetting first makes getClient build a client that carries the token just read, instead
        // of a client cached earlier.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .getAnnouncements(Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<Announcement>>() {
                    @Override
                    public void onResponse(Call<List<Announcement>> call, Response<List<Announcement>> response) {
                        // Clearing before adding means an unsuccessful response or a null body
                        // leaves an empty list, and the empty text is shown.
                        announcements.clear();
                        if (response.isSuccessful() && response.body() != null) {
                            announcements.addAll(response.body());
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        recyclerView.setVisibility(announcements.isEmpty() ? View.GONE : View.VISIBLE);
                        emptyText.setVisibility(announcements.isEmpty() ? View.VISIBLE : View.GONE);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<List<Announcement>> call, Throwable t) {
                        // On failure the list is hidden and the empty text shown, but the old
                        // announcements stay in the list.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        recyclerView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like Back.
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
