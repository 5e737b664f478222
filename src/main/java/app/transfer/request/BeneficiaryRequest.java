/*
 * Builds JSON bodies for beneficiary requests: adding, updating and verifying a payee, plus OTP,
 * resend and confirm steps. The constructor uses Gson to turn a BaseRequest into a JSONObject
 * envelope. Each builder makes a new inputParam, fills it, stores it under the envelope's
 * inputParam key and returns that same envelope. Because the envelope is changed in place, keys an
 * earlier builder set on the same instance, such as language or device, stay in later results. The
 * two static helpers build payee and payer objects on their own.
 */
package app.transfer.request;

import android.content.Context;

import com.google.gson.Gson;
import com.misanor.kdcc.common.services.BaseRequest;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;
import app.network.DeviceInfoBuilder;
import app.util.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BeneficiaryRequest {

    /**
     * This field is static, so each new BeneficiaryRequest replaces it for every instance.
     * Builders pass it to DeviceInfoBuilder and getDeviceId.
     */
    public static Context appContext;
    /**
     * inputParam is replaced at the start of each builder. envelope is made once by the
     * constructor and reused by all of them.
     */
    public JSONObject inputParam,envelope;

    public BeneficiaryRequest(Context context, BaseRequest.SubAction subAction, BaseRequest.Action action) {
        appContext = context;
        Gson serializer = new Gson();
        try {
            // BaseRequest is serialized to a JSON string and parsed back so that builders can add
            // keys. A JSONException is logged and the constructor returns normally.
            envelope = new JSONObject(serializer.toJson(new BaseRequest(subAction, action)));
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
    }


    /**
     * Builds a standalone payee object. payeeCode, payeeAddr and payeeAadhaarNum are always empty
     * strings, and transactionType is sent as payeeType. A null argument leaves its key out,
     * because JSONObject.put with a null value removes the key.
     */
    public static JSONObject createPayeeJson(final String payeeAccount, final String payeeMobile, final String payeeIfsc,
                                             final String mmid,final String payeeName,final String payeeAccType,final String transactionType) {
        JSONObject payee = new JSONObject();

        try {
            payee.put("payeeCode", "");
            payee.put("payeeAccount", payeeAccount);
            payee.put("payeeMmid", mmid);
            payee.put("payeeName", payeeName);
            payee.put("payeeAccountType", payeeAccType);
            payee.put("payeeType", transactionType);
            payee.put("payeeIfsc", payeeIfsc);
            payee.put("payeeMobile", payeeMobile);
            payee.put("payeeAddr", "");
            payee.put("payeeAadhaarNum", "");

        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        return payee;
    }

    /**
     * Copies the five payer values under payer-prefixed keys. On a JSONException the error is
     * logged and the object built so far is returned.
     */
    public static JSONObject createPayerJson(final String payerAccount, final String payerMobileNumber, final String payerIfsc, final String payerMmid, final String payerName) {
        JSONObject payer = new JSONObject();
        try {

            payer.put("payerAccount", payerAccount);
            payer.put("payerMobile", payerMobileNumber);
            payer.put("payerIfsc", payerIfsc);
            payer.put("payerMmid", payerMmid);
            payer.put("payerName", payerName);
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        return payer;
    }


    /**
     * The raw mpin is passed through encodeCredential into credData, and the plain mpin field is fixed to "na".
     */
    public JSONObject buildAddBeneficiary(final String benCustName, final String mobileNo, String accNum, final String ifsc,
                                          final String isFavourite, final String nickName, final String mpin, final String transactionType,
                                          final String accType, final String mmid, final String benMobileNo) {
        inputParam = new JSONObject();
        JSONObject benefecDetail = new JSONObject();
        try {
            // entityId is set both on the envelope and inside inputParam.
            envelope.put("entityId", "KOL");
            envelope.put("language", "en_US");

            inputParam.put("entityId", "KOL");
            inputParam.put("mobileNo", mobileNo);
            // transactionType is sent at the inputParam level and also decides which beneficiary
            // fields are added below.
            inputParam.put("transactionType", transactionType);
            inputParam.put("credData", FragmentNavigator.encodeCredential(mpin));
            inputParam.put("mpin", "na");


            benefecDetail.put("benCustName", benCustName);
            // The type is compared ignoring case, so "mobile" also takes this branch and sends
            // mmid and the beneficiary mobile. Any other type sends ifsc, account number and
            // account type instead.
            if (transactionType.equalsIgnoreCase("MOBILE")) {
                benefecDetail.put("mmid", mmid);
                benefecDetail.put("benMobileNo", benMobileNo);
            } else {
                benefecDetail.put("ifsc", ifsc);
                benefecDetail.put("accNum", accNum);
                benefecDetail.put("accType", accType);

            }


            benefecDetail.put("isFavourite", isFavourite);
            benefecDetail.put("nickName", nickName);

            inputParam.put("benefecDetail", benefecDetail);
            inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(appContext));
            // Attaching inputParam replaces whatever an earlier builder on this instance left
            // under that key.
            envelope.put("inputParam", inputParam);


        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        // On a JSONException the error is logged and the partly filled envelope is still returned.
        return envelope;
    }

    /**
     * The update carries no credential and no account details. benefecDetail holds only the
     * favourite flag, nickname and scheme code, and customerId is read from the session under THMD
     * when the request is built.
     */
    public JSONObject buildBeneficiaryUpdate(final String mobileNo, final String nickName, final String schemeCode, String transactionType, final String isFavourite) {
        inputParam = new JSONObject();
        JSONObject benefecDetail = new JSONObject();
        try {
            envelope.put("entityId", "KOL");
            envelope.put("language", "en_US");

            inputParam.put("entityId", "KOL");
            inputParam.put("mobileNo", mobileNo);
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("transactionType", transactionType);

            benefecDetail.put("isFavourite", isFavourite);
            benefecDetail.put("nickName", nickName);
            benefecDetail.put("schemeCode", schemeCode);

            inputParam.put("benefecDetail", benefecDetail);
            inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(appContext));
            envelope.put("inputParam", inputParam);


        } catch (JSONException e) {

            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        return envelope;
    }

    /**
     * Verification has no MOBILE branch. accNum and mmid both go at the inputParam level whatever
     * the type, while the nickname and beneficiary mobile go in benefecDetail. language is set
     * inside inputParam rather than on the envelope, and no device info is added.
     */
    public JSONObject buildVerifyBeneficiary(final String mobileNo, final String payeeNickName, final String accNum, final String transactionType, final String mpin, final String mmid, final String benMobileNo) {
        inputParam = new JSONObject();
        try {
            JSONObject benefecDetail = new JSONObject();
            benefecDetail.put("nickName", payeeNickName);

            benefecDetail.put("benMobileNo", benMobileNo);
            inputParam.put("benefecDetail", benefecDetail);
            inputParam.put("mobileNo", mobileNo);
            inputParam.put("language", "en_US");
            inputParam.put("accNum", accNum);
            inputParam.put("transactionType", transactionType);
            inputParam.put("language", "en_US");
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("mmid", mmid);
            // The mpin is sent only through encodeCredential here; there is no plain mpin field.
            inputParam.put("credData", FragmentNavigator.encodeCredential(mpin));
            envelope.put("inputParam", inputParam);
            envelope.put("entityId", "KOL");

        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        return envelope;
    }

    /**
     * The device entry is written twice: envelope.device through getDeviceId and inputParam.device from
     * DeviceInfoBuilder. This builder carries no credential, and account type is not sent.
     */
    public JSONObject buildAddBeneficiaryRequest(final String benCustName, final String mobileNo, String accNum, final String ifsc,
                                                 final String isFavourite, final String nickName, final String transactionType,
                                                 final String mmid, final String benMobileNo) {
        inputParam = new JSONObject();
        JSONObject benefecDetail = new JSONObject();
        try {
            envelope.put("entityId", "KOL");
            envelope.put("language", "en_US");
            envelope.put("device", FragmentNavigator.getDeviceId(appContext));

            inputParam.put("entityId", "KOL");
            inputParam.put("mobileNo", mobileNo);
            inputParam.put("transactionType", transactionType);
            // buildOtpRequest, buildResend and buildAddBeneficiaryConfirm send the same serviceId.
            inputParam.put("serviceId", "AddBeneficiary");

            benefecDetail.put("benCustName", benCustName);
            // As in buildAddBeneficiary, MOBILE matches in any case. Non-mobile types send ifsc
            // and accNum but no accType.
            if (transactionType.equalsIgnoreCase("MOBILE")) {
                benefecDetail.put("mmid", mmid);
                benefecDetail.put("benMobileNo", benMobileNo);
            } else {
                benefecDetail.put("ifsc", ifsc);
                benefecDetail.put("accNum", accNum);
            }


            benefecDetail.put("isFavourite", isFavourite);
            benefecDetail.put("nickName", nickName);

            inputParam.put("benefecDetail", benefecDetail);
            inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(appContext));
            envelope.put("inputParam", inputParam);

        } catch (JSONException e) {
        }
        return envelope;
    }

    /**
     * Mobile number and customer id come from the session under FKDC and THMD. The OTP is sent as
     * given, not through encodeCredential.
     */
    public JSONObject buildOtpRequest(final String otp) {
        inputParam = new JSONObject();
        try {

            inputParam.put("entityId", "KOL");
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("language", "en_US");

            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            // Sent as a flat deviceId value, not as a device object from DeviceInfoBuilder.
            inputParam.put("deviceId", FragmentNavigator.getDeviceId(appContext));
            inputParam.put("otp", otp);
            inputParam.put("serviceId", "AddBeneficiary");
            // Only entityId is set on the envelope here; language goes inside inputParam.
            envelope.put("inputParam", inputParam);
            envelope.put("entityId", "KOL");

        } catch (JSONException e) {

            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        return envelope;
    }

    /**
     * Resend-OTP body for adding a payee: buildOtpRequest's fields without the OTP (JSONObject
     * drops a key put with a null value).
     */
    public JSONObject buildResend() {
        return buildOtpRequest(null);
    }

    /**
     * Unlike buildOtpRequest, the OTP goes through encodeCredential into credData. The device id comes from getDeviceId,
     * not DeviceInfoBuilder.
     */
    public JSONObject buildAddBeneficiaryConfirm(final String otp, final String benCustName, final String transactionType,
                                                 final String mmid, final String benMobileNo, String accNum, final String ifsc,
                                                 final String isFavourite, final String nickName) {
        // No device object and no accType are sent. benefecDetail is rebuilt from the arguments
        // using the same case-insensitive MOBILE rule as the add builders.
        inputParam = new JSONObject();
        JSONObject benefecDetail = new JSONObject();
        try {

            inputParam.put("entityId", "KOL");
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("language", "en_US");

            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            inputParam.put("deviceId", FragmentNavigator.getDeviceId(appContext));
            inputParam.put("credData", FragmentNavigator.encodeCredential(otp));
            inputParam.put("serviceId", "AddBeneficiary");

            benefecDetail.put("benCustName", benCustName);
            if (transactionType.equalsIgnoreCase("MOBILE")) {
                benefecDetail.put("mmid", mmid);
                benefecDetail.put("benMobileNo", benMobileNo);
            } else {
                benefecDetail.put("ifsc", ifsc);
                benefecDetail.put("accNum", accNum);

            }


            benefecDetail.put("isFavourite", isFavourite);
            benefecDetail.put("nickName", nickName);

            inputParam.put("benefecDetail", benefecDetail);


            envelope.put("inputParam", inputParam);
            envelope.put("entityId", "KOL");


        } catch (JSONException e) {

            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        // Returns the shared envelope, so a caller holding an earlier result from this instance
        // also sees it changed.
        return envelope;
    }


}
