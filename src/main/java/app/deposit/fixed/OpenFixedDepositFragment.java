/*
 * Runs the screen for opening a fixed deposit: it loads the scheme list, lets the user pick a
 * scheme, a debit account, a payout account, a tenure and an amount, and then leads them through a
 * rate lookup, a confirmation sheet, TPIN and OTP checks and finally the create request. Every
 * network call goes through sendServiceRequest with the fragment as listener. onResponse routes
 * each reply by ApiClient.getLastTag(), and its branch names match the endUrl strings the request
 * methods here pass. The rateFetched flag links the steps: scheme, tenure and amount edits clear
 * it, and Proceed fetches the rate while it is false and opens the confirmation sheet only once a
 * rate reply has set it. A successful TPIN check opens the OTP sheet, a successful OTP check sends
 * the create request, and a successful create replaces this fragment with a receipt screen.
 */
package app.deposit.fixed;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.deposits.DepositsActivity;
import com.misanor.kdcc.deposits.model.ProductListDetails;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.products.ProductSpinnerAdapter;
import app.service.ServiceRequestBuilder;
import app.navigation.adapter.AccountModelAdapter;
import app.login.pin.PinPadDialog.PinCompletedListener;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener, Volley response and error listener, error-dialog callback and
 * PIN listener. Each request sent through sendServiceRequest, and each retry from the OTP error
 * dialog, therefore comes back to methods of this one instance.
 */
public class OpenFixedDepositFragment extends Fragment implements
        View.OnClickListener,
        Response.Listener<JSONObject>, Response.ErrorListener,
        DialogCallback, PinCompletedListener {

    /**
     * Built by showOtpDialog and kept so that a successful OTP reply can dismiss it.
     */
    public BottomSheetDialog otpBottomSheet;
    public View rootView;
    public Spinner depositSchemeSpinner;
    public Spinner fromAccountSpinner;
    public Spinner payoutAccountSpinner;
    public TextInputEditText depositAmountInput;
    public ConstraintLayout monthLayout;
    public ConstraintLayout dayLayout;
    public SeekBar monthSeekBar, daySeekBar;
    public Button registeredNomineeButton, addNomineeButton, proceedButton;
    /**
     * Set to this in onCreate and handed to the OTP error dialog, so that its retry reaches
     * onRetry.
     */
    public DialogCallback errorDialogListener;
    /**
     * Countdown started with the OTP sheet. A successful OTP reply cancels it, and a successful
     * resend reply replaces it with a new one.
     */
    public CountDownTimer otpTimer;
    /**
     * Becomes true after a successful rate reply. Scheme, tenure and amount changes, resetForm and
     * failed TPIN, OTP or create replies set it back to false. While it is false, Proceed requests
     * the rate instead of confirming.
     */
    public boolean rateFetched = false;
    /**
     * Shown by sendServiceRequest only when getContext() is an Activity that is not finishing. It
     * is dismissed first thing in both the response and the error callback.
     */
    public ProgressDialog progressDialog;
    public Resources resources;
    public Dialog dialog;
    /**
     * Index 0 of each account list is a placeholder entry. A spinner position therefore maps
     * straight to a list index, and position 0 means no account is chosen.
     */
    public ArrayList<AccountModel> depositAccounts = new ArrayList<>();
    public ArrayList<AccountModel> payoutAccounts = new ArrayList<>();
    public ApiClient requestManager;
    public TextView accountTypeLabel;
    public TextView accountTypeValue;
    public TextView mobileLabel;
    public TextView ifscLabel;
    public TextView nickNameLabel;
    public TextView payeeNameLabel;
    public TextView mmIdLabel;
    public TextView accountNumberLabel;
    public TextView payeeTypeLabel;
    public TextView payeeTypeValue;
    public TextView ifscValue;
    public TextView payeeNameValue;
    public TextView accountNumberValue;
    public TextView mmIdValue;
    public TextView mobileValue;
    public TextView nickNameValue;
    public PinEntryEditText otpInput;
    public PinEntryEditText tpinInput;
    public TextView otpCountDownText;
    public TextView otpResendText;
    /**
     * Incremented on every resend reply, whatever its status.
     */
    public int resendCount = 0;
    public String lastMessage;
    public TextView depositRangeText;
    public TextView minTermText;
    public TextView maxTermText;
    public TextView depositInstructionText;
    public TextView durationText;
    public LinearLayout fdDetailsLayout;
    public TextView maturityDateText;
    public TextView interestAmountText;
    public TextView maturityAmountText;
    public TextView interestRateText;
    /**
     * Once the scheme reply arrives, index 0 holds a placeholder 'Deposit Scheme' entry. This
     * keeps list indexes equal to spinner positions for the selection listener, validation and the
     * receipt.
     */
    public List<ProductListDetails> productList = new ArrayList<>();
    /**
     * Set when a real scheme is chosen. Its min and max amounts bound the deposit amount in
     * validateInputs.
     */
    public ProductListDetails selectedProduct;
    public EditText monthInput;
    public EditText dayInput;
    /**
     * Code of the chosen scheme, sent with both the rate and the create requests.
     */
    public String productCode;
    public TextView fromAccountBalanceText;
    /**
     * These labels also store the tenure limits. Validation and the text watcher parse them back
     * with Integer.parseInt, so they must hold plain integers.
     */
    public TextView monthMinText, monthMaxText, dayMinText, dayMaxText;
    public TextView payoutAccountBalanceText;
    /**
     * Set from the spinner selections. Both must be chosen before the rate or create request reads
     * their account numbers.
     */
    public AccountModel fromAccount;
    public AccountModel payoutAccount;
    /**
     * Rate text from the last rate reply. It is parsed to float before it is displayed.
     */
    public String interestRate;

    /**
     * Registers this fragment as the error-dialog callback before any view or request exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorDialogListener = this;
    }

    /**
     * Builds and shows the OTP bottom sheet with the masked number prompt and starts the resend
     * countdown. Typing, submit, resend and close are handled by separate listener objects, each
     * given this fragment.
     */
    public void showOtpDialog() {

        LayoutInflater layoutInflater = getLayoutInflater();
        @SuppressLint("InflateParams")
        View dialogView = layoutInflater.inflate(R.layout.dialog_otp_verification, null);
        otpBottomSheet = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);

        Button confirmButton = dialogView.findViewById(R.id.btnConfirmPayee);
        otpInput = dialogView.findViewById(R.id.etAddPayeeOtp);
        ImageView closeButton = dialogView.findViewById(R.id.btnClose);
        otpResendText = dialogView.findViewById(R.id.tvOtpResend);
        TextView otpNumberLabel = dialogView.findViewById(R.id.tvOtp);
        otpCountDownText = dialogView.findViewById(R.id.tvOtpCountDown);
        TextView otpLabelText = dialogView.findViewById(R.id.tvOtpBsMobileNo);

        // The stored value is passed through AppUtils.maskMiddleDigits before it is put into the
        // prompt text.
        String registeredNumber = SessionManager.getInstance().getValue("FKDC");
        String maskedNumber = AppUtils.maskMiddleDigits(registeredNumber);
        otpLabelText.setText(getResources().getString(R.string.enter_otp_sent_to_number, maskedNumber));

        //Start Timer
        otpTimer = new OtpResendTimer(this, 120000, 1000);
        // Kept in otpTimer so that the validate and resend replies can cancel or replace this
        // countdown.
        otpTimer.start();
        otpResendText.setPaintFlags(otpResendText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        otpResendText.setOnClickListener(new ResendOtpClickListener(this));
        otpInput.addTextChangedListener(new OtpColorWatcher(this, otpNumberLabel));
        otpInput.setOnEditorActionListener(new OtpSubmitEditorListener(this));
        confirmButton.setOnClickListener(new OtpSubmitClickListener(this));
        closeButton.setOnClickListener(new OtpCancelClickListener(this));
        otpBottomSheet.setContentView(dialogView);
        // With cancelable off, back presses and outside taps do not close the sheet; it closes
        // only on an explicit dismiss, such as the one after a successful OTP reply.
        otpBottomSheet.setCancelable(false);
        otpBottomSheet.show();
    }

    /**
     * Sends one request and shows a blocking progress dialog while it runs. With no network it
     * sends nothing, so the last request tag stays unchanged; it only closes any open dialog and
     * shows a snackbar. The fragment is passed as both the response and the error listener, so the
     * reply arrives in onResponse or onErrorResponse.
     */
    public final void sendServiceRequest(Context context, JSONObject postData, String message, String endUrl) {
        if (AppUtils.isNetworkConnected(context)) {
            Context callerContext = getContext();

            // The dialog is tied to getContext(), not to the passed context. It is skipped when
            // that activity is finishing, so no dialog is opened over a closing screen.
            if (callerContext instanceof Activity && !((Activity) callerContext).isFinishing()) {
                progressDialog = ProgressDialog.show(callerContext, "", message, true);
                progressDialog.setCancelable(false);
            }
            requestManager = ApiClient.getInstance(context);
            requestManager.sendRequest(endUrl, 1, postData, this, this, getActivity(), rootView);
        } else {
            dismissProgressDialog();
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Inflates the form and fills both account spinners with a placeholder followed by the user's
     * savings and current accounts. It then wires the listeners and asks the server for the FD
     * scheme list. The scheme spinner starts on a string-array adapter, which the product adapter
     * replaces when the GetFDDetails reply arrives.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        rootView = layoutInflater.inflate(R.layout.fragment_open_fixed_deposit, viewGroup, false);
        resources = getResources();

        depositSchemeSpinner = rootView.findViewById(R.id.spn_deposit_scheme);
        fromAccountSpinner = rootView.findViewById(R.id.spn_from_amount);
        fromAccountBalanceText = rootView.findViewById(R.id.tv_acc_bal);
        monthSeekBar = rootView.findViewById(R.id.seekbar_month);
        daySeekBar = rootView.findViewById(R.id.seekbar_day);
        monthMinText = rootView.findViewById(R.id.tv_month_min_val);
        monthMaxText = rootView.findViewById(R.id.tv_month_max_val);
        dayMinText = rootView.findViewById(R.id.tv_day_min_val);
        dayMaxText = rootView.findViewById(R.id.tv_day_max_val);
        monthInput = rootView.findViewById(R.id.et_month_seekbar_val);
        dayInput = rootView.findViewById(R.id.et_day_seekbar_val);
        payoutAccountSpinner = rootView.findViewById(R.id.spn_payout_acc);
        payoutAccountBalanceText = rootView.findViewById(R.id.tv_acc_balance);
        depositAmountInput = rootView.findViewById(R.id.et_deposit_amount);
        monthLayout = rootView.findViewById(R.id.cl_month);
        dayLayout = rootView.findViewById(R.id.cl_days);
        fdDetailsLayout = rootView.findViewById(R.id.ll_fd_details);
        maturityDateText = rootView.findViewById(R.id.tv_maturity_date);
        interestAmountText = rootView.findViewById(R.id.tv_interest_amount);
        maturityAmountText = rootView.findViewById(R.id.tv_maturity_amount);
        interestRateText = rootView.findViewById(R.id.tv_interest_rate);
        depositRangeText = rootView.findViewById(R.id.tv_deposit_range);
        minTermText = rootView.findViewById(R.id.tv_min_term);
        maxTermText = rootView.findViewById(R.id.tv_max_term);
        depositInstructionText = rootView.findViewById(R.id.tv_deposit_instruction);
        durationText = rootView.findViewById(R.id.tv_deposit_duration);
        RelativeLayout nomineeLayout = rootView.findViewById(R.id.rl_nominee_name);
        registeredNomineeButton = rootView.findViewById(R.id.btn_registered_nominee);
        addNomineeButton = rootView.findViewById(R.id.btn_add_new_nominee);
        Spinner nomineeNameSpinner = rootView.findViewById(R.id.spinner_nominee_name);
        proceedButton = rootView.findViewById(R.id.btn_proceed);
        resources.getDrawable(R.drawable.ic_action_check);
        depositAmountInput.clearFocus();

        ////////////For deposit amount account initialisation////////////////////////
        depositAccounts = new ArrayList<>();
        // The placeholder keeps positions aligned with depositAccounts. Choosing it hides the
        // balance and leaves fromAccount as it was.
        AccountModel defaultDepositAccount = new AccountModel();
        defaultDepositAccount.setAccNum("From Number");
        depositAccounts.add(defaultDepositAccount);
        depositAccounts.addAll(UserModel.getInstance().getSavingsAndCurrentAccounts());
        fromAccountSpinner.setAdapter(new AccountModelAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, depositAccounts));
        //////////////////////////////////////////////////////////////////////////////

        ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_text, getResources().getStringArray(R.array.deposit_scheme));
        // Temporary scheme entries, shown until onResponse swaps this adapter for the product
        // adapter.
        dropdownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        depositSchemeSpinner.setAdapter(dropdownAdapter);

        ////////For Payout credit account initialisation///////////////////////
        String defaultPayoutLabel = "Payout Credit Account";
        // Uses the same placeholder scheme as the debit list, so payout position 0 means no payout
        // account.
        AccountModel defaultPayoutAccount = new AccountModel();
        defaultPayoutAccount.setAccNum(defaultPayoutLabel);
        payoutAccounts = new ArrayList<>();
        payoutAccounts.add(defaultPayoutAccount);
        payoutAccounts.addAll(UserModel.getInstance().getSavingsAndCurrentAccounts());
        payoutAccountSpinner.setAdapter(new AccountModelAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, payoutAccounts));
        //////////////////////////////////////////////////////////////////////

        registeredNomineeButton.setOnClickListener(this);
        addNomineeButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // One listener type serves all three spinners and switches on the spinner id.
        depositSchemeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());
        fromAccountSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());
        payoutAccountSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());
        // Seek bars copy their value into the matching text field only for user drags.
        // Programmatic progress changes just clear rateFetched.
        monthSeekBar.setOnSeekBarChangeListener(new SeekBarSyncListener());
        daySeekBar.setOnSeekBarChangeListener(new SeekBarSyncListener());
        // The amount field shares the tenure watcher. Its id matches no case there, so typing an
        // amount only moves the cursor to the end and clears rateFetched, which forces a new rate
        // lookup.
        depositAmountInput.addTextChangedListener(new TenureTextWatcher(depositAmountInput));
        monthInput.addTextChangedListener(new TenureTextWatcher((monthInput)));
        dayInput.addTextChangedListener(new TenureTextWatcher((dayInput)));

        depositAmountInput.setOnEditorActionListener(new AmountEditorActionListener(this));

        // The first request of the screen. Its reply fills productList and the scheme spinner;
        // until then the scheme spinner shows only the string-array entries.
        sendServiceRequest(getActivity(), new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.GetFDDetails, BaseRequest.Action.GetFDDetails)
                .buildSchemeRequest("FD"), getString(R.string.please_wait), "GetFDDetails");

        // Keeps the keyboard closed when the screen opens, both now and through the window's
        // soft-input mode.
        AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(getActivity()));
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;
    }

    /**
     * Called from the error dialog that follows a failed OTP check. It clears the OTP entry so a
     * new code can be typed; other tags do nothing.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        if (tag == Constants.ErroDialogTag.InvalidOTP && otpInput != null) {
            otpInput.setText("");
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    /**
     * Only closes the progress dialog. No message is shown, and rateFetched and the form stay as
     * they were.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgressDialog();
    }

    /**
     * Routes each reply by ApiClient.getLastTag(), compared ignoring case. In every branch status
     * '00' means success, and '01' or any other status shows the server's msg. Any exception while
     * reading the reply, such as a missing key or a number that does not parse, lands in the catch
     * at the end.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onResponse(JSONObject jsonObject) {

        JSONObject responseObject;
        // The dialog is closed before any branch runs, so it does not stay open if a branch
        // throws.
        dismissProgressDialog();

        try {
            if (ApiClient.getLastTag().equalsIgnoreCase("GetFDDetails")) {

                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    responseObject = jsonObject.getJSONObject("responseParameter");

                    if (responseObject.length() > 0) {

                        if (responseObject.has("ProductList")) {

                            JSONArray productListArray = responseObject.getJSONArray("ProductList");
                            // Rebuilt from scratch on each scheme reply, with the placeholder
                            // first so that spinner position i maps to productList.get(i).
                            productList = new ArrayList<>();

                            ProductListDetails defaultProduct = new ProductListDetails();
                            defaultProduct.setProductDesc("Deposit Scheme");
                            productList.add(defaultProduct);

                            if (productListArray.length() > 0) {
                                for (int i = 0; i < productListArray.length(); i++) {
                                    JSONObject productObj = productListArray.getJSONObject(i);
                                    Gson gsonObject = new Gson();
                                    // Gson maps each product object onto ProductListDetails by
                                    // field name.
                                    ProductListDetails productListDetails = gsonObject.fromJson(productObj.toString(), ProductListDetails.class);
                                    productList.add(productListDetails);
                                }

                                depositSchemeSpinner.setAdapter(new ProductSpinnerAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, productList));
                            }
                        }
                    }

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);
                } else {
                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("GetTDROI")) {

                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    responseObject = jsonObject.getJSONObject("responseParameter");

                    if (responseObject.length() > 0) {
                        // Set before the values are shown. The next Proceed tap then opens the
                        // confirmation sheet instead of fetching the rate again.
                        rateFetched = true;

                        interestRate = responseObject.optString("INTEREST_RATE");
                        String maturityDate = responseObject.optString("MATURITY_DATE");
                        String interestAmount = responseObject.optString("INTEREST_AMOUNT");
                        String maturityAmount = responseObject.optString("MATURITY_AMOUNT");

                        // Example: INTEREST_RATE '6.5' is parsed to 6.5f and shown as '6.5% p.a.'.
                        // A value that does not parse throws here and goes to the outer catch.
                        showMaturityDetails(maturityDate, interestAmount, maturityAmount, Float.parseFloat(interestRate));
                    }

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {

                    rateFetched = false;

                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);
                } else {
                    rateFetched = false;
                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("validateTPinService")) {

                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    if (jsonObject.has("responseParameter")) {
                        responseObject = jsonObject.getJSONObject("responseParameter");
                        responseObject.optString("otp");
                    }

                    // A successful TPIN check moves the flow on to OTP entry.
                    showOtpDialog();

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {

                    rateFetched = false;

                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);
                    // A failed TPIN check clears the whole form, so the user starts again from the
                    // scheme choice.
                    resetForm();
                } else {
                    rateFetched = false;
                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);
                    resetForm();
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("validateOTPService")) {

                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    // The countdown and the OTP sheet are closed before the create request is
                    // sent, so they do not remain behind its progress dialog.
                    if (otpTimer != null) {
                        otpTimer.cancel();
                    }

                    if (otpBottomSheet != null) {
                        otpBottomSheet.dismiss();
                    }

                    createFixedDeposit();

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {

                    rateFetched = false;

                    String errMsg = jsonObject.getString("msg");
                    // OTP failures use a dialog tagged InvalidOTP instead of a snackbar. Its retry
                    // reaches onRetry, which clears the OTP field, and the form itself is kept.
                    AppUtils.showNoInternetDialog(getContext(), errorDialogListener,
                            errMsg, Constants.ErroDialogTag.InvalidOTP,
                            getString(R.string.btn_ok), "");
                } else {
                    rateFetched = false;
                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogListener,
                            errMsg, Constants.ErroDialogTag.InvalidOTP,
                            getString(R.string.btn_ok), "");
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("ResendService")) {

                // Counted before the status is checked, so failed resends are counted too.
                resendCount++;

                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    if (jsonObject.has("responseParameter")) {
                        responseObject = jsonObject.getJSONObject("responseParameter");
                        responseObject.optString("otp");
                        // On success the running countdown is cancelled and replaced by a new one
                        // with the same arguments, and the resend text is made visible again.
                        otpTimer.cancel();
                        otpResendText.setVisibility(View.VISIBLE);
                        otpTimer = new OtpResendTimer(this, 120000, 1000);
                        otpTimer.start();
                    }

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {

                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);

                } else {
                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), "" + errMsg);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("CreateFD")) {

                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    responseObject = jsonObject.getJSONObject("responseParameter");
                    String depositMessage = jsonObject.getString("msg");

                    if (responseObject.length() > 0) {
                        // Requires the host to be DepositsActivity, whose toolbar is hidden before
                        // the receipt screen replaces this fragment. A host of another type would
                        // throw into the outer catch.
                        DepositsActivity.class.cast(Objects.requireNonNull(getActivity())).toolbarLayout.setVisibility(View.GONE);

                        // rrn is optional and becomes empty when absent. transactionTime is read
                        // with getString and must be present.
                        String rrn =
                                responseObject.has("rrn") ?
                                        responseObject.getString("rrn") : "";
                        String responseTimeStamp = responseObject.getString("transactionTime");
                        String depositNumber = responseObject.optString("receiptNumber");
                        String depositAmount = responseObject.optString("depositAmount");
                        String depositPeriod = responseObject.optString("depositPeriod");
                        String rateOfInterest = responseObject.optString("rateOfInterest");
                        String debitAccount = responseObject.optString("accountNumber");

                        Bundle bundleToShow = new Bundle();
                        // The receipt carries the server message, the rrn and the eight rows from
                        // buildReceiptFields. The flags ask the next screen to hide the toolbar
                        // and to offer download and share.
                        bundleToShow.putParcelable("keySuccessData", new SuccessModel(
                                Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false,
                                depositMessage, rrn, buildReceiptFields(responseTimeStamp, depositNumber,
                                depositAmount, rateOfInterest, debitAccount, depositPeriod)));
                        bundleToShow.putBoolean("hideToolbar", true);
                        bundleToShow.putBoolean("SHOW_DOWNLOAD", true);
                        bundleToShow.putBoolean("SHOW_SHARE", true);

                        if (getActivity() != null) {
                            // Replaces this fragment in depositContainer, which ends the
                            // open-deposit flow.
                            app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                                    new SuccessFragment(), R.id.depositContainer, bundleToShow);
                        }
                    }

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {

                    rateFetched = false;

                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);
                    // A failed create also clears the form, including the fetched rate.
                    resetForm();
                } else {
                    rateFetched = false;
                    String errMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errMsg);
                    resetForm();
                }

            }
        } catch (Exception e) {
            // optString gives an empty string when msg is absent, so the snackbar can be blank.
            AppUtils.showSnackbar(rootView, getActivity(), jsonObject.optString("msg"));
        }
    }

    /**
     * Only the Proceed button is handled here. Proceed first validates the form. With a fetched
     * rate it opens the confirmation sheet; without one it requests the rate, and the user taps
     * Proceed again once the rate arrives.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.btn_proceed) {

            if (validateInputs()) {

                if (rateFetched) {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    @SuppressLint("InflateParams")
                    View dialogView = layoutInflater.inflate(R.layout.bottom_fragment_confirm_payee, null);
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
                    Button confirmButton = dialogView.findViewById(R.id.btnConfirmPayee);
                    payeeTypeLabel = dialogView.findViewById(R.id.lblPayeeType);
                    payeeTypeLabel.setText(getString(R.string.str_depositeType));
                    payeeTypeValue = dialogView.findViewById(R.id.tvPayeeTypeVal);
                    payeeTypeValue.setText(getString(R.string.str_fd_tab_title));
                    accountNumberLabel = dialogView.findViewById(R.id.lblAccountNumber);
                    accountNumberLabel.setText(getString(R.string.str_fixed_depositeType));
                    accountNumberValue = dialogView.findViewById(R.id.tvAccountNumberVal);
                    accountNumberValue.setText(selectedProduct.getProductDesc());
                    mmIdLabel = dialogView.findViewById(R.id.lblMmId);
                    mmIdLabel.setText(getString(R.string.str_Deposit_period));
                    mmIdValue = dialogView.findViewById(R.id.tvMmIdVal);

                    String text;
                    /*
                     *   The period text follows the visible tenure layout (months or days);
                     *   otherwise both entered values are shown
                     * */
                    if (monthLayout.getVisibility() == View.VISIBLE) {
                        // Example: '1' gives '1 Month' and '12' gives '12 Months'; the days branch
                        // follows the same rule.
                        int tenure = Integer.parseInt(monthInput.getText().toString().trim());
                        text = tenure > 1 ? String.format(Locale.ENGLISH, "%d Months", tenure) : String.format(Locale.ENGLISH, "%d Month", tenure);
                        mmIdValue.setText(text);
                    } else if (dayLayout.getVisibility() == View.VISIBLE) {
                        int tenure = Integer.parseInt(dayInput.getText().toString().trim());
                        text = tenure > 1 ? String.format(Locale.ENGLISH, "%d Days", tenure) : String.format(Locale.ENGLISH, "%d Day", tenure);
                        mmIdValue.setText(text);
                    } else {
                        mmIdValue.setText(monthInput.getText().toString().trim() + " Months" + " " + dayInput.getText().toString().trim() + " Days");
                    }
                    payeeNameLabel = dialogView.findViewById(R.id.lblPayeeName);
                    payeeNameLabel.setText(getString(R.string.str_Deposit_amount));
                    payeeNameValue = dialogView.findViewById(R.id.tvPayeeNameVal);
                    // validateInputs has already checked that this amount parses.
                    payeeNameValue.setText(AppUtils.formatBalanceWithDrCr(Double.parseDouble(depositAmountInput.getText().toString())));
                    nickNameLabel = dialogView.findViewById(R.id.lblPayeeNickName);
                    nickNameLabel.setText(getString(R.string.str_Rate_of_Interest));
                    nickNameValue = dialogView.findViewById(R.id.tvPayeeNickNameVal);
                    // Copies the displayed rate text, so the sheet shows whatever the last rate
                    // reply wrote there.
                    nickNameValue.setText(interestRateText.getText().toString());
                    ifscLabel = dialogView.findViewById(R.id.lblIFSCCode);
                    ifscLabel.setText(getString(R.string.str_Debit_Account));
                    ifscValue = dialogView.findViewById(R.id.tvIfscCodeVal);
                    ifscValue.setText(AppUtils.formatInGroupsOfFour(fromAccount.getAccNum()));
                    accountTypeLabel = dialogView.findViewById(R.id.lblAccountType);
                    accountTypeLabel.setVisibility(View.INVISIBLE);
                    accountTypeValue = dialogView.findViewById(R.id.tvAccountTypeVal);
                    accountTypeValue.setVisibility(View.INVISIBLE);
                    mobileLabel = dialogView.findViewById(R.id.lblMobileNumber);
                    mobileLabel.setVisibility(View.GONE);
                    mobileValue = dialogView.findViewById(R.id.tvMobileNumberVal);
                    mobileValue.setVisibility(View.GONE);
                    // Confirm and close are delegated to listener objects that receive this
                    // fragment and the sheet.
                    confirmButton.setOnClickListener(new ChangePinClickListener(this, bottomSheetDialog));
                    ImageButton closeButton = dialogView.findViewById(R.id.btnClose);
                    closeButton.setOnClickListener(new DismissClickListener(this, bottomSheetDialog));
                    bottomSheetDialog.setContentView(dialogView);
                    bottomSheetDialog.setCancelable(false);
                    // Forces the sheet fully open by reaching its design_bottom_sheet frame. Any
                    // failure is ignored, and the sheet still shows at its default height.
                    try {
                        FrameLayout bottomSheetLayout = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                        if (bottomSheetLayout != null) {
                            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    } catch (Exception ignored) {
                    }
                    bottomSheetDialog.show();
                } else {
                    fetchInterestRate();
                }

            }
        }
    }

    /**
     * Builds the eight receipt rows in display order. The scheme name comes from the current
     * scheme spinner position, not from the reply, so that selection must still match productList.
     * depositAmount must parse as a number, or the exception reaches the catch in onResponse.
     */
    public final List<SuccessModel.FieldEntry> buildReceiptFields(String responseTimeStamp, String depositNumber,
                                                                 String depositAmount, String rateOfInterest,
                                                                 String debitAccount, String depositPeriod) {
        int selectedPosition = depositSchemeSpinner.getSelectedItemPosition();
        String fixedDepositType = productList.get(selectedPosition).getProductDesc();

        List<SuccessModel.FieldEntry> receiptFields = new ArrayList<>();
        receiptFields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_NUMBER, depositNumber));
        receiptFields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_TYPE, resources.getString(R.string.str_fd_tab_title)));
        receiptFields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.FIXED_DEPOSIT_TYPE, fixedDepositType));
        receiptFields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_PERIOD, depositPeriod));
        receiptFields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_AMOUNT, AppUtils.formatBalanceWithDrCr(Double.parseDouble(depositAmount))));
        receiptFields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, responseTimeStamp));
        receiptFields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.RATE_OF_INTEREST, rateOfInterest + "%"));
        receiptFields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_ACCOUNT, AppUtils.formatInGroupsOfFour(debitAccount)));
        return receiptFields;
    }

    /*
     * Dismisses the progress dialog if it is currently displayed to the user
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the form to its empty state: spinners on their placeholders, both tenure rows
     * visible with limits 0 to 100, empty inputs, the maturity panel hidden and rateFetched
     * cleared. It runs when the scheme placeholder is chosen and after a failed TPIN or create
     * reply.
     */
    public final void resetForm() {
        if (depositSchemeSpinner != null) {
            depositSchemeSpinner.setSelection(0);
        }
        if (fromAccountSpinner != null) {
            fromAccountSpinner.setSelection(0);
        }
        if (payoutAccountSpinner != null) {
            payoutAccountSpinner.setSelection(0);
        }
        monthLayout.setVisibility(View.VISIBLE);
        // The limits are written before the inputs are cleared. Clearing an input fires its
        // watcher, which parses these labels and moves the seek bar to the new minimum of 0.
        monthMinText.setText("0");
        monthMaxText.setText("100");
        monthSeekBar.setMax(100);
        monthSeekBar.setProgress(0);
        monthInput.setText("");
        dayLayout.setVisibility(View.VISIBLE);
        dayMinText.setText("0");
        dayMaxText.setText("100");
        daySeekBar.setMax(100);
        daySeekBar.setProgress(0);
        dayInput.setText("");
        depositInstructionText.setText("N/A");
        durationText.setText("N/A");
        monthInput.setBackground(resources.getDrawable(R.drawable.spinner_line));
        dayInput.setBackground(resources.getDrawable(R.drawable.spinner_line));
        depositAmountInput.setText("");
        depositAmountInput.clearFocus();
        // The maturity panel is hidden together with clearing rateFetched below, so no stale rate
        // stays on screen.
        fdDetailsLayout.setVisibility(View.GONE);

        rateFetched = false;
    }

    /**
     * Static helper that sends the entered OTP for validation. The validateOTPService tag routes
     * the reply to the branch that closes the OTP sheet and creates the deposit.
     */
    public static void sendOTPRequest(OpenFixedDepositFragment fragment, String otp) {
        fragment.sendServiceRequest(fragment.getActivity(), new ServiceRequestBuilder(fragment.getActivity(),
                        BaseRequest.SubAction.ValidateOTPFIS, BaseRequest.Action.ValidateOTPFIS).buildOtpRequest(otp),
                fragment.getString(R.string.please_wait), "validateOTPService");
    }

    /**
     * A hidden tenure row counts as "0". Example: a day-based scheme with 45 days entered gives
     * month "0" and day "45". After resetForm both rows are visible, so both inputs are returned
     * as typed.
     */
    public final String getMonthTenure() {
        String monthTenure = monthLayout.getVisibility() == View.VISIBLE ? monthInput.getText().toString() : "0";
        return monthTenure;
    }

    public final String getDayTenure() {
        String dayTenure = dayLayout.getVisibility() == View.VISIBLE ? dayInput.getText().toString() : "0";
        return dayTenure;
    }


    /**
     * Sends the create request with the chosen scheme code, both tenure parts, the amount and the
     * debit and payout account numbers. fromAccount and payoutAccount must already have been set
     * by the spinners.
     */
    public final void createFixedDeposit() {
        sendServiceRequest(getActivity(), new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.OpenFDAccountService, BaseRequest.Action.OpenFDAccountService)
                        .buildFdCreateRequest(productCode, "FD",
                                "0", getMonthTenure(), getDayTenure(),
                                depositAmountInput.getText().toString(), fromAccount.getAccNum(),
                                payoutAccount.getAccNum(), "test", "test"),
                getString(R.string.please_wait), "CreateFD");
    }

    /**
     * Asks for the rate and maturity figures for the current scheme, debit account, amount and
     * tenure. The GetTDROI reply sets rateFetched and fills the maturity panel.
     */
    public final void fetchInterestRate() {
        sendServiceRequest(getActivity(), new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.GetTDROI, BaseRequest.Action.GetTDROI)
                        .buildRdRequest(productCode, fromAccount.getAccNum(), depositAmountInput.getText().toString(),
                                getMonthTenure(), getDayTenure()),
                getString(R.string.please_wait), "GetTDROI");
    }

    /**
     * Static helper that sends the entered PIN for TPIN validation. On success the reply opens the
     * OTP sheet; on failure the form is reset.
     */
    public static void sendTPinRequest(OpenFixedDepositFragment fragment, String mPin) {
        fragment.sendServiceRequest(fragment.getActivity(), new ServiceRequestBuilder(fragment.getContext(), BaseRequest.SubAction.ValidateTpinFIS, BaseRequest.Action.ValidateTpinFIS)
                        .buildCredRequest(mPin), fragment.getString(R.string.please_wait),
                "validateTPinService");
    }

    // validate input
    public final boolean validateInputs() {
        // Checks the fields in a fixed order and reports only the first failure, by snackbar.
        // Month checks apply only when the month row is visible, and day checks only when the day
        // row is. Any exception, such as a non-numeric tenure or amount, or no scheme or account
        // ever set, returns false without a message.
        try {
            int depositSchemeSelectedPosition = depositSchemeSpinner.getSelectedItemPosition();
            int fromAccountPosition = fromAccountSpinner.getSelectedItemPosition();
            int payoutAccountPosition = payoutAccountSpinner.getSelectedItemPosition();
            boolean valid = true;
            if (depositSchemeSelectedPosition == 0) {
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_empty_deposit_scheme));

            } else if (fromAccountPosition == 0) {
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_select_from_acc));
            } else if (monthLayout.getVisibility() == View.VISIBLE && (monthInput.getText().toString().trim().isEmpty() || monthInput.getText().toString().equalsIgnoreCase("0"))) {
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_empty_tenure));
                monthInput.requestFocus();
            } else if (monthLayout.getVisibility() == View.VISIBLE && (Integer.parseInt(monthInput.getText().toString()) < Integer.parseInt(monthMinText.getText().toString()))) {
                // Example: with a minimum of 6 months, an entry of '3' lands here. An entry of '0'
                // was already caught by the empty check above.
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_tenure));
                monthInput.requestFocus();
            } else if (dayLayout.getVisibility() == View.VISIBLE && (dayInput.getText().toString().trim().isEmpty() || dayInput.getText().toString().equalsIgnoreCase("0"))) {
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_empty_tenure));
                dayInput.requestFocus();
            } else if (dayLayout.getVisibility() == View.VISIBLE && (Integer.parseInt(dayInput.getText().toString()) < Integer.parseInt(dayMinText.getText().toString()))) {
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_tenure));
                dayInput.requestFocus();
            } else if (payoutAccountPosition == 0) {
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_empty_credit_account));
            } else if (TextUtils.isEmpty(depositAmountInput.getText().toString().trim())) {
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_empty_deposit_amount));
            } else if (Double.parseDouble(depositAmountInput.getText().toString().trim()) < Double.parseDouble(selectedProduct.getMinAmount())
                    || Double.parseDouble(depositAmountInput.getText().toString().trim()) > Double.parseDouble(selectedProduct.getMaxAmount())) {
                // Example: with scheme limits '1000' and '100000', an amount of 500 or 200000
                // lands here. Amounts equal to a limit pass.
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_min_max_deposit_amount));
            } else if (fromAccount.getBalance() != null &&
                    Double.parseDouble(depositAmountInput.getText().toString().trim()) > Double.parseDouble(fromAccount.getBalance())) {
                // Skipped when the debit account has no balance value, so such an account passes
                // this check.
                valid = false;
                AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.low_balance));
            }

            return valid;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fills the maturity panel with the date as received and both amounts formatted by AppUtils.
     * If an amount does not parse, the exception is swallowed and the fields after it keep their
     * earlier text.
     */
    @SuppressLint({"StringFormatInvalid", "DefaultLocale"})
    public final void showMaturityDetails(String maturityDate, String interestAmount, String maturityAmount, float interestRate) {
        try {
            fdDetailsLayout.setVisibility(View.VISIBLE);
            maturityDateText.setText(maturityDate);
            interestAmountText.setText(AppUtils.formatBalanceWithDrCr(Double.parseDouble(interestAmount)));
            maturityAmountText.setText(AppUtils.formatBalanceWithDrCr(Double.parseDouble(maturityAmount)));
            // %s prints the float in its default string form, e.g. 7.25f gives '7.25% p.a.'.
            interestRateText.setText(String.format("%s%% p.a.", interestRate));
        } catch (Exception e) {
        }

    }

    // Shows the tenure split into years, months and days
    public static void updateDurationText(OpenFixedDepositFragment fragment, int monthProgress, int dayProgress) {
        try {
            // Days are split into whole years of 365, with the remainder split into months of 30
            // and leftover days. A positive month count replaces the month figure and adds whole
            // years. Example: 0 months and 400 days give 1 year with remainder 35, so '1 Year, 1
            // Month, 5 Days'. 14 months and 0 days give '1 Year, 2 Months, 0 Day'.
            int durationYear = dayProgress / 365;
            int durationMonth = (dayProgress % 365);
            int durationDay = durationMonth % 30;

            if (monthProgress > 0) {
                durationYear += monthProgress / 12;
                durationMonth = monthProgress % 12;
            } else {
                durationMonth = durationMonth / 30;
            }

            fragment.durationText.setText(String.format(Locale.ENGLISH, "%d%s%d%s%d%s",
                    durationYear, (durationYear > 1 ? " Years, " : " Year, "),
                    durationMonth, (durationMonth > 1 ? " Months, " : " Month, "),
                    durationDay, (durationDay > 1 ? " Days" : " Day")));
        } catch (Exception e) {
            fragment.durationText.setText("N/A");
        }

    }

    /**
     * Pushes a typed tenure onto the seek bar. An empty entry resets the bar to min. An entry
     * above max is cleared and reported, and the clearing fires the watcher again with an empty
     * entry, which moves the bar to min. Entries below min are applied as typed and are caught
     * later by validateInputs. Example: with max 120, typing '150' clears the field and drops the
     * bar to min.
     */
    public static void applyTenureInput(OpenFixedDepositFragment fragment, String input, View view, int min, int max, String unit, SeekBar seekBar) {
        if (!input.isEmpty()) {
            int tenure = Integer.parseInt(input);
            if (tenure > max) {
                ((EditText) view).setText("");
                AppUtils.showSnackbar(fragment.rootView, fragment.getActivity(), fragment.getString(R.string.str_invalid_tenure));
            } else {
                seekBar.setProgress(tenure);
            }
        } else {
            seekBar.setProgress(min);
        }
    }

    @Override
    public void onPinCompleted(String mPin) {
    }

    /**
     * Keeps the tenure fields in step with user drags. The value is copied into the matching
     * input, whose watcher updates the duration text and sets the same progress back, which raises
     * no further change event. The underline turns blue for values other than zero.
     */
    public class SeekBarSyncListener implements SeekBar.OnSeekBarChangeListener {
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            rateFetched = false;
            // Limiting this to user drags stops text-driven setProgress calls from writing the
            // text back into the field.
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.seekbar_month:

                        monthInput.setText(String.valueOf(progress));
                        monthInput.setBackground(progress == 0 ?
                                resources.getDrawable(R.drawable.spinner_line) :
                                resources.getDrawable(R.drawable.spinner_line_blue));
                        break;
                    case R.id.seekbar_day:
                        dayInput.setText(String.valueOf(progress));
                        dayInput.setBackground(progress == 0 ?
                                resources.getDrawable(R.drawable.spinner_line) :
                                resources.getDrawable(R.drawable.spinner_line_blue));
                        break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Watches the one field given at construction and reacts to each change. It moves the cursor
     * to the end and clears rateFetched; for the month and day fields it also syncs the seek bar
     * and the duration text, reading the limits from the min and max labels.
     */
    public class TenureTextWatcher implements TextWatcher {

        public View view;

        public TenureTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String input = s.toString();
            ((EditText) view).setSelection(((EditText) view).length());
            rateFetched = false;
            switch (view.getId()) {
                case R.id.et_month_seekbar_val:
                    // Both bars' progress is passed, so the summary counts month and day tenure
                    // together.
                    applyTenureInput(OpenFixedDepositFragment.this, input, view, Integer.parseInt(monthMinText.getText().toString()), Integer.parseInt(monthMaxText.getText().toString()), "month", monthSeekBar);
                    updateDurationText(OpenFixedDepositFragment.this, monthSeekBar.getProgress(), daySeekBar.getProgress());
                    break;
                case R.id.et_day_seekbar_val:
                    applyTenureInput(OpenFixedDepositFragment.this, input, view, Integer.parseInt(dayMinText.getText().toString()), Integer.parseInt(dayMaxText.getText().toString()), "day", daySeekBar);
                    updateDurationText(OpenFixedDepositFragment.this, monthSeekBar.getProgress(), daySeekBar.getProgress());
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /*
     * Handles selections in the scheme, debit account and payout account spinners
     * */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        /**
         * In each branch position 0 hides the details. Choosing an account stores it and shows its
         * type and balance. Choosing a scheme stores it, shows its amount range, payout interval
         * and term limits, and switches the tenure row to months or days.
         */
        @SuppressLint("NewApi")
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.spn_payout_acc:
                    payoutAccountBalanceText.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                    if (position > 0) {
                        payoutAccountBalanceText.setText(resources.getString(R.string.acc_bal,
                                payoutAccounts.get(position).getAccType(),
                                formatAmount(OpenFixedDepositFragment.this, payoutAccounts.get(position).getBalance())));
                        // Set only for positions above 0. Returning to the placeholder keeps the
                        // earlier account, but validation rejects position 0.
                        payoutAccount = payoutAccounts.get(position);
                    }

                    break;
                case R.id.spn_deposit_scheme:
                    depositRangeText.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                    minTermText.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                    maxTermText.setVisibility(position > 0 ? View.VISIBLE : View.GONE);

                    // Reset UI
                    if (position == 0) {
                        // Choosing the placeholder clears the whole form, including both account
                        // choices.
                        resetForm();
                    }

                    // Show the limits and tenure of the selected scheme
                    if (position > 0) {

                        rateFetched = false;
                        ProductListDetails selectedProductItem = productList.get(position);
                        selectedProduct = selectedProductItem;
                        depositRangeText.setText(resources.getString(R.string.deposit_range,
                                formatAmount(OpenFixedDepositFragment.this, selectedProductItem.getMinAmount()),
                                formatAmount(OpenFixedDepositFragment.this, selectedProductItem.getMaxAmount())));
                        productCode = selectedProductItem.getProductCode();

                        // The codes Q, M, H and Y map to their interval names, matched ignoring
                        // case. A null or any other code shows 'N/A'.
                        String intervalCode = selectedProductItem.getDepositInstruction();
                        String interval = "N/A";

                        if (intervalCode != null) {
                            if (intervalCode.equalsIgnoreCase("Q"))
                                interval = "Quarterly";
                            else if (intervalCode.equalsIgnoreCase("M"))
                                interval = "Monthly";
                            else if (intervalCode.equalsIgnoreCase("H"))
                                interval = "Half Yearly";
                            else if (intervalCode.equalsIgnoreCase("Y"))
                                interval = "Yearly";
                        }
                        depositInstructionText.setText(interval);

                        // Period type M shows only the month row and D only the day row, matched
                        // ignoring case. Any other type leaves the rows as they were.
                        if (selectedProductItem.getPeroidType().equalsIgnoreCase("M")) {
                            dayLayout.setVisibility(View.GONE);
                            monthLayout.setVisibility(View.VISIBLE);

                            // A value of '1' selects the singular string, and any larger value
                            // selects the plural one.
                            if (Integer.parseInt(selectedProductItem.getMinPeroid()) > 1) {
                                minTermText.setText(resources.getString(R.string.min_term_months,
                                        selectedProductItem.getMinPeroid()));
                            } else {
                                minTermText.setText(resources.getString(R.string.min_term_month,
                                        selectedProductItem.getMinPeroid()));
                            }

                            if (Integer.parseInt(selectedProductItem.getMaxPeroid()) > 1) {
                                maxTermText.setText(resources.getString(R.string.max_term_months,
                                        selectedProductItem.getMaxPeroid()));
                            } else {
                                maxTermText.setText(resources.getString(R.string.max_term_month,
                                        selectedProductItem.getMaxPeroid()));
                            }

                            monthMinText.setText(selectedProductItem.getMinPeroid());
                            monthMaxText.setText(selectedProductItem.getMaxPeroid());
                            // The max is set before the input is written. Writing the input fires
                            // the watcher, which checks against monthMaxText and moves the seek
                            // bar, and the old max would clamp the progress. Example: limits '6'
                            // and '120' leave the bar at 6 and the summary at '0 Year, 6 Months, 0
                            // Day'.
                            monthSeekBar.setMax(Integer.parseInt(selectedProductItem.getMaxPeroid()));
                            // Zeroing the day bar keeps an earlier day tenure out of the duration
                            // summary.
                            daySeekBar.setProgress(0);
                            monthInput.setText(selectedProductItem.getMinPeroid());

                            updateDurationText(OpenFixedDepositFragment.this, monthSeekBar.getProgress(), 0);
                        } else if (selectedProductItem.getPeroidType().equalsIgnoreCase("D")) {
                            dayLayout.setVisibility(View.VISIBLE);
                            monthLayout.setVisibility(View.GONE);

                            if (Integer.parseInt(selectedProductItem.getMinPeroid()) > 1) {
                                minTermText.setText(resources.getString(R.string.min_term_days,
                                        selectedProductItem.getMinPeroid()));
                            } else {
                                minTermText.setText(resources.getString(R.string.min_term_day,
                                        selectedProductItem.getMinPeroid()));
                            }

                            if (Integer.parseInt(selectedProductItem.getMaxPeroid()) > 1) {
                                maxTermText.setText(resources.getString(R.string.max_term_days,
                                        selectedProductItem.getMaxPeroid()));
                            } else {
                                maxTermText.setText(resources.getString(R.string.max_term_day,
                                        selectedProductItem.getMaxPeroid()));
                            }

                            dayMinText.setText(selectedProductItem.getMinPeroid());
                            dayMaxText.setText(selectedProductItem.getMaxPeroid());
                            // Same ordering as the month case. Example: limits '7' and '3650' set
                            // the bar max to 3650 and the input to 7, giving '0 Year, 0 Month, 7
                            // Days'.
                            daySeekBar.setMax(Integer.parseInt(selectedProductItem.getMaxPeroid()));
                            monthSeekBar.setProgress(0);
                            dayInput.setText(selectedProductItem.getMinPeroid());

                            updateDurationText(OpenFixedDepositFragment.this, 0, daySeekBar.getProgress());
                        }
                    }
                    break;
                case R.id.spn_from_amount:
                    // The debit balance uses INVISIBLE rather than GONE, so its space stays
                    // reserved while the placeholder is chosen.
                    fromAccountBalanceText.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                    if (position > 0) {
                        fromAccountBalanceText.setText(resources.getString(R.string.acc_bal,
                                depositAccounts.get(position).getAccType(),
                                formatAmount(OpenFixedDepositFragment.this, depositAccounts.get(position).getBalance())));
                        fromAccount = depositAccounts.get(position);
                    }

                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Formats a numeric string with AppUtils. Null or non-numeric text makes the parse throw, and
     * the raw text is then placed after the currency sign in the fallback template, e.g. 'abc'
     * becomes the sign, a space and 'abc'.
     */
    public static String formatAmount(OpenFixedDepositFragment fragment, String amount) {
        String defaultCurrencyFormat = "\u20B9 %s";
        String formattedAmount;
        try {
            formattedAmount = AppUtils.formatBalanceWithDrCr(Double.parseDouble(amount));
        } catch (Exception e) {
            formattedAmount = String.format(defaultCurrencyFormat, amount);
        }

        return formattedAmount;
    }

}
