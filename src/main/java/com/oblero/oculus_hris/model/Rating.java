/*
 * One competency rating that goes both ways: Gson reads it inside InterviewRatingHistory's list
 * and writes it inside SendRatings. Every field has a setter, so a screen can edit a loaded rating
 * before sending it back.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class Rating {

    @SerializedName("CompetencyId")
    private int competencyId;

    @SerializedName("CompetencyName")
    private String competencyName;

    @SerializedName("InterviewRatingMasterId")
    private int interviewRatingMasterId;

    /**
     * isSatisfactory is an int, not a boolean, so Gson reads and writes it as a number, and any
     * int value fits, not only 0 or 1.
     */
    @SerializedName("IsSatisfactory")
    private int isSatisfactory;

    @SerializedName("Remarks")
    private String remarks;

    public int getCompetencyId() {
        return competencyId;
    }

    public void setCompetencyId(int competencyId) {
        this.competencyId = competencyId;
    }

    public String getCompetencyName() {
        return competencyName;
    }

    public void setCompetencyName(String competencyName) {
        this.competencyName = competencyName;
    }

    public int getInterviewRatingMasterId() {
        return interviewRatingMasterId;
    }

    public void setInterviewRatingMasterId(int interviewRatingMasterId) {
        this.interviewRatingMasterId = interviewRatingMasterId;
    }

    public int getIsSatisfactory() {
        return isSatisfactory;
    }

    public void setIsSatisfactory(int isSatisfactory) {
        this.isSatisfactory = isSatisfactory;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
