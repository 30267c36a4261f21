/*
 * One day of attendance holding the date, in time, out time and status, all as server strings. It
 * is Serializable. The in-time getter is spelled getIntime.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendanceHistory implements Serializable {

    @SerializedName("AttendanceDate")
    private String attendanceDate;

    @SerializedName("InTime")
    private String inTime;

    @SerializedName("OutTime")
    private String outTime;

    @SerializedName("Status")
    private String status;

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getIntime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getStatus() {
        return status;
    }
}
