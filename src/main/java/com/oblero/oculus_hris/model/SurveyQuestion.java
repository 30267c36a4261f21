package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * questionTypeId AppGlobals.FREE_TEXT is answered with text; any other is a choice question whose
 * selectionType is AppGlobals.RADIO_BUTTON (one option) or MULTIPLE (several).
 */
public class SurveyQuestion {

    @SerializedName("QuestionId")
    private int questionId;

    @SerializedName("QuestionText")
    private String questionText;

    @SerializedName("QuestionTypeId")
    private int questionTypeId;

    @SerializedName("SelectionType")
    private int selectionType;

    @SerializedName("Options")
    private List<SurveyOption> options;

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public List<SurveyOption> getOptions() {
        return options;
    }
}
