/*
 * Collects a new transaction PIN twice, checks it, and adds it to a prepared request before
 * sending. newInstance packs the request as JSON text, plus the login PIN and the dashboard flag,
 * into the arguments, and onCreate unpacks them. Each PIN field gets its own PinPadDialog. Proceed
 * runs submit, whose checks must all pass before sendRequest copies the first request object,
 * fills its inputParam and posts it. onResponse writes two session flags on status 00 and may open
 * the dashboard. Failures show in errorText, and a server rejection also clears both fields.
 */
package app.debitcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

/**
 * The dialog in which a customer who has logged in without a transaction PIN sets one. It gets the
 * CONFIRM_REGISTRATION request LoginFragment built (customer id sealed with the login PIN's key),
 * adds the new PIN (encoded, as every credential) and sends it; on success the PIN counts as set
 * and, when asked, the dashboard opens.
 */
public class SetTpinFragment extends DialogFragment implements View.OnClickListener,
        PinPadDialog.PinCompletedListener, Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String TAG = SetTpinFragment.class.getName();
    public static final String ARG_REQUEST = "request";
    public static final String ARG_LOGIN_PIN = "loginPin";
    public static final String ARG_OPEN_DASHBOARD = "openDashboard";

    /**
     * An unreadable argument becomes an empty array, which sendRequest then turns into an error
     * message through its JSONException catch.
     */
    public JSONArray request;
    /**
     * Compared in submit; if it is null, equals never matches, so that check simply passes.
     */
    public String loginPin;
    public boolean openDashboard;

    public View rootView;
    public PinEntryEditText newPinField, confirmPinField;
    public TextView errorText;
    public ProgressDialog progressDialog;

    public SetTpinFragment() {
    }

    /**
     * @param request       the CONFIRM_REGISTRATION request (one object) to complete and send
     * @param loginPin      the login PIN just used; the new transaction PIN must differ from it
     * @param openDashboard whether the dashboard opens once the PIN is set
     */
    public static SetTpinFragment newInstance(JSONArray request, String loginPin, boolean openDashboard) {
        SetTpinFragment fragment = new SetTpinFragment();
        Bundle args = new Bundle();
        // Stored as JSON text, because a Bundle cannot hold a JSONArray.
        args.putString(ARG_REQUEST, request.toString());
        args.putString(ARG_LOGIN_PIN, loginPin);
        args.putBoolean(ARG_OPEN_DASHBOARD, openDashboard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            try {
                // The default "[]" keeps a missing argument from failing the parse.
                request = new JSONArray(args.getString(ARG_REQUEST, "[]"));
            } catch (JSONException e) {
                request = new JSONArray();
            }
            loginPin = args.getString(ARG_LOGIN_PIN);
            openDashboard = args.getBoolean(ARG_OPEN_DASHBOARD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_tpin, container, false);
        newPinField = rootView.findViewById(R.id.etNewTpin);
        confirmPinField = rootView.findViewById(R.id.etConfirmTpin);
        errorText = rootView.findViewById(R.id.tvSetTpinError);
        Button proceed = rootView.findViewById(R.id.btnSetTpin);
        Button cancel = rootView.findViewById(R.id.btnSetTpinCancel);
        // Each field gets its own PinPadDialog, with this fragment as the completion listener.
        ErrorLogger.attachPinPad(newPinField, new PinPadDialog(requireActivity(), newPinField, this), true, true, false);
        ErrorLogger.attachPinPad(confirmPinField, new PinPadDialog(requireActivity(), confirmPinField, this), true, true, false);
        proceed.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onPinCompleted(String pin) {
        // Whichever pad completes, focus moves to the confirm field while it has fewer than 4
        // digits; once it has 4, focus is left alone.
        if (confirmPinField.getText().length() < 4) {
            confirmPinField.requestFocus();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSetTpinCancel) {
            dismiss();
        } else if (view.getId() == R.id.btnSetTpin) {
            submit();
        }
    }

    /** Checks the two fields as the other PIN screens do, then sends the request. */
    public void submit() {
        String newPin = newPinField.getText().toString();
        String confirmPin = confirmPinField.getText().toString();
        // The first failing check wins, in this order: new length, confirm length, match,
        // weakness, sameness with the login PIN. The two length failures keep what was typed; the
        // other three clear both fields. Example: 1234 and 1243 pass both length checks and fail
        // on the match.
        if (newPin.length() < 4) {
            showError(getString(R.string.empty_mtpin));
        } else if (confirmPin.length() < 4) {
            showError(getString(R.string.empty_confirm_mtpin));
        } else if (!newPin.equals(confirmPin)) {
            showError(getString(R.string.mtpin_not_match));
            clearFields();
        } else if (AppUtils.isWeakPin(newPin)) {
            showError(getString(R.string.insecure_mtpin));
            clearFields();
        } else if (newPin.equals(loginPin)) {
            showError(getString(R.string.str_tpin_same_as_login_pin));
            clearFields();
        } else {
            sendRequest(newPin);
        }
    }

    public void sendRequest(String tpin) {
        if (!AppUtils.isNetworkConnected(requireContext())) {
            showError(getString(R.string.no_network));
            return;
        }
        JSONObject requestObject;
        try {
            // Copying through the text form leaves the stored request untouched, so a retry starts
            // from the same request.
            requestObject = new JSONObject(request.getJSONObject(0).toString());
            JSONObject inputParam = requestObject.optJSONObject("inputParam");
            // A request without inputParam gets an empty one, so the puts below always have a
            // target.
            if (inputParam == null) {
                inputParam = new JSONObject();
                requestObject.put("inputParam", inputParam);
            }
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            // The top-level language is used when present; otherwise en_US.
            inputParam.put("language", requestObject.optString("language", "en_US"));
            inputParam.put("credData", FragmentNavigator.encodeCredential(tpin));
        } catch (JSONException e) {
            // Also reached when the request array is empty, because getJSONObject(0) then throws.
            showError(getString(R.string.unable_to_process));
            return;
        }
        // An empty message hides any earlier error before the new attempt.
        showError("");
        progressDialog = ProgressDialog.show(requireContext(), "", getString(R.string.please_wait), true);
        progressDialog.setCancelable(false);
        ApiClient.getInstance(requireContext()).sendRequest("CONFIRM_REGISTRATION", Request.Method.POST,
                requestObject, this, this, requireActivity(), rootView);
    }

    @Override
    public void onResponse(JSONObject response) {
        dismissProgress();
        // The dialog is dismissed first either way; a reply that arrives after the fragment is
        // detached is then dropped.
        if (!isAdded()) {
            return;
        }
        JSONObject reply = response;
        // optJSONObject gives null when data is absent or not an object, and the top level is used
        // then.
        if (reply.optJSONObject("data") != null) {
            reply = reply.optJSONObject("data");
        }
        if ("00".equals(reply.optString("status"))) {
            SessionManager session = SessionManager.getInstance();
            // Writes "Y" under RTYG, then puts KLMO true on the shared editor, which the explicit
            // commit saves.
            session.putString("RTYG", "Y");
            session.editor.putBoolean("KLMO", true);
            session.editor.commit();
            // The server's msg is preferred; the built-in text appears only when msg is missing.
            AppUtils.showToast(requireContext(), reply.optString("msg", getString(R.string.str_tpin_set)));
            dismiss();
            if (openDashboard) {
                Intent intent = new Intent(requireActivity(), DashBoardNavigationActivity.class);
                // The host activity is finished after starting the dashboard, so Back does not
                // return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                requireActivity().finish();
            }
        } else {
            showError(reply.optString("msg", getString(R.string.unable_to_process)));
            // Only a server rejection clears the fields; a network error in onErrorResponse keeps
            // what was typed.
            clearFields();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
        if (isAdded()) {
            showError(getString(R.string.unable_to_process));
        }
    }

    public void showError(String message) {
        errorText.setText(message);
        // An empty message hides the view, so showError("") also serves to clear the error.
        errorText.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void clearFields() {
        newPinField.setText("");
        confirmPinField.setText("");
        // Focus returns to the first field for re-entry.
        newPinField.requestFocus();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
