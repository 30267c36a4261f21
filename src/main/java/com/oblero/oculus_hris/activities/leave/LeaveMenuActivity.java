/*
 * Shows a two-column grid of leave menu tiles and sends each tap to the matching leave screen. The
 * tile list is rebuilt in onResume rather than onCreate. That way the Leave Approval tile picks up
 * the BADGE_LEAVE_APPROVAL value from preferences every time the screen comes back to the front. A
 * tap looks up the tile's menu code and stops with a toast if there is no network. Otherwise
 * openMenu switches on the code to start LeaveGraphActivity, LeaveApprovalListActivity or
 * CPLCertificateActivity.
 */
package com.oblero.oculus_hris.activities.leave;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.adapter.MenuAdapter;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.MenuItems;
import com.oblero.oculus_hris.utils.GridSpacingItemDecoration;
import com.oblero.oculus_hris.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class LeaveMenuActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private String employeeId;
    private String employeeName;

    /**
     * Rebuilt on every resume. Taps index into it by adapter position, so its order is the display
     * order.
     */
    private List<MenuItems> menuItemsLeave = new ArrayList<>();
    private RecyclerView leaveMenuRecyclerView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_menu);

        Toolbar toolbar = findViewById(R.id.leave_activity_toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Leave");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Kept as a field because getMenuList reads the badge count from it on each resume.
        preferences = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", MODE_PRIVATE);
        employeeId = preferences.getString("EMPLOYEE_ID", "");
        employeeName  = preferences.getString("EMPLOYEE_NAME", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen, so the badge shown is
        // re-read each time.
        getMenuList();
    }

    private void getMenuList() {
        // Cleared first so that repeated resumes replace the tiles instead of appending
        // duplicates. After the three adds the list always holds exactly three items.
        menuItemsLeave.clear();
        menuItemsLeave.add(new MenuItems(1, "LeaveApplication", "Leave Application", "0", false, true, "",0));
        // The last argument is the stored BADGE_LEAVE_APPROVAL count, defaulting to 0. The other
        // two tiles pass 0.
        menuItemsLeave.add(new MenuItems(2, "LeaveApproval", "Leave Approval", "0", false, true, "",preferences.getInt("BADGE_LEAVE_APPROVAL", 0)));
        menuItemsLeave.add(new MenuItems(3, "CompensatoryLeaveCertificate", "Compensatory Leave Certificate", "0", false, true, "",0));

        setMenuInLayout();
    }

    private void setMenuInLayout() {
        // The click listener maps the tapped position back to that tile's menu code.
        MenuAdapter leaveMenuAdapter = new MenuAdapter(this, menuItemsLeave, new OnClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                String menuCode = menuItemsLeave.get(position).getMenuCode();
                setMenuOnClickListener(menuCode);
            }
        });
        leaveMenuRecyclerView = findViewById(R.id.leaveRecyclerView);

        // The layout manager and spacing decoration are attached only once. addItemDecoration adds
        // another decoration on every call, so repeating it on each resume would stack them.
        if (leaveMenuRecyclerView.getLayoutManager() == null) {
            GridLayoutManager LeaveMenuGridLayout = new GridLayoutManager(this, 2);
            leaveMenuRecyclerView.setLayoutManager(LeaveMenuGridLayout);
            // The first argument, 2, matches the grid's span count. 8 dp is converted to pixels
            // with Util.dpToPx.
            leaveMenuRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Util.dpToPx(this, 8), true));
        }
        leaveMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        leaveMenuRecyclerView.setAdapter(leaveMenuAdapter);
    }

    private void setMenuOnClickListener(String menuCode) {
        // The network check applies to every tile. When offline, the user gets a toast and no
        // screen is opened.
        if(!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "No internet connection. Please enable internet and try again.", false);
            return;
        }
        openMenu(menuCode);
    }

    private void openMenu(String menuCode) {
        // The case labels must match the menu codes created in getMenuList exactly. A code that
        // matches none of them does nothing.
        switch (menuCode) {
            case "LeaveApplication":
                openLeaveApplicationGraph();
                break;
            case "LeaveApproval":
                openLeaveApproval();
                break;
            case "CompensatoryLeaveCertificate":
                openCplCertificate();
                break;
        }
    }

    private void openLeaveApplicationGraph() {
        Intent employeeLeaveIntent = new Intent(LeaveMenuActivity.this, LeaveGraphActivity.class);
        startActivity(employeeLeaveIntent);
    }

    private void openLeaveApproval() {
        // Started without a result. The badge on the approval tile is refreshed from preferences
        // when this screen resumes.
        Intent employeeLeaveIntent = new Intent(LeaveMenuActivity.this, LeaveApprovalListActivity.class);
        startActivity(employeeLeaveIntent);
    }

    private void openCplCertificate() {
        Intent employeeCompensatoryIntent = new Intent(LeaveMenuActivity.this, CPLCertificateActivity.class);
        startActivity(employeeCompensatoryIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the same (View) signature as android:onClick handlers. It opens the fixed web address
     * through ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.hris-vendor.example/"));
        startActivity(intent);
    }
}
