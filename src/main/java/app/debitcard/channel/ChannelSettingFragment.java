/*
 * Shows the card's current local ATM, POS and e-commerce settings as three toggles, confirms the
 * chosen changes in a bottom sheet, then sends them to the server and opens a result screen.
 * onCreateView seeds two strings per channel from the limit model: a state of ON or OFF, which
 * submitChannelUpdate sends, and an action of Enable or Disable, which the success screen
 * receives. Per-channel enabled flags decide which rows the confirmation sheet shows and which
 * action extras go forward. submitChannelUpdate passes this fragment as both listeners, so the
 * reply returns to onResponse or onErrorResponse.
 */
package app.debitcard.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.debitcard.DebitCardControlActivity;
import com.misanor.kdcc.debitcard.DebitCardControlDetailsActivity;
import com.misanor.kdcc.debitcard.DebitCardDetailsInfoModel;
import com.misanor.kdcc.debitcard.SetLimitModel;
import com.misanor.kdcc.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

/**
 * Lets the user switch the ATM, POS and e-commerce channels of a debit card on or off
 * and submits the change after confirmation with the transaction PIN.
 */
public class ChannelSettingFragment extends Fragment implements DialogCallback, View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>, PinPadDialog.PinCompletedListener {

    public DebitCardDetailsInfoModel cardDetails;
    /**
     * Card status; it is compared with INACTIVE, ignoring case, in onCreateView and must not be
     * null by then.
     */
    public String cardStatus;
    public SetLimitModel limitModel;
    /**
     * Action words per channel, Enable or Disable, set together with the matching state in
     * onCreateView and passed to the success screen as extras.
     */
    public String atmAction = "Disable";
    public String posAction = "Disable";
    public String ecommerceAction = "Disable";
    public View rootView;
    public DebitCardControlDetailsActivity cardActivity;
    public BottomSheetDialog bottomSheetDialog;
    public Button proceedButton;
    /**
     * Per-channel state, ON or OFF, sent as atmLocal, posLocal and ecomLocal in the update request
     * and used to choose the action text in the confirmation sheet.
     */
    public String atmState = "OFF";
    public String posState = "OFF";
    public String ecommerceState = "OFF";
    /**
     * Flags choosing which channels appear in the confirmation sheet and which action extras reach
     * the success screen; they start false, and the sheet opens only when at least one is true.
     */
    public boolean atmEnabled = false;
    public boolean posEnabled = false;
    public boolean ecommerceEnabled = false;
    public ToggleButton atmToggle, posToggle, ecommerceToggle;
    /**
     * Views of the confirmation sheet; they are looked up again each time Proceed is pressed, so
     * they refer to the most recent sheet.
     */
    public TextView payeeTypeLabel, accountNumberLabel, mmIdLabel, payeeNameLabel,
            payeeNickNameLabel, ifscCodeLabel, accountTypeLabel, mobileNumberLabel;
    public TextView payeeTypeValue, accountNumberValue, payeeNameValue, mmIdValue,
            payeeNickNameValue, ifscCodeValue, accountTypeValue, mobileNumberValue;
    /**
     * Client used for the last update request; onResponse requires it to be set before it handles
     * a reply.
     */
    public ApiClient serviceCaller;
    public String pendingText;
    /**
     * Wait dialog shown while the request runs; both response callbacks dismiss it.
     */
    public ProgressDialog progressDialog;

    /**
     * Used when the system recreates the fragment; onCreate then restores the fields from the
     * saved state.
     */
    public ChannelSettingFragment() {
    }

    /**
     * The fragment takes its inputs through a constructor rather than arguments; onSaveInstanceState
     * keeps them when the system recreates it.
     */
    @SuppressLint("ValidFragment")
    public ChannelSettingFragment(DebitCardDetailsInfoModel cardDetails, SetLimitModel limitModel, String cardStatus) {
        this.cardDetails = cardDetails;
        this.limitModel = limitModel;
        this.cardStatus = cardStatus;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the constructor inputs so that a recreated instance, built with the empty
        // constructor, can read them back in onCreate.
        outState.putSerializable("cardDetails", cardDetails);
        outState.putSerializable("limitModel", limitModel);
        outState.putString("cardStatus", cardStatus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only while cardDetails is still null, so an instance made with the
        // three-argument constructor keeps its own values.
        if (savedInstanceState != null && cardDetails == null) {
            cardDetails = (DebitCardDetailsInfoModel) savedInstanceState.getSerializable("cardDetails");
            limitModel = (SetLimitModel) savedInstanceState.getSerializable("limitModel");
            cardStatus = savedInstanceState.getString("cardStatus");
        }
        // The host must be DebitCardControlDetailsActivity or the cast throws; requireNonNull
        // fails at once when the fragment has no activity.
        cardActivity = (DebitCardControlDetailsActivity) getActivity();
        Objects.requireNonNull(cardActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channel_setting, container, false);
        getResources();
        atmToggle = rootView.findViewById(R.id.rb_atm);
        posToggle = rootView.findViewById(R.id.rb_pos);
        ecommerceToggle = rootView.findViewById(R.id.rb_ecommerce);
        proceedButton = rootView.findViewById(R.id.btnProceed);

        // An inactive card still shows its current settings, but its toggles cannot be changed.
        if (cardStatus.equalsIgnoreCase("INACTIVE")) {
            atmToggle.setEnabled(false);
            ecommerceToggle.setEnabled(false);
            posToggle.setEnabled(false);
        }

        // A channel is on only when the model value equals ON, ignoring case; any other value
        // leaves it off with the outline style. For example, a getAtmLocal value of on gives state
        // ON, action Enable, the filled style, white text and a checked toggle. The getter must
        // not return null.
        if (limitModel.getAtmLocal().equalsIgnoreCase("ON")) {
            atmState = "ON";
            atmAction = "Enable";
            atmToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_fulloutline_rb));
            atmToggle.setTextColor(Color.parseColor("#ffffff"));
            atmToggle.setChecked(true);
        } else {
            atmState = "OFF";
            atmAction = "Disable";
            atmToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_outline_rb));
            atmToggle.setTextColor(Color.parseColor("#707070"));
        }

        if (limitModel.getPosLocal().equalsIgnoreCase("ON")) {
            posState = "ON";
            posAction = "Enable";
            posToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_fulloutline_rb));
            posToggle.setTextColor(Color.parseColor("#ffffff"));
            posToggle.setChecked(true);
        } else {
            posState = "OFF";
            posAction = "Disable";
            posToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_outline_rb));
            posToggle.setTextColor(Color.parseColor("#707070"));
        }

        if (limitModel.getEcomLocal().equalsIgnoreCase("ON")) {
            ecommerceState = "ON";
            ecommerceAction = "Enable";
            ecommerceToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_fulloutline_rb));
            ecommerceToggle.setTextColor(Color.parseColor("#ffffff"));
            ecommerceToggle.setChecked(true);
        } else {
            ecommerceState = "OFF";
            ecommerceAction = "Disable";
            ecommerceToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_outline_rb));
            ecommerceToggle.setTextColor(Color.parseColor("#707070"));
        }

        // The listeners are attached after the initial setChecked calls, so seeding the toggles
        // from the model does not fire them.
        atmToggle.setOnCheckedChangeListener(new FirstToggleListener(this));
        posToggle.setOnCheckedChangeListener(new SecondToggleListener(this));
        ecommerceToggle.setOnCheckedChangeListener(new ThirdToggleListener(this));

        // The fragment itself handles the Proceed click in onClick.
        proceedButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onPinCompleted(String text) {

    }

    @Override
    public void onRetry(Constants.ErroDialogTag logout) {
        // OK on an error dialog closes the card screen, as the host's own error dialog does.
        getActivity().finish();
    }

    @Override
    public void onCancel(Constants.ErroDialogTag logout) {

    }

    @Override
    public void onClick(View view) {

        // Only the Proceed button is handled; a click from any other view is ignored.
        if (view.getId() == R.id.btnProceed) {
            // The sheet layout's payee rows are reused as channel rows: payee type and account
            // number hold ATM, MMID and payee name hold POS, and nickname and IFSC hold
            // e-commerce.
            View sheetView = getLayoutInflater().inflate(R.layout.bottom_fragment_confirm_payee, null);
            BottomSheetDialog bottomSheet = new BottomSheetDialog
                    (getActivity(),
                            R.style.BottomSheetDialogTheme);

            Button confirmPayeeButton = sheetView.findViewById(R.id.btnConfirmPayee);

            //PAYEE TYPE LABEL
            payeeTypeLabel = sheetView.findViewById(R.id.lblPayeeType);
            payeeTypeValue = sheetView.findViewById(R.id.tvPayeeTypeVal);

            //ACCOUNT NUMBER LABEL
            accountNumberLabel = sheetView.findViewById(R.id.lblAccountNumber);
            accountNumberValue = sheetView.findViewById(R.id.tvAccountNumberVal);

            // A channel gets a name row and an action row only when its flag is set; the action
            // text follows the state, so ON shows Enable and any other state shows Disable.
            if (atmEnabled) {
                payeeTypeLabel.setVisibility(View.VISIBLE);
                payeeTypeValue.setVisibility(View.VISIBLE);
                accountNumberLabel.setVisibility(View.VISIBLE);
                accountNumberValue.setVisibility(View.VISIBLE);
                payeeTypeLabel.setText("Channel Name");
                payeeTypeValue.setText(getString(R.string.atm_withdrawals));

                accountNumberLabel.setText("Channel Action");
                if (atmState.equalsIgnoreCase("ON")) {
                    accountNumberValue.setText("Enable");
                } else {
                    accountNumberValue.setText("Disable");
                }
            } else {
                payeeTypeLabel.setVisibility(View.GONE);
                payeeTypeValue.setVisibility(View.GONE);
                accountNumberLabel.setVisibility(View.GONE);
                accountNumberValue.setVisibility(View.GONE);
            }

            //MMID LABEL
            mmIdLabel = sheetView.findViewById(R.id.lblMmId);
            mmIdValue = sheetView.findViewById(R.id.tvMmIdVal);
            //PAYEE NAME LABEL
            payeeNameLabel = sheetView.findViewById(R.id.lblPayeeName);
            payeeNameValue = sheetView.findViewById(R.id.tvPayeeNameVal);

            if (posEnabled) {
                mmIdLabel.setVisibility(View.VISIBLE);
                mmIdValue.setVisibility(View.VISIBLE);
                payeeNameLabel.setVisibility(View.VISIBLE);
                payeeNameValue.setVisibility(View.VISIBLE);
                mmIdLabel.setText("Channel Name");
                mmIdValue.setText(getString(R.string.pos));

                payeeNameLabel.setText("Channel Action");
                if (posState.equalsIgnoreCase("ON")) {
                    payeeNameValue.setText("Enable");
                } else {
                    payeeNameValue.setText("Disable");
                }

            } else {
                mmIdLabel.setVisibility(View.GONE);
                mmIdValue.setVisibility(View.GONE);
                payeeNameLabel.setVisibility(View.GONE);
                payeeNameValue.setVisibility(View.GONE);
            }

            //PAYEE NICKNAME LABEL
            payeeNickNameLabel = sheetView.findViewById(R.id.lblPayeeNickName);
            payeeNickNameValue = sheetView.findViewById(R.id.tvPayeeNickNameVal);
            //IFSC CODE LABEL
            ifscCodeLabel = sheetView.findViewById(R.id.lblIFSCCode);
            ifscCodeValue = sheetView.findViewById(R.id.tvIfscCodeVal);

            if (ecommerceEnabled) {
                payeeNickNameLabel.setVisibility(View.VISIBLE);
                payeeNickNameValue.setVisibility(View.VISIBLE);
                ifscCodeLabel.setVisibility(View.VISIBLE);
                ifscCodeValue.setVisibility(View.VISIBLE);
                payeeNickNameLabel.setText("Channel Name");
                payeeNickNameValue.setText(getString(R.string.ecommerce));

                ifscCodeLabel.setText("Channel Action");
                if (ecommerceState.equalsIgnoreCase("ON")) {
                    ifscCodeValue.setText("Enable");
                } else {
                    ifscCodeValue.setText("Disable");
                }
            } else {
                payeeNickNameLabel.setVisibility(View.GONE);
                payeeNickNameValue.setVisibility(View.GONE);
                ifscCodeLabel.setVisibility(View.GONE);
                ifscCodeValue.setVisibility(View.GONE);
            }
            //ACCOUNT TYPE LABEL
            accountTypeLabel = sheetView.findViewById(R.id.lblAccountType);
            accountTypeValue = sheetView.findViewById(R.id.tvAccountTypeVal);
            //MOBILE NUMBER LABEL
            mobileNumberLabel = sheetView.findViewById(R.id.lblMobileNumber);
            mobileNumberValue = sheetView.findViewById(R.id.tvMobileNumberVal);

            // The account type and mobile number rows carry no channel and are always hidden.
            accountTypeLabel.setVisibility(View.GONE);
            accountTypeValue.setVisibility(View.GONE);
            mobileNumberLabel.setVisibility(View.GONE);
            mobileNumberValue.setVisibility(View.GONE);
            // With no channel flagged, no sheet is shown and the click has no visible effect.
            if (atmEnabled || ecommerceEnabled || posEnabled) {

                // Both button listeners receive this sheet instance, so they act on the sheet
                // created for this click.
                confirmPayeeButton.setOnClickListener(new ShowPinDialogListener(this, bottomSheet));

                ImageButton cancelBottomSheetButton = sheetView.findViewById(R.id.btnClose);
                cancelBottomSheetButton.setOnClickListener(new DismissSheetListener(this, bottomSheet));

                bottomSheet.setContentView(sheetView);
                // Not cancelable, so back presses and outside touches leave the sheet open.
                bottomSheet.setCancelable(false);
                bottomSheet.show();
            }

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the wait dialog is closed on a network error; this method shows no message.
        progressDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject jsonResp = response;
        // The wait dialog is closed before parsing, so it goes away whatever the outcome.
        progressDialog.dismiss();

        try {
            // A null client throws here and lands in the catch below, which shows the reply's
            // message.
            Objects.requireNonNull(serviceCaller);
            // Only a reply to the channel update is handled, recognised by the same tag that
            // submitChannelUpdate passes to sendRequest.
            if (ApiClient.getLastTag().equalsIgnoreCase("ChannelAccessUpdateService")) {
                // Status 00 means success; a missing status field is treated as failure and its
                // message is shown.
                if (jsonResp.has("status") && jsonResp.getString("status").equals("00")) {
                    String responseMessage = jsonResp.getString("msg");

                    JSONObject params = jsonResp.getJSONObject("responseParameter");

                    // rrn is optional and defaults to empty, but transactionTime is required: if
                    // it is missing, getString throws and the catch shows the message instead of
                    // opening the next screen.
                    String rrn = "";
                    String transactionDate = "";
                    if (params.has("rrn")) {
                        rrn = params.getString("rrn");
                    }
                    transactionDate = params.getString("transactionTime");
                    Intent intent = new Intent(getActivity(), DebitCardControlActivity.class);
                    intent.putExtra("flowIdentifier", "Channel Setting");
                    // Only flagged channels pass their action word; for example, with only
                    // posEnabled set, the screen gets posLocal as Enable or Disable, plus RRN and
                    // TRANSACTION_DATE.
                    if (posEnabled) {
                        intent.putExtra("posLocal", posAction);
                    }
                    if (ecommerceEnabled) {
                        intent.putExtra("ecomLocal", ecommerceAction);
                    }
                    if (atmEnabled) {
                        intent.putExtra("atmLocal", atmAction);
                    }
                    intent.putExtra("RRN", rrn);
                    intent.putExtra("TRANSACTION_DATE", transactionDate);
                    startActivity(intent);
                    // The current screen is finished, so back does not return to these settings.
                    getActivity().finish();
                } else {
                    // A failure reply must carry msg; if it is missing, getString throws and the
                    // catch reads msg again with optString, which does not throw.
                    String responseMessage = jsonResp.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), responseMessage);
                }
            }
        }catch (Exception ex){
            // Any exception inside the block, JSON or null, ends here and shows the reply's msg if
            // present.
            AppUtils.showSnackbar(rootView, getActivity(), jsonResp.optString("msg"));
        }


    }

    /**
     * Builds and sends the channel update with the given PIN; it reads the three state fields and
     * cardDetails, so it must run after onCreateView has seeded them. The wait dialog and the
     * client it creates are stored on the fragment for the response callbacks.
     */
    public static void submitChannelUpdate(ChannelSettingFragment fragment, String pin) {
        Activity act = fragment.getActivity();
        ServiceRequestBuilder srb
                = new ServiceRequestBuilder(fragment.getContext(), BaseRequest.SubAction.DebitCardControl,
                BaseRequest.Action.UpdateChannels);
        // All three local states are sent every time, flagged or not, while the international ones
        // are always sent as OFF.
        String atmLocal = fragment.atmState;
        String posLocal = fragment.posState;
        String ecomLocal = fragment.ecommerceState;
        String maskedDebitCard = fragment.cardDetails.getmaskedDebitCard();
        String encacard = fragment.cardDetails.getencAcardNumber();
        srb.inputParam = new JSONObject();
        try {
            srb.inputParam.put("maskedDebitCard", maskedDebitCard);
            srb.inputParam.put("encAcardNumber", encacard);
            srb.inputParam.put("language", "en_US");
            srb.inputParam.put("entityId", "KOL");
            srb.inputParam.put("action", BaseRequest.Action.UpdateChannels);
            srb.inputParam.put("atmLocal", atmLocal);
            srb.inputParam.put("posLocal", posLocal);
            srb.inputParam.put("ecomLocal", ecomLocal);
            srb.inputParam.put("atmInt", "OFF");
            srb.inputParam.put("posInt", "OFF");
            srb.inputParam.put("ecomInt", "OFF");
            // mobileNo is read from the session store under a fixed key.
            srb.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            // The PIN is transformed by encodeCredential before it is added as credData.
            srb.inputParam.put("credData", app.util.FragmentNavigator.encodeCredential(pin));
            // inputParam is nested inside requestBody, which also gets the entity id at its top
            // level.
            srb.requestBody.put("inputParam", srb.inputParam);
            srb.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            app.util.ErrorLogger.logError(e, app.util.ErrorLogger.newMessage(""), "KDCC");
        }
        JSONObject payload = srb.requestBody;
        String str_waitmessage = fragment.getString(R.string.please_wait);
        // Check network connectivity
        boolean isConnected = AppUtils.isNetworkConnected(act);
        if (isConnected) {
            // instanceof also rejects a null activity, so the wait dialog is shown only for an
            // activity that exists and is not finishing.
            if (act instanceof Activity && !act.isFinishing()) {
                fragment.progressDialog = ProgressDialog.show(act, "",
                        str_waitmessage, true);
                fragment.progressDialog.setCancelable(false);
            }
            // The request goes out with id 1 and this tag, with the fragment as both the success
            // and the error listener; onResponse later checks the same tag.
            fragment.serviceCaller = ApiClient.getInstance(act);
            int requestID = 1; // Request Identifier
            // Sending a volley service request;
            fragment.serviceCaller.sendRequest("ChannelAccessUpdateService", requestID, payload, fragment, fragment, fragment.getActivity(), fragment.rootView); // Service call
        } else {
            // When offline, nothing is sent: any wait dialog still open from an earlier request is
            // closed and a no-network snackbar is shown.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            // Show network connectivity message
            AppUtils.showSnackbar(fragment.rootView, fragment.getContext(), fragment.getString(R.string.no_network));
        }


    }

}
