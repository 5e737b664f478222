package app.service;

import android.content.Context;

import com.google.gson.Gson;
import com.misanor.kdcc.common.services.BaseRequest;

import app.network.DeviceInfoBuilder;
import app.util.AppUtils;
import app.util.SessionManager;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructs JSON payload bodies based on arguments and service functionality.
 *
 * @see BaseRequest
 */
public class ServiceRequestBuilder {

    /**
     * inputParam is replaced by each build method. requestBody is shared, so calling two build
     * methods on one builder returns the same object, carrying the last inputParam.
     */
    public JSONObject inputParam;
    public JSONObject requestBody;
    public static Context appContext;

    /**
     * Constructor Creates an instance of RequestBuilder
     */
    public ServiceRequestBuilder(Context context, BaseRequest.SubAction subAction, BaseRequest.Action action) {
        // The context is stored in a static field. The most recently built request decides which
        // context the device info and device id are read from.
        ServiceRequestBuilder.appContext = context;
        Gson serializer = new Gson();
        try {
            BaseRequest baseRequest = new BaseRequest(subAction, action);
            String requestBodyString = serializer.toJson(baseRequest);
            // If serialization fails, requestBody stays null and every later build method throws
            // NullPointerException on requestBody.put.
            requestBody = new JSONObject(requestBodyString);
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }

    }

    /**
     * Form FD Open / Creation action body
     *
     * @param schemeNumber: deposit scheme selected
     * @param schemeType:   deposit scheme type selected
     * @param year:         tenure years
     * @param month:        tenure months
     * @param day:          tenure days
     * @param amount:       amount to be deposited
     * @param debitAccountNumber:       debit account number
     * @param creditAccountNumber:      credit account number
     * @param nomineeName:          nominee name
     * @param nomineeRelationship:  nominee relationship
     */
    public JSONObject buildFdCreateRequest(String schemeNumber, String schemeType, String year, String month, String day, String amount, String debitAccountNumber, String creditAccountNumber, String nomineeName, String nomineeRelationship) {
        // Tenure is sent as three separate strings, for example year "1", month "6", day "0" for
        // eighteen months.
        inputParam = new JSONObject();
        try {
            inputParam.put("language", "en_US");
            inputParam.put("schemeCode", schemeNumber);
            inputParam.put("schemeType", schemeType);
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("year", year);
            inputParam.put("month", month);
            inputParam.put("day", day);
            inputParam.put("depositAmount", amount);
            inputParam.put("fromAccount", debitAccountNumber);
            inputParam.put("toAccount", creditAccountNumber);
            inputParam.put("nomineeName", nomineeName);
            inputParam.put("nomineeRelationship", nomineeRelationship);
            inputParam.put("txnId", AppUtils.generateUniqueId());
            inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(appContext));
            // entityId is written at the top level, not inside inputParam. Here a JSONException is
            // swallowed without logging, and the partly filled body is still returned.
            requestBody.put("entityId", "KOL");
            requestBody.put("inputParam", inputParam);

        } catch (JSONException ignored) {
        }
        return requestBody;
    }

    /**
     * Form FD / RD Scheme fetch action body
     *
     * @param deposit: scheme type selected (FD / RD)
     */
    public JSONObject buildSchemeRequest(String deposit) {
        inputParam = new JSONObject();
        try {
            inputParam.put("language", "en_US");
            inputParam.put("schemeType", deposit);
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            requestBody.put("entityId", "KOL");
            requestBody.put("inputParam", inputParam);
        } catch (JSONException ignored) {
        }
        return requestBody;
    }

    /**
     * Form RD request body
     *
     * @param schemeCode:    deposit scheme selected
     * @param accountNumber: account number
     * @param amount:        amount
     * @param month:         tenure months
     * @param day:           tenure days
     */
    public JSONObject buildRdRequest(String schemeCode, String accountNumber, String amount, String month, String day) {

        inputParam = new JSONObject();
        try {
            inputParam.put("language", "en_US");
            inputParam.put("schemeCode", schemeCode);
            inputParam.put("accNum", accountNumber);
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("amount", amount);
            inputParam.put("month", month);
            inputParam.put("day", day);
            requestBody.put("entityId", "KOL");
            requestBody.put("inputParam", inputParam);

        } catch (JSONException ignored) {
        }
        return requestBody;
    }

    /**
     * Resend OTP request action body as required in parameters
     * for the service call
     */
    public JSONObject buildCustomerRequest() {
        // The OTP and credential requests set entityId both inside inputParam and at the top
        // level. serviceId is always "CreateFD", even when called from the recurring deposit flow.
        inputParam = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("language", "en_US");
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("deviceId", FragmentNavigator.getDeviceId(appContext));
            inputParam.put("serviceId", "CreateFD");

            requestBody.put("inputParam", inputParam);
            requestBody.put("entityId", "KOL");

        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        return requestBody;
    }

    /**
     * Request build action for OTP action body as required
     * in parameters for the service call
     */
    public JSONObject buildOtpRequest(String otp) {
        inputParam = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("language", "en_US");
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("deviceId", FragmentNavigator.getDeviceId(appContext));
            inputParam.put("otp", otp);
            inputParam.put("serviceId", "CreateFD");
            requestBody.put("inputParam", inputParam);
            requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        return requestBody;
    }

    /**
     * Request build action for Password / Credential action body as required
     * in parameters
     */
    public JSONObject buildCredRequest(String password) {
        inputParam = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("language", "en_US");
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("deviceId", FragmentNavigator.getDeviceId(appContext));
            // The password goes through the helper before it is placed in the body, so credData
            // never holds the raw argument.
            inputParam.put("credData", FragmentNavigator.encodeCredential(password));
            inputParam.put("serviceId", "CreateFD");
            requestBody.put("inputParam", inputParam);
            requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        return requestBody;
    }
}
