/*
 * One slice of an attendance chart read from JSON: a label, its numeric value as a float, and a
 * color kept as the string sent.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class EmployeeAttendanceGraph {

    @SerializedName("Label")
    private String label;

    @SerializedName("Data")
    private float data;

    @SerializedName("Color")
    private String color;

    public String getLabel() {
        return label;
    }

    public float getData() {
        return data;
    }

    public String getColor() {
        return color;
    }
}
