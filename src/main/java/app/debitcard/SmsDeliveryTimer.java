package app.debitcard;

import android.os.CountDownTimer;

import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants;

import app.util.AppUtils;

import java.util.Objects;

/**
 * Shows an error when the verification SMS has not been delivered once the timer runs out
 */
public class SmsDeliveryTimer extends CountDownTimer {

    /**
     * Fragment whose delivery flag and SMS receivers this timer inspects when it finishes.
     */
    public final SendSmsFragment host;

    public SmsDeliveryTimer(SendSmsFragment host, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.host = host;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //Do nothing
    }

    @Override
    public void onFinish() {
        try {
            host.hideProgress();
            // The delivery receiver is expected to set smsDelivered; if it is still false at the
            // deadline, the receivers are unregistered so a late broadcast cannot act after the
            // error is shown, and the next send registers them again.
            if (!host.smsDelivered) {
                AppUtils.showNoInternetDialog(host.getContext(), host.errorDialogListener, host.getString(R.string.msg_no_network_for_sms_verification),
                        Constants.ErroDialogTag.SMSNotDelivered, host.getString(R.string.btn_ok), "");
                if (host.deliveredReceiver != null)
                    Objects.requireNonNull(host.getActivity()).unregisterReceiver(host.deliveredReceiver);
                if (host.sentReceiver != null)
                    Objects.requireNonNull(host.getActivity()).unregisterReceiver(host.sentReceiver);
                host.receiversRegistered = false;
            }

        } catch (Exception e) {
        }
    }
}
