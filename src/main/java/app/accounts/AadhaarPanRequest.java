package app.accounts;

import android.content.Context;

import com.google.gson.Gson;
import com.misanor.kdcc.common.services.BaseRequest;

import app.util.SessionManager;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request builder of UpdatePANAADHARNUMBER: links or updates the customer's PAN or Aadhaar number,
 * authorised by the customer's PIN.
 */
public class AadhaarPanRequest {
    public JSONObject inputParam;
    public JSONObject envelope;

    /**
     * envelope starts as the serialized BaseRequest of the given action pair; if that fails it
     * stays null and buildRequest throws on its first put.
     */
    public AadhaarPanRequest(Context context, BaseRequest.SubAction subAction, BaseRequest.Action action) {
        try {
            envelope = new JSONObject(new Gson().toJson(new BaseRequest(subAction, action)));
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
    }

    /**
     * The request type is one of PAN_LINK, PAN_UPDATE, AADHAR_LINK and AADHAR_UPDATE. The number
     * goes under PANNO for the PAN types and AADHARNO for the Aadhaar types, the names under
     * which AccountDetailsService returns them; the PIN goes as credData through encodeCredential.
     */
    public JSONObject buildRequest(String requestType, String number, String pin) {
        // Each call starts a fresh inputParam and puts it into the same envelope, so a second call
        // replaces the first call's fields.
        inputParam = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            // A null session value here or for customerId leaves that key out, since org.json
            // drops a key put with null.
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("language", "en_US");
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("requestType", requestType);
            // Any type not starting with "PAN" is sent under AADHARNO. A null requestType throws a
            // NullPointerException, which the JSONException catch does not handle.
            inputParam.put(requestType.startsWith("PAN") ? "PANNO" : "AADHARNO", number);
            inputParam.put("credData", FragmentNavigator.encodeCredential(pin));
            envelope.put("inputParam", inputParam);
            envelope.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        return envelope;
    }
}
