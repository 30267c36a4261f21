/*
 * One holiday read from JSON, a description and its date, with the date kept as the string sent.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class Holiday {

    @SerializedName("Description")
    private String description;

    @SerializedName("HolidayDate")
    private String holidayDate;

    public String getDescription() {
        return description;
    }

    public String getHolidayDate() {
        return holidayDate;
    }
}
