/*
 * Builds JSON request bodies for the bill-payment service on top of one base object made by the
 * constructor. The constructor serializes a BBPSBaseRequest for the given action and sub-action
 * into requestBody. Each build method then creates a fresh inputParam, fills it from its arguments
 * and from SessionManager values, and stores it on requestBody with a fixed entityId. Every method
 * writes into the same requestBody and returns it, so a builder holds one request at a time. A
 * later build call replaces the inputParam seen through any reference returned earlier. The two
 * payment methods also attach a device block built from the static context.
 */
package app.bbps.request;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import com.misanor.kdcc.utils.TelephonyInfo;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;
import app.util.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BbpsRequestBuilder {
    /**
     * requestBody is created once in the constructor and returned by every build method.
     * inputParam, device and payerDetails are replaced on each call that uses them, so they
     * reflect only the latest build.
     */
    public JSONObject requestBody, inputParam, device, payerDetails; //baseRequest-level,inputParam-level


    /**
     * Static, so all builders share it and each constructor call overwrites it. The payment
     * methods read it for the system service, TelephonyInfo and the IP address.
     */
    public static Context context;

    public BbpsRequestBuilder(Context context, BBPSBaseRequest.SubAction subAction, BBPSBaseRequest.Action action) {
        this.context = context;
        Gson jserializer = new Gson();
        try {
            // Gson turns the base request into a JSON string, which is parsed back into a
            // JSONObject. This gives a mutable object that the build methods can add keys to.
            this.requestBody = new JSONObject(jserializer.toJson(new BBPSBaseRequest(action, subAction)));
        } catch (JSONException e) {
        }
    }


    /**
     * Puts only the category under inputParam. A repeated call on the same builder replaces the
     * previous inputParam instead of merging into it.
     */
    public JSONObject buildCategoryRequest(String category) {
        inputParam = new JSONObject();

        try {
            inputParam.put("category", category);
            requestBody.put("inputParam", inputParam);
            requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            // On a JSON failure the error is only logged, and the partly filled requestBody is
            // still returned, so callers never see an exception.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "PayApp");
        }

        return requestBody;
    }

    /**
     * Same shape as the category request with location added; both keys go into one new
     * inputParam.
     */
    public JSONObject buildLocationRequest(String location, String category) {
        inputParam = new JSONObject();

        try {

            inputParam.put("category", category);
            inputParam.put("location", location);
            requestBody.put("inputParam", inputParam);
            requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "PayApp");
        }

        return requestBody;
    }

    public JSONObject buildBillerRequest(String billerName) {
        inputParam = new JSONObject();

        try {

            inputParam.put("billerName", billerName);
            // Unlike the category and location requests, customerId here comes from the session
            // value under "THMD", not from an argument.
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            requestBody.put("inputParam", inputParam);
            requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "PayApp");
        }

        return requestBody;
    }

    /**
     * Billing fields and the two caller-supplied arrays go straight into inputParam, and an object
     * describing the handset is nested under "device". entityId is written both inside inputParam
     * and at the top level of requestBody.
     */
    public JSONObject buildPaymentRequest(String billerId, String paymentAmount,
                                          JSONArray authenticatorObject, JSONArray addValidObject) {

        final TelephonyManager mTelephonyManagr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
        inputParam = new JSONObject();
        try {

            JSONArray authenticatorArray = new JSONArray();
            // The new empty array is replaced at once, so the caller's authenticator array itself
            // is stored in the request. Later changes the caller makes to it show up in the
            // request.
            authenticatorArray = authenticatorObject;
            JSONArray additionalValidationDetails = addValidObject;

            device = new JSONObject();

            inputParam.put("entityId", "KOL");
            inputParam.put("billerId", billerId);
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("paymentAmount", paymentAmount);
            // mobileNo is the session value under "FKDC", not an argument.
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("authenticator", authenticatorArray);
            inputParam.put("additionalValidationDetails", additionalValidationDetails);

            device.put("ipv4", FragmentNavigator.getIpAddress(context, true));
            // Concatenating with "" turns each IMEI field into a string, and a null value becomes
            // the text "null".
            device.put("imei1", "" + telephonyInfo.imeiSim1);
            device.put("imei2", "" + telephonyInfo.imeiSim2);
            device.put("initChannel", "MobileBanking");
            device.put("deviceOs", FragmentNavigator.getDeviceOs());
            device.put("app", "KOL");

            inputParam.put("device", device);


            requestBody.put("inputParam", inputParam);
            requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "PayApp");
        }


        return requestBody;
    }

    /**
     * Builds the full bill payment request in three nested parts: inputParam fields from arguments
     * and the session, a payerDetails object, and the same device object as buildPaymentRequest.
     * Several arguments are stored under other key names, such as txnId as billId and payerAmount
     * as txnAmount.
     */
    public JSONObject buildBillPaymentRequest(String billerId,
                                              JSONArray authenticatorObject,
                                              String consumerMobileNo, String payerAccountType,
                                              String payerAccount, String payerIfsc,
                                              String payerMmid, String payerName,
                                              String payerAmount, String paymentRemarks,
                                              String validationId, String txnId, String bouConvFee,
                                              String couConvFee, String paymentType, String isBbps) {

        final TelephonyManager mTelephonyManagr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
        inputParam = new JSONObject();
        try {

            JSONArray authenticatorArray = new JSONArray();
            authenticatorArray = authenticatorObject;
            device = new JSONObject();
            payerDetails = new JSONObject();

            inputParam.put("entityId", "KOL");
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("validationId", validationId);
            inputParam.put("billerId", billerId);
            inputParam.put("billId", txnId);
            inputParam.put("txnAmount", payerAmount);
            inputParam.put("couConvFee", couConvFee);
            inputParam.put("paymentType", paymentType);
            inputParam.put("paymentRemakrs", paymentRemarks);
            inputParam.put("bouConvFee", bouConvFee);
            // The consumer mobile number is sent only through credData, passed through encodeCredential, not as
            // a plain field.
            inputParam.put("credData", FragmentNavigator.encodeCredential(consumerMobileNo));
            inputParam.put("authenticator", authenticatorArray);

            payerDetails.put("payerAccount", payerAccount);
            // payerMobile uses the session value under "FKDC", the same value as mobileNo above,
            // not an argument.
            payerDetails.put("payerMobile", SessionManager.getInstance().getValue("FKDC"));
            payerDetails.put("payerIfsc", payerIfsc);
            payerDetails.put("payerAccountType", payerAccountType);
            payerDetails.put("payerMmid", payerMmid);
            payerDetails.put("payerName", payerName);

            device.put("ipv4", FragmentNavigator.getIpAddress(context, true));
            device.put("imei1", "" + telephonyInfo.imeiSim1);
            device.put("imei2", "" + telephonyInfo.imeiSim2);
            device.put("initChannel", "MobileBanking");
            device.put("deviceOs", FragmentNavigator.getDeviceOs());
            device.put("app", "KOL");

            // payerDetails and device are put into inputParam only after they are filled. If a
            // JSONException stops the method earlier, neither nested object appears.
            inputParam.put("payerDetails", payerDetails);
            inputParam.put("device", device);
            inputParam.put("isBbps", isBbps);
            requestBody.put("inputParam", inputParam);
            requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "PayApp");
        }
        return requestBody;
    }

}
