package com.misanor.kdcc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Dual-SIM probe: the IMEI of each slot and whether the SIM in it is ready. Values are read again
 * on every getInstance call. An IMEI that cannot be read (no READ_PHONE_STATE, or API 29+, where
 * only privileged apps may read it) stays null.
 */
public class TelephonyInfo {

    private static TelephonyInfo instance;

    public String imeiSim1;
    public String imeiSim2;
    public boolean isSIM1Ready;
    public boolean isSIM2Ready;

    private TelephonyInfo() {
    }

    /**
     * Synchronized so concurrent callers share one instance and don't interleave the field writes.
     * The object is shared, so a later call overwrites what an earlier caller holds.
     */
    public static synchronized TelephonyInfo getInstance(Context context) {
        if (instance == null) {
            instance = new TelephonyInfo();
        }
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        instance.imeiSim1 = readImei(telephonyManager, 0);
        instance.imeiSim2 = readImei(telephonyManager, 1);
        instance.isSIM1Ready = isSimReady(telephonyManager, 0);
        instance.isSIM2Ready = isSimReady(telephonyManager, 1);
        return instance;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(TelephonyManager telephonyManager, int slot) {
        if (telephonyManager == null) {
            return null;
        }
        try {
            // From API 26 getImei takes the slot; on API 23 to 25 the per-slot call is
            // getDeviceId(slot).
            if (Build.VERSION.SDK_INT >= 26) {
                return telephonyManager.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= 23) {
                return telephonyManager.getDeviceId(slot);
            } else {
                // Before API 23 there is no per-slot call, so slot 1 is always null.
                return slot == 0 ? telephonyManager.getDeviceId() : null;
            }
        } catch (RuntimeException e) {
            // SecurityException without the permission, or a slot the device does not have.
            return null;
        }
    }

    private static boolean isSimReady(TelephonyManager telephonyManager, int slot) {
        if (telephonyManager == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                return telephonyManager.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
            }
            // Below API 26 only slot 0 can be queried, so slot 1 is never ready there.
            return slot == 0 && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
