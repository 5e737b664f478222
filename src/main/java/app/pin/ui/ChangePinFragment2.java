/*
 * Lets a user replace a transaction PIN by typing the current PIN, a new one and the new one
 * again. onCreateView wires up the three PIN fields, the watchers that recolour their labels and
 * the Enter/Done focus hops, and routes clicks to onClick. Pressing the change button checks the
 * three values in a fixed order. If all pass, it sends a ChangeTransactionPinService request
 * through the ApiClient singleton, with this fragment as both the success and error listener.
 * onResponse then either opens RegistrationActivity and finishes the host activity, or shows the
 * server message and clears the fields for another try.
 */
package app.pin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.network.request.AccountRequest;
import app.util.AppUtils;
import app.util.SessionManager;
import com.android.volley.Response;
import app.util.ErrorLogger;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, response, error and PIN-completed listener, so every callback reads and
 * writes the same public fields below.
 */
public class ChangePinFragment2 extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, PinPadDialog.PinCompletedListener {
    /**
     * Sent as the parent_activity extra each time this fragment starts RegistrationActivity, on
     * both the success path and the reset link.
     */
    public static final String PARENT_TAG = ChangePinFragment2.class.getName();

    /**
     * Created only in onClick when a request goes out, and dismissed by both response callbacks.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Holds the ApiClient used for the last request; onResponse asks it for that request's tag.
     */
    public ApiClient requestManager;

    public PinEntryEditText oldPinField, newPinField, confirmPinField;
    /**
     * Copies of the field text taken when the change button is pressed; the checks and the request
     * use these, not the live fields.
     */
    public String oldPin, newPin, confirmPin;
    public TextView oldPinLabel, newPinLabel, confirmPinLabel, resetPinLink;
    /**
     * Host-supplied flow name; Settings in any case hides the reset link. It stays empty when
     * there are no arguments and becomes null when the arguments lack the key, which the null
     * check in onCreateView allows for.
     */
    public String flowIdentifier = "";
    public View rootView;
    public Resources resources;

    public ChangePinFragment2() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            String mParam2 = args.getString("param2");
            flowIdentifier = getArguments().getString("flowIdentifier");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached so the text watchers can look up colours after this method has returned.
        resources = getResources();
        rootView = inflater.inflate(R.layout.fragment_change_transaction_pin, container, false);

        // Requires the host to be an AppCompatActivity with a support action bar; if either is
        // absent, this line throws.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(resources.getString(R.string.str_change_transaction_pin));
        oldPinField = rootView.findViewById(R.id.etOldPin);
        newPinField = rootView.findViewById(R.id.etNewPin);
        confirmPinField = rootView.findViewById(R.id.etConfirmPin);
        oldPinLabel = rootView.findViewById(R.id.tvExistMTPIN);
        newPinLabel = rootView.findViewById(R.id.tvNewMTPIN);
        confirmPinLabel = rootView.findViewById(R.id.tvConfirmMTPIN);

        // Focus is requested on the confirm, new and old fields in that order; each request moves
        // focus, so the old-PIN field, handled last, ends up focused. Turning off soft input on
        // focus keeps the system keyboard hidden when a field gains focus.
        confirmPinField.setFocusable(true);
        confirmPinField.setFocusableInTouchMode(true);
        confirmPinField.requestFocusFromTouch();
        confirmPinField.requestFocus();
        confirmPinField.setShowSoftInputOnFocus(false);

        newPinField.setFocusable(true);
        newPinField.setFocusableInTouchMode(true);
        newPinField.requestFocusFromTouch();
        newPinField.requestFocus();
        newPinField.setShowSoftInputOnFocus(false);

        oldPinField.setOnClickListener(new PinPadDialog(getActivity(), oldPinField, ChangePinFragment2.this));
        oldPinField.setFocusable(true);
        oldPinField.setFocusableInTouchMode(true);
        oldPinField.requestFocusFromTouch();
        oldPinField.requestFocus();
        oldPinField.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(oldPinField);
        // All three fields send their first tap to onClick, which then sets a PinPadDialog as that
        // field's click listener, so later taps go to the pad.
        oldPinField.setOnClickListener(this);
        newPinField.setOnClickListener(this);
        confirmPinField.setOnClickListener(this);
        Button changeMT = rootView.findViewById(R.id.btnChangeMtPin);
        resetPinLink = rootView.findViewById(R.id.txtResetTransactionPin);

        // Each label turns to the primary colour once its field holds 4 or more characters and
        // back to the secondary colour below that. For example, the fourth digit of 1234 switches
        // it, and deleting one digit switches it back. Emptying a field with setText runs this too
        // and resets the colour.
        oldPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() < 4) {
                    oldPinLabel.setTextColor(ChangePinFragment2.this.resources.getColor(R.color.colorTextSecondary));
                } else {
                    oldPinLabel.setTextColor(ChangePinFragment2.this.resources.getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() < 4) {
                    newPinLabel.setTextColor(ChangePinFragment2.this.resources.getColor(R.color.colorTextSecondary));
                } else {
                    newPinLabel.setTextColor(ChangePinFragment2.this.resources.getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() < 4) {
                    confirmPinLabel.setTextColor(ChangePinFragment2.this.resources.getColor(R.color.colorTextSecondary));
                } else {
                    confirmPinLabel.setTextColor(ChangePinFragment2.this.resources.getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Enter or the IME Done action moves focus from the old PIN to the new PIN; returning
        // false leaves the event unconsumed, so default handling still runs.
        oldPinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (id == EditorInfo.IME_ACTION_DONE)) {
                    newPinField.requestFocus();
                }
                return false;
            }
        });
        // Same hop from the new PIN to the confirm PIN; the confirm field has no such listener, so
        // Done there does not submit.
        newPinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (id == EditorInfo.IME_ACTION_DONE)) {
                    confirmPinField.requestFocus();
                }
                return false;
            }
        });
        changeMT.setOnClickListener(this);
        // INVISIBLE hides the link but keeps its space in the layout, so the views around it do
        // not shift; the match ignores case, so settings also hides it.
        if (flowIdentifier != null && flowIdentifier.equalsIgnoreCase("Settings")) {
            resetPinLink.setVisibility(View.INVISIBLE);
        }
        resetPinLink.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A failed request only closes the progress dialog; no message is shown and the fields keep
     * what was typed.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        progressDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject responseObject) {
        // Dismissed first, so the dialog closes whatever the response holds.
        progressDialog.dismiss();

        try {
            // Only responses under the ChangeTransactionPinService tag, the tag onClick sends
            // with, are handled; any other tag is ignored once the dialog has closed.
            if (requestManager.getLastTag().equalsIgnoreCase("ChangeTransactionPinService")) {
                // Status 00 shows the server msg, opens RegistrationActivity with that msg as
                // SuccessMessage and finishes the host activity, which takes this screen off the
                // back stack.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    String successMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), successMessage);
                    Intent secondActivity = new Intent(getActivity(), RegistrationActivity.class);
                    secondActivity.putExtra("parent_activity", PARENT_TAG);
                    secondActivity.putExtra("SuccessMessage", successMessage);
                    startActivity(secondActivity);
                    Objects.requireNonNull(getActivity()).finish();

                } else if (responseObject.has("status") && responseObject.getString("status").equals("01")) {
                    String errorMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), errorMessage);
                    clearFields();
                } else {
                    String errorMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(rootView, requireContext(), errorMessage);
                    clearFields();
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "MobileBank");
        }
    }

    /**
     * Clears all Password EditText fields
     */
    public final void clearFields() {
        // Setting empty text fires the watchers, so all three labels return to the secondary
        // colour; focus then goes back to the old-PIN field so re-entry starts at the top.
        oldPinField.setText("");
        newPinField.setText("");
        confirmPinField.setText("");
        oldPinField.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // The checks run top to bottom and stop at the first that fails, showing one snackbar: old
        // PIN empty or shorter than 4, new PIN empty or short, confirm PIN empty or short, old
        // equal to new, confirm differing from new, then a weak new PIN. For example, old 1234
        // with new 1234 stops at the same-PIN rule and clears the fields; old 1234, new 5678,
        // confirm 5679 stops at the mismatch rule.
        if (view.getId() == R.id.btnChangeMtPin) {
            oldPin = oldPinField.getText().toString();
            newPin = newPinField.getText().toString();
            confirmPin = confirmPinField.getText().toString();

            if (oldPin != null && TextUtils.isEmpty(oldPin))
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_existing_transaction_pin));
            else if (oldPin != null && oldPin.length() < 4)
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_existing_transaction_pin));
            else if (newPin != null && TextUtils.isEmpty(newPin))
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_set_mtpin));
            else if (newPin != null && newPin.length() < 4)
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_set_mtpin));
            else if (confirmPin != null && TextUtils.isEmpty(confirmPin))
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.empty_confirm_mtpin));
            else if (confirmPin != null && confirmPin.length() < 4)
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_confirm_mtpin));
            else if (oldPin != null && oldPin.equals(newPin)) {
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_different_mtpin));
                clearFields();
            } else if (confirmPin != null && newPin != null && !confirmPin.equals(newPin)) {
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_tpin_mismatch));
                clearFields();

            } else if (AppUtils.isWeakPin(newPin)){
                // Weakness is judged by AppUtils.isWeakPin; like the two rules before it, this one
                // wipes all three fields, so the old PIN has to be typed again as well.
                AppUtils.showSnackbar(rootView,getActivity(), getString(R.string.insecure_mtpin));
                clearFields();
            } else {
                /**
                 * If all conditions are valid, user PIN-Details are sent to server.
                 */
                /**
                 * If PIN and confirm PIN match, request to change MT PIN is sent to server
                 */
                FragmentActivity activity = getActivity();
                // The request's sub-action and action both name ChangeTransactionPinService.
                AccountRequest accReq = new AccountRequest(activity, BaseRequest.SubAction.ChangeTransactionPinService, BaseRequest.Action.ChangeTransactionPinService);

                // The session value stored under FKDC is sent as mobileNo.
                String fkdc = SessionManager.getInstance().getValue("FKDC");

                accReq.params = new JSONObject();
                try {
                    // env is the object sent; it carries the language and, under inputParam, the
                    // params object.
                    accReq.env.put("language", "en_US");
                    accReq.params.put("entityId", "KOL");
                    accReq.params.put("mobileNo", fkdc);
                    // Neither PIN is sent as typed; each goes through
                    // FragmentNavigator.encodeCredential first.
                    accReq.params.put("oldCredData", app.util.FragmentNavigator.encodeCredential(oldPin));
                    accReq.params.put("credData", app.util.FragmentNavigator.encodeCredential(newPin));
                    accReq.env.put("inputParam", accReq.params);
                } catch (JSONException e) {
                    ErrorLogger.logException(e, ErrorLogger.newMessage(""), "MobileBank");
                }
                JSONObject requestObject = accReq.env;
                String message = getString(R.string.please_wait);
                // Without a connection no request is sent and nothing is shown.
                if (AppUtils.isNetworkConnected(activity)) {
                    Context context = requireContext();
                    // The progress dialog needs a live activity, so it is skipped when the context
                    // is not an Activity or the activity is finishing; the request is sent either
                    // way.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        progressDialog = ProgressDialog.show(context, "", message, true);
                        progressDialog.setCancelable(false);
                    }
                    requestManager = ApiClient.getInstance(activity);
                    // onResponse checks for this tag through getLastTag; this fragment receives
                    // both the success and the error callback.
                    requestManager.sendRequest("ChangeTransactionPinService", 1, requestObject, this, this, getActivity(), rootView);
                }
            }
        }

        // The reset link opens RegistrationActivity with TPIN_EXPIRED set. Unlike the success
        // path, it leaves the host activity running, so going back returns here.
        if (view.getId() == R.id.txtResetTransactionPin) {
            Intent secondActivity = new Intent(getActivity(), RegistrationActivity.class);
            secondActivity.putExtra("parent_activity", PARENT_TAG);
            secondActivity.putExtra("TPIN_EXPIRED", true);
            startActivity(secondActivity);
        }
        // A tap on the old-PIN field makes a PinPadDialog its click listener and refocuses it with
        // the system keyboard held back; later taps on it go to the pad instead of here.
        if (view.getId() == R.id.etOldPin) {
            oldPinField.setOnClickListener(new PinPadDialog(getActivity(), oldPinField, ChangePinFragment2.this));
            oldPinField.setFocusable(true);
            oldPinField.setFocusableInTouchMode(true);
            oldPinField.requestFocusFromTouch();
            oldPinField.requestFocus();
            oldPinField.setShowSoftInputOnFocus(false);
            AppUtils.focusWithTouch(oldPinField);
        }
        // Same setup for the new-PIN field.
        if (view.getId() == R.id.etNewPin) {
            newPinField.setOnClickListener(new PinPadDialog(getActivity(), newPinField, ChangePinFragment2.this));
            newPinField.setFocusable(true);
            newPinField.setFocusableInTouchMode(true);
            newPinField.requestFocusFromTouch();
            newPinField.requestFocus();
            newPinField.setShowSoftInputOnFocus(false);
            AppUtils.focusWithTouch(newPinField);
        }
        // Same setup for the confirm-PIN field.
        if (view.getId() == R.id.etConfirmPin) {
            confirmPinField.setOnClickListener(new PinPadDialog(getActivity(), confirmPinField, ChangePinFragment2.this));
            confirmPinField.setFocusable(true);
            confirmPinField.setFocusableInTouchMode(true);
            confirmPinField.requestFocusFromTouch();
            confirmPinField.requestFocus();
            confirmPinField.setShowSoftInputOnFocus(false);
            AppUtils.focusWithTouch(confirmPinField);
        }
    }

    /**
     * Left empty: the change button reads the field text directly, so no action is taken when PIN
     * entry completes.
     */
    @Override
    public void onPinCompleted(String mtPin) { }
}
