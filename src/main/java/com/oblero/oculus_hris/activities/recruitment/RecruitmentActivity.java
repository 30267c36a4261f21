/*
 * Shows a two-column grid with two recruitment tiles. Both tiles open InterviewRatingActivity;
 * only the extra passed with the intent differs. Tiles are built from MenuItems through
 * MenuAdapter, and a tap is reported by position. The handler looks up that position in the same
 * list to read the tile's menu code. A network check runs before any navigation.
 */
package com.oblero.oculus_hris.activities.recruitment;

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
import com.oblero.oculus_hris.adapter.MenuAdapter;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.MenuItems;
import com.oblero.oculus_hris.utils.GridSpacingItemDecoration;
import com.oblero.oculus_hris.utils.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentActivity extends AppCompatActivity {

    /**
     * Positions reported by MenuAdapter index into this list, so its order must match the order in
     * which the tiles are displayed.
     */
    private List<MenuItems> menuItemsRecruitment = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment);

        Toolbar toolbar = findViewById(R.id.recruitment_activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Recruitment");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // MenuAdapter's getMenuIcon has no case for these menu codes, so both tiles get its
        // default icon.
        menuItemsRecruitment.add(new MenuItems(1, "InterviewRating", "Interview Rating", "0", false, true, "", 0));
        menuItemsRecruitment.add(new MenuItems(2, "InterviewRatingHistory", "Interview Rating History", "0", false, true, "", 0));

        MenuAdapter menuAdapter = new MenuAdapter(this, menuItemsRecruitment, new OnClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Without a connection, the tap only shows a toast and no screen is opened.
                if (!Util.haveNetworkConnection(RecruitmentActivity.this)) {
                    Util.showToast(RecruitmentActivity.this, "No internet connection. Please enable internet and try again.", false);
                    return;
                }
                Intent intent = new Intent(RecruitmentActivity.this, InterviewRatingActivity.class);
                // showHistory is true only for the tile whose menu code is
                // "InterviewRatingHistory". Renaming that code would make both tiles open the
                // rating mode.
                intent.putExtra("showHistory", menuItemsRecruitment.get(position).getMenuCode().equals("InterviewRatingHistory"));
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recruitmentRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The span of 2 matches the GridLayoutManager's, and the 8 dp spacing is converted to
        // pixels for the decoration.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Util.dpToPx(this, 8), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(menuAdapter);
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
     * Opens the URL held in the empress_url string resource with ACTION_VIEW.
     */
    public void loadEmpressPage(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.empress_url)));
        startActivity(intent);
    }
}
