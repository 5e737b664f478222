/*
 * Runs a funds transfer screen. The user picks a From account and a To account through
 * AllAcountsActivity results, then enters an amount and a description, and Proceed checks them
 * before showing a confirmation bottom sheet. The chosen values are written into
 * FundTransferModel, and submitFundTransfer later reads them with the PIN to build the
 * FundsTransferService request. Every request goes out through sendRequest. onResponse then routes
 * on ApiClient's last tag to load beneficiaries, show the transfer result or generate an MMID. A
 * success opens SuccessFragment with rows from buildReceiptItems, while a status of 04 leads
 * through the error dialog's onRetry to an MMID request.
 */
package app.favourite.payee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import account.pan.ui.StatementFragment;
import app.login.pin.PinPadDialog.PinCompletedListener;
import app.network.ApiClient;
import app.network.DeviceInfoBuilder;
import app.success.ui.SuccessFragment;
import app.transfer.request.BeneficiaryRequest;
import app.util.AppUtils;
import app.util.DecimalInputFilter;
import app.util.DialogCallback;
import app.util.LocationFailureListener;
import app.util.LocationHelper;
import app.util.LocationSuccessListener;
import app.util.RupeeDrawable;
import app.util.SessionManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance is the click listener, the Volley response and error listener, the
 * error-dialog callback and the PIN listener, so every callback lands here and works from the same
 * fields.
 */
public class FundTransferFragment extends Fragment implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>, DialogCallback, PinCompletedListener {
    /**
     * These are the request codes for startActivityForResult. onActivityResult switches on these
     * three values to tell which picker returned, and it never reads resultCode.
     */
    private static final int REQUEST_ADD_PAYEE = 223;
    private static final int REQUEST_FROM_ACCOUNT = 222;
    private static final int REQUEST_TO_ACCOUNT = 224;
    public String accountType;
    public String amountText;
    public DialogCallback dialogCallback;
    public TextView fromBalanceText;
    public View rootView;
    public String txnType;
    public Button btnFundsProceed;
    public TextView btnManegePayee;
    public RadioButton rbImpsFundTransfer;
    public RadioButton rbNeftFundTransfer;
    public TextView txtFundDescription;
    public ProgressDialog progressDialog;
    public ApiClient requestManager;
    public EditText etAmount;
    public EditText etDescription;
    public TextView tvAccType;
    public TextView tvFromAccountNumber;
    public TextView tvToAccType;
    public TextView tvToAccountNumber;
    public String fromAccntLable;
    public ImageView fromImageView;
    public ImageView toImageView;
    public TextView tvFromAccount;
    public TextView fromAccountLabel;
    public TextView tvToAccount;
    public TextView toAccountLable;
    public CardView fromCardView;
    public CardView toAccountCardView;
    public LinearLayout layoutAmount;
    public LinearLayout impsNeftLayout;
    /**
     * Each flag is set once a From or To account comes back from its picker. Showing the amount
     * row, the enabled button style and running Proceed's checks all need both to be true.
     */
    public boolean fromAccountSelected;
    public boolean toAccountSelected;
    public TextView toBalanceText;
    public String fromAccountNumber;
    public String toAccountNumberValue;
    /**
     * Holds the transfer state. The pickers write account, payee and mode fields here, Proceed
     * adds the amount and description, and submitFundTransfer and buildReceiptItems read them back
     * from this same object.
     */
    public FundTransferModel fundTransferModel = FundTransferModel.getInstance();
    public String flowIdentifier;
    public String payerType;
    /**
     * Holds the mode chosen by the To branch of onActivityResult: INTRA, IMPS_P2P or IMPS_P2A.
     * Proceed copies it back into the model when the IMPS/NEFT choice is shown and NEFT is not
     * checked.
     */
    public String transferFlow;
    /**
     * Debounces Proceed. The flag is cleared on a click and restored one second later, so repeated
     * taps within that window return at once.
     */
    public boolean canProceed = true;
    public double latitude;
    public double longitude;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public LocationCallback locationCallback;
    public boolean gpsEnabled;
    public String remarks;
    public String rrn;
    public Activity activity;
    public Resources resources;
    /**
     * Holds the limit texts from the ViewBeneficiary response, shown under the IMPS or NEFT radio
     * button when it is checked. They stay null until that response has arrived.
     */
    public String impsLimitDesc;
    public String neftLimitDesc;
    /** The transaction PIN as entered in the PIN dialog. */
    public String transactionMode;

    /**
     * Builds and sends the FundsTransferService request from the model, plus amountText and
     * remarks as Proceed captured them. The PIN is used only through
     * FragmentNavigator.encodeCredential to fill credData, and mpin is sent as the literal NA.
     * amountText must hold a number that Double.parseDouble accepts.
     */
    public static void submitFundTransfer(FundTransferFragment fragment, String pin) {
        Activity activity = fragment.getActivity();
        BeneficiaryRequest request = new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.FundsTransferService, BaseRequest.Action.FundsTransferService);
        String paymentMode = fragment.fundTransferModel.paymentMode;
        // Reads session values under short keys and sends them as mobileNo and customerName. The
        // value stored under THMD goes out as customerId further down.
        String mobileNo = SessionManager.getInstance().getValue("FKDC");
        String customerName = SessionManager.getInstance().getValue("VFKS");
        FundTransferModel model = fragment.fundTransferModel;
        String fromAccount = model.fromAccountNumber;
        String toAccount = model.toAccountNumber;
        String toIfsc = model.toIfsc;
        String toMmid = model.toMmid;
        String payerMmid = model.payerMmid;
        String toAccountName = model.toAccountName;
        String toAccountType = model.toAccountType;
        String amount = fragment.amountText;
        String remarks = fragment.remarks;
        JSONObject requestBody = new JSONObject();
        request.inputParam = requestBody;
        try {
            // Takes a fresh id from AppUtils.generateUniqueId on each call, so building the
            // request again gives it a new txnId.
            request.inputParam.put("txnId", AppUtils.generateUniqueId());
            request.inputParam.put("paymentMode", paymentMode);
            request.inputParam.put("credData", app.util.FragmentNavigator.encodeCredential(pin));
            request.inputParam.put("mpin", "NA");
            request.inputParam.put("entityId", "KOL");
            request.inputParam.put("language", "en_US");
            request.inputParam.put("mobileNo", mobileNo);
            request.inputParam.put("customerName", customerName);
            request.inputParam.put("sessionToken", "");
            request.inputParam.put("channelName", "MBANKING");
            request.inputParam.put("remarks", remarks);
            request.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            request.inputParam.put("txnAmount", Double.parseDouble(amount));
            request.inputParam.put("payerDetails", BeneficiaryRequest.createPayerJson(fromAccount, mobileNo, "", payerMmid, customerName));
            // IMPS_P2P payees are addressed by mobile and MMID: the To number goes in the second
            // slot together with the payee MMID and the type MOBILE. Every other mode (INTRA,
            // IMPS_P2A, NEFT) sends the account number, the IFSC and the account type with the
            // type ACCOUNT.
            if (paymentMode != null && paymentMode.equals("IMPS_P2P")) {
                request.inputParam.put("payeeDetails", BeneficiaryRequest.createPayeeJson("", toAccount, "", toMmid, toAccountName, "", "MOBILE"));
            } else {
                request.inputParam.put("payeeDetails", BeneficiaryRequest.createPayeeJson(toAccount, "", toIfsc, "", toAccountName, toAccountType, "ACCOUNT"));
            }
            request.inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(BeneficiaryRequest.appContext));
            // inputParam goes into the envelope only after all its fields are set, and the
            // envelope is the body that sendRequest posts.
            request.envelope.put("inputParam", request.inputParam);
            request.envelope.put("entityId", "KOL");
        } catch (JSONException e) {
        }
        // onResponse later matches the tag FundsTransferService through ApiClient.getLastTag to
        // route the reply here.
        fragment.sendRequest(activity, request.envelope, fragment.getString(R.string.please_wait), "FundsTransferService");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView checks flowIdentifier to decide whether the From account is preset from the
        // statement screen.
        Bundle extras = getArguments();
        if (extras != null) {
            this.flowIdentifier = extras.getString("flowIdentifier");
        }
        // Error dialogs receive this field, so their retry and cancel actions come back to onRetry
        // and onCancel on this fragment.
        this.dialogCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_fund_transfer, container, false);
        // Sets the action bar title. The host must be an AppCompatActivity with a support action
        // bar, otherwise requireNonNull throws.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.str_lbl_fund_transfer);
        this.resources = getResources();
        this.tvFromAccount = (TextView) this.rootView.findViewById(R.id.tvFromAccount);
        this.fromAccountLabel = (TextView) this.rootView.findViewById(R.id.lblFrom);
        this.tvAccType = (TextView) this.rootView.findViewById(R.id.tvAccType);
        this.tvFromAccountNumber = (TextView) this.rootView.findViewById(R.id.tvFromAccountNumber);
        this.fromBalanceText = (TextView) this.rootView.findViewById(R.id.tvAvlBalance);
        this.toBalanceText = (TextView) this.rootView.findViewById(R.id.tvToAvlBalance);
        this.tvToAccount = (TextView) this.rootView.findViewById(R.id.tvToAccount);
        this.toAccountLable = (TextView) this.rootView.findViewById(R.id.lblToAccount);
        this.tvToAccType = (TextView) this.rootView.findViewById(R.id.tvToAccountType);
        this.tvToAccountNumber = (TextView) this.rootView.findViewById(R.id.tvToAccountNumber);
        this.layoutAmount = (LinearLayout) this.rootView.findViewById(R.id.layoutAmount);
        this.etAmount = (EditText) this.rootView.findViewById(R.id.etAmount);
        // Shows a rupee sign as the left drawable of the amount field, padded by 30.
        // DecimalInputFilter with arguments 6 and 2 limits what can be typed.
        this.etAmount.setCompoundDrawablesWithIntrinsicBounds(new RupeeDrawable("₹"), null, null, null);
        this.etAmount.setCompoundDrawablePadding(30);
        this.etAmount.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});
        this.etDescription = (EditText) this.rootView.findViewById(R.id.etDescription);
        this.fromImageView = (ImageView) this.rootView.findViewById(R.id.ivFromArrow);
        this.toImageView = (ImageView) this.rootView.findViewById(R.id.ivToArrow);
        this.fromCardView = (CardView) this.rootView.findViewById(R.id.fromCard);
        this.fromCardView.setBackgroundResource(R.drawable.logincard);
        this.toAccountCardView = (CardView) this.rootView.findViewById(R.id.toCard);
        this.toAccountCardView.setBackgroundResource(R.drawable.logincard);
        this.btnFundsProceed = (Button) this.rootView.findViewById(R.id.btnFundsProceed);
        this.btnManegePayee = (TextView) this.rootView.findViewById(R.id.btnManegePayee);
        this.rbImpsFundTransfer = (RadioButton) this.rootView.findViewById(R.id.rbImpsFundTransfer);
        this.rbNeftFundTransfer = (RadioButton) this.rootView.findViewById(R.id.rbNeftFundTransfer);
        this.txtFundDescription = (TextView) this.rootView.findViewById(R.id.txtFundDescription);
        this.impsNeftLayout = (LinearLayout) this.rootView.findViewById(R.id.impsNeftLayout);
        this.fromCardView.setOnClickListener(this);
        this.toAccountCardView.setOnClickListener(this);
        this.btnFundsProceed.setOnClickListener(this);
        this.btnManegePayee.setOnClickListener(this);
        // Proceed starts in the disabled style but still receives clicks. onClick itself checks
        // that both accounts are chosen.
        this.btnFundsProceed.setBackground(getActivity().getResources().getDrawable(R.drawable.disabled_button_background));
        this.btnFundsProceed.setTextColor(getActivity().getResources().getColor(R.color.colorTextSecondary));
        // Checking a mode shows its limit text and the filled outline, and unchecking restores the
        // plain outline. These listeners never hide the description again, so it keeps the last
        // checked mode's text.
        this.rbImpsFundTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FundTransferFragment.this.txtFundDescription.setVisibility(View.VISIBLE);
                    FundTransferFragment.this.txtFundDescription.setText(FundTransferFragment.this.impsLimitDesc);
                    FundTransferFragment.this.rbImpsFundTransfer.setBackgroundResource(R.drawable.bg_btn_fulloutline_rb);
                    FundTransferFragment.this.rbImpsFundTransfer.setTextColor(FundTransferFragment.this.resources.getColor(R.color.dark_grey));
                    return;
                }
                FundTransferFragment.this.rbImpsFundTransfer.setBackgroundResource(R.drawable.bg_btn_outline_rb);
                FundTransferFragment.this.rbImpsFundTransfer.setTextColor(FundTransferFragment.this.resources.getColor(R.color.colorMidGray));
            }
        });
        this.rbNeftFundTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FundTransferFragment.this.txtFundDescription.setVisibility(View.VISIBLE);
                    FundTransferFragment.this.txtFundDescription.setText(FundTransferFragment.this.neftLimitDesc);
                    FundTransferFragment.this.rbNeftFundTransfer.setBackgroundResource(R.drawable.bg_btn_fulloutline_rb);
                    FundTransferFragment.this.rbNeftFundTransfer.setTextColor(FundTransferFragment.this.resources.getColor(R.color.dark_grey));
                    return;
                }
                FundTransferFragment.this.rbNeftFundTransfer.setBackgroundResource(R.drawable.bg_btn_outline_rb);
                FundTransferFragment.this.rbNeftFundTransfer.setTextColor(FundTransferFragment.this.resources.getColor(R.color.colorMidGray));
            }
        });
        // Runs only in the statement entry flow: the From side is marked selected and shown from
        // the model without any picker result.
        if (this.flowIdentifier != null && this.flowIdentifier.equals(StatementFragment.TAG) && this.fundTransferModel != null) {
            this.fromAccountSelected = true;
            // The statement screen fills the model's account fields; they are the From account
            // until another one is picked.
            if (this.fundTransferModel.fromAccountNumber == null) {
                this.fundTransferModel.fromAccountNumber = this.fundTransferModel.accountNumber;
                this.fundTransferModel.fromAccountType = this.fundTransferModel.accountType;
                this.fundTransferModel.fromBalance = this.fundTransferModel.balance;
            }
            // The model keeps the raw number, and only the copy shown on screen is grouped by
            // AppUtils.formatInGroupsOfFour.
            String accNo = this.fundTransferModel.fromAccountNumber;
            if (accNo != null && accNo.length() > 0) {
                accNo.length();
                accNo = AppUtils.formatInGroupsOfFour(accNo);
            }
            String balance = this.fundTransferModel.fromBalance;
            String accntType = this.fundTransferModel.fromAccountType;
            this.tvAccType.setText(accntType);
            this.tvFromAccount.setVisibility(TextView.GONE);
            this.tvFromAccountNumber.setText(accNo);
            // A balance of -- stands for an unknown value and leaves the balance text unset. Any
            // other value must parse as a double.
            if (balance != null && !balance.equals("--")) {
                double bval = Double.parseDouble(balance);
                // Shows the balance through AppUtils.formatBalanceWithDrCr with an Available
                // Balance prefix. The From and Self To branches of onActivityResult use the same
                // format.
                this.fromBalanceText.setText(String.format("Available Balance  %s", AppUtils.formatBalanceWithDrCr(bval)));
            }
            this.fromAccountLabel.setVisibility(TextView.VISIBLE);
            this.tvAccType.setVisibility(TextView.VISIBLE);
            this.tvFromAccountNumber.setVisibility(TextView.VISIBLE);
            this.fromBalanceText.setVisibility(TextView.VISIBLE);
            this.fromImageView.setVisibility(TextView.VISIBLE);
            this.impsNeftLayout.setVisibility(View.GONE);
            // toAccountSelected starts false, so on a first view this is skipped. It only enables
            // the amount entry when the view is rebuilt on an instance that already had a To
            // account picked.
            if (this.fromAccountSelected && this.toAccountSelected) {
                this.layoutAmount.setVisibility(View.VISIBLE);
                this.btnFundsProceed.setBackground(getActivity().getResources().getDrawable(R.drawable.gradient_button_background));
                this.btnFundsProceed.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
            }
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint({"MissingPermission"})
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 1000. A grant, where grantResults[0] equals PERMISSION_GRANTED
        // (0), leads to a location fix, and any other result shows a toast.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // Creates the client, request and callback once and reuses them on later grants.
                // Priority 100 is the high-accuracy priority of the Play services location API,
                // and updates come every 10 s at most every 5 s.
                if (this.fusedLocationClient == null) {
                    this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
                    this.locationRequest = new LocationRequest();
                    this.locationRequest.setPriority(100);
                    // update interval of 10 s, fastest interval of 5 s
                    this.locationRequest.setInterval(10000L);
                    this.locationRequest.setFastestInterval(5000L);
                    LocationHelper locationHelper = new LocationHelper(getActivity());
                    ResultCallbackAdapter callbackAdapter = new ResultCallbackAdapter(this);
                    // If the GPS provider is on, the adapter's fragment is marked gpsEnabled
                    // directly. Otherwise LocationHelper's settings check runs, with
                    // LocationSuccessListener given the helper and adapter and
                    // LocationFailureListener given the helper.
                    if (locationHelper.locationManager.isProviderEnabled("gps")) {
                        callbackAdapter.fundTransferFragment.gpsEnabled = true;
                    } else {
                        SettingsClient settingsClient = locationHelper.settingsClient;
                        LocationSettingsRequest settingsRequest = locationHelper.settingsRequest;
                        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);
                        Activity successActivity = (Activity) locationHelper.context;
                        LocationSuccessListener successListener = new LocationSuccessListener(locationHelper, callbackAdapter);
                        task.addOnSuccessListener(successActivity, successListener);
                        Activity failureActivity = (Activity) locationHelper.context;
                        LocationFailureListener locationFailureListener = new LocationFailureListener(locationHelper);
                        task.addOnFailureListener(failureActivity, locationFailureListener);
                    }
                    this.locationCallback = new LocationUpdateCallback(this);
                }
                // Asks for the last known location on every grant, with the success listener tied
                // to the current activity.
                Task<Location> lastLocationTask = this.fusedLocationClient.getLastLocation();
                Activity taskActivity = getActivity();
                OnSuccessListener<Location> locationListener = new OnSuccessListener<Location>() {

                    @Override
                    public void onSuccess(Location o) {
                        Location location = (Location) o;
                        // With a fix, stores the coordinates and opens the confirmation sheet
                        // using the account, amount, remarks and payee values that Proceed saved.
                        if (location != null) {
                            FundTransferFragment.this.latitude = location.getLatitude();
                            FundTransferFragment.this.longitude = location.getLongitude();
                            FundTransferFragment.this.showConfirmationSheet(FundTransferFragment.this.fromAccountNumber, FundTransferFragment.this.fundTransferModel.fromAccountType, FundTransferFragment.this.toAccountNumberValue, FundTransferFragment.this.fundTransferModel.amount, FundTransferFragment.this.remarks, FundTransferFragment.this.fundTransferModel.payeeType);
                        } else {
                            // no last known location yet: request location updates
                            FusedLocationProviderClient locationClient = FundTransferFragment.this.fusedLocationClient;
                            LocationRequest locationRequest = FundTransferFragment.this.locationRequest;
                            LocationCallback locationCallback = FundTransferFragment.this.locationCallback;
                            // Sends the updates to the LocationUpdateCallback built above, on the
                            // calling thread's looper.
                            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        }
                    }
                };
                lastLocationTask.addOnSuccessListener(taskActivity, locationListener);
            } else {
                AppUtils.showToast(getActivity(), "Permission denied");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode alone. A null data intent changes nothing, so a picker closed
        // without a result keeps the current selection.
        String fromAccount = null;
        String fromAccountBalance = null;
        String fromAccountType = null;
        switch (requestCode) {
            case REQUEST_FROM_ACCOUNT:
                if (data != null) {
                    this.fromAccountSelected = true;
                    fromAccount = data.getStringExtra("accountNumber");
                    // Stores the raw number in the model before the local copy is grouped for
                    // display.
                    this.fundTransferModel.fromAccountNumber = fromAccount;
                    if (fromAccount != null && fromAccount.length() > 0) {
                        fromAccount.length();
                        fromAccount = AppUtils.formatInGroupsOfFour(fromAccount);
                    }
                    fromAccountBalance = data.getStringExtra("accountBalance");
                    fromAccountType = data.getStringExtra("accountType");
                    String fromAccountMMid = data.getStringExtra("payerMMID");
                    // Keeps the picker's payerMMID in the model, where submitFundTransfer sends it
                    // inside payerDetails.
                    this.fundTransferModel.payerMmid = fromAccountMMid;
                    this.fundTransferModel.fromAccountType = fromAccountType;
                    this.tvAccType.setText(fromAccountType);
                    this.fundTransferModel.fromBalance = fromAccountBalance;
                    this.tvFromAccount.setVisibility(TextView.GONE);
                    this.tvFromAccountNumber.setText(fromAccount);
                    if (fromAccountBalance != null && !fromAccountBalance.equals("--")) {
                        double bval = Double.parseDouble(fromAccountBalance);
                        this.fromBalanceText.setText(String.format("Available Balance  %s", AppUtils.formatBalanceWithDrCr(bval)));
                    }
                    this.fromAccountLabel.setVisibility(TextView.VISIBLE);
                    this.tvAccType.setVisibility(TextView.VISIBLE);
                    this.tvFromAccountNumber.setVisibility(TextView.VISIBLE);
                    this.fromBalanceText.setVisibility(TextView.VISIBLE);
                    this.fromImageView.setVisibility(TextView.VISIBLE);
                    // Hides the IMPS/NEFT choice on every From change. It comes back below only
                    // when both sides are set and the To side's txnType is ACCOUNT.
                    this.impsNeftLayout.setVisibility(View.GONE);
                    // When both sides are chosen, the amount row appears, the button takes the
                    // enabled style and the amount field takes focus.
                    if (this.fromAccountSelected && this.toAccountSelected) {
                        this.layoutAmount.setVisibility(View.VISIBLE);
                        this.btnFundsProceed.setBackground(getActivity().getResources().getDrawable(R.drawable.gradient_button_background));
                        this.btnFundsProceed.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
                        this.etAmount.requestFocus();
                        if (this.txnType == null || !this.txnType.equals("ACCOUNT")) {
                            this.impsNeftLayout.setVisibility(View.GONE);
                        } else {
                            this.impsNeftLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case REQUEST_ADD_PAYEE:
                if (data != null) {
                    // The returned flowIdentifier picks the next screen. AddPayee opens
                    // AddPayeeFragment, PayeeDetails opens PayeeDetailsFragment with the
                    // beneficiary, MMID and IFSC, and any other value opens nothing. Both screens
                    // replace the content of fundsContainer.
                    String favName = data.getStringExtra("flowIdentifier");
                    String stringExtra = data.getStringExtra("PayeeType");
                    String funtype = data.getStringExtra("IsFav");
                    String beneMmid = data.getStringExtra("beneMmid");
                    String ifsc = data.getStringExtra("ifsc");
                    Beneficiary beneficiary = (Beneficiary) data.getParcelableExtra("ACCOUNT DETAILS");

                    Bundle bundle = new Bundle();
                    bundle.putString("flowIdentifier", favName);
                    bundle.putString("PayeeType", stringExtra);
                    bundle.putString("IsFav", funtype);
                    if (favName == null || !favName.equals("AddPayee")) {
                        if (favName != null && favName.equals("PayeeDetails")) {
                            bundle.putParcelable("ACCOUNT DETAILS", beneficiary);
                            bundle.putString("beneMmid", beneMmid);
                            bundle.putString("ifsc", ifsc);
                            app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new PayeeDetailsFragment(), R.id.fundsContainer, bundle);
                            break;
                        }
                    } else {
                        app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new AddPayeeFragment(), R.id.fundsContainer, bundle);
                        break;
                    }
                }
                break;
            case REQUEST_TO_ACCOUNT:
                if (data != null) {
                    // Sets the payment mode from payerType, compared ignoring case. Self Account
                    // and the second named payee type give INTRA, MMID gives IMPS_P2P, and
                    // anything else, null included, gives IMPS_P2P's account variant IMPS_P2A.
                    this.toAccountSelected = true;
                    String toAccount = data.getStringExtra("accountNumber");
                    this.fundTransferModel.toAccountNumber = toAccount;
                    if (toAccount != null && toAccount.length() > 0) {
                        toAccount.length();
                        toAccount = AppUtils.formatInGroupsOfFour(toAccount);
                    }
                    this.accountType = data.getStringExtra("accountType");
                    this.txnType = data.getStringExtra("transactionType");
                    this.payerType = data.getStringExtra("payerType");
                    // Replaces null extras: the account type becomes N/A and the payee type an
                    // empty string, so later contains checks on payeeType never get null from this
                    // path.
                    this.fundTransferModel.toAccountType = this.accountType == null ? "N/A" : this.accountType;
                    this.tvToAccType.setText(this.fundTransferModel.toAccountType);
                    this.fundTransferModel.payeeType = this.payerType == null ? "" : this.payerType;
                    this.tvToAccount.setVisibility(TextView.GONE);
                    this.toAccountLable.setVisibility(TextView.VISIBLE);
                    this.tvToAccType.setVisibility(TextView.VISIBLE);
                    this.tvToAccountNumber.setVisibility(TextView.VISIBLE);
                    this.toImageView.setVisibility(TextView.VISIBLE);
                    if (this.payerType != null && this.payerType.equalsIgnoreCase("Self Account")) {
                        this.tvToAccountNumber.setText(toAccount);
                        this.transferFlow = "INTRA";
                        this.fundTransferModel.paymentMode = "INTRA";
                        // Only a Self Account To side shows a balance, and it follows the same --
                        // rule as the From side.
                        String toBalance = data.getStringExtra("accountBalance");
                        if (toBalance != null && !toBalance.equals("--")) {
                            double bval2 = Double.parseDouble(toBalance);
                            this.toBalanceText.setText(String.format("Available Balance  %s", AppUtils.formatBalanceWithDrCr(bval2)));
                        }
                        this.toBalanceText.setVisibility(TextView.VISIBLE);
                    } else if (this.payerType != null && this.payerType.equalsIgnoreCase("KDCC Bank")) {
                        String benName = data.getStringExtra("beneName");
                        String nickName = data.getStringExtra("beneNickName");
                        this.transferFlow = "INTRA";
                        // Stores the To name as the name followed by the nickname in parentheses,
                        // for example name A and nickname B give A (B). The confirmation sheet and
                        // the receipt show this string.
                        this.fundTransferModel.toAccountName = benName + " (" + nickName + ")";
                        this.fundTransferModel.paymentMode = "INTRA";
                        this.tvToAccountNumber.setText(benName + " (" + nickName + ")");
                        // The second line shows the ungrouped account number followed by a fixed
                        // bank name.
                        this.toBalanceText.setText(toAccount + " | Riverside Credit Union");
                        if (this.accountType != null) {
                            this.tvToAccType.setText(this.accountType);
                        } else {
                            this.tvToAccType.setText("");
                        }
                        this.toBalanceText.setVisibility(TextView.VISIBLE);
                    } else {
                        String benName2 = data.getStringExtra("beneName");
                        String nickName2 = data.getStringExtra("beneNickName");
                        String ifscBranch = data.getStringExtra("beneIfsc");
                        String beneMobile = data.getStringExtra("beneMobile");
                        this.fundTransferModel.toAccountName = benName2 + " (" + nickName2 + ")";
                        this.tvToAccountNumber.setText(benName2 + " (" + nickName2 + ")");
                        // For MMID payees the second line pairs the account number with the MMID.
                        // Otherwise it pairs the number with the IFSC, which submitFundTransfer
                        // sends for IMPS_P2A and NEFT.
                        if (this.payerType != null && this.payerType.equalsIgnoreCase("MMID")) {
                            String mmidValue = data.getStringExtra("mmidValue");
                            this.toBalanceText.setText(toAccount + " | " + mmidValue);
                            this.fundTransferModel.toMmid = mmidValue;
                            this.fundTransferModel.toMobile = beneMobile;
                            this.transferFlow = "IMPS_P2P";
                            this.fundTransferModel.paymentMode = "IMPS_P2P";
                        } else {
                            this.transferFlow = "IMPS_P2A";
                            this.fundTransferModel.paymentMode = "IMPS_P2A";
                            this.fundTransferModel.toIfsc = ifscBranch;
                            this.fundTransferModel.toMobile = beneMobile;
                            this.toBalanceText.setText(toAccount + " | " + ifscBranch);
                        }
                        this.tvToAccType.setText(this.accountType);
                        this.toBalanceText.setVisibility(TextView.VISIBLE);
                    }
                    // Uses the same enabling as the From branch, so the amount row appears
                    // whichever side is chosen second.
                    if (this.fromAccountSelected && this.toAccountSelected) {
                        this.layoutAmount.setVisibility(View.VISIBLE);
                        // Besides taking focus, the field forces the soft keyboard open
                        // (SHOW_FORCED with HIDE_IMPLICIT) so the amount can be typed at once. The
                        // From branch only requests focus.
                        this.etAmount.requestFocus();
                        ((InputMethodManager) Objects.requireNonNull(getContext()).getSystemService("input_method")).toggleSoftInput(2, 1);
                        this.btnFundsProceed.setBackground(getActivity().getResources().getDrawable(R.drawable.gradient_button_background));
                        this.btnFundsProceed.setTextColor(getActivity().getResources().getColor(R.color.colorTextPrimary));
                        if (this.txnType == null || !this.txnType.equals("ACCOUNT")) {
                            this.impsNeftLayout.setVisibility(View.GONE);
                        } else {
                            this.impsNeftLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("Print", "Jordan");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.getString("Print", "Jordan");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFundsProceed:
                AppUtils.hideKeyboardIfFocused(getActivity());
                // A tap while canProceed is false returns at once. Otherwise the flag drops, and
                // the Handler below restores it after 1000 ms whether or not the checks pass.
                if (this.canProceed) {
                    this.canProceed = false;
                    if (this.fromAccountSelected && this.toAccountSelected) {
                        // remarks falls back to NA when empty and is also stored as the model's
                        // description, which the receipt shows.
                        this.amountText = this.etAmount.getText().toString();
                        this.remarks = this.etDescription.getText().toString();
                        if (TextUtils.isEmpty(this.remarks)) {
                            this.remarks = "NA";
                        }
                        // Copies the raw account numbers from the model. The confirmation sheet,
                        // the location path and the MMID request all read these copies.
                        this.fromAccountNumber = this.fundTransferModel.fromAccountNumber;
                        this.toAccountNumberValue = this.fundTransferModel.toAccountNumber;
                        this.fundTransferModel.description = this.remarks;
                        this.activity = getActivity();
                        new ArrayList<>();
                        double amount = 0.0d;
                        // An empty amount stays 0.0 here, and the emptiness check below then
                        // reports it.
                        if (this.amountText != null && !TextUtils.isEmpty(this.amountText)) {
                            amount = Double.parseDouble(this.amountText);
                        }
                        // The model amount is always two decimals in English format, for example
                        // 1500 becomes 1500.00 and 99.5 becomes 99.50. The receipt parses this
                        // string back.
                        this.fundTransferModel.amount = String.format(Locale.ENGLISH, "%.2f", Double.valueOf(amount));
                        // Strips spaces and rupee signs from the stored balance before parsing, so
                        // "₹ 2500.50" becomes 2500.50. A null or -- balance counts as 0, so any
                        // amount of at least 1.00 fails the balance check.
                        String mainBalance = this.fundTransferModel.fromBalance;
                        if (mainBalance != null && mainBalance.contains(" ")) {
                            mainBalance = mainBalance.replaceAll(" ", "");
                        }
                        if (mainBalance != null && mainBalance.contains("₹")) {
                            mainBalance = mainBalance.replaceAll("₹", "");
                        }
                        double dAvailableBalance = mainBalance != null && !mainBalance.equals("--") ? Double.parseDouble(mainBalance) : 0.0d;
                        // Settles the mode before validation. With the choice shown, NEFT is used
                        // if checked and transferFlow otherwise; with it hidden, the mode set by
                        // the To picker stays.
                        if (this.impsNeftLayout.getVisibility() == View.VISIBLE) {
                            if (this.rbNeftFundTransfer.isChecked()) {
                                this.fundTransferModel.paymentMode = "NEFT";
                            } else {
                                this.fundTransferModel.paymentMode = this.transferFlow;
                            }
                        }
                        // amountText comes from getText().toString(), so this acts as an emptiness
                        // test. The checks run in order: empty, below 1.00, above the available
                        // balance, then no mode picked. For example, 0.50 gets the minimum
                        // message, and 3000 against 2500.50 gets the low-balance message.
                        if (this.amountText == null || this.amountText.length() > 0) {
                            if (this.amountText != null && amount < 1.0d) {
                                AppUtils.showSnackbar(this.rootView, this.activity, "Please enter minimum amount Rs.1.00");
                            } else if (amount > dAvailableBalance) {
                                AppUtils.showSnackbar(this.rootView, this.activity, getResources().getString(R.string.low_balance));
                            } else if (this.impsNeftLayout.getVisibility() == View.VISIBLE) {
                                if (!this.rbImpsFundTransfer.isChecked() && !this.rbNeftFundTransfer.isChecked()) {
                                    AppUtils.showSnackbar(this.rootView, this.activity, "Kindly select the Amount transfer mode.");
                                } else {
                                    showConfirmationSheet(this.fromAccountNumber, this.fundTransferModel.fromAccountType, this.toAccountNumberValue, this.fundTransferModel.amount, this.remarks, this.fundTransferModel.payeeType);
                                }
                            } else {
                                showConfirmationSheet(this.fromAccountNumber, this.fundTransferModel.fromAccountType, this.toAccountNumberValue, this.fundTransferModel.amount, this.remarks, this.fundTransferModel.payeeType);
                            }
                        } else {
                            AppUtils.showSnackbar(this.rootView, this.activity, "Please enter valid amount.");
                        }
                    }
                    // The no-argument Handler binds to the looper of the thread handling the
                    // click, so the flag is reset on that same UI thread.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            FundTransferFragment.this.canProceed = true;
                        }
                    }, 1000L);
                    break;
                } else {
                    return;
                }
            // Opens the account list in Funds mode, and its result returns as REQUEST_ADD_PAYEE.
            // The foreground activity is recorded in JnkApplication around each picker launch.
            case R.id.btnManegePayee:
                Intent m_intent = new Intent(getActivity(), (Class<?>) AllAcountsActivity.class);
                m_intent.putExtra("flowIdentifier", "Funds");
                JnkApplication.getInstance().foregroundActivity = getActivity();
                startActivityForResult(m_intent, REQUEST_ADD_PAYEE);
                break;
            // The From picker can be opened at any time. A new pick overwrites the model's From
            // fields but leaves the To side as it is.
            case R.id.fromCard:
                Intent intent = new Intent(getActivity(), (Class<?>) AllAcountsActivity.class);
                intent.putExtra("flowIdentifier", "From");
                startActivityForResult(intent, REQUEST_FROM_ACCOUNT);
                JnkApplication.getInstance().foregroundActivity = getActivity();
                break;
            // The To picker opens only after a From account is chosen; otherwise a snackbar asks
            // for one.
            case R.id.toCard:
                if (this.fromAccountSelected) {
                    Intent intent2 = new Intent(getActivity(), (Class<?>) AllAcountsActivity.class);
                    intent2.putExtra("flowIdentifier", "To");
                    JnkApplication.getInstance().foregroundActivity = getActivity();
                    startActivityForResult(intent2, REQUEST_TO_ACCOUNT);
                } else {
                    AppUtils.showSnackbar(this.rootView, getActivity(), "Please select From Account");
                }
                break;
        }
    }

    /**
     * Flags balanceUpdateRequired and hides the balance on every operative account whose number
     * equals custAcno. A number that is not in the operative list changes nothing. The success
     * path calls this for both sides of the transfer.
     */
    public final void refreshAccountBalances(String custAcno) {
        List<AccountModel> operativeAccounts = UserModel.getInstance().getOperativeAccounts();
        for (AccountModel accountModel : operativeAccounts) {
            String acno = accountModel.getAccNum();
            if (acno != null && acno.equals(custAcno)) {
                accountModel.setBalanceUpdateRequired(true);
                accountModel.setBalanceVisible(false);
            }
        }
    }

    /**
     * With no network connection, any showing progress dialog is dismissed, a no-network snackbar
     * appears and nothing is sent. Otherwise a progress dialog is shown only when the context is
     * an Activity that is not finishing, and the request goes to ApiClient with this fragment as
     * both response and error listener. requestName becomes the tag that onResponse dispatches on.
     */
    public void sendRequest(Context context, JSONObject requestBody, String msg, String requestName) {
        if (!AppUtils.isNetworkConnected(context)) {
            ProgressDialog progressDialog = this.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            AppUtils.showSnackbar(this.rootView, getContext(), getString(R.string.no_network));
            return;
        }
        if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
            // Making the dialog non-cancelable keeps it up until onResponse or onErrorResponse
            // dismisses it.
            this.progressDialog = ProgressDialog.show(context, "", msg, true);
            this.progressDialog.setCancelable(false);
        }
        this.requestManager = ApiClient.getInstance(context);
        this.requestManager.sendRequest(requestName, 1, requestBody, this, this, getActivity(), this.rootView);
    }

    /**
     * Routes the reply by ApiClient.getLastTag, the name given to the most recent sendRequest. Any
     * exception inside, such as a missing JSON key, is logged and the response's msg is shown,
     * which is empty text when msg is absent.
     */
    @Override
    public void onResponse(JSONObject response) {
        this.progressDialog.dismiss();
        try {
            if (ApiClient.getLastTag().equalsIgnoreCase("ViewBeneficiary")) {
                if (response.has("responseParameter")) {
                    this.progressDialog.dismiss();
                    String status = response.has("status") ? response.getString("status") : "";
                    // Status 00 with a non-empty responseParameter stores the NEFT and IMPS limit
                    // texts, using NA when a text is absent. It also clears pinChangeRequired,
                    // which stops onResume from fetching again.
                    if (status.equals("00")) {
                        JSONObject responseParam = response.getJSONObject("responseParameter");
                        if (responseParam.length() > 0) {
                            this.neftLimitDesc = responseParam.optString("neftLimitDesc", "NA");
                            this.impsLimitDesc = responseParam.optString("impsLimitDesc", "NA");
                            responseParam.optString("rtgsLimitDesc", "NA");
                            JSONArray responseFavoriteList = responseParam.getJSONArray("beneficiaries");
                            // An empty beneficiaries array leaves the cached list unchanged. A
                            // non-empty one replaces it, with each entry parsed by Gson into a
                            // Beneficiary.
                            if (responseFavoriteList.length() > 0) {
                                UserModel.getInstance().beneficiaries.clear();
                                for (int i = 0; i < responseFavoriteList.length(); i++) {
                                    Beneficiary beneficiary = (Beneficiary) new Gson().fromJson(responseFavoriteList.getString(i), Beneficiary.class);
                                    UserModel.getInstance().beneficiaries.add(beneficiary);
                                }
                            }
                            UserModel.getInstance().pinChangeRequired = false;
                        }
                    } else {
                        response.getString("msg");
                    }
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("FundsTransferService")) {
                AppUtils.hideKeyboardIfFocused(getActivity());
                if (response.has("responseParameter")) {
                    String status2 = response.getString("status");
                    // Status 00 builds the receipt. rrn and transactionTime are read only when
                    // responseParameter has keys; otherwise the rrn field keeps its earlier value
                    // and the date stays empty. Both accounts' balances are flagged before
                    // SuccessFragment replaces fundsContainer.
                    if (status2 != null && status2.equals("00")) {
                        String transferDate = "";
                        JSONObject responseParam2 = response.getJSONObject("responseParameter");
                        String msg = response.getString("msg");
                        if (responseParam2.length() > 0) {
                            this.rrn = responseParam2.getString("rrn");
                            transferDate = responseParam2.getString("transactionTime");
                        }
                        Bundle args = new Bundle();
                        args.putString("rrn", this.rrn);
                        args.putString("ToAccountNo", this.toAccountNumberValue);
                        args.putString("amount", this.amountText);
                        args.putString("flowIdentifier", "Funds");
                        refreshAccountBalances(this.fundTransferModel.fromAccountNumber);
                        refreshAccountBalances(this.fundTransferModel.toAccountNumber);
                        // The success model carries the server's msg, the Payment Receipt title,
                        // the rrn and the receipt rows. The bundle asks SuccessFragment to hide
                        // the toolbar and offer download and share.
                        SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false, msg, "Payment Receipt", this.rrn, buildReceiptItems(transferDate, this.rrn));
                        Bundle successModelBundle = new Bundle();
                        successModelBundle.putParcelable("keySuccessData", successModel);
                        successModelBundle.putBoolean("hideToolbar", true);
                        successModelBundle.putBoolean("SHOW_DOWNLOAD", true);
                        successModelBundle.putBoolean("SHOW_SHARE", true);
                        app.util.FragmentNavigator.replaceFragment(getFragmentManager(), new SuccessFragment(), R.id.fundsContainer, successModelBundle);
                    } else if (status2 == null || !status2.equals("04")) {
                        String message = response.getString("msg");
                        AppUtils.showNoInternetDialog(getActivity(), this.dialogCallback, message, Constants.ErroDialogTag.CommonError, getResources().getString(R.string.str_okay), "");
                        if (this.txnType != null && this.txnType.equals("ACCOUNT")) {
                            this.impsNeftLayout.setVisibility(View.VISIBLE);
                        } else {
                            this.impsNeftLayout.setVisibility(View.GONE);
                        }
                    } else {
                        String message2 = response.getString("msg");
                        AppUtils.showNoInternetDialog(getActivity(), this.dialogCallback, message2, Constants.ErroDialogTag.NoMMID, getResources().getString(R.string.str_okay), getResources().getString(R.string.str_cancel));
                    }
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("GenerateMMIDService")) {
                String status3 = response.has("status") ? response.getString("status") : "";
                // On success, the new MMID becomes the payer MMID in the model. It is also copied
                // onto each operative account whose number matches fromAccountNumber, ignoring
                // case.
                if (status3.equals("00")) {
                    String msg2 = response.getString("msg");
                    AppUtils.showSnackbar(this.rootView, getActivity(), msg2);
                    if (response.has("responseParameter")) {
                        JSONObject responseParam3 = response.getJSONObject("responseParameter");
                        String mmid = responseParam3.optString("mmid");
                        this.fundTransferModel.payerMmid = mmid;
                        String AccountNoLamda = this.fromAccountNumber;
                        if (UserModel.getInstance() != null && UserModel.getInstance().getOperativeAccounts() != null) {
                            for (AccountModel account : UserModel.getInstance().getOperativeAccounts()) {
                                if (account.getAccNum().equalsIgnoreCase(AccountNoLamda)) {
                                    account.setMmid(mmid);
                                }
                            }
                        }
                    }
                } else {
                    String info2 = response.getString("msg");
                    AppUtils.showSnackbar(this.rootView, getActivity(), info2);
                }
            }
        } catch (Exception e) {
            Log.e("Riverside", "" + e.getMessage());
            AppUtils.showSnackbar(this.rootView, getActivity(), response.optString("msg"));
        }
    }

    /**
     * Only dismisses the progress dialog; no message is shown for the failed request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        this.progressDialog.dismiss();
    }

    @Override
    public void onRetry(Constants.ErroDialogTag errorTag) {
        // Only a NoMMID retry does anything. It sends a GenerateMMIDService request in GENERATE
        // mode for fromAccountNumber, the raw From number captured at Proceed, and onResponse
        // handles the reply.
        if (errorTag.equals(Constants.ErroDialogTag.NoMMID)) {
            String AccountNoLamda = this.fromAccountNumber;
            Activity activity = getActivity();
            BeneficiaryRequest request = new BeneficiaryRequest(getActivity(), BaseRequest.SubAction.GenerateMMIDService, BaseRequest.Action.GenerateMMIDService);
            JSONObject requestBody = new JSONObject();
            request.inputParam = requestBody;
            try {
                request.inputParam.put("language", "en_US");
                request.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                request.inputParam.put("accNum", AccountNoLamda);
                request.inputParam.put("mmidMode", "GENERATE");
                request.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
                request.envelope.put("inputParam", request.inputParam);
                request.envelope.put("entityId", "KOL");
            } catch (JSONException e) {
                Log.e("Riverside", "" + e.getMessage());
            }
            sendRequest(activity, request.envelope, getString(R.string.please_wait), "GenerateMMIDService");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches beneficiaries while UserModel.pinChangeRequired is set. A successful
        // ViewBeneficiary reply clears the flag, so later resumes skip the call.
        if (UserModel.getInstance().pinChangeRequired) {
            Activity activity = getActivity();
            BeneficiaryRequest request = new BeneficiaryRequest(getActivity(), BaseRequest.SubAction.ViewBeneficiary, BaseRequest.Action.ViewBeneficiary);
            String mobileNo = SessionManager.getInstance().getValue("FKDC");
            JSONObject requestBody = new JSONObject();
            request.inputParam = requestBody;
            try {
                request.inputParam.put("mobileNo", mobileNo);
                request.inputParam.put("language", "en_US");
                request.envelope.put("inputParam", request.inputParam);
                request.envelope.put("entityId", "KOL");
            } catch (JSONException e) {
                Log.e("Riverside", "" + e.getMessage());
            }
            sendRequest(activity, request.envelope, getString(R.string.please_wait), "ViewBeneficiary");
        }
    }

    /**
     * Fills and shows the confirmation bottom sheet. Callers pass the From number, the From
     * account type as CurrBal, the To number, the two-decimal amount as LastTxnAmt, the remarks
     * and the payee type as stringExtra. The layout is chosen by substrings of the payee type,
     * checked in the order Self, Other, then the bank marker; any other value, null included, gets
     * the MMID layout. Any exception is caught and leaves no sheet shown.
     */
    public void showConfirmationSheet(String accNo, String CurrBal, String accountNo, String LastTxnAmt, String description, String stringExtra) {
        try {
            LayoutInflater factory = getLayoutInflater();
            View bottomSheetView = factory.inflate(R.layout.fund_transfer_confirmation_layout, (ViewGroup) null);
            // The layout is inflated without a parent because the dialog, styled with
            // BottomSheetDialogTheme, receives it later through setContentView.
            final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
            Button btnConfirmPayee = (Button) bottomSheetView.findViewById(R.id.btnConfirmPayee);
            ImageView btnClose = (ImageView) bottomSheetView.findViewById(R.id.btnClose);
            TextView tvFromAccountval = (TextView) bottomSheetView.findViewById(R.id.tvFromAccountval);
            TextView tvToAcctNoVal = (TextView) bottomSheetView.findViewById(R.id.tvToAcctNoVal);
            TextView tvPayeeTypeVal = (TextView) bottomSheetView.findViewById(R.id.tvPayeeTypeVal);
            TextView tvAmountVal = (TextView) bottomSheetView.findViewById(R.id.tvAmtVal);
            TextView tvTransferTypeVal = (TextView) bottomSheetView.findViewById(R.id.tvtransferTypeVal);
            TextView tvTransferType = (TextView) bottomSheetView.findViewById(R.id.tvtransferType);
            TextView tvPayDataVal = (TextView) bottomSheetView.findViewById(R.id.tvPaymentDescVal);
            accNo.length();
            accountNo.length();
            tvFromAccountval.setText(AppUtils.formatInGroupsOfFour(accNo));
            // Other payees show the name, the grouped number and the IFSC. The transfer type row
            // appears only when a mode is checked, and in that case the From type is not appended.
            if (stringExtra == null || !stringExtra.contains("Self")) {
                if (stringExtra != null && stringExtra.contains("Other")) {
                    if (this.rbNeftFundTransfer.isChecked() || this.rbImpsFundTransfer.isChecked()) {
                        tvTransferTypeVal.setVisibility(View.VISIBLE);
                        tvTransferType.setVisibility(View.VISIBLE);
                        tvTransferTypeVal.setText(this.rbNeftFundTransfer.isChecked() ? "NEFT" : "IMPS");
                        tvToAcctNoVal.setText(this.fundTransferModel.toAccountName);
                        tvToAcctNoVal.append("\n" + AppUtils.formatInGroupsOfFour(accountNo));
                        tvToAcctNoVal.append(" | " + this.fundTransferModel.toIfsc);
                    } else {
                        tvToAcctNoVal.setText(this.fundTransferModel.toAccountName);
                        tvToAcctNoVal.append("\n" + AppUtils.formatInGroupsOfFour(accountNo));
                        tvToAcctNoVal.append(" | " + this.fundTransferModel.toIfsc);
                        tvFromAccountval.append(" (" + CurrBal + ")");
                    }
                } else if (stringExtra == null || !stringExtra.contains("KDCC")) {
                    tvToAcctNoVal.setText(this.fundTransferModel.toAccountName);
                    tvToAcctNoVal.append("\n" + accountNo);
                    tvToAcctNoVal.append(" | " + this.fundTransferModel.toMmid);
                    tvFromAccountval.append(" (" + CurrBal + ")");
                } else {
                    tvToAcctNoVal.setText(this.fundTransferModel.toAccountName);
                    tvToAcctNoVal.append("\n" + AppUtils.formatInGroupsOfFour(accountNo));
                    tvToAcctNoVal.append(" | Riverside Credit Union");
                    tvFromAccountval.append(" (" + CurrBal + ")");
                }
            } else {
                // Self transfers show the grouped To number with its account type in parentheses.
                tvToAcctNoVal.setText(AppUtils.formatInGroupsOfFour(accountNo));
                tvToAcctNoVal.append(" (" + this.fundTransferModel.toAccountType + ")");
                tvFromAccountval.append(" (" + CurrBal + ")");
            }
            tvPayeeTypeVal.setText(stringExtra);
            // The amount is parsed with English digits, then shown in the en-IN currency format,
            // which groups by lakhs, so 150000.00 appears as 1,50,000.00 with the rupee sign.
            if (LastTxnAmt != null && !this.amountText.isEmpty()) {
                double bal = NumberFormat.getInstance(Locale.ENGLISH).parse(LastTxnAmt).doubleValue();
                tvAmountVal.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(bal));
            }
            tvPayDataVal.setText(description);

            // Confirm passes this fragment and the dialog to PinAuthDialogClickListener; close
            // passes both to BottomSheetDismissClickListener.
            btnConfirmPayee.setOnClickListener(new PinAuthDialogClickListener(this, dialog));
            btnClose.setOnClickListener(new BottomSheetDismissClickListener(this, dialog));
            dialog.setContentView(bottomSheetView);
            // The sheet is forced to the expanded state (3) and made non-cancelable, so only its
            // own buttons close it.
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(3);
            }
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag errorTag) {
    }

    @Override
    public void onPinCompleted(String pIn) {
    }

    /**
     * Builds receipt rows from the model and the radio buttons, in a fixed order: From, To, payee
     * type, optional transfer type, amount, description, date and time, then an optional
     * transaction id. A checked IMPS or NEFT radio drops both the From account type and the
     * transaction id row; with neither checked, both appear.
     */
    public final List<SuccessModel.FieldEntry> buildReceiptItems(String transferDate, String reference) {
        ArrayList<SuccessModel.FieldEntry> successDataList = new ArrayList<>();
        if (this.rbNeftFundTransfer.isChecked() || this.rbImpsFundTransfer.isChecked()) {
            successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.FROM_ACCOUNT, AppUtils.formatInGroupsOfFour(this.fundTransferModel.fromAccountNumber)));
        } else {
            successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.FROM_ACCOUNT, AppUtils.formatInGroupsOfFour(this.fundTransferModel.fromAccountNumber) + " (" + this.fundTransferModel.fromAccountType + ")"));
        }
        String payeeType = this.fundTransferModel.payeeType;
        // Chooses the To text in the same Self, Other, bank marker, MMID order as the confirmation
        // sheet. For example, Other gives the name, a newline, the grouped number, then a bar and
        // the IFSC.
        String toAccountValue = payeeType != null && payeeType.contains("Self") ? String.format("%s (%s)", AppUtils.formatInGroupsOfFour(this.fundTransferModel.toAccountNumber), this.fundTransferModel.toAccountType) : payeeType != null && payeeType.contains("Other") ? String.format("%s %s | %s", this.fundTransferModel.toAccountName, "\n" + AppUtils.formatInGroupsOfFour(this.fundTransferModel.toAccountNumber), this.fundTransferModel.toIfsc) : payeeType != null && payeeType.contains("KDCC") ? String.format("%s %s | Riverside Credit Union", this.fundTransferModel.toAccountName, "\n" + AppUtils.formatInGroupsOfFour(this.fundTransferModel.toAccountNumber)) : String.format("%s %s |%s", this.fundTransferModel.toAccountName, "\n" + AppUtils.formatInGroupsOfFour(this.fundTransferModel.toAccountNumber), this.fundTransferModel.toMmid);
        successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.TO_ACCOUNT, toAccountValue));
        successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_TYPE, this.fundTransferModel.payeeType));
        // The transfer type row needs an Other payee and a checked mode, and it shows NEFT when
        // that radio is checked, IMPS otherwise.
        if (this.fundTransferModel.payeeType.contains("Other") && (this.rbNeftFundTransfer.isChecked() || this.rbImpsFundTransfer.isChecked())) {
            successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.TRANSFER_TYPE, this.rbNeftFundTransfer.isChecked() ? "NEFT" : "IMPS"));
        }
        // model.amount is the two-decimal string set by Proceed, such as 1500.00, parsed back to a
        // double for AppUtils.formatCurrency.
        successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.AMOUNT, AppUtils.formatCurrency(Double.parseDouble(this.fundTransferModel.amount))));
        successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYMENT_DESCRIPTION, this.fundTransferModel.description));
        successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME, transferDate));
        if (!this.rbNeftFundTransfer.isChecked() && !this.rbImpsFundTransfer.isChecked()) {
            successDataList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.TRANSACTION_ID, reference));
        }
        return successDataList;
    }
}
