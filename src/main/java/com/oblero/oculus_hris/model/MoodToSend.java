/*
 * Outgoing form of a mood. The constructor sets the employee id, the mood id and type codes, and
 * the date and time as strings. Gson writes them under the keys shown, since no getter reads them.
 */
package com.oblero.oculus_hris.model;

import com.google.gson.annotations.SerializedName;

public class MoodToSend {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("MoodId")
    private int moodId;

    @SerializedName("MoodType")
    private int moodType;

    @SerializedName("MoodDate")
    private String moodDate;

    @SerializedName("MoodTime")
    private String moodTime;

    public MoodToSend(String employeeId, int moodId, int moodType, String moodDate, String moodTime) {
        this.employeeId = employeeId;
        this.moodId = moodId;
        this.moodType = moodType;
        this.moodDate = moodDate;
        this.moodTime = moodTime;
    }
}
