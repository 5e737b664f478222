/*
 * The Application subclass publishes itself through the static instance as soon as it is
 * constructed, so static code such as Constants can reach a Context. On creation it registers a
 * receiver for SIM state change broadcasts.
 */
package com.misanor.kdcc.utils;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;

import com.misanor.kdcc.utils.SimChange.SimChangedReceiver;

public class JnkApplication extends Application {
    public Activity foregroundActivity;
    public static Activity currentActivity;

    public static JnkApplication instance;
    public SimChangedReceiver simChangedReceiver;

    public JnkApplication() {
        instance = this;
    }

    public static synchronized JnkApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        simChangedReceiver = new SimChangedReceiver();
        IntentFilter iFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        // Registered on the application context, so the receiver does not depend on any Activity
        // being alive.
        registerReceiver(simChangedReceiver, iFilter);
    }
}
