/*
 * Collects a new transaction PIN twice and posts it to the server as a reset request. onCreate
 * reads flowIdentifier from the arguments, and onCreateView uses it to pick the toolbar title
 * before wiring the inputs, the watchers and the proceed button. A proceed click runs
 * validateAndSubmit, which calls submitPin when every check passes. submitPin shows a blocking
 * progress dialog and sends through ApiClient with this fragment as both listeners. onResponse or
 * onErrorResponse closes the dialog, and a successful reset replaces the screen with
 * SuccessFragment.
 */
package app.debitcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.pin.ui.ChangePinFragment2;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTransactionPinFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    public Button proceedButton;
    /**
     * Public because PinLengthWatcher reads confirmPinLabel and resources directly; all of these
     * stay null until onCreateView runs.
     */
    public PinEntryEditText newPinInput, confirmPinInput;
    public TextView newPinLabel, confirmPinLabel;

    public Resources resources;
    public View rootView;
    /**
     * Set only by submitPin and closed through dismissProgress, which does nothing when the dialog
     * is null or already hidden.
     */
    public ProgressDialog progressDialog = null;

    /**
     * headerTitle is chosen in onCreateView and later handed to the success screen so that screen
     * keeps the same title.
     */
    public String headerTitle = "", flowIdentifier;

    /**
     * Kept so onResponse can call getLastTag to see which request the reply belongs to.
     */
    public ApiClient requestService;

    public SetTransactionPinFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read here, before onCreateView, because the title choice there depends on it.
            flowIdentifier = getArguments().getString("flowIdentifier");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = getResources();
        rootView = inflater.inflate(R.layout.fragment_set_login_mtpin_layout, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Only the exact value "ResetTPin" picks the reset title; null or any other value gets the
        // plain title.
        if (flowIdentifier != null && flowIdentifier.equals("ResetTPin")) {
            headerTitle = resources.getString(R.string.str_hdr_reset_transaction_pin);
        } else {
            headerTitle = resources.getString(R.string.str_hdr_transaction_pin);
        }

        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(headerTitle);

        proceedButton = rootView.findViewById(R.id.btnMtpinProceed);
        newPinInput = rootView.findViewById(R.id.etNewMtPin);
        confirmPinInput = rootView.findViewById(R.id.etConfirmMtPIN);
        newPinLabel = rootView.findViewById(R.id.tvNewMTPIN);
        confirmPinLabel = rootView.findViewById(R.id.tvConfirmMTPIN);

        // Each field gets its own watcher; the confirm field's watcher recolours confirmPinLabel
        // as its length crosses four.
        newPinInput.addTextChangedListener(new PinTextColorWatcher(this));
        confirmPinInput.addTextChangedListener(new PinLengthWatcher(this));
        proceedButton.setOnClickListener(this);

        newPinInput.setOnEditorActionListener(new NewPinEditorActionListener(this));
        confirmPinInput.setOnEditorActionListener(new ConfirmPinEditorActionListener(this));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMtpinProceed:
                validateAndSubmit();
                break;
        }
    }

    /**
     * Closes the progress dialog so the screen can be used again; no message is shown on this
     * path.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
    }

    @Override
    public void onResponse(JSONObject response) {
        final JSONObject responseData = response;
        dismissProgress();
        try {
            JSONObject testObject = responseData;
            // A reply may wrap its payload in a "data" object or carry status at the top level;
            // after this step both shapes are read the same way.
            if (testObject.has("data")) {
                testObject = testObject.getJSONObject("data");
            }
            // Only a status of exactly "00" takes this branch; any other value, or a missing
            // status, shows the reply's "msg" text instead.
            if (testObject.has("status") &&
                    testObject.getString("status").equals("00")) {
                dismissProgress();
                // A success is acted on only for the request sent under the tag
                // "ResetTransactionPinService", which is the tag submitPin uses.
                if (requestService.getLastTag().
                        equalsIgnoreCase("ResetTransactionPinService")) {
                    String message = testObject.getString("msg");
                    // Stores "Y" under this session key before leaving the screen.
                    SessionManager.getInstance().putString("RTYG", "Y");
                    SuccessModel model = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC,
                            true,
                            message, "", (List) null);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("keySuccessData", model);
                    bundle.putString("keyHeaderTitle", headerTitle);
                    // The fragment may be detached by the time the reply arrives, and in that case
                    // the navigation is skipped.
                    if (getActivity() != null) {
                        app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                                new SuccessFragment(),
                                R.id.registrationContainer, bundle);
                    }
                }
            } else {
                String message = testObject.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);
            }

        } catch (JSONException e) {
            // Reached when "status" or "msg" cannot be read as a string; only the dialog is
            // closed, so no message appears.
            dismissProgress();
        }
    }


    /**
     * Runs the checks in order and stops at the first failure: the new PIN needs four or more
     * characters, the confirm PIN needs four or more, the two must be equal, and
     * AppUtils.isWeakPin must reject neither. Example: new "1234" with confirm "1243" passes both
     * length checks, fails the equality check, and clears both fields.
     */
    private void validateAndSubmit() {
        boolean isValid = false;
        if (!newPinInput.getText().toString().isEmpty() && newPinInput.getText().toString().length() >= 4) {
            if (confirmPinInput.getText().toString().isEmpty() || confirmPinInput.getText().toString().length() < 4) {
                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.empty_confirm_mtpin));
            } else {
                if (!newPinInput.getText().toString().equals(confirmPinInput.getText().toString())) {
                    AppUtils.showSnackbar(rootView, getContext(), getString(R.string.mtpin_not_match));
                    // Clearing both fields and moving focus to the first makes the user type the
                    // pair again from the start.
                    newPinInput.setText("");
                    confirmPinInput.setText("");
                    newPinInput.requestFocus();
                } else {
                    if (AppUtils.isWeakPin(newPinInput.getText().toString())) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.insecure_mtpin));
                        newPinInput.setText("");
                        confirmPinInput.setText("");
                        newPinInput.requestFocus();
                    } else {
                        isValid = true;
                    }
                }
            }
        } else {
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.empty_mtpin));
        }

        if (isValid) {
            String pin = newPinInput.getText().toString();
            if (flowIdentifier != null && flowIdentifier.equals("ResetTPin")) {
                submitPin(pin);
            } else {
                if (flowIdentifier != null && flowIdentifier.equals(ChangePinFragment2.PARENT_TAG)) {
                    submitPin(pin);
                } else {
                    submitPin(pin);
                }
            }
        }
    }

    /**
     * Gson turns a BaseRequest carrying the reset action into JSON. That JSON is parsed back into
     * a JSONObject so inputParam can be added as a nested object.
     */
    private void submitPin(String pin) {
        // init
        FragmentActivity activity = getActivity();
        FragmentActivity compatActivity = getActivity();
        Gson serializer = new Gson();
        JSONObject requestObject = null;
        try {
            requestObject = new JSONObject(serializer.toJson(new BaseRequest(
                    BaseRequest.SubAction.ResetTransactionPin,
                    BaseRequest.Action.ResetTransactionPin)));
        } catch (JSONException je) {
        }

        JSONObject inputParamObj = new JSONObject();
        // input params
        try {
            inputParamObj.put("entityId", "KOL");
            inputParamObj.put("language", "en_US");
            // The mobile number comes from the session under this key; the PIN is sent only as the
            // value returned by encodeCredential.
            inputParamObj.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            inputParamObj.put("credData", app.util.FragmentNavigator.encodeCredential(pin));
            requestObject.put("inputParam", inputParamObj);
        } catch (JSONException je) {
        }

        String progressMessage = getString(R.string.please_wait);
        // No dialog is shown and nothing is sent unless AppUtils.isNetworkConnected reports a
        // connection.
        if (AppUtils.isNetworkConnected(activity)) {
            Context context = getContext();
            // A ProgressDialog needs an Activity context that is not finishing; without one, the
            // request still goes out with no dialog.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog = ProgressDialog.show(context, "", progressMessage, true);
                    // Not cancelable, so the dialog stays up until dismissProgress runs from a
                    // reply.
                    progressDialog.setCancelable(false);
                }
            }
            // Assigned before sending because onResponse reads its last tag.
            requestService = ApiClient.getInstance(activity);
            // The tag passed here is the one onResponse compares against.
            requestService.sendRequest("ResetTransactionPinService", Request.Method.POST,
                    requestObject, this, this, getActivity(), rootView);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
