/*
 * Collects a cheque book request (account, book type, number of books and a communication
 * address), checks the choices, asks for a PIN in a dialog and then posts the request through
 * ApiClient. onCreateView fills the spinners, and AccountSpinnerListener keeps the dependent
 * fields in step with them. onClick validates the form and opens the PIN dialog, whose listeners
 * lead to the static submitRequest. The fragment itself receives the reply. On status 00 it
 * replaces the details container with a SuccessFragment receipt, built from the selectedAccNum and
 * selectedLeaves that onClick stored.
 */
package app.trackrequest.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.pin.PinPadDialog;
import app.navigation.adapter.AccountModelAdapter;
import app.network.ApiClient;
import app.network.DeviceInfoBuilder;
import app.success.ui.SuccessFragment;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

public class ChequeBookRequestFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, DialogCallback, PinPadDialog.PinCompletedListener {
    public Resources resources;
    public Spinner accountSpinner;
    public Spinner leavesSpinner;
    /**
     * Position-aligned with accountSpinner: index 0 is a placeholder built from the text "Account
     * Number", and the operative accounts follow, so a spinner position indexes this list
     * directly.
     */
    public ArrayList<AccountModel> accounts;
    public Button submitButton;
    public View rootView;
    public TextInputEditText commAddressField;
    public TextView maturityDateView;
    public TextView accountTypeView;
    public LinearLayout detailsLayout;
    /**
     * Created by submitRequest only when the context is a live activity, so it can be null; the
     * response handlers check null and isShowing before dismissing it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set to this fragment in onCreate and passed to the error dialogs in onResponse, so their
     * onRetry and onCancel calls come back here.
     */
    public DialogCallback errorListener;
    public ApiClient requestService;
    public Spinner bookTypeSpinner;
    /**
     * Both are captured on every submit click, even one that then fails validation, and onResponse
     * reads them later to fill the receipt.
     */
    public String selectedAccNum;
    public String selectedLeaves;

    /**
     * Returns each spinner to its position-0 placeholder, then clears and unfocuses the address
     * and hides the details section. The spinners are null-checked but the address field and
     * layout are not, so this needs onCreateView to have run.
     */
    public void resetForm() {
        if (accountSpinner != null) { accountSpinner.setSelection(0); }
        if (bookTypeSpinner != null) { bookTypeSpinner.setSelection(0); }
        if (leavesSpinner != null) { leavesSpinner.setSelection(0); }
        commAddressField.setText("");
        commAddressField.clearFocus();
        detailsLayout.setVisibility(View.GONE);
    }

    @Override
    public void setMenuVisibility(boolean z) {
        // When the menu becomes hidden (z false) while an activity is attached, the form is
        // cleared, so the page comes back blank.
        super.setMenuVisibility(z);
        if (!z && getActivity() != null) {
            resetForm();
        }
    }

    /**
     * The fields go into builder.request, which is then nested under "inputParam" in
     * builder.response beside entityId, and builder.response is what gets posted. requestType
     * joins "ChequeBookRequest" and requestSuffix with a pipe, so an empty suffix yields
     * "ChequeBookRequest|". The credential passes through FragmentNavigator.encodeCredential
     * before it is added.
     */
    public static void submitRequest(ChequeBookRequestFragment chequeBookRequestFragment, String accountNumber, String noOfLeaves, String communicationAddress, String credData, String product, String requestSuffix) {
        FragmentActivity activity = chequeBookRequestFragment.getActivity();
        ServiceRequestBuilder builder = new ServiceRequestBuilder(chequeBookRequestFragment.getActivity(), BaseRequest.SubAction.ChequeBookRequestService, BaseRequest.Action.ChequeBookRequestService);
        // These values are read from SessionManager under fixed keys; a null value given to
        // JSONObject.put removes that key instead of adding it.
        String mobileNumber = SessionManager.getInstance().getValue("FKDC");
        String customerName = SessionManager.getInstance().getValue("VFKS");
        builder.request = new JSONObject();
        try {
            builder.request.put("device", DeviceInfoBuilder.buildDeviceInfo(ServiceRequestBuilder.appContext));
            builder.request.put("language", "en_US");
            builder.request.put("entityId", "KOL");
            builder.request.put("mobileNo", mobileNumber);
            builder.request.put("accNum", accountNumber);
            builder.request.put("noOfLeaves", noOfLeaves);
            builder.request.put("communicationAdd", communicationAddress);
            builder.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            builder.request.put("customerName", customerName);
            builder.request.put("requestType", "ChequeBookRequest" + "|" + requestSuffix);
            builder.request.put("channelName", "MBANKING");
            builder.request.put("credData", FragmentNavigator.encodeCredential(credData));
            builder.request.put("product", product);
            builder.response.put("inputParam", builder.request);
            builder.response.put("entityId", "KOL");
        } catch (JSONException e) {
        }
        JSONObject inputParams = builder.response;
        String waitMessage = chequeBookRequestFragment.getString(R.string.please_wait);
        // With a connection, a non-cancelable progress dialog covers the screen and the fragment
        // is passed as the response and error listener. Without one, any earlier progress dialog
        // is dismissed and a no-network snackbar is shown.
        if (AppUtils.isNetworkConnected(activity)) {
            Context context = chequeBookRequestFragment.getContext();
            // ProgressDialog.show needs an activity that is not finishing; otherwise the request
            // still goes out, but with no dialog.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                chequeBookRequestFragment.progressDialog = ProgressDialog.show(context, "", waitMessage, true);
                chequeBookRequestFragment.progressDialog.setCancelable(false);
            }
            chequeBookRequestFragment.requestService = ApiClient.getInstance(activity);
            // onResponse acts only when ApiClient.lastRequest carries the tag
            // "ChequeBookRequestService", the same name passed here.
            chequeBookRequestFragment.requestService.sendRequest("ChequeBookRequestService", 1, inputParams, chequeBookRequestFragment, chequeBookRequestFragment, chequeBookRequestFragment.getActivity(), chequeBookRequestFragment.rootView);
            return;
        }
        if (chequeBookRequestFragment.progressDialog != null) {
            chequeBookRequestFragment.progressDialog.dismiss();
        }
        AppUtils.showSnackbar(chequeBookRequestFragment.rootView, chequeBookRequestFragment.getContext(), chequeBookRequestFragment.getString(R.string.no_network));
    }

    /**
     * Binds a string array to a spinner with the spinner_text row and the platform drop-down row;
     * onClick treats position 0 of these spinners as nothing chosen.
     */
    public final void populateSpinner(Spinner spinner, String[] strArr) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, strArr);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.errorListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_book_request, viewGroup, false);
        this.resources = getResources();
        this.accountSpinner = this.rootView.findViewById(R.id.spn_acc_number);
        this.bookTypeSpinner = this.rootView.findViewById(R.id.spn_book_type);
        this.leavesSpinner = this.rootView.findViewById(R.id.spn_leaves);
        this.accountTypeView = this.rootView.findViewById(R.id.tv_acc_type);
        this.commAddressField = this.rootView.findViewById(R.id.et_comm_address);
        this.submitButton = this.rootView.findViewById(R.id.btn_submit);
        this.maturityDateView = this.rootView.findViewById(R.id.tv_maturity_date);
        this.detailsLayout = this.rootView.findViewById(R.id.ll_fd_details);
        this.submitButton.setOnClickListener(this);
        this.accountSpinner.setOnItemSelectedListener(new AccountSpinnerListener());
        this.bookTypeSpinner.setOnItemSelectedListener(new AccountSpinnerListener());
        this.accounts = new ArrayList<>();
        AccountModel dummyAccount = ErrorLogger.createAccountModel("Account Number");
        this.accounts.add(dummyAccount);
        this.accounts.addAll(UserModel.getInstance().getOperativeAccounts());
        try {
            // The number of cheque books offered is parsed from UserModel's referralCode. For "3"
            // the array becomes ["No. of Cheque Books", "1", "2", "3"]. Zero or less, or text that
            // is not an integer (logged below), leaves this spinner with no adapter, and onClick
            // then refuses to submit.
            int parseInt = Integer.parseInt(UserModel.getInstance().referralCode);
            if (parseInt > 0) {
                String[] leaves = new String[(parseInt + 1)];
                leaves[0] = "No. of Cheque Books";
                for (int i = 1; i <= parseInt; i++) {
                    leaves[i] = "" + i;
                }
                populateSpinner(this.leavesSpinner, leaves);
            }
        } catch (Exception e) {
            AppUtils.log("AppLog", e.getMessage());
        }
        Spinner spinner = this.accountSpinner;
        ArrayList<AccountModel> accountList = this.accounts;
        // The adapter draws from the same list object as accounts, so accounts.get(position)
        // matches the row shown.
        spinner.setAdapter(new AccountModelAdapter(getActivity(), R.layout.spinner_text, accountList));
        populateSpinner(this.bookTypeSpinner, this.resources.getStringArray(R.array.book_type));
        return this.rootView;
    }

    @Override
    public void onCancel(Constants.ErroDialogTag erroDialogTag) {
    }

    @Override
    public void onRetry(Constants.ErroDialogTag erroDialogTag) {
        // Only CommonError, the tag the onResponse dialogs use, clears the form.
        if (erroDialogTag.equals(Constants.ErroDialogTag.CommonError)) {
            resetForm();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // After a transport failure the progress dialog closes and a connection-failed snackbar
        // appears; the form keeps its values.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        AppUtils.log("AppLog", volleyError.getMessage());
        AppUtils.showSnackbar(this.rootView, getContext(), getString(R.string.str_connection_failed));
    }

    @Override
    public void onResponse(JSONObject jSONObject) {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        try {
            if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("ChequeBookRequestService")) {
                // Status "00" means success: the server message is shown, the request number is
                // read from responseParameter, and a detailed receipt is opened. An empty
                // responseParameter gives an empty request number. A missing one makes
                // getJSONObject throw, which is logged below after the snackbar has already
                // appeared, and no receipt opens.
                if (jSONObject.has("status") && jSONObject.getString("status").equals("00")) {
                    String optString = jSONObject.optString("msg");
                    AppUtils.showSnackbar(this.rootView, getActivity(), optString);
                    String requestNo;
                    JSONObject responseParam = jSONObject.getJSONObject("responseParameter");
                    if (responseParam.length() > 0) {
                        requestNo = responseParam.optString("requestNo");
                        responseParam.optString("transactionTime");
                    } else {
                        requestNo = "";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("rrn", requestNo);
                    ArrayList<SuccessModel.FieldEntry> fieldModels = new ArrayList();
                    // The stored account number is grouped in fours for display; both receipt
                    // values come from onClick's capture, not from the spinners' current state.
                    fieldModels.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, AppUtils.formatInGroupsOfFour(selectedAccNum)));
                    fieldModels.add(new SuccessModel.FieldEntry(SuccessModel.Fields.NUMBER_OF_LEAVES, this.selectedLeaves));
                    SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false, optString, "Receipt", requestNo, fieldModels);
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("keySuccessData", successModel);
                    bundle1.putBoolean("hideToolbar", true);
                    // The fragment manager comes from the activity, so with none attached the
                    // receipt is skipped.
                    if (getActivity() != null) {
                        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.navigation_details_container, bundle1);
                    }
                } else if (jSONObject.has("status") && jSONObject.getString("status").equals("01")) {
                    AppUtils.showNoInternetDialog(getContext(), this.errorListener, jSONObject.getString("msg"), Constants.ErroDialogTag.CommonError,
                            getResources().getString(R.string.str_okay), "");
                } else {
                    AppUtils.showNoInternetDialog(getContext(), this.errorListener, jSONObject.getString("msg"), Constants.ErroDialogTag.CommonError,
                            getResources().getString(R.string.str_okay), "");
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "AppLog");
        }
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: account, then book type, then number of books, and a snackbar names
        // the first one missing.
        if (view.getId() == R.id.btn_submit) {
            int selectedItemPosition = this.accountSpinner.getSelectedItemPosition();
            // This is -1 (INVALID_POSITION) when the leaves spinner has no adapter, which is why
            // the check below uses <= 0 rather than == 0.
            int selectedItemPosition2 = this.leavesSpinner.getSelectedItemPosition();
            int selectedItemPosition3 = this.bookTypeSpinner.getSelectedItemPosition();

            selectedAccNum = this.accounts.get(selectedItemPosition).getAccNum();
            // getSelectedItem is null when the leaves spinner has no adapter, which leaves this
            // empty.
            Object leavesItem = this.leavesSpinner.getSelectedItem();
            selectedLeaves = leavesItem != null ? leavesItem.toString() : "";

            if (selectedItemPosition == 0) {
                AppUtils.showSnackbar(rootView, getActivity(), "Please select Account Number");
            } else if (selectedItemPosition3 == 0) {
                AppUtils.showSnackbar(rootView, getActivity(), "Please select Book Type");
            } else if (selectedItemPosition2 <= 0) {
                AppUtils.showSnackbar(rootView, getActivity(), "Please select Number of Leaves");
            } else {
                String str = selectedAccNum;
                // A new PIN dialog is inflated from dialog_pin_authentication on each valid
                // submit; setCancelable(false) blocks back press and outside taps.
                View inflate = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.dialog_pin_authentication, (ViewGroup) null);
                final Dialog dialog = new Dialog(getContext(), R.style.dialog);
                Button confirmButton = (Button) inflate.findViewById(R.id.btnConfirmPayee);
                ImageView closeButton = (ImageView) inflate.findViewById(R.id.btnClose);
                TextView pinLabel = (TextView) inflate.findViewById(R.id.tvMTPIN);
                final PinEntryEditText pinInput = (PinEntryEditText) inflate.findViewById(R.id.etAddPayeePin);
                ErrorLogger.attachPinPad(pinInput, new PinPadDialog(getActivity(), pinInput, this), true, true, false);
                AppUtils.focusWithTouch(pinInput);
                pinInput.addTextChangedListener(new PinColorWatcher(this, pinLabel, pinInput));
                closeButton.setOnClickListener(new DismissClickListener(this, dialog));
                final String str2 = str;
                String str3 = selectedLeaves;
                // The address and number of books are read now, when the dialog opens, so text
                // typed into the address field afterwards is not sent. The keyboard action and the
                // confirm button receive identical arguments, so either path submits the same
                // request.
                pinInput.setOnEditorActionListener(new PinEditorActionListener(this, pinInput, str2, str3, commAddressField.getText().toString(), "", dialog));
                confirmButton.setOnClickListener(new PinConfirmClickListener(this, pinInput, str2, str3, commAddressField.getText().toString(), "", dialog));
                dialog.setContentView(inflate);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onPinCompleted(String str) {
    }

    private class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {
        private AccountSpinnerListener() {
        }

        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
            switch (adapterView.getId()) {
                case R.id.spn_acc_number:
                    // Choosing the account placeholder clears the book type, number of books,
                    // address and details, and hides the account type; a real account shows the
                    // type stored at the same list position.
                    if (i == 0) {
                        accountTypeView.setVisibility(View.GONE);
                        bookTypeSpinner.setSelection(0);
                        leavesSpinner.setSelection(0);
                        commAddressField.setText("");
                        detailsLayout.setVisibility(View.GONE);
                        return;
                    }
                    accountTypeView.setVisibility(View.VISIBLE);
                    accountTypeView.setText(accounts.get(i).getAccType());
                    return;
                case R.id.spn_book_type:
                    // Only the "Personalized" book type shows the details section; other choices
                    // hide it.
                    if (bookTypeSpinner.getSelectedItem().toString().equals("Personalized")) {
                        detailsLayout.setVisibility(View.VISIBLE);
                        // The details section reuses maturityDateView to show the note about the
                        // name printed on the leaves.
                        maturityDateView.setText("Account holder full name will be printed on Cheque Leaves.");
                        return;
                    }
                    detailsLayout.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
}
