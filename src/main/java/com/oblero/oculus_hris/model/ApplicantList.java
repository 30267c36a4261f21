/*
 * One applicant row from the recruitment lists, read-only once Gson has filled it. The applicant
 * id is a String, while the interview, interview type and vacancy ids are ints. These ints
 * correspond to the interviewId, interviewType and jobVacancyId parameters of the interviewer and
 * rating calls, and any that are missing from the JSON read as 0.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class ApplicantList {

    @SerializedName("ApplicantId")
    private String applicantId;

    @SerializedName("ApplicantName")
    private String applicantName;

    @SerializedName("ApplicantPhotoPath")
    private String applicantPhotoPath;

    @SerializedName("InterviewId")
    private int interviewId;

    @SerializedName("InterviewType")
    private int interviewType;

    @SerializedName("JobVacancyId")
    private int jobVacancyId;

    public String getApplicantId() {
        return applicantId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getApplicantPhotoPath() {
        return applicantPhotoPath;
    }

    public int getInterviewId() {
        return interviewId;
    }

    public int getInterviewType() {
        return interviewType;
    }

    public int getJobVacancyId() {
        return jobVacancyId;
    }
}
