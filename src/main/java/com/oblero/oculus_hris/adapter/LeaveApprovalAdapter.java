/*
 * Lists leave requests awaiting approval. Each row shows the applicant's name and ID, the leave
 * type, the status, the applied and approve dates, the date range, and the total days with a
 * singular or plural unit. Every value is read from the LeaveApproval item at the bound position.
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
import com.oblero.oculus_hris.model.LeaveApproval;
import com.oblero.oculus_hris.utils.Util;

import java.util.ArrayList;

/**
 * Sets the leave type, date and status for the leave approval along with the name and employee id.
 */
public class LeaveApprovalAdapter extends RecyclerView.Adapter<LeaveApprovalAdapter.LeaveApprovalViewHolder>{
    private ArrayList<LeaveApproval> approvalsList;
    private Context context;
    private String employeeName;

    /**
     * Constructor of Leave Approval Class.
     * @param approvalList
     * @param context
     * @param employeeName
     */
    public LeaveApprovalAdapter(ArrayList<LeaveApproval> approvalList, Context context, String employeeName) {
        this.approvalsList=approvalList;
        this.context=context;
        this.employeeName=employeeName;
    }

    /**
     * Inflates the leave approval list row layout.
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public LeaveApprovalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_approval_list_row, parent, false);
        return new LeaveApprovalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaveApprovalViewHolder holder, int position) {
        LeaveApproval leaveApproval = approvalsList.get(position);
        // Labels are prefixed in code rather than in the layout, so each text view holds the label
        // and the value as one string.
        holder.nameText.setText("Name: "+leaveApproval.getEmployeeName());
        holder.typeText.setText("Leave Type: "+leaveApproval.getLeaveTypeName());
        holder.statusText.setText("Status: "+leaveApproval.getStatus());
        holder.appliedDateText.setText("Applied date: "+leaveApproval.getAppaliedDate());
        holder.approveDateText.setText("Approve date: "+leaveApproval.getApproveDate());
        // The start and end dates are each reformatted with Util.parseDateToddMMyyyy and joined
        // with " to " into one range string.
        holder.dateText.setText(Util.parseDateToddMMyyyy(leaveApproval.getStartDate())+" to "+Util.parseDateToddMMyyyy(leaveApproval.getEndDate()));
        // The total is a string, shown as stored, so setText treats it as text rather than as a
        // resource id.
        holder.totalLeaveText.setText(leaveApproval.getTotalDays());
        holder.empIdText.setText(leaveApproval.getEmployeeId());

        // The total is parsed as a float, so it must hold a number such as "0.5" or "2". The label
        // is plural only above one: "1.5" gives "days", while "1" and "0.5" give "day". Both
        // branches set the text because the holder is reused across rows.
        if(Float.parseFloat(leaveApproval.getTotalDays())>1.0f){
           holder.dayLabelText.setText("days");
        }
        else{
            holder.dayLabelText.setText("day");
        }
    }

    @Override
    public int getItemCount() {
        return approvalsList.size();
    }

    /**
     * Views the leave approval information from the screen.
     */
    class LeaveApprovalViewHolder extends RecyclerView.ViewHolder{
        private TextView empIdText,nameText,typeText,dateText,statusText,totalLeaveText,dayLabelText,approveDateText,appliedDateText;

        /**
         * Acquires information of the leave approval from the layout holder in the screen.
         * @param itemView
         */
        LeaveApprovalViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once per holder, so binding only has to set text.
            empIdText = itemView.findViewById(R.id.list_leave_approval_row_employeeId);
            nameText = itemView.findViewById(R.id.list_leave_approval_row_employeeName);
            typeText = itemView.findViewById(R.id.list_leave_approval_row_type);
            dateText = itemView.findViewById(R.id.list_leave_approval_row_leaveDate);
            appliedDateText=itemView.findViewById(R.id.list_leave_approval_row_leave_applyDate);
            approveDateText=itemView.findViewById(R.id.list_leave_approval_row_approve_date);
            statusText = itemView.findViewById(R.id.list_leave_approval_row_approve_status);
            totalLeaveText=itemView.findViewById(R.id.total_leave_textview);
            dayLabelText=itemView.findViewById(R.id.dayLabel);
        }
    }
}
