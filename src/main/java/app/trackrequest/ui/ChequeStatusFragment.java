/*
 * Lets a user pick one of their operative accounts, enter a cheque number and ask the server for
 * that cheque's status. onCreateView builds the account list with a placeholder first row and
 * wires the listeners. onClick validates the input and, when pinRequired is set, opens a PIN
 * dialog whose confirm and keyboard listeners call sendChequeStatusInquiry. That method posts the
 * request with this fragment as both result and error listener. onResponse then shows a success
 * screen or an error dialog that resets the form through onRetry.
 */
package app.trackrequest.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.network.DeviceInfoBuilder;
import app.success.ui.SuccessFragment;
import app.navigation.adapter.AccountModelAdapter;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

public class ChequeStatusFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, DialogCallback, PinPadDialog.PinCompletedListener {

    public TextInputEditText chequeNumberInput;
    public TextView accountTypeView;
    public Button submitButton;
    public View rootView;
    public Spinner accountSpinner;
    /**
     * These are the spinner rows: index 0 is a placeholder entry and the operative accounts
     * follow, so a spinner position indexes this list directly.
     */
    public ArrayList<AccountModel> accounts;
    /**
     * Set to this fragment in onCreate and passed to error dialogs, so that a closed CommonError
     * dialog comes back to onRetry.
     */
    public DialogCallback dialogHost;

    /**
     * Captured in onClick. buildStatusDetails reads this field when the reply arrives, so the
     * success screen shows the number that was entered at submit time.
     */
    public String chequeNumber;
    public String accountNumber;

    /**
     * A valid submit opens the PIN dialog only when this is true.
     */
    public boolean pinRequired;

    /**
     * Shown by sendChequeStatusInquiry and dismissed in onResponse or onErrorResponse. It stays
     * unset when the context was not a live Activity at send time.
     */
    public ProgressDialog progressDialog;
    public Resources resources;
    public ApiClient requestManager;

    public static void sendChequeStatusInquiry(final ChequeStatusFragment fragment, final String accountNumber, final String chequeNumber, String mtPin) {
        final Activity activity = fragment.getActivity();
        // The builder is created for the cheque status inquiry action and sub action, and its
        // static appContext supplies the device info below.
        ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(fragment.getActivity(), BaseRequest.SubAction.ChequeStatusInquiryService,
                BaseRequest.Action.ChequeStatusInquiryService);

        // The mobile number and, below, the customer id are read from SessionManager under fixed
        // keys.
        String mobileNo = SessionManager.getInstance().getValue("FKDC");
        // The JSONObject is stored on the builder and filled here. It later becomes the inputParam
        // of the posted payload.
        JSONObject requestData = serviceRequestBuilder.request = new JSONObject();

        try {
            requestData.put("device", DeviceInfoBuilder.buildDeviceInfo(ServiceRequestBuilder.appContext));
            requestData.put("language", "en_US");
            requestData.put("entityId", "KOL");
            requestData.put("mobileNo", mobileNo);
            requestData.put("accNum", accountNumber);
            requestData.put("chequeNo", chequeNumber);
            requestData.put("customerId", SessionManager.getInstance().getValue("THMD"));
            // The PIN is not put raw; it goes through FragmentNavigator.encodeCredential first.
            requestData.put("credData", FragmentNavigator.encodeCredential(mtPin));

            // The payload that is actually posted is the builder's response object, which wraps
            // the filled request under inputParam.
            serviceRequestBuilder.response.put("inputParam", requestData);
            serviceRequestBuilder.response.put("entityId", "KOL");
        } catch (JSONException e) {
            //ignore
        }
        // If a put above threw, the exception was ignored and the payload carries only the fields
        // added before the failure.
        JSONObject userInputData = serviceRequestBuilder.response;
        String loadingMessage = fragment.getString(R.string.please_wait);
        if (AppUtils.isNetworkConnected(activity)) {
            Context context = fragment.getContext();
            // The progress dialog needs an Activity context that is not finishing. Otherwise the
            // request still goes out, with no dialog shown.
            if ((context instanceof Activity) && !(((Activity) context).isFinishing())) {
                fragment.progressDialog = ProgressDialog.show(context, "", loadingMessage, true);
                fragment.progressDialog.setCancelable(false);
            }
            fragment.requestManager = ApiClient.getInstance(activity);
            // The fragment is both the response listener and the error listener, so the reply
            // lands in onResponse or onErrorResponse. onResponse acts only when
            // ApiClient.lastRequest's tag equals this same service name.
            fragment.requestManager.sendRequest("ChequeStatusInquiryService",
                    Request.Method.POST, userInputData, fragment, fragment, fragment.getActivity(),
                    fragment.rootView);
        }
        else {
            // Without a network connection no request is made. Any dialog left from an earlier
            // call is dismissed and a snackbar reports the missing network.
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            AppUtils.showSnackbar(null, fragment.getContext(), fragment.getString(R.string.no_network));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being visible the form is reset. Selecting the placeholder row
        // lets AccountSpinnerListener hide the type label, and the cheque number is cleared and
        // unfocused. The getActivity check skips this while the fragment is not attached.
        if(!isVisibleToUser && getActivity() != null) {
            if(accountSpinner != null)
                accountSpinner.setSelection(0);
            chequeNumberInput.setText("");
            chequeNumberInput.clearFocus();
        }
    }

    /**
     * Builds a list of FieldEntry objects containing cheque status details,
     * used to display information to the user on the success screen.
     *
     * @param dateTime The date and time of the cheque status inquiry as a String.
     * @param status The current status of the cheque.
     * @return A List of FieldEntry objects representing the cheque status details.
     */
    public final List<SuccessModel.FieldEntry> buildStatusDetails(String dateTime, String status) {
        List<SuccessModel.FieldEntry> fieldEntries = new ArrayList<>();
        // The cheque number comes from the field captured in onClick, not from the server reply.
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHEQUE_NUMBER, chequeNumber));
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.STATUS, status));
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME, dateTime));
        return fieldEntries;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Error dialogs receive this fragment as their callback.
        dialogHost = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflater1 = inflater;
        rootView = inflater1.inflate(R.layout.fragment_status_enquiry, container, false);
        resources = getResources();
        accountSpinner = rootView.findViewById(R.id.spn_acc_number);
        accountTypeView = rootView.findViewById(R.id.tv_acc_type);
        chequeNumberInput = rootView.findViewById(R.id.et_cheque_number);
        submitButton = rootView.findViewById(R.id.btn_submit);
        submitButton.setEnabled(false);
        chequeNumberInput.addTextChangedListener(new ConfirmButtonTextWatcher(this));
        submitButton.setOnClickListener(this);
        accounts = UserModel.getInstance().getOperativeAccounts();
        // The list is rebuilt from scratch. A placeholder labelled Account Number goes first, so
        // that position 0 means no account chosen, and every operative account follows.
        accounts = new ArrayList<>();
        AccountModel selectAccount = ErrorLogger.createAccountModel("Account Number");
        accounts.add(selectAccount);
        SessionManager.getInstance().getValue("VFKS");
        List<AccountModel> operativeAccount = UserModel.getInstance().getOperativeAccounts();
        accounts.addAll(operativeAccount);
        AccountModelAdapter adapter = new AccountModelAdapter(getActivity(), R.layout.spinner_text, accounts);
        accountSpinner.setAdapter(adapter);
        // The label starts with the placeholder's account type; AccountSpinnerListener hides or
        // refreshes it on each selection.
        accountTypeView.setText(accounts.get(0).getAccType());
        // The listener gets the same list instance as the adapter, so spinner positions map to the
        // same AccountModel in both.
        accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener(this, accounts));
        return rootView;
    }

    /**
     * Resets the account selection and cheque number after a common error dialog.
     *
     * @param callbackType The tag of the dialog that was closed.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag callbackType) {
        if (callbackType.equals(Constants.ErroDialogTag.CommonError)) {
            if(accountSpinner != null)
                accountSpinner.setSelection(0);
            chequeNumberInput.setText("");
            chequeNumberInput.clearFocus();
        }
    }

    /**
     * Cancelling an error dialog does nothing, so the form keeps whatever the user entered.
     */
    @Override
    public void onCancel(Constants.ErroDialogTag callbackType) {
        
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Failures are only logged with the error's message; no dialog is shown and the form keeps
        // its values.
        AppUtils.log("KDCC", error.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject responseObj = response;
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        try {
            // Replies are handled only when the last request sent through ApiClient carries this
            // inquiry's tag. Any other reply is ignored once the progress dialog is closed.
            if(ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("ChequeStatusInquiryService")){
                // Status 00 builds a SUCCESS model of the INFO view type from responseParameter
                // and opens the success screen.
                if (responseObj.has("status") && responseObj.getString("status").equals("00")) {
                    String rrn = "", transactiontime = "", status = "";
                    JSONObject params = responseObj.getJSONObject("responseParameter");
                    // An empty responseParameter leaves rrn, time and status as empty strings. The
                    // success screen then shows the cheque number with a blank status and time.
                    if (params.length() > 0) {
                        rrn = params.getString("rrn");
                        transactiontime = params.getString("transactionTime");
                        status = params.getString("chequeStatus");
                    }
                    Bundle extras = new Bundle();
                    extras.putString("rrn", rrn);

                    Constants.ResponseTypeTag responseType = Constants.ResponseTypeTag.SUCCESS;
                    Constants.SuccessViewType viewType = Constants.SuccessViewType.INFO;
                    boolean enableBackHandler = false;
                    List<SuccessModel.FieldEntry> fieldEntries = buildStatusDetails(transactiontime, status);
                    SuccessModel model = new SuccessModel(responseType, viewType, enableBackHandler, fieldEntries);

                    Bundle bundle = new Bundle();
                    // The model is handed over under keySuccessData, with hideToolbar set to true.
                    bundle.putParcelable("keySuccessData", model);
                    bundle.putBoolean("hideToolbar", true);
                    // Replaces the content of the details container with the success screen. This
                    // is skipped if the fragment is no longer attached.
                    if (getActivity() != null) {
                        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(),
                                R.id.navigation_details_container, bundle);
                    }
                }
                else if (responseObj.has("status") && responseObj.getString("status").equals("01")) {
                    String errMsg = responseObj.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogHost, errMsg, Constants.ErroDialogTag.CommonError, getResources().getString(R.string.str_okay), "");

                } else {
                    String errorMessage = responseObj.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogHost, errorMessage, Constants.ErroDialogTag.CommonError, getResources().getString(R.string.str_okay), "");

                }

            }

        } catch (JSONException e) {
            // A missing key, such as msg or a field inside responseParameter, makes getString
            // throw and ends here. It is only logged and no dialog appears.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit){
            int pos = accountSpinner.getSelectedItemPosition();
            // The account and cheque number are stored before validation. For the placeholder row
            // accountNumber holds the placeholder's value, but the check below stops the request.
            accountNumber = accounts.get(pos).getAccNum();
            chequeNumber  = chequeNumberInput.getText().toString();
            String chequeNumber = chequeNumberInput.getText().toString();
            boolean validInput = true;
            // Checks run in order and only the first failure is shown: the placeholder account,
            // then an empty cheque number, then fewer than six characters. Example: 12345 passes
            // the empty check but fails the length check.
            if(accountSpinner.getSelectedItemPosition() == 0) {
                AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_account_number));
                validInput = false;
            } else if (chequeNumber != null && TextUtils.isEmpty(chequeNumber)) {
                AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_cheque_number));
                validInput = false;
            }  else if (chequeNumber != null && chequeNumber.length() < 6) {
                AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_cheque_number));
                validInput = false;
            }
            if(validInput) {
                if (pinRequired) {
                    // These copies go to the dialog listeners, which send exactly these values
                    // even if the form changes while the PIN dialog is open.
                    final String accountNumber1 = accountNumber;
                    final String chequeNumber1 = chequeNumber;

                    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View v1 = inflater.inflate(R.layout.dialog_pin_authentication, null);
                    final Dialog dialog = new Dialog(this.getContext(), R.style.dialog);
                    final View dialogView = v1;
                    Button submitBtn = dialogView.findViewById(R.id.btnConfirmPayee);
                    final TextView tvTPIN = dialogView.findViewById(R.id.tvMTPIN);
                    final ImageView closeBtn = dialogView.findViewById(R.id.btnClose);

                    final PinEntryEditText pinEntryEditText = dialogView.findViewById(R.id.etAddPayeePin);
                    // The PIN field gets a PinPadDialog with this fragment as its
                    // PinCompletedListener; the three flags are passed through to
                    // ErrorLogger.attachPinPad.
                    ErrorLogger.attachPinPad(pinEntryEditText, new PinPadDialog(getActivity(), pinEntryEditText, this), true, true, false);
                    AppUtils.focusWithTouch(pinEntryEditText);
                    pinEntryEditText.addTextChangedListener(new PinColorWatcher2(this, tvTPIN, pinEntryEditText));
                    // The close icon only dismisses the dialog. The confirm button and the
                    // keyboard action both validate the PIN and call sendChequeStatusInquiry.
                    closeBtn.setOnClickListener(new MtPinDialogCloseListener(this, dialog));

                    pinEntryEditText.setOnEditorActionListener(new MtPinEditorActionListener(this, pinEntryEditText, accountNumber1, chequeNumber1, dialog));


                    submitBtn.setOnClickListener(new MtPinConfirmListener(this, pinEntryEditText, accountNumber1, chequeNumber1, dialog));

                    dialog.setContentView(dialogView);
                    // The dialog is not cancelable, so the back key does not dismiss it and the
                    // close icon is the way out without sending.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Completing the PIN triggers nothing here; submission goes only through MtPinConfirmListener
     * or MtPinEditorActionListener.
     */
    @Override
    public void onPinCompleted(String pin) {

    }
}
