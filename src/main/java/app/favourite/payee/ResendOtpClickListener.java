/*
 * Handles the resend-OTP click on the add-payee fragment. Each click resets the session timer.
 * While resendCount is below three, the click clears the OTP field and sends an add-beneficiary
 * payload under the tag "ResendService" through the fragment's sendRequest. The payload's fields
 * come from the fragment's payee data, chosen by its payee-type flags. At three or more, no
 * request is sent; instead a message dialog tagged ResendOTP is shown through the fragment's
 * errorDialogListener. If none of the three flags is set, a click below the limit only clears the
 * field.
 */
package app.favourite.payee;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;

import androidx.fragment.app.FragmentActivity;
import app.transfer.request.BeneficiaryRequest;
import app.util.AppUtils;
import app.util.SessionManager;

import org.json.JSONObject;

public class ResendOtpClickListener implements View.OnClickListener {
    public final AddPayeeFragment fragment;

    public ResendOtpClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The timer is reset on every click, including clicks past the limit.
        SessionTimeOutService.resetTimer();
        if (fragment.resendCount < 3) {
            // The old code is cleared before a new one is requested, so the field starts empty for
            // the resent OTP.
            fragment.otpInput.setText("");
            String typeCode = fragment.payeeTypeCode;
            // The flags are tested in the order own-bank, other-bank, MMID, and only the first
            // true one builds a request.
            if (fragment.isOwnBankPayee) {
                BeneficiaryRequest kdccRequest = new BeneficiaryRequest(fragment.getActivity(),
                        BaseRequest.SubAction.ResendService, BaseRequest.Action.ResendService);
                // The own-bank payload passes the literal text "null" in place of IFSC, MMID and
                // mobile number, not a Java null.
                JSONObject payload = kdccRequest.buildAddBeneficiaryRequest(fragment.payeeName,
                        SessionManager.getInstance().getValue("FKDC"), fragment.accountNumber,
                        "null", fragment.getFavouriteFlag(), fragment.nickName, typeCode, "null", "null");
                fragment.sendRequest(fragment.getActivity(), payload, "", fragment.getString(R.string.please_wait),
                        "ResendService");
            } else if (fragment.isOtherBankPayee) {
                BeneficiaryRequest otherBankRequest = new BeneficiaryRequest(fragment.getActivity(),
                        BaseRequest.SubAction.ResendService, BaseRequest.Action.ResendService);
                // Differs from the own-bank payload only by passing the fragment's ifscCode.
                JSONObject payload = otherBankRequest.buildAddBeneficiaryRequest(fragment.payeeName,
                        SessionManager.getInstance().getValue("FKDC"), fragment.accountNumber,
                        fragment.ifscCode, fragment.getFavouriteFlag(), fragment.nickName, typeCode, "null", "null");
                fragment.sendRequest(fragment.getActivity(), payload, "", fragment.getString(R.string.please_wait),
                        "ResendService");
            } else if (fragment.isMmIdPayee) {
                BeneficiaryRequest mmidRequest = new BeneficiaryRequest(fragment.getActivity(),
                        BaseRequest.SubAction.ResendService, BaseRequest.Action.ResendService);
                // The MMID payload sends "null" text for the account and IFSC and fills in the
                // MMID and mobile number instead.
                JSONObject payload = mmidRequest.buildAddBeneficiaryRequest(fragment.payeeName,
                        SessionManager.getInstance().getValue("FKDC"), "null", "null", fragment.getFavouriteFlag(), fragment.nickName,
                        typeCode, fragment.mmIdNumber, fragment.mobileNumber);
                fragment.sendRequest(fragment.getActivity(), payload, "", fragment.getString(R.string.please_wait),
                        "ResendService");
            }
        } else {
            // Reached when resendCount is three or more; the dialog text comes from
            // resend_otp_message, with an OK button.
            FragmentActivity activity = fragment.getActivity();
            AppUtils.showNoInternetDialog(activity, fragment.errorDialogListener,
                    fragment.getString(R.string.resend_otp_message), Constants.ErroDialogTag.ResendOTP,
                    fragment.getString(R.string.str_ok), "");
        }
    }
}
