package app.network;

import android.app.Activity;
import android.view.View;

import c.s.u;

import com.android.volley.ParseError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import d.a.c.a_2.a_3;
import d.a.c.d_2;
import d.a.c.i;
import d.a.c.k;
import d.a.c.n.g;
import d.d.a.a.c.l.n.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request whose response body is decrypted before being parsed, and which can show a snackbar
 * or dialog on the given activity when decryption fails or the session ends.
 */
public class DecryptingJsonRequest extends g {

    public DecryptingJsonRequest(int method, String url, JSONObject JsonRequest,
                                 k.b_2 listener, k.a_2 errorListener, Activity activity,
                                 View view) {
        super(method, url, JsonRequest, listener, errorListener);
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void b(Object response) {
        JSONObject json = (JSONObject)response;

        k.b_2<JSONObject> listener;
        // The listener field is read under the lock on r, so it is read consistently with other
        // code that takes that lock.
        synchronized (r) {
            listener = this.s;
        }
        // The listener may be null; delivery is then skipped.
        if (listener != null) {
            listener.k(json);
        }
    }

    @Override
    public d_2 h() {
        return n;
    }

    public Activity activity;
    public View view;

    @Override
    public Map<String, String> g() {
        Map<String, String> headers = new HashMap<>();
        // Add custom headers if necessary
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }

    @Override
    public k<JSONObject> n(i response) {
        try {
            // Convert the response data to a string
            String jsonString = new String(response.a,
                    u.O(response.b, "utf-8"));
            AppUtils.placeholder("MobileApp", "jsonString: " + jsonString);
            String decryptedResponse = decryptResponse(jsonString); // Decrypt the response
            // decryptResponse returns null on failure, and passing null to the JSONObject
            // constructor throws, so that path also ends up as a ParseError.
            JSONObject jsonObject = new JSONObject(decryptedResponse);
            a_3 cacheEntry = u.N(response);
            return new k<>(jsonObject, cacheEntry);
        } catch (Exception e) {
            ParseError parseError = new ParseError(e);
            return new k<>(parseError);
        }
    }

    /**
     * Returns the JSON text of the decrypted "data" field, or the whole body when no "data" field
     * is present; returns null after showing UI on failure or on status "09".
     */
    public final String decryptResponse(String encryptedResponse) {
        AppUtils.placeholder("MobileApp", "Response Before Decrypt:" + encryptedResponse);
        JSONObject json;
        try {
            json = new JSONObject(encryptedResponse);

            // Check and decrypt if "data" field is present
            if (json.has("data")) {
                String encryptedData = json.getString("data");
                String keyString = Constants.getRequestKey();
                String deviceId = a_2.t(JnkApplication.instance);
                // The key used for decryption combines the request key with the device id,
                // matching the key used to encrypt requests in ApiClient.
                keyString = a_2.r(keyString, deviceId);

                // Decrypt only if the data is encrypted
                if (a_2.z(encryptedData, keyString)) {
                    encryptedResponse = a_2.l(encryptedData, keyString);
                } else {
                    encryptedResponse = encryptedData; // If not encrypted, use as is
                }

                // Parse decrypted or unencrypted data as JSON
                json = new JSONObject(encryptedResponse);
                if (json.equals(null)) {
                    AppUtils.showSnackbar(view, activity, activity.getString(R.string.unable_to_process));
                    return null;
                }
            }

            // Handle status == 09
            if (json.has("status") && json.getString("status").equals("09")) {
                String message = json.getString("msg");
                // With session data present the dialog reports a session timeout; without it, a
                // generic error, and the session is cleared before exit.
                if (Constants.sessionData != null) {
                    // Dialogs must be shown on the UI thread, while this method runs on a network
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showNoInternetDialog(activity, new DialogCallback() {
                                        @Override
                                        public void onPositiveClick(Constants.ErroDialogTag fromTag) {
                                            activity.finishAffinity();
                                            activity.finish();
                                            // Both dialog choices that act end the process, so no
                                            // further screens follow.
                                            System.exit(0);
                                        }

                                        @Override
                                        public void onNegativeClick(Constants.ErroDialogTag fromTag) {

                                        }
                                    }, activity.getString(R.string.title_session_timeout),
                                    Constants.ErroDialogTag.SessionLogout,
                                    "OK", "");
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showNoInternetDialog(activity, new DialogCallback() {
                                        @Override
                                        public void onPositiveClick(Constants.ErroDialogTag fromTag) {
                                            SessionManager.getInstance().clearSession();
                                            System.exit(0);
                                        }

                                        @Override
                                        public void onNegativeClick(Constants.ErroDialogTag fromTag) {

                                        }
                                    }, activity.getString(R.string.str_something_went_wrong),
                                    Constants.ErroDialogTag.SessionLogout,
                                    "OK", "");
                        }
                    });
                }
                return null;
            }
        } catch (Exception e) {
            // The response could not be parsed or decrypted
            e.getMessage();
            // The snackbar is shown from the calling thread, here the network thread.
            AppUtils.showSnackbar(view, activity, activity.getString(R.string.unable_to_process));
            return null;
        }

        // Return the decrypted (or unencrypted) JSON string
        json.toString();
        return json.toString();
    }
    @Override
    public String e() {
        return "application/json; charset=UTF-8";
    }
}
