/*
 * One leave or attendance application as returned for history or approval lists, read-only once
 * Gson has filled it. The dates and times stay in the server's string form and are never parsed
 * here. It is Serializable, so a row can be passed to another screen in a Bundle.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendanceApproval implements Serializable {

    /**
     * This is the id an approver's ActionMethod sends as RefId.
     */
    @SerializedName("ApplicationId")
    private int applicationId;

    /**
     * The type as a number; adjustmentTypeName below holds its display label.
     */
    @SerializedName("ApplicationType")
    private int applicationType;

    @SerializedName("AdjustmentTypeName")
    private String adjustmentTypeName;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("EmployeeName")
    private String employeeName;

    @SerializedName("FromDate")
    private String fromDate;

    @SerializedName("ToDate")
    private String toDate;

    @SerializedName("FromTime")
    private String fromTime;

    @SerializedName("ToTime")
    private String toTime;

    @SerializedName("Reason")
    private String reason;

    @SerializedName("AppliedDate")
    private String appliedDate;

    /**
     * The current workflow state. Passing it to GetActionByStateIdAndEmpId returns the buttons the
     * approver can choose from.
     */
    @SerializedName("StateId")
    private int stateId;

    /**
     * Display text for the state, kept separately from the numeric stateId.
     */
    @SerializedName("Status")
    private String status;

    public int getApplicationId() {
        return applicationId;
    }

    public int getApplicationType() {
        return applicationType;
    }

    public String getAdjustmentTypeName() {
        return adjustmentTypeName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getReason() {
        return reason;
    }

    public String getAppliedDate() {
        return appliedDate;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStatus() {
        return status;
    }
}
