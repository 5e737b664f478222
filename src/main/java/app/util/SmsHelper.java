package app.util;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.misanor.kdcc.utils.Constants;

/**
 * Sends the registration SMS to the bank's support number.
 */
public class SmsHelper {

    /**
     * Sends msg to Constants.supportPhoneNumber from the SIM of subscription subId. The pending
     * intents report the sent and delivered results.
     */
    public static void sendTextMessage(String msg, int subId, PendingIntent sent, PendingIntent delivered) {
        // The manager is bound to subId, so the SMS leaves from that SIM and not the phone's
        // default one.
        SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subId);
        // A null service centre address uses the SIM's default SMSC. The sent and delivered
        // intents may be null when no result is wanted.
        smsManager.sendTextMessage(Constants.supportPhoneNumber, null, msg, sent, delivered);
    }
}
