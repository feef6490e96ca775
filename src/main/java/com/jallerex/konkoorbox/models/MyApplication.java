/*
 * Fetches the FirebaseAnalytics instance in onCreate, so analytics is set up when the process
 * starts.
 */
package com.jallerex.konkoorbox.models;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics.getInstance(this);
    }
}
