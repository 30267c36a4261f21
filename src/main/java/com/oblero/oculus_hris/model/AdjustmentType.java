/*
 * A Gson model from the attendance endpoints pairing an integer application type with its display
 * name. It is Serializable, so it can be placed in a Bundle or Intent extra.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdjustmentType implements Serializable {

    @SerializedName("ApplicationType")
    private int applicationType;

    @SerializedName("AdjustmentType")
    private String adjustmentType;

    public int getApplicationType() {
        return applicationType;
    }

    public String getAdjustmentType() {
        return adjustmentType;
    }
}
