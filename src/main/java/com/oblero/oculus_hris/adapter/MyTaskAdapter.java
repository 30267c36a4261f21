/*
 * Shows approval tasks, each an AttendanceApproval, as text rows. The list starts empty and is
 * replaced through setTaskList. Each bind formats the applicant name with the ID, the type, a date
 * range that collapses to a single date when both ends match, and an optional time line. It also
 * shows the reason, a relative "applied" time from Util.getDateTimeCountForTask, and the status.
 */
package com.oblero.oculus_hris.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.model.AttendanceApproval;
import com.oblero.oculus_hris.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending applications waiting for this approver: applicant, type, dates, times, reason, how long
 * ago it was applied and the status.
 */
public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.MyTaskViewHolder> {

    private Context context;
    /**
     * Starting with an empty list makes getItemCount return 0 until setTaskList is called.
     */
    private List<AttendanceApproval> taskList = new ArrayList<>();

    public MyTaskAdapter(Context context, String employeeName) {
        this.context = context;
    }

    public void setTaskList(List<AttendanceApproval> taskList) {
        // Only the reference is swapped. The caller must notify the adapter afterwards for the
        // rows to change.
        this.taskList = taskList;
    }

    @NonNull
    @Override
    public MyTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_task_list_row, parent, false);
        return new MyTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyTaskViewHolder holder, int position) {
        AttendanceApproval task = taskList.get(position);
        holder.nameText.setText(task.getEmployeeName() + " (" + task.getEmployeeId() + ")");
        holder.typeText.setText(task.getAdjustmentTypeName());
        String fromDate = Util.parseDateToddMMyyyy(task.getFromDate());
        String toDate = Util.parseDateToddMMyyyy(task.getToDate());
        // When both parsed dates are equal, the date is shown once. Otherwise the row shows "from
        // to to".
        holder.dateText.setText(fromDate != null && fromDate.equals(toDate) ? fromDate : fromDate + " to " + toDate);
        // The time line is hidden only when both times are empty. If either is set, it is shown,
        // and it must be made visible again because the holder may have hidden it for an earlier
        // row.
        if (TextUtils.isEmpty(task.getFromTime()) && TextUtils.isEmpty(task.getToTime())) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText("Time: " + task.getFromTime() + " - " + task.getToTime());
        }
        holder.reasonText.setText("Reason: " + task.getReason());
        holder.appliedText.setText("Applied " + Util.getDateTimeCountForTask(task.getAppliedDate()));
        holder.statusText.setText("Status: " + task.getStatus());
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    class MyTaskViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, typeText, dateText, timeText, reasonText, appliedText, statusText;

        MyTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.my_task_row_employee_name);
            typeText = itemView.findViewById(R.id.my_task_row_type);
            dateText = itemView.findViewById(R.id.my_task_row_date);
            timeText = itemView.findViewById(R.id.my_task_row_time);
            reasonText = itemView.findViewById(R.id.my_task_row_reason);
            appliedText = itemView.findViewById(R.id.my_task_row_applied);
            statusText = itemView.findViewById(R.id.my_task_row_status);
        }
    }
}
