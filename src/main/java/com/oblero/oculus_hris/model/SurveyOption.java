/*
 * One answer choice of a survey question, its id and text, filled by Gson from the keys shown.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class SurveyOption {

    @SerializedName("OptionId")
    private int optionId;

    @SerializedName("OptionText")
    private String optionText;

    public int getOptionId() {
        return optionId;
    }

    public String getOptionText() {
        return optionText;
    }
}
