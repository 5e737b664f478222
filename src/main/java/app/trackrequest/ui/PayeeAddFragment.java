/*
 * Drives a Form 15-G/15-H submission screen. onCreateView binds the inputs and immediately
 * requests GetForm15GHDetails, and onResponse fills the read-only fields from that reply. Pressing
 * submit checks the inputs in a fixed order and then shows a confirmation bottom sheet whose
 * confirm button is handed to PinDialogClickListener. submitForm15GH builds the SubmitForm15GHMB
 * request from the form, rawDob, formType and the PIN in pinEntry. Both requests go through
 * sendRequest, and onResponse tells the replies apart by the tag of ApiClient.lastRequest; a
 * successful submit replaces the container with SuccessFragment.
 */
package app.trackrequest.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.misanor.kdcc.AccountWiseBreakupActivity;
import com.misanor.kdcc.R;
import com.misanor.kdcc.WebLoadForm15GHActivity;
import com.misanor.kdcc.WebLoadTncDeclarationActivity;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.navigation.model.AccountWiseBreakup;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import app.network.ApiClient;
import app.login.pin.PinPadDialog.PinCompletedListener;
import app.success.ui.SuccessFragment;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayeeAddFragment extends Fragment implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>, DialogCallback, PinCompletedListener {

    public Spinner taxSpinner;

    /**
     * Filled from AccWiseBreakup in the details reply and passed as a Serializable extra to the
     * breakup screen. It stays null if no reply has carried that array.
     */
    public ArrayList<AccountWiseBreakup> accountWiseBreakups;
    /**
     * Views of a reused confirmation layout; onClick relabels some of them for the form summary
     * and hides the rest.
     */
    public TextView accountNumberValue, accountNumberLabel, payeeTypeLabel, payeeTypeValue, nickNameLabel,
            nickNameValue, payeeNameLabel, payeeNameValue, mmIdLabel, mmIdValue, ifscLabel, ifscValue,
            accountTypeLabel, accountTypeValue, mobileLabel, mobileValue,
            termsText, declarationText, breakupText;
    public TextInputEditText customerIdEdit, customerNameEdit, panEdit, statusEdit, previousYearEdit,
            residentialStatusEdit, addressEdit, emailEdit, mobileEdit, dobEdit, formTypeEdit, taxYesEdit,
            estimatedAmountEdit, totalFormsEdit, aggregateAmountEdit;
    public PinEntryEditText pinEntry;
    /**
     * Set to this in onCreate and passed as the callback for the dialogs shown when a submit
     * fails.
     */
    public DialogCallback listener;
    public View rootView;
    /**
     * Parsed from the details reply; rrn and transactionTime are overwritten again by the submit
     * reply.
     */
    public String panNumber, customerName, status, mobileNumber, assessmentYear = "", previousYear,
            amount, dateOfBirth, email, residentialStatus, nickName, formType, address, rrn, transactionTime;
    /**
     * Both are cut from the first eight characters of DOB: formattedDob is displayed, rawDob is
     * sent on submit.
     */
    public String formattedDob = "", rawDob = "";
    public Button submitButton;
    public Resources resources;
    public CheckBox termsCheckBox, declarationCheckBox;
    public EditText totalIncomeEdit;
    public ApiClient requestManager;
    /**
     * Created only when the host is a running Activity, so it may be null or left over from an
     * earlier request.
     */
    public ProgressDialog progressDialog;
    public TextInputLayout taxYesLayout;
    public Dialog pendingDialog;
    /**
     * Stays "N" until onActivityResult stores the ACCEPT_FLAG returned by the terms or declaration
     * screen. Submit is blocked while either flag equals "N", ignoring case.
     */
    public String termsAccepted = "N";
    public String declarationAccepted = "N";
    /**
     * Index 0 is a placeholder; submit rejects a spinner still at position 0.
     */
    public String[] taxOptions = {"Select", "Yes", "No"};
    /** The tax-assessed option picked in taxSpinner ("Yes"/"No"). */
    public String selectedTaxOption;
    /** The PIN typed in the PIN dialog, read when it is submitted. */
    public String pendingText;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view, wires the listeners and fires the details request before returning.
        // The reply therefore arrives asynchronously, after the view is already shown.
        rootView = inflater.inflate(R.layout.fragment_form, container, false);
        resources = getResources();
        submitButton = rootView.findViewById(R.id.btn_submit);
        termsText = rootView.findViewById(R.id.txtTerms);
        declarationText = rootView.findViewById(R.id.txtTermsDeclaration);
        breakupText = rootView.findViewById(R.id.tv_accountwise_breakup);
        termsCheckBox = rootView.findViewById(R.id.cbAgree);
        declarationCheckBox = rootView.findViewById(R.id.cbAgreeDeclaration);
        customerIdEdit = rootView.findViewById(R.id.et_custID);
        customerNameEdit = rootView.findViewById(R.id.et_cusName);
        panEdit = rootView.findViewById(R.id.et_panCardNo);
        statusEdit = rootView.findViewById(R.id.et_status);
        previousYearEdit = rootView.findViewById(R.id.et_previousYear);
        residentialStatusEdit = rootView.findViewById(R.id.et_residentialStatus);
        addressEdit = rootView.findViewById(R.id.et_address);
        emailEdit = rootView.findViewById(R.id.et_email);
        mobileEdit = rootView.findViewById(R.id.et_mobile);
        dobEdit = rootView.findViewById(R.id.et_dob);
        formTypeEdit = rootView.findViewById(R.id.et_formType);
        taxSpinner = rootView.findViewById(R.id.spn_tax_under_IT);
        taxYesEdit = rootView.findViewById(R.id.et_taxYes);
        estimatedAmountEdit = rootView.findViewById(R.id.et_estimated_amount);
        TextView estimatedAmountInWords = rootView.findViewById(R.id.estimated_amount_in_words);
        TextView estimatedTotalAmountInWords = rootView.findViewById(R.id.estimated_total_amount_in_words);
        totalIncomeEdit = rootView.findViewById(R.id.et_estimated_total_income);
        totalFormsEdit = rootView.findViewById(R.id.et_total_no_of_form_no);
        aggregateAmountEdit = rootView.findViewById(R.id.et_aggrigate_amount);
        taxYesLayout = rootView.findViewById(R.id.taxYesLayout);

        //setting dropdown for Tax Under IT Act Spinner
        ArrayAdapter<String> taxOptionsSpinnerAdapter = new ArrayAdapter<String>(Objects.requireNonNull(getActivity()), R.layout.spinner_text, taxOptions);
        taxOptionsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxSpinner.setAdapter(taxOptionsSpinnerAdapter);
        taxSpinner.setOnItemSelectedListener(new PaymentOptionListener(this));

        totalIncomeEdit.addTextChangedListener(new AmountSumWatcher(this));


        termsCheckBox.setOnCheckedChangeListener(new OptionOneCheckListener(this));
        declarationCheckBox.setOnCheckedChangeListener(new OptionTwoCheckListener(this));

        // The params become inputParam inside serviceRequestBuilder.response, and entityId is
        // repeated at the top level. The session values under FKDC and THMD supply mobileNo and
        // customerId.
        ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.GetForm15GHDetails, BaseRequest.Action.GetForm15GHDetails);
        JSONObject params = serviceRequestBuilder.request = new JSONObject();
        try {
            params.put("language", "en_US");
            params.put("entityId", "KOL");
            params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            params.put("customerId", SessionManager.getInstance().getValue("THMD"));

            serviceRequestBuilder.response.put("inputParam", params);
            serviceRequestBuilder.response.put("entityId", "KOL");
        } catch (JSONException je) {
        }
        // The tag "GetForm15GHDetails" is what onResponse matches to route the reply to the
        // form-filling branch.
        sendRequest(getActivity(), serviceRequestBuilder.response, getString(R.string.please_wait), "GetForm15GHDetails");
        // All four clickable views share onClick, which switches on the view id.
        submitButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        declarationText.setOnClickListener(this);
        breakupText.setOnClickListener(this);
        return rootView;
    }

    /**
     * Writes the parsed reply into the read-only fields. The customer ID comes from the session,
     * not from the arguments, thisYear goes into taxYesEdit, and the PAN is shown through
     * AppUtils.maskMobileNumber.
     */
    public final void fillForm(String estimatedAmount, String customerName,
                          String panNumber, String status, String residentialStatus,
                          String address, String previousYear, String thisYear, String email,
                          String mobileNumber, String dateOfBirth, String formType) {
        customerIdEdit.setText(SessionManager.getInstance().getValue("THMD"));
        customerNameEdit.setText(customerName);
        panEdit.setText(AppUtils.maskMobileNumber(panNumber));
        statusEdit.setText(status);
        residentialStatusEdit.setText(residentialStatus);
        addressEdit.setText(address);
        previousYearEdit.setText(previousYear);
        taxYesEdit.setText(thisYear);
        emailEdit.setText(null);
        mobileEdit.setText(mobileNumber);
        dobEdit.setText(dateOfBirth);
        formTypeEdit.setText(formType);
        estimatedAmountEdit.setText(estimatedAmount);
    }

    /**
     * Sends one tagged request through the shared ApiClient with this fragment as both success and
     * error listener. With no network it only dismisses any open progress dialog and shows a
     * snackbar, so no callback follows.
     */
    public final void sendRequest(Context context, JSONObject jsonObject, String dispMsg, String serviceID) {
        if (AppUtils.isNetworkConnected(context)) {
            // The progress dialog is shown only if the fragment's context is an Activity that is
            // not finishing; the request is sent either way.
            if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                progressDialog = ProgressDialog.show(getContext(), "", dispMsg, true);
                progressDialog.setCancelable(false);
            }
            requestManager = ApiClient.getInstance(context);
            // serviceID becomes the request tag that onResponse later reads back through
            // ApiClient.lastRequest.
            requestManager.sendRequest(serviceID, 1, jsonObject, this, this, getActivity(), rootView);
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode: 1 stores ACCEPT_FLAG into the terms flag and 2
        // into the declaration flag, each also ticking its checkbox. Any other result leaves both
        // flags unchanged.
        if (resultCode == 1) {
            String resultTContact = data.getStringExtra("ACCEPT_FLAG");
            termsAccepted = resultTContact;
            termsCheckBox.setChecked(true);
        } else if (resultCode == 2) {
            String resultDContact = data.getStringExtra("ACCEPT_FLAG");
            declarationAccepted = resultDContact;
            declarationCheckBox.setChecked(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Whichever request failed, this closes the progress dialog, logs the Volley message and
        // shows a generic connection-failed snackbar.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        AppUtils.log("KDCC", error.getMessage());
        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_connection_failed));
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // The dialog is closed before parsing, so it goes away even when parsing throws.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        try {
            // Routing reads the static ApiClient.lastRequest, so each reply is taken to belong to
            // the most recently sent request.
            String requestTag = ApiClient.lastRequest.getTag().toString();
            if (requestTag.equalsIgnoreCase("GetForm15GHDetails")) {
                // Status "00" is success. A missing key makes getString throw JSONException, which
                // the final catch logs; fields assigned before it keep their new values, and
                // fillForm is skipped.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    jsonObject.optString("msg");
                    JSONObject jsonObject1 = jsonObject.getJSONObject("responseParameter");
                    amount = jsonObject1.getString("amount(FieldA)");
                    formType = jsonObject1.getString("formType");
                    address = jsonObject1.getString("address");
                    panNumber = jsonObject1.getString("PANNumber");
                    dateOfBirth = jsonObject1.getString("DOB");
                    residentialStatus = jsonObject1.getString("residentialStatus");
                    mobileNumber = jsonObject1.getString("mobileNo");
                    customerName = jsonObject1.getString("customerName");
                    previousYear = jsonObject1.getString("previousYear");
                    assessmentYear = jsonObject1.getString("assesmentYear");
                    status = jsonObject1.getString("status");
                    rrn = jsonObject1.getString("rrn");
                    transactionTime = jsonObject1.getString("transactionTime");

                    if (jsonObject1.has("AccWiseBreakup")) {
                        JSONArray breakupArray = jsonObject1.getJSONArray("AccWiseBreakup");
                        // A fresh list replaces any earlier one. Each entry is mapped with Gson
                        // and numbered from 1, so the third entry gets SrNo "3".
                        accountWiseBreakups = new ArrayList<>();
                        if (breakupArray.length() > 0) {
                            for (int itemIndex = 0; itemIndex < breakupArray.length(); itemIndex++) {
                                JSONObject breakupObject = breakupArray.getJSONObject(itemIndex);
                                AccountWiseBreakup accItem = new Gson().fromJson(breakupObject.toString(), AccountWiseBreakup.class);
                                accItem.setSrNo(String.valueOf(itemIndex + 1));
                                accountWiseBreakups.add(accItem);
                            }
                        }
                    }
                    // Titles the action bar with formType. The host must be a
                    // NavigationDetailsActivity with an action bar, or the cast or requireNonNull
                    // throws.
                    Objects.requireNonNull(((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(formType);

                    // Takes characters 0-4, 4-6 and 6-8: for "ABCDEFGH", formattedDob becomes
                    // "ABCD-EF-GH" and rawDob "ABCDEFGH". A non-empty DOB shorter than eight
                    // characters throws StringIndexOutOfBoundsException; an empty one leaves both
                    // values unchanged.
                    if (dateOfBirth != null && dateOfBirth.length() > 0) {
                        formattedDob = dateOfBirth.substring(0, 4) + "-" + dateOfBirth.substring(4, 6) + "-" + dateOfBirth.substring(6, 8);
                        rawDob = dateOfBirth.substring(0, 4) + dateOfBirth.substring(4, 6) + dateOfBirth.substring(6, 8);
                    }
                    // The email argument is passed as null, and the formatted DOB is the one
                    // displayed.
                    fillForm(amount, customerName, panNumber, status, residentialStatus, address, previousYear, assessmentYear, null, mobileNumber, formattedDob, formType);

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), errorMessage);
                } else {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), errorMessage);
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("SubmitForm15GHMB")) {
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    jsonObject.optString("msg");
                    JSONObject jsonObject1 = jsonObject.getJSONObject("responseParameter");
                    String message = jsonObject.getString("msg");
                    rrn = jsonObject1.getString("rrn");
                    transactionTime = jsonObject1.getString("transactionTime");

                    Bundle reportBundle = new Bundle();
                    ArrayList<SuccessModel.FieldEntry> fieldEntries = new ArrayList<>();
                    fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, transactionTime));
                    reportBundle.putParcelable("keySuccessData", new SuccessModel(Constants.ResponseTypeTag.SUCCESS,Constants.SuccessViewType.DETAILED,false,message,rrn,fieldEntries));
                    // In the bundle handed to SuccessFragment, the toolbar is flagged hidden,
                    // download shown and share hidden.
                    reportBundle.putBoolean("hideToolbar", true);
                    reportBundle.putBoolean("SHOW_DOWNLOAD", true);
                    reportBundle.putBoolean("SHOW_SHARE", false);
                    // Navigation happens only while the fragment is still attached to an activity.
                    if (getActivity() != null) {
                        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.navigation_details_container, reportBundle);
                    }

                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), listener, errorMessage, Constants.ErroDialogTag.CommonError, getResources().getString(R.string.str_okay), "");
                } else {
                    String errorMessage = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), listener, errorMessage, Constants.ErroDialogTag.CommonError, getResources().getString(R.string.str_okay), "");
                }
            }
        } catch (JSONException ex) {
            ErrorLogger.logError(ex, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submit:
                // Checks run in this order and only the first failing one shows a snackbar: PAN,
                // tax option, estimated income, total forms, aggregate amount, terms flag, then
                // declaration flag.
                if (panEdit.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(rootView, getActivity(), "PAN number not linked, update PAN number with Bank to proceed further");
                } else if (taxSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showSnackbar(rootView, getActivity(), "Please select whether assessed tax under Income Tax Act, 1961");
                } else if (ErrorLogger.getText(totalIncomeEdit) != null && totalIncomeEdit.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(rootView, getActivity(), "Please enter Estimated Income earned on deposit(s)");
                } else if (totalFormsEdit.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(rootView, getActivity(), "Please select Total Number of Form 15-G & 15-H filled");
                } else if (ErrorLogger.getText(aggregateAmountEdit) != null && aggregateAmountEdit.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(rootView, getActivity(), "Please enter Total Aggregated amount of income for which 15-G & 15-H filled other than this");
                }  else if (termsAccepted.equalsIgnoreCase("N")) {
                    AppUtils.showSnackbar(rootView, getActivity(), "Please accept the terms and conditions to proceed.");
                } else if (declarationAccepted.equalsIgnoreCase("N")) {
                    AppUtils.showSnackbar(rootView, getActivity(), "Please accept the Declaration/Verification to proceed.");
                }
                 else {
                    // Every check passed. Builds a confirmation sheet from the reused layout, with
                    // rows for form type, estimated amount, total income, aggregate amount and
                    // form count.
                    View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_fragment_confirm_payee, null);
                    BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
                    Button btnConfirmPayee = bottomSheet.findViewById(R.id.btnConfirmPayee);
                    payeeTypeLabel = bottomSheet.findViewById(R.id.lblPayeeType);
                    payeeTypeLabel.setText(getString(R.string.form_type_confirmation));
                    payeeTypeValue = bottomSheet.findViewById(R.id.tvPayeeTypeVal);
                    payeeTypeValue.setText(formType);

                    accountNumberLabel = bottomSheet.findViewById(R.id.lblAccountNumber);
                    accountNumberLabel.setText(getString(R.string.str_estimated_income_confirmation));
                    accountNumberValue = bottomSheet.findViewById(R.id.tvAccountNumberVal);
                    accountNumberValue.setText(estimatedAmountEdit.getText().toString());

                    mmIdLabel = bottomSheet.findViewById(R.id.lblMmId);
                    mmIdLabel.setText(getString(R.string.str_previous_year_declaration_confirmation));
                    mmIdValue = bottomSheet.findViewById(R.id.tvMmIdVal);
                    mmIdValue.setText(totalIncomeEdit.getText().toString());

                    payeeNameLabel = bottomSheet.findViewById(R.id.lblPayeeName);
                    payeeNameLabel.setText(getString(R.string.str_Aggregate_amount_confirmation));
                    payeeNameValue = bottomSheet.findViewById(R.id.tvPayeeNameVal);
                    payeeNameValue.setText(aggregateAmountEdit.getText().toString());

                    nickNameLabel = bottomSheet.findViewById(R.id.lblPayeeNickName);
                    nickNameLabel.setText(getString(R.string.str_totalno_of_form));
                    nickNameValue = bottomSheet.findViewById(R.id.tvPayeeNickNameVal);
                    // Shows a fixed count of 1, the same noOfForms value that submitForm15GH
                    // sends, regardless of what totalFormsEdit holds.
                    nickNameValue.setText("1");

                    // The rows this form does not use are hidden.
                    ifscLabel = bottomSheet.findViewById(R.id.lblIFSCCode);
                    ifscLabel.setVisibility(View.GONE);
                    ifscValue = bottomSheet.findViewById(R.id.tvIfscCodeVal);
                    ifscValue.setVisibility(View.GONE);

                    accountTypeLabel = bottomSheet.findViewById(R.id.lblAccountType);
                    accountTypeLabel.setVisibility(View.GONE);
                    accountTypeValue = bottomSheet.findViewById(R.id.tvAccountTypeVal);
                    accountTypeValue.setVisibility(View.GONE);

                    mobileLabel = bottomSheet.findViewById(R.id.lblMobileNumber);
                    mobileLabel.setVisibility(View.GONE);
                    mobileValue = bottomSheet.findViewById(R.id.tvMobileNumberVal);
                    mobileValue.setVisibility(View.GONE);

                    // Confirm is handed to PinDialogClickListener together with the sheet. Because
                    // the sheet is non-cancelable, back presses and outside taps do not dismiss
                    // it.
                    btnConfirmPayee.setOnClickListener(
                            new PinDialogClickListener(this, dialog));
                    ImageButton closeButton = bottomSheet.findViewById(R.id.btnClose);
                    closeButton.setOnClickListener(new DialogCloseListener(this, dialog));
                    dialog.setContentView(bottomSheet);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
            // Terms and declaration open the same asset page in different activities. They use
            // request codes 1 and 2, while onActivityResult tells them apart by result code.
            case R.id.txtTerms:
                Bundle b = new Bundle();
                Intent inte = new Intent(getActivity(), WebLoadForm15GHActivity.class);
                b.putString("WEBURL", "file:///android_asset/kdcc_terms_and_condition.html");
                b.putString("activityTitle", resources.getString(R.string.str_terms_n_conditions));
                inte.putExtras(b);
                startActivityForResult(inte, 1);
                break;
            case R.id.txtTermsDeclaration:
                Bundle b1 = new Bundle();
                Intent inte1 = new Intent(getActivity(), WebLoadTncDeclarationActivity.class);
                b1.putString("WEBURL", "file:///android_asset/kdcc_terms_and_condition.html");
                b1.putString("activityTitle", resources.getString(R.string.form15gh_doc_verification_terms));
                inte1.putExtras(b1);
                startActivityForResult(inte1, 2);
                break;
            // Passes accountWiseBreakups as it stands, which is null before the details reply
            // arrives or when that reply had no AccWiseBreakup.
            case R.id.tv_accountwise_breakup:
                Intent mIntent = new Intent(getActivity(), AccountWiseBreakupActivity.class);
                Bundle extras = new Bundle();
                extras.putString("activityTitle", resources.getString(R.string.accountwise_breakup_title));
                extras.putSerializable("accWiseBreakupList", accountWiseBreakups);
                mIntent.putExtras(extras);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        if (tag.equals(Constants.ErroDialogTag.CommonError)) {

        }
    }

    @Override
    public void onPinCompleted(String pinCode) {

    }

    /**
     * Reads the aggregate and estimated amounts, rawDob, formType and the PIN text from the given
     * fragment. pinEntry must therefore be assigned, and the details reply must have set rawDob
     * and formType beforehand.
     */
    public static void submitForm15GH(PayeeAddFragment screen) {
        String aggregateAmount = screen.aggregateAmountEdit.getText().toString();
        String estimatedIncome = screen.estimatedAmountEdit.getText().toString();
        String dob = screen.rawDob;
        String formType = screen.formType;
        String credData = screen.pinEntry.getText().toString();
        FragmentActivity activity = screen.getActivity();
        ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(screen.getActivity(), BaseRequest.SubAction.SubmitForm15GHMB, BaseRequest.Action.SubmitForm15GHMB);

        JSONObject params = serviceRequestBuilder.request = new JSONObject();

        try {
            params.put("language", "en_US");
            params.put("entityId", "KOL");
            params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            params.put("customerId", SessionManager.getInstance().getValue("THMD"));
            // noOfForms is always "1", matching the count shown in the confirmation sheet.
            params.put("noOfForms", "1");
            params.put("aggregateIncome", aggregateAmount);
            params.put("estimatedIncome", estimatedIncome);
            params.put("dob", dob);
            params.put("formType", formType);
            // The PIN goes through FragmentNavigator.encodeCredential before it is put into the
            // body.
            params.put("credData", FragmentNavigator.encodeCredential(credData));
            serviceRequestBuilder.response.put("inputParam", params);
            serviceRequestBuilder.response.put("entityId", "KOL");
        } catch (JSONException je) {
        }
        // Tagged SubmitForm15GHMB so that onResponse takes the submit branch.
        screen.sendRequest(activity, serviceRequestBuilder.response, screen.getString(R.string.please_wait), "SubmitForm15GHMB");
    }

}
