package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest.Action;
import com.misanor.kdcc.common.services.BaseRequest.SubAction;
import com.misanor.kdcc.utils.Constants;

import app.request.LocationRequest2;
import app.util.SessionManager;

import d.d.a.a.c.l.n.FragmentNavigator;

import middleware.AppHost;
import middleware.Bank;
import middleware.MiddlewareServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Requests through ApiClient to the stand-in server: the envelope is encrypted with the key of
 * each stage (signature hash, mobile number, session id) and the reply comes back decrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private AppCompatActivity activity;
    private String deviceId;
    private JSONObject reply;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        MiddlewareServer.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AppHost.installSignature(activity.getApplication());
        deviceId = FragmentNavigator.getDeviceId(activity);
        ApiClient.instance = null;
        ApiClient.sessionId = "";
        Constants.sessionId = null;
    }

    @After
    public void tearDown() {
        MiddlewareServer.stop();
    }

    /** Sends the version check and waits for the answer; returns the wrapper that was sent. */
    private JSONObject checkUpdate() throws Exception {
        reply = null;
        error = null;
        JSONObject envelope = new LocationRequest2(activity, SubAction.CheckUpdateService, Action.CheckUpdateService)
                .buildDefaultRequest();
        ApiClient client = ApiClient.getInstance(activity);
        client.sendRequest("CheckUpdate", Request.Method.POST, envelope,
                response -> reply = response, e -> error = e, activity, null);
        for (int i = 0; i < 200 && reply == null && error == null; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ApiClient.isLastTag("checkupdate"));
        return client.mainJson;
    }

    private String inner(JSONObject wrapper, String secret) throws Exception {
        return FragmentNavigator.decrypt(wrapper.getString("data1"), FragmentNavigator.deriveKey(secret, deviceId));
    }

    @Test
    public void eachStageEncryptsWithItsKeyAndReadsTheReply() throws Exception {
        Bank bank = MiddlewareServer.bank();
        JSONObject sent = checkUpdate();
        assertEquals("CheckUpdateService", new JSONObject(inner(sent, bank.signatureHash)).getString("action"));
        assertEquals("00", reply.getString("status"));
        assertEquals(bank.data.getAsJsonObject("support").get("pri").getAsString(),
                reply.getJSONObject("responseParameter").getString("pri"));

        SessionManager.getInstance().putString("FKDC", "9000000001");
        sent = checkUpdate();
        assertEquals("9000000001", sent.getString("mobileNo"));
        assertEquals("9000000001", new JSONObject(inner(sent, "9000000001")).getString("mobileNo"));
        assertEquals("00", reply.getString("status"));

        Bank.Session session = bank.openSession("9000000001", deviceId, "100200301");
        Constants.setSessionId(session.id);
        ApiClient.sessionId = session.id;
        sent = checkUpdate();
        assertEquals(session.id, new JSONObject(inner(sent, session.id)).getString("sessionId"));
        assertEquals("00", reply.getString("status"));
    }

    @Test
    public void endedSessionShowsTimeoutAndFailsTheRequest() throws Exception {
        SessionManager.getInstance().putString("FKDC", "9000000001");
        Bank.Session session = MiddlewareServer.bank().openSession("9000000001", deviceId, "100200301");
        Constants.setSessionId(session.id);
        ApiClient.sessionId = session.id;
        MiddlewareServer.bank().endSession(session.id);

        checkUpdate();
        assertNull(reply);
        assertTrue(error instanceof ParseError);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.title_session_timeout),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }
}
