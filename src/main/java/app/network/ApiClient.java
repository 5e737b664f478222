package app.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import c.s.u;

import com.android.volley.Request;
import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.util.AppUtils;
import app.util.SessionManager;

import d.a.c.j;
import d.a.c.k;
import d.a.c.n.b_2;
import d.a.c.n.d_2;
import d.a.c.n.f;
import d.d.a.a.c.l.n.a_2;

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

/**
 * Singleton that sends each request as an encrypted wrapper through a queue whose TLS connections
 * trust only the bundled certificate.
 */
public class ApiClient {

    public static ApiClient instance;
    public j requestQueue;
    public static Context appContext;
    public static DecryptingJsonRequest lastRequest;
    public int socketTimeout = 90000;
    public static String sessionId = "";
    public JSONObject mainJson;

    /**
     * Session fields are added only after sessionId is set; the device id and mobile number are
     * always written, and the passed object is changed in place.
     */
    public static JSONObject addSessionParams(JSONObject mainJson) {
        try {
            if (!sessionId.equals("")) {
                mainJson.put("sessionId", sessionId);
                mainJson.put("solID", SessionManager.getInstance().getValue("solID"));
                mainJson.put("customerId", SessionManager.getInstance().getValue("THMD"));
            }
            mainJson.put("deviceId", a_2.t(JnkApplication.instance));
            mainJson.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
        } catch (Exception e) {
            d.a.b.a.a_2.i(e, d.a.b.a.a_2.e(""), "MobileApp");
        }
        return mainJson;
    }

    /**
     * Initialize ApiClient with the given context
     */
    public ApiClient(Context context) {
        appContext = context;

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
            // Loading with null creates an empty keystore that holds only the bundled CA.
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

            // The queue uses a socket factory that trusts only the CA in that keystore.
            requestQueue = u.M(appContext.getApplicationContext(), new f(null, sslSocketFactory));

        } catch (Exception e) {
            d.a.b.a.a_2.i(e, d.a.b.a.a_2.e(""), "MobileApp");
        }
        // If setup failed above, this falls back to a default queue without the pinned CA.
        requestQueue = getRequestQueue();
    }
    /**
     * Return singleton instance
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public static JSONObject buildLoginParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("entityID", "KOL");
            jsonObject.put("appID", "com.misanor.kdcc");
            jsonObject.put("deviceId", a_2.t(JnkApplication.instance));
            jsonObject.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            jsonObject.put("st", a_2.t(JnkApplication.instance));
            jsonObject.put("version", "1.3.6");
        } catch (JSONException ex) {
            d.a.b.a.a_2.j(ex, d.a.b.a.a_2.e(""), "MobileApp");
        }
        return jsonObject;
    }

    public DecryptingJsonRequest getLastRequest() {
        return lastRequest;
    }

    /**
     * Encrypt the request and add it to the request queue
     */
    public void sendRequest(String tag,
                            int method,
                            JSONObject requestParams,
                            k.b_2<JSONObject> successListener,
                            k.a_2 errorListener, Activity activity, View view) {
        JSONObject requestJson = requestParams;
        this.requestQueue = instance.getRequestQueue();
        AppUtils.placeholder("url", "https://middleware.example:7444/mobilityMiddleware/services/request socketTimeout " + socketTimeout);
        JSONObject emptyJson = new JSONObject();
        requestParams.toString();
        try {
            JSONObject wrapper = new JSONObject();
            String subAction = requestParams.has("subAction") ? requestParams.getString("subAction") : "";
            // Always true because a missing sub-action becomes an empty string, so every request
            // is wrapped.
            if (subAction != null) {
                try {
                    addSessionParams(requestParams);
                    JSONObject loginParams = buildLoginParams();
                    requestParams.toString();
                    Constants.getRequestKey();
                    if (!requestParams.has("mobileNo")) {
                        requestParams.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                    }
                    // Both payloads are encrypted with the key derived from the device id
                    String encryptedParams = a_2.p(requestParams.toString(),
                            a_2.r(Constants.getRequestKey(), a_2.t(JnkApplication.instance)));
                    String encryptedLogin = a_2.p(loginParams.toString(),
                            a_2.r(Constants.getRequestKey(), a_2.t(JnkApplication.instance)));
                    // The regex matches only the literal three characters quote, backslash, quote.
                    wrapper.put("data1", encryptedParams.replaceAll("'\\'", ""));
                    wrapper.put("data2", encryptedLogin.replaceAll("'\\'", ""));
                    wrapper.put("entityId", "KOL");
                    // The two emptiness checks are the same test, so the mobile number is added
                    // whenever it is non-empty.
                    if (SessionManager.getInstance().getValue("FKDC") != null
                            && (!SessionManager.getInstance().getValue("FKDC").isEmpty()
                            || !SessionManager.getInstance().getValue("FKDC").equalsIgnoreCase(""))) {
                        wrapper.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                    }
                    wrapper.put("appVersion", "1.3.6");
                    wrapper.put("deviceId", a_2.t(JnkApplication.instance));
                    JSONObject wrapperCopy = new JSONObject(wrapper.toString());
                    requestJson = new JSONObject(wrapperCopy.toString());
                } catch (Exception e) {
                    e.getMessage();
                    // If encryption fails, an empty object is sent instead of the plain
                    // parameters.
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
        d.a.b.a.a_2.e("mainJson ").append(mainJson).toString();
        (lastRequest = new DecryptingJsonRequest(method,
                "https://middleware.example:7444/mobilityMiddleware/services/request", mainJson,
                successListener, errorListener, activity, view)).p_2 = tag;
        // The socket timeout is 90000 ms; the retry count of -1 and backoff of 1.0 are passed
        // through to the retry policy as they are.
        d.a.c.d_2 retryPolicy = new d.a.c.d_2(socketTimeout, -1, 1.0F);
        Request request = lastRequest;
        // These fields are set directly rather than through setters, before the request enters the
        // queue.
        request.n = retryPolicy;
        // With caching off, the request goes to the network queue instead of the cache queue.
        request.j = false;

        // Add the request to the queue
        j queue = this.requestQueue;
        request.i = queue;
        synchronized (queue.b) {
            queue.b.add(request);
        }
        // The sequence number is assigned after the request is registered, so queue order follows
        // the order of calls.
        request.h = queue.a.incrementAndGet();
        request.a("add-to-queue");
        if (!request.j) {
            queue.d.add(request);
        } else {
            queue.c.add(request);
        }
    }

    public final j getRequestQueue() {
        if (requestQueue == null) {
            // The disk cache is limited to 10485760 bytes, which is 10 MiB.
            d_2 cache = new d_2(appContext.getCacheDir(), 10485760);
            b_2 network = new b_2(null);
            requestQueue = new j(cache, network);
            requestQueue.a(); // Start the queue
        }
        return requestQueue;

    }

}
