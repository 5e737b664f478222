/*
 * Handles a tap on the OTP resend control of the recurring-deposit fragment. It first restarts the
 * session timeout. Below three resends it clears the OTP field, hides the keyboard and sends a
 * ResendService request through the fragment. From three on it shows the resend message dialog
 * instead. The fragment's resend counter is only read here.
 */
package app.deposit.fixed;

import android.view.View;
import android.view.WindowManager;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;

import app.service.ServiceRequestBuilder;
import app.util.AppUtils;

import java.util.Objects;

/**
 * onClickListener for binding OTP resend button
 */
public class ResendOtpClickListener2 implements View.OnClickListener {

    public final OpenRecurringDepositFragment fragment;

    public ResendOtpClickListener2(OpenRecurringDepositFragment host) {
        this.fragment = host;
    }

    @Override
    public void onClick(View arg0) {
        // The timer is reset before the limit check, so a tap counts as activity even when only
        // the dialog appears.
        SessionTimeOutService.resetTimer();
        // resending is allowed while fewer than three attempts were made
        if (this.fragment.otpResendCount < 3) {
            fragment.otpInput.setText("");
            // requireNonNull throws if the fragment has no activity, before any request is built.
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(this.fragment.getActivity()));
            this.fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //recall OTP Service - Resend Service
            this.fragment.sendRequest(this.fragment.getActivity(), new ServiceRequestBuilder(this.fragment.getActivity(), BaseRequest.SubAction.ResendService, BaseRequest.Action.ResendService).buildCustomerRequest(), this.fragment.getString(R.string.please_wait), "ResendService");
        } else {
            AppUtils.showNoInternetDialog(this.fragment.getActivity(), this.fragment.errorDialogHost, this.fragment.getString(R.string.resend_otp_message), Constants.ErroDialogTag.ResendOTP, this.fragment.getString(R.string.str_ok), "");
        }
    }
}
