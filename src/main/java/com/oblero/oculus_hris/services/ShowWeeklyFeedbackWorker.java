/*
 * Runs as a WorkManager job for the weekly mood notification. It uses the IS_SCHEDULER_RUNNING
 * flag in the login preferences: the first execution only sets the flag, and each later execution
 * posts the notification. Either way the job reports success with a small output Data.
 */
package com.oblero.oculus_hris.services;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.utils.Util;

import static com.oblero.oculus_hris.utils.AppGlobals.EMPLOYEE_LOGGEDIN_PREF;
import static com.oblero.oculus_hris.utils.AppGlobals.IS_SCHEDULER_RUNNING;
import static com.oblero.oculus_hris.utils.PushGlobals.ACTION_WEEKLY_FEEDBACK;

public class ShowWeeklyFeedbackWorker extends Worker {

    /**
     * Kept from the constructor so doWork can reach preferences and resources.
     */
    private Context context;

    public ShowWeeklyFeedbackWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        // The output holds only a fixed status string and does not show whether a notification was
        // posted.
        Data output = new Data.Builder()
                .putString("work_result", "Job Finished").build();

        SharedPreferences pref = context.getSharedPreferences(EMPLOYEE_LOGGEDIN_PREF, Context.MODE_PRIVATE);
        // The first run only marks the scheduler as running; later runs show the notification
        if (!pref.getBoolean(IS_SCHEDULER_RUNNING, false)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(IS_SCHEDULER_RUNNING, true);
            editor.apply();
        } else {
            // The action passed is ACTION_WEEKLY_FEEDBACK, which is -101, a negative value outside
            // the range of the positive PushGlobals push codes.
            Util.showWeeklyFeedbackNotification(context,
                    context.getResources().getString(R.string.mood_title),
                    context.getResources().getString(R.string.weekly_mood_message),
                    ACTION_WEEKLY_FEEDBACK,
                    context.getResources().getString(R.string.weekly_notification_channel_id));
        }
        return Result.success(output);
    }
}
