/*
 * Outgoing punch record. The constructor sets the employee id, the coordinates as doubles and the
 * punch time as a string, and Gson writes them under the keys shown.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class Punch {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("PunchTime")
    private String punchTime;

    public Punch(String employeeId, double latitude, double longitude, String punchTime) {
        this.employeeId = employeeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.punchTime = punchTime;
    }
}
