/*
 * Handles the confirm tap in a RechargeFragment's PIN dialog: it closes the dialog, checks the
 * entered PIN and then gathers the biller, validation, payer account, amount and fee values the
 * fragment already holds. It assembles them into a MakePayment request body through a new
 * BbpsRequestBuilder, nesting payerDetails and device inside inputParam, which in turn goes into
 * requestBody next to the entity id. The fragment's sendRequest then sends that body. The payer
 * fields are the ones AccountSelectedListener fills, so an account must be selected before this
 * runs.
 */
package app.bbps.ui;

import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import com.misanor.kdcc.utils.TelephonyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;
import app.bbps.request.BbpsRequestBuilder;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.ErrorLogger;

public class MakePaymentListener implements View.OnClickListener {

      public final RechargeFragment fragment;

      public MakePaymentListener(RechargeFragment fragment){
          this.fragment = fragment;
      }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the PIN is checked, so a rejected PIN leaves only the
        // toast on screen.
        fragment.pinDialog.dismiss();
        fragment.pinValue = fragment.pinEntry.getText().toString();
        if (TextUtils.isEmpty(fragment.pinValue)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_tpin));
        } else if (fragment.pinValue.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_invalid_4digit_tpin));
        } else {
            FragmentActivity activity = fragment.getActivity();
            BbpsRequestBuilder builder = new BbpsRequestBuilder(fragment.getActivity(), BBPSBaseRequest.SubAction.MakePayment, BBPSBaseRequest.Action.MakePayment);
            String billerId = fragment.validatedBillerId;
            JSONArray authenticators = fragment.authenticators;
            String pin = fragment.pinValue;
            String accountType = fragment.paymentChannel;
            String accountNumber = fragment.fromAccount;
            // pinHint, pinLabel and pinError hold the account's IFSC, MMID and customer name, as
            // copied in AccountSelectedListener.
            String ifsc = fragment.pinHint;
            String mmid = fragment.pinLabel;
            String payerName = fragment.pinError;
            String amount = ErrorLogger.getText(fragment.totalAmountInput);
            String validationId = fragment.validationId;
            fragment.mobileInput.getText().toString().trim();
            String bouConvFee = fragment.bouFeeInput.getText().toString();
            String convFee = fragment.convFeeInput.getText().toString();
            String billerType = fragment.billerType;
            // The context comes from a static field of BbpsRequestBuilder, not from the fragment.
            TelephonyManager telephonyManager = (TelephonyManager) BbpsRequestBuilder.context.getSystemService("phone");
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(BbpsRequestBuilder.context);
            // The builder is new on each tap, and its inputParam, device and payerDetails are set
            // to fresh objects before any key is put.
            builder.inputParam = new JSONObject();
            try {
                new JSONArray();
                builder.device = new JSONObject();
                builder.payerDetails = new JSONObject();
                builder.inputParam.put("entityId", "KOL");
                builder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
                builder.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                builder.inputParam.put("validationId", validationId);
                builder.inputParam.put("billerId", billerId);
                builder.inputParam.put("billId", "");
                builder.inputParam.put("txnAmount", amount);
                builder.inputParam.put("couConvFee", convFee);
                builder.inputParam.put("paymentType", "instapay");
                builder.inputParam.put("paymentRemakrs", "");
                builder.inputParam.put("bouConvFee", bouConvFee);
                // The PIN goes into credData only after passing through FragmentNavigator.encodeCredential.
                builder.inputParam.put("credData", app.util.FragmentNavigator.encodeCredential(pin));
                builder.inputParam.put("authenticator", authenticators);
                builder.payerDetails.put("payerAccount", accountNumber);
                builder.payerDetails.put("payerMobile", "");
                builder.payerDetails.put("payerIfsc", ifsc);
                builder.payerDetails.put("payerAccountType", accountType);
                builder.payerDetails.put("payerMmid", mmid);
                builder.payerDetails.put("payerName", payerName);
                builder.device.put("ipv4", app.util.FragmentNavigator.getIpAddress(BbpsRequestBuilder.context, true));
                // Concatenating with an empty string turns a null IMEI into the text null instead
                // of a JSON null.
                builder.device.put("imei1", "" + telephonyInfo.imeiSim1);
                builder.device.put("imei2", "" + telephonyInfo.imeiSim2);
                builder.device.put("initChannel", "MobileBanking");
                builder.device.put("deviceOs", app.util.FragmentNavigator.getDeviceOs());
                builder.device.put("app", "KOL");
                // JSONObject.put stores the object reference, so payerDetails and device are
                // nested here only after they have been filled.
                builder.inputParam.put("payerDetails", builder.payerDetails);
                builder.inputParam.put("device", builder.device);
                builder.inputParam.put("isBbps", billerType);
                builder.requestBody.put("inputParam", builder.inputParam);
                builder.requestBody.put("entityId", "KOL");
            } catch (JSONException e) {
                // A JSONException stops the filling at the failing key and is only logged;
                // sendRequest below still runs with whatever was put before it.
                ErrorLogger.logError(e, ErrorLogger.newMessage(""), "AppLog");
            }
            // The last argument names the operation and matches the MakePayment action the builder
            // was created with.
            fragment.sendRequest(activity, builder.requestBody, fragment.getString(R.string.please_wait), "MakePayment");
        }
    }
}
