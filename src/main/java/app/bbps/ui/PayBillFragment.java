/*
 * Runs a bill-payment screen. The user picks a location, then a biller, fills in that biller's
 * parameters, may fetch the bill, and confirms in a bottom sheet. Every step sends a JSON request
 * through sendRequest with this fragment as the Volley listener. onResponse routes each reply by
 * the tag of the last request, to fill spinners, build input views, show fetched bill details or
 * open a success screen. The biller reply sets billerParams and the Y/N flags that later steps
 * read. Parallel lists tie each parameter to its generated view, and onClick walks them to collect
 * and check the values.
 */
package app.bbps.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.hexagonbbps.model.BBPSConfirmationModel;
import com.misanor.kdcc.hexagonbbps.model.BillerDetailsModel;
import com.misanor.kdcc.hexagonbbps.model.CategoryConvenienceFeeModel;
import com.misanor.kdcc.hexagonbbps.model.ListOfValue;
import com.misanor.kdcc.hexagonbbps.model.ParametersModel;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.TelephonyInfo;

import app.bbps.adapter.BillerAdapter;
import app.bbps.adapter.ConfirmationAdapter;
import app.bbps.adapter.StringItemAdapter;
import app.bbps.model.SearchParam;
import app.bbps.request.BbpsRequestBuilder;
import app.model.SuccessModelFactory;
import app.network.ApiClient;
import app.navigation.adapter.AccountModelAdapter;
import app.network.request.AccountRequest;
import app.login.pin.PinPadDialog.PinCompletedListener;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, dialog, Volley response, Volley error and PIN listener, so every request
 * and view on the screen reports back to this one instance. State passes from step to step through
 * its public fields.
 */
@SuppressLint("ValidFragment")
public class PayBillFragment extends Fragment implements View.OnClickListener, DialogCallback, Response.ErrorListener, Response.Listener<JSONObject>, PinCompletedListener {

    /**
     * Root of the inflated layout, used as the anchor for every snackbar this screen shows.
     */
    public View rootView;
    public ConstraintLayout confirmLayout, cancelLayout;
    public Spinner billerNameSpinner,locationSpinner, accountSpinner;
    /**
     * Set to this fragment in onCreate and passed to each error dialog, so the dialog callbacks
     * arrive in onRetry and onCancel below.
     */
    public DialogCallback dialogListener;
    public EditText remarkEdit, amountEdit, billNumberEdit, customerNameEdit, convFeeEdit, dthAmountEdit, bouFeeEdit, totalAmountEdit, billDateEdit, billDueDateEdit;
    public TextInputLayout billNumberLayout, billDateLayout, billDueDateLayout, totalAmountLayout, convFeeLayout, bouFeeLayout, customerNameLayout, dthAmountLayout;
    public Button proceedButton;
    public TextView accountTypeText, balanceText, fetchBillText;
    public ImageView refreshImage;
    public LinearLayout dynamicLayout;
    /**
     * Replaced on every sendRequest call; onResponse asks it for the last request's tag to decide
     * which reply it is handling.
     */
    public ApiClient requestManager;
    /**
     * Created only when sendRequest finds a live Activity, and dismissed first thing in onResponse
     * and onErrorResponse.
     */
    public ProgressDialog progressDialog;
    public String balanceDisplay;
    /**
     * Static, so every instance of this fragment shares it; it is rebuilt from scratch on each
     * biller reply. It holds the generated EditTexts in parameter order and skips list parameters.
     * Example: parameters A (text), B (list) and C (text) give editFields [A, C], spinnerFields
     * [B] and fieldTypes [E, S, E].
     */
    public static List<EditText> editFields;
    /**
     * Holds the generated Spinners for list parameters in parameter order; onClick walks it with
     * its own counter, separate from the one for editFields.
     */
    public static List<Spinner> spinnerFields;
    // "E" for a field entered in an EditText, "S" for a field chosen in a Spinner
    public static List<String> fieldTypes;
    /**
     * selectedCategory holds the location text chosen in the location spinner and
     * selectedBillerName the chosen biller name; both are sent as request parameters, and the
     * biller name also becomes a confirmation row.
     */
    public String categoryName, selectedCategory, selectedLocation, selectedBillerName = "";
    /**
     * Location spinner items: index 0 is a "Select" placeholder, and each location name is stored
     * through setBillerId.
     */
    public ArrayList<SearchParam> locationItems;
    /**
     * Parameters of the current biller in server order, rebuilt on each biller reply. Its indexes
     * line up with fieldTypes, and clearDynamicViews checks it before removing views.
     */
    public ArrayList<ParametersModel> billerParams;
    /**
     * Gson copies of the biller's authenticators; billerParams is built from them.
     */
    public ArrayList<ParametersModel> authenticatorParams;
    /**
     * Biller spinner items; index 0 is a "Select" placeholder, so real billers start at 1.
     */
    public ArrayList<BillerDetailsModel> billerDetailsList;
    public Dialog dialog;
    /**
     * billerId, billerBbpsFlag and partialPayFlag come from the biller reply. paymentAmount,
     * billDate, billDueDate, billNumber, customerName, billId and validUntil come from the
     * ValidatePayment reply, and absent bill fields are set to "NA".
     */
    public String billerId, billerBbpsFlag, remarks = "", partialPayFlag, paymentAmount, billDueDate, billDate, billNumber = "", customerName, billId, validUntil = "";
    /**
     * confirmationModels is the subset of rows shown in the confirmation sheet. payBillDetails
     * holds every row; the MakePayment reply appends to it before the list goes to the success
     * screen.
     */
    public ArrayList<BBPSConfirmationModel> confirmationModels;
    public ArrayList<PayBillDetailsModel> payBillDetails;

    /**
     * Index 0 is a placeholder built in onCreateView, followed by the user's operative accounts,
     * so the spinner position equals the list index.
     */
    public ArrayList<AccountModel> accountList;
    /**
     * Copied from the selected account. accountNumber goes back to "" when the placeholder is
     * selected, and the balance refresh sends accountNumber.
     */
    public String accountType, accountNumber = "", ifsc, mmid, accountCustomerName;
    /**
     * Set from partial_pay only for billers with online_validation Y; when true, the fetched
     * amount stays editable.
     */
    public boolean partialPay = false;

    public ConfirmationAdapter confirmAdapter;
    public RecyclerView confirmRecyclerView;

    /**
     * The fetch-bill click builds billParamValues and the proceed click builds paramValues. Each
     * maps a parameter name to the entered text or the chosen list value.
     */
    public JSONObject billParamValues, paramValue, paramValues;
    /**
     * Array of objects with seq, parameter_name and value, built just before validatePayment,
     * which sends it as the authenticator list.
     */
    public JSONArray paramArray;
    public PinEntryEditText pinEntry;
    public String pin;

    /**
     * convFee and bouConvFee are the customer and bou fees shown before payment; couConvFee and
     * bouFeeValue are read from the MakePayment reply. Each is set to "0.00" when its source field
     * is absent.
     */
    public String validationId, onlineValidation, sourceRefNo, paymentMethod = "", paymentId, convFee = "0.00", bouConvFee, bouFeeValue, couConvFee, billAmount;

    /**
     * locationValid records whether the proceed click's parameter checks passed; inputValid
     * records the same for the fetch-bill click.
     */
    public boolean locationValid = false, inputValid = false;
    /**
     * Fee rows parsed from customer_conv_fee; only a row with channel MobileBanking and method
     * BankAccount sets bouConvFee.
     */
    public ArrayList<CategoryConvenienceFeeModel> convFeeModels;
    /**
     * Parsed recharge amount, used only when paymentAmountValidation is Y.
     */
    public Double dthAmount;
    /**
     * paymentAmountValidation holds the biller's paymentamount_validation flag; when it is Y the
     * user types the amount into dthAmountEdit. paymentAmountText is that amount with two
     * decimals, or "" for other billers.
     */
    public String paymentAmountText , paymentAmountValidation, paidAmount, flowIdentifier;

    /**
     * Formats an amount with the en-IN currency format, giving the locale's currency symbol and
     * digit grouping; used for the refreshed balance.
     */
    public static String formatCurrency(double balance) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en","IN"));
        return formatter.format(balance);
    }

    /**
     * Sends the ValidatePayment request that fetches the bill. It must run after the fetch-bill
     * click has filled paramArray, which goes out as the authenticator list. When
     * paymentAmountValidation is Y it expects a number in dthAmountEdit, because Double.valueOf
     * throws on anything else. Example: "250" becomes paymentAmountText "250.00".
     */
    public final void validatePayment() {
        // For other billers paymentAmount goes out as an empty string.
        if (paymentAmountValidation.equalsIgnoreCase("Y")) {
            dthAmount = Double.valueOf(dthAmountEdit.getText().toString().trim());
            paymentAmountText = String.format(Locale.ENGLISH, "%.2f",dthAmount);
        }else{
            paymentAmountText = "";
        }
        Context context = getActivity();
        // The builder carries the sub-action and action and owns requestBody, into which
        // inputParam is placed below.
        BbpsRequestBuilder requestBuilder = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.ValidatePayment, BBPSBaseRequest.Action.ValidatePayment);
        TelephonyManager telephonyManager = (TelephonyManager) BbpsRequestBuilder.context.getSystemService("phone");
        // TelephonyInfo supplies the two SIM identifiers for the device block; it and the IP
        // lookup both use the static BbpsRequestBuilder.context.
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(BbpsRequestBuilder.context);
        requestBuilder.inputParam = new JSONObject();
        try {
            new JSONArray();
            requestBuilder.device = new JSONObject();
            requestBuilder.inputParam.put("entityId", "KOL");
            requestBuilder.inputParam.put("billerId", billerId);
            // Customer id and mobile number are read from the session by key.
            requestBuilder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            requestBuilder.inputParam.put("paymentAmount", paymentAmountText);
            requestBuilder.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            requestBuilder.inputParam.put("authenticator", paramArray);
            requestBuilder.device.put("ipv4", FragmentNavigator.getIpAddress(BbpsRequestBuilder.context, true));
            // Concatenating with "" turns a null identifier into the text "null" rather than
            // failing the put.
            requestBuilder.device.put("imei1", "" + telephonyInfo.imeiSim1);
            requestBuilder.device.put("imei2", "" + telephonyInfo.imeiSim2);
            requestBuilder.device.put("initChannel", "MobileBanking");
            requestBuilder.device.put("deviceOs", FragmentNavigator.getDeviceOs());
            requestBuilder.device.put("app", "KOL");
            requestBuilder.inputParam.put("device", requestBuilder.device);
            // The device block is nested inside inputParam, and inputParam inside the builder's
            // requestBody, which is what gets sent.
            requestBuilder.requestBody.put("inputParam", requestBuilder.inputParam);
            requestBuilder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            // A JSON error is logged, and the request is still sent with whatever was added before
            // it.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "XYZBANK");
        }
        // The tag "ValidatePayment" is what onResponse matches to handle the reply.
        sendRequest(context,
                requestBuilder.requestBody,
                getString(com.misanor.kdcc.R.string.please_wait),
                "ValidatePayment");
    }

    /**
     * Asks for the current biller's alert details using billerId. onResponse calls this after
     * every biller reply, and the alert reply opens a dialog quoting the biller's state.
     */
    public final void fetchBillerAlert() {
        Context context = getActivity();
        BbpsRequestBuilder requestBuilder = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.GetBillerAlertDetail, BBPSBaseRequest.Action.GetBillerAlertDetail);
        requestBuilder.inputParam = new JSONObject();
        try {
            requestBuilder.inputParam.put("entityId", "KOL");
            requestBuilder.inputParam.put("language", "en_US");
            requestBuilder.inputParam.put("billerId", billerId);
            requestBuilder.requestBody.put("inputParam", requestBuilder.inputParam);
            requestBuilder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "XYZBANK");
        }
        sendRequest(context,
                requestBuilder.requestBody,
                getString(com.misanor.kdcc.R.string.please_wait),
                "GetBillerAlertDetail");
    }

    /**
     * Builds the confirmation rows when paymentAmountValidation is Y. payBillDetails gets every
     * row, starting with each biller parameter and its value from paramValues, so the proceed
     * click must fill paramValues first. confirmationModels keeps only the bill rows (for
     * online-validation billers) and the three money rows with a "₹ " prefix, with the amount
     * relabelled "Recharge Amount". Example: with onlineValidation N, the sheet lists Customer
     * Convenience Fee, Recharge Amount and Bou Convenience Fee in that order.
     */
    public final void buildConfirmationList() {
        confirmationModels = new ArrayList<BBPSConfirmationModel>();
        payBillDetails = new ArrayList<PayBillDetailsModel>();
        for (int i = 0; i < billerParams.size(); i++) {
            try {
                // A parameter missing from paramValues throws JSONException and is left out of the
                // rows instead of stopping the list.
                payBillDetails.add(new PayBillDetailsModel(billerParams.get(i).getParameter_name(), paramValues.getString(billerParams.get(i).getParameter_name())));
            } catch (JSONException e) {
            }
        }
        // selectedBillerName would be "" on the placeholder, but the proceed click only gets here
        // with a biller chosen.
        payBillDetails.add(new PayBillDetailsModel("Biller Name",selectedBillerName));
        // Bill rows are added only for online-validation billers, whose values came from the
        // ValidatePayment reply.
        if (onlineValidation.equalsIgnoreCase("Y")) {
            payBillDetails.add(new PayBillDetailsModel("Bill Due Date",billDueDate));
            payBillDetails.add(new PayBillDetailsModel("Bill Period",validUntil));
            payBillDetails.add(new PayBillDetailsModel("Bill Date",billDate));
            payBillDetails.add(new PayBillDetailsModel("Bill Number",billNumber));
        }
        // The money rows hold the raw strings; the rupee prefix is added only in the display list.
        payBillDetails.add(new PayBillDetailsModel("Customer Convenience Fee",convFee));
        payBillDetails.add(new PayBillDetailsModel("Bill Amount",billAmount));
        payBillDetails.add(new PayBillDetailsModel("Bou Convenience Fee",bouConvFee));
        // An empty remark is stored as "NA".
        if (remarks.isEmpty()) {
            payBillDetails.add(new PayBillDetailsModel("Remarks","NA"));
        }else{
            payBillDetails.add(new PayBillDetailsModel("Remarks",remarks));
        }

        // The second pass picks display rows from payBillDetails by key, so the sheet follows the
        // order the rows were added above, not the order of these checks. The Biller Name row is
        // shown only for online-validation billers.
        for (int i = 0; i < payBillDetails.size(); i++){
            try {
                if (onlineValidation.equalsIgnoreCase("Y")) {
                    if(payBillDetails.get(i).getKey().equalsIgnoreCase("Biller Name")){
                        confirmationModels.add(new BBPSConfirmationModel("Biller Name",payBillDetails.get(i).getValue()));
                    }
                    else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Number")){
                        confirmationModels.add(new BBPSConfirmationModel("Bill Number",payBillDetails.get(i).getValue()));
                    }
                    else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Date")){
                        confirmationModels.add(new BBPSConfirmationModel("Bill Date",payBillDetails.get(i).getValue()));
                    }
                    else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Due Date")){
                        confirmationModels.add(new BBPSConfirmationModel("Bill Due Date",payBillDetails.get(i).getValue()));
                    }
                    else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Period")){
                        confirmationModels.add(new BBPSConfirmationModel("Bill Period",payBillDetails.get(i).getValue()));
                    }
                }
                if (payBillDetails.get(i).getKey().equalsIgnoreCase("Customer Convenience Fee")) {
                    confirmationModels.add(new BBPSConfirmationModel("Customer Convenience Fee","₹ "+payBillDetails.get(i).getValue()));
                }
                else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bou Convenience Fee")){
                    confirmationModels.add(new BBPSConfirmationModel("Bou Convenience Fee","₹ "+payBillDetails.get(i).getValue()));
                }
                else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Amount")){
                    confirmationModels.add(new BBPSConfirmationModel("Recharge Amount","₹ "+payBillDetails.get(i).getValue()));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Example: the pattern "[0-9]{4}" accepts "1234" but rejects "12345" and "12a4". Each call
     * compiles the pattern anew, and an invalid pattern throws PatternSyntaxException to the
     * caller.
     */
    public boolean matchesRegex(String input, String regExPattern)
    {

        // True when the whole input matches the pattern
        if (input.matches(regExPattern)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new, empty raw list for the success model; the bill rows travel separately in the
     * bundle under billDetailsList.
     */
    public final List emptyDetailsList() {
        return new ArrayList();
    }

    /**
     * Handles every successful Volley reply. It dismisses the progress dialog, then branches on
     * the last request's tag. In each branch status "00" is success, and other statuses show the
     * server's msg in a dialog. Any exception, such as a missing JSON key, ends in a generic
     * snackbar, and fields the branch set before the failure keep their new values.
     */
    @Override
    public void onResponse(JSONObject json) {
        progressDialog.dismiss();
        try {
            // The tag is the sub-action string that sendRequest was given, so these names must
            // match the ones passed there, ignoring case.
            if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetBillerLocationsByCategory") ) {
                if (json.has("status") && json.getString("status").equals("00")) {
                    JSONObject json_obj =  json.getJSONObject("responseParameter");
                    // Position 0 is a "Select" placeholder, matching the spinner listener that
                    // ignores position 0.
                    locationItems = new ArrayList<>();
                    SearchParam searchParam = new SearchParam();
                    searchParam.setBillerId("Select");
                    locationItems.add(searchParam);
                        // An empty responseParameter leaves only the placeholder in the list.
                        if (json_obj.length() > 0) {
                            JSONArray locationListArray = json_obj.getJSONArray("locationList");
                            SearchParam state;
                            for (int i = 0; i < locationListArray.length(); i++) {
                                state = new SearchParam();
                                state.setBillerId(locationListArray.getString(i));
                                locationItems.add(state);
                            }
                        }
                    setupLocationSpinner();
                }else {
                    String msg = json.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, msg, Constants.ErroDialogTag.CommonError, getString(com.misanor.kdcc.R.string.btn_ok),"");
                }
            }else if(requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("RetriveBillerListByCategory") ) {
                if (json.has("status") && json.getString("status").equals("00")) {
                    JSONObject json_obj =  json.getJSONObject("responseParameter");
                    // Same shape as the location list: a placeholder at 0, then the biller names
                    // from billerList.
                    billerDetailsList = new ArrayList<>();
                    BillerDetailsModel biller = new BillerDetailsModel();
                    biller.setBlrName("Select");
                    billerDetailsList.add(biller);
                    if (json_obj.length() > 0) {
                        JSONArray billerListArray = json_obj.getJSONArray("billerList");
                        BillerDetailsModel billerName;
                        for (int i = 0; i < billerListArray.length(); i++) {
                            billerName = new BillerDetailsModel();
                            // Each billerList entry is a plain string, the biller name, which the
                            // biller spinner later sends back to load that biller's details.
                            billerName.setBlrName(billerListArray.getString(i));
                            billerDetailsList.add(billerName);
                        }
                    }
                    setupBillerSpinner();
                }else {
                    String msg = json.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, msg, Constants.ErroDialogTag.CommonError, getString(com.misanor.kdcc.R.string.btn_ok),"");
                }
            }else if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("BalanceEnquiryService") ) {
                if (json.has("status") && json.getString("status").equals("00")) {
                    if (json.has("responseParameter")) {
                        JSONObject response =  json.getJSONObject("responseParameter");
                        // availableBalance must parse as a double, or parseDouble throws into the
                        // snackbar handler.
                        String bal = response.getString("availableBalance");
                        if (bal != null) {
                            balanceDisplay = formatCurrency(Double.parseDouble(bal));
                        }
                        balanceText.setText(balanceDisplay);
                    }
                }else{
                    // On failure the balance is masked as "XXXX" in larger text; no error dialog
                    // is shown.
                    String msg = json.getString("msg");
                    balanceText.setText("XXXX");
                    balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                }
            }else if(requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetBillersByCategoryAndLocation")){
                if (json.has("status") && json.getString("status").equals("00")) {
                    // Reads the chosen biller's configuration. The Y/N flags stored here steer the
                    // rest of the flow: online_validation decides whether the bill fields and the
                    // fetch link appear, partial_pay whether the fetched amount stays editable,
                    // and paymentamount_validation whether a recharge amount is typed in.
                    Gson jsonSerializer = new Gson();
                    JSONObject json_obj = json.getJSONObject("responseParameter");
                    JSONObject object = json_obj.getJSONObject("billerDetails");

                    billerId = object.getString("billerid");
                    billerBbpsFlag = object.getString("isbillerbbps");
                    partialPayFlag = object.getString("partial_pay");
                    paymentAmountValidation = object.getString("paymentamount_validation");
                    onlineValidation = object.getString("online_validation");
                    // Online-validation billers show the bill detail fields that the
                    // ValidatePayment reply fills. Other billers hide those fields and unlock
                    // amountEdit so the user types the amount. partialPay is updated only in this
                    // branch.
                    if (onlineValidation.equalsIgnoreCase("Y")) {
                        billDateLayout.setVisibility(View.VISIBLE);
                        billDueDateLayout.setVisibility(View.VISIBLE);
                        convFeeLayout.setVisibility(View.VISIBLE);
                        bouFeeLayout.setVisibility(View.VISIBLE);
                        customerNameLayout.setVisibility(View.VISIBLE);
                        billNumberLayout.setVisibility(View.VISIBLE);
                        totalAmountLayout.setVisibility(View.VISIBLE);
                        // Any value other than Y, in any case, keeps the fetched amount locked.
                        if (partialPayFlag.equalsIgnoreCase("Y")) {
                            partialPay = true;
                        }else{
                            partialPay = false;
                        }
                    }else{
                        billDateLayout.setVisibility(View.GONE);
                        billDueDateLayout.setVisibility(View.GONE);
                        convFeeLayout.setVisibility(View.GONE);
                        bouFeeLayout.setVisibility(View.GONE);
                        customerNameLayout.setVisibility(View.GONE);
                        billNumberLayout.setVisibility(View.GONE);
                        totalAmountLayout.setVisibility(View.GONE);
                        amountEdit.setEnabled(true);
                    }
                    ((OmniBBPSActivity) Objects.requireNonNull(getActivity())).setLogoVisible(billerBbpsFlag);

                    if (object.has("customer_conv_fee")) {
                        convFeeModels = new ArrayList<>();
                        JSONArray convArray = object.getJSONArray("customer_conv_fee");
                        for (int i = 0; i < convArray.length(); i++) {
                            CategoryConvenienceFeeModel feeModel = jsonSerializer.fromJson(convArray.getJSONObject(i).toString(), CategoryConvenienceFeeModel.class);
                            convFeeModels.add(feeModel);
                        }
                        // Example: rows (Internet, BankAccount, 2.00) then (MobileBanking,
                        // BankAccount, 5.00) give "0.00" after the first pass and "5.00" on the
                        // second, which breaks out. When no row matches, bouConvFee ends as
                        // "0.00".
                        for (int i = 0; i < convFeeModels.size(); i++){
                            if ((convFeeModels.get(i).getPayment_channel().equalsIgnoreCase("MobileBanking")) && (convFeeModels.get(i).getPayment_method().equalsIgnoreCase("BankAccount"))) {
                                bouConvFee = convFeeModels.get(i).getBou_conv_fee();
                                break;
                            }
                            bouConvFee = "0.00";
                        }
                    }else{
                        bouConvFee = "0.00";
                    }
                    // authenticators is required: getJSONArray throws when it is absent, and the
                    // catch at the end turns that into the snackbar.
                    JSONArray authenticators = object.getJSONArray("authenticators");
                    authenticatorParams = new ArrayList<>();

                    //remove the old views
                    clearDynamicViews();
                    // billerParams is reset only after clearDynamicViews has run, because
                    // clearDynamicViews checks the previous biller's list to decide whether there
                    // are views to remove.
                    billerParams = new ArrayList<>();
                    for (int i = 0; i < authenticators.length(); i++) {
                        ParametersModel parameters = jsonSerializer.fromJson(authenticators.getJSONObject(i).toString(), ParametersModel.class);
                        authenticatorParams.add(parameters);
                    }

                    // Each authenticator is copied into a fresh ParametersModel with the fields
                    // the form needs. listOfValues is set only for authenticators whose JSON
                    // carries list_of_values, and the view loop below picks the view type by
                    // whether that list is null.
                    for (int j = 0; j < authenticatorParams.size(); j++){
                        String parameterName = authenticatorParams.get(j).getParameter_name();
                        ParametersModel params = new ParametersModel();
                        params.setParameter_name(parameterName);
                        params.setError_message(authenticatorParams.get(j).getError_message());
                        params.setOptional(authenticatorParams.get(j).getOptional());
                        params.setRegex(authenticatorParams.get(j).getRegex());
                        params.setSeq(authenticatorParams.get(j).getSeq());
                        // The test searches the authenticator's serialized text, so the key name
                        // anywhere in it counts. The array is then read by key, and each option is
                        // copied with its name and value.
                        if (authenticators.get(j).toString().contains("list_of_values")) {
                            ArrayList<ListOfValue> listOfValues = new ArrayList<>();
                            ArrayList<ListOfValue> value = new ArrayList<>();
                            Gson listOfValuesParams = new Gson();
                            JSONArray valueArray = authenticators.getJSONObject(j).getJSONArray("list_of_values");
                            for (int k = 0; k < valueArray.length(); k++) {
                                ListOfValue valueModel = listOfValuesParams.fromJson(valueArray.getJSONObject(k).toString(), ListOfValue.class);
                                value.add(valueModel);
                            }
                            for (int k = 0; k < value.size(); k++){
                                ListOfValue listOfValue = new ListOfValue();
                                listOfValue.setName(value.get(k).getName());
                                listOfValue.setValue(value.get(k).getValue());
                                listOfValues.add(listOfValue);
                            }
                            params.setListOfValues(listOfValues);
                        }
                        billerParams.add(params);
                    }

                    // The three lists are rebuilt together, so fieldTypes has one entry per
                    // billerParams element and the two view lists hold their views in parameter
                    // order.
                    editFields = new ArrayList<>();
                    spinnerFields = new ArrayList<>();
                    fieldTypes = new ArrayList<>();

                    // parameters without a list of values get an EditText, the others a Spinner
                    for (int i = 0; i < billerParams.size(); i++){
                        if (billerParams.get(i).getListOfValues() == null) {
                            String parameter = billerParams.get(i).getParameter_name();
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            EditText booleanViewText = new EditText(getActivity());
                            // The view id is the parameter's index in billerParams.
                            booleanViewText.setId(i);
                            editFields.add(booleanViewText);
                            fieldTypes.add("E");
                            booleanViewText.setMaxLines(1);
                            booleanViewText.setHint(parameter);
                            booleanViewText.setHintTextColor(Color.parseColor("#9F9F9F"));
                            booleanViewText.setTextColor(Color.parseColor("#000000"));
                            TextInputLayout textInputLayout = new TextInputLayout(getActivity());
                            LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textInputLayout.setLayoutParams(inputLayoutParams);
                            textInputLayout.addView(booleanViewText, layoutParams);
                            dynamicLayout.addView(textInputLayout);
                        } else {
                            // A list parameter gets a TextView label with the parameter name,
                            // followed by a Spinner of its options.
                            LinearLayout.LayoutParams myViewParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            TextView catSpinner = new TextView(getActivity());
                            catSpinner.setLayoutParams(myViewParams);
                            catSpinner.setTextColor(Color.parseColor("#000000"));
                            catSpinner.setText(billerParams.get(i).getParameter_name());
                            catSpinner.setPadding(0,20,0,0);

                            dynamicLayout.addView(catSpinner);

                            // The Spinner shows each option's value, and that same text is what
                            // the click handlers send for the parameter.
                            String[] spinnerArray = new String[billerParams.get(i).getListOfValues().size()];
                            for (int k = 0; k < billerParams.get(i).getListOfValues().size(); k++){
                                spinnerArray[k] = billerParams.get(i).getListOfValues().get(k).getValue();
                            }
                            Spinner listOfValues = new Spinner(getActivity());
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                            listOfValues.setAdapter(adapter);
                            spinnerFields.add(listOfValues);
                            fieldTypes.add("S");
                            dynamicLayout.addView(listOfValues);
                        }
                    }
                    // The fetch-bill link appears only for online-validation billers; tapping it
                    // runs the fetch branch of onClick.
                    if (onlineValidation.equalsIgnoreCase("Y")) {
                        fetchBillText.setVisibility(View.VISIBLE);
                    }
                    // The recharge amount field is shown only when paymentamount_validation is Y,
                    // which is also when validatePayment reads it.
                    if (paymentAmountValidation.equalsIgnoreCase("Y")) {
                        dthAmountLayout.setVisibility(View.VISIBLE);
                    }else{
                        dthAmountLayout.setVisibility(View.GONE);
                    }

                }
                // Runs after every reply with this tag, success or not, so a biller alert dialog
                // follows each biller load.
                fetchBillerAlert();
            }else if(requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("ValidatePayment") ) {
                // Handles the fetched bill in one of two reply shapes. When
                // paymentAmountValidation is Y the amount comes from payment_amount and no bill
                // list is read; otherwise the bills come from billlist. In both, the total is
                // amount plus customer fee plus bou fee. Example: "100", "0.00" and "5.00" give
                // "105.00".
                if (json.has("status") && json.getString("status").equals("00")) {

                    JSONObject json_obj = json.getJSONObject("responseParameter");

                    JSONObject resultObject =
                            json_obj.getJSONObject("result");
                    // validationid and valid_until are required keys; validUntil is later shown as
                    // Bill Period.
                    validationId = resultObject.getString("validationid");
                    validUntil = resultObject.getString("valid_until");
                    resultObject.getString("billerid");
                    // When paymentAmountValidation is Y the customer fee is fixed at "0.00", the
                    // due date comes from validation_date and the bill date is "NA".
                    if (paymentAmountValidation.equalsIgnoreCase("Y")) {
                        billId = "";
                        convFee = "0.00";
                        paymentAmount = resultObject.getString("payment_amount");
                        billDueDate = resultObject.getString("validation_date");
                        billDateEdit.setText("NA");
                        billDate = "NA";
                        billDueDateEdit.setText(billDueDate);
                        // The fetched amount stays editable only for partial-pay billers; for the
                        // rest it is paid as fetched.
                        if (partialPay) {
                            amountEdit.setEnabled(true);
                        } else {
                            amountEdit.setEnabled(false);
                        }
                        amountEdit.setText(paymentAmount);
                        convFeeEdit.setText(convFee);
                        bouFeeEdit.setText(bouConvFee);
                        // convFee is set just above, so this check skips the total only while
                        // bouConvFee has never been set.
                        if ((convFee != null) && (bouConvFee != null)) {
                            Double am = Double.valueOf(paymentAmount);
                            Double fee = Double.valueOf(convFee);
                            Double bouFeeAm = Double.valueOf(bouConvFee);
                            Double total = am + fee + bouFeeAm;
                            totalAmountEdit.setText(String.format("%.2f",total));
                        }
                        if (resultObject.has("billnumber")) {
                            billNumber = resultObject.getString("billnumber");
                        }else{
                            billNumber = "NA";
                        }
                        if (resultObject.has("customer_name")) {
                            customerName = resultObject.getString("customer_name");
                        }else{
                            customerName = "NA";
                        }
                        billNumberEdit.setText(billNumber);
                        customerNameEdit.setText(customerName);
                    }else {
                        // cou_conv_fee replaces the customer fee when present; when absent the fee
                        // is "0.00".
                        if (resultObject.has("cou_conv_fee")) {
                            convFee = resultObject.getString("cou_conv_fee");
                        }else{
                            convFee = "0.00";
                        }

                        if (resultObject.has("billlist")) {
                            JSONArray billListArray = resultObject.getJSONArray("billlist");
                            // Each bill overwrites the same fields, so with several bills the last
                            // one is shown and paid. Example: net amounts 300.00 then 450.00 leave
                            // paymentAmount "450.00".
                            for (int i = 0; i < billListArray.length(); i++) {
                                JSONObject billListElement = billListArray.getJSONObject(i);
                                billId = billListElement.getString("billid");
                                paymentAmount = billListElement.getString("net_billamount");
                                if (billListElement.has("billdate")) {
                                    billDate = billListElement.getString("billdate");
                                }else{
                                    billDate = "NA";
                                }
                                // Read only for its presence: getString throws when billstatus is
                                // missing, which ends in the snackbar.
                                billListElement.getString("billstatus");
                                if (billListElement.has("billduedate")) {
                                    billDueDate = billListElement.getString("billduedate");
                                }else{
                                    billDueDate = "NA";
                                }
                                if (billListElement.has("billnumber")) {
                                    billNumber = billListElement.getString("billnumber");
                                }else{
                                    billNumber = "NA";
                                }
                                if (billListElement.has("customer_name")) {
                                    customerName = billListElement.getString("customer_name");
                                }else{
                                    customerName = "NA";
                                }
                            }
                            // The text fields show the last bill's values gathered in the loop
                            // above.
                            billDateEdit.setText(billDate);
                            billDueDateEdit.setText(billDueDate);
                            if (partialPay) {
                                amountEdit.setEnabled(true);
                            } else {
                                amountEdit.setEnabled(false);
                            }
                            amountEdit.setText(paymentAmount);
                            convFeeEdit.setText(convFee);
                            bouFeeEdit.setText(bouConvFee);
                            if ((convFee != null) && (bouConvFee != null)) {
                                Double am = Double.valueOf(paymentAmount);
                                Double fee = Double.valueOf(convFee);
                                Double bouFeeAm = Double.valueOf(bouConvFee);
                                Double total = am + fee + bouFeeAm;
                                totalAmountEdit.setText(String.format("%.2f",total));
                            }
                            billNumberEdit.setText(billNumber);
                            customerNameEdit.setText(customerName);
                        }else{
                            billDateEdit.setText("NA");
                            billDueDateEdit.setText("NA");
                            convFeeEdit.setText("0.00");
                            bouFeeEdit.setText("0.00");
                            totalAmountEdit.setText("0.00");
                            billNumberEdit.setText("NA");
                            customerNameEdit.setText("NA");
                        }
                    }

                }else {
                    // A failed fetch resets the shown bill fields before the server's message
                    // appears, so values from an earlier fetch are not left on screen. Backing
                    // fields such as billNumber keep their old values.
                    billDateEdit.setText("NA");
                    billDueDateEdit.setText("NA");
                    convFeeEdit.setText("0.00");
                    bouFeeEdit.setText("0.00");
                    totalAmountEdit.setText("0.00");
                    billNumberEdit.setText("NA");
                    customerNameEdit.setText("NA");
                    String msg = json.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, msg, Constants.ErroDialogTag.CommonError, getString(com.misanor.kdcc.R.string.btn_ok),"");
                }
            }else if(requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("MakePayment") ) {
                // Handles a completed payment. It reads the ids, fees and status from result,
                // appends receipt rows to payBillDetails after the rows added at confirmation, and
                // replaces this fragment with BbpsSuccessFragment.
                if (json.has("status") && json.getString("status").equals("00")) {
                    //responseParameter.result.paymentid
                    JSONObject json_obj = json.getJSONObject("responseParameter");
                    JSONObject jsonObjectResult = json_obj.getJSONObject("result");
                    paymentId = jsonObjectResult.getString("paymentid");
                    // optString gives "" when bbps_ref_no is absent, while the getString calls
                    // around it throw on a missing key.
                    String bbpsRefId = jsonObjectResult.optString("bbps_ref_no");
                    sourceRefNo = jsonObjectResult.getString("source_ref_no");
                    // payment_method is read only when payment_account is present; otherwise
                    // paymentMethod keeps its earlier value, which starts as "".
                    if (jsonObjectResult.has("payment_account")) {
                        JSONObject accountObject = jsonObjectResult.getJSONObject("payment_account");
                        paymentMethod = accountObject.getString("payment_method");
                    }
                    paidAmount = jsonObjectResult.getString("payment_amount");
                    if (jsonObjectResult.has("cou_conv_fee")) {
                        couConvFee = jsonObjectResult.getString("cou_conv_fee");
                    }else{
                        couConvFee = "0.00";
                    }
                    if (jsonObjectResult.has("bou_conv_fee")) {
                        bouFeeValue = jsonObjectResult.getString("bou_conv_fee");
                    }else{
                        bouFeeValue = "0.00";
                    }
                    if (paidAmount != null && !paidAmount.isEmpty()) {
                        Double am = Double.valueOf(paidAmount);
                        Double fee = Double.valueOf(couConvFee);
                        Double bouFeeAm = Double.valueOf(bouFeeValue);
                        Double total = am + fee + bouFeeAm;
                    }
                    // These rows are appended after the confirmation rows, so a key such as Biller
                    // Name can appear twice in the list passed to the success screen.
                    payBillDetails.add(new PayBillDetailsModel("Biller Name", jsonObjectResult.getString("biller_name")));
                    payBillDetails.add(new PayBillDetailsModel("Total Amount",jsonObjectResult.getString("payment_amount")));
                    payBillDetails.add(new PayBillDetailsModel("Source Reference Number",sourceRefNo));
                    payBillDetails.add(new PayBillDetailsModel("Payee Mobile Number",SessionManager.getInstance().getValue("FKDC")));
                    payBillDetails.add(new PayBillDetailsModel("Payment Channel","Mobile Banking"));
                    payBillDetails.add(new PayBillDetailsModel("Payment Method",paymentMethod));
                    payBillDetails.add(new PayBillDetailsModel("Biller Status",jsonObjectResult.getString("biller_status")));
                    payBillDetails.add(new PayBillDetailsModel("Biller ID",billerId));
                    if (jsonObjectResult.has("biller_approval_code")) {
                        payBillDetails.add(new PayBillDetailsModel("Approval Reference Number",jsonObjectResult.getString("biller_approval_code")));
                    }else{
                        payBillDetails.add(new PayBillDetailsModel("Approval Reference Number","NA"));
                    }
                    payBillDetails.add(new PayBillDetailsModel("Payment Status",jsonObjectResult.getString("payment_status")));
                    if (jsonObjectResult.has("bbps_ref_no")) {
                        payBillDetails.add(new PayBillDetailsModel("BBPS Transaction Reference No",jsonObjectResult.getString("bbps_ref_no")));
                    }else {
                        payBillDetails.add(new PayBillDetailsModel("BBPS Transaction Reference No","NA"));
                    }
                    // Each additional_info entry adds another row labelled "Biller Unique Number",
                    // so several entries give repeated labels.
                    if (jsonObjectResult.has("additional_info")) {
                        JSONArray addititionalInfoArray = jsonObjectResult.getJSONArray("additional_info");
                        for (int i = 0; i < addititionalInfoArray.length(); i++) {
                            JSONObject addititionalInfoListElement = addititionalInfoArray.getJSONObject(i);
                            payBillDetails.add(new PayBillDetailsModel("Biller Unique Number",addititionalInfoListElement.getString("value")));
                        }
                    }
                    // txn_date_time is required: its absence throws, and no success screen opens.
                    payBillDetails.add(new PayBillDetailsModel("Transaction Date and Time", jsonObjectResult.getString("txn_date_time")));

                    String successStatus = "Success";
                    String paymentStatus = "Details";
                    String ref;

                    // Billers not flagged Y show the payment id as the reference; the others show
                    // the BBPS reference number, which is "" when the reply omits it.
                    if (!billerBbpsFlag.equalsIgnoreCase("Y")) {
                        ref = paymentId;
                    }else{
                        ref = bbpsRefId;
                    }

                    SuccessModel successModel = SuccessModelFactory.createSuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED,false,successStatus, paymentStatus, ref, emptyDetailsList());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("keySuccessData",successModel);
                    bundle.putBoolean("hideToolbar",true);
                    // The bundle keys below are what the success fragment receives; flowIdentifier
                    // is always "Instant Pay" on this screen.
                    flowIdentifier = "Instant Pay";
                    bundle.putString("flowIdentifier",flowIdentifier);
                    bundle.putString("IS_BBPS",billerBbpsFlag);
                    bundle.putParcelableArrayList("billDetailsList",payBillDetails);
                    FragmentNavigator.replaceFragment(getFragmentManager(), new BbpsSuccessFragment(), com.misanor.kdcc.R.id.bbps_container, bundle);
                }else {
                    String msg = json.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, msg, Constants.ErroDialogTag.CommonError, getString(com.misanor.kdcc.R.string.btn_ok),"");
                }
            }else if(requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetBillerAlertDetail") ) {
                // Shows the biller's state in a dialog asking the user to continue. With several
                // entries in billerList the last state is used, and with none the message reads
                // "null".
                if (json.has("status") && json.getString("status").equals("00")) {
                    JSONObject json_obj = json.getJSONObject("responseParameter");
                    JSONArray billerListArray = json_obj.getJSONArray("billerList");
                    String billerState = null;
                    for (int i = 0; i < billerListArray.length(); i++){
                        JSONObject billerObject = billerListArray.getJSONObject(i);
                        billerState = billerObject.getString("billerState");
                    }
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, "The Biller services are currently "+billerState+". Do you want to continue, click on OK button to continue", Constants.ErroDialogTag.CommonError, getString(com.misanor.kdcc.R.string.btn_ok),"");
                }else{
                    String msg = json.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, msg, Constants.ErroDialogTag.CommonError, getString(com.misanor.kdcc.R.string.btn_ok),"");
                }
            } else {
                String msg = json.getString("msg");
                AppUtils.showNoInternetDialog(getContext(), dialogListener, msg, Constants.ErroDialogTag.CommonError, getString(com.misanor.kdcc.R.string.btn_ok),"");
            }
        } catch (Exception e) {
            AppUtils.showSnackbar(rootView, getActivity(), getString(com.misanor.kdcc.R.string.unable_to_process));
        }
    }

    /**
     * Removes every view added to dynamicLayout for the previous biller. It runs only while
     * billerParams is non-empty, so nothing is removed on the first biller or after a biller with
     * no parameters, whose form added no views.
     */
    public void clearDynamicViews() {
        if (billerParams != null && !billerParams.isEmpty()) {
            if (dynamicLayout !=null && dynamicLayout.getChildCount() != 0) {
                int childCount = dynamicLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // The child count is captured before the loop, and taking the last child each
                    // pass keeps the index valid as the count shrinks. Example: 4 children are
                    // removed at indexes 3, 2, 1 and 0.
                    if (dynamicLayout != null && dynamicLayout.getChildCount() > 0) {
                        System.out.println("child count==>" + dynamicLayout.getChildCount());
                        dynamicLayout.removeViewAt(dynamicLayout.getChildCount() - 1);
                    }

                }
            }
        }
    }

    /**
     * Binds locationItems, including its placeholder, to the location spinner.
     */
    public void setupLocationSpinner() {
        StringItemAdapter adapter = new StringItemAdapter(getActivity(), com.misanor.kdcc.R.layout.spinner_text, locationItems);
        locationSpinner.setAdapter(adapter);
    }

    /**
     * Binds billerDetailsList, including its placeholder, to the biller spinner.
     */
    public void setupBillerSpinner() {
        BillerAdapter adapter = new BillerAdapter(getActivity(), com.misanor.kdcc.R.layout.spinner_text, billerDetailsList);
        billerNameSpinner.setAdapter(adapter);
    }

    /**
     * Every request of this screen goes through here with the same fragment as response and error
     * listener, so onResponse and onErrorResponse must tell requests apart by sub-action.
     */
    public void sendRequest(Context context, JSONObject requestObject, String progressMessage, String subAction) {
        if (AppUtils.isNetworkConnected(context)) {
            // The progress dialog is only created for a live Activity; onResponse and onErrorResponse dismiss
            // progressDialog without checking it, so it must exist by the time a response arrives.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", progressMessage,true);
                progressDialog.setCancelable(false);
            }
            // requestManager is reassigned per call, and onResponse reads its last request to route the
            // response; two overlapping requests route both responses by the later sub-action.
            requestManager = ApiClient.getInstance(context);
            requestManager.sendRequest(subAction, 1, requestObject,PayBillFragment.this, PayBillFragment.this, getActivity(), rootView);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(rootView, getContext(), getString(com.misanor.kdcc.R.string.no_network));
        }
    }

    /**
     * Reads the category from the "CategoryName" argument; without arguments categoryName stays
     * null and is still used in the first request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogListener = this;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            categoryName = bundle.getString("CategoryName");
        }
    }

    /**
     * Binds the layout's views, sets the toolbar title, fills the account spinner, sends the first
     * location request and registers the listeners. From then on the selection listeners drive the
     * chain of location, biller and bill requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.misanor.kdcc.R.layout.fragment_bbps_paybill, container, false);
        rootView = view;
        getResources();
        proceedButton = (Button) view.findViewById(com.misanor.kdcc.R.id.btn_proceed);
        dynamicLayout = (LinearLayout) view.findViewById(com.misanor.kdcc.R.id.mlayout);
        locationSpinner = (Spinner)view.findViewById(com.misanor.kdcc.R.id.spn_biller_location);
        billerNameSpinner = (Spinner)view.findViewById(com.misanor.kdcc.R.id.spn_biller_name);
        accountSpinner = (Spinner)view.findViewById(com.misanor.kdcc.R.id.spn_account);
        accountTypeText = (TextView)view.findViewById(com.misanor.kdcc.R.id.tvAccType);
        balanceText = (TextView)view.findViewById(com.misanor.kdcc.R.id.tv_acc_balance);
        refreshImage = (ImageView)view.findViewById(com.misanor.kdcc.R.id.img_refresh);
        fetchBillText = (TextView)view.findViewById(com.misanor.kdcc.R.id.tv_fetch_bill_amt);
        remarkEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_remark);
        amountEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_amount);
        // The amount stays locked until a biller reply or a fetched bill unlocks it.
        amountEdit.setEnabled(false);
        billDateEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_bill_date);
        billDueDateEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_bill_due_date);
        dthAmountLayout = (TextInputLayout) view.findViewById(com.misanor.kdcc.R.id.et_amount_layout_dth);
        dthAmountEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_dth_amount);
        LinearLayout amountLayout = (LinearLayout) view.findViewById(com.misanor.kdcc.R.id.llamountLayout);

        convFeeEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_conv_fee);

        bouFeeEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_bou_fee);

        totalAmountEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_totalamount);

        billNumberEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_billnumber);

        customerNameEdit = (EditText) view.findViewById(com.misanor.kdcc.R.id.et_customername);

        billDateLayout = (TextInputLayout) view.findViewById(com.misanor.kdcc.R.id.et_bill_date_layout);

        convFeeLayout = (TextInputLayout) view.findViewById(com.misanor.kdcc.R.id.et_convfee_layout);

        customerNameLayout = (TextInputLayout) view.findViewById(com.misanor.kdcc.R.id.et_customername_layout);

        billNumberLayout = (TextInputLayout) view.findViewById(com.misanor.kdcc.R.id.et_billnumber_layout);

        billDueDateLayout = (TextInputLayout) view.findViewById(com.misanor.kdcc.R.id.et_bill_due_date_layout);

        bouFeeLayout = (TextInputLayout) view.findViewById(com.misanor.kdcc.R.id.et_boufee_layout);

        totalAmountLayout = (TextInputLayout) view.findViewById(com.misanor.kdcc.R.id.et_totalamount_layout);

        ((OmniBBPSActivity)Objects.requireNonNull(getActivity())).setTitleText(categoryName);
        ((OmniBBPSActivity)Objects.requireNonNull(getActivity())).setLogoVisible("N");
        proceedButton.setOnClickListener(this);
        fetchBillText.setOnClickListener(this);

        //account spinner setup
        accountList = new ArrayList<>();
        // The placeholder at index 0 keeps spinner positions equal to list indexes, so position 0
        // means no account is chosen.
        AccountModel accountModel = ErrorLogger.createAccountModel("Account Number");
        accountList.add(accountModel);
        accountList.addAll(UserModel.getInstance().getOperativeAccounts());
        accountSpinner.setAdapter(new AccountModelAdapter(getActivity(), com.misanor.kdcc.R.layout.spinner_text, accountList));

        // The first request loads the locations for this category; the reply fills
        // locationSpinner.
        sendRequest(getActivity(),
                new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.GetBillerLocationsByCategory, BBPSBaseRequest.Action.GetBillerLocationsByCategory)
                        .buildCategoryRequest(categoryName),
                getString(com.misanor.kdcc.R.string.please_wait),
                "GetBillerLocationsByCategory");

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so only a real location sends the biller-list
                // request. Choosing one also removes the previous biller's fields and hides the
                // logo.
                if (i > 0) {
                    // The location text comes from the item's billerId field and is sent together
                    // with categoryName.
                    selectedCategory = locationItems.get(i).billerId;
                    sendRequest(getActivity(),
                            new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.RetriveBillerListByCategory, BBPSBaseRequest.Action.RetriveBillerListByCategory)
                                    .buildLocationRequest(selectedCategory, categoryName),
                            getString(com.misanor.kdcc.R.string.please_wait),
                            "RetriveBillerListByCategory");
                    clearDynamicViews();
                    ((OmniBBPSActivity)Objects.requireNonNull(getActivity())).setLogoVisible("N");
                } else {
                    // selectedLocation is cleared here, while selectedCategory keeps the last
                    // location chosen.
                    selectedLocation = "";
                    ((OmniBBPSActivity)Objects.requireNonNull(getActivity())).setLogoVisible("N");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Keeps the total in step with the typed amount for partial-pay billers.
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Double fee,bouFees;
                // The total is recomputed live only for partial-pay billers, where the amount is
                // editable. Example: amount 100 with fees 0.00 and 5.00 gives "105.00". A lone "."
                // or other non-number typed here leaves the total as it was.
                if(charSequence.toString().length()!=0 && partialPayFlag!=null && partialPayFlag.equalsIgnoreCase("Y")) {
                    String convFee = convFeeEdit.getText().toString();
                    String bouFee = bouFeeEdit.getText().toString();
                    if(convFee!=null && !convFee.isEmpty() && bouFee!=null && !bouFee.isEmpty()) {
                        try {
                            Double amount = Double.valueOf(charSequence.toString());
                            fee = Double.valueOf(convFee);
                            bouFees = Double.valueOf(bouFee);
                            amount = amount + fee + bouFees;
                            totalAmountEdit.setText(String.format("%.2f",amount));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        billerNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a real biller sends its configuration request by name. The placeholder
                // instead clears the generated fields and hides the logo.
                if (i > 0) {
                    selectedBillerName = billerDetailsList.get(i).getBlrName();
                    sendRequest(getActivity(),
                            new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.GetBillersByCategoryAndLocation, BBPSBaseRequest.Action.GetBillersByCategoryAndLocation)
                                    .buildBillerRequest(selectedBillerName),
                            getString(com.misanor.kdcc.R.string.please_wait),
                            "GetBillersByCategoryAndLocation");
                } else {
                    selectedBillerName = "";
                    clearDynamicViews();
                    ((OmniBBPSActivity)Objects.requireNonNull(getActivity())).setLogoVisible("N");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the chosen account's details and shows its stored balance. The balance
                // text must parse as a number, or parseDouble throws.
                if (i > 0) {
                    accountType = accountList.get(i).getAccType();
                    accountNumber = accountList.get(i).getAccNum();
                    ifsc = accountList.get(i).getIfsc();
                    mmid = accountList.get(i).getMmid();
                    accountCustomerName = accountList.get(i).getCustomerName();
                    accountTypeText.setText(accountType);
                    // The balance shown is the one stored in the account model, until the refresh
                    // icon fetches a live one.
                    balanceText.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(Double.parseDouble(accountList.get(i).getBalance())));
                    refreshImage.setVisibility(View.VISIBLE);
                } else {
                    // The placeholder shows a masked balance and type and hides the refresh icon,
                    // so no refresh can be sent with the empty accountNumber.
                    balanceText.setText("₹ X,XX,XXX.XX");
                    refreshImage.setVisibility(View.GONE);
                    accountTypeText.setText("XXXXXX");
                    accountNumber = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refreshed balance arrives in onResponse under BalanceEnquiryService and only updates
                // the display, not the AccountModel in accountList.
                sendRequest(getActivity(),
                        new AccountRequest(getActivity(), BaseRequest.SubAction.BalanceEnquiryService, BaseRequest.Action.BalanceEnquiryService)
                                .buildAccountRequest(SessionManager.getInstance().getValue("FKDC"), accountNumber),
                        getString(com.misanor.kdcc.R.string.please_wait),
                        "BalanceEnquiryService");
            }
        });


        return rootView;
    }

    /**
     * Only dismisses the progress dialog; a failed request shows no message and leaves the fields
     * as they were.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
    }

    /**
     * Handles the two controls. Proceed checks, in order, location, biller, each text parameter,
     * amount and account, then builds the confirmation rows and shows them in a bottom sheet. The
     * fetch link collects all parameter values, checks the text ones, builds paramArray and calls
     * validatePayment. Both walk billerParams with fieldTypes, using separate counters into
     * editFields and spinnerFields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.misanor.kdcc.R.id.btn_proceed:
                // Remark and amount are read on every press; billAmount is read again after the
                // parameter checks.
                remarks = remarkEdit.getText().toString();
                billAmount = amountEdit.getText().toString();
                // Position 0 is the placeholder in both lists, so it means nothing is selected.
                if (locationSpinner.getSelectedItemPosition() == 0) {
                    locationValid = false;
                    AppUtils.showSnackbar(rootView, getActivity(), "Select biller location");
                }else if (billerNameSpinner.getSelectedItemPosition() == 0) {
                    locationValid = false;
                    AppUtils.showSnackbar(rootView, getActivity(), "Select biller name");
                }else{
                    // Indexed by parameter position rather than view position, so text and list
                    // values sit side by side.
                    String[] spinnerFieldsInput = new String[fieldTypes.size()];
                    // Rebuilt on each press, so values from an earlier attempt do not carry over.
                    paramValues = new JSONObject();
                    int editFieldsCount = 0;
                    int spinnerFieldsCount = 0;
                    // A biller with no text parameter, or none at all, has nothing to check.
                    locationValid = true;
                    // Example: parameters A (text), B (list) and C (text) read editFields[0],
                    // spinnerFields[0] and editFields[1]. Each value goes into paramValues before
                    // it is checked. The loop stops at the first empty or non-matching field and
                    // sets that field's error and focus.
                    for (int i = 0; i < billerParams.size(); i++){
                        if (fieldTypes.get(i).equalsIgnoreCase("E")){
                            spinnerFieldsInput[i] = editFields.get(editFieldsCount).getText().toString();
                            try {
                                paramValues.put(billerParams.get(i).getParameter_name(),spinnerFieldsInput[i]);
                                if (editFields.get(editFieldsCount).getText().toString().equalsIgnoreCase("")) {
                                    editFields.get(editFieldsCount).setError(billerParams.get(i).getError_message());
                                    editFields.get(editFieldsCount).requestFocus();
                                    locationValid = false;
                                    break;
                                } else if (matchesRegex(editFields.get(editFieldsCount).getText().toString(), billerParams.get(i).getRegex())) {
                                    locationValid = true;
                                } else {
                                    editFields.get(editFieldsCount).setError(billerParams.get(i).getError_message());
                                    editFields.get(editFieldsCount).requestFocus();
                                    locationValid = false;
                                    break;
                                }
                            } catch (JSONException e) {
                            }
                            // The text counter advances only after a field passes; any failure has
                            // already ended the loop.
                            editFieldsCount = editFieldsCount + 1;
                        }else{
                            spinnerFieldsInput[i] = spinnerFields.get(spinnerFieldsCount).getSelectedItem().toString();
                            try {
                                paramValues.put(billerParams.get(i).getParameter_name(),spinnerFieldsInput[i]);
                            } catch (JSONException e) {
                            }
                            spinnerFieldsCount = spinnerFieldsCount + 1;
                        }
                    }
                    // Once the parameters pass, the amount must be non-empty and an account chosen
                    // before any confirmation rows are built.
                    if (locationValid) {
                        billAmount = ErrorLogger.getText(amountEdit);
                        if (billAmount.isEmpty()) {
                            AppUtils.showSnackbar(rootView, getActivity(), "Please enter amount ");
                        } else{
                            if (locationSpinner.getSelectedItemPosition() != 0) {
                                // Reached only after the location check above has passed; account
                                // position 0 is the placeholder.
                                if (accountSpinner.getSelectedItemPosition() == 0) {
                                    AppUtils.showSnackbar(rootView, getActivity(), "Please select from account");
                                }else {
                                    // When paymentAmountValidation is Y the rows come from
                                    // buildConfirmationList. Other billers build them here:
                                    // Consumer Name is added for online-validation billers, there
                                    // is no Biller Name row, and the amount keeps the label "Bill
                                    // Amount".
                                    if (paymentAmountValidation.equalsIgnoreCase("Y")) {
                                        buildConfirmationList();
                                    }else{
                                        confirmationModels = new ArrayList<BBPSConfirmationModel>();
                                        payBillDetails = new ArrayList<PayBillDetailsModel>();
                                        for (int i = 0; i < billerParams.size(); i++){
                                            try {
                                                payBillDetails.add(new PayBillDetailsModel(billerParams.get(i).getParameter_name(),paramValues.getString(billerParams.get(i).getParameter_name())));
                                            } catch (JSONException e) {
                                            }
                                        }
                                        if (onlineValidation.equalsIgnoreCase("Y")) {
                                            payBillDetails.add(new PayBillDetailsModel("Bill Due Date",billDueDate));
                                            payBillDetails.add(new PayBillDetailsModel("Bill Period",validUntil));
                                            payBillDetails.add(new PayBillDetailsModel("Bill Date",billDate));
                                        }
                                        payBillDetails.add(new PayBillDetailsModel("Bill Amount",billAmount));
                                        if (onlineValidation.equalsIgnoreCase("Y")) {
                                            payBillDetails.add(new PayBillDetailsModel("Bill Number",billNumber));
                                            payBillDetails.add(new PayBillDetailsModel("Consumer Name",customerName));

                                        }
                                        payBillDetails.add(new PayBillDetailsModel("Customer Convenience Fee",convFee));
                                        payBillDetails.add(new PayBillDetailsModel("Bou Convenience Fee",bouConvFee));
                                        if (remarks.isEmpty()) {
                                            payBillDetails.add(new PayBillDetailsModel("Remarks","NA"));
                                        }else{
                                            payBillDetails.add(new PayBillDetailsModel("Remarks",remarks));
                                        }

                                        // The shown rows follow the order they were added to
                                        // payBillDetails; bill number and consumer name come after
                                        // the amount.
                                        for (int i = 0; i < payBillDetails.size(); i++){
                                            try {
                                                if (onlineValidation.equalsIgnoreCase("Y")) {
                                                    if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Due Date")){
                                                        confirmationModels.add(new BBPSConfirmationModel("Bill Due Date",payBillDetails.get(i).getValue()));
                                                    }
                                                    else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Period")){
                                                        confirmationModels.add(new BBPSConfirmationModel("Bill Period",payBillDetails.get(i).getValue()));
                                                    }
                                                    else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Date")){
                                                        confirmationModels.add(new BBPSConfirmationModel("Bill Date",payBillDetails.get(i).getValue()));
                                                    }
                                                    else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Consumer Name")){
                                                        confirmationModels.add(new BBPSConfirmationModel("Consumer Name",payBillDetails.get(i).getValue()));
                                                    }
                                                    else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Number")){
                                                        confirmationModels.add(new BBPSConfirmationModel("Bill Number",payBillDetails.get(i).getValue()));
                                                    }
                                                }
                                                if (payBillDetails.get(i).getKey().equalsIgnoreCase("Customer Convenience Fee")) {
                                                    confirmationModels.add(new BBPSConfirmationModel("Customer Convenience Fee","₹ "+payBillDetails.get(i).getValue()));
                                                }
                                                else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bou Convenience Fee")){
                                                    confirmationModels.add(new BBPSConfirmationModel("Bou Convenience Fee","₹ "+payBillDetails.get(i).getValue()));
                                                }
                                                else if(payBillDetails.get(i).getKey().equalsIgnoreCase("Bill Amount")){
                                                    confirmationModels.add(new BBPSConfirmationModel("Bill Amount","₹ "+payBillDetails.get(i).getValue()));
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    // The bottom sheet lists confirmationModels; the confirm and
                                    // cancel areas get listeners built with this fragment and the
                                    // sheet.
                                    View view = getLayoutInflater().inflate(com.misanor.kdcc.R.layout.fragment_bbps_confirmation_layout, null);
                                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), com.misanor.kdcc.R.style.BottomSheetDialogTheme);
                                    confirmLayout = (ConstraintLayout) view.findViewById(com.misanor.kdcc.R.id.cl_confirm);
                                    cancelLayout = (ConstraintLayout) view.findViewById(com.misanor.kdcc.R.id.cl_cancel);
                                    confirmRecyclerView = (RecyclerView) view.findViewById(com.misanor.kdcc.R.id.recycler_view);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                    confirmRecyclerView.setLayoutManager(linearLayoutManager);
                                    confirmAdapter = new ConfirmationAdapter(getActivity(), confirmationModels);
                                    confirmRecyclerView.setAdapter(confirmAdapter);

                                    confirmLayout.setOnClickListener(new PinDialogOpenListener(PayBillFragment.this, bottomSheetDialog));

                                    cancelLayout.setOnClickListener(new DialogDismissListener(PayBillFragment.this, bottomSheetDialog));

                                    bottomSheetDialog.setContentView(view);
                                    // With setCancelable(false), back presses and outside taps do
                                    // not close the sheet.
                                    bottomSheetDialog.setCancelable(false);
                                    bottomSheetDialog.show();
                                }
                            }
                        }
                    }
                }
                break;
            // Needs a biller to have been loaded, since fieldTypes, billerParams and the view
            // lists come from the biller reply.
            case com.misanor.kdcc.R.id.tv_fetch_bill_amt:
                String[] spinnerFieldsInput = new String[fieldTypes.size()];
                billParamValues = new JSONObject();
                paramArray = new JSONArray();
                int cou = 0;
                int count = 0;
                // Every parameter's value is gathered into billParamValues before any check, in
                // parameter order, with separate counters for spinners and text fields.
                for (int i = 0; i < billerParams.size(); i++){
                    if (fieldTypes.get(i).equalsIgnoreCase("S")){
                        spinnerFieldsInput[i] = spinnerFields.get(count).getSelectedItem().toString();
                        count = count + 1;
                    }else{
                        spinnerFieldsInput[i] = editFields.get(cou).getText().toString();
                        cou = cou + 1;
                    }
                    try {
                        billParamValues.put(billerParams.get(i).getParameter_name(),spinnerFieldsInput[i]);
                    } catch (Exception e) {
                    }
                }
                // Reset on every press, so an earlier failure does not block a corrected attempt.
                inputValid = true;
                // When paymentAmountValidation is Y a recharge amount is also needed: once a text
                // field matches its pattern, an empty dthAmountEdit shows a snackbar and stops the
                // check.
                if (paymentAmountValidation.equalsIgnoreCase("Y")) {
                    int editIndex = 0;
                    for (int i = 0; i < billerParams.size(); i++){
                        try {
                            if (fieldTypes.get(i).equalsIgnoreCase("E")){
                                if (editFields.get(editIndex).getText().toString().equalsIgnoreCase("")) {
                                    editFields.get(editIndex).setError(billerParams.get(i).getError_message());
                                    // Focus moves to the empty field, and the check stops there.
                                    editFields.get(editIndex).requestFocus();
                                    inputValid = false;
                                    break;
                                } else if (matchesRegex(editFields.get(editIndex).getText().toString(), billerParams.get(i).getRegex())) {
                                    // Checked after each text parameter that matches, so with
                                    // several text parameters the recharge amount is checked once
                                    // per passing field.
                                    if(dthAmountEdit.getText().toString().trim().isEmpty()) {
                                        AppUtils.showSnackbar(rootView, getActivity(), "Please enter recharge amount");
                                        inputValid = false;
                                        break;
                                    }else {
                                        inputValid = true;
                                    }
                                } else {
                                    editFields.get(editIndex).setError(billerParams.get(i).getError_message());
                                    editFields.get(editIndex).requestFocus();
                                    inputValid = false;
                                    break;
                                }
                                // Advances only after the field passes, since every failure breaks
                                // out of the loop.
                                editIndex = editIndex+1;
                            }
                        } catch (Exception e) {
                        }
                    }
                }else {
                    // Other billers only need each text field to be non-empty and to match its
                    // regex.
                    int editIndex = 0;
                    for (int i = 0; i < billerParams.size(); i++) {
                        try {
                            if (fieldTypes.get(i).equalsIgnoreCase("E")) {
                                if (editFields.get(editIndex).getText().toString().equalsIgnoreCase("")) {
                                    editFields.get(editIndex).setError(billerParams.get(i).getError_message());
                                    billerParams.get(i).getError_message();
                                    editFields.get(editIndex).requestFocus();
                                    inputValid = false;
                                    break;
                                } else if (!matchesRegex(editFields.get(editIndex).getText().toString(), billerParams.get(i).getRegex())) {
                                    editFields.get(editIndex).setError(billerParams.get(i).getError_message());
                                    editFields.get(editIndex).requestFocus();
                                    inputValid = false;
                                    break;
                                } else {
                                    inputValid = true;
                                }
                                editIndex = editIndex + 1;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // inputValid is false from the first EditText that fails, where the check stopped;
                // with no EditText parameters it stays true.
                if (inputValid) {
                    // Builds one object per parameter in billerParams order. Example: a parameter
                    // with seq 1, name "Consumer Number" and text "12345" adds an object holding
                    // that seq, that name and "12345".
                    for (int i = 0; i < billerParams.size(); i++) {
                        try {
                            paramValue = new JSONObject();
                            paramValue.put("seq", billerParams.get(i).getSeq());
                            paramValue.put("parameter_name", billerParams.get(i).getParameter_name());
                            // Reads back, by parameter name, the value collected above; a
                            // parameter whose earlier put failed throws here and is skipped by the
                            // catch.
                            paramValue.put("value", billParamValues.getString(billerParams.get(i).getParameter_name()));
                            paramArray.put(paramValue);
                        } catch (Exception e) {
                        }
                    }
                    // validatePayment sends paramArray, so paramArray must be filled before this
                    // call.
                    validatePayment();
                }
                break;
        }
    }


    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onPinCompleted(String pin) {
    }

}
