/*
 * Outgoing body for one interviewer's assessment of an applicant. The constructor sets all eleven
 * fields, and Gson writes them under the keys shown, since no getter exposes them.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Date;

public class SendRatings {

    @SerializedName("ApplicantId")
    private int applicantId;

    @SerializedName("OverallComment")
    private String overallComment;

    @SerializedName("InterviewerEmpId")
    private String interviewerEmpId;

    @SerializedName("InterviewId")
    private int interviewId;

    @SerializedName("InterviewType")
    private int interviewType;

    /**
     * ratingDate is a java.util.Date, so its JSON text comes from Gson's date format setting
     * rather than from a caller-built string.
     */
    @SerializedName("RatingDate")
    private Date ratingDate;

    @SerializedName("IsRecommended")
    private int isRecommended;

    @SerializedName("InterviewRatingMasterId")
    private int interviewRatingMasterId;

    @SerializedName("JobVacancyId")
    private int jobVacancyId;

    /**
     * The constructor stores the caller's list itself, not a copy, so changing that list before
     * serialization changes what is sent.
     */
    @SerializedName("Ratings")
    private List<Rating> ratings;

    /**
     * With Gson's default settings, a null voiceCommentReference is left out of the JSON.
     */
    @SerializedName("VoiceCommentReference")
    private String voiceCommentReference;

    public SendRatings(int applicantId, String overallComment, String interviewerEmpId, int interviewId, int interviewType, Date ratingDate, int isRecommended, int interviewRatingMasterId, int jobVacancyId, List<Rating> ratings, String voiceCommentReference) {
        this.applicantId = applicantId;
        this.overallComment = overallComment;
        this.interviewerEmpId = interviewerEmpId;
        this.interviewId = interviewId;
        this.interviewType = interviewType;
        this.ratingDate = ratingDate;
        this.isRecommended = isRecommended;
        this.interviewRatingMasterId = interviewRatingMasterId;
        this.jobVacancyId = jobVacancyId;
        this.ratings = ratings;
        this.voiceCommentReference = voiceCommentReference;
    }
}
