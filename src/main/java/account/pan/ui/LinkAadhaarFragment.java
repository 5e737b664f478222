/*
 * Form screen for linking a new Aadhaar number to the signed-in customer ID, or replacing an
 * existing one, chosen by the mode string. onCreateView fills the customer ID from the session
 * and, for "Link Aadhaar", hides the existing-number row. The proceed click validates the inputs
 * in a fixed order and then shows a confirmation bottom sheet with a masked number. Once a PIN is
 * read into enteredPin, PinSubmitListener2 calls submitAadhaarRequest, which posts the request
 * under the LinkAadhaarService tag with this fragment as both Volley listeners. onResponse either
 * replaces the screen with SuccessFragment or shows the server message, and progressDialog is
 * closed on every reply.
 */
package account.pan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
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

import app.accounts.AadhaarPanRequest;
import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

/**
 * Acts as its own Volley Listener and ErrorListener, so every reply to a request it sends arrives
 * in onResponse or onErrorResponse.
 */
public class LinkAadhaarFragment extends Fragment implements Listener<JSONObject>, ErrorListener, DialogCallback, View.OnClickListener, PinPadDialog.PinCompletedListener {
    public View rootView;
    public ApiClient serviceClient;
    /**
     * Created only when submitAadhaarRequest runs online with a live Activity context, so it may
     * stay null; dismissProgress allows for that.
     */
    public ProgressDialog progressDialog;
    public Resources resources;
    public TextInputLayout existingAadhaarLayout;

    public Button proceedButton;
    public CheckBox disclaimerCheckBox;
    public TextInputEditText existingAadhaarField;
    public TextInputEditText customerIdField;
    public TextInputEditText aadhaarField;
    public TextInputEditText reEnterAadhaarField;

    /**
     * "Link Aadhaar", compared case-insensitively, selects link mode, and any other value is
     * treated as update, both in onCreateView and in PinSubmitListener2's section choice; a null
     * mode makes onCreateView throw.
     */
    public String mode;
    public String existingAadhaarNumber;
    /**
     * Set by PinSubmitListener2 from pinEntryView just before submitAadhaarRequest puts it into
     * the request.
     */
    public String enteredPin;
    /**
     * Closed by DismissListener and PinSubmitListener2, so it must be assigned before either of
     * them fires.
     */
    public Dialog dialog;
    public PinEntryEditText pinEntryView;

    public LinkAadhaarFragment() {
    }

    @SuppressLint("ValidFragment")
    public LinkAadhaarFragment(String mode, String existingAadhaarNumber) {
        this.mode = mode;
        this.existingAadhaarNumber = existingAadhaarNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when a bundle saved with a mode key exists; on first creation the
        // constructor values are kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("mode")) {
            mode = savedInstanceState.getString("mode");
            existingAadhaarNumber = savedInstanceState.getString("existingAadhaarNumber");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mode", mode);
        outState.putString("existingAadhaarNumber", existingAadhaarNumber);
    }

    /**
     * Builds the request from the section code, the raw Aadhaar text and enteredPin before
     * checking connectivity, so the PIN must already be set. Online, a non-cancelable spinner is
     * shown only if the context is a non-finishing Activity, serviceClient is set so onResponse
     * accepts replies, and a POST goes out under the LinkAadhaarService tag. Offline, a no-network
     * snackbar is shown and no request is sent.
     */
    public static void submitAadhaarRequest(LinkAadhaarFragment fragment, String section) {
        FragmentActivity context = fragment.getActivity();
        JSONObject requestParams = new AadhaarPanRequest(fragment.getContext(), BaseRequest.SubAction.UpdatePANAADHARNUMBER, BaseRequest.Action.UpdatePANAADHARNUMBER)
                .buildRequest(section, fragment.aadhaarField.getText().toString(), fragment.enteredPin);

        String message = fragment.getString(R.string.please_wait);

        if (AppUtils.isNetworkConnected(context)) {
            Context context1 = fragment.getContext();
            if (context1 instanceof Activity && !((Activity) context1).isFinishing()) {
                fragment.progressDialog = ProgressDialog.show(context1, "", message, true);
                fragment.progressDialog.setCancelable(false);
            }

            ApiClient apiClient = fragment.serviceClient = ApiClient.getInstance(context);
            apiClient.sendRequest("LinkAadhaarService", Request.Method.POST, requestParams, fragment, fragment, fragment.getActivity(), fragment.rootView);
        } else {
            fragment.dismissProgress();
            AppUtils.showSnackbar(fragment.rootView, fragment.getContext(), fragment.getString(R.string.no_network));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_link_aadhaar, container, false);
        resources = getResources();

        customerIdField = rootView.findViewById(R.id.et_customer_id);
        existingAadhaarField = rootView.findViewById(R.id.et_existing_aadhar_no);
        existingAadhaarLayout = rootView.findViewById(R.id.til_existing_aadhar_no);
        aadhaarField = rootView.findViewById(R.id.et_aadhar_no);
        reEnterAadhaarField = rootView.findViewById(R.id.et_re_enter_aadhar_no);
        disclaimerCheckBox = rootView.findViewById(R.id.cbAgree);
        proceedButton = rootView.findViewById(R.id.btn_proceed);

        // The customer ID comes from the session value stored under the key THMD, not from user
        // input.
        customerIdField.setText(SessionManager.getInstance().getValue("THMD"));
        existingAadhaarField.setText(existingAadhaarNumber);

        proceedButton.setOnClickListener(this);

        // Link mode hides the existing-number row, and onClick's duplicate check depends on that
        // visibility, so it runs only in update mode; both branches require the host to be an
        // AadhaarPANHolderActivity.
        if (mode.equalsIgnoreCase("Link Aadhaar")) {
            ((AadhaarPANHolderActivity) Objects.requireNonNull(getActivity())).setToolbarTitle(resources.getString(R.string.str_link_aadhaar));
            existingAadhaarLayout.setVisibility(View.GONE);
        } else {
            ((AadhaarPANHolderActivity) Objects.requireNonNull(getActivity())).setToolbarTitle(resources.getString(R.string.str_update_aadhaar));
        }

        return rootView;
    }

    @Override
    public void onResponse(JSONObject responseObj) {
        // The spinner is closed before parsing, so it goes away even when the reply is malformed
        // or ignored.
        dismissProgress();
        try {
            // When no request was sent from here, serviceClient is null, and throw null raises a
            // NullPointerException that the catch below swallows, so the response is dropped.
            if (serviceClient == null) {
                throw null;
            }

            // Only replies for which ApiClient.isLastTag reports the LinkAadhaarService tag are
            // handled; anything else is ignored.
            if (ApiClient.isLastTag("LinkAadhaarService")) {
                // Status 00 means success; a 00 reply with an empty responseParameter shows
                // nothing at all.
                if (responseObj.has("status") && responseObj.getString("status").equals("00")) {
                    JSONObject responseParameter = responseObj.getJSONObject("responseParameter");
                    if (responseParameter.length() > 0) {
                        // rrn is optional and falls back to an empty reference, but msg and
                        // transactionTime are required: a missing one throws JSONException into
                        // the catch and leaves the form on screen with no message.
                        String responseId = responseParameter.has("rrn") ? responseParameter.getString("rrn") : "";
                        String message = responseObj.getString("msg");
                        String completedOn = responseParameter.getString("transactionTime");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("keySuccessData", new SuccessModel(
                                Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED,
                                false, message, responseId, buildSuccessDetails(completedOn)));
                        bundle.putBoolean("hideToolbar", true);
                        // Navigation is skipped if the fragment has been detached by the time the
                        // reply arrives.
                        if (getActivity() != null) {
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(),
                                    R.id.aadhaar_pan_container, bundle);
                        }
                    }

                } else if (responseObj.has("status") && responseObj.getString("status").equals("01")) {
                    // Status 01 and any other or missing status both show the server's msg as a
                    // snackbar; a reply without msg shows nothing.
                    String text = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, this.getActivity(), text);

                } else {
                    String text = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, this.getActivity(), text);
                }
            }

        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every transport or HTTP failure gets the same generic message, and the VolleyError
        // itself is not used.
        dismissProgress();
        AppUtils.showSnackbar(rootView, this.getActivity(), resources.getString(R.string.str_something_went_wrong));
    }

    // Keeps the first two and last two digits visible; falls back to the raw input
    public final String getMaskedAadhaarNumber() {
        // Reads the live field, so the result follows whatever is typed at the moment of the call.
        // For 123456789012 the format gives 12** **** **12 from indices 0–1 and 10–11; input
        // shorter than 12 characters makes substring throw.
        String aadhaarNumber = aadhaarField.getText().toString();
        String resp;
        try {
            resp = String.format("%s** **** **%s", aadhaarNumber.substring(0, 2), aadhaarNumber.substring(10, 12));
        } catch (Exception ex) {
            resp = aadhaarNumber;
        }

        return resp;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_proceed) {
            // The checks run in this order and stop at the first failure, so a tap shows at most
            // one snackbar: card format, same as existing (update mode only, case-insensitive),
            // re-entry match, then disclaimer.
            boolean proceed = true;

            if (!AppUtils.isValidCardNumber(aadhaarField.getText().toString())) {
                AppUtils.showSnackbar(rootView, this.getActivity(), resources.getString(R.string.str_error_aadhaar_number));
                proceed = false;

            } else if (existingAadhaarLayout.getVisibility() == View.VISIBLE &&
                    aadhaarField.getText().toString().equalsIgnoreCase(existingAadhaarField.getText().toString())) {
                AppUtils.showSnackbar(rootView, this.getActivity(), resources.getString(R.string.str_error_new_and_existing_aadhaar_number));
                proceed = false;

            } else if (!aadhaarField.getText().toString().equalsIgnoreCase(reEnterAadhaarField.getText().toString())) {
                AppUtils.showSnackbar(rootView, this.getActivity(), resources.getString(R.string.str_error_aadhaar_number_mismatch));
                proceed = false;

            } else if (!disclaimerCheckBox.isChecked()) {
                AppUtils.showSnackbar(rootView, this.getActivity(), resources.getString(R.string.str_error_select_disclaimer));
                proceed = false;
            }

            if (proceed) {
                // Show confirmation dialog
                View viewNew = getLayoutInflater().inflate(R.layout.fund_transfer_confirmation_layout, null);
                // requireNonNull throws if the fragment is detached when the button is tapped.
                final BottomSheetDialog bottomSheet = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);

                Button viewToPinDialog = viewNew.findViewById(R.id.btnConfirmPayee);
                ImageView dismissSheet = viewNew.findViewById(R.id.btnClose);

                TextView fromAcctLabel = viewNew.findViewById(R.id.lblFromAccount);
                // The view returned here receives the masked Aadhaar number further down.
                TextView tvFromAcctLabel = (TextView) ErrorLogger.bindLabel(resources, R.string.str_aadhaar_number, fromAcctLabel, viewNew, R.id.tvFromAccountval);

                TextView toAcctLabel = viewNew.findViewById(R.id.lblToAccount);
                TextView toAcctVal = (TextView) ErrorLogger.bindLabel(resources, R.string.str_customer_id, toAcctLabel, viewNew, R.id.tvToAcctNoVal);

                TextView payeeTypeLabel = viewNew.findViewById(R.id.lblPayeeType);
                TextView payeeTypeVal = viewNew.findViewById(R.id.tvPayeeTypeVal);
                // Hides the payee-type, amount and description rows of the reused confirmation
                // layout; only the two rows bound above are filled.
                payeeTypeLabel.setVisibility(View.GONE);
                payeeTypeVal.setVisibility(View.GONE);

                TextView amtLabel = viewNew.findViewById(R.id.lblAmt);
                TextView amtVal = viewNew.findViewById(R.id.tvAmtVal);
                amtVal.setVisibility(View.GONE);
                amtLabel.setVisibility(View.GONE);

                TextView lblPayDescription = viewNew.findViewById(R.id.lblPayDescription);
                TextView tvPaymentDescVal = viewNew.findViewById(R.id.tvPaymentDescVal);
                lblPayDescription.setVisibility(View.GONE);
                tvPaymentDescVal.setVisibility(View.GONE);

                tvFromAcctLabel.setText(getMaskedAadhaarNumber());
                toAcctVal.setText(customerIdField.getText().toString());
                // Both listeners are given this fragment together with the sheet they belong to.
                viewToPinDialog.setOnClickListener(new ShowPinDialogListener(this, bottomSheet));
                dismissSheet.setOnClickListener(new DismissDialogListener(this, bottomSheet));

                bottomSheet.setContentView(viewNew);
                // Non-cancelable, so a back press or a tap outside does not close the sheet.
                bottomSheet.setCancelable(false);
                try {
                    FrameLayout bottomSheet1 = bottomSheet.findViewById(R.id.design_bottom_sheet);
                    // 3 is BottomSheetBehavior.STATE_EXPANDED, which opens the sheet at full
                    // height instead of peeking; any failure here is ignored, so the sheet still
                    // shows.
                    if (bottomSheet1 != null) BottomSheetBehavior.from(bottomSheet1).setState(3);
                } catch (Exception ignore) {
                }

                bottomSheet.show();
            }
        }
    }

    /**
     * Rows are built in the order masked Aadhaar, customer ID, date, and the date is the server's
     * transactionTime string as received.
     */
    public final List<SuccessModel.FieldEntry> buildSuccessDetails(String transactionTime) {
        List<SuccessModel.FieldEntry> rows = new ArrayList<>();
        rows.add(new SuccessModel.FieldEntry(SuccessModel.Fields.AADHAAR_NUMBER, getMaskedAadhaarNumber()));
        rows.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CUSTOMER_ID, customerIdField.getText().toString()));
        rows.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, transactionTime));
        return rows;
    }

    /**
     * Does nothing when no spinner was created or it is already hidden, so the offline path and
     * both Volley callbacks can call it every time.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * These DialogCallback and PinPadDialog callbacks are empty, so retries, PIN pad completion
     * and cancels reported to this fragment do nothing.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag functionToPerform) {

    }

    @Override
    public void onPinCompleted(String key) {

    }

    @Override
    public void onCancel(Constants.ErroDialogTag resultKey) {

    }
}
