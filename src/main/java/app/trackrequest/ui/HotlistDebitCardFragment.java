/*
 * Lets the user block a debit card linked to one of their operative accounts by running a fixed
 * chain of screens and server calls. Choosing an account fetches its cards. Proceed checks the
 * three spinners and opens a confirmation sheet, whose confirm button opens a TPIN dialog. A
 * successful TPIN check opens the OTP sheet, a successful OTP check sends the block request, and a
 * successful block replaces the screen with SuccessFragment. Every call goes through
 * sendServiceRequest with a string tag, and onResponse routes each reply by comparing
 * ApiClient.lastRequest's tag with those same strings, so only one step can be in flight at a
 * time.
 */
package app.trackrequest.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.navigation.model.CardDetails;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.navigation.adapter.AccountModelAdapter;
import app.navigation.adapter.CardDetailsAdapter;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class HotlistDebitCardFragment extends Fragment implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>, DialogCallback, PinPadDialog.PinCompletedListener {
    /**
     * Root view from onCreateView; snackbars are anchored to it, and it is also passed to
     * ApiClient.sendRequest.
     */
    public View mView;
    public Resources mResources;
    /**
     * Progress dialog from the most recent sendServiceRequest; it stays null or keeps an older
     * instance when the context is not a live Activity, which is why dismissProgress checks it
     * first.
     */
    public ProgressDialog pDialog;
    public ApiClient mNetworkService;
    public Spinner accountSelector;
    /**
     * Accounts for the first spinner: index 0 is a label entry, and the operative accounts from
     * UserModel follow it, so spinner positions map straight onto this list.
     */
    public ArrayList<AccountModel> accountList;
    public TextView accountTypeText;
    /**
     * Account number of the current account spinner selection, written by SpinnerSelectionListener
     * and read later by onClick, the block request and buildSuccessFields.
     */
    public String accountNumber;
    public Spinner cardSelector;
    /**
     * Cards for the card spinner, with a label entry always at index 0; the
     * GetDebitCardListService response replaces the whole list, while loadCardSpinner appends to
     * it.
     */
    public List<CardDetails> cardList = new ArrayList<>();
    /**
     * Card used by the TPIN and block requests; the card spinner listener updates it, and a fresh
     * card list sets it to the label entry.
     */
    public CardDetails selectedCard;
    public Spinner reasonSpinner;
    public TextInputEditText remarkEditText;
    public Button proceedButton;

    /**
     * Not read or written anywhere in this class.
     */
    public String requestForMethod;

    /**
     * Set to this fragment in onCreate and passed to the error dialogs, so their buttons call back
     * into onCancel and onRetry.
     */
    public DialogCallback dialogListener;

    /**
     * PIN field of the TPIN dialog, assigned each time the confirmation sheet's confirm button is
     * pressed.
     */
    public PinEntryEditText tpinEditText;
    /** The TPIN typed in the TPIN dialog, read when it is submitted. */
    public String pendingTag;
    /**
     * OTP field of the current OTP sheet; onRetry clears it after an invalid-OTP dialog.
     */
    public PinEntryEditText otpEditText;
    public TextView tvOTPResend;
    /**
     * Counts ResendService responses, whatever their status; the resend link only sends while this
     * is below 3.
     */
    public int resendCount = 0;
    public TextView tvOTPCountDown;
    /**
     * Resend countdown created by showOtpSheet; the ResendService success branch calls cancel on
     * it, so it must exist before any resend reply arrives.
     */
    public CountDownTimer countDownTimer;


    public HotlistDebitCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored as a field so that anonymous listeners, where this would mean the listener, can
        // still pass the fragment as the dialog callback.
        dialogListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_hotlist_debit_card, container, false);
        // Cached because the validation messages, labels and the confirmation sheet read strings
        // from it later.
        mResources = getResources();

        accountSelector = (Spinner) mView.findViewById(R.id.spn_acc_number);
        accountTypeText = (TextView) mView.findViewById(R.id.tv_acc_type);
        cardSelector = (Spinner) mView.findViewById(R.id.spn_debit_card_number);
        reasonSpinner = (Spinner) mView.findViewById(R.id.spn_reason);
        remarkEditText = (TextInputEditText) mView.findViewById(R.id.et_remark);
        proceedButton = (Button) mView.findViewById(R.id.btn_proceed);

        ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(mResources.getString(R.string.hotlist_debit_card));

        //Add Listeners
        proceedButton.setOnClickListener(this);

        //Add Spinner item Listeners
        accountSelector.setOnItemSelectedListener(new SpinnerSelectionListener());
        // All three spinners share one listener class that switches on the spinner id; the reason
        // spinner has no case there, so its value is only read when needed.
        cardSelector.setOnItemSelectedListener(new SpinnerSelectionListener());
        reasonSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());

        //Loading Spinner Data
        accountList = new ArrayList<>();
        // Label entry at position 0; the validation in onClick treats position 0 as nothing
        // chosen.
        AccountModel accountModel = ErrorLogger.createAccountModel("Account Number");
        accountList.add(accountModel);

        //get data from model
        accountList.addAll(UserModel.getInstance().getOperativeAccounts());

        // Creating adapter for spinner
        AccountModelAdapter dataAdapter = new AccountModelAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, accountList);

        // attaching data adapter to spinner
        accountSelector.setAdapter(dataAdapter);

        // Shows only the label entry until an account is picked and its cards arrive from the
        // server.
        loadCardSpinner();

        /* Setup spinners (ArrayAdapters/spinner)*/
        ArrayAdapter<String> reasonSpinnerDataAdapter;
        // The reason list comes from a string array resource whose first item sits at position 0,
        // which onClick rejects as no reason chosen.
        reasonSpinnerDataAdapter = new ArrayAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, Arrays.asList(mResources.getStringArray(R.array.reasons)));
        reasonSpinner.setAdapter(reasonSpinnerDataAdapter);

        return mView;
    }

    /**
     * Appends the label entry to cardList and rebinds the card spinner. It does not clear the
     * list, so callers that reload must clear it first, as the account listener does, or the label
     * would appear twice.
     */
    public void loadCardSpinner() {
        // Loading Spinner Data
        CardDetails cardDetails = new CardDetails();
        cardDetails.setCardNumber("Debit Card Number");
        cardList.add(cardDetails);

        // Creating adapter for spinner
        CardDetailsAdapter accountAdapter = new CardDetailsAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, cardList);

        // attaching data adapter to spinner
        cardSelector.setAdapter(accountAdapter);
    }

    /**
     * Runs only for the Proceed button. The checks are chained with else-if, so only the first
     * failing field gets a snackbar: account, then card, then an empty card list, then reason.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_proceed) {
            //Do first Validation
            boolean validate = true;
            if (accountSelector.getSelectedItemPosition() == 0) {
                AppUtils.showSnackbar(mView, getActivity(), mResources.getString(R.string.error_empty_nominee_account_number));
                validate = false;
            } else if (cardSelector.getSelectedItemPosition() == 0) {
                AppUtils.showSnackbar(mView, getActivity(), mResources.getString(R.string.error_empty_debit_card));
                validate = false;
            } else if (cardList != null && cardList.isEmpty()) {
                AppUtils.showSnackbar(mView, getContext(), mResources.getString(R.string.error_debit_card_unavailable));
                validate = false;
            } else if (reasonSpinner.getSelectedItemPosition() == 0) {
                AppUtils.showSnackbar(mView, getContext(), mResources.getString(R.string.error_select_reason));
                validate = false;
            }

            // Passing validation only opens the confirmation sheet; no request is sent until the
            // TPIN dialog is submitted.
            if (validate) {
                try {
                    int selectedAccount = accountSelector.getSelectedItemPosition();
                    AccountModel acc = accountList.get(selectedAccount);

                    int selectedCardPosition = cardSelector.getSelectedItemPosition();
                    CardDetails cardDetails = cardList.get(selectedCardPosition);

                    // The account line joins the grouped account number and the account type with
                    // " | ", the same shape buildSuccessFields uses on the success screen.
                    String fromAccountDisplay = AppUtils.formatInGroupsOfFour(accountNumber) + " | " + acc.getAccType();
                    String toDebitCardDisplay = AppUtils.formatCardNumber(cardDetails.getCardNumber());
                    String reason = reasonSpinner.getSelectedItem().toString();
                    String remark = remarkEditText.getText().toString();

                    showConfirmationSheet(fromAccountDisplay, toDebitCardDisplay, reason, remark);
                } catch (Exception e) {
                    // Any exception while building the summary is only logged under "KDCC", and
                    // the confirmation sheet is not shown.
                    AppUtils.log("KDCC", e.getMessage());
                }
            }
        }
    }

    /**
     * Cancelling an error dialog leaves the form as it is.
     */
    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
    }

    /**
     * After an invalid-OTP dialog only the OTP field is cleared, so the user can type again on the
     * same sheet. Every other tag, for example FetchDebitCardError or ResendOTP, resets card,
     * reason, remark and account to their label positions.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        if (tag == Constants.ErroDialogTag.InvalidOTP) {
            if (otpEditText != null) {
                otpEditText.setText("");
            }
        } else {
            cardSelector.setSelection(0);
            reasonSpinner.setSelection(0);
            remarkEditText.setText("");
            if (accountSelector != null) {
                accountSelector.setSelection(0);
            }
        }
    }

    /**
     * Transport-level failures reach here instead of onResponse; the progress dialog is closed and
     * one generic message is shown, whichever step failed.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
        AppUtils.showSnackbar(mView, getActivity(), mResources.getString(R.string.unable_to_process));
    }

    /**
     * Single reply handler for all five requests. The branch is chosen by ApiClient.lastRequest's
     * tag, not by anything in the reply, so a reply is read as belonging to the most recently sent
     * request.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONObject res = response;

        try {
            // Dismissed before any parsing, so a JSONException caught below cannot leave the
            // progress dialog on screen.
            dismissProgress();
            //handle response of debit card list service
            if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("GetDebitCardListService")) {
                // Only status "00" loads cards. "01", "03" and any other status all show the
                // server's msg in a dialog tagged FetchDebitCardError, whose retry resets the
                // whole form through onRetry.
                if (res.has("status") && res.getString("status").equals("00")) {
                    JSONObject outputParam = res.getJSONObject("responseParameter");

                    // An empty responseParameter, or one without CardDetails, leaves the spinner
                    // as it was.
                    if (outputParam.length() > 0) {

                        //get JsonArray
                        if (outputParam.has("CardDetails")) {
                            // Rebuilt from scratch with the label entry first, so spinner position
                            // n still maps to cardList index n.
                            JSONArray cardArray = outputParam.getJSONArray("CardDetails");

                            // Loading Spinner Data
                            cardList = new ArrayList<>();

                            // appending label
                            CardDetails cardDetails = new CardDetails();
                            cardDetails.setCardNumber("Debit Card Number");
                            cardList.add(cardDetails);
                            // If the server returns no cards, the spinner is rebound to the label
                            // entry alone.
                            if (cardArray.length() > 0) {
                                //parsing json
                                for (int i = 0; i < cardArray.length(); i++) {
                                    // Each array element is turned back into a string and mapped
                                    // onto CardDetails by Gson field names; a card the server
                                    // sends twice shows twice.
                                    String cardString = cardArray.getJSONObject(i).toString();
                                    Gson serializer = new Gson();
                                    CardDetails cardModel = serializer.fromJson(cardString, CardDetails.class);
                                    cardList.add(cardModel);
                                }

                                // After the loop the list holds the label plus at least one card,
                                // so this sets selectedCard to the label entry until the user
                                // picks a card.
                                if (cardList != null && !cardList.isEmpty()) {
                                    selectedCard = cardList.get(0);
                                }
                                // Creating adapter for spinner
                                CardDetailsAdapter cardDetailsAdapter = new CardDetailsAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, cardList);

                                // attaching data adapter to spinner
                                cardSelector.setAdapter(cardDetailsAdapter);
                            } else {
                                cardSelector.setAdapter(new CardDetailsAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, cardList));
                            }
                        }
                    }
                } else if (res.has("status") && res.getString("status").equals("01")) {
                    String errormsg = res.getString("msg");
                    String title = getResources().getString(R.string.str_okay);
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errormsg, Constants.ErroDialogTag.FetchDebitCardError, title, "");
                } else if (res.has("status") && res.getString("status").equals("03")) {
                    String errormsg = res.getString("msg");
                    String title = getResources().getString(R.string.str_okay);
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errormsg, Constants.ErroDialogTag.FetchDebitCardError, title, "");
                } else {
                    String errormsg = res.getString("msg");
                    String title = getResources().getString(R.string.str_okay);
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errormsg, Constants.ErroDialogTag.FetchDebitCardError, title, "");
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("hotlistDebitCardService")) {

                //Handle Response for blockunblock DebitCard Service
                if (res.has("status") && res.getString("status").equals("00")) {

                    JSONObject result = res.getJSONObject("responseParameter");
                    String message = res.getString("msg");
                    // With status "00" but an empty responseParameter nothing is shown and the
                    // user stays on the form.
                    if (result.length() > 0) {

                        //Success
                        String debitCardNumber = result.has("rrn") ? result.getString("rrn") : "";
                        // Unlike rrn, which falls back to "", transactionTime is required: if it
                        // is missing, getString throws, the catch at the end swallows it, and no
                        // success screen appears.
                        String transactionTime = result.getString("transactionTime");
                        Bundle bundle = new Bundle();
                        Constants.ResponseTypeTag responseTypeTag = Constants.ResponseTypeTag.SUCCESS;
                        Constants.SuccessViewType successViewType = Constants.SuccessViewType.DETAILED;
                        // The summary rows are read back from the form widgets, so they show
                        // whatever account, reason and remark are selected when the reply arrives.
                        List<SuccessModel.FieldEntry> fields = buildSuccessFields(transactionTime);
                        SuccessModel successModel = new SuccessModel(responseTypeTag, successViewType, false, message, debitCardNumber, fields);
                        bundle.putParcelable("keySuccessData", successModel);
                        bundle.putBoolean("hideToolbar", true);
                        // The screen is replaced only while the fragment is attached; a reply
                        // after detach is dropped.
                        if (getActivity() != null) {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.navigation_details_container, bundle);
                        }
                    }
                } else if (res.has("status") && res.getString("status").equals("01")) {
                    String errorMsg = res.getString("msg");
                    AppUtils.showSnackbar(mView, getActivity(), errorMsg);
                } else {
                    String errorMsg = res.getString("msg");
                    AppUtils.showSnackbar(mView, getActivity(), errorMsg);
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("validateTPinService")) {
                // Status "00" moves on to the OTP sheet; any other status only shows the server's
                // msg as a snackbar, and the TPIN dialog is left as it is.
                if (res.has("status") && res.getString("status").equals("00")) {
                    //Handle Response for Validate TPin Service
                    showOtpSheet();
                } else if (res.has("status") && res.getString("status").equals("01")) {
                    String errorMsg = res.getString("msg");
                    AppUtils.showSnackbar(mView, getActivity(), errorMsg);
                } else {
                    String errorMsg = res.getString("msg");
                    AppUtils.showSnackbar(mView, getActivity(), errorMsg);
                }

            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("ResendService")) {
                //handle response in detailed
                resendCount++;
                // resendCount was already raised above, so failed resends also count toward the
                // limit of three.
                if (res.has("status") && res.getString("status").equals("00")) {
                    if (res.has("responseParameter")) {
                        JSONObject outParam = res.getJSONObject("responseParameter");
                        String otp = outParam.optString("otp");
                        // The old countdown is cancelled before a new one is created so that two
                        // timers never drive the same views.
                        countDownTimer.cancel();
                        tvOTPResend.setVisibility(View.VISIBLE);
                        // 120000 ms total with a 1000 ms step, so the restarted countdown runs two
                        // minutes in 120 ticks.
                        countDownTimer = new ResendTimerAlt(this, 120000, 1000);
                        countDownTimer.start();
                    }
                } else if (res.has("status") && res.getString("status").equals("01")) {
                    String errormsg = res.getString("msg");
                    AppUtils.showSnackbar(mView, getActivity(), errormsg);
                } else {
                    String errormsg = res.getString("msg");
                    AppUtils.showSnackbar(mView, getActivity(), errormsg + "");
                }

            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("validateOTPService")) {
                //handle response of OTP validation service
                if (res.has("status") && res.getString("status").equals("00")) {
                    //Handle Response for ValidateOTP
                    if (otpAlert != null) {
                        // Closes the OTP sheet before the block request goes out, so a failure
                        // reply appears on the form as a snackbar.
                        otpAlert.dismiss();
                    }

                    // send request to block card service
                    String account = accountNumber;
                    // Card, reason and remark come from the current form state, not from the
                    // confirmation sheet.
                    String cardNumber = selectedCard.getCardNumber();
                    String cardverificationCode = selectedCard.getCardExpiryDate();
                    String resonCode = reasonSpinner.getSelectedItem().toString();
                    String remark = remarkEditText.getText().toString();
                    ServiceRequestBuilder request = new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.BlockUnblockDebitCard, BaseRequest.Action.BlockUnblockDebitCard);
                    JSONObject jsonObject = request.buildCardBlockRequest(account, cardNumber, cardverificationCode, resonCode,
                            remark, "", "2");
                    // The tag "hotlistDebitCardService" routes this request's reply to the
                    // block-result branch above.
                    sendServiceRequest(getActivity(), jsonObject, getString(R.string.please_wait), "hotlistDebitCardService");

                } else if (res.has("status") && res.getString("status").equals("01")) {
                    // A rejected OTP opens a dialog tagged InvalidOTP; its retry only clears the
                    // OTP field, so the sheet and countdown stay.
                    String errormsg = res.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errormsg, Constants.ErroDialogTag.InvalidOTP, getString(R.string.btn_ok), "");
                } else {
                    String errormsg = res.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errormsg, Constants.ErroDialogTag.InvalidOTP, getString(R.string.btn_ok), "");
                }
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Safe to call at any time: it does nothing when no dialog has been created or the current one
     * is already gone.
     */
    public final void dismissProgress() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * This function sends service request to server
     */
    public final void sendServiceRequest(Context context, JSONObject jsonObject, String loadingMessage, final String modifierSubParameter) {

        // The connectivity check uses the passed context, while the progress dialog uses getContext().
        if (AppUtils.isNetworkConnected(context)) {

            // The connectivity check uses the passed context, but the progress dialog uses the
            // fragment's own context, and only when it is an Activity that is not finishing.
            Context currentContext = getContext();

            if (currentContext instanceof Activity && !((Activity) currentContext).isFinishing()) {
                //create a progress bar
                pDialog = ProgressDialog.show(currentContext, "", loadingMessage, true);
                // Not cancelable, so the user cannot back out while a request is pending; every
                // onResponse and onErrorResponse path dismisses it first.
                pDialog.setCancelable(false);
            }

            mNetworkService = ApiClient.getInstance(context);

            // modifierSubParameter is the tag that onResponse later matches, and this fragment is
            // passed as both the success and error listener.
            mNetworkService.sendRequest(modifierSubParameter, 1, jsonObject, this, this, getActivity(), mView);
        } else {
            // With no network nothing is sent, so the current step simply stops with a no-network
            // snackbar.
            dismissProgress();
            AppUtils.showSnackbar(mView, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Selection Listener for the spinner
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

        /**
         * Account case: position 0 hides the type and resets the card spinner to its label, and
         * any other position fetches that account's cards. Card case: stores the picked entry in
         * selectedCard.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.spn_acc_number:
                    // Runs for position 0 too, so accountNumber takes the label entry's number;
                    // validation blocks Proceed in that state.
                    accountTypeText.setText(accountList.get(position).getAccType());
                    HotlistDebitCardFragment.this.accountNumber = accountList.get(position).getAccNum();
                    if (position == 0) {
                        accountTypeText.setVisibility(View.GONE);

                        // Clearing previous card details and adding fresh data
                        cardList.clear();

                        // Loading Spinner Data
                        loadCardSpinner();
                    } else {
                        accountTypeText.setVisibility(View.VISIBLE);
                        //call getDebitCard Service
                        String cif = SessionManager.getInstance().getValue("FKDC");
                        // The request is built from the session value stored under "FKDC" and the
                        // account number just chosen.
                        String accNumber = accountNumber;
                        ServiceRequestBuilder requestBuilder = new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.GetDebitCardList, BaseRequest.Action.GetDebitCardList);
                        JSONObject jsonObject = requestBuilder.buildAccountRequest(cif, accNumber);
                        sendServiceRequest(getActivity(), jsonObject, getString(R.string.please_wait), "GetDebitCardListService");
                    }
                    break;
                case R.id.spn_debit_card_number:
                    // Guards against a position arriving while the list is empty; in that case
                    // selectedCard keeps its old value.
                    if (cardList == null || cardList.isEmpty()) {

                    } else {
                        selectedCard = cardList.get(position);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Reuses the fund-transfer confirmation layout: the payee-type slot shows the reason, the
     * amount slot shows the remark, and the description row is hidden.
     */
    public void showConfirmationSheet(String fromAccount, String toAccount, String reason, String remark) {
        View ifFundTransferConfirmationAlertView = getLayoutInflater().inflate(R.layout.fund_transfer_confirmation_layout, null);
        BottomSheetDialog ifFundTransferConfirmationAlert;
        ifFundTransferConfirmationAlert = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);
        Button btnConfirmPayee;
        ImageView btnClose;
        btnConfirmPayee = (Button) ifFundTransferConfirmationAlertView.findViewById(R.id.btnConfirmPayee);
        btnClose = (ImageView) ifFundTransferConfirmationAlertView.findViewById(R.id.btnClose);
        TextView tvFromAccount = ifFundTransferConfirmationAlertView.findViewById(R.id.tvFromAccountval);
        TextView tvToAccount = ifFundTransferConfirmationAlertView.findViewById(R.id.tvToAcctNoVal);
        TextView tvPayeeType = ifFundTransferConfirmationAlertView.findViewById(R.id.tvPayeeTypeVal);
        TextView tvAmount = ifFundTransferConfirmationAlertView.findViewById(R.id.tvAmtVal);
        TextView tvPayeeDescription = ifFundTransferConfirmationAlertView.findViewById(R.id.tvPaymentDescVal);
        TextView lblFromAccount = ifFundTransferConfirmationAlertView.findViewById(R.id.lblFromAccount);
        TextView lblToAccount = ifFundTransferConfirmationAlertView.findViewById(R.id.lblToAccount);
        TextView lblPayeeType = ifFundTransferConfirmationAlertView.findViewById(R.id.lblPayeeType);
        TextView lblPayeeAmount = ifFundTransferConfirmationAlertView.findViewById(R.id.lblAmt);
        TextView lblPayDescription = ifFundTransferConfirmationAlertView.findViewById(R.id.lblPayDescription);

        lblFromAccount.setText(mResources.getString(R.string.str_account_number));
        lblToAccount.setText(mResources.getString(R.string.debit_card_number));
        lblPayeeType.setText(mResources.getString(R.string.reason));
        lblPayeeAmount.setText(mResources.getString(R.string.remark));
        lblPayDescription.setVisibility(View.GONE);
        tvPayeeDescription.setVisibility(View.GONE);

        tvFromAccount.setText(fromAccount);
        tvToAccount.setText(toAccount);
        tvPayeeType.setText(reason);
        // An empty remark is shown as "N/A", matching the success summary in buildSuccessFields.
        tvAmount.setText(remark.isEmpty() ? "N/A" : remark);

        btnConfirmPayee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The sheet is dismissed before the TPIN dialog is built, so only one of the two
                // is on screen.
                ifFundTransferConfirmationAlert.dismiss();
                final Dialog dialog = new Dialog(getContext(), R.style.dialog);
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.dialog_pin_authentication, null);
                Button btnConfirmPayee = dialogView.findViewById(R.id.btnConfirmPayee);
                ImageView btnClose = dialogView.findViewById(R.id.btnClose);
                // tpinEditText is reassigned each time, so it always points at the dialog
                // currently open.
                tpinEditText = (PinEntryEditText) dialogView.findViewById(R.id.etAddPayeePin);
                // Tapping the field opens PinPadDialog, and the system keyboard is turned off
                // below, so input comes from that pad.
                tpinEditText.setOnClickListener(new PinPadDialog(getActivity(), tpinEditText, HotlistDebitCardFragment.this));
                tpinEditText.setFocusable(true);
                tpinEditText.setFocusableInTouchMode(true);
                tpinEditText.requestFocusFromTouch();
                tpinEditText.requestFocus();
                tpinEditText.setShowSoftInputOnFocus(false);
                AppUtils.focusWithTouch(tpinEditText);

                TextView tvMTPIN = (TextView) dialogView.findViewById(R.id.tvMTPIN);
                tpinEditText.addTextChangedListener(new PinColorWatcherFragmentAlt(HotlistDebitCardFragment.this, tvMTPIN));
                tpinEditText.setOnEditorActionListener(new PinSubmitListener2(HotlistDebitCardFragment.this, dialog));
                btnConfirmPayee.setOnClickListener(new PinConfirmClickListener3(HotlistDebitCardFragment.this, dialog));
                btnClose.setOnClickListener(new DialogDismissListener2(HotlistDebitCardFragment.this, dialog));
                dialog.setContentView(dialogView);
                // Not cancelable, so the dialog only closes through the helper listeners attached
                // above.
                dialog.setCancelable(false);

                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ifFundTransferConfirmationAlert.dismiss();
            }
        });
        ifFundTransferConfirmationAlert.setContentView(ifFundTransferConfirmationAlertView);
        // Not cancelable by tapping outside; it closes only through its close or confirm buttons.
        ifFundTransferConfirmationAlert.setCancelable(false);
        ifFundTransferConfirmationAlert.show();
    }

    /**
     * Current OTP sheet; the validateOTPService success branch dismisses it before sending the
     * block request.
     */
    public BottomSheetDialog otpAlert;

    /**
     * Builds and shows the OTP sheet after a TPIN success, starts the two-minute resend countdown,
     * and wires resend, submit and close. Each call creates a new sheet and timer and reassigns
     * the shared fields.
     */
    public void showOtpSheet() {
        View ifOtpAlertView = getLayoutInflater().inflate(R.layout.dialog_otp_verification, null);
        otpAlert = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);
        Button btnConfirmPayee = (Button) ifOtpAlertView.findViewById(R.id.btnConfirmPayee);
        TextView tvOtp = (TextView) ifOtpAlertView.findViewById(R.id.tvEnterOtp);
        tvOtp.setText(mResources.getString(R.string.enter_6_digit_otp));
        otpEditText = (PinEntryEditText) ifOtpAlertView.findViewById(R.id.etAddPayeeOtp);
        TextView tvOtpHeader = (TextView) ifOtpAlertView.findViewById(R.id.tvOtp);
        // Six digits, which the submit checks below also require.
        otpEditText.setMaxLength(6);
        ImageView btnOTPClose = ifOtpAlertView.findViewById(R.id.btnClose);
        tvOTPResend = (TextView) ifOtpAlertView.findViewById(R.id.tvOtpResend);
        tvOTPCountDown = (TextView) ifOtpAlertView.findViewById(R.id.tvOtpCountDown);
        TextView tvOtpMobileHeader = (TextView) ifOtpAlertView.findViewById(R.id.tvOtpBsMobileNo);
        String mobileNo = SessionManager.getInstance().getValue("FKDC");
        // The masked value shown in the header comes from the session value stored under "FKDC".
        tvOtpMobileHeader.setText(getResources().getString(R.string.enter_otp_sent_to_number, AppUtils.maskMiddleDigits(mobileNo)));

        //count down timer instance

        countDownTimer = new ResendTimerAlt(this, 120000, 1000);

        // Started when the sheet opens, so the resend countdown begins at once.
        countDownTimer.start();

        // Underline is added to the existing paint flags with a bitwise OR so the other flags stay
        // set.
        tvOTPResend.setPaintFlags(tvOTPResend.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvOTPResend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //call resend Service
                if (resendCount < 3) {
                    // The old OTP is cleared and the keyboard hidden before the resend request
                    // goes out.
                    otpEditText.setText("");
                    AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(getActivity()));
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Always asks for a resend with the same value that the TPIN and OTP requests
                    // use as their service id.
                    JSONObject jsonObject = new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.ResendService, BaseRequest.Action.ResendService).buildServiceRequest("DEBITCARDHOTLIST");
                    sendServiceRequest(getActivity(), jsonObject, getString(R.string.please_wait), "ResendService");
                } else {
                    //show Appropriate message
                    AppUtils.showNoInternetDialog(getActivity(), dialogListener, getString(R.string.resend_otp_message), Constants.ErroDialogTag.ResendOTP, getString(R.string.str_ok), "");
                }
            }
        });

        // The keyboard action and the confirm button run the same three checks: empty, shorter
        // than six, then send. For example, "12345" shows the six-digit toast and sends nothing.
        otpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                String otp = otpEditText.getText().toString();
                if (TextUtils.isEmpty(otp)) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_empty_otp));
                } else if (otp.length() < 6) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_six_digit_otp));
                } else {
                    requestOtpValidation(HotlistDebitCardFragment.this, otp);
                }
                // Always returns false, so the editor's default action handling still runs after
                // the check.
                return handled;
            }
        });

        otpEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String otp = s.toString();
                // Colour switches at four characters: with "123" header and field use the
                // secondary colour, and from "1234" on they use the primary dark colour, even
                // though submitting needs six.
                if (otp.length() < 4) {
                    tvOtpHeader.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                    otpEditText.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                } else {
                    tvOtpHeader.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    otpEditText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        });

        btnConfirmPayee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //getOtp
                String otp = otpEditText.getText().toString();
                if (TextUtils.isEmpty(otp)) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_empty_otp));
                } else if (otp.length() < 6) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_six_digit_otp));
                } else {
                    requestOtpValidation(HotlistDebitCardFragment.this, otp);
                }

            }
        });

        // Cancels the countdown before dismissing, so it does not keep updating views on a closed
        // sheet.
        btnOTPClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                otpAlert.dismiss();
            }
        });
        otpAlert.setContentView(ifOtpAlertView);
        // Not cancelable, so the close button, which also stops the timer, is the user's way out.
        otpAlert.setCancelable(false);
        otpAlert.show();
    }

    @Override
    public void onPinCompleted(String tpin) {

    }

    /**
     * Static and taking the fragment as a parameter, so it can be called without an instance
     * method. It sends the selected card number and the TPIN with the tag "validateTPinService",
     * whose reply opens the OTP sheet.
     */
    public static void requestTpinValidation(HotlistDebitCardFragment fragment, String tpin) {
        JSONObject jsonObject = new ServiceRequestBuilder(fragment.getContext(), BaseRequest.SubAction.ValidateTpinFIS, BaseRequest.Action.ValidateTpinFIS)
                .buildCardCredentialRequest(fragment.selectedCard.getCardNumber(), tpin, "DEBITCARDHOTLIST");
        fragment.sendServiceRequest(fragment.getActivity(), jsonObject, fragment.getString(R.string.please_wait), "validateTPinService");
    }

    /**
     * Builds the OTP check by hand: the fields go into request.request, which is then nested under
     * "inputParam" in request.response next to entityId, and request.response is what gets sent.
     */
    public static void requestOtpValidation(HotlistDebitCardFragment fragment, String otp) {
        ServiceRequestBuilder request = new ServiceRequestBuilder(fragment.getActivity(), BaseRequest.SubAction.ValidateOTPFIS, BaseRequest.Action.ValidateOTPFIS);
        // The new JSONObject is assigned to request.request and also kept in a local, so both
        // names refer to the same object.
        JSONObject inputParam = request.request = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            request.request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            request.request.put("language", "en_US");
            request.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            request.request.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
            request.request.put("otp", otp);
            request.request.put("serviceId", "DEBITCARDHOTLIST");
            request.response.put("inputParam", request.request);
            request.response.put("entityId", "KOL");
        } catch (JSONException e) {
            // A JSONException is only logged; the send below still runs with whatever fields were
            // added before it.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        // Tagged "validateOTPService", so the reply goes to the branch that sends the block
        // request.
        fragment.sendServiceRequest(fragment.getActivity(), request.response, fragment.getString(R.string.please_wait), "validateOTPService");
    }

    /**
     * Builds the four success-screen rows in a fixed order: account, reason, remarks, date and
     * time. The account type is read from accountTypeText, which the account listener filled, so
     * the row matches the confirmation sheet.
     */
    public final List<SuccessModel.FieldEntry> buildSuccessFields(String transactionTime) {
        List<SuccessModel.FieldEntry> fields = new ArrayList<>();
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, AppUtils.formatInGroupsOfFour(accountNumber) + " | " + accountTypeText.getText().toString()));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.REASON, reasonSpinner.getSelectedItem().toString()));
        String remark = remarkEditText.getText().toString();
        // An empty remark becomes "N/A", the same rule the confirmation sheet uses.
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.REMARKS, remark.isEmpty() ? "N/A" : remark));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME, transactionTime));
        return fields;
    }
}
