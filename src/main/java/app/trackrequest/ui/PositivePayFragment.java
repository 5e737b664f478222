/*
 * Lets a user register one cheque in a few server round trips: the accounts eligible for the
 * service are fetched when the view is built, a cheque number is checked against the chosen
 * account, and the full cheque details are then confirmed and sent. Every request goes out through
 * sendRequest with a name, and onResponse branches on the tag of ApiClient.lastRequest to decide
 * which reply it is handling. Four parallel lists hold each account's number, drawer name, MICR
 * code and type code, and the spinner index is used to read them. The validation reply must arrive
 * before submission so that specialSerialNumber is filled. A successful submission replaces this
 * screen with a success receipt.
 */
package app.trackrequest.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;

import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.login.pin.PinPadDialog.PinCompletedListener;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for registering a cheque under positive pay: the cheque is verified first,
 * its details are confirmed and then submitted together with the entered PIN.
 */
public class PositivePayFragment extends Fragment implements View.OnClickListener, DialogCallback,
        Response.Listener<JSONObject>, Response.ErrorListener, PinCompletedListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public View rootView;
    public ApiClient requestManager;
    /**
     * Created in sendRequest and dismissed at the top of both Volley callbacks, so a reply or an
     * error always clears the "please wait" dialog that the request opened.
     */
    public ProgressDialog progressDialog;

    public Spinner accountSpinner;
    /**
     * accountNumbers starts with a placeholder at index 0, while drawerNames, micrCodes and
     * accountTypeCodes have no placeholder. Spinner position p therefore maps to index p in
     * accountNumbers but to index p - 1 in the other three lists.
     */
    public ArrayList<String> accountNumbers;
    public ArrayList<String> drawerNames;
    public ArrayList<String> micrCodes;
    public ArrayList<String> accountTypeCodes;
    public TextView sampleChequeView, noteText, noteText1, noteText2, verifyChequeView;
    public Resources resources;

    public TextInputLayout chequeDateLayout;
    public TextInputEditText chequeNumberInput,chequeDateInput, amountInput, transactionCodeInput, issuerDrawerNameInput, issuerMicrCodeInput, beneficiaryNameInput;
    public TextInputLayout amountLayout, transactionCodeLayout, issuerMicrCodeLayout, beneficiaryNameLayout;
    public Button proceedButton;
    public String lastRequestTag;
    public DialogCallback dialogListener;
    /**
     * Filled from the accounts reply on both its success and failure paths. It stays null until
     * that reply arrives, and the sample-cheque dialog loads whatever value it holds.
     */
    public String sampleChequeUrl;
    /**
     * Set only by a successful cheque validation reply and sent as "serialNumber" on submission,
     * so it stays null if no validation has succeeded.
     */
    public String specialSerialNumber;

    /**
     * Reads the current form values and the stored serial number into a cheque submission request.
     * key2 is passed through FragmentNavigator.encodeCredential into "credData", and the request
     * is sent under the name "PositivePayChequeRequest". It is static and takes the fragment
     * explicitly, so it can be called with only a reference to the fragment, and it relies on
     * initView having bound every input.
     */
    public static void submitPositivePayCheque(PositivePayFragment fc,String key2){
        AppUtils.log("TAG", "PositivePayChequeRequest");
        Context context = fc.getContext();
        // The builder exposes two objects: request is the inner parameter object, and response is
        // the outer envelope that is actually sent, with request nested under "inputParam".
        ServiceRequestBuilder requestBuilder = new ServiceRequestBuilder(fc.getContext(), BaseRequest.SubAction.PositivePayChequeRequest, BaseRequest.Action.PositivePayChequeRequest);
        // Uses the spinner's selected text as the account number. Proceed refuses position 0, so
        // this is a real account number and not the placeholder text.
        String accountNumber = fc.accountSpinner.getSelectedItem().toString();
        String chequeNumber = fc.chequeNumberInput.getText().toString();
        String chequeDate = fc.chequeDateInput.getText().toString();
        String amount = fc.amountInput.getText().toString();
        String transactionCode = fc.transactionCodeInput.getText().toString();
        String micrCode = fc.issuerMicrCodeInput.getText().toString();
        String drawerName = fc.issuerDrawerNameInput.getText().toString();
        // This stays null unless a validation reply set it earlier.
        String serialNumber = fc.specialSerialNumber;
        String beneficiaryName = fc.beneficiaryNameInput.getText().toString();
        requestBuilder.request = new JSONObject();
        try {
            requestBuilder.request.put("language", "en_US");
            requestBuilder.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            requestBuilder.request.put("accNum", accountNumber);
            requestBuilder.request.put("chequeNo", chequeNumber);
            requestBuilder.request.put("chequeDate", chequeDate);
            requestBuilder.request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            requestBuilder.request.put("amount", amount);
            requestBuilder.request.put("tranCode", transactionCode);
            requestBuilder.request.put("micr", micrCode);
            requestBuilder.request.put("draweeBankName", drawerName);
            requestBuilder.request.put("payeeName", beneficiaryName);
            requestBuilder.request.put("serialNumber", serialNumber);
            // The raw key2 value is never placed in the request; only its encoded form from
            // FragmentNavigator.encodeCredential is sent.
            requestBuilder.request.put("credData", FragmentNavigator.encodeCredential(key2));
            JSONObject device = new JSONObject();
            device.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
            requestBuilder.request.put("device", device);
            // Of the three envelopes built here, only this submission one carries a "channelName".
            // The account fetch and the cheque validation envelopes carry only "entityId" and
            // "inputParam".
            requestBuilder.response.put("channelName", "MBANKING");
            requestBuilder.response.put("entityId", "KOL");
            // A JSONException thrown by any put above skips the remaining puts, and the request is
            // still sent with whatever was added before it.
            requestBuilder.response.put("inputParam", requestBuilder.request);
        } catch (JSONException e) {
        }
        //Show Progress Dialog
        fc.sendRequest(context, requestBuilder.response, fc.getString(R.string.please_wait),"PositivePayChequeRequest");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the DialogCallback for the error dialogs opened in onResponse, so their retry
        // and cancel events come back to this fragment.
        dialogListener=this;
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates and binds the views, starts the account fetch at once, and wires the spinner that
     * fills the dependent fields. The fetch is asynchronous, so the spinner has no adapter until
     * onResponse builds one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_positive_pay, container, false);
        resources=getResources();
        // Must run before the spinner listener below is attached, because initView is what assigns
        // accountSpinner.
        initView();

        AppUtils.log("TAG", "fetchChequeEnabledAccounts");

        Context context = getContext();
        // The account fetch sends only the customer, mobile and device values, with no account or
        // cheque data. Its reply is routed by the name "FetchAllPositivePayAccountsService".
        ServiceRequestBuilder requestBuilder = new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.FetchAllPositivePayAccountsService, BaseRequest.Action.FetchAllPositivePayAccountsService);
        requestBuilder.request = new JSONObject();
        try {
            requestBuilder.request.put("language", "en_US");
            requestBuilder.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            requestBuilder.request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            JSONObject device = new JSONObject();
            device.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
            requestBuilder.request.put("device", device);
            requestBuilder.response.put("entityId", "KOL");
            requestBuilder.response.put("inputParam", requestBuilder.request);
        } catch (JSONException e) {
        }

        //Show Progress Dialog
        sendRequest(context, requestBuilder.response, getString(R.string.please_wait),"FetchAllPositivePayAccountsService");

        // Fills the drawer name, MICR code and transaction code for the chosen account, and clears
        // them when the placeholder is chosen again.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder. For any other position i, the account's data sits
                // at i - 1 in the lists without a placeholder. For example, choosing position 2
                // reads drawerNames.get(1) and micrCodes.get(1).
                if(accountSpinner.getSelectedItemPosition() > 0) {
                    issuerDrawerNameInput.setText(drawerNames.get(i - 1));
                    issuerMicrCodeInput.setText(micrCodes.get(i - 1));
                    // Maps the account type code to a fixed transaction code: "SBA" gives "10",
                    // "CAA" gives "11", "CCA" gives "13" and "ODA" gives "14". The comparison
                    // ignores case. Any other type code leaves the transaction code field as it
                    // was, which can be a value from a previously chosen account.
                    if(accountTypeCodes.get(i - 1).equalsIgnoreCase("SBA"))
                        transactionCodeInput.setText("10");
                    else if(accountTypeCodes.get(i - 1).equalsIgnoreCase("CAA"))
                        transactionCodeInput.setText("11");
                    else if(accountTypeCodes.get(i - 1).equalsIgnoreCase("CCA"))
                        transactionCodeInput.setText("13");
                    else if(accountTypeCodes.get(i - 1).equalsIgnoreCase("ODA"))
                        transactionCodeInput.setText("14");
                    String drawerName=drawerNames.get(i - 1);
                } else {
                    // Clearing these three fields makes the Proceed checks fail on an empty drawer
                    // name or MICR code if the user submits without choosing an account.
                    issuerDrawerNameInput.setText("");
                    issuerMicrCodeInput.setText("");
                    transactionCodeInput.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }

    /**
     * Binds every view that other methods read later and routes taps on the sample-cheque link,
     * the date field, Proceed and Verify into onClick. The local image view looked up here is not
     * used afterwards.
     */
    private void initView() {
        ImageView image = rootView.findViewById(R.id.image);
        sampleChequeView = rootView.findViewById(R.id.txtSampleCheque);
        chequeNumberInput  = rootView.findViewById(R.id.et_cheque_number);
        chequeDateInput = rootView.findViewById(R.id.et_cheque_date);
        amountInput = rootView.findViewById(R.id.et_amount);
        transactionCodeInput = rootView.findViewById(R.id.et_trans_code);
        accountSpinner = rootView.findViewById(R.id.spn_issuer_drawer_account_no);
        issuerDrawerNameInput = rootView.findViewById(R.id.et_issuer_drawer_name);
        issuerMicrCodeInput = rootView.findViewById(R.id.et_issuer_drawer_bank_code);
        beneficiaryNameInput = rootView.findViewById(R.id.et_beneficiary_name);
        verifyChequeView =  rootView.findViewById(R.id.tv_verify_cheque);

        chequeDateLayout = rootView.findViewById(R.id.til_cheque_date);
        amountLayout = rootView.findViewById(R.id.amountLayout);
        transactionCodeLayout = rootView.findViewById(R.id.til_trans_code);
        issuerMicrCodeLayout = rootView.findViewById(R.id.til_issuer_drawer_bank_code);
        beneficiaryNameLayout = rootView.findViewById(R.id.til_beneficiary_name);

        noteText =  rootView.findViewById(R.id.txt_note);
        noteText1 =  rootView.findViewById(R.id.txt_note1);
        noteText2 =  rootView.findViewById(R.id.txt_note2);

        proceedButton = rootView.findViewById(R.id.btnProceed);

        // The date field gets a click listener so that tapping it opens the date picker in
        // onClick.
        sampleChequeView.setOnClickListener(this);
        chequeDateInput.setOnClickListener(this);

        proceedButton.setOnClickListener(this);
        verifyChequeView.setOnClickListener(this);
    }

    /**
     * Builds the receipt rows for the success screen in a fixed order: cheque number, date,
     * amount, transaction code, issuer account, issuer name, issuer MICR and beneficiary. Null
     * values are passed through as they are.
     */
    public final List<SuccessModel.FieldEntry> buildSuccessFields(String chequeNumber, String chequeDate, String amount, String transactionCode,String issuerAcc, String issuerName, String issuerMicr, String beneficiaryName) {
        List<SuccessModel.FieldEntry> fieldList = new ArrayList<>();
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHEQUE_NUMBER,chequeNumber));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHEQUE_DATE,chequeDate));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.AMOUNT,amount));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.TRANSACTION_CODE,transactionCode));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ISSUER_ACC_NO,issuerAcc));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ISSUER_NAME,issuerName));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ISSUER_MICR_CODE,issuerMicr));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.BENEFICIARY_NAME,beneficiaryName));
        return fieldList;
    }

    /**
     * Handles a transport-level failure for any of the three requests. It only dismisses the
     * progress dialog and logs the message, so no message is shown to the user.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        AppUtils.log("KDCC",error.getMessage());
    }

    /**
     * Routes each reply by the tag of the last request sent through ApiClient. The accounts reply
     * fills the spinner, the validation reply shows or hides the rest of the form, and the
     * submission reply opens the receipt. Any other tag shows the reply's "msg" in an error
     * dialog.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONObject responseObject = ((JSONObject) response);
        // Dismissed before any parsing, so the dialog also closes when a JSONException later
        // aborts the handling.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        try {
            String msg, myMsg = null;
            Bundle inputBundle = new Bundle();
            // the reply belongs to the request that was sent last
            if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("FetchAllPositivePayAccountsService")) {
                // Success is the exact string "00" in "status". A missing status counts as
                // failure.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    if (responseObject.has("responseParameter")) {
                        JSONObject responseParameter = responseObject.getJSONObject("responseParameter");
                        if (responseParameter.length() > 0) {
                            // getString throws if "PpSampleCheque_URL" is absent. The catch at the
                            // end then only logs, and the spinner is never given its account list.
                            sampleChequeUrl = responseParameter.getString("PpSampleCheque_URL");

                            accountNumbers = new ArrayList<>();
                            drawerNames = new ArrayList<>();
                            micrCodes = new ArrayList<>();
                            accountTypeCodes= new ArrayList<>();
                            // The placeholder is added only to accountNumbers, which sets up the
                            // offset of one that the spinner listener and the Proceed handler
                            // depend on.
                            accountNumbers.add("Select Account Number");
                            JSONArray accountList = responseParameter.getJSONArray("accountList");
                            for (int i = 0; i < accountList.length(); i++) {
                                JSONObject accountItem = accountList.getJSONObject(i);
                                String accNum = accountItem.getString("accNum");
                                String draweeName = accountItem.getString("draweeName");
                                String micr = accountItem.getString("micr");
                                String accTypeCode = accountItem.getString("accTypeCode");
                                String accType = accountItem.getString("accType");
                                String accSubType = accountItem.getString("accSubType");
                                // Entries whose account number is the literal text "null" are
                                // skipped in all four lists together, which keeps the lists
                                // aligned. For example, three accounts with the second one "null"
                                // give a spinner of the placeholder plus two numbers, and two
                                // entries in each parallel list.
                                if(!"null".equals(accNum)) {
                                    accountNumbers.add(accNum);
                                    drawerNames.add(draweeName);
                                    micrCodes.add(micr);
                                    accountTypeCodes.add(accTypeCode);
                                }
                            }

                            // requireNonNull throws if the fragment is no longer attached when the
                            // reply arrives.
                            ArrayAdapter<String> accountAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()),
                                    R.layout.spinner_text, accountNumbers);
                            accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            accountSpinner.setAdapter(accountAdapter);
                        }
                    }
                } else {
                    // On a failed fetch the spinner is left without an adapter, but the
                    // sample-cheque URL is still taken if the reply carries one.
                    if (responseObject.has("responseParameter")) {
                        JSONObject responseParameter = responseObject.getJSONObject("responseParameter");
                        if (responseParameter.length() > 0) {
                            sampleChequeUrl = responseParameter.getString("PpSampleCheque_URL");
                        }
                    }
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("PositivePayChequeRequest")) {
                // On a non-"00" status only the server's "msg" is shown, and the user stays on the
                // form.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    msg=responseObject.getString("msg");
                    // The server message is shown as a snackbar here, and the same "msg" is also
                    // passed to the success screen as its text.
                    AppUtils.showSnackbar(rootView, getActivity(), msg);
                    JSONObject responseParameter = responseObject.getJSONObject("responseParameter");
                    myMsg = responseObject.getString("msg");
                    String payeeName = "";
                    String accountNo = null;
                    String amount = null;
                    String chequeNo = null;
                    String bankCode = null;
                    String bankName = null;
                    String tranCode = null;
                    String chequeDate = null;
                    String rrn = "";
                    // With an empty responseParameter, every detail stays null except payeeName
                    // and rrn, which stay empty strings. The receipt is then built from those
                    // defaults.
                    if (responseParameter.length() > 0) {
                        payeeName = responseParameter.getString("payeeName");
                        accountNo = responseParameter.getString("accNum");
                        // The server's amount gets a fixed currency-symbol prefix, the same prefix
                        // the confirmation sheet puts on the typed amount.
                        amount = "\u20B9" + responseParameter.getString("amount");
                        chequeNo = responseParameter.getString("chequeNo");
                        bankCode = responseParameter.getString("micr");
                        bankName = responseParameter.getString("accName");
                        tranCode = responseParameter.getString("tranCode");
                        chequeDate = responseParameter.getString("chequeDate");
                        rrn = responseParameter.getString("rrn");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("chequeNo", chequeNo);
                    bundle.putString("chequeDate", chequeDate);
                    bundle.putString("amount", amount);
                    bundle.putString("tranCode", tranCode);
                    bundle.putString("accNum", accountNo);
                    bundle.putString("accName", bankName);
                    bundle.putString("micr", bankCode);
                    bundle.putString("payeeName", payeeName);
                    bundle.putString("rrn", rrn);
                    // The receipt carries the reply's message, a "Receipt" heading, the rrn and
                    // the eight rows built by buildSuccessFields. The bundle filled just above is
                    // not what is handed on; only inputBundle is.
                    SuccessModel model = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false, myMsg, "Receipt", rrn, this.buildSuccessFields(chequeNo, chequeDate, amount, tranCode,accountNo,bankName,bankCode,payeeName));
                    inputBundle.putParcelable("keySuccessData", model);
                    inputBundle.putBoolean("hideToolbar",true);
                    // Navigation is skipped when the fragment has lost its activity, so a late
                    // reply does not touch a fragment manager that no longer exists.
                    if (getActivity() != null) {
                        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                                new SuccessFragment(),
                                R.id.navigation_details_container,
                                inputBundle);
                    }

                } else {
                    AppUtils.showSnackbar(rootView, getContext(), responseObject.getString("msg"));
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("PositivePayChequeValidation")) {
                // A "00" status with a "responseParameter" stores the special serial number and
                // reveals every field and button needed to finish the cheque. A "00" status
                // without that object changes nothing on the screen.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    if (responseObject.has("responseParameter")) {
                        JSONObject responseParameter = responseObject.getJSONObject("responseParameter");
                        // Throws, and leaves the form hidden, if "specialSerialNo" is missing from
                        // the reply.
                        specialSerialNumber = responseParameter.getString("specialSerialNo");
                        chequeDateLayout.setVisibility(View.VISIBLE);
                        amountLayout.setVisibility(View.VISIBLE);
                        transactionCodeLayout.setVisibility(View.VISIBLE);
                        issuerMicrCodeLayout.setVisibility(View.VISIBLE);
                        beneficiaryNameLayout.setVisibility(View.VISIBLE);
                        noteText.setVisibility(View.VISIBLE);
                        noteText1.setVisibility(View.VISIBLE);
                        noteText2.setVisibility(View.VISIBLE);
                        proceedButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed validation hides the same views again, including Proceed, so a
                    // cheque that was validated earlier cannot be continued after a later failed
                    // check.
                    chequeDateLayout.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.GONE);
                    transactionCodeLayout.setVisibility(View.GONE);
                    issuerMicrCodeLayout.setVisibility(View.GONE);
                    beneficiaryNameLayout.setVisibility(View.GONE);
                    noteText.setVisibility(View.GONE);
                    noteText1.setVisibility(View.GONE);
                    noteText2.setVisibility(View.GONE);
                    proceedButton.setVisibility(View.GONE);
                    String errMsg = responseObject.getString("msg");
                    // The error dialog reports back through dialogListener with the CommonError
                    // tag.
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errMsg, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            } else {
                // Reached for any last-request tag other than the three names this screen sends.
                String error = responseObject.getString("msg");
                AppUtils.showNoInternetDialog(getContext(), dialogListener, error, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
            }
        } catch (JSONException e) {
            // Any missing key or wrong JSON type in any branch ends up here and is only logged,
            // leaving the screen as it was at the moment of the failure.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");

        }
    }

    /**
     * Handles the four tappable views bound in initView: the date field, Proceed, Verify and the
     * sample-cheque link.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_cheque_date:
                final TextInputEditText finalEditText = chequeDateInput;
                // The picker opens on today's date, and the chosen value is written into the date
                // field by DatePickerListener.
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerListener(this,calendar, finalEditText), year, month, day);
                datePickerDialog.show();

                // Capping the picker at the current time means a future cheque date cannot be
                // chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                break;

            // Checks the form in a fixed order and reports only the first problem as a snackbar.
            // When all checks pass, it opens a bottom sheet that echoes every value for
            // confirmation.
            case R.id.btnProceed: {
                int amt = 0, chequeNumber = 0;
                boolean inputCheck = true;
                // The placeholder position is refused first, so the later
                // accountNumbers.get(position) always reads a real account.
                if (accountSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_select_account));
                    inputCheck = false;
                } else {
                    if (transactionCodeInput.getText().length() > 0)
                        amt = Integer.parseInt(transactionCodeInput.getText().toString().trim());

                    // Parses the cheque number as an int. Empty text leaves chequeNumber at 0.
                    if(chequeNumberInput.getText().length() > 0)
                        chequeNumber = Integer.parseInt(chequeNumberInput.getText().toString().trim());

                    // Empty text and values below 1 are both rejected. For example, "000" parses
                    // to 0 and fails, while "000123" parses to 123 and passes.
                    if (TextUtils.isEmpty(chequeNumberInput.getText().toString().trim()) || chequeNumber<1) {
                        AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_invalid_cheque_number));
                        inputCheck = false;
                    } else if (TextUtils.isEmpty(chequeDateInput.getText().toString().trim())) {
                        AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_invalid_date));
                        inputCheck = false;
                    } else if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
                        AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_invalid_amount));
                        inputCheck = false;
                    } else if (TextUtils.isEmpty(transactionCodeInput.getText().toString().trim())) {
                        AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_invalid_transaction_code));
                        inputCheck = false;
                    } else if (TextUtils.isEmpty(issuerDrawerNameInput.getText().toString().trim())) {
                        AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_issuer_drawer_name));
                        inputCheck = false;
                    } else if (TextUtils.isEmpty(issuerMicrCodeInput.getText().toString().trim())) {
                        AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_micr_code));
                        inputCheck = false;
                    } else if (TextUtils.isEmpty(beneficiaryNameInput.getText().toString().trim())) {
                        AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_beneficiary_name));
                        inputCheck = false;
                    }
                }

                // The sheet is shown only when every check above passed.
                if (inputCheck) {
                    View positivePayConfirmationView=getLayoutInflater().inflate(R.layout.positive_pay_confirmation_layout, null);
                    // A new sheet is built on each Proceed tap. The confirm button and the close
                    // button each receive the fragment and this sheet.
                    BottomSheetDialog iDPayResendOTPDialog = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);
                    Button btnConfirmPayee = positivePayConfirmationView.findViewById(R.id.btnConfirmPayee);
                    ImageView btnClose = positivePayConfirmationView.findViewById(R.id.btnClose);
                    TextView tvChequeNumberVal = positivePayConfirmationView.findViewById(R.id.tvChequeNumberVal);
                    TextView tvChequeDateVal = positivePayConfirmationView.findViewById(R.id.tvChequeDateVal);
                    TextView tvAmountVal = positivePayConfirmationView.findViewById(R.id.tvAmountVal);
                    TextView tvTransactionCodeVal = positivePayConfirmationView.findViewById(R.id.tvTransactionCodeVal);
                    TextView tvIssuerAccountNoVal = positivePayConfirmationView.findViewById(R.id.tvIssuerAccountNoVal);
                    TextView tvIssuerDrawerNameVal = positivePayConfirmationView.findViewById(R.id.tvIssuerDrawerNameVal);
                    TextView tvIssuerDrawerBankCodeVal = positivePayConfirmationView.findViewById(R.id.tvIssuerDrawerBankCodeVal);
                    TextView tvBeneficiaryNameVal = positivePayConfirmationView.findViewById(R.id.tvBeneficiaryNameVal);
                    tvChequeNumberVal.setText(chequeNumberInput.getText().toString());
                    tvChequeDateVal.setText(chequeDateInput.getText().toString());
                    tvAmountVal.setText("\u20B9" + amountInput.getText().toString());
                    tvTransactionCodeVal.setText(transactionCodeInput.getText().toString());
                    // The spinner position indexes accountNumbers directly, because that list
                    // holds the placeholder at index 0.
                    int accountItemPosition = accountSpinner.getSelectedItemPosition();
                    tvIssuerAccountNoVal.setText(accountNumbers.get(accountItemPosition));
                    tvIssuerDrawerNameVal.setText(issuerDrawerNameInput.getText().toString());
                    tvIssuerDrawerBankCodeVal.setText(issuerMicrCodeInput.getText().toString());
                    tvBeneficiaryNameVal.setText(beneficiaryNameInput.getText().toString());
                    // The confirm tap is handed to PinAuthDialogListener together with this
                    // fragment and the sheet.
                    btnConfirmPayee.setOnClickListener(new PinAuthDialogListener(this,iDPayResendOTPDialog));
                    btnClose.setOnClickListener(new DismissDialogListener2(this,iDPayResendOTPDialog));
                    iDPayResendOTPDialog.setContentView(positivePayConfirmationView);
                    // Because the sheet is not cancelable, it closes only through its own buttons.
                    iDPayResendOTPDialog.setCancelable(false);
                    iDPayResendOTPDialog.show();
                }
                break;
            }
            case R.id.tv_verify_cheque:
                // Verify needs both a chosen account and a cheque number before the validation
                // request is sent.
                if (accountSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_select_account));
                } else if(!chequeNumberInput.getText().toString().isEmpty() && chequeNumberInput.getText().toString() != null) {
                    String chequeNumber = chequeNumberInput.getText().toString();
                    AppUtils.log("TAG", "verifyChequeValidation");
                    int accountItemPosition = accountSpinner.getSelectedItemPosition();
                    // The account number comes from accountNumbers at the raw spinner position,
                    // which matches the offset of one used for the placeholder.
                    String accountNumber = accountNumbers.get(accountItemPosition);
                    Context context = getContext();
                    ServiceRequestBuilder requestBuilder = new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.PositivePayChequeValidation, BaseRequest.Action.PositivePayChequeValidation);
                    requestBuilder.request = new JSONObject();
                    try {
                        requestBuilder.request.put("language", "en_US");
                        requestBuilder.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
                        requestBuilder.request.put("accNum", accountNumber);
                        requestBuilder.request.put("chequeNo", chequeNumber);
                        requestBuilder.response.put("entityId", "KOL");
                        requestBuilder.response.put("inputParam", requestBuilder.request);
                    } catch (JSONException e) {
                    }
                    // The request is sent under the name "PositivePayChequeValidation", which
                    // onResponse uses to show or hide the remaining fields.
                    sendRequest(context, requestBuilder.response, getString(R.string.please_wait),"PositivePayChequeValidation");
                }else{
                    AppUtils.showSnackbar(rootView, getActivity(), "Enter cheque Number");
                }
                break;
            case R.id.txtSampleCheque:
                // Opens a centred, non-cancelable dialog showing the sample cheque image fetched
                // from sampleChequeUrl.
                View sampleChequeView =getLayoutInflater().inflate(R.layout.positive_pay_sample_cheque_image_layout, null);
                Dialog sampleChequeDialog = new Dialog(Objects.requireNonNull(getActivity()), R.style.CustomDialogue);
                sampleChequeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sampleChequeDialog.getWindow().setGravity(Gravity.CENTER);
                ImageView btnClose = sampleChequeView.findViewById(R.id.btnClose);
                ImageView image = sampleChequeView.findViewById(R.id.image);
                // If the accounts reply has not arrived yet, sampleChequeUrl is still null when it
                // is handed to Glide.
                Glide.with(getContext()).load(sampleChequeUrl).fitCenter().into(image);
                btnClose.setOnClickListener(new DialogCloseListener2(this,sampleChequeDialog));
                sampleChequeDialog.setContentView(sampleChequeView);
                // The dialog is not cancelable, so it closes only through its close button,
                // handled by DialogCloseListener2.
                sampleChequeDialog.setCancelable(false);
                sampleChequeDialog.show();
                break;
        }
    }

    /**
     * Sends a named request through the shared ApiClient, with this fragment as both the success
     * and error listener. The progress dialog is shown only when there is a network connection and
     * the host is a live Activity. Without a network connection, it shows a snackbar and sends
     * nothing.
     */
    public final void sendRequest(Context context, JSONObject request, String message, String requestName) {
        if (AppUtils.isNetworkConnected(context)) {
            Context context2 = getContext();
            // The dialog is skipped when the fragment's context is not an Activity or the activity
            // is finishing, so progressDialog can keep a dialog from an earlier request.
            if (context2 instanceof Activity) {
                Activity activity = (Activity) context2;
                if (!activity.isFinishing()) {
                    progressDialog = ProgressDialog
                            .show(context2, "", message, true);
                    progressDialog.setCancelable(false);
                }
            }
            // requestName becomes the tag that onResponse later reads from ApiClient.lastRequest,
            // so it must match one of the names compared there.
            requestManager = ApiClient.getInstance(context);
            requestManager.sendRequest(requestName, 1,
                    request, this, this, getActivity(),rootView);
        } else {
            // Clears any dialog still held from an earlier request before reporting that there is
            // no network.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(null, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * The pin callback from the PIN pad takes no action in this class.
     */
    @Override
    public void onPinCompleted(String pin) {

    }

    /**
     * Retry and cancel from the error dialogs opened in onResponse arrive here and take no action.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

}
