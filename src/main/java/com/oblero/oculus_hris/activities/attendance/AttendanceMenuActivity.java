/*
 * Shows the attendance section as a two-column grid with two tiles, Punch and My Attendance. A
 * tapped position is mapped to its menu code, and openMenu checks the connection before starting
 * the matching screen. Punch also needs GPS to be on. My Attendance opens the history screen for
 * the user's own records.
 */
package com.oblero.oculus_hris.activities.attendance;

import android.content.Context;
import android.content.Intent;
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
import com.oblero.oculus_hris.activities.PunchActivity;
import com.oblero.oculus_hris.adapter.MenuAdapter;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.MenuItems;
import com.oblero.oculus_hris.utils.GridSpacingItemDecoration;
import com.oblero.oculus_hris.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class AttendanceMenuActivity extends AppCompatActivity {

    /**
     * The list order is the grid order, and the click callback uses the tapped position to look up
     * the entry here.
     */
    private List<MenuItems> menuItemsAttendance = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_menu);

        Toolbar toolbar = findViewById(R.id.attendance_menu_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Attendance");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The switch in openMenu matches the second constructor argument of these entries, "Punch"
        // and "MyAttendance", so the two must stay in sync.
        menuItemsAttendance.add(new MenuItems(1, "Punch", "Punch", "0", false, true, "", 0));
        menuItemsAttendance.add(new MenuItems(2, "MyAttendance", "My Attendance", "0", false, true, "", 0));

        MenuAdapter menuAdapter = new MenuAdapter(this, menuItemsAttendance, new OnClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The tapped position is turned into its menu code so that routing depends on the
                // code, not on where the tile sits in the grid.
                openMenu(menuItemsAttendance.get(position).getMenuCode());
            }
        });
        RecyclerView recyclerView = findViewById(R.id.attendanceRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Spacing of 8dp is converted to pixels for the current screen density, and the column
        // count passed here matches the two columns of the layout manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Util.dpToPx(this, 8), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(menuAdapter);
    }

    private void openMenu(String menuCode) {
        // The connection is checked before any tile is handled, so with no internet nothing opens.
        if (!Util.haveNetworkConnection(this)) {
            Util.showToast(this, "No internet connection. Please enable internet and try again.", false);
            return;
        }
        // A menu code that matches no case falls through and does nothing.
        switch (menuCode) {
            case "Punch":
                // With GPS off, PunchActivity is never started and the user is only shown a toast.
                if (Util.isGPSEnabled(this)) {
                    startActivity(new Intent(this, PunchActivity.class));
                } else {
                    Util.showToast(this, "Please enable GPS to continue", true);
                }
                break;
            case "MyAttendance":
                // ownHistory=true asks the history screen for the user's own attendance rather
                // than someone else's.
                startActivity(new Intent(this, AttendanceHistoryActivity.class).putExtra("ownHistory", true));
                break;
        }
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
