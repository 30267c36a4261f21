package com.oblero.oculus_hris.services;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Turns push notifications off for this phone (on logout).
 */
public class FirebaseTokenHandler {

    public static void disableFCM() {
        // No new token is made on its own, and the current one is dropped.
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        FirebaseMessaging.getInstance().deleteToken();
    }
}
