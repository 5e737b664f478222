/*
 * Keeps one static countdown timer for the whole process: each start command replaces it,
 * resetTimer restarts it from full length, and onDestroy cancels and clears it. When it runs out,
 * a broadcast with action resultAction and extra RESULT set to resultCode is sent through the
 * service.
 */
package com.misanor.kdcc.dashboard.intentService;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import app.util.AppUtils;

public class SessionTimeOutService extends Service {

    /**
     * Static so activities can restart it without a service reference; null until the first start
     * command and again after destroy.
     */
    public static CountDownTimer timeoutTimer;
    public static String resultCode = "TRH";
    public static final String resultAction = "com.misanor.kdcc";

    public static void publishResult(SessionTimeOutService service) {
        AppUtils.log("DemoBank","Publish Result");
        Intent intent = new Intent(resultAction);
        intent.putExtra("RESULT", resultCode);
        service.sendBroadcast(intent);
    }

    /**
     * Calling cancel and then start makes the countdown begin again from its full duration rather
     * than continue where it was.
     */
    public static void resetTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
        super.onDestroy();
        AppUtils.log("DemoBank","Service Destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.log("DemoBank","onHandleIntent");
        // Timeout is 90 * 2000 = 180000 ms, or 180 seconds, with an empty tick every 1000 ms. Each
        // start command cancels the previous timer before replacing the static timer reference.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new CountDownTimer(90 * 2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                publishResult(SessionTimeOutService.this);
            }
        };
        timeoutTimer.start();
        // START_STICKY asks the system to recreate the service if its process is killed; the
        // intent, which may then be null, is not read here.
        return START_STICKY;
    }
}
