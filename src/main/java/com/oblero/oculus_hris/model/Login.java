/*
 * Outgoing credentials. The constructor sets both fields, and without getters they are read only
 * when Gson serializes the body.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("Password")
    private String password;

    public Login(String employeeId, String password) {
        this.employeeId = employeeId;
        this.password = password;
    }
}
