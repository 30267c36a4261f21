/*
 * One payslip choice read from JSON, a numeric id and its title; a missing id key leaves 0.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class PayslipType {

    @SerializedName("PayslipId")
    private int payslipId;

    @SerializedName("PayslipTitle")
    private String payslipTitle;

    public int getPayslipId() {
        return payslipId;
    }

    public String getPayslipTitle() {
        return payslipTitle;
    }
}
