package com.misanor.kdcc.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.widget.Toast;

import com.misanor.kdcc.R;

import app.util.SessionManager;

import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the SIM cards the app was registered with. Registration (SendSmsFragment) stores the
 * subscription ids of the SIMs under SSI1 and SSI2 and sets SICK to "true".
 */
public class SimChange {

    public static final String TAG = "SimChange";

    /**
     * Receives android.intent.action.SIM_STATE_CHANGED. Once SICK is "true", a stored subscription
     * id that is no longer among the active ones means the SIM was changed or removed, and
     * msg_sim_change_detected is shown and logged.
     */
    public static class SimChangedReceiver extends BroadcastReceiver {

        public SimChangedReceiver() {
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            SessionManager session = SessionManager.getInstance();
            // Until registration has stored the ids, there is nothing to compare.
            if (!"true".equals(session.getValue("SICK"))) {
                return;
            }
            // Subscription ids exist from API 22 and need READ_PHONE_STATE.
            if (!FragmentNavigator.isSubscriptionApiAvailable()
                    || !FragmentNavigator.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return;
            }
            List<String> activeIds = new ArrayList<>();
            // A null list, as with no active SIM, leaves activeIds empty, so every stored id then
            // counts as changed.
            List<SubscriptionInfo> infos = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    // Stored as strings because the session keeps the ids as strings.
                    activeIds.add(String.valueOf(info.getSubscriptionId()));
                }
            }
            boolean changed = false;
            for (String key : new String[]{"SSI1", "SSI2"}) {
                // A key with no stored id is skipped, so a registration that stored only SSI1
                // checks one SIM.
                String storedId = session.getValue(key);
                if (storedId != null && !activeIds.contains(storedId)) {
                    changed = true;
                }
            }
            // One message covers any number of changed slots.
            if (changed) {
                String message = context.getString(R.string.msg_sim_change_detected);
                Log.w(TAG, message);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
