/*
 * Searches employees by name or ID and lists the results in rows that can dial, mail, text or open
 * WhatsApp for that person. Tapping search checks the text and the connection, shows a blocking
 * progress dialog and sends an asynchronous request with the stored auth token. The callback
 * refills employeeList in place and switches between the list and the empty message. Every row
 * action looks up the tapped person in employeeList by adapter position, so it acts on the latest
 * results.
 */
package com.oblero.oculus_hris.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.adapter.EmployeeListAdapter;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.EmployeeProfileInformation;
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

/**
 * Searches the employee directory; each result offers call, mail, SMS and WhatsApp.
 */
public class SearchActivity extends AppCompatActivity {

    private SpotsDialog progressDialog;
    private EditText searchEditText;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private EmployeeListAdapter adapter;
    /**
     * Shared with the adapter: it is cleared and refilled in place and never reassigned, so after
     * notifyDataSetChanged the adapter keeps seeing the current results.
     */
    private ArrayList<EmployeeProfileInformation> employeeList = new ArrayList<>();
    /**
     * Read once in onCreate; it is an empty string when no token is stored.
     */
    private String authToken;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes view inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Not cancelable, so the user cannot dismiss it while a search is running; both callbacks
        // dismiss it.
        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Searching...")
                .setCancelable(false)
                .build();

        SharedPreferences pref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        authToken = pref.getString("AUTH_TOKEN", "");

        Toolbar toolbar = findViewById(R.id.search_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Employee Directory");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        searchEditText = findViewById(R.id.search_edit_text);
        emptyText = findViewById(R.id.search_empty_text);
        recyclerView = findViewById(R.id.search_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new EmployeeListAdapter(employeeList, this, AppGlobals.SEARCH_LIST, new EmployeeListAdapter.SubEmpListAdapterListener() {
            @Override
            public void detailsLayoutViewOnClick(View v, int position) {
            }

            @Override
            public void callIconViewOnClick(View v, int position) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call. When resolveActivity returns null, no installed app handles
                // dialing, so a toast is shown instead of starting the activity.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel: " + employeeList.get(position).getContactNo()));
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                } else {
                    Util.showToast(SearchActivity.this, "You can't call this user", true);
                }
            }

            @Override
            public void mailIconViewOnClick(View v, int position) {
                try {
                    // startActivity throws ActivityNotFoundException when no app handles mailto
                    // links, and that exception is turned into a toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + employeeList.get(position).getOfficialEmail())));
                } catch (ActivityNotFoundException e) {
                    Util.showToast(SearchActivity.this, "There are no email client installed on your device.", true);
                }
            }

            @Override
            public void messageIconViewOnClick(View v, int position) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // Reaches the SMS app by MIME type and passes the recipient in the address extra
                // with an empty message body.
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", employeeList.get(position).getContactNo());
                smsIntent.putExtra("sms_body", "");
                try {
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    Util.showToast(SearchActivity.this, "No messaging app is installed on your device.", true);
                }
            }

            @Override
            public void whatsappIconViewOnClick(View v, int position) {
                try {
                    // Only a probe: getPackageInfo throws NameNotFoundException when WhatsApp is
                    // absent, which skips the link below and shows a toast.
                    getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Opens the WhatsApp send link with the contact number as the phone parameter.
                    i.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + employeeList.get(position).getContactNo()));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Util.showToast(SearchActivity.this, "Whatsapp not installed in your phone.", true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void searchEmployee(View v) {
        // A trimmed blank query is refused before any network check or request.
        String searchText = searchEditText.getText().toString().trim();
        if (searchText.equals("")) {
            Util.showToast(this, "Please write a name or ID to search", false);
            return;
        }
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();
        // The client is reset before getClient on every search and is given the base URL, token
        // and IMEI read at that moment.
        ApiClient.resetApiClient();
        ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this))
                .create(EmployeeApi.class)
                .searchEmployee(searchText, Util.getEncryptedAlgorithm(this))
                .enqueue(new Callback<List<EmployeeProfileInformation>>() {
                    @Override
                    public void onResponse(Call<List<EmployeeProfileInformation>> call, Response<List<EmployeeProfileInformation>> response) {
                        // The list is cleared before the outcome is checked, so an error response
                        // also wipes the previous results and shows the empty message, with only
                        // the server's message toasted.
                        employeeList.clear();
                        if (response.isSuccessful()) {
                            if (response.body() != null) employeeList.addAll(response.body());
                        } else {
                            Util.showToast(SearchActivity.this, response.message(), true);
                        }
                        adapter.notifyDataSetChanged();
                        // Exactly one of the list and the empty text is visible: zero results, for
                        // example, hide the list and show the message.
                        recyclerView.setVisibility(employeeList.isEmpty() ? View.GONE : View.VISIBLE);
                        emptyText.setVisibility(employeeList.isEmpty() ? View.VISIBLE : View.GONE);
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<List<EmployeeProfileInformation>> call, Throwable t) {
                        // A network failure leaves the list and its visibility as they were.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Util.showToast(SearchActivity.this, "Something went wrong. Please try again.", true);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadEmpressPage(View v) {
        // Opens the address in the empress_url string resource with whatever app handles
        // ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(i);
    }
}
