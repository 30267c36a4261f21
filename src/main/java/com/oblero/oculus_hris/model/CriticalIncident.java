/*
 * Carries one diary entry in both directions: the constructor builds one for sending, and Gson can
 * fill the same fields from the keys in each SerializedName. Nothing here checks or parses the
 * values.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

/**
 * An incident in an employee's critical incident diary. incidentId 0 is a new one.
 */
public class CriticalIncident {

    @SerializedName("IncidentId")
    private int incidentId;

    @SerializedName("EmployeeId")
    private String employeeId;

    /**
     * The date is a plain string, passed through unchanged in either direction.
     */
    @SerializedName("IncidentDate")
    private String incidentDate;

    @SerializedName("Description")
    private String description;

    public CriticalIncident(int incidentId, String employeeId, String incidentDate, String description) {
        this.incidentId = incidentId;
        this.employeeId = employeeId;
        this.incidentDate = incidentDate;
        this.description = description;
    }

    public int getIncidentId() {
        return incidentId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getIncidentDate() {
        return incidentDate;
    }

    public String getDescription() {
        return description;
    }
}
