/*
 * Screen for linking a PAN to the customer or replacing one already on file, as chosen by
 * actionType. onClick validates the entered PAN fields and shows a confirmation bottom sheet. The
 * MPIN listeners store mpin on the fragment and then call submitPanRequest, which posts the
 * request tagged "LinkPanService" with this fragment as both listeners. onResponse then either
 * replaces the container with a SuccessFragment or shows the server message, and onErrorResponse
 * shows a generic error. actionType and existingPan survive recreation through the saved-instance
 * bundle.
 */
package account.pan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AadhaarPANHolderActivity;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.accounts.AadhaarPanRequest;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.login.pin.PinPadDialog.PinCompletedListener;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

/**
 * onRetry, onCancel and onPinCompleted are empty here, so those callbacks have no effect on this
 * screen.
 */
public class PanLinkFragment extends Fragment implements Response.ErrorListener, Response.Listener<JSONObject>, DialogCallback, View.OnClickListener, PinCompletedListener {

    public Resources resources;

    /**
     * Read by the MPIN listeners and recoloured by FieldColorWatcher.
     */
    public PinEntryEditText mpinField;

    /**
     * Created only in submitPanRequest, and only when the context is an Activity that is not
     * finishing, so it can stay null; dismissProgress checks for that.
     */
    public ProgressDialog progressDialog;

    public View rootView;
    public TextInputEditText existingPanField;

    public TextInputLayout existingPanLayout;

    public TextInputEditText customerIdField;

    public TextInputEditText panField;

    public TextInputEditText rePanField;

    public CheckBox agreeCheckBox;
    public Button proceedButton;
    /**
     * Closed by the MPIN listeners and DismissDialogClickListener; onClick builds its own local
     * sheet and does not assign this field.
     */
    public Dialog bottomSheetDialog;

    public ApiClient linkPanRequest;
    /**
     * "Link PAN", ignoring case, selects linking; any other value is treated as an update and
     * leaves the existing-PAN row visible.
     */
    public String actionType;

    /**
     * Written by the MPIN listeners just before submitPanRequest reads it into the request body.
     */
    public String mpin;

    public String existingPan;

    /**
     * The framework recreates fragments through this constructor; onCreate then restores the
     * fields from the saved bundle.
     */
    public PanLinkFragment() {
    }

    /**
     * actionType must be non-null by the time onCreateView runs, because it calls equalsIgnoreCase
     * on it.
     */
    @SuppressLint("ValidFragment")
    public PanLinkFragment(String actionType, String existingPan) {
        this.actionType = actionType;
        this.existingPan = existingPan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the no-argument constructor leaves actionType and existingPan null;
        // they are restored only if onSaveInstanceState wrote the "actionType" key.
        if (savedInstanceState != null && savedInstanceState.containsKey("actionType")) {
            actionType = savedInstanceState.getString("actionType");
            existingPan = savedInstanceState.getString("existingPan");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("actionType", actionType);
        outState.putString("existingPan", existingPan);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_link_pan, container, false);
        resources = getResources();
        customerIdField = rootView.findViewById(R.id.et_customer_id);
        existingPanField = rootView.findViewById(R.id.et_existing_pan_no);
        existingPanLayout = rootView.findViewById(R.id.til_existing_pan_no);
        panField = rootView.findViewById(R.id.et_pan_no);
        // AllCaps on both PAN fields upper-cases typed letters, so "abcde" becomes "ABCDE" before
        // the comparisons in onClick.
        panField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        rePanField = rootView.findViewById(R.id.et_re_enter_pan_no);
        rePanField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        agreeCheckBox = rootView.findViewById(R.id.cbAgree);
        proceedButton = rootView.findViewById(R.id.btn_proceed);
        // The customer id is the session value stored under "THMD"; it is later copied into the
        // confirmation sheet and the success fields.
        customerIdField.setText(SessionManager.getInstance().getValue("THMD"));
        existingPanField.setText(existingPan);
        proceedButton.setOnClickListener(this);

        // Link mode hides the existing-PAN row, which also turns off onClick's new-versus-existing
        // check, since that check requires the layout to be VISIBLE. The cast below requires the
        // host to be an AadhaarPANHolderActivity.
        if (actionType.equalsIgnoreCase("Link PAN")) {
            ((AadhaarPANHolderActivity) Objects.requireNonNull(getActivity())).setToolbarTitle(resources.getString(R.string.str_link_pan));
            existingPanLayout.setVisibility(View.GONE);
        } else {
            ((AadhaarPANHolderActivity) Objects.requireNonNull(getActivity())).setToolbarTitle(resources.getString(R.string.str_update_pan));
        }
        return rootView;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The progress dialog is closed first, so a failed request does not leave it on screen.
        dismissProgress();
        AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.str_something_went_wrong));
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        dismissProgress();
        // A JSONException from a missing key or a wrong type in any branch is caught below, and
        // nothing more is shown.
        try {
            // Responses are handled only when ApiClient.isLastTag reports "LinkPanService", the
            // tag that submitPanRequest sends.
            if (ApiClient.isLastTag("LinkPanService")) {
                // Status "00" is success; "01", any other status or a missing status falls through
                // to the branches below, which both show msg.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    JSONObject responseParameter = jsonObject.getJSONObject("responseParameter");
                    // A successful response with an empty responseParameter neither navigates nor
                    // shows anything.
                    if (responseParameter.length() > 0) {
                        // rrn is optional and falls back to an empty reference number, while msg
                        // and transactionTime are read with getString and must be present.
                        String referenceNumber = "";
                        if (responseParameter.has("rrn")) {
                            referenceNumber = responseParameter.getString("rrn");
                        }

                        String message = jsonObject.getString("msg");
                        String dateAndTime = responseParameter.getString("transactionTime");
                        List<SuccessModel.FieldEntry> fieldsItems = buildSuccessFields(dateAndTime);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("keySuccessData", new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false, message, referenceNumber, fieldsItems));
                        bundle.putBoolean("hideToolbar", true);
                        // getActivity returns null once the fragment is detached, and navigation
                        // is then skipped.
                        if (getActivity() != null) {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.aadhaar_pan_container, bundle);
                        }
                    }
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String errorMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errorMsg);
                } else {
                    String errorMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errorMsg);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_proceed) {
            // Checks run in order and only the first failure is reported: PAN format, then new PAN
            // equal to existing PAN (update mode only), then re-entry mismatch, then the
            // disclaimer checkbox.
            boolean isValid = false;
            if (!AppUtils.isValidPan(panField.getText().toString())) {
                AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.str_error_pan_number));
            } else if (existingPanLayout.getVisibility() == View.VISIBLE && existingPanField.getText().toString().equalsIgnoreCase(panField.getText().toString())) {
                AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.str_error_new_and_existing_pan_number));
            } else if (!panField.getText().toString().equalsIgnoreCase(rePanField.getText().toString())) {
                AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.str_error_pan_number_mismatch));
            } else if (!agreeCheckBox.isChecked()) {
                AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.str_error_select_disclaimer));
            } else {
                isValid = true;
            }

            if (isValid) {

                // The fund-transfer confirmation layout is reused: its from and to rows carry the
                // PAN and customer id labels, and the payee type, amount and description rows are
                // hidden below.
                View sheetView = getLayoutInflater().inflate(R.layout.fund_transfer_confirmation_layout, null);
                BottomSheetDialog sheetDialog = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);
                Button btnConfirmPayee = sheetView.findViewById(R.id.btnConfirmPayee);
                ImageView btnCancelPayee = sheetView.findViewById(R.id.btnClose);
                TextView tvfrmAcc = (TextView) ErrorLogger.bindLabel(resources, R.string.str_pan_number, sheetView.findViewById(R.id.lblFromAccount), sheetView, R.id.tvFromAccountval);
                TextView tvToAcctNoVal = (TextView) ErrorLogger.bindLabel(resources, R.string.str_customer_id, sheetView.findViewById(R.id.lblToAccount), sheetView, R.id.tvToAcctNoVal);
                sheetView.findViewById(R.id.lblPayeeType).setVisibility(View.GONE);
                sheetView.findViewById(R.id.tvPayeeTypeVal).setVisibility(View.GONE);
                sheetView.findViewById(R.id.lblAmt).setVisibility(View.GONE);
                sheetView.findViewById(R.id.tvAmtVal).setVisibility(View.GONE);
                sheetView.findViewById(R.id.lblPayDescription).setVisibility(View.GONE);
                sheetView.findViewById(R.id.tvPaymentDescVal).setVisibility(View.GONE);
                // The sheet shows the masked PAN from maskedPanNumber, not the typed value.
                tvfrmAcc.setText(maskedPanNumber());
                tvToAcctNoVal.setText(customerIdField.getText().toString());
                // Both button listeners receive this local sheet, not the bottomSheetDialog field.
                btnConfirmPayee.setOnClickListener(new PinDialogListener(this, sheetDialog));
                btnCancelPayee.setOnClickListener(new SheetDismissListener(this, sheetDialog));
                sheetDialog.setContentView(sheetView);
                // With cancelable off, back presses and taps outside leave the sheet open, so only
                // its buttons close it.
                sheetDialog.setCancelable(false);
                try {
                    // design_bottom_sheet is the Material bottom sheet container; expanding it
                    // shows the whole confirmation at once. A failure here is ignored, and the
                    // sheet is still shown.
                    FrameLayout bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                } catch (Exception e) {
                }
                sheetDialog.show();
            }
        }
    }

    /**
     * Static and given the fragment explicitly so the MPIN listeners can call it; panField and
     * mpin must already hold the values to send.
     */
    public static void submitPanRequest(PanLinkFragment panLinkFragment, String panStatus) {
        FragmentActivity activity = panLinkFragment.getActivity();
        // The request body is built before the connectivity check, from panStatus, the PAN field
        // text and mpin.
        JSONObject jsonObject = new AadhaarPanRequest(panLinkFragment.getContext(), BaseRequest.SubAction.UpdatePANAADHARNUMBER, BaseRequest.Action.UpdatePANAADHARNUMBER)
                .buildRequest(panStatus, panLinkFragment.panField.getText().toString(), panLinkFragment.mpin);
        String progressMessage = panLinkFragment.getString(R.string.please_wait);

        if (AppUtils.isNetworkConnected(activity)) {
            Context mContext = panLinkFragment.getContext();
            // The progress dialog needs an Activity that is not finishing; otherwise the request
            // is still sent, just without a dialog.
            if (mContext instanceof Activity) {
                Activity a = (Activity) mContext;
                if (!a.isFinishing()) {
                    panLinkFragment.progressDialog = ProgressDialog.show(mContext, "", progressMessage, true);
                    panLinkFragment.progressDialog.setCancelable(false);
                }
            }
            panLinkFragment.linkPanRequest = ApiClient.getInstance(activity);
            // "LinkPanService" is the tag onResponse checks for, and the fragment is passed as
            // both the success and the error listener.
            panLinkFragment.linkPanRequest.sendRequest("LinkPanService", 1, jsonObject, panLinkFragment, panLinkFragment, panLinkFragment.getActivity(), panLinkFragment.rootView);
        } else {
            // With no network, any progress dialog left from an earlier attempt is closed and a
            // snackbar is shown; nothing is sent.
            panLinkFragment.dismissProgress();
            AppUtils.showSnackbar(panLinkFragment.rootView, panLinkFragment.getContext(), panLinkFragment.getString(R.string.no_network));
        }
    }

    // Shows only the last four characters of the PAN.
    public final String maskedPanNumber() {
        String panNumber = panField.getText().toString();
        try {
            // For a ten-character entry such as ABCDE1234F, substring(6, 10) takes "234F", giving
            // "******234F".
            panNumber = String.format("******%s", panNumber.substring(6, 10));
        } catch (Exception ignored) {

        }
        return panNumber;
    }

    public final List<SuccessModel.FieldEntry> buildSuccessFields(String transactionTime) {
        ArrayList<SuccessModel.FieldEntry> fieldList = new ArrayList<>();
        // Entries go in this order: PAN, customer id, then date. The PAN is masked the same way as
        // in the confirmation sheet.
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAN_NUMBER, maskedPanNumber()));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CUSTOMER_ID, customerIdField.getText().toString()));
        fieldList.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, transactionTime));
        return fieldList;
    }

    @Override
    public void onPinCompleted(String otp) {
    }

    public final void dismissProgress() {
        // The isShowing check also avoids dismissing a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
