/*
 * Watches the other-bank IFSC field. When the text reaches exactly eleven characters it hides the
 * keyboard and sends an IFSC validation request through the fragment, tagged
 * "validateIfscService". Any other length sends nothing.
 */
package app.favourite.payee;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;

import app.util.ErrorLogger;
import app.transfer.request.BeneficiaryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IfscTextWatcher implements TextWatcher {
    public final AddPayeeFragment fragment;
    public IfscTextWatcher(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The code sent is read from otherIfscInput, while the length test below uses the
        // watcher's own text argument s.
        String ifscCode = this.fragment.otherIfscInput.getText().toString();
        // An IFSC code is 11 characters long; validate once it is complete
        if (s.length() == 11) {
            InputMethodManager imm = (InputMethodManager)this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.fragment.otherIfscInput.getWindowToken(), 0);

            BeneficiaryRequest beneficiaryRequest = new BeneficiaryRequest(this.fragment.getActivity(), BaseRequest.SubAction.IFSCValidation,
                    BaseRequest.Action.IFSCValidation);

            // A new inputParam is built for each request, so no earlier code lingers in it.
            beneficiaryRequest.inputParam = new JSONObject();
            try {
                beneficiaryRequest.inputParam.put("entityId", "KOL");
                beneficiaryRequest.inputParam.put("ifsc", ifscCode);
                beneficiaryRequest.envelope.put("inputParam", beneficiaryRequest.inputParam);
                beneficiaryRequest.envelope.put("entityId", "KOL");

            } catch (JSONException e) {
                // On a JSON failure the error is logged and the partly built envelope is still
                // sent.
                ErrorLogger.logError(e, ErrorLogger.newMessage(""), "Greenvale");
            }

            this.fragment.sendRequest(this.fragment.getActivity(), beneficiaryRequest.envelope, "", fragment.getString(R.string.please_wait),
                    "validateIfscService");

        }
    }
    @Override
    public void afterTextChanged(Editable s) {}
}
