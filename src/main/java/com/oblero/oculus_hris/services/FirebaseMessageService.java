/*
 * Receives Firebase Cloud Messaging callbacks. Each new registration token is stored in the login
 * preferences and sent to the server when a network connection exists. Each incoming message is
 * turned into a local notification: its title, body, type and id are read from the data payload,
 * missing keys get fallbacks, and the values go to Util.showNotification with the default channel
 * id.
 */
package com.oblero.oculus_hris.services;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.oblero.oculus_hris.R;
import com.oblero.oculus_hris.utils.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import static com.oblero.oculus_hris.utils.AppGlobals.EMPLOYEE_LOGGEDIN_PREF;
import static com.oblero.oculus_hris.utils.AppGlobals.FIREBASE_TOKEN;
import static com.oblero.oculus_hris.utils.PushGlobals.ACTION_OPEN_SPLASH;

public class FirebaseMessageService extends FirebaseMessagingService{

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token is saved before the network check, so it is kept even when there is no
        // connection and the upload is skipped.
        SharedPreferences.Editor editor = getSharedPreferences(EMPLOYEE_LOGGEDIN_PREF, MODE_PRIVATE).edit();
        editor.putString(FIREBASE_TOKEN, token);
        editor.apply();

        if (!Util.haveNetworkConnection(this))return;

        Util.sendTokenToServer(this);
    }

    @Override
    public void onMessageReceived(@NonNull final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The notification work is posted to a Handler on the main Looper, so it runs on the main
        // thread instead of the messaging callback's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences pref = getSharedPreferences(EMPLOYEE_LOGGEDIN_PREF, MODE_PRIVATE);

                String actionType = remoteMessage.getData().get("type");
                if (actionType == null) actionType = String.valueOf(ACTION_OPEN_SPLASH);
                int action = Integer.parseInt(actionType);

                // fire the notification
                String title = remoteMessage.getData().get("title");
                if (title == null) title = getResources().getString(R.string.app_name);

                String body = remoteMessage.getData().get("body");
                if (body == null) body = getResources().getString(R.string.empty_notification);

                String pushType = remoteMessage.getData().get("type");
                if (pushType == null) pushType = String.valueOf(ACTION_OPEN_SPLASH);
                // A missing type falls back to ACTION_OPEN_SPLASH, which is -100. A type that is
                // present but not an integer makes Integer.parseInt throw NumberFormatException.
                int type = Integer.parseInt(pushType);

                String pushId = remoteMessage.getData().get("id");
                // A missing id becomes "0", so such messages all share notification id 0.
                if (pushId == null) pushId = "0";
                int id = Integer.parseInt(pushId);

                Util.showNotification(FirebaseMessageService.this,
                        title,
                        body,
                        type,
                        id,
                        getResources().getString(R.string.default_notification_channel_id));
            }
        });
    }
}
