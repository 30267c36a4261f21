/*
 * Describes a job vacancy as read from JSON. Location, business line, department, report,
 * designation and purpose all stay strings as sent, while interviewType is an int.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class JobDetails {

    @SerializedName("Location")
    private String location;

    @SerializedName("BusinessLine")
    private String businessLine;

    @SerializedName("Department")
    private String department;

    @SerializedName("CognosReport")
    private String cognosReport;

    @SerializedName("Designation")
    private String designation;

    @SerializedName("Purpose")
    private String purpose;

    /**
     * A missing InterviewType key leaves this at 0, which callers cannot tell apart from a 0 the
     * server actually sent.
     */
    @SerializedName("InterviewType")
    private int interviewType;

    public String getLocation() {
        return location;
    }

    public String getBusinessLine() {
        return businessLine;
    }

    public String getDepartment() {
        return department;
    }

    public String getCognosReport() {
        return cognosReport;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPurpose() {
        return purpose;
    }

    public int getInterviewType() {
        return interviewType;
    }
}
