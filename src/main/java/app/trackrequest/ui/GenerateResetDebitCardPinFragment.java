/*
 * Runs a multi-step flow that sets a new ATM PIN for a debit card linked to an account picked from
 * a spinner. Picking an account fetches that account's cards. Proceed checks the form against
 * those cards and sends a card validation request. Success opens a PIN dialog, whose PIN is
 * checked through validateTpin; that success opens an OTP bottom sheet, and the OTP plus the new
 * ATM PIN go out through generateGreenPin. Each request goes through sendRequest with a tag, and
 * onResponse picks its branch from the tag of ApiClient.lastRequest. The form fields, cardList,
 * resendCount and the dialog and timer fields are shared state that later steps read back, so each
 * step relies on the earlier ones having filled them.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.navigation.model.CardDetails;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import app.login.pin.PinPadDialog;
import app.navigation.adapter.AccountModelAdapter;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.trackrequest.service.ServiceRequestBuilder;
import app.ui.listener.SixDigitWatcher;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, Volley response and error listener, error dialog
 * callback and pin pad listener, so every callback of the flow lands on this one instance.
 */
public class GenerateResetDebitCardPinFragment extends Fragment implements View.OnClickListener, Response.ErrorListener, Response.Listener,
        DialogCallback, PinPadDialog.PinCompletedListener{
    /**
     * Row 0 is a placeholder entry and real accounts start at row 1, so position 0 means no
     * account has been chosen.
     */
    public Spinner accountSpinner;


    public TextView accountTypeText;
    public TextInputEditText debitCardNumberEdit;
    public TextInputEditText confirmDebitCardNumberEdit;
    public TextInputEditText newAtmPinEdit;
    public TextInputEditText confirmAtmPinEdit;
    public TextInputEditText expiryMonthEdit;
    public TextInputEditText expiryYearEdit;
    public Button proceedButton;
    public Resources resources;
    /**
     * Backs the spinner adapter, so an index in this list equals a spinner position, with the
     * placeholder model at index 0.
     */
    public ArrayList<AccountModel> accountList;
    public View rootView;
    public ProgressDialog progressDialog;
    /**
     * Set on every spinner selection, including the placeholder, and read again when the success
     * screen rows are built.
     */
    public String selectedAccountNumber;
    public ApiClient requestService;
    public ConstraintLayout mainLayout;
    /**
     * Cards returned for the selected account. Proceed accepts a card number only if it matches
     * one of these, so an empty list rejects every card.
     */
    public List<CardDetails> cardList = new ArrayList<>();
    /**
     * Counts ResendService replies of any status. It is only incremented in this class, and resend
     * is offered while it is below 3.
     */
    public int resendCount = 0;

    /**
     * Set to this in onCreate and passed to every error dialog, so a dialog's retry comes back to
     * onRetry here.
     */
    public DialogCallback errorDialogCallback;

    // Pin Authentication
    public Dialog pinDialog;
    public PinEntryEditText mpinEditText;
    /**
     * Last PIN read from the PIN dialog, refreshed on each confirm tap or editor action before the
     * checks run.
     */
    public String mpin;

    /**
     * Kept as a field so onErrorResponse and a successful PIN generation can dismiss the sheet
     * from outside showOtpDialog.
     */
    public BottomSheetDialog otpDialog;
    public PinEntryEditText otpEditText;
    /**
     * Replaced with a new timer whenever the OTP sheet opens or a resend succeeds. The resend
     * branch cancels the current one, so it must already exist by then.
     */
    public CountDownTimer countDownTimer;
    /**
     * These views belong to the current OTP sheet and are reassigned each time showOtpDialog runs.
     */
    public TextView resendText, countDownText;

    public GenerateResetDebitCardPinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorDialogCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_generate_reset_debit_card_pin, container, false);
        resources = getResources();
        mainLayout = rootView.findViewById(R.id.cl_main);
        accountSpinner = rootView.findViewById(R.id.spn_acc_number);
        accountTypeText = rootView.findViewById(R.id.tv_acc_type);
        debitCardNumberEdit = rootView.findViewById(R.id.et_debit_card_number);
        confirmDebitCardNumberEdit = rootView.findViewById(R.id.et_confirm_debit_card_number);
        newAtmPinEdit = rootView.findViewById(R.id.et_new_atm_pin);
        confirmAtmPinEdit = rootView.findViewById(R.id.et_confirm_atm_pin);
        expiryMonthEdit = rootView.findViewById(R.id.edtMonth);
        expiryYearEdit = rootView.findViewById(R.id.edtYear);

        proceedButton = rootView.findViewById(R.id.btn_proceed);
        proceedButton.setOnClickListener(this);

        // Picking an account triggers the card list fetch, so cardList is only filled after this
        // listener has run for a real account.
        accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener());

        confirmDebitCardNumberEdit.addTextChangedListener(new SixDigitWatcher());

        // Each input field and the root layout send taps through onClick, which lets the layout
        // pass focus down before the tapped field takes it.
        debitCardNumberEdit.setOnClickListener(this);
        confirmDebitCardNumberEdit.setOnClickListener(this);
        expiryMonthEdit.setOnClickListener(this);
        expiryYearEdit.setOnClickListener(this);
        newAtmPinEdit.setOnClickListener(this);
        confirmAtmPinEdit.setOnClickListener(this);
        mainLayout.setOnClickListener(this);

        ((NavigationDetailsActivity) Objects.requireNonNull(getActivity()))
                .setActionBarTitle(resources.getString(R.string.Generate_reset_debit_card_pin_toolbar_title));

        accountList = new ArrayList<>();
        // The placeholder model has only an account number label, so the spinner opens with no
        // real account picked and Proceed's position check rejects it.
        AccountModel defaultModel = new AccountModel();
        defaultModel.setAccNum("Account Number");
        accountList.add(defaultModel);

        UserModel userModel = UserModel.getInstance();
        // Only accounts that match the type code "SBA" are offered after the placeholder.
        accountList.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "SBA"));
        AccountModelAdapter accountModelAdapter = new AccountModelAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, accountList);
        accountSpinner.setAdapter(accountModelAdapter);

        return rootView;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // A network failure closes the progress dialog and whichever of the PIN and OTP dialogs
        // exist, returning the user to the form with a generic message.
        dismissProgress();
        if (pinDialog != null)
            pinDialog.dismiss();
        if (otpDialog != null)
            otpDialog.dismiss();
        AppUtils.showSnackbar(rootView, getActivity(),
                resources.getString(R.string.str_something_went_wrong));
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes each reply delivered here is a JSONObject.
        JSONObject jsonObject = (JSONObject) response;
        dismissProgress();
        try {
            // The branch comes from the tag of the request ApiClient sent last, so each reply is
            // handled as the answer to the most recent sendRequest call.
            if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("GetDebitCardListService")) {
                // process debit card list response
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    JSONObject responseObject = jsonObject.getJSONObject("responseParameter");

                    if (responseObject.length() > 0 && responseObject.has("CardDetails")) {

                        JSONArray jsonArray = responseObject.getJSONArray("CardDetails");
                        // A new list is made even when the array is empty, so a reply with zero
                        // cards leaves nothing for Proceed to match.
                        cardList = new ArrayList<>();

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Gson gson = new Gson();
                                // Each array element is turned into a CardDetails by passing its
                                // JSON text to Gson.
                                CardDetails cardDetails = gson.fromJson(jsonArray.getJSONObject(i).toString(), CardDetails.class);
                                cardList.add(cardDetails);
                            }
                        }
                    }


                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {

                    // Status "01", "03" and any other status all show the server's msg in a dialog
                    // tagged FetchDebitCardError, whose retry clears the form and resets the
                    // spinner.
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogCallback,
                            errorMessage, Constants.ErroDialogTag.FetchDebitCardError,
                            getResources().getString(R.string.str_okay), "");

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("03")) {

                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogCallback,
                            errorMessage, Constants.ErroDialogTag.FetchDebitCardError,
                            getResources().getString(R.string.str_okay), "");

                } else {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogCallback,
                            errorMessage, Constants.ErroDialogTag.FetchDebitCardError,
                            getResources().getString(R.string.str_okay), "");
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("validateTPinService")) {
                // A valid PIN moves on to the OTP sheet. Any other status shows msg and stops
                // there, with the PIN dialog already closed before the request.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    showOtpDialog();
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errorMessage);
                } else {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errorMessage);
                }
            }  else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("validateDebitCardService")) {
                // A valid card opens the PIN dialog, which is the second step of the flow.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    showPinAuthDialog();
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errorMessage);
                } else {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errorMessage);
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("ResendService")) {
                // Counted before the status is checked, so a failed resend also uses up one of the
                // three tries.
                resendCount += 1;

                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    // The countdown restarts only when a successful reply carries
                    // responseParameter.
                    if (jsonObject.has("responseParameter")) {
                        JSONObject resObj = jsonObject.getJSONObject("responseParameter");
                        resObj.optString("otp");

                        // countDownTimer was set by showOtpDialog, which is the only place that
                        // offers resend, so it exists before any ResendService reply.
                        countDownTimer.cancel();
                        resendText.setVisibility(View.VISIBLE);

                        // Starts a new countdown of 120000 ms in 1000 ms steps after cancelling
                        // the old one.
                        countDownTimer = new ResendTimer(this, 120000, 1000);
                        countDownTimer.start();

                    }
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errorMessage);
                } else {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), "" + errorMessage);
                }

            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("GenerateGreenPinService")) {
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    // getJSONObject throws if responseParameter is absent, which jumps to the
                    // catch and skips the rest of this branch.
                    JSONObject transferJson = jsonObject.getJSONObject("responseParameter");
                    // The countdown and the OTP sheet are stopped before leaving this screen.
                    if (countDownTimer!=null){
                        countDownTimer.cancel();
                    }
                    if(otpDialog!=null){
                        otpDialog.dismiss();
                    }
                    String succMsg = jsonObject.getString("msg");
                    // Navigation happens only when responseParameter has at least one key. rrn
                    // falls back to an empty string, but transactionTime must be present or the
                    // catch ends the branch.
                    if (transferJson.length() > 0) {
                        String rrnNo = transferJson.has("rrn") ? transferJson.getString("rrn") : "";
                        String transactionDateTime = transferJson.getString("transactionTime");
                        Bundle b = new Bundle();
                        SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS,
                                Constants.SuccessViewType.DETAILED,
                                false, succMsg, rrnNo, buildSuccessItems(transactionDateTime));
                        // SuccessFragment receives the model under keySuccessData and is told to
                        // hide its toolbar.
                        b.putParcelable("keySuccessData", successModel);
                        b.putBoolean("hideToolbar", true);
                        // getActivity returns null once the fragment is detached, and navigation
                        // is skipped then.
                        if (getActivity() != null) {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                                    new SuccessFragment(), R.id.navigation_details_container, b);
                        }
                    }

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    // Failures here use the InvalidOTP tag, so retry clears only the OTP entry and
                    // keeps the sheet and the form as they are.
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogCallback,
                            errorMessage, Constants.ErroDialogTag.InvalidOTP,
                            getString(R.string.btn_ok), "");
                } else {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogCallback,
                            errorMessage, Constants.ErroDialogTag.InvalidOTP,
                            getString(R.string.btn_ok), "");
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Empties all six inputs and puts focus back on the card number. Used on every account change
     * and on retry of errors other than InvalidOTP.
     */
    public final void clearInputFields() {
        debitCardNumberEdit.setText("");
        confirmDebitCardNumberEdit.setText("");
        expiryMonthEdit.setText("");
        expiryYearEdit.setText("");
        newAtmPinEdit.setText("");
        confirmAtmPinEdit.setText("");

        debitCardNumberEdit.requestFocus();
    }


    /**
     * Builds the success screen rows: the account number in groups of four joined to the account
     * type label with " | ", the masked card number from the form, and the transaction time from
     * the server.
     */
    public final List<SuccessModel.FieldEntry> buildSuccessItems(String dateAndTime) {
        List<SuccessModel.FieldEntry> items = new ArrayList<>();
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER,
                AppUtils.formatInGroupsOfFour(selectedAccountNumber) + " | " +
                        accountTypeText.getText().toString()));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_CARD_NUMBER, AppUtils.maskCardNumber(debitCardNumberEdit.getText().toString())));
        items.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME, dateAndTime));
        return  items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_proceed: {
                // Each check below shows one message and stops. isProceed becomes true only when
                // every check passes, and only then is a request sent.
                boolean isProceed = false;

                // Position 0 is the placeholder row, so no account has been chosen.
                if (accountSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showSnackbar(rootView, getActivity(),
                            resources.getString(R.string.error_empty_nominee_account_number));

                } else if (TextUtils.isEmpty(debitCardNumberEdit.getText().toString())) {

                    AppUtils.showSnackbar(rootView, getActivity(),
                            resources.getString(R.string.error_empty_debit_card_number));

                } else if (debitCardNumberEdit.getText().toString().length() < 16) {

                    // Input shorter than 16 characters is rejected here; no upper limit is checked
                    // in this method.
                    AppUtils.showSnackbar(rootView, getActivity(),
                            resources.getString(R.string.error_debit_card_number));

                } else if (TextUtils.isEmpty(AppUtils.removeWhitespace(confirmDebitCardNumberEdit.getText().toString()))) {
                    // The confirm field is checked after AppUtils.removeWhitespace, while the
                    // first field is used exactly as typed.
                    AppUtils.showSnackbar(rootView, getActivity(),
                            resources.getString(R.string.error_empty_confirm_debit_card_number));

                } else if (AppUtils.removeWhitespace(confirmDebitCardNumberEdit.getText().toString()).length() < 16) {

                    AppUtils.showSnackbar(rootView, getActivity(),
                            resources.getString(R.string.error_confirm_debit_card_number));

                } else if (!debitCardNumberEdit.getText().toString().equalsIgnoreCase(AppUtils.removeWhitespace(confirmDebitCardNumberEdit.getText().toString()))) {

                    // The two card numbers are compared with equalsIgnoreCase, the confirm value
                    // again after whitespace removal.
                    AppUtils.showSnackbar(rootView, getActivity(),
                            resources.getString(R.string.error_mismatch_debit_card_pin));

                } else {
                    String debitCarNumber = debitCardNumberEdit.getText().toString();
                    boolean isCardValid = false;

                    // The card must equal one returned for the selected account. A null or empty
                    // cardList leaves isCardValid false, so the card is reported invalid.
                    if (cardList != null && !cardList.isEmpty())
                        for (CardDetails cardDetails : cardList) {
                            if (cardDetails.getCardNumber().equalsIgnoreCase(debitCarNumber)) {
                                isCardValid = true;
                                break;
                            }
                        }
                    if (!isCardValid) {
                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.error_valid_debit_card_number));

                    } else if (TextUtils.isEmpty(expiryYearEdit.getText().toString().trim())  || TextUtils.isEmpty(expiryMonthEdit.getText().toString().trim()) || (expiryYearEdit.getText().toString().trim().length() <  2) || (expiryMonthEdit.getText().toString().trim().length() <  2) ) {

                        // Both expiry fields need at least two characters after trimming before
                        // the month is parsed.
                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.empty_expiry_date));

                    } else if((Integer.parseInt(expiryMonthEdit.getText().toString()) ==  0 ) || (Integer.parseInt(expiryMonthEdit.getText().toString()) >  12) ) {

                        // The month must parse to a number from 1 to 12. For example "00" and "13"
                        // are rejected and "07" passes; only the month gets a range check here.
                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.error_invalid_expiry_date));

                    } else if (TextUtils.isEmpty(newAtmPinEdit.getText().toString())) {

                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.error_empty_new_atm_pin));

                    } else if (newAtmPinEdit.getText().toString().length() < 4) {

                        // Each PIN needs at least 4 characters, and the new and confirm PINs must
                        // then be equal.
                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.error_valid_new_atm_pin));

                    } else if (TextUtils.isEmpty(confirmAtmPinEdit.getText().toString())) {

                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.error_empty_confirm_atm_pin));

                    } else if (confirmAtmPinEdit.getText().toString().length() < 4) {

                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.error_valid_confirm_atm_pin));

                    } else if (!newAtmPinEdit.getText().toString().equalsIgnoreCase(confirmAtmPinEdit.getText().toString())) {

                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.error_mismatch_atm_pin));

                    } else {
                        isProceed = true;
                    }
                }
                if (isProceed) {

                    // Expiry is the year text followed by the month text, so a year field YY and a
                    // month field MM give YYMM.
                    String expiryDate = expiryYearEdit.getText().toString() + expiryMonthEdit.getText().toString();

                    // First server step: the card number, session mobile number and expiry are
                    // checked before any PIN is asked for.
                    ServiceRequestBuilder builder = new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.DebitCardValidationService,
                            BaseRequest.Action.DebitCardValidationService);
                    String debitCardNumber = debitCardNumberEdit.getText().toString();
                    builder.request = new JSONObject();
                    try {
                        builder.request.put("language", "en_US");
                        builder.request.put("debitCardNo", debitCardNumber);
                        // mobileNo is the session value stored under "FKDC", the same value the
                        // other requests of this flow use.
                        builder.request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                        builder.request.put("expiryDate", expiryDate);
                        // The filled request is nested under inputParam in builder.response, and
                        // builder.response is the object that gets sent.
                        builder.response.put("inputParam", builder.request);
                        builder.response.put("entityId", "KOL");
                    } catch (JSONException e) {

                    }

                    // Tagged validateDebitCardService so that onResponse opens the PIN dialog on
                    // success.
                    sendRequest(getActivity(), builder.response, getString(R.string.please_wait), "validateDebitCardService");
                }
                break;
            }
            case R.id.edtMonth:
            case R.id.edtYear:
            case R.id.et_debit_card_number:
            case R.id.et_confirm_debit_card_number:
            case R.id.et_new_atm_pin:
            case R.id.et_confirm_atm_pin:
                // Clicking the root layout first runs the cl_main case, so the layout allows its
                // children focus before the tapped field asks for it.
                mainLayout.performClick();
                v.requestFocus();
                // The keyboard call always passes the card number field, whichever field was
                // tapped.
                AppUtils.showKeyboard(Objects.requireNonNull(getContext()), debitCardNumberEdit);
                break;
            case R.id.cl_main:
                ((ConstraintLayout) v).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // OTP errors keep the sheet open and clear only its entry. Every other tag resets the
        // whole form.
        if(tag == Constants.ErroDialogTag.InvalidOTP){
            if(otpEditText!=null)
                otpEditText.setText("");
        }else{
            clearInputFields();
            if (accountSpinner != null)
                accountSpinner.setSelection(0);
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
    }


    /**
     * Keeps the account type label, selectedAccountNumber and cardList in step with the chosen
     * spinner row.
     */
    public class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.spn_acc_number) {
                accountTypeText.setText(accountList.get(position).getAccType());
                selectedAccountNumber = accountList.get(position).getAccNum();
                // Card, expiry and PIN entries are cleared because they may belong to the account
                // picked before.
                clearInputFields();

                if (position == 0) {
                    accountTypeText.setVisibility(View.GONE);

                } else {
                    accountTypeText.setVisibility(View.VISIBLE);

                    // cardList is emptied before the fetch, so cards of the previous account
                    // cannot pass the Proceed check while the new list loads or if the fetch
                    // fails.
                    if (cardList != null)
                        cardList.clear();

                    String mobileNumber = SessionManager.getInstance().getValue("FKDC");
                    ServiceRequestBuilder builder = new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.GetDebitCardList, BaseRequest.Action.GetDebitCardList);
                    // The request carries the session mobile number and the chosen account number.
                    JSONObject jsonObject = builder.buildAccountRequest(mobileNumber, selectedAccountNumber);
                    sendRequest(getActivity(), jsonObject, getString(R.string.please_wait), "GetDebitCardListService");
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Shows a non-cancelable progress dialog only while the fragment's context is an Activity that
     * is not finishing, then posts params through the shared ApiClient with this fragment as both
     * listeners. serviceQualifier becomes the tag that onResponse branches on. With no network it
     * shows a snackbar instead and sends nothing, so no callback follows.
     */
    public final void sendRequest(Context context, JSONObject params, String message, String serviceQualifier) {
        if (AppUtils.isNetworkConnected(context)) {
            Context context1 = getContext();
            if (context1 instanceof Activity && !((Activity) context1).isFinishing()) {
                progressDialog = ProgressDialog.show(context1, "", message, true);
                progressDialog.setCancelable(false);
            }
            requestService = ApiClient.getInstance(context);
            requestService.sendRequest(serviceQualifier, Request.Method.POST, params,
                    this, this, getActivity(), rootView);
        } else {
            dismissProgress();
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Null-safe, so it can be called from any callback whether or not a progress dialog was shown.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPinCompleted(String pinValue) {

    }

    /**
     * Builds and shows a new PIN dialog each time. A PIN of at least 4 characters closes it and
     * starts validateTpin, whose reply goes to the validateTPinService branch.
     */
    public void showPinAuthDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_pin_authentication, null);
        pinDialog = new Dialog(getContext(), R.style.dialog);
        Button confirm = dialogView.findViewById(R.id.btnConfirmPayee);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        mpinEditText = dialogView.findViewById(R.id.etAddPayeePin);

        // Taps open PinPadDialog, which reports back to this fragment. The soft keyboard is turned
        // off for this field, so entry goes through the pad.
        mpinEditText.setOnClickListener(new PinPadDialog(getActivity(),mpinEditText,this));
        mpinEditText.setFocusable(true);
        mpinEditText.setFocusableInTouchMode(true);
        mpinEditText.requestFocusFromTouch();
        mpinEditText.requestFocus();
        mpinEditText.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(mpinEditText);

        TextView mtpinText = dialogView.findViewById(R.id.tvMTPIN);

        mpinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The label and the entry switch to the primary colour at 4 or more characters;
                // for example 3 characters stay in the secondary colour.
                if (s.length() < 4) {
                    mtpinText.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                    mpinEditText.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                } else {
                    mtpinText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    mpinEditText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mpinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The editor action and the Confirm button apply the same checks: an empty entry
                // or fewer than 4 characters shows a toast, otherwise the dialog closes and the
                // PIN is sent.
                mpin = mpinEditText.getText().toString();
                if (TextUtils.isEmpty(mpin)) {
                    AppUtils.showToast(getActivity(), getString(R.string.str_empty_mtpin));
                } else if (mpin.length() < 4) {
                    AppUtils.showToast(getActivity(), getString(R.string.str_valid_mtpin));
                } else {
                    pinDialog.dismiss();
                    AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(getActivity()));
                    // Keeps the soft keyboard hidden while the next request runs and the OTP sheet
                    // opens.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    validateTpin(GenerateResetDebitCardPinFragment.this, mpinEditText.getText().toString());
                }

                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpin = mpinEditText.getText().toString();
                if (TextUtils.isEmpty(mpin)) {
                    AppUtils.showToast(getActivity(), getString(R.string.str_empty_mtpin));
                } else if (mpin.length() < 4) {
                    AppUtils.showToast(getActivity(), getString(R.string.str_valid_mtpin));
                } else {
                    pinDialog.dismiss();
                    AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(getActivity()));
                    validateTpin(GenerateResetDebitCardPinFragment.this, mpinEditText.getText().toString());
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinDialog.dismiss();
            }
        });
        pinDialog.setContentView(dialogView);
        // Not cancelable, so the dialog closes only through the close button or a passing PIN.
        pinDialog.setCancelable(false);
        if(!pinDialog.isShowing())
            pinDialog.show();

    }

    /**
     * Static and given the fragment directly. The second argument carries the PIN from the dialog
     * and is sent with the card number from the form and the service "DEBITCARD".
     */
    public static void validateTpin(GenerateResetDebitCardPinFragment fragment, String otp) {
        ServiceRequestBuilder builder = new ServiceRequestBuilder(fragment.getContext(), BaseRequest.SubAction.ValidateTpinFIS,
                BaseRequest.Action.ValidateTpinFIS);
        JSONObject jsonObject = builder.buildCardCredentialRequest(fragment.debitCardNumberEdit.getText().toString(), otp, "DEBITCARD");

        // Tagged validateTPinService so that a success reply opens the OTP sheet.
        fragment.sendRequest(fragment.getActivity(), jsonObject, fragment.getString(R.string.please_wait), "validateTPinService");
    }

    /**
     * Builds a new OTP bottom sheet and starts its countdown. A 6-digit entry goes to
     * generateGreenPin, and the resend link sends ResendService until three resend replies have
     * come in.
     */
    public void showOtpDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_otp_verification, null);

        otpDialog = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);
        Button confirm = dialogView.findViewById(R.id.btnConfirmPayee);
        TextView heading = dialogView.findViewById(R.id.tvEnterOtp);
        heading.setText(resources.getString(R.string.enter_6_digit_otp));
        otpEditText = dialogView.findViewById(R.id.etAddPayeeOtp);
        TextView otpText = dialogView.findViewById(R.id.tvOtp);
        // Six characters at most, matching the 6-character checks in the confirm and editor
        // handlers.
        otpEditText.setMaxLength(6);
        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        resendText = dialogView.findViewById(R.id.tvOtpResend);
        countDownText = dialogView.findViewById(R.id.tvOtpCountDown);
        TextView otpBottomSheetMobileNumber = dialogView.findViewById(R.id.tvOtpBsMobileNo);

        String mobileNumber = SessionManager.getInstance().getValue("FKDC");

        // Shows the session mobile number with its middle digits masked by
        // AppUtils.maskMiddleDigits.
        otpBottomSheetMobileNumber.setText(getResources().getString(R.string.enter_otp_sent_to_number, AppUtils.maskMiddleDigits(mobileNumber)));

        // The countdown starts as soon as the sheet is built, so the resend branch always finds a
        // timer to cancel.
        countDownTimer = new ResendTimer(this, 120000, 1000);
        countDownTimer.start();

        resendText.setPaintFlags(resendText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each interaction with the sheet resets the session timeout.
                SessionTimeOutService.resetTimer();

                // Allowed while fewer than three resend replies have arrived. For example, after
                // the third reply resendCount is 3 and the next tap shows resend_otp_message
                // instead.
                if (resendCount < 3) {
                    otpEditText.setText("");
                    AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(getActivity()));
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // The OTP entry is cleared first so an old code is not submitted after a new
                    // one is sent.
                    sendRequest(getActivity(), new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.ResendService,
                            BaseRequest.Action.ResendService).buildServiceRequest("DEBITCARD"), getString(R.string.please_wait), "ResendService");
                } else {
                    AppUtils.showNoInternetDialog(getActivity(), errorDialogCallback,
                            getString(R.string.resend_otp_message), Constants.ErroDialogTag.ResendOTP,
                            getString(R.string.str_ok), "");
                }
            }
        });


        otpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                SessionTimeOutService.resetTimer();

                String otp = otpEditText.getText().toString();
                if (TextUtils.isEmpty(otp)) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_empty_otp));
                } else if (otp.length() < 6) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_six_digit_otp));
                } else {
                    // Expiry and the new ATM PIN are read again from the form, which stays filled
                    // behind the sheet.
                    String expiryDate = expiryYearEdit.getText().toString() + expiryMonthEdit.getText().toString();
                    generateGreenPin(GenerateResetDebitCardPinFragment.this, otp, newAtmPinEdit.getText().toString(), expiryDate);
                }
                return false;
            }
        });

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The label and the entry switch to the primary colour once all 6 digits are
                // present.
                if (s.length() < 6) {
                    otpText.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                    otpEditText.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                } else {
                    otpText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    otpEditText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SessionTimeOutService.resetTimer();

                String otp = otpEditText.getText().toString();
                if (TextUtils.isEmpty(otp)) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_empty_otp));
                } else if (otp.length() < 6) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_six_digit_otp));
                } else {
                    String expiryDate = expiryYearEdit.getText().toString() + expiryMonthEdit.getText().toString();

                    generateGreenPin(GenerateResetDebitCardPinFragment.this, otp, newAtmPinEdit.getText().toString(), expiryDate);
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionTimeOutService.resetTimer();
                // Closing the sheet stops the countdown as well as dismissing the sheet.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                otpDialog.dismiss();
            }
        });
        otpDialog.setContentView(dialogView);
        // Not cancelable, so the sheet closes only through the close button or a successful PIN
        // generation.
        otpDialog.setCancelable(false);
        otpDialog.show();
    }

    /**
     * Static and given the fragment directly. Sends the OTP, the new ATM PIN and the expiry with
     * the form's card number and the session mobile number, tagged GenerateGreenPinService so
     * success leads to the success screen.
     */
    public static void generateGreenPin(GenerateResetDebitCardPinFragment fragment, String otp, String atmPin, String expiryDate) {
        ServiceRequestBuilder builder = new ServiceRequestBuilder(fragment.getContext(), BaseRequest.SubAction.ValidateOTPFIS,
                BaseRequest.Action.ValidateOTPFIS);
        String mobileNumber = SessionManager.getInstance().getValue("FKDC");
        String debitCardNumber = fragment.debitCardNumberEdit.getText().toString();
        builder.request = new JSONObject();
        try {
            builder.request.put("language", "en_US");
            builder.request.put("entityId", "KOL");
            builder.request.put("mobileNo", mobileNumber);
            builder.request.put("debitCardNo", debitCardNumber);
            builder.request.put("serviceId", "DEBITCARD");
            builder.request.put("otp", otp);
            builder.request.put("atmPin", atmPin);
            builder.request.put("expiryDate", expiryDate);
            builder.response.put("entityId", "KOL");
            // The inner request carries entityId too, and the outer envelope repeats it beside
            // inputParam.
            builder.response.put("inputParam", builder.request);
        } catch (JSONException e) {

        }

        fragment.sendRequest(fragment.getActivity(), builder.response, fragment.getString(R.string.please_wait), "GenerateGreenPinService");
    }
}
