/*
 * Read-only record that Gson fills from JSON, linking an interviewer's employee id and name to an
 * interview id and an HR record id; missing int keys leave 0.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class Interviewer {

    @SerializedName("InterviewerEmpId")
    private String interviewerEmpId;

    @SerializedName("InterviewerName")
    private String interviewerName;

    @SerializedName("InterviewId")
    private int interviewId;

    @SerializedName("InterviewerHrRecordId")
    private int interviewerHrRecordId;

    public String getInterviewerEmpId() {
        return interviewerEmpId;
    }

    public String getInterviewerName() {
        return interviewerName;
    }

    public int getInterviewId() {
        return interviewId;
    }

    public int getInterviewerHrRecordId() {
        return interviewerHrRecordId;
    }
}
