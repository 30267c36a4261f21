/*
 * Built field by field through setters and then serialized; there is no constructor with arguments
 * and no getter, so values leave the object only when Gson writes them. Which fields matter
 * depends on applicationType. Unset int fields cannot be left out and go out as 0.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One application of any type (AppGlobals ATTENDANCE_ADJUSTMENT .. CPL), sent by requestForAttendanceAdjust.
 * Gson writes attendanceDate with its default date format; a null field is omitted.
 */
public class LeaveApply {

    @SerializedName("EmployeeId")
    private String employeeId;

    /**
     * attendanceDate is the only Date field; the from and to dates and times are strings, so their
     * format is whatever the caller puts in.
     */
    @SerializedName("AttendanceDate")
    private Date attendanceDate;

    @SerializedName("FromDate")
    private String fromDate;

    @SerializedName("ToDate")
    private String toDate;

    @SerializedName("FromTime")
    private String fromTime;

    @SerializedName("ToTime")
    private String toTime;

    @SerializedName("ApplicationType")
    private int applicationType;

    @SerializedName("LeaveTypeId")
    private int leaveTypeId;

    /**
     * Client code and name are set separately, so nothing keeps them consistent with each other.
     */
    @SerializedName("ClientCode")
    private String clientCode;

    @SerializedName("ClientName")
    private String clientName;

    @SerializedName("Reason")
    private String reason;

    @SerializedName("Remarks")
    private String remarks;

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setAttendanceDate(Date attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public void setLeaveTypeId(int leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
