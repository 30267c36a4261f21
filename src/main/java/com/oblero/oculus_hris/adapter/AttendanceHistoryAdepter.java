/*
 * Binds a list of AttendanceHistory records to rows of four text views. The view holder looks up
 * its views once, and onBindViewHolder copies the record's date, in time, out time and status into
 * them as plain strings, with no formatting.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.model.AttendanceHistory;

import java.util.ArrayList;

/**
 * One row per day of the month: date, in time, out time and status.
 */
public class AttendanceHistoryAdepter extends RecyclerView.Adapter<AttendanceHistoryAdepter.AttendanceHistoryViewHolder> {

    /**
     * The adapter keeps the caller's list, not a copy. Changes to that list are shown only after
     * the caller notifies the adapter.
     */
    private ArrayList<AttendanceHistory> attendanceHistoryList;

    public AttendanceHistoryAdepter(ArrayList<AttendanceHistory> attendanceHistoryList, Context context) {
        this.attendanceHistoryList = attendanceHistoryList;
    }

    @NonNull
    @Override
    public AttendanceHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows take the list's own (themed) context; the caller passes the application context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_history_list_row, parent, false);
        return new AttendanceHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceHistoryViewHolder holder, int position) {
        // Each position maps straight to the list element at that index. The row shows the strings
        // exactly as the model returns them.
        AttendanceHistory history = attendanceHistoryList.get(position);
        holder.dateText.setText(history.getAttendanceDate());
        holder.inTimeText.setText(history.getIntime());
        holder.outTimeText.setText(history.getOutTime());
        holder.statusText.setText(history.getStatus());
    }

    @Override
    public int getItemCount() {
        return attendanceHistoryList.size();
    }

    class AttendanceHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText, inTimeText, outTimeText, statusText;

        AttendanceHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.attendance_history_row_date);
            inTimeText = itemView.findViewById(R.id.attendance_history_row_in_time);
            outTimeText = itemView.findViewById(R.id.attendance_history_row_out_time);
            statusText = itemView.findViewById(R.id.attendance_history_row_status);
        }
    }
}
