/*
 * Handles a tap on resend in the fixed deposit OTP step. While the fragment's resendCount is below
 * 3, it clears the OTP field, hides the keyboard and sends a ResendService request. Otherwise it
 * shows a dialog with the resend_otp_message text. Either way the session timeout restarts first.
 */
package app.deposit.fixed;

import android.view.View;
import android.view.WindowManager;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;

import java.util.Objects;

import app.service.ServiceRequestBuilder;
import app.util.AppUtils;

public class ResendOtpClickListener implements View.OnClickListener {
    public final OpenFixedDepositFragment fragment;

    public ResendOtpClickListener(OpenFixedDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SessionTimeOutService.resetTimer();
        // This listener reads resendCount but never changes it. With counts 0, 1 and 2 a request
        // goes out, and from 3 on the dialog is shown instead.
        if (fragment.resendCount < 3) {
            // Clearing the field gives the new code an empty input.
            fragment.otpInput.setText("");
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            // Keeps the keyboard hidden for the activity window while the request runs, beyond the
            // one-time hide above.
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            fragment.sendServiceRequest(fragment.getActivity(),
                    new ServiceRequestBuilder(fragment.getActivity(),
                            BaseRequest.SubAction.ResendService,
                            BaseRequest.Action.ResendService)
                            .buildCustomerRequest(),
                    fragment.getString(R.string.please_wait),
                    "ResendService");
        } else {
            // The dialog carries the ResendOTP tag together with the fragment's
            // errorDialogListener, and only an OK button label is supplied.
            AppUtils.showNoInternetDialog(fragment.getActivity(),
                    fragment.errorDialogListener,
                    fragment.getString(R.string.resend_otp_message),
                    Constants.ErroDialogTag.ResendOTP,
                    fragment.getString(R.string.str_ok), "");
        }
    }
}
