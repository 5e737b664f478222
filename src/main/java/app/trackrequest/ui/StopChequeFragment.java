/*
 * Collects an account, a cheque number and a remark to ask the server to stop a cheque, then shows
 * either a receipt screen or an error dialog. onCreateView builds the form with a placeholder at
 * spinner index 0. onClick validates the form and, when pinRequired is set, opens a PIN dialog
 * whose listeners receive the chosen account and cheque number. The static requestStopCheque
 * builds the JSON body, shows a progress dialog and sends the request through ApiClient, with this
 * fragment as both the success and the error listener. onResponse matches the reply to the stored
 * client's last request tag, and the accountNumber and chequeNumber saved at submit time feed the
 * receipt.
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
import androidx.fragment.app.FragmentActivity;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class StopChequeFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener, DialogCallback, PinPadDialog.PinCompletedListener {
    public Spinner accountSpinner;
    public TextView accountTypeView;
    public TextInputEditText chequeNumberInput;
    public TextInputEditText remarkInput;
    public Button submitButton;
    public View rootView;
    public Resources resources;
    /**
     * Index 0 holds the placeholder entry, so spinner positions map directly to this list.
     */
    public ArrayList<AccountModel> accountModels;
    public ApiClient serviceClient;
    /**
     * A valid submit opens the PIN dialog only when this is true.
     */
    public boolean pinRequired;
    /**
     * Reused by onResponse and onErrorResponse, which dismiss it only if it is showing.
     */
    public ProgressDialog progressDialog;
    public DialogCallback dialogCallback;
    /**
     * Set on each submit and read later by buildReceiptDetails, so the receipt shows the values of
     * the last submit.
     */
    public String accountNumber;
    public String chequeNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Error dialogs report back through this callback, so onRetry and onCancel here receive
        // their result.
        dialogCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_stop_cheque, container, false);
        resources = getResources();

        accountSpinner = (Spinner) rootView.findViewById(R.id.spn_acc_number);
        accountTypeView = (TextView) rootView.findViewById(R.id.tv_acc_type);
        chequeNumberInput = (TextInputEditText) rootView.findViewById(R.id.et_cheque_number);
        remarkInput = (TextInputEditText) rootView.findViewById(R.id.et_remark);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);

        // Starts disabled; ButtonStateTextWatcher on the cheque number field decides when it
        // becomes enabled.
        submitButton.setEnabled(false);

        chequeNumberInput.addTextChangedListener(new ButtonStateTextWatcher(this));

        submitButton.setOnClickListener(this);


        accountModels = new ArrayList<>();

        // Placeholder row at index 0, labelled "Account Number"; validation treats position 0 as
        // no account chosen.
        AccountModel dummyItem = ErrorLogger.createAccountModel("Account Number");
        accountModels.add(dummyItem);
        SessionManager.getInstance().getValue("VFKS");

        // Real accounts follow the placeholder, so account i of getOperativeAccounts sits at
        // position i + 1.
        accountModels.addAll(UserModel.getInstance().getOperativeAccounts());


        accountSpinner.setAdapter(new AccountModelAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, accountModels));

        // The listener gets the same list so it can look up the account at the selected position.
        AccountSelectionListener listener = new AccountSelectionListener(this, accountModels);
        accountSpinner.setOnItemSelectedListener(listener);


        return rootView;
    }

    @Override
    public void onPinCompleted(String pin) {

    }

    @Override
    public void onRetry(Constants.ErroDialogTag dialogTag) {
        // Retry on the common error dialog clears the form for a fresh attempt; other tags are
        // ignored.
        if (dialogTag.equals(Constants.ErroDialogTag.CommonError)) {
            resetForm();
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag dialogTag) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the form when the pager moves away from this tab, but only while the fragment is
        // attached to an activity.
        if (!isVisibleToUser) {
            if (getActivity() != null) {
                resetForm();
            }
        }
    }

    public void resetForm() {

        // Selecting position 0 puts the spinner back on the placeholder.
        if (accountSpinner != null)
            accountSpinner.setSelection(0);

        chequeNumberInput.setText("");
        chequeNumberInput.clearFocus();
        remarkInput.setText("");
        remarkInput.clearFocus();
    }

    //on submitting form
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submit: {
                boolean valid = true;
                int selectedIndex = accountSpinner.getSelectedItemPosition();

                // Read before validation, so with the placeholder selected accountNumber takes
                // whatever the placeholder holds; the form is then rejected just below.
                AccountModel selectedAccount = accountModels.get(selectedIndex);
                accountNumber = selectedAccount.getAccNum();

                chequeNumber = ErrorLogger.getText(chequeNumberInput);


                String number = ErrorLogger.getText(chequeNumberInput);
                // Checks run in order and stop at the first failure: account, then empty cheque
                // number, then length. For example, "12345" (5 characters) fails the length check
                // and "123456" passes.
                if (accountSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showSnackbar(rootView, getActivity(),
                            resources.getString(R.string.error_empty_nominee_account_number));
                    valid = false;
                } else {
                    if (number != null && TextUtils.isEmpty(number)) {
                        AppUtils.showSnackbar(rootView, getActivity(),
                                resources.getString(R.string.error_cheque_number));
                        valid = false;
                    } else {
                        if (number != null && number.length() < 6) {
                            AppUtils.showSnackbar(rootView, getActivity(),
                                    resources.getString(R.string.error_cheque_number));
                            valid = false;

                        }

                    }

                }

                // When valid is false nothing more happens here; the snackbar already shown gives
                // the reason.
                if (valid && pinRequired) {

                    // Local copies keep the values as they were when the dialog opened, even if
                    // the fields change later.
                    String finalAccountNumber = accountNumber;
                    String finalCheckNumber = chequeNumber;

                    final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") final View viewInflated = inflater.inflate(R.layout.dialog_pin_authentication, null);
                    final Dialog dialog = new Dialog(getContext(), R.style.dialog);
                    Button btnConfirm = (Button) viewInflated.findViewById(R.id.btnConfirmPayee);
                    ImageView btnClose = (ImageView) viewInflated.findViewById(R.id.btnClose);
                    TextView creatPinLabel = viewInflated.findViewById(R.id.tvMTPIN);
                    PinEntryEditText pinEntryEditText = viewInflated.findViewById(R.id.etAddPayeePin);
                    // This fragment is the pad's completion listener, but onPinCompleted here does
                    // nothing; the PIN is acted on by the editor and confirm listeners below.
                    PinPadDialog pinPadDialog = new PinPadDialog(getActivity(), pinEntryEditText, this);
                    ErrorLogger.attachPinPad(pinEntryEditText, pinPadDialog, true, true, false);

                    AppUtils.focusWithTouch(pinEntryEditText);
                    pinEntryEditText.addTextChangedListener(new SecondaryPinColorWatcher(this, creatPinLabel, pinEntryEditText));



                    btnClose.setOnClickListener(new DialogDismissListenerAlt(this, dialog));

                    // The keyboard action and the confirm button get the same account, cheque
                    // number and dialog, so both paths work on the same values.
                    pinEntryEditText.setOnEditorActionListener(new PinSubmitEditorListenerWithArgs(this, pinEntryEditText, finalAccountNumber, finalCheckNumber, dialog));

                    btnConfirm.setOnClickListener(new PinSubmitClickListenerWithArgs(this, pinEntryEditText, finalAccountNumber, finalCheckNumber, dialog));


                    dialog.setContentView(viewInflated);
                    // Back presses and outside touches do not close the dialog.
                    dialog.setCancelable(false);
                    dialog.show();


                }
                break;
            }

        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error path only dismisses the progress dialog and logs the message; no error message
        // is shown to the user from here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppUtils.log("BankApp", error.getMessage());
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes ApiClient delivers a JSONObject.
        JSONObject responseJSON = (JSONObject) response;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            // Matches the reply to the tag of the client's last request, which requestStopCheque
            // sets; replies with other tags are ignored.
            String responseTag = serviceClient.getLastRequest().getTag().toString();
            if (responseTag.equalsIgnoreCase("RequestStopChequeService")) {

                // Status "00" means success and opens the receipt. Status "01", any other status,
                // or a missing status shows the message in an error dialog whose retry resets the
                // form.
                if (responseJSON.has("status")
                        && responseJSON.getString("status").equals("00")) {


                    String message = responseJSON.getString("msg");
                    JSONObject responseObject = responseJSON.getJSONObject("responseParameter");
                    String dateTime = "";
                    String rrn = "";
                    // An empty responseParameter leaves rrn and dateTime as empty strings on the
                    // receipt.
                    if (responseObject.length() > 0) {
                        rrn = responseObject.getString("rrn");
                        dateTime = responseObject.getString("transactionTime");

                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("rrn", rrn);

                    SuccessModel successModel = new SuccessModel
                            (Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false, message, "Receipt",
                                    rrn, buildReceiptDetails(dateTime));

                    Bundle bundleSuccess = new Bundle();
                    bundleSuccess.putParcelable("keySuccessData", successModel);
                    bundleSuccess.putBoolean("hideToolbar", true);

                    // Skips navigation if the fragment was detached while the request was in
                    // flight.
                    if (getActivity() != null) {
                        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.navigation_details_container, bundleSuccess);
                    }
                } else if (responseJSON.has("status")
                        && responseJSON.getString("status").equals("01")) {
                    String message = responseJSON.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogCallback,
                            message, Constants.ErroDialogTag.CommonError, getResources().getString(R.string.str_okay), "");


                } else {
                    String message = responseJSON.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogCallback,
                            message,
                            Constants.ErroDialogTag.CommonError, getResources().getString(R.string.str_okay), "");


                }
            }


        } catch (JSONException e) {
            // Any missing key, such as msg or responseParameter, lands here. The progress dialog
            // is already gone and nothing is shown to the user.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }

    }

    /**
     * Static and given the fragment explicitly. It reads the remark field at call time and stores
     * the client on the fragment so onResponse can read the request tag.
     */
    public static void requestStopCheque(StopChequeFragment fragment, String accountNumber, String MTPIN, String chequeNumber) {

        FragmentActivity context = fragment.getActivity();
        ServiceRequestBuilder requestBuilder = new ServiceRequestBuilder(fragment.getActivity(), BaseRequest.SubAction.RequestStopChequeService, BaseRequest.Action.RequestStopChequeService);
        String mobileNumber = SessionManager.getInstance().getValue("FKDC");
        // inputParams and requestBuilder.request are the same object, so the device entry and the
        // later fields end up in one inputParam body.
        JSONObject inputParams = requestBuilder.request = new JSONObject();
        try {
            inputParams.put("device", DeviceInfoBuilder.buildDeviceInfo(ServiceRequestBuilder.appContext));
            requestBuilder.request.put("language", "en_US");
            requestBuilder.request.put("entityId", "KOL");
            requestBuilder.request.put("mobileNo", mobileNumber);
            requestBuilder.request.put("accNum", accountNumber);
            requestBuilder.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            // The PIN goes into credData after FragmentNavigator.encodeCredential.
            requestBuilder.request.put("credData", FragmentNavigator.encodeCredential(MTPIN));
            requestBuilder.request.put("chequeNo", chequeNumber);
            requestBuilder.request.put("remarks", ErrorLogger.getText(fragment.remarkInput));
            // The outer body carries entityId beside the inputParam object built above.
            requestBuilder.response.put("entityId", "KOL");
            requestBuilder.response.put("inputParam", requestBuilder.request);
        } catch (JSONException e) {
            // ignored, the request is sent with the parameters added so far
        }
        JSONObject reqParam = requestBuilder.response;
        String progressMessage = fragment.getString(R.string.please_wait);
        // Without a network the request is not sent; any leftover progress dialog is dismissed and
        // a snackbar reports the missing connection.
        if (AppUtils.isNetworkConnected(context)) {
            fragment.showProgressDialog(progressMessage);

            fragment.serviceClient = ApiClient.getInstance(context);
            // 1 is the POST request method
            fragment.serviceClient.sendRequest("RequestStopChequeService", 1, reqParam, fragment, fragment, fragment.getActivity(), fragment.rootView);
        } else {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            AppUtils.showSnackbar(null, fragment.getContext(), fragment.getString(R.string.no_network));

        }
    }
    private void showProgressDialog(String progressMessage) {
        Context context = getContext();
        // Shows the dialog only for a live activity. Otherwise progressDialog keeps its previous
        // value, which the dismiss calls check for null and for showing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {

            // Indeterminate and not cancelable, so it stays up until a response or an error
            // dismisses it.
            progressDialog = ProgressDialog.show(context, "", progressMessage, true);
            progressDialog.setCancelable(false);
        }

    }

    /**
     * Three rows in fixed order: the account number formatted by formatInGroupsOfFour, the cheque
     * number as entered, and the server's transaction time.
     */
    public final List buildReceiptDetails(String dateTime) {
        List<SuccessModel.FieldEntry> fieldEntries = new ArrayList<>();
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, AppUtils.formatInGroupsOfFour(accountNumber)));
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHEQUE_NUMBER, chequeNumber));
        fieldEntries.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME, dateTime));

        return fieldEntries;

    }

}
