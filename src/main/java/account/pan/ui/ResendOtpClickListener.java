/*
 * Resend-OTP button handler for an AccountDetailsFragment. After resetTimer it clears the OTP
 * input and sends a ResendService request. Once the resend limit is reached, it shows a dialog
 * instead.
 */
package account.pan.ui;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;

import app.service.ServiceRequestBuilder;
import app.transfer.request.BeneficiaryRequest;
import app.util.AppUtils;

public class ResendOtpClickListener implements View.OnClickListener {

    public final AccountDetailsFragment fragment;

    public ResendOtpClickListener(AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SessionTimeOutService.resetTimer();
        // A resend is sent while resendCount is 0, 1 or 2. At 3 or more, the dialog tagged
        // ResendOTP is shown through fragment.errorListener, with an OK button and an empty final
        // argument.
        if (fragment.resendCount < 3) {
            // The previous entry is cleared before the new request is sent, so the field is empty
            // for the resent code.
            fragment.otpInput.setText("");
            // The OTP is resent under the service its TPIN and OTP checks use ("AddBeneficiary").
            fragment.sendRequest(fragment.getActivity(), new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.ResendService,
                    BaseRequest.Action.ResendService).buildResend(), fragment.getString(R.string.please_wait), "ResendService");
        } else {
            AppUtils.showNoInternetDialog(fragment.getActivity(), fragment.errorListener, fragment.getString(R.string.resend_otp_message),
                    Constants.ErroDialogTag.ResendOTP, fragment.getString(R.string.str_ok), "");
        }
    }
}
