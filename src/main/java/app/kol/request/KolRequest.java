/*
 * Builds a JSON request object in two steps. The constructor converts a BaseRequest made from the
 * given action and sub-action into a JSONObject through Gson. buildRequest then attaches an
 * inputParam object filled from its arguments and from two session values, and returns that same
 * object.
 */
package app.kol.request;

import android.content.Context;

import com.google.gson.Gson;
import com.misanor.kdcc.common.services.BaseRequest;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import app.util.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class KolRequest {

    public org.json.JSONObject response;
    public JSONObject inputParam;

    public KolRequest(Context context, BaseRequest.SubAction subAction, BaseRequest.Action action) {
        Gson gson = new Gson();
        try {
            // Gson turns the BaseRequest into a JSON string, and org.json parses it back, so
            // response starts with that object's serialized fields. On a parse error the error is
            // logged and response keeps its default null.
            response = new JSONObject(gson.toJson(new BaseRequest(subAction, action)));
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    public org.json.JSONObject buildRequest(String imeIKeyType, String loadCont, String imeiNumber) {
        try {
            // A new inputParam is made on every call, so a second call replaces the earlier one
            // under the "inputParam" key. The value returned is the response field itself.
            inputParam = new JSONObject();
            inputParam.put("entityId", "KOL");
            inputParam.put("language", "en_US");
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("keyType", imeIKeyType);
            inputParam.put("body", loadCont);
            // imeiNumber is passed through encodeCredential before it is stored, so credData never
            // holds the raw value.
            inputParam.put("credData", FragmentNavigator.encodeCredential(imeiNumber));
            response.put("inputParam", inputParam);
            response.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        return response;
    }
}
