/*
 * Builds JSON request envelopes for the service calls. The constructor serialises a BaseRequest
 * for the given sub-action and action with Gson and keeps the result in response. Each build
 * method then creates a new request object with the fixed language and entityId plus its own
 * fields. It stores that object under the envelope's inputParam, sets the envelope's entityId and
 * returns the same envelope. Where the caller doesn't pass them, mobile number and customer id
 * come from the SessionManager singleton under the keys FKDC and THMD.
 */
package app.trackrequest.service;

import android.content.Context;

import com.google.gson.Gson;
import com.misanor.kdcc.common.services.BaseRequest;

import app.util.SessionManager;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequestBuilder {
    public JSONObject response;
    /**
     * This field is static and is overwritten by every construction, so all instances share the
     * context of the latest builder; buildServiceRequest reads it for the device id.
     */
    public static Context appContext;

    public ServiceRequestBuilder(Context context, BaseRequest.SubAction subActionParam, BaseRequest.Action actionParam) {

        appContext = context;
        Gson serializer = new Gson();

        try {
            String input = serializer.toJson(new BaseRequest(subActionParam, actionParam));
            // The Gson output is re-parsed so that later methods can add keys to it as a
            // JSONObject.
            response = new JSONObject(input);
        } catch (JSONException e) {
        }
    }

    /**
     * Holds the inner payload of the most recent build; callers may also fill it themselves, as
     * TrackRequestFragment does.
     */
    public JSONObject request;

    /**
     * Adds the device id and the given serviceId to the session-based fields; a JSONException is
     * logged rather than thrown.
     */
    public JSONObject buildServiceRequest(String serviceId) {
        request = new JSONObject();
        try {
            request.put("entityId", "KOL");
            request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            request.put("language", "en_US");
            request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            request.put("deviceId", FragmentNavigator.getDeviceId(appContext));
            request.put("serviceId", serviceId);

            response.put("inputParam", request);
            response.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        // The envelope is the same object across calls. After buildCategoryRequest and then
        // buildAccountRequest on one builder, both returned references point to an envelope whose
        // inputParam is the account payload.
        return response;
    }

    /**
     * Uses the caller's mobile number and reads nothing from the session.
     */
    public JSONObject buildCategoryRequest(String mobileNo, String category) {
        request = new JSONObject();
        try {
            request.put("entityId", "KOL");
            request.put("mobileNo", mobileNo);
            request.put("category", category);
            request.put("language", "en_US");
            response.put("inputParam", request);
            response.put("entityId", "KOL");
        } catch (JSONException e) {
        }
        return response;
    }

    public JSONObject buildCardBlockRequest(String accNum, String debitCardNo, String expiryDate, String reason, String remarks, String increPIN, String blockUnblockString) {
        request = new JSONObject();
        try {
            request.put("language", "en_US");
            request.put("entityId", "KOL");
            request.put("debitCardNo", debitCardNo);
            request.put("accNum", accNum);
            request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            request.put("expiryDate", expiryDate);
            request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            request.put("blockUnblockString", blockUnblockString);
            // The PIN is passed through encodeCredential before sending, never placed in the payload as given.
            request.put("credData", FragmentNavigator.encodeCredential(increPIN));
            request.put("reason", reason);
            request.put("remarks", remarks);
            request.put("customerId", SessionManager.getInstance().getValue("THMD"));

            response.put("entityId", "KOL");
            response.put("inputParam", request);
        } catch (JSONException e) {
        }
        return response;
    }

    /**
     * Encodes the credential the same way as the card-block PIN; unlike that request, it sends no
     * customerId or account number.
     */
    public JSONObject buildCardCredentialRequest(String debitCardNo, String credential, String serviceId) {
        request = new JSONObject();
        try {
            request.put("language", "en_US");
            request.put("entityId", "KOL");
            request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            request.put("debitCardNo", debitCardNo);
            request.put("credData", FragmentNavigator.encodeCredential(credential));
            request.put("serviceId", serviceId);
            response.put("entityId", "KOL");
            response.put("inputParam", request);
        } catch (JSONException e) {
        }
        return response;
    }

    /**
     * Takes the mobile number from the caller but the customer id from the session.
     */
    public JSONObject buildAccountRequest(String mobileNo, String account) {
        request = new JSONObject();
        try {
            request.put("language", "en_US");
            request.put("entityId", "KOL");
            request.put("mobileNo", mobileNo);
            request.put("accNum", account);
            request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            response.put("entityId", "KOL");
            response.put("inputParam", request);
        } catch (JSONException e) {
        }
        return response;
    }
}
