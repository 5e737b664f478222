/*
 * Builds JSON request bodies for account calls. The constructor turns a BaseRequest for the given
 * action and sub-action into the env object; each builder then fills a fresh params object,
 * attaches it to env as inputParam and returns env itself. Because env is shared, calling both
 * builders on one instance leaves keys from both calls in the same object, with inputParam holding
 * the latest params.
 */
package app.network.request;

import android.content.Context;

import com.google.gson.Gson;
import com.misanor.kdcc.common.services.BaseRequest;

import app.util.SessionManager;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequest {
    public JSONObject params;
    public JSONObject env;

    public AccountRequest(Context c, BaseRequest.SubAction subAction,
                          BaseRequest.Action action) {
        Gson serializer = new Gson();
        try {
            // Gson writes the BaseRequest as a string, which JSONObject parses back, so env holds
            // whatever fields BaseRequest serializes.
            env = new JSONObject(serializer.toJson(new BaseRequest(subAction, action)));
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "MobileBank");
        }
    }

    public JSONObject buildAccountRequest(String mobileNo, String accNo) {
        params = new JSONObject();
        try {
            params.put("mobileNo", mobileNo);
            params.put("accNum", accNo);
            params.put("language", "en_US");
            // customerId is read from the session value stored under this key.
            params.put("customerId", SessionManager.getInstance().getValue("THMD"));
            // Here entityId goes on env itself, whereas the disable request puts it inside
            // inputParam.
            env.put("entityId", "KOL");
            env.put("inputParam", params);
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "MobileBank");
        }
        return env;
    }

    public JSONObject buildDisableServiceRequest(String mobileNo,
                                                 String credData) {
        params = new JSONObject();
        try {
            params.put("entityId", "KOL");
            params.put("language", "en_US");
            params.put("mobileNo", mobileNo);
            params.put("disableService", "MBANKING");
            params.put("channelName", "MBANKING");
            // credData is passed through encodeCredential before it goes into the request, so the value sent
            // differs from the raw argument.
            params.put("credData", FragmentNavigator.encodeCredential(credData));
            env.put("inputParam", params);
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "MobileBank");
        }
        return env;
    }
}
