/*
 * One leave type's totals read from JSON: its id and name, plus the days availed and the balance
 * as floats, so fractions such as 0.5 are kept.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class LeaveBalance {

    @SerializedName("LeaveTypeId")
    private int leaveTypeId;

    @SerializedName("LeaveTypeName")
    private String leaveTypeName;

    @SerializedName("Availed")
    private float availed;

    @SerializedName("Balance")
    private float balance;

    public int getLeaveTypeId() {
        return leaveTypeId;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public float getAvailed() {
        return availed;
    }

    public float getBalance() {
        return balance;
    }
}
