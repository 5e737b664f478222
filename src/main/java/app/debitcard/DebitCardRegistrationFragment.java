/*
 * Verifies a user by debit card number, expiry and ATM PIN, or by branch token and customer ID,
 * before moving on to set a new MPIN or transaction PIN. The flowIdentifier argument read in
 * onCreate selects the toolbar title, the help text, whether the account spinner is shown, which
 * checks onClick runs, and which PIN screen comes next. Every request goes through sendRequest
 * with a tag, and onResponse uses ApiClient.getLastTag() to decide which branch handles the reply.
 * In the ResetTPin flow, choosing an account fetches its cards into cardDetailsList. onClick then
 * accepts only a typed card number that appears in that list.
 */
package app.debitcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.navigation.model.CardDetails;
import com.misanor.kdcc.registration.model.RegistrationModel;
import com.misanor.kdcc.utils.Constants;

import app.network.ApiClient;
import app.navigation.adapter.AccountModelAdapter;
import app.trackrequest.service.ServiceRequestBuilder;
import app.pin.ui.ChangePinFragment;
import app.pin.ui.ChangePinFragment2;
import app.ui.listener.SixDigitWatcher;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.validation.FieldValidator;
import app.util.validation.ValidationForm;
import app.util.validation.rules.LengthRule;
import app.util.validation.rules.NotEmptyValidator;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as click listener, Volley success and error listener, and error-dialog
 * callback, so all screen events and network replies come back to these methods.
 */
public class DebitCardRegistrationFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener, DialogCallback {
    public View rootView;
    public Resources resources;
    public TextInputEditText debitCardInput;
    public TextInputEditText monthInput;
    public TextInputEditText yearInput;
    public TextInputEditText atmPinInput;
    /**
     * Stays null until sendRequest shows a dialog, and is replaced by a new dialog on each request
     * that shows one.
     */
    public ProgressDialog progressDialog = null;
    public ApiClient service;
    public Button proceedButton;
    public ValidationForm validator;
    public Activity activity;
    public ImageButton helpButton;
    public RelativeLayout accountNumberLayout;
    public Spinner accountSpinner;
    /**
     * Position 0 holds a placeholder entry and the user's operative accounts follow it, so a
     * spinner position maps directly to an index here and position 0 means no account chosen.
     */
    public ArrayList<AccountModel> accountModels;
    /**
     * Filled from the inputs in onClick just before requestDebitCardVerification reads them.
     * expiryDate is the year followed by the month, so month "07" and year "27" give "2707".
     */
    public String debitCardNumber, atmPin, expiryDate;
    public String accountNumber;
    /**
     * Defaults to empty so the default title and help branches apply when there are no arguments.
     * It becomes null if the bundle lacks the key, which is why every comparison checks for null
     * first.
     */
    public String flowIdentifier = "";
    /**
     * Replaced by the GetDebitCardListService reply and emptied by clearFields. onClick matches
     * the typed card number against it only when the account spinner is visible.
     */
    public List<CardDetails> cardDetailsList = new ArrayList<>();
    public RadioButton debitCardRadio, branchTokenRadio;
    public LinearLayout debitCardLayout, tokenNoLayout;
    public TextInputEditText tokenNumberInput, customerIdInput;
    /**
     * Read from the token inputs at click time and sent in the RegisterViaBranchTokenService
     * request.
     */
    public String branchToken, customerId;
    /**
     * Taken from a successful verification reply and also written to SessionManager so it outlives
     * this fragment.
     */
    public String authenticationNo;

    /**
     * Resets only the debit card form. The token and customer ID fields are untouched. It runs on
     * every spinner selection and in onRetry, so a card list fetched for an earlier account can
     * never validate a card under a newly chosen one.
     */
    public final void clearFields() {
        if (cardDetailsList != null)
            cardDetailsList.clear();

        atmPinInput.setText("");
        monthInput.setText("");
        yearInput.setText("");
        debitCardInput.setText("");
        atmPinInput.setError(null);
        monthInput.setError(null);
        yearInput.setError(null);
        debitCardInput.setError(null);

    }

    /**
     * An empty public constructor lets the Android framework recreate the fragment. Arguments
     * reach it only through setArguments.
     */
    public DebitCardRegistrationFragment() {
    }

    //! onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getString returns null when "flowIdentifier" is absent, and that null overwrites
        // the empty default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            flowIdentifier = bundle.getString("flowIdentifier");
        }
        // dialogs to request network and server error notification
        errorDialogListener = this;
    }

    //! onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_register_screen, container, false);
        resources = getResources();
        proceedButton = rootView.findViewById(R.id.btnProceedRegister);
        debitCardInput = rootView.findViewById(R.id.edtDebitCard);
        accountSpinner = rootView.findViewById(R.id.spn_acc_number);
        accountNumberLayout = rootView.findViewById(R.id.rl_acc_number);
        monthInput = rootView.findViewById(R.id.edtMonth);
        yearInput = rootView.findViewById(R.id.edtYear);
        atmPinInput = rootView.findViewById(R.id.edtATMPin);
        helpButton = rootView.findViewById(R.id.ib_help);

        // These locals shadow the debitCardLayout field, which is why the field assignments below
        // use the this. prefix.
        TextInputLayout debitCardLayout = rootView.findViewById(R.id.tilDebitCard);
        TextInputLayout atmPinLayout = rootView.findViewById(R.id.tilATMPin);

        debitCardRadio = rootView.findViewById(R.id.debitCard);
        branchTokenRadio = rootView.findViewById(R.id.branchToken);
        this.debitCardLayout = rootView.findViewById(R.id.linDebitCard);
        this.tokenNoLayout = rootView.findViewById(R.id.linTokenNo);
        tokenNumberInput = rootView.findViewById(R.id.edtTokenNumber);
        customerIdInput = rootView.findViewById(R.id.edtCustomerId);
        // The card form starts visible and the token form hidden. The radio button listeners
        // registered below take this fragment as their argument.
        this.debitCardLayout.setVisibility(View.VISIBLE);
        this.tokenNoLayout.setVisibility(View.GONE);

        customerIdInput.setOnFocusChangeListener(new CustomerFieldFocusListener(this));
        tokenNumberInput.setOnFocusChangeListener(new BranchTokenFocusListener(this));
        customerIdInput.addTextChangedListener(new CustomerIdTextWatcher(this));
        tokenNumberInput.addTextChangedListener(new TokenNumberTextWatcher(this));

        debitCardInput.addTextChangedListener(new SixDigitWatcher());
        proceedButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        // Choosing an account clears the card form and, for any position other than 0, fetches
        // that account's debit cards.
        accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener());
        debitCardRadio.setOnCheckedChangeListener(new CardFormToggleListener(this));
        branchTokenRadio.setOnCheckedChangeListener(new ProceedToggleListener(this));

        // The spinner is shown only in the ResetTPin flow. Its visibility is later read as a flag
        // in onClick and onResponse, so it must stay in step with flowIdentifier.
        if (this.flowIdentifier != null && this.flowIdentifier.equals("ResetTPin")) {
            accountNumberLayout.setVisibility(View.VISIBLE);
        } else
            accountNumberLayout.setVisibility(View.GONE);

        //! toolbar
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Title by flow: LoginFragment.TAG gives forgot MPIN, "ResetTPin" or
        // ChangePinFragment2.PARENT_TAG gives reset transaction PIN, ChangePinFragment.TAG gives
        // the literal "Reset Login PIN", and anything else, including null, gives registration.
        if (this.flowIdentifier != null && this.flowIdentifier.equals(LoginFragment.TAG)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(resources.getString(R.string.str_forgot_MPIN));
        } else if ((this.flowIdentifier != null && this.flowIdentifier.equals("ResetTPin"))
                || (this.flowIdentifier != null && this.flowIdentifier.equals(ChangePinFragment2.PARENT_TAG))) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(resources.getString(R.string.str_hdr_reset_transaction_pin));
        } else if (this.flowIdentifier != null && this.flowIdentifier.equals(ChangePinFragment.TAG)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Reset Login PIN");
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(resources.getString(R.string.str_registration));
        }

        accountModels = new ArrayList<>();
        AccountModel accountModel;
        // This placeholder is added first so it occupies spinner position 0, which the selection
        // listener and onClick treat as no account chosen.
        accountModel = ErrorLogger.createAccountModel("Account Number");
        accountModels.add(accountModel);
        accountModels.addAll(UserModel.getInstance().getOperativeAccounts());
        // requireNonNull throws if the fragment is not attached to an activity when the view is
        // created.
        AccountModelAdapter accountAdapter = new AccountModelAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, accountModels);
        accountSpinner.setAdapter(accountAdapter);


        FragmentActivity fragmentActivity = getActivity();
        activity = fragmentActivity;
        // validation rules
        validator = new ValidationForm(fragmentActivity);

        FieldValidator debitcard_number = new FieldValidator(debitCardInput);
        debitcard_number.rules.add(new NotEmptyValidator(activity,
                getString(R.string.empty_debit_card)));

        debitcard_number.rules.add(new LengthRule(activity, 19,
                getString(R.string.empty_debit_card)));

        validator.fields.add(debitcard_number);

        FieldValidator debitcard_month = new FieldValidator(monthInput);
        debitcard_month.rules.add(new NotEmptyValidator(activity,
                getString(R.string.empty_expiry_date)));
        debitcard_month.rules.add(new LengthRule(activity, 2,
                getString(R.string.empty_expiry_date)));
        validator.fields.add(debitcard_month);

        FieldValidator debitcard_year = new FieldValidator(yearInput);
        debitcard_year.rules.add(new NotEmptyValidator(activity,
                getString(R.string.empty_expiry_date)));

        debitcard_year.rules.add(new LengthRule(activity, 2,
                getString(R.string.empty_expiry_date)));

        validator.fields.add(debitcard_year);

        FieldValidator debitcard_atm = new FieldValidator(atmPinInput);
        debitcard_atm.rules.add(new NotEmptyValidator(activity,
                getString(R.string.empty_atm_pin)));
        debitcard_atm.rules.add(new LengthRule(activity, 4,
                getString(R.string.empty_atm_pin)));

        validator.fields.add(debitcard_atm);
        return rootView;
    }

    /**
     * Requires debitCardNumber, atmPin and expiryDate to be set first, which onClick does. The
     * BaseRequest header is serialized with Gson and reparsed into a JSONObject so that inputParam
     * and entityId can be added to it.
     */
    public final void requestDebitCardVerification() {
        FragmentActivity activity = getActivity();
        getActivity();
        BaseRequest.SubAction subAction = BaseRequest.SubAction.DebitCardVerificationService;
        BaseRequest.Action action = BaseRequest.Action.DebitCardVerificationService;
        Gson gson = new Gson();
        JSONObject request = null;
        try {
            String jsonRequest = gson.toJson(new BaseRequest(subAction, action));
            request = new JSONObject(jsonRequest);
        } catch (JSONException ignored) {
        }
        // building an input parameter
        JSONObject inputParam = new JSONObject();
        try {
            inputParam.put("language", "en_US");
            inputParam.put("debitCardNo", debitCardNumber);
            // The mobile number is whatever SessionManager holds under this key, sent exactly as
            // stored.
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParam.put("atmPin", atmPin);
            inputParam.put("expiryDate", expiryDate);
            request.put("inputParam", inputParam);
            request.put("entityId", "KOL");
        } catch (JSONException ignored) {
        }
        String message = getString(R.string.please_wait);

        // The tag passed here is what onResponse later compares against ApiClient.getLastTag().
        sendRequest(activity, request, message, "DebitCardVerificationService");
    }

    //! error dailog listener
    public DialogCallback errorDialogListener;

    /**
     * Nothing is sent and no message is shown when there is no network. The progress dialog
     * appears only when getContext() is a running Activity. The same fragment is passed as both
     * the success and error listener, so routing relies on ApiClient.getLastTag().
     */
    public final void sendRequest(Context activity, JSONObject request, String message, String requestName) {
        if (AppUtils.isNetworkConnected(activity)) {

            Context contex = getContext();
            if (contex instanceof Activity && !((Activity) contex).isFinishing()) {
                progressDialog = ProgressDialog.show(contex,
                        "", message, true);
                progressDialog.setCancelable(false);
            }

            service = ApiClient.getInstance(activity);
            service.sendRequest(requestName, Request.Method.POST, request,
                    this, this, getActivity(), rootView);
        }
    }


    // Click listener
    @Override
    public void onClick(View v) {
        // Only the proceed and help buttons register this listener, so other ids fall through
        // without any action.
        switch (v.getId()) {
            case R.id.btnProceedRegister:
                // The radio button decides the path. With branch token checked, the token and
                // customer ID are sent with no card fields. Otherwise the card checks for the
                // current flow run before verification.
                if (branchTokenRadio.isChecked()) {
                    SessionManager.getInstance().getValue("FKDC");
                    branchToken = tokenNumberInput.getText().toString();
                    customerId = customerIdInput.getText().toString();
                    //! To check form validation when clicking Next/Done
                    if (validator != null && validator.isValid()) {
                        customerIdInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        tokenNumberInput.onEditorAction(EditorInfo.IME_ACTION_DONE);

                        FragmentActivity fragmentActivity = getActivity();
                        getActivity();
                        BaseRequest.SubAction subAction = BaseRequest.SubAction.RegisterViaBranchTokenService;
                        BaseRequest.Action action = BaseRequest.Action.RegisterViaBranchTokenService;
                        Gson gson = new Gson();
                        JSONObject request = null;
                        try {
                            String jsonRequest = gson.toJson(new BaseRequest(subAction, action));
                            request = new JSONObject(jsonRequest);
                        } catch (JSONException ignored) {

                        }

                        JSONObject inputParam = new JSONObject();
                        try {
                            // entityId is put both inside inputParam and at the request's top
                            // level, unlike the card verification request, which puts it only at
                            // the top level.
                            inputParam.put("entityId", "KOL");
                            inputParam.put("language", "en_US");
                            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                            inputParam.put("branchToken", branchToken);
                            inputParam.put("customerId", customerId);
                            request.put("inputParam", inputParam);
                            request.put("entityId", "KOL");
                        } catch (JSONException ignored) {
                        }

                        // This tag makes onResponse take the RegisterViaBranchTokenService branch.
                        sendRequest(fragmentActivity, request, getString(R.string.please_wait), "RegisterViaBranchTokenService");
                    }
                } else {
                    // ResetTPin runs the strictest sequence and stops at the first failure: the
                    // form rules, then an account must be chosen, the card must have at least 16
                    // characters once spaces are removed, the PIN must have at least 4, the card
                    // must be in the fetched list, and the month must be in range.
                    if (flowIdentifier != null && flowIdentifier.equals("ResetTPin")) {
                        if (validator != null && validator.isValid()) {

                            // Spaces are removed before the length check and list match. For
                            // example, "4111 1111 1111 1111" becomes 16 digits and passes the
                            // length test.
                            debitCardNumber = debitCardInput.getText().toString().replace(" ", "").trim();
                            atmPin = ErrorLogger.getText(atmPinInput);
                            expiryDate = yearInput.getText().toString() + monthInput.getText().toString();

                            // Position 0 is the placeholder account, so sending is blocked until a
                            // real account has been picked and its cards fetched.
                            if (accountNumberLayout.getVisibility() == View.VISIBLE &&
                                    accountSpinner.getSelectedItemPosition() == 0) {
                                AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_account_number));
                                return;
                            }

                            if (debitCardNumber.isEmpty() || debitCardNumber.length() < 16) {
                                debitCardInput.setError(resources.getString(R.string.empty_debit_card));
                                debitCardInput.requestFocus();
                                return;
                            }

                            if (atmPin.isEmpty() || atmPin.length() < 4) {
                                atmPinInput.setError(resources.getString(R.string.empty_atm_pin));
                                atmPinInput.requestFocus();
                                return;
                            }

                            // A null or empty card list leaves the match false. This happens when
                            // no account's cards have loaded yet or the reply had no CardDetails,
                            // and the card is then rejected.
                            if (accountNumberLayout.getVisibility() == View.VISIBLE) {
                                boolean debitCardNumberMatch = false;
                                if (cardDetailsList != null && !cardDetailsList.isEmpty()) {
                                    for (CardDetails details : cardDetailsList) {
                                        // The comparison ignores case and uses the space-free
                                        // number, so the stored card number must match in that
                                        // form.
                                        if (details.getCardNumber().equalsIgnoreCase(debitCardNumber)) {
                                            debitCardNumberMatch = true;
                                            break;
                                        }
                                    }
                                }

                                if (!debitCardNumberMatch) {
                                    debitCardInput.setError(resources.getString(R.string.error_valid_debit_card_number));
                                    debitCardInput.requestFocus();
                                    return;
                                }
                            }

                            // Month "00" and anything above "12", such as "13", are rejected.
                            // Values "01" through "12" pass. The year gets no range check here.
                            if (Integer.parseInt(monthInput.getText().toString()) == 0 || Integer.parseInt(monthInput.getText().toString()) > 12) {
                                monthInput.setError(resources.getString(R.string.error_invalid_expiry_date));
                                monthInput.requestFocus();
                                return;
                            }
                            requestDebitCardVerification();
                        }
                    } else if (flowIdentifier != null && flowIdentifier.equals(ChangePinFragment2.PARENT_TAG)) {
                        if (validator != null && validator.isValid()) {

                            debitCardNumber = debitCardInput.getText().toString().replace(" ", "").trim();
                            atmPin = ErrorLogger.getText(atmPinInput);
                            expiryDate = yearInput.getText().toString() + monthInput.getText().toString();
                            if (debitCardNumber.isEmpty() || debitCardNumber.length() < 16) {
                                debitCardInput.setError(resources.getString(R.string.empty_debit_card));
                                debitCardInput.requestFocus();
                                return;
                            }

                            if (atmPin.isEmpty() || atmPin.length() < 4) {
                                atmPinInput.setError(resources.getString(R.string.empty_atm_pin));
                                atmPinInput.requestFocus();
                                return;
                            }

                            if (Integer.parseInt(monthInput.getText().toString()) == 0 || Integer.parseInt(monthInput.getText().toString()) > 12) {
                                monthInput.setError(resources.getString(R.string.error_invalid_expiry_date));
                                monthInput.requestFocus();
                                return;
                            }
                            requestDebitCardVerification();
                        }
                    } else {
                        if (validator != null && validator.isValid()) {
                            atmPin = ErrorLogger.getText(atmPinInput);
                            debitCardNumber = debitCardInput.getText().toString().replace(" ", "").trim();
                            expiryDate = yearInput.getText().toString() + monthInput.getText().toString();
                            if (Integer.parseInt(monthInput.getText().toString()) == 0 || Integer.parseInt(monthInput.getText().toString()) > 12) {
                                monthInput.setError(resources.getString(R.string.error_invalid_expiry_date));
                                monthInput.requestFocus();
                                return;
                            }

                            requestDebitCardVerification();
                        }
                    }
                }
                break;
            // Help text by flow: both login PIN flows share the forgot-PIN text, both transaction
            // PIN flows share the reset text, and any other flow gets the registration text.
            case R.id.ib_help:
                String msg = null;
                Activity activity = Objects.requireNonNull(getActivity());
                if (this.flowIdentifier != null && this.flowIdentifier.equals(LoginFragment.TAG)) {
                    msg = resources.getString(R.string.forgot_pin_help_text);
                } else if (this.flowIdentifier != null && this.flowIdentifier.equals("ResetTPin")) {
                    msg = resources.getString(R.string.reset_mtpin_help_text);
                } else if (this.flowIdentifier != null && this.flowIdentifier.equals(ChangePinFragment.TAG)) {
                    msg = resources.getString(R.string.forgot_pin_help_text);
                } else if (this.flowIdentifier != null && this.flowIdentifier.equals(ChangePinFragment2.PARENT_TAG)) {
                    msg = resources.getString(R.string.reset_mtpin_help_text);
                } else {
                    msg = resources.getString(R.string.register_help_text);
                }
                AppUtils.showTooltip(activity, msg, helpButton);
                break;
        }
    }

    /**
     * Declared as an inner class so it can reach the fragment's fields and sendRequest. A call to
     * setSelection(0) elsewhere reaches the position 0 branch only when the selection actually
     * changes.
     */
    public class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
            // Only the account spinner uses this listener, so the switch handles just its id.
            switch (adapter.getId()) {
                case R.id.spn_acc_number:
                    if (position == 0) {
                        clearFields();
                    } else {
                        clearFields();
                        // cache selected account
                        accountNumber = accountModels.get(position).getAccNum();
                        // building a request object
                        String accountNumber = DebitCardRegistrationFragment.this.accountNumber;
                        FragmentActivity fragmentActivity = getActivity();
                        // ServiceRequestBuilder assembles the card-list request from the session
                        // mobile value and the chosen account number.
                        JSONObject request = new ServiceRequestBuilder(
                                getContext(),
                                BaseRequest.SubAction.GetDebitCardList,
                                BaseRequest.Action.GetDebitCardList)
                                .buildAccountRequest(SessionManager.getInstance().getValue("FKDC"), accountNumber);

                        // The reply is handled by the GetDebitCardListService branch, which
                        // refills cardDetailsList.
                        sendRequest(fragmentActivity, request, getString(R.string.please_wait), "GetDebitCardListService");


                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapter) {

        }
    }


    //! Callback when we receive data
    @Override
    public void onResponse(Object res) {
        // Handles responses for all three services. The branch is chosen by
        // ApiClient.getLastTag(), which is the name of the most recently sent request, not
        // by this response. So the order of requests decides which branch runs. The dialog is
        // dismissed first, so every path, including a JSONException, leaves the screen unblocked.
        // progressDialog stays null when sendRequest skipped the dialog because the context was
        // not a live Activity.
        JSONObject response = (JSONObject) res;
        progressDialog.dismiss();
        try {
            // Replies may arrive wrapped in a "data" object. Unwrapping it here lets the branches
            // below read status, msg and responseParameter directly in either shape.
            if (response.has("data"))
                response = response.getJSONObject("data");

            if (ApiClient.getLastTag().equalsIgnoreCase("RegisterViaBranchTokenService")) {
                // Only status "00" moves the flow forward. "01" and any other status show the
                // server's msg and keep the user on this screen.
                if (response.has("status") && response.getString("status").equals("00")) {
                    if (response.has("msg")) {
                        String message = response.getString("msg");
                        AppUtils.showSnackbar(rootView, getContext(), message);
                    }
                    if (response.has("responseParameter")) {
                        JSONObject jsonObject = response.getJSONObject("responseParameter");
                        // The parsed RegistrationModel is used only for the log line. Navigation
                        // does not depend on its contents.
                        RegistrationModel registrationModel = new Gson().fromJson(jsonObject.toString(), RegistrationModel.class);
                        String logMsg = "RegistrationModel: " + registrationModel;
                        AppUtils.log("NorthBank", logMsg);
                        // The flow identifier is forwarded to the next screen. Both transaction
                        // PIN flows open SetTransactionPinFragment, and every other flow opens
                        // SetMpinFragment.
                        Bundle bundle = new Bundle();
                        bundle.putString("flowIdentifier", this.flowIdentifier);
                        if (this.flowIdentifier != null && this.flowIdentifier.equals("ResetTPin")) {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SetTransactionPinFragment(), R.id.registrationContainer, bundle);
                        } else if (this.flowIdentifier != null && this.flowIdentifier.equals(ChangePinFragment2.PARENT_TAG)) {
                            FragmentNavigator.replaceFragment(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), new SetTransactionPinFragment(), R.id.registrationContainer, bundle);
                        } else {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SetMpinFragment(), R.id.registrationContainer, bundle);
                        }

                    }
                } else if (response.has("status") && response.getString("status").equals("01")) {
                    // getString throws JSONException when msg is missing. The catch at the end of
                    // this method swallows it, so the user sees no message.
                    String message = response.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), message);
                } else {
                    String message = response.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), message);
                }

            } else if (ApiClient.getLastTag().equalsIgnoreCase("DebitCardVerificationService")) {
                if (response.has("status") && response.getString("status").equals("00")) {
                    if (response.has("responseParameter")) {
                        // If responseParameter lacks authenticationNo, the JSONException stops
                        // this branch before anything is stored or any navigation happens.
                        authenticationNo = response.getJSONObject("responseParameter").getString("authenticationNo");

                        SessionManager.getInstance().putString("authenticationNo", authenticationNo);
                        SessionManager sessionManager = SessionManager.getInstance();
                        // The flag is written through the shared editor and committed
                        // synchronously, so it is saved before this fragment is replaced.
                        sessionManager.editor.putBoolean("KLMO", false);
                        sessionManager.editor.commit();

                        Bundle bundle = new Bundle();
                        bundle.putString("flowIdentifier", this.flowIdentifier);
                        // The spinner is reset before leaving, which triggers clearFields through
                        // the selection listener if an account was chosen.
                        if (accountNumberLayout.getVisibility() == View.VISIBLE) {
                            accountSpinner.setSelection(0);
                        }
                        if (this.flowIdentifier != null && this.flowIdentifier.equals("ResetTPin")) {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SetTransactionPinFragment(), R.id.registrationContainer, bundle);
                        } else if (this.flowIdentifier != null && this.flowIdentifier.equals(ChangePinFragment2.PARENT_TAG)) {
                            FragmentNavigator.replaceFragment(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), new SetTransactionPinFragment(), R.id.registrationContainer, bundle);
                        } else {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SetMpinFragment(), R.id.registrationContainer, bundle);
                        }
                    }

                } else if (response.has("status") && response.getString("status").equals("01")) {
                    String message = response.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), message);
                } else {
                    String message = response.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), message);
                }



            } else if (ApiClient.getLastTag().equalsIgnoreCase("GetDebitCardListService")) {
                if (response.has("status") && response.getString("status").equals("00")) {
                    // getJSONObject throws when responseParameter is absent, and the catch below
                    // then leaves cardDetailsList as clearFields left it.
                    JSONObject jsonObject = response.getJSONObject("responseParameter");
                    JSONArray cardDetails;
                    if (jsonObject.length() > 0) {
                        // we have some card details
                        if (jsonObject.has("CardDetails")) {
                            cardDetails = jsonObject.getJSONArray("CardDetails");
                            // A new list replaces the old one only when CardDetails is present. An
                            // empty array yields an empty list, which makes every ResetTPin card
                            // match fail.
                            cardDetailsList = new ArrayList<>();
                            if (cardDetails.length() > 0) {
                                for (int i = 0; i < cardDetails.length(); i++) {
                                    // Each array element is mapped to CardDetails by Gson. onClick
                                    // uses only getCardNumber from the result.
                                    CardDetails details = new Gson().fromJson(cardDetails.getJSONObject(i).toString(), CardDetails.class);
                                    cardDetailsList.add(details);
                                }
                            }
                        }
                    }
                } else if (response.has("status") && response.getString("status").equals("01")) {
                    // Card-list failures show a dialog, not a snackbar. Its OK callback,
                    // onRetry, resets the form and the spinner.
                    String message = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogListener, message, Constants.ErroDialogTag.FetchDebitCardError,
                            getResources().getString(R.string.str_okay), "");
                } else {
                    String message = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogListener, message, Constants.ErroDialogTag.FetchDebitCardError,
                            getResources().getString(R.string.str_okay), "");
                }
            } else {
                // A tag matching none of the three services still shows the server's msg if one is
                // present.
                String message = response.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);
            }

        } catch (JSONException ignore) {
        }
    }

    //! on Error response
    @Override
    public void onErrorResponse(VolleyError error) {
        // The branch-token request shows a fixed localized string, and every other request shows
        // the VolleyError's own message text.
        progressDialog.dismiss();
        if (ApiClient.getLastTag().equalsIgnoreCase("RegisterViaBranchTokenService")) {
            AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.unable_to_process));
        } else {
            AppUtils.showSnackbar(rootView, getActivity(), error.getMessage());
        }
    }

    /**
     * Runs for any dialog tag. It clears the card form and returns the spinner to the placeholder
     * so the user starts the account choice again.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

        clearFields();
        if (accountSpinner != null)
            accountSpinner.setSelection(0);
    }

    /**
     * Cancelling the error dialog leaves the form and the spinner as they are.
     */
    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }
}
