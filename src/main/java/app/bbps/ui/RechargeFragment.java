/*
 * Runs a prepaid mobile recharge screen in steps: the user verifies a number to learn its operator
 * and circle, may browse plans, validates the payment to get fees, then confirms and enters a PIN
 * before the payment request goes out. Each network call goes through sendRequest with a string
 * tag. onResponse then picks its branch from the tag of the client's last request, so replies are
 * matched to whatever was sent most recently. The steps pass data to each other only through
 * public fields. The operator lookup sets billerId and circleId, onClick builds authenticators and
 * planParams, the validation reply sets validationId, paymentAmount and convFee, and a
 * biller-details reply sets bouFee. The proceed button's text also marks the step: once validation
 * succeeds it reads "Pay", and the same button then opens the confirmation sheet instead of
 * validating again.
 */
package app.bbps.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.hexagonbbps.model.BBPSConfirmationModel;
import com.misanor.kdcc.hexagonbbps.model.CategoryConvenienceFeeModel;
import com.misanor.kdcc.hexagonbbps.model.OperatorCircleModel;
import com.misanor.kdcc.hexagonbbps.model.OperatorModel;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;
import com.misanor.kdcc.hexagonbbps.model.RechargePlansModel;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.TelephonyInfo;

import app.login.pin.PinPadDialog;
import app.bbps.adapter.CircleAdapter;
import app.bbps.adapter.ConfirmationAdapter;
import app.bbps.adapter.OperatorAdapter;
import app.bbps.adapter.RechargePlansAdapter;
import app.bbps.request.BbpsRequestBuilder;
import app.model.SuccessModelFactory;
import app.network.ApiClient;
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
 * Registering this one object as both the Volley success and error listener sends every reply and
 * failure from sendRequest back into onResponse or onErrorResponse here. The PIN pad and plan
 * adapter also call back into this same instance.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener, DialogCallback, RechargePlansAdapter.RechargePlansListener, Response.ErrorListener, Response.Listener<JSONObject>, PinPadDialog.PinCompletedListener {

    /**
     * Starts as an empty string rather than null, so the "From Account" row on the success screen
     * has a value even if nothing has assigned an account yet.
     */
    public String fromAccount = "";
    /**
     * These stay null until a step assigns them. billerId is filled by the operator lookup reply
     * and rechargeType is compared in several places, so the plans and proceed branches of onClick
     * need them set first, because those branches call equalsIgnoreCase on them.
     */
    public String amount,billerId,billerName,billerCategory,paymentAmount,validationDate,convFee,validationId,validatedBillerId,
            paymentAmountResult,customerConvFee,bouConvFee,paymentMethod,paymentId,flowIdentifier,
            rechargePlanId,rechargeType,operatorSeries,circleId, pinError,pinValue,mobileNumber,pinLabel,pinHint, balanceText,circleName,
            categoryName,billerType;
    /**
     * The chosen from-account's type (accType), shown beside the account and sent as
     * payerAccountType.
     */
    public String paymentChannel;
    /**
     * authenticators is rebuilt on each proceed press. planParams is only rebuilt for the single
     * special biller id and the four grouped ids, so for other billers it keeps whatever an
     * earlier press left in it.
     */
    public JSONArray planParams,authenticators;
    /**
     * paramObject is reused as a scratch object for the one authenticator entry each proceed press
     * adds. planParam holds the single plan or recharge-type entry.
     */
    public JSONObject planParam,paramObject;
    public ImageView refreshIcon;
    public TextView verifyLabel, operatorLabel, fromAccountLabel, accountTypeLabel, balanceLabel;
    public EditText amountInput, mobileInput, totalAmountInput,convFeeInput,bouFeeInput;
    public ConfirmationAdapter confirmAdapter;
    public Spinner accountSpinner, operatorSeriesSpinner, circleSpinner, billerPlanSpinner;
    public Button plansButton, proceedButton;
    public LinearLayout detailsLayout, mainAmountLayout;
    public RelativeLayout bsnlPlanLayout;
    /**
     * The operator and circle lists below each carry a "Select" placeholder at index 0, which is
     * why spinner position 0 is treated as "nothing chosen".
     */
    public ArrayList<AccountModel> accounts;
    public ArrayList<OperatorCircleModel> circleModels;
    public ArrayList<OperatorModel> operatorModels;
    public ArrayList<PayBillDetailsModel> payBillDetails;
    /**
     * allPlans holds every plan from the last plans reply. For the four grouped biller ids it is
     * split into topupPlans (category "Topup") and specialPlans (everything else).
     */
    public ArrayList<RechargePlansModel> allPlans,topupPlans,specialPlans;
    public ArrayList<BBPSConfirmationModel> confirmModels;
    public ArrayList<CategoryConvenienceFeeModel> convenienceFees;
    /**
     * Fixed to "Select", "Topup", "Special Recharge" in onCreateView. Index 0 is the placeholder
     * that the plans check rejects.
     */
    public String[] planTypes;
    public PinEntryEditText pinEntry;
    public ConstraintLayout confirmLayout, cancelLayout;
    public ProgressDialog progressDialog;
    /**
     * Defaults to "0.00" so the total and confirmation rows still parse when no biller-details
     * reply has set it. Such a reply can overwrite it with the fee for the mobile-banking /
     * bank-account pair.
     */
    public String bouFee = "0.00";
    public TextInputLayout convFeeLayout,bouFeeLayout,totalAmountLayout,amountLayout;
    public View rootView;
    /**
     * Replaced on every sendRequest call and null before the first one. onResponse relies on it to
     * read the tag of the last request sent.
     */
    public ApiClient requestManager;
    public RechargePlansAdapter plansAdapter;
    public AlertDialog plansDialog;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Set to this in onCreate. Every error dialog opened by onResponse reports back through
     * onRetry and onCancel below.
     */
    public DialogCallback dialogListener;
    public RecyclerView plansRecyclerView,confirmRecycler;
    public Dialog pinDialog;

    /**
     * Uses the currency format of the English-India locale, so the symbol and digit grouping
     * follow that locale and not the device default. Only the balance reply uses it.
     */
    public static String formatCurrency(double amount) {
        return NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(amount);
    }

    /**
     * Builds a new dialog and adapter on each call, so each plans reply shows a fresh list. The
     * adapter's listener is this fragment, so a tapped plan is reported back here. The constant 1
     * passed to DividerItemDecoration is its vertical orientation, which matches the vertical
     * layout manager.
     */
    public void showPlansDialog(ArrayList<RechargePlansModel> plans) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        final View customView = getLayoutInflater().inflate(R.layout.popup, null);
        plansRecyclerView = customView.findViewById(R.id.rv_plans);
        dialogBuilder.setView(customView);
        plansDialog = dialogBuilder.create();
        // Touching outside the dialog does not close it. It can still be closed in other ways,
        // such as the back key.
        plansDialog.setCanceledOnTouchOutside(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        plansRecyclerView.setLayoutManager(layoutManager);
        plansAdapter = new RechargePlansAdapter(getActivity(),plans);
        plansAdapter.listener = this;
        plansRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        plansRecyclerView.setAdapter(plansAdapter);
        plansDialog.show();
    }

    /**
     * Sends the validation request that gives back the fee and validation id. It must run after
     * onClick has filled authenticators, and for the special billers planParams too. The first two
     * branches let the builder assemble the body from the amount, authenticators and planParams.
     * The last branch builds the body by hand, leaves planParams out and adds device details.
     */
    public final void validatePayment(){
        if (billerId.equalsIgnoreCase("JIOPRE")){
            BbpsRequestBuilder bbpsRequestBuilder = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.ValidatePayment, BBPSBaseRequest.Action.ValidatePayment);
            // Both special-biller branches send the same shape of request. Only the contents of
            // authenticators and planParams, prepared in onClick, differ between them.
            sendRequest(getActivity(),bbpsRequestBuilder.buildPaymentRequest(billerId,ErrorLogger.getText(amountInput),authenticators,planParams),getString(R.string.please_wait),"ValidatePayment");
        }else if (billerId.equalsIgnoreCase("BSNLPRE") || billerId.equalsIgnoreCase("DOCOMOPRE") || billerId.equalsIgnoreCase("MTNLDELPRE") || billerId.equalsIgnoreCase("MTNLMUMPRE")){
            BbpsRequestBuilder bbpsRequestBuilder = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.ValidatePayment, BBPSBaseRequest.Action.ValidatePayment);
            sendRequest(getActivity(),bbpsRequestBuilder.buildPaymentRequest(billerId,ErrorLogger.getText(amountInput),authenticators,planParams),getString(R.string.please_wait),"ValidatePayment");
        }else {
            Context context = getActivity();
            BbpsRequestBuilder bbpsRequestBuilder = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.ValidatePayment, BBPSBaseRequest.Action.ValidatePayment);
            String enteredAmount = ErrorLogger.getText(amountInput);
            TelephonyManager telephonyManager = (TelephonyManager) BbpsRequestBuilder.context.getSystemService("phone");
            // The device lookups use the builder's static context field, not the fragment's own
            // context.
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(BbpsRequestBuilder.context);
            bbpsRequestBuilder.inputParam = new JSONObject();
            try {
                new JSONArray();
                bbpsRequestBuilder.device = new JSONObject();
                // The body is nested: inputParam carries the payment fields and a device object,
                // and the outer requestBody also repeats entityId.
                bbpsRequestBuilder.inputParam.put("entityId", "KOL");
                bbpsRequestBuilder.inputParam.put("billerId", billerId);
                bbpsRequestBuilder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
                bbpsRequestBuilder.inputParam.put("paymentAmount", enteredAmount);
                bbpsRequestBuilder.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                bbpsRequestBuilder.inputParam.put("authenticator", authenticators);
                // Device details travel with the validation request
                bbpsRequestBuilder.device.put("ipv4", FragmentNavigator.getIpAddress(BbpsRequestBuilder.context, true));
                // Concatenating with an empty string turns a null IMEI into the text "null"
                // instead of leaving the key out.
                bbpsRequestBuilder.device.put("imei1", "" + telephonyInfo.imeiSim1);
                bbpsRequestBuilder.device.put("imei2", "" + telephonyInfo.imeiSim2);
                bbpsRequestBuilder.device.put("initChannel", "MobileBanking");
                bbpsRequestBuilder.device.put("deviceOs", FragmentNavigator.getDeviceOs());
                bbpsRequestBuilder.device.put("app", "KOL");
                bbpsRequestBuilder.inputParam.put("device", bbpsRequestBuilder.device);
                bbpsRequestBuilder.requestBody.put("inputParam", bbpsRequestBuilder.inputParam);
                bbpsRequestBuilder.requestBody.put("entityId", "KOL");
            } catch (JSONException e) {
                // A JSON failure is only logged. The request below is still sent with whatever
                // fields were put before the failure.
                ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
            }
            // The "ValidatePayment" tag is how onResponse() later knows which branch should handle the
            // reply.
            sendRequest(context,bbpsRequestBuilder.requestBody,getString(R.string.please_wait),"ValidatePayment");
        }
    }

    /**
     * Asks for plans for the current biller and circle name. The reply goes through the
     * "RetrieveRechargePlans" branch of onResponse(), which opens the plans dialog.
     */
    public final void fetchRechargePlans(){
        Context context = getActivity();
        BbpsRequestBuilder rechargePlansReq = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.RetrieveRechargePlans, BBPSBaseRequest.Action.RetrieveRechargePlans);
        JSONObject inputParam = rechargePlansReq.inputParam = new JSONObject();
        try {
            inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            rechargePlansReq.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            // circleName is read from the field at send time. The operator lookup reply reads
            // circle_name into a local variable, so the field must be set by other code for the
            // server to get a circle name.
            rechargePlansReq.inputParam.put("circleName", circleName);
            rechargePlansReq.inputParam.put("billerId", billerId);
            rechargePlansReq.requestBody.put("inputParam", rechargePlansReq.inputParam);
            rechargePlansReq.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        sendRequest(context,rechargePlansReq.requestBody,getString(R.string.please_wait),"RetrieveRechargePlans");
    }

    /**
     * Checks both null and isShowing, so it does nothing when no dialog was opened, for example
     * when sendRequest skipped it because the activity was finishing.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Failures only close the progress dialog. No message is shown here, so the user gets no
     * notice of a failed call.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        dismissProgress();
    }

    @Override
    public void onPinCompleted(String pin) {

    }

    /**
     * Every branch treats status "00" as success. Any other status, or a missing status, goes to
     * the error path, which reads "msg" and shows it in a dialog. A missing key, unparsable number
     * or null field throws into the final catch, which ends that reply's handling part-way
     * through.
     */
    @Override
    public void onResponse(JSONObject response) {
        dismissProgress();
        try {
            // The tag is read when the reply arrives, not when the request was sent. If a second
            // request goes out before the first reply, the first reply is handled by the second
            // request's branch.
            if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("OperatorSeries")){
                if (response.has("status") && response.getString("status").equals("00")) {
                    JSONObject resultParameter = response.getJSONObject("responseParameter");
                    JSONObject resultObject = resultParameter.getJSONObject("result");
                    // The biller name and circle name are read into locals that shadow the fields
                    // of the same names, so this reply changes only circleId and billerId among
                    // those fields.
                    String billerName = resultObject.getString("biller_name");
                    String circleName = resultObject.getString("circle_name");
                    circleId =resultObject.getString("circleid");
                    billerId =resultObject.getString("billerid");

                    // After a successful lookup, the verify link is hidden and the plans button is
                    // shown.
                    verifyLabel.setVisibility(View.GONE);
                    plansButton.setVisibility(View.VISIBLE);

                    JSONArray operatorListArray = resultParameter.getJSONArray("operator_list");
                    JSONArray circleListArray = resultParameter.getJSONArray("Circle_list");
                    operatorModels = new ArrayList<>();
                    // The placeholder has billerId "0" so it never matches a real id in the
                    // selection loop below, and its position 0 is what onClick treats as no
                    // operator chosen.
                    OperatorModel blank = new OperatorModel();
                    blank.setBillerId("0");
                    blank.setBillerName("Select");
                    blank.setIsBBPS("N");
                    operatorModels.add(blank);
                    for (int i = 0; i < operatorListArray.length(); i++) {
                        JSONObject obj = operatorListArray.getJSONObject(i);
                        OperatorModel model = new OperatorModel();
                        model.setBillerId(obj.getString("billerId"));
                        model.setBillerName(obj.getString("billerName"));
                        model.setIsBBPS(obj.getString("isBBPS"));
                        operatorModels.add(model);
                    }

                    if (operatorModels.size() > 0) {
                        setupOperatorSpinner();
                    }

                    // Selects the spinner row whose id matches the billerId from the reply. If the
                    // id is in the four-id group, the plan-type row is shown and filled from
                    // planTypes; otherwise it is hidden. If no id matches, the selection and the
                    // row's visibility stay as they were.
                    for (int i = 0; i < operatorModels.size(); i++){
                        if (operatorModels.get(i).getBillerId().equalsIgnoreCase(billerId)){
                            operatorSeriesSpinner.setSelection(i);
                            if (operatorModels.get(i).getBillerId().equalsIgnoreCase("BSNLPRE") || operatorModels.get(i).getBillerId().equalsIgnoreCase("DOCOMOPRE") ||
                                operatorModels.get(i).getBillerId().equalsIgnoreCase("MTNLDELPRE") || operatorModels.get(i).getBillerId().equalsIgnoreCase("MTNLMUMPRE")){
                                bsnlPlanLayout.setVisibility(View.VISIBLE);
                                setSpinnerAdapter(billerPlanSpinner, planTypes);
                            }
                            else {
                                bsnlPlanLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Same placeholder pattern as the operators. The circle "0" sits at index 0,
                    // and onClick refuses to fetch plans while it is still selected.
                    circleModels = new ArrayList<>();
                    OperatorCircleModel circlemodel = new OperatorCircleModel();
                    circlemodel.setCircleID("0");
                    circlemodel.setCircleName("Select");
                    circleModels.add(circlemodel);
                    for (int i = 0; i < circleListArray.length(); i++) {
                        JSONObject obj = circleListArray.getJSONObject(i);
                        OperatorCircleModel model = new OperatorCircleModel();
                        model.setCircleID(obj.getString("circleID"));
                        model.setCircleName(obj.getString("circleName"));
                        circleModels.add(model);
                    }

                    if (circleModels.size() > 0) {
                        setupCircleSpinner();
                    }
                    // Selects the circle whose ID equals circleId from the reply, compared without
                    // regard to case.
                    for (int i = 0; i < circleModels.size(); i++){
                        if (circleModels.get(i).getCircleID().equalsIgnoreCase(circleId)){
                            circleSpinner.setSelection(i);
                        }
                    }
                }else{
                    String errMsg = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errMsg, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            }
            else if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("RetrieveRechargePlans")){
                if (response.has("status") && response.getString("status").equals("00")) {
                    JSONObject resultParameter = response.getJSONObject("responseParameter");
                    JSONArray resultObject = resultParameter.getJSONArray("result");
                    allPlans = new ArrayList<>();
                    topupPlans = new ArrayList<>();
                    specialPlans = new ArrayList<>();
                    allPlans = new ArrayList<>();
                    for (int i = 0; i < resultObject.length(); i++) {
                        JSONObject obj = resultObject.getJSONObject(i);
                        Gson parser = new Gson();
                        // Gson fills the plan model by matching JSON keys to its field names, so a
                        // key the model does not declare is dropped.
                        RechargePlansModel rechargePlansModel = parser.fromJson(obj.toString(), RechargePlansModel.class);
                        allPlans.add(rechargePlansModel);
                    }
                    // For the four grouped ids, each plan is copied field by field into exactly
                    // one list. It goes to topup if its category equals "Topup" ignoring case, and
                    // to special otherwise. For example, categories Topup, Data and TOPUP give two
                    // top-up plans and one special plan.
                    if (billerId.equalsIgnoreCase("BSNLPRE") || billerId.equalsIgnoreCase("DOCOMOPRE") || billerId.equalsIgnoreCase("MTNLDELPRE") || billerId.equalsIgnoreCase("MTNLMUMPRE")) {
                        for (int i = 0; i < allPlans.size(); i++) {
                            if (allPlans.get(i).getPlan_category_name().equalsIgnoreCase("Topup")){
                                RechargePlansModel model = new RechargePlansModel();
                                model.setPlan_created_on(allPlans.get(i).getPlan_created_on());
                                model.setBillerid(allPlans.get(i).getBillerid());
                                model.setAmount(allPlans.get(i).getAmount());
                                model.setBiller_name(allPlans.get(i).getBiller_name());
                                model.setBiller_category(allPlans.get(i).getBiller_category());
                                model.setPlan_category_name(allPlans.get(i).getPlan_category_name());
                                model.setTalktime(allPlans.get(i).getTalktime());
                                model.setTop_plan(allPlans.get(i).getTop_plan());
                                model.setPlanid(allPlans.get(i).getPlanid());
                                model.setPrepaid_type(allPlans.get(i).getPrepaid_type());
                                model.setValidity(allPlans.get(i).getValidity());
                                model.setCircleid(allPlans.get(i).getCircleid());
                                model.setCircle_name(allPlans.get(i).getCircle_name());
                                model.setObjectid(allPlans.get(i).getObjectid());
                                model.setPlan_description(allPlans.get(i).getPlan_description());
                                model.setPlan_status(allPlans.get(i).getPlan_status());
                                topupPlans.add(model);
                            }
                            if (!allPlans.get(i).getPlan_category_name().equalsIgnoreCase("Topup")){
                                RechargePlansModel model = new RechargePlansModel();
                                model.setPlan_created_on(allPlans.get(i).getPlan_created_on());
                                model.setBillerid(allPlans.get(i).getBillerid());
                                model.setAmount(allPlans.get(i).getAmount());
                                model.setBiller_name(allPlans.get(i).getBiller_name());
                                model.setBiller_category(allPlans.get(i).getBiller_category());
                                model.setPlan_category_name(allPlans.get(i).getPlan_category_name());
                                model.setTalktime(allPlans.get(i).getTalktime());
                                model.setTop_plan(allPlans.get(i).getTop_plan());
                                model.setPlanid(allPlans.get(i).getPlanid());
                                model.setPrepaid_type(allPlans.get(i).getPrepaid_type());
                                model.setValidity(allPlans.get(i).getValidity());
                                model.setCircleid(allPlans.get(i).getCircleid());
                                model.setCircle_name(allPlans.get(i).getCircle_name());
                                model.setObjectid(allPlans.get(i).getObjectid());
                                model.setPlan_description(allPlans.get(i).getPlan_description());
                                model.setPlan_status(allPlans.get(i).getPlan_status());
                                specialPlans.add(model);
                            }
                        }
                        // rechargeType decides which half is shown, and any value other than
                        // "Topup" shows the special list. A chosen list that is empty still opens
                        // the dialog.
                        if (rechargeType.equalsIgnoreCase("Topup")) {
                            showPlansDialog(topupPlans);
                        }else {
                            showPlansDialog(specialPlans);
                        }
                    }
                    else {
                        // For all other billers the whole list is shown, but only when it has
                        // entries. An empty result opens nothing and shows no message.
                        if (allPlans.size() > 0) {
                            showPlansDialog(allPlans);
                        }
                    }
                }else {
                    String errMsg = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errMsg, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            }
            else if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("BalanceEnquiryService")){
                if (response.has("status") && response.getString("status").equals("00")) {
                    if (response.has("responseParameter")) {
                        JSONObject parameters = response.getJSONObject("responseParameter");
                        String availableBalance = parameters.getString("availableBalance");
                        if (availableBalance != null){
                            // availableBalance must be numeric. If it is not, Double.parseDouble
                            // throws and the outer catch shows the generic snackbar instead of a
                            // balance.
                            balanceText = formatCurrency(Double.parseDouble(availableBalance));
                        }
                        balanceLabel.setText(balanceText);
                    }
                }
                else {
                    String errMsg = response.getString("msg");
                    // On a failed enquiry the balance is masked as "XXXX" and its text set to
                    // 25sp.
                    balanceLabel.setText("XXXX");
                    balanceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
                }
            }

            else if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("ValidatePayment")){
                // Saves the validation results for later steps: validatedBillerId goes into the
                // success details, and paymentAmount, validationDate and convFee go into the
                // confirmation rows.
                if (response.has("status") && response.getString("status").equals("00")) {
                    JSONObject parameters = response.getJSONObject("responseParameter");
                    JSONObject result = parameters.getJSONObject("result");
                    validationId = result.getString("validationid");
                    validatedBillerId = result.getString("billerid");
                    billerName = result.getString("biller_name");
                    paymentAmount = result.getString("payment_amount");
                    billerCategory = result.getString("biller_category");
                    validationDate = result.getString("validation_date");
                    if (result.has("cou_conv_fee")){
                        convFee = result.getString("cou_conv_fee");
                    }else {
                        // A reply without the customer fee counts as a zero fee, so the total
                        // below still parses.
                        convFee = "0.00";
                    }
                    // Changing the label to "Pay" is what makes the next proceed press open the
                    // confirmation sheet instead of validating again, because onClick compares
                    // this text.
                    proceedButton.setText("Pay");
                    convFeeLayout.setVisibility(View.VISIBLE);
                    bouFeeLayout.setVisibility(View.VISIBLE);
                    totalAmountLayout.setVisibility(View.VISIBLE);
                    convFeeInput.setText(convFee);
                    bouFeeInput.setText(bouFee);
                    if (convFee != null && bouFee != null){
                        // The displayed total is recharge amount plus customer fee plus bouFee.
                        // For example 199 + 1.50 + 0.00 gives "200.50", formatted to two decimals
                        // in English form.
                        Double totalFee = (Double.valueOf(paymentAmount) + Double.valueOf(convFee) + Double.valueOf(bouFee));
                        String myf = String.format(Locale.ENGLISH, "%.2f",totalFee);
                        totalAmountInput.setText(myf);
                    }
                }else {
                    String errMsg = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errMsg, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            }
            else if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("MakePayment")){
                if (response.has("status") && response.getString("status").equals("00")) {
                    JSONObject parameters = response.getJSONObject("responseParameter");
                    JSONObject result = parameters.getJSONObject("result");
                    paymentId = result.getString("paymentid");
                    // paymentMethod changes only when payment_account is present. Otherwise it
                    // keeps any earlier value, or stays null on the first payment.
                    if (result.has("payment_account")){
                        JSONObject paymentAccount = result.getJSONObject("payment_account");
                        paymentMethod = paymentAccount.getString("payment_method");
                    }
                    paymentAmountResult = result.getString("payment_amount");
                    if (result.has("cou_conv_fee")){
                        customerConvFee = result.getString("cou_conv_fee");
                    }else {
                        customerConvFee = "0.00";
                    }
                    // Missing fee keys default to "0.00" so the fee rows always show a number.
                    if (result.has("bou_conv_fee")){
                        bouConvFee = result.getString("bou_conv_fee");
                    }
                    else{
                        bouConvFee = "0.00";
                    }

                    if(paymentAmountResult!= null && !paymentAmountResult.isEmpty())
                    {
                        Double finalpayableAmount = (Double.valueOf(paymentAmountResult));
                        Double customerConvFeeValue =( Double.valueOf(customerConvFee));
                        Double bouConvFeeValue =( Double.valueOf(bouConvFee));

                    }
                    payBillDetails = new ArrayList();
                    payBillDetails.add(new PayBillDetailsModel("Recharge Amount", result.getString("payment_amount")));
                    payBillDetails.add(new PayBillDetailsModel("Customer Convenience Fee", customerConvFee));
                    payBillDetails.add(new PayBillDetailsModel("Bou Convenience Fee", bouConvFee));
                    payBillDetails.add(new PayBillDetailsModel("Total Amount", result.getString("payment_amount")));
                    payBillDetails.add(new PayBillDetailsModel("Source Reference Number", result.getString("source_ref_no")));
                    // The payee number comes from the session store, while the "Mobile Number" row
                    // further down is the number typed into this screen.
                    payBillDetails.add(new PayBillDetailsModel("Payee Mobile Number", SessionManager.getInstance().getValue("FKDC")));
                    payBillDetails.add(new PayBillDetailsModel("Payment Channel", "Mobile Banking"));
                    payBillDetails.add(new PayBillDetailsModel("Payment Method", paymentMethod));
                    payBillDetails.add(new PayBillDetailsModel("Biller Status", result.getString("biller_status")));
                    payBillDetails.add(new PayBillDetailsModel("Biller ID", validatedBillerId));
                    // Optional reply keys such as the approval code and the reference number below
                    // fall back to "NA" so each row is present whether or not the server sent it.
                    if (result.has("biller_approval_code")){
                        payBillDetails.add(new PayBillDetailsModel("Approval Reference Number", result.getString("biller_approval_code")));
                    }else {
                        payBillDetails.add(new PayBillDetailsModel("Approval Reference Number","NA"));
                    }
                    payBillDetails.add(new PayBillDetailsModel("Biller Category",  result.getString("biller_category")));
                    payBillDetails.add(new PayBillDetailsModel("Mobile Number", mobileInput.getText().toString().trim()));
                    payBillDetails.add(new PayBillDetailsModel("Biller Name",  result.getString("biller_name")));
                    payBillDetails.add(new PayBillDetailsModel("Payment Status", result.getString("payment_status")));
                    payBillDetails.add(new PayBillDetailsModel("From Account", fromAccount));
                    if (result.has("bbps_ref_no")){
                        payBillDetails.add(new PayBillDetailsModel("BBPS Transaction Reference No",result.getString("bbps_ref_no")));
                    }else {
                        payBillDetails.add(new PayBillDetailsModel("BBPS Transaction Reference No","NA"));
                    }
                    payBillDetails.add(new PayBillDetailsModel("Transaction Date and Time", result.getString("txn_date_time")));
                    // The success model carries paymentId and an empty list, and the detail rows
                    // travel separately in the bundle under "billDetailsList".
                    SuccessModel model = SuccessModelFactory.createSuccessModel (Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false, "Success", "Details", paymentId, emptyList());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("keySuccessData", model);
                    bundle.putBoolean("hideToolbar", true);
                    bundle.putBoolean("hideToolbar", true);
                    // The assignment inside the call stores "Instant Pay" in flowIdentifier and
                    // passes the same value in the bundle.
                    bundle.putString("flowIdentifier", flowIdentifier = "Instant Pay");
                    bundle.putString("IS_BBPS", "N");
                    bundle.putParcelableArrayList("billDetailsList", payBillDetails);
                    // The success screen replaces this fragment in the bbps_container view, so
                    // this screen's fields are not used again after a payment succeeds.
                    FragmentNavigator.replaceFragment(getFragmentManager(), new BbpsSuccessFragment(), R.id.bbps_container, bundle);
                }else {
                    String errMsg = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errMsg, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            }
            else if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetBillersByCategoryAndLocation")){
                // Gets the bank-side fee used in the total and confirmation rows. Only an entry
                // whose channel is "MobileBanking" and whose method is "BankAccount" sets bouFee.
                if (response.has("status") && response.getString("status").equals("00")) {
                    JSONObject parameters = response.getJSONObject("responseParameter");
                    JSONObject parameter1 = parameters.getJSONObject("billerDetails");
                    if (parameter1.has("customer_conv_fee")){
                        convenienceFees = new ArrayList<>();
                        JSONArray customerConvFees = parameter1.getJSONArray("customer_conv_fee");
                        for (int i = 0; i < customerConvFees.length(); i++) {
                            JSONObject obj = customerConvFees.getJSONObject(i);
                            Gson parser = new Gson();
                            CategoryConvenienceFeeModel convenienceModel = parser.fromJson(obj.toString(), CategoryConvenienceFeeModel.class);
                            convenienceFees.add(convenienceModel);
                        }
                        // If several entries match, the last one wins. If none match, bouFee keeps
                        // its previous value. It is reset to "0.00" only when the
                        // customer_conv_fee array is absent.
                        for (int j = 0; j < convenienceFees.size(); j++){
                            if (convenienceFees.get(j).getPayment_channel().equalsIgnoreCase("MobileBanking") && convenienceFees.get(j).getPayment_method().equalsIgnoreCase("BankAccount"))
                            {
                                bouFee = convenienceFees.get(j).getBou_conv_fee();
                            }
                        }
                    }else {
                        bouFee = "0.00";
                    }
                }else {
                    String errMsg = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, errMsg, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            }
        } catch (Exception e) {
            // The same generic snackbar covers JSON errors, number parsing errors and null values
            // in every branch. Anything the branch had already set on the screen stays as it was.
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.unable_to_process));
        }
    }

    /**
     * The adapter is built over circleModels including its placeholder, so spinner positions match
     * list indexes.
     */
    public void setupCircleSpinner() {
        CircleAdapter circleAdapter = new CircleAdapter(getActivity(), R.layout.spinner_text, circleModels);
        circleSpinner.setAdapter(circleAdapter);
    }

    /**
     * The adapter is built over operatorModels including its placeholder, so spinner positions
     * match list indexes.
     */
    public void setupOperatorSpinner() {
        OperatorAdapter operatorAdapter = new OperatorAdapter(getActivity(), R.layout.spinner_text, operatorModels);
        operatorSeriesSpinner.setAdapter(operatorAdapter);
    }

    /**
     * A plain string adapter using the same row layout as the model-backed spinners.
     */
    public final void setSpinnerAdapter(Spinner spinner, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text, items);
        spinner.setAdapter(adapter);
    }

    /**
     * confirmModels must be filled before this runs, and onClick's "Pay" branch does that just
     * before calling it. Confirming closes the sheet and opens a separate PIN dialog, and the pay
     * button inside that dialog gets the listener that continues the payment.
     */
    public void showConfirmationSheet(){
        final View view = getLayoutInflater().inflate(R.layout.fragment_bbps_confirmation_layout, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
        confirmLayout = (ConstraintLayout) view.findViewById(R.id.cl_confirm);
        cancelLayout = (ConstraintLayout) view.findViewById(R.id.cl_cancel);
        confirmRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        confirmRecycler.setLayoutManager(layoutManager);
        confirmAdapter = new ConfirmationAdapter(getActivity(),confirmModels);
        confirmRecycler.setAdapter(confirmAdapter);

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation sheet is closed before the PIN dialog is built, so only one of
                // them is on screen at a time.
                dialog.dismiss();
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View pinLayout = inflater.inflate(R.layout.dialog_pin_authentication, null);
                pinDialog = new Dialog(getContext(), R.style.dialog);
                Button pinButton =  (Button) pinLayout.findViewById(R.id.btnConfirmPayee);
                pinEntry = (PinEntryEditText) pinLayout.findViewById(R.id.etAddPayeePin);
                // Tapping the PIN field opens the PIN pad, which reports a finished PIN to this
                // fragment through onPinCompleted.
                pinEntry.setOnClickListener(new PinPadDialog(getActivity(), pinEntry, RechargeFragment.this));
                pinEntry.setFocusable(true);
                pinEntry.setFocusableInTouchMode(true);
                pinEntry.requestFocusFromTouch();
                pinEntry.requestFocus();
                // Turning off the soft keyboard on focus and hiding it means the PIN can only be
                // typed on the PIN pad.
                pinEntry.setShowSoftInputOnFocus(false);
                AppUtils.hideSoftKeyboard(pinEntry);
                ImageView btnClose = (ImageView) pinLayout.findViewById(R.id.btnClose);
                TextView pintext = (TextView)pinLayout.findViewById(R.id.tvMTPIN);

                pinEntry.addTextChangedListener(new TextLengthColorWatcher(RechargeFragment.this,pintext));
                pinButton.setOnClickListener(new MakePaymentListener(RechargeFragment.this));
                btnClose.setOnClickListener(new TpinDialogDismissListener(RechargeFragment.this));
                pinDialog.setContentView(pinLayout);
                // The PIN dialog cannot be cancelled by back or outside touch. Only the listeners
                // on its pay and close buttons act on it.
                pinDialog.setCancelable(false);
                pinDialog.show();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the sheet. The proceed button still reads "Pay", so
                // pressing it again reopens the sheet without another validation.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Every network call in this screen goes through here with a tag that onResponse uses to
     * choose its branch. With no network nothing is sent, and only a snackbar appears.
     */
    public void sendRequest(Context context, JSONObject jSONObject, String progressDialogMessage, String tag) {
        if (AppUtils.isNetworkConnected(context)){
            // The progress dialog is blocking, and both onResponse() and onErrorResponse() dismiss it when a response or
            // an error comes back.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                this.progressDialog = ProgressDialog.show(context, "", progressDialogMessage, true);
                this.progressDialog.setCancelable(false);
            }
            requestManager = ApiClient.getInstance(context);
            // Keeping the client in requestManager is what lets onResponse() read the tag of the last
            // request sent.
            requestManager.sendRequest(tag, 1, jSONObject, this, this, getActivity(), this.rootView);
        } else {
            dismissProgress();
            AppUtils.showSnackbar(this.rootView, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * dialogListener is set here, before any request can run, so the error dialogs opened from
     * onResponse always have a callback target.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogListener = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // categoryName is taken from the arguments here and used in onCreateView() as the screen title.
            categoryName = bundle.getString("CategoryName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below uses this root, and sendRequest and the snackbars also use it,
        // so it must be inflated first.
        rootView = inflater.inflate(R.layout.bbps_recharge, container, false);
        getResources();
        accountSpinner = (Spinner) rootView.findViewById(R.id.spn_account);
        plansButton = (Button) rootView.findViewById(R.id.btn_plans);
        amountInput = (EditText) rootView.findViewById(R.id.et_amount);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.amountLayout);
        fromAccountLabel = (TextView) rootView.findViewById(R.id.tv_from_acct);
        verifyLabel = (TextView) rootView.findViewById(R.id.tv_verify);
        operatorLabel = (TextView) rootView.findViewById(R.id.tv_operator);
        mobileInput = (EditText) rootView.findViewById(R.id.et_mobile);
        plansButton = (Button) rootView.findViewById(R.id.btn_plans);
        proceedButton = (Button) rootView.findViewById(R.id.btn_proceed);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout7);
        accountTypeLabel = (TextView) rootView.findViewById(R.id.tvAccType);
        balanceLabel = (TextView) rootView.findViewById(R.id.tv_acc_balance);
        refreshIcon = (ImageView) rootView.findViewById(R.id.img_refresh);
        mainAmountLayout = (LinearLayout)  rootView.findViewById(R.id.llamtMain);
        operatorSeriesSpinner = (Spinner) rootView.findViewById(R.id.spn_operator_series);
        circleSpinner = (Spinner) rootView.findViewById(R.id.spn_operator_circle);
        billerPlanSpinner = (Spinner) rootView.findViewById(R.id.spn_bsnl);
        // The order matters: index 0 is the placeholder that onClick rejects, and the "Topup" text
        // is compared elsewhere to decide the recharge type.
        planTypes = new String[]{ "Select","Topup", "Special Recharge"};
        bsnlPlanLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bsnl_plan);
        convFeeLayout = (TextInputLayout) rootView.findViewById(R.id.et_convfee_layout);
        bouFeeLayout = (TextInputLayout) rootView.findViewById(R.id.et_boufee_layout);
        totalAmountLayout = (TextInputLayout) rootView.findViewById(R.id.et_totalamount_layout);
        convFeeInput = (EditText) rootView.findViewById(R.id.et_conv_fee);
        bouFeeInput = (EditText) rootView.findViewById(R.id.et_bou_fee);
        totalAmountInput = (EditText) rootView.findViewById(R.id.et_totalamount);
        // The watcher and the selection listeners receive this fragment so they can read and
        // update its public fields.
        mobileInput.addTextChangedListener(new AccountNumberWatcher(RechargeFragment.this));
        accountSpinner.setOnItemSelectedListener(new AccountSelectedListener(RechargeFragment.this));
        operatorSeriesSpinner.setOnItemSelectedListener(new BillerSelectionListener(RechargeFragment.this));
        billerPlanSpinner.setOnItemSelectedListener(new BillerTypeSelectionListener(RechargeFragment.this));
        circleSpinner.setOnItemSelectedListener(new CircleSelectionListener(RechargeFragment.this));
        refreshIcon.setOnClickListener(new BalanceEnquiryClickListener(RechargeFragment.this));
        plansButton.setOnClickListener(this);
        verifyLabel.setOnClickListener(this);
        plansButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        ((OmniBBPSActivity) Objects.requireNonNull(getActivity())).setTitleText(categoryName);
        return rootView;
    }

    /**
     * Returns a new, empty raw list on each call. It is passed to the success model when no extra
     * rows are needed.
     */
    public final List emptyList(){
        return new ArrayList<>();
    }

    /**
     * One handler serves three views: the plans button, the proceed button, whose action depends
     * on its label, and the verify link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_plans:
                // The four grouped ids also need a plan type, on top of operator and circle. The
                // checks run in order, so only the first missing choice is reported. For example,
                // with no circle chosen the user sees the circle message even if the plan type is
                // also missing.
                if (billerId.equalsIgnoreCase("BSNLPRE") || billerId.equalsIgnoreCase("DOCOMOPRE") || billerId.equalsIgnoreCase("MTNLDELPRE") || billerId.equalsIgnoreCase("MTNLMUMPRE")) {
                    if (operatorSeriesSpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showSnackbar(rootView, getActivity(), "Please select operator series");
                    }
                    else if (circleSpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showSnackbar(rootView, getActivity(), "Please select operator circle");
                    }
                    else if (billerPlanSpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showSnackbar(rootView, getActivity(), "Please select plan");
                    }
                    else {
                        fetchRechargePlans();
                    }
                }else {
                    if (operatorSeriesSpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showSnackbar(rootView, getActivity(), "Please select operator series");
                    }
                    else if (circleSpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showSnackbar(rootView, getActivity(), "Please select operator circle");
                    }
                    else {
                        fetchRechargePlans();
                    }
                }
                break;

            case R.id.btn_proceed:
                // Cleared on every press, so repeated presses never pile up authenticator entries.
                authenticators = new JSONArray();

                if (proceedButton.getText().toString().equalsIgnoreCase("Pay")){
                    // Position 0 of the account spinner is treated as no account chosen, the same
                    // way as the placeholder rows in the other spinners.
                    if (accountSpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showSnackbar(rootView, getActivity(), "Please select from account");
                    } else {
                        try {
                            paramObject = new JSONObject();
                            paramObject.put("seq", "1");
                            paramObject.put("parameter_name", "Mobile Number");
                            paramObject.put("value", mobileInput.getText().toString().trim());
                            authenticators.put(paramObject);

                            confirmModels = new ArrayList<>();
                            confirmModels.add(new BBPSConfirmationModel("Biller Category", billerCategory));
                            confirmModels.add(new BBPSConfirmationModel("Biller Name", billerName));
                            confirmModels.add(new BBPSConfirmationModel("Mobile Number", mobileInput.getText().toString().trim()));
                            // The amount and fee rows show the raw values with a rupee sign
                            // prefixed, not values run through formatCurrency.
                            confirmModels.add(new BBPSConfirmationModel("Recharge Amount", "₹ "+paymentAmount));
                            confirmModels.add(new BBPSConfirmationModel("Bill Date", validationDate));
                            confirmModels.add(new BBPSConfirmationModel("Customer Convenience Fee", "₹ "+convFee));
                            confirmModels.add(new BBPSConfirmationModel("Bou Convenience Fee", "₹ "+bouFee));

                            showConfirmationSheet();

                        }catch (Exception ignored){}
                    }
                }else {
                    try{
                        // The single special biller id sends the number as "Subscriber ID"
                        // together with the chosen plan id in rechargePlanId. If no plan was
                        // picked, that value is whatever the field already holds.
                        if (billerId.equalsIgnoreCase("JIOPRE")){
                            paramObject = new JSONObject();
                            paramObject.put("seq", "1");
                            paramObject.put("parameter_name", "Subscriber ID");
                            paramObject.put("value", mobileInput.getText().toString().trim());
                            authenticators.put(paramObject);

                            planParams = new JSONArray();
                            planParam = new JSONObject();
                            planParam.put("parameter_name", "Recharge Planid");
                            planParam.put("value", rechargePlanId);
                            planParams.put(planParam);
                        }
                        else if (billerId.equalsIgnoreCase("BSNLPRE") || billerId.equalsIgnoreCase("DOCOMOPRE") || billerId.equalsIgnoreCase("MTNLDELPRE") || billerId.equalsIgnoreCase("MTNLMUMPRE")) {
                            paramObject = new JSONObject();
                            paramObject.put("seq", "1");
                            paramObject.put("parameter_name", "Mobile Number");
                            paramObject.put("value", mobileInput.getText().toString().trim());
                            authenticators.put(paramObject);

                            planParams = new JSONArray();
                            planParam = new JSONObject();
                            // The four grouped ids send a recharge-type parameter: the value "1"
                            // when rechargeType is "Topup", and "3" for anything else.
                            if (rechargeType.equalsIgnoreCase("Topup")){
                                planParam.put("parameter_name", "Recharge Type");
                                planParam.put("value", "1");
                            }else {
                                planParam.put("parameter_name", "Recharge Type");
                                planParam.put("value", "3");
                            }

                            planParams.put(planParam);
                        }
                        else{
                            paramObject = new JSONObject();
                            paramObject.put("seq", "1");
                            paramObject.put("parameter_name", "Mobile Number");
                            paramObject.put("value", mobileInput.getText().toString().trim());
                            authenticators.put(paramObject);
                        }
                        // Validation runs only after the parameters above are in place, because
                        // validatePayment reads them from the fields.
                        validatePayment();
                    }catch (Exception ignored){}
                }
                break;

            case R.id.tv_verify:
                mobileNumber =  ErrorLogger.getText(mobileInput);

                // Requiring at least ten characters makes sure the five-character prefix can be
                // taken. Longer input also passes, and only its first five characters are used.
                if (!mobileNumber.isEmpty() && mobileNumber.length() >= 10){
                    // The operator is looked up by the first five digits of the number
                    operatorSeries = mobileNumber.substring(0,5);
                    Context context = getActivity();
                    BbpsRequestBuilder verifyNumberReq = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.OperatorSeries, BBPSBaseRequest.Action.OperatorSeries);
                    JSONObject inputParam = verifyNumberReq.inputParam = new JSONObject();
                    try {
                        inputParam.put("operatorSeriesId", operatorSeries);
                        verifyNumberReq.requestBody.put("inputParam", verifyNumberReq.inputParam);
                        verifyNumberReq.requestBody.put("entityId", "KOL");
                    } catch (JSONException e) {
                        ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
                    }
                    // The "OperatorSeries" tag sends the reply to the branch that fills the
                    // operator and circle spinners.
                    sendRequest(context,verifyNumberReq.requestBody,getString(R.string.please_wait),"OperatorSeries");
                }
                else
                    AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.str_invalid_mobile));
                break;

            default:
                break;
        }
    }

    /**
     * The error dialogs opened through dialogListener report here, and nothing is done. Closing
     * one leaves the screen as it was.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
    }

}
