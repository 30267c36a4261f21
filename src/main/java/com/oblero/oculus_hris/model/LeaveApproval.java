/*
 * One leave request as shown for approval, read from JSON; Gson fills every field and the getters
 * only return them. Serializable lets a request be handed to another screen in an Intent extra.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaveApproval implements Serializable {

    @SerializedName("LeaveRefId")
    private int leaveRefId;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("EmployeeName")
    private String employeeName;

    @SerializedName("LeaveTypeName")
    private String leaveTypeName;

    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("EndDate")
    private String endDate;

    /**
     * totalDays is a string as sent, so any arithmetic needs parsing first.
     */
    @SerializedName("TotalDays")
    private String totalDays;

    /**
     * The JSON key is spelled AppaliedDate, and the field and getter follow it; changing the
     * SerializedName value would stop this field from being filled from that key.
     */
    @SerializedName("AppaliedDate")
    private String appaliedDate;

    @SerializedName("ApproveDate")
    private String approveDate;

    @SerializedName("Status")
    private String status;

    @SerializedName("StateId")
    private int stateId;

    public int getLeaveRefId() {
        return leaveRefId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTotalDays() {
        return totalDays;
    }

    public String getAppaliedDate() {
        return appaliedDate;
    }

    public String getApproveDate() {
        return approveDate;
    }

    public String getStatus() {
        return status;
    }

    public int getStateId() {
        return stateId;
    }
}
