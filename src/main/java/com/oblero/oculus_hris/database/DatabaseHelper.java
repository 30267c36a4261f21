/*
 * Stores mood entries in a single SQLite table and returns them in the order they were inserted.
 * addMood writes one row per call, getAllMood reads every row back into Mood objects sorted by the
 * autoincrement id, and removeMoodTable deletes all rows. The database name and version come from
 * AppGlobals, and any version change drops and recreates the table, so moods not yet sent are lost
 * on upgrade.
 */
package com.oblero.oculus_hris.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblero.oculus_hris.model.Mood;
import com.oblero.oculus_hris.utils.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the daily and weekly moods on the phone until the server accepts them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE_MOOD = "mood";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_MOOD_ID = "mood_id";
    private static final String COLUMN_MOOD_TYPE = "mood_type";
    private static final String COLUMN_MOOD_DATE = "mood_date";
    private static final String COLUMN_MOOD_TIME = "mood_time";

    public DatabaseHelper(Context context) {
        super(context, AppGlobals.DATABASE_NAME, null, AppGlobals.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is a local autoincrement key used only for ordering. mood_id holds the Mood's own id,
        // and the date and time are stored as the text they were given in.
        db.execSQL("CREATE TABLE " + TABLE_MOOD + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_MOOD_ID + " INTEGER, "
                + COLUMN_MOOD_TYPE + " INTEGER, "
                + COLUMN_MOOD_DATE + " TEXT, "
                + COLUMN_MOOD_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the data instead of migrating it, then rebuilds the empty schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOOD);
        onCreate(db);
    }

    public void addMood(Mood mood) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MOOD_ID, mood.getMoodId());
        values.put(COLUMN_MOOD_TYPE, mood.getMoodType());
        values.put(COLUMN_MOOD_DATE, mood.getMoodDate());
        values.put(COLUMN_MOOD_TIME, mood.getMoodTime());
        getWritableDatabase().insert(TABLE_MOOD, null, values);
    }

    public List<Mood> getAllMood() {
        List<Mood> moodList = new ArrayList<>();
        // The column order here fixes the cursor indexes 0 to 3 read below. Sorting by the local
        // id returns the oldest row first. An empty table gives an empty list, never null.
        Cursor cursor = getReadableDatabase().query(TABLE_MOOD,
                new String[]{COLUMN_MOOD_ID, COLUMN_MOOD_TYPE, COLUMN_MOOD_DATE, COLUMN_MOOD_TIME},
                null, null, null, null, COLUMN_ID);
        while (cursor.moveToNext()) {
            // The constructor arguments follow the query's column order: mood id, type, date,
            // time.
            moodList.add(new Mood(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return moodList;
    }

    /**
     * Deletes every mood row once the server has accepted them (the table itself stays).
     */
    public void removeMoodTable() {
        // A null where clause matches every row.
        getWritableDatabase().delete(TABLE_MOOD, null, null);
    }
}
