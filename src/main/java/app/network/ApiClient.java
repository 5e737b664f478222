/*
 * Builds, encrypts and queues JSON requests to one middleware endpoint through Volley, using one
 * shared client made by getInstance. The constructor sets up a queue whose TLS connections trust
 * only a certificate bundled as a raw resource. If that setup throws, it falls back to a default
 * queue. sendRequest merges session and device fields into the caller's parameters and encrypts
 * them along with a fixed login block. It wraps both beside plain identifiers and sends the result
 * as a DecryptingJsonRequest, which decrypts the reply. The latest request is kept in a static
 * field so callers can ask which tag it carried.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.util.AppUtils;
import app.util.SessionManager;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * sendRequest reads the queue through this static field, so getInstance must have run before
     * any request is sent.
     */
    public static ApiClient instance;
    /**
     * Stays null when certificate setup in the constructor throws, until getRequestQueue builds a
     * default queue.
     */
    public RequestQueue requestQueue;
    public static Context appContext;
    /**
     * Overwritten by every sendRequest call, so it holds only the most recent request across all
     * instances.
     */
    public static DecryptingJsonRequest lastRequest;
    /**
     * Per-request timeout in milliseconds: 90000 is 90 seconds, handed to the retry policy.
     */
    public int socketTimeout = 90000;
    /**
     * An empty value means no session, and addSessionParams then leaves out the session, branch
     * and customer fields.
     */
    public static String sessionId = "";
    public JSONObject mainJson;

    /**
     * Adds fields to the given object in place and returns that same object. The device id and
     * mobile number are always added; the session id, branch and customer values only when
     * sessionId is non-empty. On an exception the error is logged and the object comes back
     * holding whatever was set before it.
     */
    public static JSONObject addSessionParams(JSONObject mainJson) {
        try {
            if (!sessionId.equals("")) {
                mainJson.put("sessionId", sessionId);
                mainJson.put("solID", SessionManager.getInstance().getValue("solID"));
                mainJson.put("customerId", SessionManager.getInstance().getValue("THMD"));
            }
            mainJson.put("deviceId", FragmentNavigator.getDeviceId(JnkApplication.instance));
            mainJson.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
        } catch (Exception e) {
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "MobileApp");
        }
        return mainJson;
    }

    /**
     * Initialize ApiClient with the given context
     */
    public ApiClient(Context context) {
        appContext = context;

        // The certificate is put into an empty keystore of the default type, and a trust manager
        // factory is built from that keystore. A TLS context from those managers then supplies the
        // socket factory for the queue's HurlStack.
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(context.getApplicationContext()
                    .getResources()
                    .openRawResource(R.raw.omniprod_infrasofttech_com));
            Certificate ca;
            ca = cf.generateCertificate(caInput);
            caInput.close();

            // Create a KeyStore with our trusted CA
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CA in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext with our TrustManager
            SSLContext context1 = SSLContext.getInstance("TLS");
            context1.init(null, tmf.getTrustManagers(), null);
            SSLSocketFactory sslSocketFactory = context1.getSocketFactory();

            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext(),
                    new HurlStack(null, sslSocketFactory));

        } catch (Exception e) {
            // Any failure is logged and leaves requestQueue null.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "MobileApp");
        }
        // Keeps the pinned queue when setup succeeded; otherwise getRequestQueue builds a default
        // one.
        requestQueue = getRequestQueue();
    }
    /**
     * Return singleton instance
     */
    public static synchronized ApiClient getInstance(Context context) {
        // Only the first caller's context is used, and synchronized stops two threads from
        // building two clients.
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Returns a new object on each call with fixed entity, app and version values, the device id
     * under both deviceId and st, and the stored mobile number; sendRequest encrypts it as data2.
     */
    public static JSONObject buildLoginParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("entityID", "KOL");
            jsonObject.put("appID", "com.misanor.kdcc");
            jsonObject.put("deviceId", FragmentNavigator.getDeviceId(JnkApplication.instance));
            jsonObject.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            jsonObject.put("st", FragmentNavigator.getDeviceId(JnkApplication.instance));
            jsonObject.put("version", "1.3.6");
        } catch (JSONException ex) {
            ErrorLogger.logError(ex, ErrorLogger.newMessage(""), "MobileApp");
        }
        return jsonObject;
    }

    public DecryptingJsonRequest getLastRequest() {
        return lastRequest;
    }

    /**
     * The tag given to sendRequest for the last request, or null before the first one.
     */
    public static String getLastTag() {
        return lastRequest == null ? null : (String) lastRequest.getTag();
    }

    /**
     * Whether the last request was sent under this tag, ignoring case.
     */
    public static boolean isLastTag(String tag) {
        String lastTag = getLastTag();
        // A null argument never matches, because equalsIgnoreCase returns false for null.
        return lastTag != null && lastTag.equalsIgnoreCase(tag);
    }

    /**
     * Encrypt the request and add it to the request queue
     */
    public void sendRequest(String tag,
                            int method,
                            JSONObject requestParams,
                            Response.Listener<JSONObject> successListener,
                            Response.ErrorListener errorListener, Activity activity, View view) {
        // This stays the caller's own object only if reading subAction throws; otherwise it
        // becomes the wrapper or an empty object.
        JSONObject requestJson = requestParams;
        this.requestQueue = instance.getRequestQueue();
        AppUtils.placeholder("url", "https://middleware.example:7444/mobilityMiddleware/services/request socketTimeout " + socketTimeout);
        JSONObject emptyJson = new JSONObject();
        requestParams.toString();
        try {
            JSONObject wrapper = new JSONObject();
            // A missing subAction yields an empty string, not null, so the wrapping below runs
            // unless this read throws.
            String subAction = requestParams.has("subAction") ? requestParams.getString("subAction") : "";
            if (subAction != null) {
                try {
                    // Changes the caller's requestParams in place, so after the call the caller's
                    // object also carries these fields.
                    addSessionParams(requestParams);
                    JSONObject loginParams = buildLoginParams();
                    requestParams.toString();
                    Constants.getRequestKey();
                    if (!requestParams.has("mobileNo")) {
                        requestParams.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                    }
                    // Both payloads are encrypted with the key derived from the device id
                    String encryptedParams = FragmentNavigator.encrypt(requestParams.toString(),
                            FragmentNavigator.deriveKey(Constants.getRequestKey(),
                                    FragmentNavigator.getDeviceId(JnkApplication.instance)));
                    String encryptedLogin = FragmentNavigator.encrypt(loginParams.toString(),
                            FragmentNavigator.deriveKey(Constants.getRequestKey(),
                                    FragmentNavigator.getDeviceId(JnkApplication.instance)));
                    // The two ciphertexts travel as data1 (request fields) and data2 (login
                    // block), next to unencrypted entity, version and device values.
                    wrapper.put("data1", encryptedParams.replaceAll("'\\'", ""));
                    wrapper.put("data2", encryptedLogin.replaceAll("'\\'", ""));
                    wrapper.put("entityId", "KOL");
                    // The mobile number is added only when the stored value is non-null and
                    // non-empty.
                    if (SessionManager.getInstance().getValue("FKDC") != null
                            && (!SessionManager.getInstance().getValue("FKDC").isEmpty()
                            || !SessionManager.getInstance().getValue("FKDC").equalsIgnoreCase(""))) {
                        wrapper.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                    }
                    wrapper.put("appVersion", "1.3.6");
                    wrapper.put("deviceId", FragmentNavigator.getDeviceId(JnkApplication.instance));
                    JSONObject wrapperCopy = new JSONObject(wrapper.toString());
                    requestJson = new JSONObject(wrapperCopy.toString());
                } catch (Exception e) {
                    e.getMessage();
                    // If any field or encryption step fails, an empty JSON object is sent instead
                    // of the parameters.
                    requestJson = emptyJson;
                }
            }
        } catch (Exception e) {
            // The sub-action could not be read: the request is sent unchanged
        }
        requestJson.toString();
        String requestString = requestJson.toString();
        try {
            mainJson = new JSONObject(requestString);
        } catch (JSONException e) {
            e.getMessage();
        }
        ErrorLogger.newMessage("mainJson ").append(mainJson).toString();
        // Every request goes to the same endpoint; the activity and view let the response side
        // show dialogs and snackbars.
        lastRequest = new DecryptingJsonRequest(method,
                "https://middleware.example:7444/mobilityMiddleware/services/request", mainJson,
                successListener, errorListener, activity, view);
        lastRequest.setTag(tag);
        // With a maximum retry count of -1, Volley gives up after the first attempt, so the 1.0
        // backoff multiplier never takes effect.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, -1, 1.0F);
        Request<JSONObject> request = lastRequest;
        request.setRetryPolicy(retryPolicy);
        request.setShouldCache(false);

        // Add the request to the queue
        this.requestQueue.add(request);
    }

    /**
     * Needs appContext, so a constructor must have run first. Builds a queue only when none
     * exists: a 10485760-byte (10 MB) disk cache in the app cache directory and a plain HurlStack
     * without the pinned socket factory, then starts it.
     */
    public final RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), 10485760);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start(); // Start the queue
        }
        return requestQueue;

    }

}
