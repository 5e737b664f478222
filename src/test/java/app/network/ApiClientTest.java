/*
 * Sends one ApiClient request to the in-process middleware after the bank has ended the client's
 * session. A bank session is opened for a stored mobile number and the device id, and its id is
 * given to both Constants and ApiClient. The bank then ends that session before the request is
 * sent. The test waits for whichever callback fires and expects a ParseError, no reply, and the
 * session timeout dialog.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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

import app.util.FragmentNavigator;

import middleware.Bank;
import middleware.MiddlewareServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.AppDriver;

/** A request through ApiClient in a session the bank has ended: it fails and the session timeout shows. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Filled by the success or error callback; both stay null until the request finishes, which is
     * what the wait polls.
     */
    private JSONObject reply;
    private VolleyError error;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void endedSessionShowsTimeoutAndFailsTheRequest() throws Exception {
        AppDriver phone = AppDriver.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // Stores the same mobile number the session below is opened for.
        SessionManager.getInstance().putString("FKDC", "9000000001");
        Bank.Session session = MiddlewareServer.bank().openSession("9000000001", FragmentNavigator.getDeviceId(activity), "100200301");
        // Both copies of the id are set, so whichever one the request path reads carries this
        // session.
        Constants.setSessionId(session.id);
        ApiClient.sessionId = session.id;
        // Ended only after the ids are set, so the client still sends this id while the bank
        // treats it as ended.
        MiddlewareServer.bank().endSession(session.id);

        JSONObject envelope = new LocationRequest2(activity, SubAction.CheckUpdateService, Action.CheckUpdateService)
                .buildDefaultRequest();
        ApiClient.getInstance(activity).sendRequest("CheckUpdate", Request.Method.POST, envelope,
                response -> reply = response, e -> error = e, activity, null);
        // The request answers asynchronously, so asserting any earlier would find both fields
        // still null.
        phone.waitFor("the answer", () -> reply != null || error != null);
        // The tag was passed as "CheckUpdate" and is checked here in lower case.
        assertTrue(ApiClient.isLastTag("checkupdate"));
        assertNull(reply);
        assertTrue(error instanceof ParseError);
        // The most recent dialog must be the session timeout one, whose title text sits in
        // tvMessage.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.title_session_timeout),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }
}
