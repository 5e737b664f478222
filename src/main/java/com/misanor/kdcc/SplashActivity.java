package com.misanor.kdcc;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.RegistrationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.pin.CloseAppListener;
import app.login.pin.FinishSplashDialogListener;
import app.login.pin.FinishSplashListener;
import app.login.pin.SplashReloadListener;
import app.network.ApiClient;
import app.request.LocationRequest2;
import app.util.AppUtils;
import app.util.SessionManager;

/**
 * The launcher. It checks the device (root, screen-mirroring apps), then the network and the app
 * version (CheckUpdateService), keeps the bank's SMS numbers the reply carries, and opens the login
 * screen for a registered device or the registration screens (parent_activity = SPLASH_FLOW)
 * otherwise.
 */
public class SplashActivity extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /** The parent_activity value RegistrationActivity gets when the splash starts registration. */
    public static final String SPLASH_FLOW = "SplashFlow";
    /** Session key of the registration flag; "N" (no registration needed) once the device is registered. */
    public static final String REGISTRATION_FLAG = "registrationFlag";
    /**
     * Tag that ApiClient gets for the version-check request.
     */
    public static final String CHECK_UPDATE = "CheckUpdateService";

    /**
     * The dialog now on screen. showAlert dismisses it before it shows another one.
     */
    public AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_splash);
        reloadSplash(this);
    }

    /**
     * Runs the launch checks again from the start: root, screen mirroring, network, then the
     * version check. A check that fails shows its own dialog and stops here.
     */
    public static void reloadSplash(SplashActivity activity) {
        // A true result stops the launch. The root check shows its own dialog.
        if (AppUtils.isDeviceRooted(activity)) {
            return;
        }
        // Here the polarity is reversed: false stops the launch.
        if (!AppUtils.checkScreenMirroringApps(activity, true)) {
            return;
        }
        if (!AppUtils.isNetworkConnected(activity)) {
            // Retry runs every check again from the root check. Cancel finishes the splash.
            activity.showAlert(activity.getString(R.string.no_network),
                    activity.getString(R.string.str_retry), new SplashReloadListener(activity),
                    activity.getString(R.string.str_cancel), new FinishSplashListener(activity));
            return;
        }
        JSONObject request = new LocationRequest2(activity, BaseRequest.SubAction.CheckUpdateService,
                BaseRequest.Action.CheckUpdateService).buildDefaultRequest();
        try {
            // If the default request has no "inputParam", the error is logged and the request goes
            // out without appVersion.
            request.getJSONObject("inputParam").put("appVersion", "1.3.6");
        } catch (JSONException e) {
            AppUtils.log("KDCC", e.getMessage());
        }
        // This activity serves as the context, the success listener and the error listener.
        ApiClient.getInstance(activity).sendRequest(CHECK_UPDATE, Request.Method.POST, request,
                activity, activity, activity, null);
    }

    /** Whether this device finished registration (or was found already registered). */
    public static boolean isRegistered() {
        SessionManager session = SessionManager.getInstance();
        String mobileNo = session.getValue("FKDC");
        // Registration needs both a non-empty FKDC value and the flag "N". A missing flag counts
        // as not registered.
        return mobileNo != null && !mobileNo.isEmpty() && "N".equals(session.getValue(REGISTRATION_FLAG));
    }

    /** Opens login for a registered device, else the first registration step. */
    public void openNextScreen() {
        Intent intent;
        if (isRegistered()) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, RegistrationActivity.class);
            // RegistrationActivity reads parent_activity to learn that the splash started the
            // flow.
            intent.putExtra("parent_activity", SPLASH_FLOW);
        }
        startActivity(intent);
        // Finishing here keeps Back on the next screen from returning to the splash.
        finish();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply can arrive after the activity is finishing. Showing a dialog then could throw,
        // so the reply is dropped.
        if (isFinishing()) {
            return;
        }
        try {
            JSONObject reply = response;
            // The reply may be wrapped in "data" or be flat. Both shapes are read the same way
            // from here on.
            if (reply.has("data") && reply.get("data") instanceof JSONObject) {
                reply = reply.getJSONObject("data");
            }
            JSONObject params = reply.optJSONObject("responseParameter");
            if (params != null) {
                // The bank's SMS numbers for device verification (SendSmsFragment reads them).
                if (params.has("pri")) {
                    // The numbers are stored before the status check, so they are kept even when
                    // the version is refused.
                    SessionManager.getInstance().putString("pri", params.getString("pri"));
                }
                if (params.has("sec")) {
                    SessionManager.getInstance().putString("sec", params.getString("sec"));
                }
            }
            // Only "00" goes on. A missing status reads as "" and shows the dialog.
            if ("00".equals(reply.optString("status"))) {
                openNextScreen();
            } else {
                // The installed version is no longer served: the app cannot go on.
                showAlert(reply.optString("msg", getString(R.string.unable_to_process)),
                        getString(R.string.btn_ok), new FinishSplashDialogListener(this),
                        null, null);
            }
        } catch (JSONException e) {
            // A malformed reply takes the same Retry/Exit path as a network failure.
            onErrorResponse(new VolleyError(e));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isFinishing()) {
            return;
        }
        // Retry restarts all launch checks. Exit closes the app through CloseAppListener.
        showAlert(getString(R.string.unable_to_process),
                getString(R.string.str_retry), new SplashReloadListener(this),
                getString(R.string.btn_exit), new CloseAppListener(this));
    }

    /** A dialog that only its buttons close. */
    public void showAlert(String message, String positive, android.content.DialogInterface.OnClickListener onPositive,
                          String negative, android.content.DialogInterface.OnClickListener onNegative) {
        // Dismissing the old dialog keeps dialogs from stacking when a retry fails again.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        // Back and outside touches cannot close it, so the user must pick a button.
        builder.setCancelable(false);
        builder.setPositiveButton(positive, onPositive);
        // A null negative label gives a one-button dialog, as the version refusal uses.
        if (negative != null) {
            builder.setNegativeButton(negative, onNegative);
        }
        // show() builds and shows the dialog and returns it, so it can be dismissed later.
        alertDialog = builder.show();
    }
}
