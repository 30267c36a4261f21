/*
 * Read-only record that Gson fills from JSON with an employee's id, name and RSMRegionId; a
 * missing region key leaves the int at 0.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class EmployeeInformation {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("EmployeeName")
    private String employeeName;

    @SerializedName("RSMRegionId")
    private int rsmRegionId;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public int getRSMRegionId() {
        return rsmRegionId;
    }
}
