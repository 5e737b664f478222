/*
 * Volley JSON request that sends a prepared body and turns the encrypted reply back into a
 * JSONObject. parseNetworkResponse, which Volley runs off the main thread, decodes the bytes and
 * passes them through decryptResponse. The result goes to the success listener, or a ParseError
 * goes to the error listener. decryptResponse unwraps a data field with the same derived key
 * ApiClient uses for requests. On a status of 09 it shows a dialog on the activity's UI thread
 * that ends the app. The stored activity and view serve those dialogs and snackbars.
 */
package app.network;

import android.app.Activity;
import android.view.View;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import app.util.FragmentNavigator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DecryptingJsonRequest extends JsonObjectRequest {

    public DecryptingJsonRequest(int method, String url, JSONObject JsonRequest,
                                 Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener, Activity activity,
                                 View view) {
        super(method, url, JsonRequest, listener, errorListener);
        this.view = view;
        this.activity = activity;
    }

    /**
     * Both the failure path and the status 09 path call methods on this activity.
     */
    public Activity activity;
    public View view;

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Add custom headers if necessary
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The charset comes from the response headers, falling back to UTF-8 when none is given.
        try {
            // Convert the response data to a string
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            AppUtils.placeholder("MobileApp", "jsonString: " + jsonString);
            String decryptedResponse = decryptResponse(jsonString); // Decrypt the response
            // When decryptResponse returns null, this parse fails, and the catch reports it to the
            // error listener as a ParseError.
            JSONObject jsonObject = new JSONObject(decryptedResponse);
            // Cache headers are parsed here even though ApiClient turns caching off for these
            // requests.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(jsonObject, cacheEntry);
        } catch (Exception e) {
            ParseError parseError = new ParseError(e);
            return Response.error(parseError);
        }
    }

    /**
     * Returns JSON text to parse, or null when the reply cannot be parsed or decrypted or has
     * status 09; those paths first show a snackbar or dialog. A reply without a data field is only
     * checked for status.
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
                String deviceId = FragmentNavigator.getDeviceId(JnkApplication.instance);
                // Key derivation uses the request key and device id, the same pair ApiClient
                // encrypts with.
                keyString = FragmentNavigator.deriveKey(keyString, deviceId);

                // Decrypt only if the data is encrypted
                if (FragmentNavigator.isEncrypted(encryptedData, keyString)) {
                    encryptedResponse = FragmentNavigator.decrypt(encryptedData, keyString);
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
                // Constants.sessionId picks the dialog: non-null shows the session-timeout title,
                // null shows a generic error title. Both use the session-logout tag and an OK
                // button.
                if (Constants.sessionId != null) {
                    // Dialogs must be shown on the main thread, but this method runs inside
                    // parseNetworkResponse on a Volley worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showNoInternetDialog(activity, new DialogCallback() {
                                        @Override
                                        public void onRetry(Constants.ErroDialogTag fromTag) {
                                            // OK closes every activity in the task, then ends the
                                            // process.
                                            activity.finishAffinity();
                                            activity.finish();
                                            System.exit(0);
                                        }

                                        @Override
                                        public void onCancel(Constants.ErroDialogTag fromTag) {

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
                                        public void onRetry(Constants.ErroDialogTag fromTag) {
                                            // This OK clears stored session values before ending
                                            // the process.
                                            SessionManager.getInstance().clear();
                                            System.exit(0);
                                        }

                                        @Override
                                        public void onCancel(Constants.ErroDialogTag fromTag) {

                                        }
                                    }, activity.getString(R.string.str_something_went_wrong),
                                    Constants.ErroDialogTag.SessionLogout,
                                    "OK", "");
                        }
                    });
                }
                // Returning null fails the parse, so the error listener runs besides the dialog.
                return null;
            }
        } catch (Exception e) {
            // The response could not be parsed or decrypted
            e.getMessage();
            AppUtils.showSnackbar(view, activity, activity.getString(R.string.unable_to_process));
            return null;
        }

        // Return the decrypted (or unencrypted) JSON string
        json.toString();
        // The re-serialised object goes back to parseNetworkResponse, which parses it once more.
        return json.toString();
    }
    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }
}
