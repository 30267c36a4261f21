package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

/**
 * One answer: the chosen option (one object per option chosen) or, for free text, answerText with optionId 0.
 */
public class SurveyAnswer {

    @SerializedName("SurveyId")
    private int surveyId;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("QuestionId")
    private int questionId;

    @SerializedName("OptionId")
    private int optionId;

    @SerializedName("AnswerText")
    private String answerText;

    public SurveyAnswer(int surveyId, String employeeId, int questionId, int optionId, String answerText) {
        this.surveyId = surveyId;
        this.employeeId = employeeId;
        this.questionId = questionId;
        this.optionId = optionId;
        this.answerText = answerText;
    }
}
