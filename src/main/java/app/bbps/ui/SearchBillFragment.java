/*
 * Lets the user look up past bill payments either by a transaction id or by a from/to date range,
 * picked with a radio group that swaps which input fields are visible. A submit click checks the
 * visible fields. fetchPayment then builds a RetrievePayment request through BbpsRequestBuilder
 * and sends it with ApiClient behind a blocking progress dialog. On a success status the fragment
 * turns the result into PaymentDetails entries and opens TransactionListFragment with that list.
 * On any other status it shows the server message in a dialog. Whether one object or an array is
 * parsed depends on which search layout is visible when the response arrives.
 */
package app.bbps.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import com.misanor.kdcc.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiClient;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import com.android.volley.Response;
import app.util.FragmentNavigator;
import app.bbps.model.PaymentDetails;
import app.bbps.request.BbpsRequestBuilder;

/**
 * The fragment implements every listener it registers, so the radio group, date fields, submit
 * button, network call and error dialog all call back into this one instance.
 */
public class SearchBillFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, DialogCallback {

    public ProgressDialog progressDialog;
    public ApiClient requestManager;
    public View rootView;
    public RadioGroup searchTypeGroup;
    public TextInputLayout transIdLayout, fromDateLayout, toDateLayout;
    public TextInputEditText transIdInput, fromDateInput, toDateInput;
    public Button submitButton;
    public ArrayList<PaymentDetails> resultList;
    public Resources resources;
    /**
     * Set to this fragment in onCreate and handed to the error dialog as its callback.
     */
    public DialogCallback errorListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_bill, container, false);
        resources = getResources();
        searchTypeGroup = (RadioGroup) rootView.findViewById(R.id.rg_search);
        transIdLayout = (TextInputLayout) rootView.findViewById(R.id.til_trans_id);
        fromDateLayout = (TextInputLayout) rootView.findViewById(R.id.til_from_date);
        toDateLayout = (TextInputLayout) rootView.findViewById(R.id.til_to_date);
        transIdInput = (TextInputEditText) rootView.findViewById(R.id.et_trans_id);
        fromDateInput = (TextInputEditText) rootView.findViewById(R.id.et_from_date);
        toDateInput = (TextInputEditText) rootView.findViewById(R.id.et_to_date);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        ((OmniBBPSActivity) Objects.requireNonNull(getActivity())).setTitleText(resources.
                getString(R.string.bbps_search_bill_payment_header));
        // Listeners are attached only after every view has been looked up, because
        // onCheckedChanged and onClick use these layout and input fields.
        searchTypeGroup.setOnCheckedChangeListener(this);
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        return rootView;
    }

    //show or hide 'transaction id' search layout
    public final void showTransIdSearch(boolean show) {
        // The two modes exclude each other: showing the transaction id field hides both date
        // fields, and the reverse. onClick and onResponse read transIdLayout visibility to tell
        // which mode is active.
        transIdLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        fromDateLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        toDateLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    //hide progress bar (if any)
    public final void dismissProgress() {
        // Checks for null and for the showing state, so every response path can call it even when
        // no dialog was created because the activity was finishing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    //fetch payment details
    public final void fetchPayment() {
        Activity activity = getActivity();
        // The builder supplies only the base request. inputParam is filled here directly instead
        // of through one of the builder's methods.
        BbpsRequestBuilder reqBuilder = new BbpsRequestBuilder(getActivity(),
                BBPSBaseRequest.SubAction.RetrievePayment, BBPSBaseRequest.Action.RetrievePayment);
        String fromDate = ErrorLogger.getText(fromDateInput);
        String toDate = ErrorLogger.getText(toDateInput);
        String txnId = ErrorLogger.getText(transIdInput);
        reqBuilder.inputParam = new JSONObject();
        try {
            reqBuilder.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            reqBuilder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            // All three search fields are always sent. The fields of the inactive mode are empty
            // because onCheckedChanged clears them on a mode change and a successful response
            // clears all of them.
            reqBuilder.inputParam.put("paymentId", txnId);
            reqBuilder.inputParam.put("fromDate", fromDate);
            reqBuilder.inputParam.put("toDate", toDate);
            reqBuilder.requestBody.put("inputParam", reqBuilder.inputParam);
            reqBuilder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "PayApp");
        }
        JSONObject requestData = reqBuilder.requestBody;

        String progressMessage = getString(R.string.please_wait);
        if (AppUtils.isNetworkConnected(activity)) {
            // The dialog is shown only while the activity exists and is not finishing. A null
            // activity fails the instanceof test.
            if ((activity instanceof Activity) && !activity.isFinishing()) {
                progressDialog = ProgressDialog.show(activity, "", progressMessage, true);
                // Not cancelable, so the user cannot use the form until a response or an error
                // dismisses the dialog.
                progressDialog.setCancelable(false);
            }
            requestManager = ApiClient.getInstance(activity);
            // This fragment is both the response and the error listener; onResponse or onErrorResponse is
            // expected to dismiss the dialog shown above.
            requestManager.sendRequest("RetrievePayment", 1, requestData, this, this, getActivity(), rootView);
        } else {
            // No request is sent in this branch; dismissProgress only closes a dialog left over
            // from an earlier call.
            dismissProgress();
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Opens a date picker set to today and writes the chosen date into editText as dd-MM-yyyy, the
     * same pattern that onClick parses.
     */
    public final void showDatePicker(final EditText editText) {
        // Get Current Date
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String dayOfMonthString = String.valueOf(dayOfMonth);
                        // Single-digit values get a leading zero so the text matches dd-MM-yyyy.
                        // For example, day 5 with month index 2 gives "05-03-" followed by the
                        // year.
                        if (dayOfMonthString.length() < 2) {
                            dayOfMonthString = ErrorLogger.concat("0", dayOfMonthString);
                        }
                        // DatePicker months are zero-based, so 1 is added before formatting.
                        String monthOfYearString = String.valueOf(monthOfYear + 1);
                        if (monthOfYearString.length() < 2) {
                            monthOfYearString = ErrorLogger.concat("0", monthOfYearString);
                        }

                        String date = dayOfMonthString
                                + "-" + monthOfYearString + "-" + year;
                        editText.setText(date);

                    }
                }, year, month, day);
        datePickerDialog.show();
        // Setting the maximum date to the current time stops the user from picking any future
        // date.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only logs the error message and closes the dialog, so the form can be used again. No
        // message is shown to the user.
        AppUtils.log("PayApp", error.getMessage());
        dismissProgress();
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        // The dialog is closed first so it goes away whether parsing below succeeds or throws.
        dismissProgress();
        try {
            // The tag of ApiClient.lastRequest must match the "RetrievePayment" tag given to
            // sendRequest in fetchPayment. Responses under any other tag are ignored.
            if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("RetrievePayment")) {
                if (jsonResponse.has("status") && jsonResponse.getString("status").equals("00")) {
                    // Transaction id mode expects result to be a single object, which gives a list
                    // of exactly one entry. Date mode expects result to be an array.
                    if (transIdLayout.getVisibility() == View.VISIBLE) {
                        JSONObject responseParam = jsonResponse.getJSONObject("responseParameter");
                        JSONObject result = responseParam.getJSONObject("result");
                        resultList = new ArrayList<>();
                        PaymentDetails paymentDetails = new PaymentDetails();
                        paymentDetails.billerId = result.getString("billerid");
                        paymentDetails.billerName = result.getString("biller_name");
                        paymentDetails.paymentAmount = result.getString("payment_amount");
                        paymentDetails.paymentStatus = result.getString("payment_status");
                        paymentDetails.paymentId = result.getString("paymentid");
                        paymentDetails.txnDateTime = result.getString("txn_date_time");
                        paymentDetails.billerCategory = result.getString("biller_category");
                        paymentDetails.customerId = result.getString("customerid");
                        resultList.add(paymentDetails);
                        // Inputs are cleared before the screen is replaced, so the search form
                        // starts empty when the user comes back to it.
                        transIdInput.setText("");
                        fromDateInput.setText("");
                        toDateInput.setText("");
                        Bundle bundle = new Bundle();
                        // The list goes into the bundle as a Serializable under
                        // "SearchPaymentDetailsList", and the fragment in bbps_container is
                        // replaced by TransactionListFragment.
                        bundle.putSerializable("SearchPaymentDetailsList", resultList);
                        FragmentNavigator.replaceFragment(getFragmentManager(),
                                new TransactionListFragment(), R.id.bbps_container, bundle);
                    } else {
                        if (jsonResponse.has("status") && jsonResponse.getString("status").equals("00")) {
                            JSONObject responseParam = jsonResponse.getJSONObject("responseParameter");
                            JSONArray resultArray = responseParam.getJSONArray("result");
                            resultList = new ArrayList<>();
                            // Each array element becomes one PaymentDetails. An empty array gives
                            // an empty list, which is still passed on to TransactionListFragment.
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject result = resultArray.getJSONObject(i);
                                PaymentDetails paymentDetails = new PaymentDetails();
                                paymentDetails.billerId = result.getString("billerid");
                                paymentDetails.billerName = result.getString("biller_name");
                                paymentDetails.paymentAmount = result.getString("payment_amount");
                                paymentDetails.paymentStatus = result.getString("payment_status");
                                paymentDetails.paymentId = result.getString("paymentid");
                                paymentDetails.txnDateTime = result.getString("txn_date_time");
                                paymentDetails.billerCategory = result.getString("biller_category");
                                paymentDetails.customerId = result.getString("customerid");
                                resultList.add(paymentDetails);
                            }
                            transIdInput.setText("");
                            fromDateInput.setText("");
                            toDateInput.setText("");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SearchPaymentDetailsList", resultList);
                            FragmentNavigator.replaceFragment(getFragmentManager(),
                                    new TransactionListFragment(), R.id.bbps_container, bundle);
                        }
                    }
                } else {
                    // A missing status, or any status other than "00", takes this branch and shows
                    // the response's msg text in an error dialog. If msg is absent, getString
                    // throws and the catch below only logs it.
                    String errorMessage = jsonResponse.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorListener,
                            errorMessage, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");

                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing key in a result entry, is only logged, and the
            // user stays on the search screen.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "PayApp");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Switching modes clears the inputs of the mode being hidden, so fetchPayment sends them
        // as empty values.
        switch (i) {
            case R.id.rb_search_by_trans_id:
                showTransIdSearch(true); //show transaction id Layout
                fromDateInput.setText("");
                toDateInput.setText("");
                break;

            case R.id.rb_search_by_duration:
                showTransIdSearch(false); //hide transaction id layout
                transIdInput.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_from_date:
                showDatePicker(fromDateInput);
                break;

            case R.id.et_to_date:
                showDatePicker(toDateInput);
                break;

            case R.id.btn_submit:
                // What is checked depends on the visible mode: either a non-blank transaction id,
                // or two non-blank dates with the from date not later than the to date.
                if (transIdLayout.getVisibility() == View.VISIBLE) {
                    if (transIdInput.getText().toString().trim().isEmpty()) {
                        AppUtils.showSnackbar(rootView,
                                getActivity(), getString(R.string.str_txn_id));
                    } else {
                        fetchPayment();
                    }
                } else {
                    String fromDate = ErrorLogger.getText(fromDateInput);
                    String toDate = ErrorLogger.getText(toDateInput);
                    if (fromDateInput.getText().toString().trim().isEmpty()) {
                        AppUtils.showSnackbar(rootView,
                                getActivity(), getResources().getString(R.string.bbps_lbl_from_date));
                    } else if (toDateInput.getText().toString().trim().isEmpty()) {
                        AppUtils.showSnackbar(rootView,
                                getActivity(), getResources().getString(R.string.bbps_lbl_to_date));
                    } else {
                        // This is the pattern the date picker writes. Locale.ENGLISH makes parsing
                        // independent of the device locale.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        boolean startAfterEnd = false;
                        try {
                            // A from date equal to the to date passes, because after is false for
                            // equal dates. A from date one day later than the to date shows the
                            // error.
                            startAfterEnd = dateFormat.parse(fromDate).after(dateFormat.parse(toDate));
                        } catch (ParseException e) {
                            // dates that cannot be parsed are not compared
                        }

                        // If either date failed to parse, startAfterEnd stays false and the
                        // request is sent with the text exactly as entered.
                        if (startAfterEnd) {
                            AppUtils.showSnackbar(rootView,
                                    getActivity(), getResources().getString(R.string.Start_date_greater_than_End_date));
                        } else {
                            fetchPayment();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }
}
