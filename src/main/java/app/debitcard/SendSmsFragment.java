/*
 * Runs the SMS device-verification step of registration. Once the terms box is ticked and a
 * destination number is chosen, it checks the network and the SMS and phone-state permissions,
 * makes a four-digit code, inspects the SIM state and active subscriptions, then sends an
 * encrypted text from the chosen SIM. Two broadcast receivers listen for the sent and delivered
 * results, and one of them, depending on the API level, cancels the timer and schedules
 * MobileVerificationTask. Replies tagged MobileVerificationService reach onResponse, which stores
 * customer values in SessionManager and moves on to card registration or login, or retries up to
 * three times. randomCode, countDownTimer, progressDialog and the receiver pair are shared by
 * these callbacks, so a send must pass through checkPermissionsAndSend and loadSimInfo before any
 * result arrives.
 */
package app.debitcard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.WebLoadActivity;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.misanor.kdcc.utils.TelephonyInfo;

import app.network.ApiClient;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.SmsHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration step that verifies the device by sending an SMS from the selected SIM.
 */
public class SendSmsFragment extends Fragment implements View.OnClickListener, com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener<JSONObject>, DialogCallback {

    /**
     * Queried in onResponse through isLastTag to decide whether a reply belongs to the mobile
     * verification request.
     */
    public ApiClient verificationService;
    public Resources resources;
    public View rootView;

    public String responseMessage;
    /**
     * Zero-padded four-digit code, made fresh by each checkPermissionsAndSend call and placed
     * inside the SMS text. It stays empty until the first send.
     */
    public String randomCode = "";
    public SentReceiver sentReceiver;
    public DeliveryReceiver deliveredReceiver;
    /**
     * Makes sure the sent/delivered receiver pair is registered at most once per fragment, and
     * tells onDestroy whether there is anything to unregister.
     */
    public boolean receiversRegistered = false;
    /**
     * Set to this fragment in onCreate and handed to the error dialogs, so their buttons come back
     * to onRetry and onCancel below.
     */
    public DialogCallback errorDialogListener;
    /**
     * Both pending intents are rebuilt by each sendSms call and carry the SMS_SENT and
     * SMS_DELIVERED actions that the receivers filter on.
     */
    public PendingIntent deliveredPendingIntent;
    public PendingIntent sentPendingIntent;

    public TextView contactUsText, aboutUsText, faqText,txtTerms;
    public CheckBox agreeCheckBox;
    public Button sendButton;
    /**
     * Cleared when a send starts and set when the platform confirms the SMS: on the sent result
     * for API 30, and on the delivered result for every other level.
     */
    public boolean smsDelivered;
    /**
     * Holds a slot label, "1" or "2", from registerSimSlot, or for a moment a subscription id
     * written by the SIM chooser.
     */
    public String registeredSimSlot = "1";
    /**
     * Carrier names in the same order as simSubscriptionIds, because the same loop in loadSimInfo
     * fills both. The SIM chooser reads indexes 0 and 1.
     */
    public ArrayList<String> simCarrierNames;
    /**
     * Counts consecutive non-success verification replies. It is reset to zero on status 00, on
     * status 02, or after the third failure.
     */
    public int retryCount =0;

    public SendSmsFragment() {
        // Required empty public constructor
    }

    /**
     * Recomputed in onRequestPermissionsResult as the AND of every grant result.
     */
    public boolean permissionsGranted = true;

    public ProgressDialog progressDialog = null;

    /**
     * Shows a modal spinner only when the context is an Activity that is not finishing. The dialog
     * is always created indeterminate; the last argument only sets whether the user can cancel it.
     */
    public void showProgress(Context context, String title, String message, boolean indeterminate) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, title, message, true);
            progressDialog.setCancelable(indeterminate);
        }
    }

    /**
     * Does nothing when no dialog was shown or it is already dismissed, so several callbacks can
     * call it in turn.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            AppUtils.log("KDCC", "Progress hide:");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorDialogListener = this;
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_send_sms, container, false);
        resources = getResources();


        LinearLayout linSim1 = rootView.findViewById(R.id.linSim1);
        LinearLayout linSim2 = rootView.findViewById(R.id.linSim2);
        sendButton = rootView.findViewById(R.id.btnSendSMS);
        aboutUsText = rootView.findViewById(R.id.about_us);
        faqText = rootView.findViewById(R.id.faq);
        contactUsText = rootView.findViewById(R.id.contact_us);
        txtTerms = (TextView) rootView.findViewById(R.id.txtTerms);
        // ORs in the underline flag so the existing paint flags are kept.
        txtTerms.setPaintFlags(txtTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        agreeCheckBox = rootView.findViewById(R.id.cbAgree);
        // ButtonStyleToggleListener handles checkbox changes; the send button still checks
        // isChecked itself in onClick.
        agreeCheckBox.setOnCheckedChangeListener(new ButtonStyleToggleListener(this));
        // All five clickable views share onClick, which branches on the view id.
        sendButton.setOnClickListener(this);
        contactUsText.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);
        faqText.setOnClickListener(this);
        txtTerms.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if sendSms registered the pair. Any exception thrown
        // while unregistering is swallowed so destruction continues.
        try {
            if (receiversRegistered && sentReceiver != null)
                getActivity().unregisterReceiver(sentReceiver);
            if (receiversRegistered && deliveredReceiver != null) {
                receiversRegistered = false;
                getActivity().unregisterReceiver(deliveredReceiver);
            }
        } catch (Exception ignore) {

        }

    }


    /**
     * Opens this app's system details screen, built from a package: URI, so the user can grant the
     * denied SMS permissions by hand. FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
     */
    public static void openAppSettings(SendSmsFragment fragment) {
        Uri uri = Uri.fromParts("package", fragment.getContext().getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // 10101 is the request code used by checkPermissionsAndSend; any other code only shows a
        // snackbar.
        if (requestCode == 10101) {
            // Check if all required permissions have been granted
            permissionsGranted = true;
            AppUtils.log("KDCC", "Perv Permission : " + permissionsGranted);
            // Any denied entry makes the flag false. An empty result array leaves it true, which
            // leads straight back into checkPermissionsAndSend.
            for (int i = 0; i < grantResults.length; i++) {
                permissionsGranted = permissionsGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (!permissionsGranted) {
                // The dialog offers Allow, which opens the app settings after 500 ms, or Exit,
                // which ends the process with System.exit.
                AppUtils.showNoInternetDialog(getActivity(),
                        new DialogCallback() {

                            @Override
                            public void onRetry(Constants.ErroDialogTag tag) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        openAppSettings(SendSmsFragment.this);
                                    }
                                }, 500L);
                            }

                            @Override
                            public void onCancel(Constants.ErroDialogTag tag) {
                                System.exit(0);
                            }
                        },
                        "Please go to app settings and allow sms permissions", Constants.ErroDialogTag.NetworkError, "Allow", "Exit");

            } else {
                // With everything granted, the check runs again; it now passes the permission test
                // and goes on to code generation and the SIM check.
                checkPermissionsAndSend();
            }
        } else {
            // Handle other permission result cases
            AppUtils.showSnackbar(getView(), getActivity(),
                    getString(R.string.msg_permissions_required));
        }
    }


    public final void checkPermissionsAndSend() {
        // The order is network first, then both permissions, then SIM state. A failure at any
        // stage shows a dialog or requests permissions instead of sending.
        if (AppUtils.isNetworkConnected(getActivity())) {
            if (AppUtils.hasPermission(getContext(), Manifest.permission.SEND_SMS) && AppUtils.hasPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
                String key = "1234";
                try {
                    // nextInt(9999) yields 0 to 9998 and %04d pads it, so 42 becomes "0042". The
                    // preset "1234" is kept only if generation throws.
                    key = String.format("%04d", new SecureRandom().nextInt(9999));
                } catch (Exception e) {
                }
                randomCode = key;
                TelephonyManager telephonyManager;

                telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                // Only READY and UNKNOWN go on to loadSimInfo. ABSENT shows the SIM dialog with
                // the NoSimCard tag. The network-locked, PIN and PUK states, and any state not
                // listed, only log, so no SMS is sent.
                switch (telephonyManager.getSimState()) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        AppUtils.log("KDCC", "SIM_STATE_ABSENT");
                        AppUtils.showNoInternetDialog(getActivity(),
                                errorDialogListener, getString(R.string.msg_sim_change_detected),
                                Constants.ErroDialogTag.NoSimCard, "Retry", "Cancel");

                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        AppUtils.log("KDCC", "SIM_STATE_NETWORK_LOCKED");
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        AppUtils.log("KDCC", "SIM_STATE_PIN_REQUIRED");
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        AppUtils.log("KDCC", "SIM_STATE_PUK_REQUIRED");
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        AppUtils.log("KDCC", "SIM_STATE_READY");
                        loadSimInfo();
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        AppUtils.log("KDCC", "SIM_STATE_UNKNOWN");
                        loadSimInfo();
                        break;
                }

            } else {
                // Collects only the missing permissions, so the system prompt asks for exactly
                // those.
                ArrayList<String> permissions = new ArrayList<>();
                if (!AppUtils.hasPermission(getContext(), Manifest.permission.SEND_SMS)) {
                    permissions.add(Manifest.permission.SEND_SMS);
                }
                if (!AppUtils.hasPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                }

                if (permissions.size() > 0) {
                    String[] temp = new String[permissions.size()];
                    temp = permissions.toArray(temp);
                    // The result arrives in onRequestPermissionsResult with this same code, 10101.
                    requestPermissions(temp, 10101);
                } else {
                    app.util.FragmentNavigator.isSubscriptionApiAvailable();
                }
            }
        } else {
            // With no connectivity, the NetworkError tag makes the dialog's cancel button finish
            // the activity through onCancel.
            AppUtils.showNoInternetDialog(getActivity(),
                    errorDialogListener, getString(R.string.no_network),
                    Constants.ErroDialogTag.NetworkError, getResources().getString(R.string.str_retry),
                    getString(R.string.str_cancel));
        }
    }

    /**
     * Flipped on each accepted send tap in onClick to choose whether the next SMS goes to the
     * stored pri or sec number.
     */
    public boolean useSecondarySim = false;

    /**
     * subscriptionId -111 marks the fallback used when subscription details are unavailable, and
     * it sends through the default SmsManager. Otherwise isMultiSim true picks the
     * per-subscription manager, and false hands the message, id and intents to SmsHelper.
     */
    public void sendSms(int subscriptionId, boolean isMultiSim) {

        // Request code 0 with the same action on every call makes the system match these
        // PendingIntents across sends; FLAG_IMMUTABLE keeps them unmodifiable.
        sentPendingIntent = PendingIntent.getBroadcast(getContext(), 0, new Intent("SMS_SENT"), PendingIntent.FLAG_IMMUTABLE);
        deliveredPendingIntent = PendingIntent.getBroadcast(getContext(), 0, new Intent("SMS_DELIVERED"), PendingIntent.FLAG_IMMUTABLE);
        // The first 16 characters of the SHA256 signature hash become the key passed to encrypt.
        // This runs before the try block, so an exception here is not caught by it.
        String appSignature = AppUtils.getAppSignatureHash(JnkApplication.instance, "SHA256").substring(0, 16);

        // The plain text joins four pipe-separated fields: the fixed KOL tag, the device id,
        // KDCCPROD and randomCode. Only the encrypted form follows the visible KDCCPROD prefix.
        String message = "KDCCPROD " + app.util.FragmentNavigator.encrypt("KOL|" + app.util.FragmentNavigator.getDeviceId(getActivity()) + "|" +
                "KDCCPROD|"
                + randomCode, appSignature);

        try {
            showProgress(getActivity(), "", "Sending SMS", false);
            smsDelivered = false;
            // 22,000 ms timer with 1,000 ms ticks. Whichever receiver confirms the SMS cancels it.
            countDownTimer = new SmsDeliveryTimer(this, 2000 * 11, 1000);
            countDownTimer.start();
            SmsManager sms = SmsManager.getDefault();
            if (subscriptionId == -111) {
                sms.sendTextMessage(Constants.supportPhoneNumber, null, message, sentPendingIntent, deliveredPendingIntent);
            } else if (isMultiSim) {
                SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
                smsManager.sendTextMessage(Constants.supportPhoneNumber, null, message, sentPendingIntent, deliveredPendingIntent);
            } else
                SmsHelper.sendTextMessage(message, subscriptionId, sentPendingIntent, deliveredPendingIntent);


            // The flag is set before registering so onDestroy() unregisters both receivers; a pair is
            // created and registered only when none is, and reused by later sends.
            if (!receiversRegistered) {
                sentReceiver = new SentReceiver();
                deliveredReceiver = new DeliveryReceiver();
                receiversRegistered = true;
                if (Build.VERSION.SDK_INT >= 33) {
                    getActivity().registerReceiver(sentReceiver, new IntentFilter("SMS_SENT"), Context.RECEIVER_NOT_EXPORTED);
                    getActivity().registerReceiver(deliveredReceiver, new IntentFilter("SMS_DELIVERED"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getActivity().registerReceiver(sentReceiver, new IntentFilter("SMS_SENT"));
                    getActivity().registerReceiver(deliveredReceiver, new IntentFilter("SMS_DELIVERED"));
                }
            }


        } catch (Exception e) {
            // Any exception from the send re-enables the button and stops the timer, so the user
            // can tap again.
            AppUtils.showSnackbar(getView(), getActivity(),
                    getString(R.string.msg_sending_sms_failed));
            sendButton.setEnabled(true);
            if (countDownTimer != null) {
                countDownTimer.cancel();

            }
        }

    }

    /**
     * Created anew by each sendSms call, replacing the earlier reference, and cancelled by a
     * confirming receiver or a send failure.
     */
    public CountDownTimer countDownTimer;

    /**
     * Handles SMS_DELIVERED results. On every API level except 30, a delivered OK is what starts
     * the verification request.
     */
    public class DeliveryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches the spinner text to please_wait before the result is examined, and only
            // while the spinner is showing.
            String msg = getActivity().getResources().getString(R.string.please_wait);
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                AppUtils.log("KDCC", "Progress name change:");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(msg);
                }

            }

            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // API 30 is left out because SentReceiver starts verification there. This
                    // keeps the two receivers from both scheduling MobileVerificationTask.
                    if (Build.VERSION.SDK_INT != 30) {
                        AppUtils.log("SMS delivered", "Done");
                        smsDelivered = true;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();

                        }
                        sendButton.setEnabled(true);
                        // The Handler is bound to the main looper that delivers the broadcast, so
                        // MobileVerificationTask runs there 5,000 ms later.
                        new Handler().postDelayed(new MobileVerificationTask(SendSmsFragment.this), 5000);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // A delivery failure ends the attempt by hiding the spinner and showing a
                    // snackbar about the missing network.
                    hideProgress();
                    AppUtils.showSnackbar(getView(), getActivity(),
                            getString(R.string.msg_no_network_for_sms_verification));
                    break;

            }
        }
    }


    /**
     * Handles SMS_SENT results. On API 30 a sent OK counts as confirmation; on other levels it
     * only shows a snackbar and leaves the next step to DeliveryReceiver.
     */
    public class SentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    AppUtils.showSnackbar(getView(), getActivity(),
                            getString(R.string.msg_registration_sms_sent));
                    if (Build.VERSION.SDK_INT == 30) {
                        smsDelivered = true;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();

                        }
                        sendButton.setEnabled(true);
                        new Handler().postDelayed(new MobileVerificationTask(SendSmsFragment.this), 5000);
                    }
                    break;
                // Each listed error hides the spinner and shows a toast; result codes not listed
                // here are ignored.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    hideProgress();
                    Toast.makeText(getContext(), getString(R.string.msg_unable_to_send_sms_check_settings),
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    hideProgress();
                    Toast.makeText(getContext(), getString(R.string.msg_no_network_for_sms_verification),
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    hideProgress();
                    Toast.makeText(getContext(), getString(R.string.msg_no_network_for_sms_verification),
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    hideProgress();
                    Toast.makeText(getContext(), getString(R.string.msg_no_network_for_sms_verification), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * A body wrapped in data is unwrapped first, and only replies whose last tag is
     * MobileVerificationService are interpreted further.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONObject jsonResponseObject = response;

        hideProgress();
        try {
            if (jsonResponseObject.has("data")) {
                jsonResponseObject = jsonResponseObject.getJSONObject("data");
            }
            if (verificationService.isLastTag("MobileVerificationService")) {
                // Status 00 stores the returned customer values and continues to
                // DebitCardRegistrationFragment.
                if (jsonResponseObject.has("status") && jsonResponseObject
                        .getString("status").equals("00")) {
                    retryCount=0;
                    hideProgress();
                    if (jsonResponseObject.has("msg")) {
                        responseMessage = jsonResponseObject.getString("msg");
                        AppUtils.showSnackbar(rootView, getActivity(), responseMessage);

                    }


                    // Without responseParameter the user stays on this screen after the message.
                    // If any of its four fields is missing, JSONException is thrown and the outer
                    // catch only hides the spinner.
                    if (jsonResponseObject.has("responseParameter")) {
                        JSONObject responseParameter = jsonResponseObject
                                .getJSONObject("responseParameter");
                        String authenticationNo = responseParameter
                                .getString("authenticationNo");
                        String customerId = responseParameter.getString("customerId");
                        String mobileNo = responseParameter.getString("mobileNo");
                        String customerName = responseParameter.getString("customerName");
                        // Session keys VFKS, THMD, FKDC and authenticationNo receive customerName,
                        // customerId, mobileNo and authenticationNo. KLMO is then written false
                        // and committed, and the 02 branch writes the same set.
                        SessionManager.getInstance().putString("VFKS",
                                customerName);
                        SessionManager.getInstance().putString("THMD",
                                customerId);
                        SessionManager.getInstance().putString("FKDC",
                                mobileNo);
                        SessionManager.getInstance().putString("authenticationNo",
                                authenticationNo);
                        SessionManager session = SessionManager.getInstance();
                        session.editor.putBoolean("KLMO", false);
                        session.editor.commit();


                        app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new DebitCardRegistrationFragment(), R.id.registrationContainer, null);
                    }
                } else {
                    // Status 02 stores the same values and also sets REGISTRATION_FLAG to N; it
                    // then starts LoginActivity and finishes this activity.
                    if (jsonResponseObject.has("status")&&jsonResponseObject
                            .getString("status").equals("02")) {
                        retryCount=0;

                        if (jsonResponseObject.has("msg")) {
                            responseMessage = jsonResponseObject.getString("msg");
                            AppUtils.showSnackbar(rootView, getActivity(), responseMessage);

                        }

                        if (jsonResponseObject.has("responseParameter")) {
                            JSONObject responseParameter = jsonResponseObject
                                    .getJSONObject("responseParameter");
                            String authenticationNo = responseParameter
                                    .getString("authenticationNo");
                            String customerId = responseParameter.getString("customerId");
                            String mobileNo = responseParameter.getString("mobileNo");
                            String customerName = responseParameter.getString("customerName");
                            SessionManager.getInstance().putString("VFKS",
                                    customerName);
                            SessionManager.getInstance().putString("THMD",
                                    customerId);
                            SessionManager.getInstance().putString("FKDC",
                                    mobileNo);
                            SessionManager.getInstance().putString("authenticationNo",
                                    authenticationNo);
                            SessionManager session = SessionManager.getInstance();
                            session.editor.putBoolean("KLMO", false);
                            session.editor.commit();
                            SessionManager.getInstance().putString(com.misanor.kdcc.SplashActivity.REGISTRATION_FLAG, "N");
                            Intent intent = new Intent(getContext(),
                                    LoginActivity.class);
                            startActivity(intent);
                            // requireNonNull throws a NullPointerException if the fragment is no
                            // longer attached when the activity is finished.
                            Objects.requireNonNull(getActivity()).finish();
                        }
                    } else if(verificationService.isLastTag("MobileVerificationService")){

                        if (jsonResponseObject.has("msg")) {
                            responseMessage = jsonResponseObject.getString("msg");
                        }
                        // Any other status counts as a failed attempt. Attempts 1 and 2 run
                        // MobileVerificationTask again after 1,500 ms; the third resets the count
                        // and shows the server message in a dialog.
                        retryCount++;
                        if(retryCount<3){
                            AppUtils.log("MVSCount",""+retryCount);
                            new Handler().postDelayed(new MobileVerificationTask(SendSmsFragment.this), 1500);
                        }
                        else{
                            retryCount=0;
                            hideProgress();
                            // The NetworkError tag routes Cancel to onCancel, which finishes the
                            // activity. responseMessage can still hold an earlier reply's text if
                            // this reply had no msg.
                            AppUtils.showNoInternetDialog(getContext(),
                                    errorDialogListener,responseMessage , Constants.ErroDialogTag.NetworkError, "Cancel", "");
                        }
                    }
                }
            }





        } catch (JSONException e) {
            hideProgress();
        }
        // Logs the unwrapped object for every reply, including ones whose parsing threw.
        AppUtils.log("KDCC", "Send SMS Response : - " + jsonResponseObject);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideProgress();
        AppUtils.showSnackbar(rootView, getActivity(),
                resources.getString(R.string.str_something_went_wrong));
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
        // Only NetworkError dialogs close the activity; cancelling a NoSimCard dialog leaves the
        // user on this screen.
        if (tag == Constants.ErroDialogTag.NetworkError) {
            getActivity().finish();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSendSMS:
                // Sending requires the terms box. Each accepted tap also picks the destination
                // number before the checks run.
                if (agreeCheckBox.isChecked()) {
                    // Alternate between the primary and secondary numbers on each attempt
                    if (!useSecondarySim) {
                        useSecondarySim = true;
                        // The destination is kept in a static field on Constants, and sendSms
                        // reads it from there, so the latest tap's choice is the one used.
                        Constants.supportPhoneNumber=SessionManager.getInstance().getValue("pri");
                    } else {
                        useSecondarySim = false;
                        Constants.supportPhoneNumber=SessionManager.getInstance().getValue("sec");
                    }
                    checkPermissionsAndSend();
                } else {
                    AppUtils.showSnackbar(getView(), getActivity(), getString(R.string.terms_warning));
                }

                break;
            case R.id.txtTerms:
                // Terms open a bundled HTML asset in WebLoadActivity with a localized title.
                Intent infoIntent = new Intent(getActivity(), WebLoadActivity.class);
                Bundle infoBundle = new Bundle();
                infoBundle.putString("WEBURL", "file:///android_asset/kdcc_terms_and_condition.html");
                infoBundle.putString("activityTitle", resources.getString(R.string.str_terms_n_conditions));
                infoIntent.putExtras(infoBundle);
                startActivity(infoIntent);

                break;


            // The About, FAQ and Contact links each replace this fragment inside
            // registrationContainer.
            case R.id.about_us:
                app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new AboutUsFragment(), R.id.registrationContainer, null);
                break;
            case R.id.faq:
                app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new FaqFragment(),
                        R.id.registrationContainer, null);
                break;
            case R.id.contact_us:
                app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new ContactUsFragment(true), R.id.registrationContainer, null);
                break;
        }
    }

    /**
     * Active subscription ids in the order the system lists them, rebuilt by each loadSimInfo
     * call; indexes 0 and 1 back the two chooser rows.
     */
    public ArrayList<Integer> simSubscriptionIds;

    /**
     * MissingPermission is suppressed because READ_PHONE_STATE is checked before the subscription
     * list is read.
     */
    @SuppressLint("MissingPermission")
    public final void loadSimInfo() {
        if (AppUtils.isNetworkConnected(getContext())) {
            // Devices without the subscription API, and any exception while reading subscriptions,
            // fall back to sendSms(-111, false), which uses the default SmsManager.
            if (app.util.FragmentNavigator.isSubscriptionApiAvailable()) {
                try {
                    simSubscriptionIds = new ArrayList<>();
                    // If the permission is missing at this point, nothing is sent and no message
                    // is shown.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        SubscriptionManager manager = SubscriptionManager.from(getContext());
                        List<SubscriptionInfo> subscriptionInfos = manager.getActiveSubscriptionInfoList();
                        simCarrierNames = new ArrayList<>();
                        for (SubscriptionInfo subscriptionInfo : subscriptionInfos) {
                            String msg = "subscriptionId:" + subscriptionInfo.getCarrierName();
                            simSubscriptionIds.add(subscriptionInfo.getSubscriptionId());
                            simCarrierNames.add(subscriptionInfo.getCarrierName().toString());
                        }


                        // Zero subscriptions shows the SIM-change snackbar. One subscription is
                        // used directly and SSI1 and SICK are recorded. Two or more store SSI1 and
                        // SSI2 and let the user pick.
                        if (simSubscriptionIds.size() == 0) {
                            AppUtils.showSnackbar(getView(), getActivity(),
                                    getString(R.string.msg_sim_change_detected));
                        } else if (simSubscriptionIds.size() == 1) {
                            registerSimSlot();
                            try {
                                SessionManager.getInstance().putString("SSI1", "" + subscriptionInfos.get(0).getSubscriptionId());
                                SessionManager.getInstance().putString("SICK", "true");

                            } catch (Exception ignored) {

                            }

                            // isMultiSim true makes sendSms use the per-subscription SmsManager
                            // even when there is only one SIM.
                            sendSms(simSubscriptionIds.get(0), true);
                        } else if (simSubscriptionIds.size() >= 2) {
                            ListView list = new ListView(getContext());

                            try {
                                SessionManager.getInstance().putString("SSI1", "" + subscriptionInfos.get(0).getSubscriptionId());
                            } catch (Exception ignored) {

                            }
                            try {
                                SessionManager.getInstance().putString("SSI2", "" + subscriptionInfos.get(1).getSubscriptionId());

                            } catch (Exception ignored) {

                            }
                            // Only the first two subscriptions are offered; any others are
                            // ignored.
                            showSimSelectDialog(subscriptionInfos);
                        }
                    }
                } catch (Exception e) {
                    registerSimSlot();
                    sendSms(-111, false);
                }
            } else {
                registerSimSlot();
                sendSms(-111, false);
            }

        } else {
            // Offline: builds a non-cancelable alert with a single OK button, which is shown only
            // when airplane mode is off.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.no_network));
            alertDialogBuilder.setTitle(getResources().getString(R.string.msg_alert));
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.str_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });


            alertDialogBuilder.setCancelable(false);
            AlertDialog alertDialog = alertDialogBuilder.create();
            // AIRPLANE_MODE_ON reads as 0 when it is off or absent. Any non-zero value counts as
            // on and suppresses the alert.
            int isAirplaneModeOn = Settings.System.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
            boolean isAirplainModeOn = (isAirplaneModeOn == 0) ? false : true;
            if (!isAirplainModeOn) {
                alertDialog.show();
            }


        }
    }

    /**
     * Prefers slot 1 whenever it is ready, then slot 2. When neither is ready, the previous value
     * is kept, which is "1" by default.
     */
    public final void registerSimSlot() {
        if (TelephonyInfo.getInstance(getContext()).isSIM1Ready) {
            registeredSimSlot = "1";
        } else if (TelephonyInfo.getInstance(getContext()).isSIM2Ready) {
            registeredSimSlot = "2";
        }
        AppUtils.log("KDCC", "RegisteredSIM : " + registeredSimSlot);
    }


    /**
     * Lists the first two carriers, and tapping a row sends from that subscription and dismisses
     * the dialog. simCarrierNames and simSubscriptionIds must hold at least two entries, which
     * loadSimInfo ensures before calling.
     */
    public void showSimSelectDialog(List<SubscriptionInfo> subscriptions) {
        Rect displayRectangle = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(true);
        View view;

        view = getActivity().getLayoutInflater().inflate(R.layout.dialouge_sim_select_layout, null);

        // The minimum size is 90% of the visible width and 30% of its height, so a 1080 x 2000
        // frame gives at least 972 x 600 pixels.
        view.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        view.setMinimumHeight((int) (displayRectangle.height() * 0.3f));
        dialog.setContentView(view);

        // Replaces the default dialog background with a transparent one, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.create();


        LinearLayout linSim1 = view.findViewById(R.id.linSim1);
        LinearLayout linSim2 = view.findViewById(R.id.linSim2);
        TextView tvSimName1 = view.findViewById(R.id.tvSimName1);
        TextView tvSimName2 = view.findViewById(R.id.tvSimName2);
        tvSimName1.setText(simCarrierNames.get(0));
        tvSimName2.setText(simCarrierNames.get(1));

        linSim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.log("KDCC", "Click Sim 1");
                // registerSimSlot overwrites the subscription id written here whenever either slot
                // reports ready.
                registeredSimSlot = "" + subscriptions.get(0).getSubscriptionId();
                registerSimSlot();
                sendSms(simSubscriptionIds.get(0), true);
                dialog.dismiss();
            }
        });
        linSim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.log("KDCC", "Click Sim 2");
                // Same flow as the first row, for index 1.
                registeredSimSlot = "" + subscriptions.get(1).getSubscriptionId();
                registerSimSlot();
                sendSms(simSubscriptionIds.get(1), true);
                dialog.dismiss();
            }
        });

        dialog.show();


    }
}
