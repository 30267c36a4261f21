package com.oblero.oculus_hris.model;

/**
 * A mood kept in SQLite until the server accepts it. moodId is AppGlobals DAILY_MOOD or WEEKLY_MOOD,
 * moodType is HAPPY_MOOD, USUAL_MOOD or SAD_MOOD.
 */
public class Mood {

    private int moodId;

    private int moodType;

    private String moodDate;

    private String moodTime;

    public Mood(int moodId, int moodType, String moodDate, String moodTime) {
        this.moodId = moodId;
        this.moodType = moodType;
        this.moodDate = moodDate;
        this.moodTime = moodTime;
    }

    public int getMoodId() {
        return moodId;
    }

    public int getMoodType() {
        return moodType;
    }

    public String getMoodDate() {
        return moodDate;
    }

    public String getMoodTime() {
        return moodTime;
    }
}
