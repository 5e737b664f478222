/*
 * Runs the screen for opening a recurring deposit. It loads the deposit schemes from the server
 * and lets the user pick a scheme, a debit account, a payout account, a tenure in months or days
 * and an amount. It then walks through rate lookup, a confirmation sheet, TPIN and OTP checks, and
 * finally account creation. Every network call goes through sendRequest with a type string, and
 * onResponse branches on ApiClient.getLastTag() to decide which step a reply belongs to. The
 * rateFetched flag ties the steps together: edits to the tenure, the scheme or the amount clear
 * it, so the next Proceed press fetches the rate again before the confirmation sheet can open. A
 * successful create reply opens SuccessFragment in the host's depositContainer through
 * FragmentNavigator.replaceFragment.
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

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.products.ProductSpinnerAdapter;
import app.service.ServiceRequestBuilder;
import app.navigation.adapter.AccountModelAdapter;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import static app.util.AppUtils.formatBalanceWithDrCr;
import static app.util.AppUtils.formatInGroupsOfFour;
import static app.util.AppUtils.hideKeyboardIfFocused;
import static app.util.AppUtils.isNetworkConnected;
import static app.util.AppUtils.maskMiddleDigits;
import static app.util.AppUtils.showNoInternetDialog;
import static app.util.AppUtils.showSnackbar;

/**
 * The fragment is its own Volley success and error listener and its own error-dialog callback.
 * Replies to every request it sends come back to onResponse or onErrorResponse on this instance.
 */
public class OpenRecurringDepositFragment extends Fragment implements View.OnClickListener,
        Response.Listener<JSONObject>,
        Response.ErrorListener,
        DialogCallback, PinPadDialog.PinCompletedListener {
    /**
     * The view references below are filled in onCreateView, or, for the sheet labels and values,
     * each time the confirmation sheet or OTP sheet is built. Before onCreateView they are null.
     */
    public Spinner schemeSpinner, fromAccountSpinner, payoutSpinner;
    public TextInputEditText depositAmountInput;
    public ConstraintLayout monthLayout, dayLayout;
    public LinearLayout fdDetailsLayout;
    public SeekBar monthSeekBar, daySeekBar;
    public TextView payoutBalanceText, fromBalanceText, monthMinText, monthMaxText, dayMinText, dayMaxText;
    public TextView periodLabel, periodValue, fixedDepositTypeLabel, productValue, amountLabel;
    public TextView amountValue, rateLabel, rateValue, debitAccountLabel, mobileNumberValue, accountTypeLabel;
    public TextView accountTypeValue, mobileNumberLabel, debitAccountValue;
    public TextView maturityDateText, interestAmountText, maturityAmountText, interestRateText,
            instructionText, durationText, minTermText, maxTermText, depositRangeText, countDownText;
    public TextView depositTypeLabel, depositTypeValue, resendText;
    public Button registeredNomineeButton, addNomineeButton, proceedButton;
    public EditText monthValueInput, dayValueInput;

    public View rootView;
    public Resources resources;
    /**
     * Index 0 of each list is a placeholder AccountModel that carries only a label, followed by
     * the user's accounts. A spinner position therefore maps straight to a list index, and
     * position 0 means nothing has been chosen.
     */
    public ArrayList<AccountModel> fromAccounts = new ArrayList<>(), payoutAccounts = new ArrayList<>();
    /**
     * These are set only when the matching spinner moves to a position above 0, and they keep
     * their last value if the spinner goes back to 0. validateForm checks the spinner positions
     * rather than these fields.
     */
    public AccountModel fromAccount, payoutAccount;
    /**
     * Set by the scheme spinner listener to productList.get(position) for any position above 0.
     * The confirmation sheet and the amount range check in validateForm read it.
     */
    public ProductListDetails selectedProduct;
    /**
     * Index 0 is a placeholder whose only field is its description, so scheme spinner positions
     * line up with list indices once the GetRDDetails reply has installed ProductSpinnerAdapter.
     */
    public List<ProductListDetails> productList = new ArrayList<>();
    public ProgressDialog progressDialog;
    /**
     * Gates the Proceed button. Only a GetTDROI reply with status "00" and a non-empty
     * responseParameter sets it to true. Seek bar moves, text edits, scheme changes, resetForm and
     * several failure replies clear it.
     */
    public boolean rateFetched = false;
    /**
     * productCode comes from the selected scheme and is sent with the rate and create requests.
     * rateOfInterest holds the INTEREST_RATE string from the last rate reply.
     */
    public String productCode,rateOfInterest;
    public ApiClient requestManager;
    public BottomSheetDialog otpBottomSheet;
    public PinEntryEditText otpInput, tpinInput;
    public Dialog dialog;
    /**
     * Points at this fragment from onCreate onward, so the dialog opened by showNoInternetDialog
     * reports back to onRetry and onCancel here.
     */
    public DialogCallback errorDialogHost;
    /**
     * Replaced each time showOtpDialog runs or a resend succeeds. onResponse cancels it on a
     * successful OTP check and before each restart.
     */
    public CountDownTimer resendTimer;
    /**
     * Incremented once per ResendService reply, whatever its status.
     */
    public int otpResendCount=0;
    public String pendingTag;

    /**
     * Sends the entered OTP under the type "validateOTPService". On status "00", onResponse closes
     * the OTP sheet and calls createDeposit.
     */
    public static void validateOtp(OpenRecurringDepositFragment fragment, String otp) {
        fragment.sendRequest(fragment.getActivity(), new ServiceRequestBuilder(fragment.getActivity(),
                        BaseRequest.SubAction.ValidateOTPFIS, BaseRequest.Action.ValidateOTPFIS)
                        .buildOtpRequest(otp), fragment.getString(R.string.please_wait),
                "validateOTPService");
    }

    /**
     * Sends the TPIN under the type "validateTPinService". On status "00", onResponse opens the
     * OTP sheet; any other status shows the message and clears the form through resetForm.
     */
    public static void validateTpin(OpenRecurringDepositFragment fragment, String tpin) {
        fragment.sendRequest(fragment.getActivity(), new ServiceRequestBuilder(fragment.getContext(),
                        BaseRequest.SubAction.ValidateTpinFIS, BaseRequest.Action.ValidateTpinFIS)
                        .buildCredRequest(tpin), fragment.getString(R.string.please_wait),
                "validateTPinService");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before any reply that opens the error dialog, because
        // showNoInternetDialog receives this field as its callback.
        errorDialogHost = this;
    }

    /**
     * Builds a new OTP bottom sheet on every call and stores the sheet, OTP input, resend text,
     * countdown text and timer in fields. onResponse later cancels the timer, dismisses the sheet
     * or restarts the countdown through those fields.
     */
    public void showOtpDialog() {
        View modalbottomsheet = getLayoutInflater().inflate(R.layout.dialog_otp_verification, null);
        otpBottomSheet = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);

        Button submitOtpButton = modalbottomsheet.findViewById(R.id.btnConfirmPayee);
        otpInput = modalbottomsheet.findViewById(R.id.etAddPayeeOtp);
        ImageView cancelOtpButton = modalbottomsheet.findViewById(R.id.btnClose);
        resendText = modalbottomsheet.findViewById(R.id.tvOtpResend);
        TextView otpLabel = modalbottomsheet.findViewById(R.id.tvOtp);
        countDownText = modalbottomsheet.findViewById(R.id.tvOtpCountDown);

        ((TextView)modalbottomsheet.findViewById(R.id.tvOtpBsMobileNo)).setText(getResources().getString(R.string.enter_otp_sent_to_number, maskMiddleDigits(SessionManager.getInstance().getValue("FKDC"))));

        // 2 * 60 * 1000 is 120000 ms with a tick every 1000 ms, so the countdown runs for two
        // minutes in 120 one-second steps.
        resendTimer = new OtpResendTimerB0(this, 2 * 60 * 1000, 1000);
        resendTimer.start();

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and adds an
        // underline to the resend text.
        resendText.setPaintFlags(resendText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resendText.setOnClickListener(new ResendOtpClickListener2(this));

        otpInput.addTextChangedListener(new PinColorWatcherB0(this, otpLabel));
        otpInput.setOnEditorActionListener(new OtpSubmitEditorListenerB0(this));
        submitOtpButton.setOnClickListener(new OtpSubmitClickListenerB0(this));
        cancelOtpButton.setOnClickListener(new OtpCancelClickListenerB0(this));
        otpBottomSheet.setContentView(modalbottomsheet);
        // Back presses and taps outside do not close the sheet. The successful OTP branch of
        // onResponse dismisses it through otpBottomSheet.
        otpBottomSheet.setCancelable(false);
        otpBottomSheet.show();
    }

    /**
     * The type string is the tag that onResponse later reads back through ApiClient.getLastTag(),
     * so it must match one of the branches there. The network check uses ctx, while the progress
     * dialog is shown on getContext() and only when that is an Activity that is not finishing.
     */
    public final void sendRequest(Context ctx, JSONObject request, String progressMsg, String type) {
        if (isNetworkConnected(ctx)) {
            Context c = getContext();
            if (c instanceof Activity) {
                if (!((Activity) c).isFinishing()) {
                    // Each call replaces the progressDialog field, so dismissProgress can only
                    // close the most recently shown dialog.
                    progressDialog = ProgressDialog.show(c, "", progressMsg, true);
                    progressDialog.setCancelable(false);
                }
            }
            requestManager = ApiClient.getInstance(ctx);
            // This fragment is passed as both the success listener and the error listener. Either
            // path runs dismissProgress before doing anything else.
            requestManager.sendRequest(type, 1, request, this, this, getActivity(), rootView);

        } else {
            // With no network no request is sent, so any progress dialog that is still open is
            // closed before the snackbar appears.
            dismissProgress();
            showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form, wires every listener, fills both account spinners from UserModel and
        // sends the scheme list request. The scheme spinner's adapter is replaced when that reply
        // arrives.
        rootView = inflater.inflate(R.layout.fragment_open_recurring_deposit, container, false);
        resources = getResources();
        schemeSpinner = rootView.findViewById(R.id.spn_deposit_scheme);
        fromAccountSpinner = rootView.findViewById(R.id.spn_from_amount);
        fromBalanceText = rootView.findViewById(R.id.tv_acc_bal);
        monthSeekBar = rootView.findViewById(R.id.seekbar_month);
        daySeekBar = rootView.findViewById(R.id.seekbar_day);
        monthMinText = rootView.findViewById(R.id.tv_month_min_val);
        monthMaxText = rootView.findViewById(R.id.tv_month_max_val);
        dayMinText = rootView.findViewById(R.id.tv_day_min_val);
        dayMaxText = rootView.findViewById(R.id.tv_day_max_val);
        monthValueInput = rootView.findViewById(R.id.et_month_seekbar_val);
        dayValueInput = rootView.findViewById(R.id.et_day_seekbar_val);
        payoutSpinner = rootView.findViewById(R.id.spn_payout_acc);
        payoutBalanceText = rootView.findViewById(R.id.tv_acc_balance);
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
        instructionText = rootView.findViewById(R.id.tv_deposit_instruction);
        durationText = rootView.findViewById(R.id.tv_deposit_duration);
        RelativeLayout nomineeNameLayout = rootView.findViewById(R.id.rl_nominee_name);
        registeredNomineeButton = rootView.findViewById(R.id.btn_registered_nominee);
        addNomineeButton = rootView.findViewById(R.id.btn_add_new_nominee);
        Spinner nomineeNameSpinner = rootView.findViewById(R.id.spinner_nominee_name);
        proceedButton = rootView.findViewById(R.id.btn_proceed);

        resources.getDrawable(R.drawable.ic_action_check);
        depositAmountInput.clearFocus();

        // The placeholder goes in first, so the user's accounts start at index 1, matching the
        // spinner positions that the listener checks with i > 0.
        fromAccounts = new ArrayList<>();
        AccountModel fromAcDummy = new AccountModel();
        fromAcDummy.setAccNum("From Number");
        fromAccounts.add(fromAcDummy);
        fromAccounts.addAll(UserModel.getInstance().getAccounts());

        fromAccountSpinner.setAdapter(new AccountModelAdapter(
                Objects.requireNonNull(getActivity()), R.layout.spinner_text, fromAccounts));

        // This string-array adapter stays in place only until a GetRDDetails reply with a
        // non-empty ProductList installs ProductSpinnerAdapter over productList.
        ArrayAdapter<String> schemeAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_text, getResources().getStringArray(R.array.deposit_scheme));
        schemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        schemeSpinner.setAdapter(schemeAdapter);

        payoutAccounts = new ArrayList<>();
        AccountModel payoutDummy = new AccountModel();
        payoutDummy.setAccNum("Payout Credit Account");
        payoutAccounts.add(payoutDummy);
        payoutAccounts.addAll(UserModel.getInstance().getAccounts());

        payoutSpinner.setAdapter(new AccountModelAdapter(
                Objects.requireNonNull(getActivity()), R.layout.spinner_text, payoutAccounts));

        registeredNomineeButton.setOnClickListener(this);
        addNomineeButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // One listener class serves all three spinners and switches on the view id. The same holds
        // for the two seek bars and the three text watchers below.
        schemeSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener());
        fromAccountSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener());
        payoutSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener());
        monthSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        daySeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

        // The same watcher class is attached to the amount field, but its switch has no case for
        // that id. For the amount it only moves the cursor and clears rateFetched.
        depositAmountInput.addTextChangedListener(new AmountTextWatcher(depositAmountInput));
        monthValueInput.addTextChangedListener(new AmountTextWatcher(monthValueInput));
        dayValueInput.addTextChangedListener(new AmountTextWatcher(dayValueInput));
        depositAmountInput.setOnEditorActionListener(new AmountEditorListener(this));

        // Scheme code "RD" is sent under the type "GetRDDetails". The matching branch of
        // onResponse rebuilds productList from the reply.
        sendRequest(getActivity(), new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.GetFDDetails, BaseRequest.Action.GetFDDetails).buildSchemeRequest("RD"), getString(R.string.please_wait), "GetRDDetails");

        hideKeyboardIfFocused(Objects.requireNonNull(getActivity()));

        // Keeps the soft keyboard hidden while this screen is in the host activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return rootView;
    }

    /**
     * Puts the form back to its empty state: placeholder selections, both tenure rows visible with
     * a 0 to 100 range, blank inputs and hidden maturity details. When the scheme spinner moves to
     * position 0, its listener calls this method again.
     */
    public final void resetForm() {
        if(schemeSpinner!=null){schemeSpinner.setSelection(0);}
        if(fromAccountSpinner!=null){fromAccountSpinner.setSelection(0);}
        if(payoutSpinner!=null){payoutSpinner.setSelection(0);}
        monthLayout.setVisibility(View.VISIBLE);
        // The min and max labels go back to "0" and "100" because AmountTextWatcher reads them
        // with Integer.parseInt. They must always hold integers.
        monthMinText.setText("0");
        monthMaxText.setText("100");
        monthSeekBar.setMax(100);
        monthSeekBar.setProgress(0);
        monthValueInput.setText("");
        dayLayout.setVisibility(View.VISIBLE);
        dayMinText.setText("0");
        dayMaxText.setText("100");
        daySeekBar.setMax(100);
        daySeekBar.setProgress(0);
        dayValueInput.setText("");
        instructionText.setText("N/A");
        durationText.setText("N/A");
        monthValueInput.setBackground(resources.getDrawable(R.drawable.spinner_line));
        dayValueInput.setBackground(resources.getDrawable(R.drawable.spinner_line));
        depositAmountInput.setText("");
        depositAmountInput.clearFocus();
        fdDetailsLayout.setVisibility(View.GONE);
        // Forces the next valid Proceed press to fetch the rate again.
        rateFetched = false;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A transport error only closes the progress dialog. No message is shown and no form state
        // changes.
        dismissProgress();
    }
    @Override
    public void onResponse(JSONObject jObject) {
        dismissProgress();
        // Any parse or cast failure below lands in the catch at the end, which shows the server's
        // message. The screen otherwise stays as it was, with the progress dialog already dismissed.
        try {
            // Each branch handles one type string passed to sendRequest by this class. Status "00"
            // is the success case; "01" and every other status show the reply's msg.
            if (ApiClient.getLastTag().equalsIgnoreCase("GetRDDetails")) {
                if (jObject.has("status") && jObject.getString("status").equals("00")) {
                    JSONObject respParam = jObject.getJSONObject("responseParameter");
                    if (respParam.length() > 0) {
                        if (respParam.has("ProductList")) {
                            JSONArray productListObj = respParam.getJSONArray("ProductList");
                            // The list is rebuilt from scratch with the placeholder at index 0. If
                            // ProductList is empty, productList holds only the placeholder and the
                            // spinner keeps its earlier adapter.
                            productList = new ArrayList<>();
                            ProductListDetails defDetails = new ProductListDetails();
                            defDetails.setProductDesc("Deposit Scheme");
                            productList.add(0, defDetails);

                            if (productListObj.length() > 0) {
                                for (int i = 0; i < productListObj.length(); i++) {
                                    // Gson maps each array element onto ProductListDetails by
                                    // field name.
                                    ProductListDetails details = new Gson().fromJson(productListObj.getJSONObject(i).toString(), ProductListDetails.class);
                                    productList.add(details);
                                }
                                schemeSpinner.setAdapter(new ProductSpinnerAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, productList));
                            }
                        }
                    }
                } else if (jObject.has("status") && jObject.getString("status").equals("01")) {
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                } else {
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                }
            }else if (ApiClient.getLastTag().equalsIgnoreCase("GetTDROI")) {

                if (jObject.has("status") && jObject.getString("status").equals("00")) {
                    JSONObject respParam = jObject.getJSONObject("responseParameter");
                    if (respParam.length() > 0) {
                        // INTEREST_RATE is kept as a string for later use, and Float.valueOf
                        // converts it for display. A non-numeric rate throws here, and the outer
                        // catch then shows msg.
                        rateFetched = true;
                        rateOfInterest = respParam.optString("INTEREST_RATE");
                        showMaturityDetails(
                                respParam.optString("MATURITY_DATE"),
                                respParam.optString("INTEREST_AMOUNT"),
                                respParam.optString("MATURITY_AMOUNT"),
                                Float.valueOf(rateOfInterest)
                        );
                    }
                } else if (jObject.has("status") && jObject.getString("status").equals("01")) {
                    rateFetched = false;
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                } else {
                    rateFetched = false;
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                }
            }else if (ApiClient.getLastTag().equalsIgnoreCase("validateTPinService")) {
                // On success the OTP sheet opens. Both failure branches clear the whole form, so
                // the user has to start again from scheme selection.
                if (jObject.has("status") && jObject.getString("status").equals("00")) {
                    if (jObject.has("responseParameter")) {
                        JSONObject respParam = jObject.getJSONObject("responseParameter");
                        String returnedOtp = respParam.optString("otp");
                    }
                    showOtpDialog();
                } else if (jObject.has("status") && jObject.getString("status").equals("01")) {
                    rateFetched = false;
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                   resetForm();
                } else {
                    rateFetched = false;
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                    resetForm();
                }
            }else if (ApiClient.getLastTag().equalsIgnoreCase("validateOTPService")) {
                // The timer is cancelled and the sheet closed before createDeposit sends the
                // create request, so the countdown no longer touches the sheet's views while that
                // request runs.
                if (jObject.has("status") && jObject.getString("status").equals("00")) {
                    if (resendTimer != null) {
                        resendTimer.cancel();
                    }
                    if (otpBottomSheet != null) {
                        otpBottomSheet.dismiss();
                    }
                    createDeposit();
                } else if (jObject.has("status") && jObject.getString("status").equals("01")) {
                    rateFetched = false;
                    String exep_info = jObject.getString("msg");
                    // A wrong OTP leaves the sheet open. The dialog's OK goes to onRetry,
                    // which clears otpInput so the user can type again.
                    showNoInternetDialog(getContext(), errorDialogHost, exep_info,
                            Constants.ErroDialogTag.InvalidOTP, getString(R.string.btn_ok), "");
                } else {
                    rateFetched = false;
                    String exep_info = jObject.getString("msg");
                    showNoInternetDialog(getContext(), errorDialogHost, exep_info,
                            Constants.ErroDialogTag.InvalidOTP, getString(R.string.btn_ok), "");
                }
            }else if (ApiClient.getLastTag().equalsIgnoreCase("ResendService")) {

                // Counted before the status check, so failed resends are counted too.
                otpResendCount++;
                if (jObject.has("status") && jObject.getString("status").equals("00")) {
                    if (jObject.has("responseParameter")) {
                        JSONObject respParam = jObject.getJSONObject("responseParameter");
                        String returnedOtp = respParam.optString("otp");
                        // The countdown restarts only when the reply carries responseParameter,
                        // with a fresh two-minute timer. This assumes showOtpDialog has already
                        // set resendTimer and resendText.
                        resendTimer.cancel();
                        resendText.setVisibility(View.VISIBLE);
                        resendTimer = new OtpResendTimerB0(this, 2 * 60 * 1000, 1000);
                        resendTimer.start();
                    }
                } else if (jObject.has("status") && jObject.getString("status").equals("01")) {
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                } else {
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), "" + exep_info);
                }
            }else if (ApiClient.getLastTag().equalsIgnoreCase("CreateFD")) {
                // On success the toolbar of the host is hidden, which requires the host to be a
                // DepositsActivity, and the receipt fields are copied into a SuccessModel for
                // SuccessFragment. getString on transactionTime throws if the key is missing,
                // which sends control to the outer catch.
                if (jObject.has("status") && jObject.getString("status").equals("00")) {
                    JSONObject respParam = jObject.getJSONObject("responseParameter");
                    String exep_info = jObject.getString("msg");
                    if(respParam.length()>0){
                        ((DepositsActivity)Objects.requireNonNull(getActivity())).toolbarLayout.setVisibility(View.GONE);
                        // rrn falls back to an empty string when absent, while the other optional
                        // fields use optString for the same effect.
                        String rrn = respParam.has("rrn") ? respParam.getString("rrn") :"";
                        String transactionDate = respParam.getString("transactionTime");
                        String receiptNo = respParam.optString("receiptNumber");
                        String fdAmount = respParam.optString("depositAmount");
                        String fdPeriod = respParam.optString("depositPeriod");
                        String rateOfInterest = respParam.optString("rateOfInterest");
                        String debitAccount = respParam.optString("accountNumber");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("keySuccessData", new SuccessModel(
                                Constants.ResponseTypeTag.SUCCESS,
                                Constants.SuccessViewType.DETAILED,
                                false,
                                exep_info,
                                rrn,
                                buildSuccessDetails(transactionDate, receiptNo,
                                        fdAmount, rateOfInterest, debitAccount,
                                       fdPeriod) // Receipt No
                        ));
                        // These flags travel in the same bundle as the SuccessModel under
                        // keySuccessData, for SuccessFragment to read.
                        bundle.putBoolean("hideToolbar",true);
                        bundle.putBoolean("SHOW_DOWNLOAD", true);
                        bundle.putBoolean("SHOW_SHARE", true);
                        if (getActivity() != null) {
                            FragmentNavigator.replaceFragment(getActivity()
                                    .getSupportFragmentManager(), new SuccessFragment(),R.id.depositContainer,bundle);
                        }

                    }
                } else if (jObject.has("status") && jObject.getString("status").equals("01")) {
                    // A failed create shows the message and resets the form, so the user has to
                    // start again from scheme selection.
                    rateFetched = false;
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                    resetForm();
                } else {
                    rateFetched = false;
                    String exep_info = jObject.getString("msg");
                    showSnackbar(rootView, getActivity(), exep_info);
                    resetForm();
                }
            }
        } catch (Exception e) {
            // optString returns an empty string when msg is absent, so the snackbar may be blank.
            // Any view changes made before the exception stay as they were.
            showSnackbar(rootView, getActivity(), jObject.optString("msg"));
        }
    }

    /**
     * Builds the rows for the success screen. The scheme name is read from productList at the
     * current spinner position, so the spinner must still be on the scheme that was submitted.
     * Double.parseDouble throws on an empty or non-numeric fdAmount, and the caller's catch
     * reports it.
     */
    public final List<SuccessModel.FieldEntry> buildSuccessDetails(String date, String receiptNo, String fdAmount,
                                                              String rateOfInterest, String debitAccount, String fdPeriod) {


        List<SuccessModel.FieldEntry> fieldEntries = new ArrayList<>();
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_NUMBER, receiptNo));
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_TYPE, resources.getString(R.string.str_rd_tab_title)));
        int schemeSpinnerSelectedItemPosition = schemeSpinner.getSelectedItemPosition();
        String productDesc = productList.get(schemeSpinnerSelectedItemPosition).getProductDesc();
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.FIXED_DEPOSIT_TYPE,productDesc));
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_PERIOD, fdPeriod));
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_AMOUNT, formatBalanceWithDrCr(Double.parseDouble(fdAmount))));
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, date));
        // The rate string from the reply gets a percent sign added, so "7.5" becomes "7.5%".
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.RATE_OF_INTEREST, rateOfInterest+"%"));
        // The debit account from the reply is shown through formatInGroupsOfFour, the same
        // formatting the confirmation sheet uses for the from account.
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_ACCOUNT, formatInGroupsOfFour(debitAccount)));
        return fieldEntries;
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // Only the InvalidOTP tag is acted on. Clearing the field lets the user type a new OTP
        // into the sheet that is still open.
        if (tag == Constants.ErroDialogTag.InvalidOTP) {
            if (otpInput != null) {
                otpInput.setText("");
            }
        }
    }

    @Override
    public void onPinCompleted(String pin) {

    }

    /**
     * Clears rateFetched on every progress change, including changes made in code by
     * applyTenureInput, resetForm and the scheme listener. Only changes made by the user are
     * copied into the text field.
     */
    public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            rateFetched = false;
            if (b) {
                switch (seekBar.getId()) {
                    case R.id.seekbar_month:
                        // Writing the text fires AmountTextWatcher, which calls setProgress with
                        // the same value. That call is not from the user, so this branch does not
                        // run again.
                        monthValueInput.setText(String.valueOf(i));
                        // A zero tenure keeps the plain underline, and any other value switches
                        // the field to the blue underline.
                        monthValueInput.setBackground(i == 0 ? resources.getDrawable(R.drawable.spinner_line) : resources.getDrawable(R.drawable.spinner_line_blue));
                        break;
                    case R.id.seekbar_day:
                        dayValueInput.setText(String.valueOf(i));
                        dayValueInput.setBackground(i == 0 ? resources.getDrawable(R.drawable.spinner_line) : resources.getDrawable(R.drawable.spinner_line_blue));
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

    @Override
    public void onClick(View view) {
        // Only the Proceed button has a case here. Clicks on the two nominee buttons reach this
        // method and do nothing.
        switch (view.getId()) {
            case R.id.btn_proceed:
                // A first valid press with no rate fetched only requests the rate. Once the
                // GetTDROI reply sets rateFetched, the next press opens the confirmation sheet.
                if (validateForm()){
                    if(rateFetched){
                        View modalbottomsheet = getLayoutInflater().inflate(R.layout.bottom_fragment_confirm_payee, null);
                        BottomSheetDialog dialog1 = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
                        Button confirmPayeeButton;
                        confirmPayeeButton = modalbottomsheet.findViewById(R.id.btnConfirmPayee);
                        depositTypeLabel = (TextView) modalbottomsheet.findViewById(R.id.lblPayeeType);
                        depositTypeLabel.setText(getString(R.string.str_depositeType));
                        depositTypeValue = (TextView)modalbottomsheet.findViewById(R.id.tvPayeeTypeVal);
                        depositTypeValue.setText(getString(R.string.str_rd_tab_title));
                        fixedDepositTypeLabel=modalbottomsheet.findViewById(R.id.lblAccountNumber);
                        fixedDepositTypeLabel.setText(getString(R.string.str_fixed_depositeType));
                        productValue=modalbottomsheet.findViewById(R.id.tvAccountNumberVal);
                        productValue.setText(selectedProduct.getProductDesc());
                        periodLabel=modalbottomsheet.findViewById(R.id.lblMmId);
                        periodLabel.setText(getString(R.string.str_Deposit_period));
                        periodValue=modalbottomsheet.findViewById(R.id.tvMmIdVal);
                        String period="";
                        if(monthLayout.getVisibility()== View.VISIBLE){
                            // validateForm has already parsed this text, so parseInt succeeds. For
                            // example, 1 gives "1 Month" and 6 gives "6 Months".
                            int months = Integer.parseInt(monthValueInput.getText().toString().trim());
                            if(months>1){
                                period = String.format(Locale.ENGLISH,"%d Months",months);
                            }else{
                                period = String.format(Locale.ENGLISH,"%d Month",months);
                            }
                        }else if(dayLayout.getVisibility()== View.VISIBLE){
                            int days = Integer.parseInt(dayValueInput.getText().toString().trim());
                            if(days>1){
                                period = String.format(Locale.ENGLISH,"%d Days",days);
                            }else{
                                period = String.format(Locale.ENGLISH,"%d Day",days);
                            }
                        }else{
                            // Reached only when both tenure rows are hidden, and joins both raw
                            // inputs into one period string.
                            period = monthValueInput.getText().toString().trim()+" " + "Months" + " " + dayValueInput.getText().toString().trim() + " " + "Days";
                        }
                        periodValue.setText(period);
                        amountLabel=modalbottomsheet.findViewById(R.id.lblPayeeName);
                        amountLabel.setText(getString(R.string.str_Deposit_amount));
                        amountValue=modalbottomsheet.findViewById(R.id.tvPayeeNameVal);
                        // The amount text was parsed by validateForm just before, so this parse
                        // succeeds.
                        amountValue.setText(formatBalanceWithDrCr(Double.parseDouble(depositAmountInput.getText().toString())));
                        rateLabel=modalbottomsheet.findViewById(R.id.lblPayeeNickName);
                        rateLabel.setText(getString(R.string.str_Rate_of_Interest));
                        rateValue=modalbottomsheet.findViewById(R.id.tvPayeeNickNameVal);
                        // Reuses the text that showMaturityDetails wrote from the last rate reply,
                        // for example "7.5% p.a.".
                        rateValue.setText(interestRateText.getText().toString());
                        debitAccountLabel=modalbottomsheet.findViewById(R.id.lblIFSCCode);
                        debitAccountLabel.setText(getString(R.string.str_Debit_Account));
                        debitAccountValue=modalbottomsheet.findViewById(R.id.tvIfscCodeVal);
                        // fromAccount is set because validateForm rejected spinner position 0 for
                        // the from account.
                        debitAccountValue.setText(AppUtils.formatInGroupsOfFour(fromAccount.getAccNum()));
                        // hide unnecessary views
                        accountTypeLabel=modalbottomsheet.findViewById(R.id.lblAccountType);
                        accountTypeLabel.setVisibility(View.INVISIBLE);
                        accountTypeValue=modalbottomsheet.findViewById(R.id.tvAccountTypeVal);
                        accountTypeValue.setVisibility(View.INVISIBLE);
                        mobileNumberLabel=modalbottomsheet.findViewById(R.id.lblMobileNumber);
                        mobileNumberLabel.setVisibility(View.GONE);
                        mobileNumberValue=modalbottomsheet.findViewById(R.id.tvMobileNumberVal);
                        mobileNumberValue.setVisibility(View.GONE);
                        // Confirming goes on to TPIN entry through ChangePinClickListenerB0,
                        // and the sheet is passed along so it can be dismissed there.
                        confirmPayeeButton.setOnClickListener(new ChangePinClickListenerB0(this, dialog1));
                        ImageButton cancel = modalbottomsheet.findViewById(R.id.btnClose);
                        cancel.setOnClickListener(new DismissClickListenerB0(this, dialog1));

                        dialog1.setContentView(modalbottomsheet);
                        dialog1.setCancelable(false);

                        // Finds the Material design_bottom_sheet container and forces it fully
                        // expanded, so all rows show without dragging. Any failure is ignored and
                        // the sheet opens in its default state.
                        try {
                            FrameLayout bottomSheet = dialog1.findViewById(R.id.design_bottom_sheet);
                            if (bottomSheet != null) {
                                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        } catch (Exception e) {
                        }
                        dialog1.show();
                    }else{
                        fetchInterestRate();
                    }
                }
                break;
        }

    }

    /**
     * Each spinner treats position 0 as its placeholder. Only positions above 0 read from
     * productList or the account lists.
     */
    public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @SuppressLint("NewApi")
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
            switch (adapterView.getId()) {
                case R.id.spn_deposit_scheme:
                    // The range and term texts stay visible only while a real scheme is selected.
                    depositRangeText.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                    minTermText.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                    maxTermText.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                    if (i == 0) {
                        resetForm();
                    }
                    if (i > 0) {
                        rateFetched = false;
                        ProductListDetails details = productList.get(i);
                        selectedProduct = details;
                        // Minimum and maximum amounts go through formatAmount, which falls back to
                        // the raw text with a rupee sign when they are not numeric.
                        depositRangeText.setText(resources.getString(R.string.deposit_range,formatAmount(OpenRecurringDepositFragment.this, details.getMinAmount()),formatAmount(OpenRecurringDepositFragment.this, details.getMaxAmount())));
                        productCode=details.getProductCode();
                        // The one-letter instruction code maps, ignoring case, to Q Quarterly, M
                        // Monthly, H Half Yearly and Y Yearly. Any other code, or null, shows
                        // "N/A".
                        instructionText.setText(details.getDepositInstruction() != null ?
                                (details.getDepositInstruction().equalsIgnoreCase("Q") ? "Quarterly" :
                                        (details.getDepositInstruction().equalsIgnoreCase("M") ? "Monthly" :
                                                (details.getDepositInstruction().equalsIgnoreCase("H") ? "Half Yearly" :
                                                        (details.getDepositInstruction().equalsIgnoreCase("Y") ? "Yearly" : "N/A")))) : "N/A");

                        // Period type M shows only the month row and D shows only the day row. Any
                        // other type leaves both row visibilities as they were.
                        if (details.getPeroidType().equalsIgnoreCase("M")) {
                            dayLayout.setVisibility(View.GONE);
                            monthLayout.setVisibility(View.VISIBLE);
                            // The singular or plural string is chosen from the parsed bound. A
                            // minimum of "1" uses min_term_month, and "12" uses min_term_months.
                            if(Integer.parseInt(details.getMinPeroid())>1){
                                minTermText.setText(resources.getString(R.string.min_term_months,details.getMinPeroid()));
                            }else{
                                minTermText.setText(resources.getString(R.string.min_term_month,details.getMinPeroid()));
                            }
                            if(Integer.parseInt(details.getMaxPeroid())>1){
                                maxTermText.setText(resources.getString(R.string.max_term_months,details.getMaxPeroid()));
                            }else{
                                maxTermText.setText(resources.getString(R.string.max_term_month,details.getMaxPeroid()));
                            }
                            monthMinText.setText(details.getMinPeroid());
                            monthMaxText.setText(details.getMaxPeroid());
                            // Only the maximum is set on the bar. The minimum exists only as the
                            // label text that AmountTextWatcher and validateForm read.
                            monthSeekBar.setMax(Integer.parseInt(details.getMaxPeroid()));
                            daySeekBar.setProgress(0);
                            // setText runs AmountTextWatcher right away, which moves the month bar
                            // to the minimum. For a minimum of 6 the next line then shows "0 Year,
                            // 6 Months, 0 Day".
                            monthValueInput.setText(details.getMinPeroid());
                            updateDurationText(OpenRecurringDepositFragment.this, monthSeekBar.getProgress(), 0);

                        } else if (details.getPeroidType().equalsIgnoreCase("D")) {
                            dayLayout.setVisibility(View.VISIBLE);
                            monthLayout.setVisibility(View.GONE);
                            if(Integer.parseInt(details.getMinPeroid())>1){
                                minTermText.setText(resources.getString(R.string.min_term_days,details.getMinPeroid()));
                            }else{
                                minTermText.setText(resources.getString(R.string.min_term_day,details.getMinPeroid()));
                            }
                            if(Integer.parseInt(details.getMaxPeroid())>1){
                                maxTermText.setText(resources.getString(R.string.max_term_days,details.getMaxPeroid()));
                            }else{
                                maxTermText.setText(resources.getString(R.string.max_term_day,details.getMaxPeroid()));
                            }
                            dayMinText.setText(details.getMinPeroid());
                            dayMaxText.setText(details.getMaxPeroid());
                            daySeekBar.setMax(Integer.parseInt(details.getMaxPeroid()));
                            monthSeekBar.setProgress(0);
                            dayValueInput.setText(details.getMinPeroid());
                            updateDurationText(OpenRecurringDepositFragment.this, 0, daySeekBar.getProgress());
                        }
                    }
                    break;

                case R.id.spn_from_amount:
                    // The from-account balance becomes INVISIBLE and keeps its space at the
                    // placeholder, while the payout balance below uses GONE.
                    fromBalanceText.setVisibility(i > 0 ? View.VISIBLE : View.INVISIBLE);
                    if(i > 0) {
                        fromBalanceText.setText(resources.getString(R.string.acc_bal,fromAccounts.get(i).getAccType(), formatAmount(OpenRecurringDepositFragment.this, fromAccounts.get(i).getBalance())));
                        fromAccount = fromAccounts.get(i);
                    }
                    break;
                case R.id.spn_payout_acc:
                    payoutBalanceText.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                    if(i > 0) {
                        payoutBalanceText.setText(resources.getString(R.string.acc_bal,payoutAccounts.get(i).getAccType(),formatAmount(OpenRecurringDepositFragment.this, payoutAccounts.get(i).getBalance())));
                        payoutAccount = payoutAccounts.get(i);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Despite its name, this watcher handles both tenure inputs. It keeps the seek bars and
     * duration text in step with typed values, and clears rateFetched on any edit of the field it
     * watches.
     */
    public class AmountTextWatcher implements TextWatcher {
        public View mFocusedEditText;

        public AmountTextWatcher(View editText) {
            mFocusedEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            String input = s.toString();
            EditText ed = (EditText) mFocusedEditText;
            // Moves the cursor to the end after each change, including changes made in code
            // through setText.
            ed.setSelection(ed.length());
            rateFetched = false;

            switch (mFocusedEditText.getId()) {
                case R.id.et_month_seekbar_val:
                    // The bounds are parsed back from the min and max label TextViews, which the
                    // scheme listener or resetForm fill.
                    applyTenureInput(OpenRecurringDepositFragment.this, input, mFocusedEditText,
                            Integer.parseInt(monthMinText.getText().toString()),
                            Integer.parseInt(monthMaxText.getText().toString()),
                            "month",
                            monthSeekBar
                    );
                    // The duration text is recomputed from the current progress of both bars, not
                    // from the raw text.
                    updateDurationText(OpenRecurringDepositFragment.this, monthSeekBar.getProgress(), daySeekBar.getProgress());
                    break;
                case R.id.et_day_seekbar_val:
                    applyTenureInput(OpenRecurringDepositFragment.this, input, mFocusedEditText,
                            Integer.parseInt(dayMinText.getText().toString()),
                            Integer.parseInt(dayMaxText.getText().toString()),
                            "day",
                            daySeekBar
                    );
                    updateDurationText(OpenRecurringDepositFragment.this, monthSeekBar.getProgress(), daySeekBar.getProgress());
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Sends the selected scheme code, the from-account number, the raw amount text and both
     * tenures under the type "GetTDROI". Its reply fills the maturity details and sets
     * rateFetched.
     */
    public final void fetchInterestRate() {
        sendRequest(getActivity(), new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.GetTDROI, BaseRequest.Action.GetTDROI).buildRdRequest(productCode, fromAccount.getAccNum(), depositAmountInput.getText().toString(), getMonthTenure(), getDayTenure()), getString(R.string.please_wait), "GetTDROI");
    }

    /**
     * The checks run in order and stop at the first failure, which shows one snackbar. Any
     * exception, such as a parse error, returns false without a message.
     */
    public final boolean validateForm() {

        try {
            if (schemeSpinner.getSelectedItemPosition() == 0) {
                showSnackbar(rootView, getActivity(), getString(R.string.str_empty_deposit_scheme));
                return false;
            }
            else if (fromAccountSpinner.getSelectedItemPosition() == 0) {
                showSnackbar(rootView, getActivity(), getString(R.string.str_select_from_acc));
                return false;
            }
            else if (monthLayout.getVisibility() == View.VISIBLE &&
                    (monthValueInput.getText().toString().trim().isEmpty() || monthValueInput.getText().toString().equalsIgnoreCase("0"))) {

                showSnackbar(rootView, getActivity(), getString(R.string.str_empty_tenure));
                monthValueInput.requestFocus();
                return false;
            } else if (monthLayout.getVisibility() == View.VISIBLE &&
                    Integer.parseInt(monthValueInput.getText().toString()) < Integer.parseInt(monthMinText.getText().toString())) {

                showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_tenure));
                monthValueInput.requestFocus();
                return false;
            } else if (dayLayout.getVisibility() == View.VISIBLE &&
                    (dayValueInput.getText().toString().trim().isEmpty() || dayValueInput.getText().toString().equalsIgnoreCase("0"))) {

                showSnackbar(rootView, getActivity(), getString(R.string.str_empty_tenure));
                dayValueInput.requestFocus();
                return false;
            } else if (dayLayout.getVisibility() == View.VISIBLE &&
                    Integer.parseInt(dayValueInput.getText().toString()) < Integer.parseInt(dayMinText.getText().toString())) {

                showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_tenure));
                dayValueInput.requestFocus();
                return false;
            }
            else if (payoutSpinner.getSelectedItemPosition() == 0) {
                showSnackbar(rootView, getActivity(), getString(R.string.str_empty_credit_account));
                return false;
            }
            else if (TextUtils.isEmpty(depositAmountInput.getText().toString().trim())) {
                showSnackbar(rootView, getActivity(), getString(R.string.str_empty_deposit_amount));
                return false;
            } else if (Double.parseDouble(depositAmountInput.getText().toString().trim()) < Double.parseDouble(selectedProduct.getMinAmount()) ||
                    Double.parseDouble(depositAmountInput.getText().toString().trim()) > Double.parseDouble(selectedProduct.getMaxAmount())
            ) {

                showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_min_max_deposit_amount));
                return false;
            }else if (fromAccount.getBalance() != null && Double.parseDouble(depositAmountInput.getText().toString().trim()) > Double.parseDouble(fromAccount.getBalance())) {
                showSnackbar(rootView, getActivity(),getResources().getString(R.string.low_balance));
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * A hidden row contributes "0", so a month-based scheme sends its months and "0" days, and the
     * reverse for day-based schemes.
     */
    public final String getMonthTenure() {
        return monthLayout.getVisibility() == View.VISIBLE ? monthValueInput.getText().toString() : String.valueOf(0);
    }

    public final String getDayTenure() {
        return dayLayout.getVisibility() == View.VISIBLE ? dayValueInput.getText().toString() : String.valueOf(0);
    }

    /**
     * Reads the live form state, so the scheme, tenure, amount and both accounts must still hold
     * what was confirmed when the OTP check succeeds. The reply comes back under the type
     * "CreateFD".
     */
    public final void createDeposit() {
        sendRequest(getActivity(), new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.OpenFDAccountService,
                        BaseRequest.Action.OpenFDAccountService)
                .buildFdCreateRequest(productCode, "RD", "0", getMonthTenure(), getDayTenure(),
                        depositAmountInput.getText().toString(), fromAccount.getAccNum(),
                        payoutAccount.getAccNum(), "test", "test"), getString(R.string.please_wait),
                "CreateFD");
    }

    /**
     * Safe to call when no dialog was ever shown or it is already closed.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Numeric text goes through formatBalanceWithDrCr. Anything that does not parse falls back to
     * a rupee sign and the raw text, so "abc" becomes "₹ abc".
     */
    public static String formatAmount(OpenRecurringDepositFragment fragment, String amount) {
        try {
            return formatBalanceWithDrCr(Double.parseDouble(amount));
        } catch (Exception e) {
            return String.format("\u20B9 %s", amount);
        }
    }

    /**
     * Only the upper bound is enforced here, and a value below the minimum is left to
     * validateForm. An over-range entry clears the field, which runs the watcher again with empty
     * text and moves the bar to min. For example, with a maximum of 120, typing 150 clears the
     * field and shows a snackbar.
     */
    public static void applyTenureInput(OpenRecurringDepositFragment fragment, String input, View view, int min, int max, String tenureType, SeekBar seekbar) {
        if (!input.isEmpty()) {
            if (Integer.parseInt(input) <= max) {
                seekbar.setProgress(Integer.parseInt(input));
            } else {
                ((EditText) view).setText("");
                showSnackbar(fragment.rootView, fragment.getActivity(), fragment.getString(R.string.str_invalid_tenure));
            }
        } else {
            seekbar.setProgress(min);//Default selection
        }
    }

    /**
     * Turns bar progress into a "years, months, days" label using 365-day years and 30-day months.
     * Month progress, when above 0, replaces the month count taken from days.
     */
    public static void updateDurationText(OpenRecurringDepositFragment fragment, int monthProgress,int dayProgress) {
        try {
            int years = dayProgress / 365;
            int remainingDays = dayProgress % 365;

            int months;
            if (monthProgress > 0) {
                // User manually set months
                months = monthProgress;
                // A month count of 14 becomes 1 year and 2 months, shown as "1 Year, 2 Months, 0
                // Day".
                years += months / 12;
                months = months % 12;
            } else {
                // Calculate months from remaining days
                months = remainingDays / 30;
            }
            // Applies in both branches, so in the month branch the day remainder still comes from
            // dayProgress.
            remainingDays = remainingDays % 30;
            String d1 =" Year, ",d2 = " Month, " ,d3 =" Day";
            // Plural suffixes are used only for counts above 1, so 0 also takes the singular form,
            // as in "0 Year".
            if(years>1){
                d1 = " Years, ";
            }
            if(months>1){
                d2 = " Months, ";
            }
            if(remainingDays>1){
                d3 = " Days";
            }

            String duration = (String.format(Locale.ENGLISH,"%d%s%d%s%d%s", years,d1, months,d2, remainingDays,d3));
            fragment.durationText.setText(duration);
        } catch (Exception e) {
            fragment.durationText.setText("N/A");
        }

    }
    /**
     * The details layout becomes visible before parsing. If an amount does not parse, the texts
     * after that point keep their earlier values and the exception is ignored. The rate float is
     * printed with %s, so 7.5f becomes "7.5% p.a.".
     */
    public final void showMaturityDetails(final String mMatDate, String mIntAmt, String mMatAmt, float mRateOfType) {
        try {
            fdDetailsLayout.setVisibility(View.VISIBLE);
            maturityDateText.setText(mMatDate);
            interestAmountText.setText(formatBalanceWithDrCr(Double.parseDouble(mIntAmt)));
            maturityAmountText.setText(formatBalanceWithDrCr(Double.parseDouble(mMatAmt)));
            interestRateText.setText(String.format("%s%% p.a.", mRateOfType));
        } catch (Exception e) {

        }
    }

}
