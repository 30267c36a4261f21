/*
 * Shows the logged-in employee's pending attendance approvals, fetched from the server, filtered
 * by adjustment type and sorted by apply date or from date in either direction. onCreate reads the
 * token, employee id and name from shared preferences, wires the views and the sort spinner, then
 * starts the fetch. A non-empty response fills approvalsList and the type labels, which feed the
 * type spinner. Spinner selections and the arrow toggle call setupList, which rebuilds
 * temporaryTaskList and hands it to the adapter. Tapping a row opens its detail screen, and a
 * RESULT_OK return reloads the list.
 */
package com.oblero.oculus_hris.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.activities.attendance.AttendanceApprovalDetailActivity;
import com.oblero.oculus_hris.adapter.MyTaskAdapter;
import com.oblero.oculus_hris.adapter.RecyclerItemClickListener;
import com.oblero.oculus_hris.interfaces.EmployeeApi;
import com.oblero.oculus_hris.model.AttendanceApproval;
import com.oblero.oculus_hris.network.ApiClient;
import com.oblero.oculus_hris.utils.Util;

import dmax.dialog.SpotsDialog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTaskActivity extends AppCompatActivity {

    /**
     * Full server result, refilled on each successful fetch; setupList only reads it.
     */
    private ArrayList<AttendanceApproval> approvalsList = new ArrayList<>();
    private String authToken;
    private String employeeId;
    private String employeeName;
    private SharedPreferences userInfoPref;
    private SpotsDialog progressDialog;
    private RecyclerView recyclerView;
    private MyTaskAdapter adapter;
    private TextView attendanceMessageText;
    private CardView selectionLayout;
    private Spinner taskTypeSpinner;
    private Spinner sortBySpinner;
    /**
     * Labels for the type spinner: the "all" label first, then each distinct adjustment type name
     * in the order first seen.
     */
    private List<String> taskList = new ArrayList<>();
    private List<String> sortByList = new ArrayList<>();
    /**
     * Starts true and is flipped only by the arrow image; both spinner listeners read it so their
     * re-sorts keep the current direction.
     */
    private boolean isAscending = true;
    /**
     * The filtered and sorted list last given to the adapter; row click positions index into this
     * list, so it must match what is on screen.
     */
    private List<AttendanceApproval> temporaryTaskList = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used when opening the detail screen; the list is reloaded only
        // if that screen reported RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                getAttendanceApprovalList(employeeId);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);

        progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.CustomAlert)
                .setMessage("Please Wait...")
                .setCancelable(false)
                .build();

        // Each missing key falls back to an empty string, which is still passed on to the adapter
        // and the request.
        userInfoPref = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        authToken = userInfoPref.getString("AUTH_TOKEN", "");
        employeeId = userInfoPref.getString("EMPLOYEE_ID", "");
        employeeName = userInfoPref.getString("EMPLOYEE_NAME", "");

        Toolbar toolbar = findViewById(R.id.my_task_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Task");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        attendanceMessageText = findViewById(R.id.my_task_message_text_view);
        selectionLayout = findViewById(R.id.selectionLayout);
        taskTypeSpinner = findViewById(R.id.taskSpinner);
        sortBySpinner = findViewById(R.id.sortBySpinner);

        recyclerView = findViewById(R.id.my_task_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyTaskAdapter(this, employeeName);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        if (!Util.haveNetworkConnection(MyTaskActivity.this)) {
                            Util.showToast(MyTaskActivity.this, "Please enable internet to continue.", false);
                            return;
                        }

                        Intent intent = new Intent(MyTaskActivity.this, AttendanceApprovalDetailActivity.class);
                        // The position is an index into temporaryTaskList, the list the adapter
                        // currently shows; the approval travels as an intent extra, so it must be
                        // Parcelable or Serializable.
                        intent.putExtra("AttendanceApproval", temporaryTaskList.get(position));
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );

        // The sort labels are filled before the fetch so sortByList is ready by the time the type
        // spinner first reports a selection.
        setupSortBySpinner();
        setupOrderByListener();
        getAttendanceApprovalList(employeeId);
    }


    public void getAttendanceApprovalList(String employeeId) {

        // With no connection this returns before clearing anything, so the previous list and view
        // state stay as they were.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "Please enable internet to continue.", false);
            return;
        }

        progressDialog.show();

        // Both lists are emptied before the request, and the message view stays visible until a
        // non-empty response arrives.
        taskList.clear();
        approvalsList.clear();

        selectionLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        attendanceMessageText.setVisibility(View.VISIBLE);

        ApiClient.resetApiClient();
        // The client is built from the base URL, auth token and the value of Util.getIMEI, after
        // resetApiClient runs.
        EmployeeApi service = ApiClient.getClient(Util.getBaseUrl(this), authToken, Util.getIMEI(this)).create(EmployeeApi.class);

        Call<List<AttendanceApproval>> call = service.getEmployeeAttendanceApprovalList(employeeId, Util.getEncryptedAlgorithm(this));
        call.enqueue(new Callback<List<AttendanceApproval>>() {
            @Override
            public void onResponse(Call<List<AttendanceApproval>> call, Response<List<AttendanceApproval>> response) {
                // A failed, null or empty response leaves the spinners and list hidden and the
                // message shown; the dialog is dismissed in every case.
                if (response.isSuccessful() && response.body() != null && response.body().size() != 0) {

                    // Add All
                    taskList.add(getResources().getString(R.string.task_type_all));
                    // Deduplication is a linear scan of taskList; for example, types A, B, A give
                    // [all, A, B]. A type name equal to the "all" label is never added as its own
                    // entry.
                    for (AttendanceApproval approval : response.body()) {
                        approvalsList.add(approval);
                        boolean typeExist = false;
                        for (String type: taskList) {
                            if (approval.getAdjustmentTypeName().equals(type)) {
                                typeExist = true;
                                break;
                            }
                        }

                        if (!typeExist) {
                            taskList.add(approval.getAdjustmentTypeName());
                        }
                    }

                    // setupList is not called here; the recycler is filled only when the type
                    // spinner reports a selection after getting its new adapter.
                    setTasksToSpinner();

                    selectionLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    attendanceMessageText.setVisibility(View.GONE);
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<AttendanceApproval>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Util.showToast(MyTaskActivity.this, "Something went wrong. Please go back and try again.", true);
            }
        });
    }

    /**
     * The listener passes the chosen type index along with the sort spinner's current index and
     * direction.
     */
    private void setTasksToSpinner() {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.filter_item, taskList);
        taskTypeSpinner.setAdapter(spinnerAdapter);
        taskTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setupList(i, sortBySpinner.getSelectedItemPosition(), isAscending);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    private void setupSortBySpinner() {
        sortByList.clear();
        sortByList.add(getResources().getString(R.string.sort_by_apply_date));
        sortByList.add(getResources().getString(R.string.sort_by_from_date));

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                R.layout.filter_item,
                sortByList);
        sortBySpinner.setAdapter(spinnerAdapter);

        sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The type spinner's current index is -1 until data has loaded, so setupList's
                // bounds check makes this call a no-op at first.
                setupList(taskTypeSpinner.getSelectedItemPosition(), i, isAscending);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    private void setupOrderByListener() {
        final ImageView ascendingImage = findViewById(R.id.ascendingImage);
        ascendingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the direction, swaps the icon to match and re-runs the filter with both
                // current spinner indices.
                isAscending = !isAscending;
                ascendingImage.setImageDrawable((isAscending ?
                        getResources().getDrawable(R.drawable.ic_ascending_black) :
                        getResources().getDrawable(R.drawable.ic_descending_black)
                ));

                setupList(taskTypeSpinner.getSelectedItemPosition(), sortBySpinner.getSelectedItemPosition(), isAscending);
            }
        });
    }

    /**
     * setupList filters approvalsList by the chosen type label, then orders the result. The guard
     * drops out-of-range indices, such as -1 from a spinner with no adapter.
     */
    private void setupList(int taskPosition, int sortPosition, boolean isAscending) {
        // Task types are not loaded yet (or nothing is selected)
        if (taskPosition < 0 || taskPosition >= taskList.size()
                || sortPosition < 0 || sortPosition >= sortByList.size()) {
            return;
        }

        temporaryTaskList.clear();

        // Matching is by label text, not index; for example, index 2 in [all, A, B] keeps only
        // approvals whose type name equals B.
        if (taskList.get(taskPosition).equals(getResources().getString(R.string.task_type_all))) {
            temporaryTaskList.addAll(approvalsList);
        } else {
            for (AttendanceApproval approval : approvalsList) {
                if (taskList.get(taskPosition).equals(approval.getAdjustmentTypeName())) {
                    temporaryTaskList.add(approval);
                }
            }
        }

        // With "apply date" ascending, no sort runs and the list keeps the order returned by the
        // server.
        if (isAscending) {
            if (sortByList.get(sortPosition).equals(getResources().getString(R.string.sort_by_from_date))) {
                // List.sort and Comparator.comparing need API 24; older devices get the same
                // ordering through Collections.sort and an explicit lambda.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    temporaryTaskList.sort(Comparator.comparing(MyTaskActivity::fromDate));
                } else {
                    Collections.sort(temporaryTaskList, (p1, p2) ->
                            fromDate(p1).compareTo(fromDate(p2)));
                }
            }
        } else {
            if (sortByList.get(sortPosition).equals(getResources().getString(R.string.sort_by_from_date))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // reversed() gives newest from-date first; the pre-24 branch gets the same
                    // result by swapping p1 and p2.
                    temporaryTaskList.sort(Comparator.comparing(MyTaskActivity::fromDate).reversed());
                } else {
                    Collections.sort(temporaryTaskList, (p1, p2) ->
                            fromDate(p2).compareTo(fromDate(p1)));
                }
            } else {
                // Descending "apply date" only reverses the server order; for example, the server
                // order [x, y, z] becomes [z, y, x].
                Collections.reverse(temporaryTaskList);
            }
        }

        // The adapter gets this activity's own list object, which the next setupList call clears
        // and refills.
        adapter.setTaskList(temporaryTaskList);
        adapter.notifyDataSetChanged();
    }

    /** The from date in the server's "MM/dd/yyyy HH:mm:ss" form, read as a date. */
    private static Date fromDate(AttendanceApproval approval) {
        // The formatter uses the device's default locale and time zone, and this parse overload
        // returns null on unparseable text instead of throwing ParseException.
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(approval.getFromDate(), new ParsePosition(0));
    }

    /**
     * Stores the count under BADGE_TASK in the same preferences file; apply() writes it
     * asynchronously.
     */
    private void setTaskBadgeCount(int count) {
        SharedPreferences.Editor editor = userInfoPref.edit();
        editor.putInt("BADGE_TASK", count);
        editor.apply();
    }


    /**
     * The public signature with a View parameter fits a layout android:onClick hook; it opens the
     * URL from the empress_url string in whichever app handles ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
