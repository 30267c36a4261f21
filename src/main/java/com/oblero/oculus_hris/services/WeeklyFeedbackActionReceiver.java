/*
 * Handles the broadcast from a weekly mood notification action. It builds today's date as
 * month/day/year and takes the chosen mood from the intent extras. It then stores a WEEKLY_MOOD
 * record through DatabaseHelper in a background AsyncTask and cancels the weekly notification.
 */
package com.oblero.oculus_hris.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.oblero.oculus_hris.database.DatabaseHelper;
import com.oblero.oculus_hris.model.Mood;

import java.util.Calendar;

import static com.oblero.oculus_hris.utils.AppGlobals.HAPPY_MOOD;
import static com.oblero.oculus_hris.utils.AppGlobals.WEEKLY_MOOD;

public class WeeklyFeedbackActionReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive before saveWeeklyMoodLocally runs, because that method needs it to open the
     * database.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1, and nothing is zero-padded, so month
        // index 0, day 5 gives "1/5/" followed by the year.
        String date = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE) + "/" + year;

        // HAPPY_MOOD is used only when the intent has no extras at all. If there are extras but no
        // "mood" key, getInt returns 0.
        int moodType = HAPPY_MOOD;
        if (intent.getExtras() != null)
            moodType = intent.getExtras().getInt("mood");

        saveWeeklyMoodLocally(moodType , date);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // id of the weekly mood notification
        if (notificationManager != null)
            notificationManager.cancel(111111);
    }

    private void saveWeeklyMoodLocally(final int moodType, final String date) {

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        // Hour and minute are not padded, so 9:05 is stored as "9:5".
        final Mood mood = new Mood(WEEKLY_MOOD, moodType, date, hour + ":" + min);

        final DatabaseHelper helper = new DatabaseHelper(context);
        // The insert runs off the main thread, and the helper is closed in onPostExecute, which
        // runs only after addMood has returned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                helper.addMood(mood);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                helper.close();
            }
        }.execute();
    }

}
