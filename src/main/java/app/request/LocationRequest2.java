/*
 * Builds JSON request bodies for location lookups. The constructor serializes a BaseRequest with
 * Gson into a single response object. Each build method replaces inputParam with a fresh object
 * holding the fixed entity and language fields plus its own fields, stores it under "inputParam",
 * and returns that same response. Calls therefore share and change one object: a later build
 * overwrites the earlier inputParam, and any reference returned earlier sees the change.
 */
package app.request;

import android.content.Context;

import com.google.gson.Gson;
import com.misanor.kdcc.common.services.BaseRequest;

import app.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRequest2 {
    /**
     * Set once by the constructor; every build method writes into this same instance and returns
     * it.
     */
    public JSONObject response = null;
    public JSONObject inputParam = null;

    public LocationRequest2(Context context, BaseRequest.SubAction subAction, BaseRequest.Action action) {
        Gson serializer = new Gson();
        try {
            response = new JSONObject(serializer.toJson(new BaseRequest(subAction, action)));
        } catch (JSONException je) {
            ErrorLogger.logError(je, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    /**
     * Example: ("S", "C", "123") yields an inputParam with entityId, language, state "S", city "C"
     * and pinCode "123", and sets the top-level entityId as well.
     */
    public JSONObject buildLocationRequest(String state, String city, String pinCode) {
        inputParam = new JSONObject();

        try {
            inputParam.put("entityId", "KOL");
            inputParam.put("language", "en_US");
            inputParam.put("state", state);
            inputParam.put("city", city);
            inputParam.put("pinCode", pinCode);

            response.put("entityId", "KOL");
            response.put("inputParam", inputParam);
        } catch (JSONException je) {
            ErrorLogger.logError(je, ErrorLogger.newMessage(""), "KDCC");
        }
        return response;
    }

    /**
     * Because inputParam is rebuilt from scratch, no city or pinCode from an earlier call remains
     * in it.
     */
    public JSONObject buildStateRequest(String state) {
        inputParam = new JSONObject();

        try {
            inputParam.put("entityId", "KOL");
            inputParam.put("language", "en_US");
            inputParam.put("state", state);
            response.put("inputParam", inputParam);
            response.put("entityId", "KOL");
        } catch (JSONException je) {
            ErrorLogger.logError(je, ErrorLogger.newMessage(""), "KDCC");
        }
        return response;
    }

    /**
     * Puts only the fixed entity and language fields inside inputParam.
     */
    public JSONObject buildDefaultRequest() {
        inputParam = new JSONObject();

        try {
            inputParam.put("entityId", "KOL");
            inputParam.put("language", "en_US");
            response.put("inputParam", inputParam);
            response.put("entityId", "KOL");
        } catch (JSONException je) {
            ErrorLogger.logError(je, ErrorLogger.newMessage(""), "KDCC");
        }
        return response;
    }

    /**
     * Works like buildLocationRequest but sends an area in place of pinCode.
     */
    public JSONObject buildAreaRequest(String state, String city, String area) {
        inputParam = new JSONObject();

        try {
            inputParam.put("entityId", "KOL");
            inputParam.put("language", "en_US");
            inputParam.put("state", state);
            inputParam.put("city", city);
            inputParam.put("area", area);
            response.put("inputParam", inputParam);
            response.put("entityId", "KOL");
        } catch (JSONException je) {
            ErrorLogger.logError(je, ErrorLogger.newMessage(""), "KDCC");
        }
        return response;
    }
}
