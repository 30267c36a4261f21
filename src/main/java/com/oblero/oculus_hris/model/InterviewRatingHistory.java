/*
 * A past interview assessment read from JSON: the per-competency Rating list, a recommendation
 * flag as an int, a written comment and a reference to a voice comment.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterviewRatingHistory {

    /**
     * Stays null, not empty, when the key is missing.
     */
    @SerializedName("RatingList")
    private List<Rating> ratingList;

    @SerializedName("Recommended")
    private int recommended;

    @SerializedName("Comment")
    private String comment;

    @SerializedName("VoiceCommentReference")
    private String voiceCommentReference;

    public List<Rating> getRatingList() {
        return ratingList;
    }

    public int getRecommended() {
        return recommended;
    }

    public String getComment() {
        return comment;
    }

    public String getVoiceCommentReference() {
        return voiceCommentReference;
    }
}
