/*
 * One survey's id, title and description as read from JSON; Serializable lets a chosen survey be
 * passed to another screen in an Intent extra.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SurveyList implements Serializable {

    @SerializedName("SurveyId")
    private int surveyId;

    @SerializedName("SurveyTitle")
    private String surveyTitle;

    @SerializedName("SurveyDescription")
    private String surveyDescription;

    public int getSurveyId() {
        return surveyId;
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }

    public String getSurveyDescription() {
        return surveyDescription;
    }
}
