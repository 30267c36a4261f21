package com.oblero.oculus_hris;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.firebase.FirebaseApp;

/**
 * Initialises what the startup content providers would on a phone: Firebase, and WorkManager on
 * demand through Configuration.Provider.
 */
public class HrisApplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
