/*
 * Feeds menu tiles to a RecyclerView grid. Each bind sets the title, picks a drawable from the
 * menu code through getMenuIcon, and shows a badge only for a positive count. The view holder
 * attaches its click listener once. At tap time it reports the holder's current adapter position
 * to the OnClickListener passed in, and callers use that position to look up the tile in their own
 * list.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.interfaces.OnClickListener;
import com.oblero.oculus_hris.model.MenuItems;

import java.util.List;

/**
 * Grid tiles of a menu: the icon of the menu code, the title and a badge when the count is above 0.
 * A tap is reported with the tile's position.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private Context context;
    /**
     * The caller's list is held by reference, so tile positions follow its current order.
     */
    private List<MenuItems> menuItems;
    private OnClickListener clickListener;

    public MenuAdapter(Context context, List<MenuItems> menuItems, OnClickListener clickListener) {
        this.context = context;
        this.menuItems = menuItems;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with the context passed to the constructor, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_grid_item, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        MenuItems menuItem = menuItems.get(position);
        holder.menuTitleText.setText(menuItem.getMenuTitle());
        holder.menuIconImage.setImageResource(getMenuIcon(menuItem.getMenuCode()));
        // The else branch must hide the badge, because a recycled holder may still show the
        // previous tile's badge. Counts of 0 or below hide it.
        if (menuItem.getBadgeCount() > 0) {
            holder.badgeCountText.setText(String.valueOf(menuItem.getBadgeCount()));
            holder.badgeCountText.setVisibility(View.VISIBLE);
        } else {
            holder.badgeCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    // The drawer's icons (MainActivity.setDrawerMenuIconOnline), shared by the tiles that open the same screens.
    private int getMenuIcon(String menuCode) {
        // A switch on a String throws a NullPointerException for null, so every tile needs a
        // non-null menu code.
        switch (menuCode) {
            case "Profile":
                return R.drawable.ic_profile_white;
            case "Punch":
                return R.drawable.ic_fingerprint_white;
            case "Attendance":
            case "MyAttendance":
                return R.drawable.ic_attendance_white;
            case "Leave":
            case "LeaveApplication":
            case "CompensatoryLeaveCertificate":
                return R.drawable.ic_leave_application_white;
            case "LeaveApproval":
            case "Survey":
                return R.drawable.ic_approval_white;
            case "DirectReportee":
            case "CriticalIncidentDiary":
            case "Recruitment":
                return R.drawable.ic_subordinate_white;
            case "EmployeeDirectory":
                return R.drawable.ic_search_white;
            case "Announcement":
            case "Payslip":
                return R.drawable.ic_announcement_white;
            case "Upcoming":
                return R.drawable.ic_upcoming_white;
            case "Logout":
                return R.drawable.ic_exit_white;
            // Any code not listed, such as "InterviewRating", falls back to this icon.
            default:
                return R.drawable.ic_mytask_white;
        }
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuIconImage;
        private TextView menuTitleText, badgeCountText;

        MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            menuIconImage = itemView.findViewById(R.id.menu_icon_image);
            menuTitleText = itemView.findViewById(R.id.menu_title_text);
            badgeCountText = itemView.findViewById(R.id.menu_badge_count_text);
            itemView.setOnClickListener(v -> {
                // During layout changes the position can be NO_POSITION, and such taps are dropped
                // instead of being reported with -1.
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    clickListener.onItemClickListener(v, getAdapterPosition());
            });
        }
    }
}
