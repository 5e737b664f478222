/*
 * When the own-bank account number field loses focus holding non-blank text, this builds an
 * account-holder-name lookup request from that number and two session values. It then hands the
 * request envelope to the fragment's sendRequest with a please-wait message. The
 * "accountHolderName" tag passed with it identifies this call to the fragment.
 */
package app.favourite.payee;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;

import app.util.ErrorLogger;
import app.transfer.request.BeneficiaryRequest;
import app.util.SessionManager;

import app.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHolderNameFocusListener implements View.OnFocusChangeListener {
    public final AddPayeeFragment fragment;
    public AccountHolderNameFocusListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The blank test trims, but the number sent is read again without trimming, so " 123 "
        // passes the check and goes out with its spaces.
        if (!hasFocus && !this.fragment.ownBankAccountNumberInput.getText().toString().trim().isEmpty()) {
            String accountNumber = this.fragment.ownBankAccountNumberInput.getText().toString();

            BeneficiaryRequest beneficiaryRequest = new BeneficiaryRequest(this.fragment.getActivity(), BaseRequest.SubAction.AccountHolderNameAccNumber,
                    BaseRequest.Action.AccountHolderNameAccNumber);

            // A fresh inputParam is made on each focus loss, so no key from an earlier lookup
            // carries over.
            beneficiaryRequest.inputParam = new JSONObject();
            try {
                beneficiaryRequest.inputParam.put("entityId", "KOL");
                beneficiaryRequest.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                beneficiaryRequest.inputParam.put("language", "en_US");
                beneficiaryRequest.inputParam.put("accNum", accountNumber);
                beneficiaryRequest.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
                beneficiaryRequest.inputParam.put("deviceId", FragmentNavigator.getDeviceId(BeneficiaryRequest.appContext));
                // The parameters are nested under "inputParam" in the envelope, and the envelope
                // is what gets sent.
                beneficiaryRequest.envelope.put("inputParam", beneficiaryRequest.inputParam);
                beneficiaryRequest.envelope.put("entityId", "KOL");

            } catch (JSONException e) {
                // If a put fails, the error is logged and the request is still sent with only the
                // keys added before the failure.
                ErrorLogger.logError(e, ErrorLogger.newMessage(""), "Greenvale");
            }

            fragment.sendRequest(fragment.getActivity(), beneficiaryRequest.envelope, "", this.fragment.getString(R.string.please_wait),
                        "accountHolderName");
        }
    }
}
