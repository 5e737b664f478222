/*
 * Lets a user change their login PIN using three PIN fields that suppress the system keyboard and
 * pass taps to a PinPadDialog. submitPinChange checks the fields locally in a fixed order, and
 * only if every check passes does it post a ChangeLoginPinService request through the shared
 * ApiClient. The fragment is its own click, success and error listener: onClick routes the proceed
 * button, the reset link and taps on the fields, while onResponse and onErrorResponse close the
 * progress dialog opened before the request. A status of 00 hands over to RegistrationActivity and
 * finishes the host; any other status clears the fields for another try.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.ErrorLogger;
import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.network.request.AccountRequest;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePinFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, PinPadDialog.PinCompletedListener {
    /**
     * This is the fully qualified class name, sent as the parent_activity extra whenever
     * RegistrationActivity is started from here.
     */
    public static final String TAG = ChangePinFragment.class.getName();
    /**
     * Set from the fragment arguments in onCreate. The value Settings hides the reset link.
     */
    public String flowIdentifier = "";

    public PinEntryEditText existingPinField, newPinField, confirmPinField;
    public TextView existingPinLabel, newPinLabel, confirmPinLabel;

    public Resources resources;

    public ProgressDialog progressDialog;
    public ApiClient serviceRequest;

    public TextView resetPinLink;

    /**
     * submitPinChange fills these from the fields on each attempt.
     */
    public String existingPin, newPin;

    public View rootView;

    /**
     * Resets all three fields and moves focus back to the existing-PIN field, so the user starts
     * over from the top.
     */
    public final void clearPinFields(){
        existingPinField.setText("");
        newPinField.setText("");
        confirmPinField.setText("");

        existingPinField.requestFocus();
    }

    /***
     * This method is responsible for triggering service to validate and to store new pin
     */

    public final void submitPinChange(){

        existingPin = existingPinField.getText().toString();
        newPin = newPinField.getText().toString();
        String confirmPin = confirmPinField.getText().toString();

        // Only the first failing check runs, and it shows its message and stops. For example,
        // existing 12 with new 5678 fails here on length, before the new PIN is checked. A PIN
        // that is empty or shorter than 4 leaves the fields as typed. Same-PIN, mismatch and
        // weak-PIN failures clear all three fields.
        if(existingPin != null && TextUtils.isEmpty(existingPin)){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_existing_login_pin));
        }else if(existingPin != null && existingPin.length() < 4){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_existing_login_pin));
        }else if(newPin != null && TextUtils.isEmpty(newPin)){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_set_mpin));
        }else if(newPin != null && newPin.length() < 4){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_set_mpin));
        }else if(TextUtils.isEmpty(confirmPin)){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_confirm_mpin));
        }else if(confirmPin.length() < 4){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_invalid_confirm_mpin));
        }else if(existingPin != null && existingPin.equals(newPin)){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_different_pin));
            clearPinFields();
        }else if(newPin != null && !confirmPin.equals(newPin)){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_pin_mismatch));
            clearPinFields();
        }else if(AppUtils.isWeakPin(newPin)){
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.insecure_mpin));
            clearPinFields();
        }else{

            FragmentActivity context = getActivity();

            AccountRequest request = new AccountRequest(getActivity(), BaseRequest.SubAction.ChangeLoginPinService, BaseRequest.Action.ChangeLoginPinService);

            // The mobile number is read from the session under the key FKDC.
            String mobileNo = SessionManager.getInstance().getValue("FKDC");
            String oldPin = existingPin;
            String mpin = newPin;

            // Both pins are sent encoded, never as entered.
            request.params = new JSONObject();
            // If a put throws, the error is only logged, and the request below is still sent with
            // whatever was added before the failure.
            try {
                request.env.put("language", "en_US");
                request.params.put("mobileNo", mobileNo);
                request.params.put("oldMpin", app.util.FragmentNavigator.encodeCredential(oldPin));
                request.params.put("mpin", app.util.FragmentNavigator.encodeCredential(mpin));
                request.params.put("entityId", "KOL");
                // The params object is nested inside env under inputParam, and env becomes the
                // whole request body.
                request.env.put("inputParam", request.params);
            } catch (JSONException exception) {
                ErrorLogger.logError(exception, ErrorLogger.newMessage(""), "AppLog");
            }

            // onResponse compares serviceRequest.getLastTag() against this same name before it
            // handles a reply.
            String serviceType = "ChangeLoginPinService";

            JSONObject requestBody = request.env;

            String processingMessage = getString(R.string.please_wait);

            // When there is no network, no request is made. Any dialog left from an earlier
            // attempt is dismissed and the user sees the no-network snackbar.
            if(AppUtils.isNetworkConnected(context)){

                Context dialogContext = getContext();

                // The dialog needs a live Activity window. If the context is not an Activity, or
                // the Activity is finishing, the request is still sent but no dialog is shown.
                if (dialogContext instanceof Activity) {
                    if (!((Activity) dialogContext).isFinishing()) {
                        //Show Progress dialog.
                        progressDialog = ProgressDialog.show(dialogContext, "", processingMessage, true);
                        // The dialog cannot be cancelled, so it stays up until onResponse or
                        // onErrorResponse dismisses it.
                        progressDialog.setCancelable(false);
                    }
                }

                serviceRequest = ApiClient.getInstance(context);
                // This fragment is passed as both the success and the error listener, so the reply
                // arrives in onResponse or onErrorResponse.
                serviceRequest.sendRequest(serviceType, 1, requestBody, this, this, getActivity(), rootView);
            }else{
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //Show no network error.
                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
            }

        }
    }

    public ChangePinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the flowIdentifier key is missing, getString returns null and overwrites the empty
        // default. The null check in onCreateView handles that case.
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
            flowIdentifier = getArguments().getString("flowIdentifier");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept in rootView because every snackbar in this fragment is anchored to it.
        rootView = inflater.inflate(R.layout.fragment_change_pin, container, false);
        resources = getResources();

        //Set the title bar text.
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.str_header_change_login_pin);


        existingPinField = rootView.findViewById(R.id.etOldPin);
        newPinField = rootView.findViewById(R.id.etNewPin);
        confirmPinField = rootView.findViewById(R.id.etConfirmPin);

        existingPinLabel = rootView.findViewById(R.id.tvExistMTPIN);
        newPinLabel = rootView.findViewById(R.id.tvNewMTPIN);
        confirmPinLabel = rootView.findViewById(R.id.tvConfirmMTPIN);


        // Each field is focused in turn: confirm, then new, then existing. The existing-PIN field
        // is focused last, so it holds focus when the screen opens. Turning off soft input on
        // focus keeps the system keyboard hidden for all three fields.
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

        // This PinPadDialog listener is replaced by the fragment's own listener a few lines below.
        // A PinPadDialog is installed again on the first tap, in onClick.
        existingPinField.setOnClickListener(new PinPadDialog(getActivity(), existingPinField,this));
        existingPinField.setFocusable(true);
        existingPinField.setFocusableInTouchMode(true);
        existingPinField.requestFocusFromTouch();
        existingPinField.requestFocus();
        existingPinField.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(existingPinField);

        //Set onclick listener for EditTexts.
        existingPinField.setOnClickListener(this);
        // After the first tap, onClick swaps each field's listener for a PinPadDialog, so later
        // taps on that field go to the dialog and not to this fragment.
        newPinField.setOnClickListener(this);
        confirmPinField.setOnClickListener(this);


        resetPinLink = rootView.findViewById(R.id.txtResetLoginPin);


        //Set on text change listener for all EditText to detect complete of the pin length.
        existingPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The label stays secondary while fewer than 4 characters are entered, and turns
                // primary once the 4th character arrives. Deleting back to 3 characters turns it
                // secondary again. The same rule applies to the other two fields.
                if(s.length() < 4){
                    existingPinLabel.setTextColor(resources.getColor(R.color.colorTextSecondary));
                }else{
                    existingPinLabel.setTextColor(resources.getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        newPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() < 4){
                    newPinLabel.setTextColor(resources.getColor(R.color.colorTextSecondary));
                }else{
                    newPinLabel.setTextColor(resources.getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirmPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() < 4){
                    confirmPinLabel.setTextColor(resources.getColor(R.color.colorTextSecondary));
                }else{
                    confirmPinLabel.setTextColor(resources.getColor(R.color.colorPrimary));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        existingPinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either an Enter key event or the IME done action moves focus to the next field.
                // Returning false lets the default editor handling run as well.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)){
                    newPinField.requestFocus();
                }
                return false;
            }
        });

        newPinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)){
                    confirmPinField.requestFocus();
                }

                return false;
            }
        });

        confirmPinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)){
                    // Done on the last field submits the form, the same as the proceed button.
                    submitPinChange();
                }
                return false;
            }
        });

        //Button click listener.
        Button proceedButton = rootView.findViewById(R.id.btnMpinProceed);
        proceedButton.setOnClickListener(this);

        // The reset link is hidden only when the flow is Settings, compared ignoring case. Any
        // other value, or null, leaves it visible.
        if(flowIdentifier!=null && flowIdentifier.equalsIgnoreCase("Settings"))
        {
            resetPinLink.setVisibility(View.INVISIBLE);
        }

        resetPinLink.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Closes the dialog opened in submitPinChange. The error message is only logged, so the
        // user gets no on-screen message here.
        progressDialog.dismiss();

        String errorMsg = error.getMessage();

        AppUtils.log("AppLog", errorMsg);
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject responseObj = response;

        progressDialog.dismiss();

        try {

            // Replies are handled only when the last tag matches this service name; any other
            // reply passes without action apart from closing the dialog.
            String currentAction = serviceRequest.getLastTag();

            if(currentAction.equalsIgnoreCase("ChangeLoginPinService")){

                // Status 00 shows the message, opens RegistrationActivity with SuccessMessage, and
                // finishes the host Activity. Status 01 and every other status show the message
                // and clear the fields.
                if(responseObj.has("status") && responseObj.getString("status").equals("00")){

                    String message = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), message);

                    Intent intent = new Intent(getActivity(), RegistrationActivity.class);
                    intent.putExtra("parent_activity", TAG);
                    intent.putExtra("SuccessMessage", message);
                    startActivity(intent);

                    Objects.requireNonNull(getActivity()).finish();

                }else if(responseObj.has("status") && responseObj.getString("status").equals("01")){

                    String message = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), message);
                    clearPinFields();
                }else{
                    String message = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), message);
                    clearPinFields();
                }

            }

        } catch (JSONException exception) {
            // A reply with no msg field throws here. The error is logged, and the fields are not
            // cleared.
            ErrorLogger.logError(exception, ErrorLogger.newMessage(""), "AppLog");
        }
    }

    /***
     * Click handler for all clicks in the fragment.
     */
    @Override
    public void onClick(View view) {

        //Button click.
        if (view.getId() == R.id.btnMpinProceed)
            submitPinChange();

        //Link Click
        if (view.getId() == R.id.txtResetLoginPin){
            // Opens RegistrationActivity with MPIN_EXPIRED set to true. Unlike a successful
            // change, the host Activity is not finished.
            Intent intent = new Intent(getActivity(), RegistrationActivity.class);
            intent.putExtra("parent_activity", TAG);
            intent.putExtra("MPIN_EXPIRED", true);
            startActivity(intent);

        }

        //Set onclick listener for EditTexts.
        if (view.getId() == R.id.etOldPin){
            // Installs a new PinPadDialog as this field's click listener and moves focus to the
            // field with the system keyboard still suppressed. The other two fields follow the
            // same pattern.
            existingPinField.setOnClickListener(new PinPadDialog(getActivity(), existingPinField,this));
            existingPinField.setFocusable(true);
            existingPinField.setFocusableInTouchMode(true);
            existingPinField.requestFocusFromTouch();
            existingPinField.requestFocus();
            existingPinField.setShowSoftInputOnFocus(false);
            AppUtils.focusWithTouch(existingPinField);
        }

        //Set onclick listener for EditTexts.
        if (view.getId() == R.id.etNewPin){
            newPinField.setOnClickListener(new PinPadDialog(getActivity(), newPinField,this));
            newPinField.setFocusable(true);
            newPinField.setFocusableInTouchMode(true);
            newPinField.requestFocusFromTouch();
            newPinField.requestFocus();
            newPinField.setShowSoftInputOnFocus(false);
            AppUtils.focusWithTouch(newPinField);
        }

        //Set onclick listener for EditTexts.
        if (view.getId() == R.id.etConfirmPin){
            confirmPinField.setOnClickListener(new PinPadDialog(getActivity(), confirmPinField,this));
            confirmPinField.setFocusable(true);
            confirmPinField.setFocusableInTouchMode(true);
            confirmPinField.requestFocusFromTouch();
            confirmPinField.requestFocus();
            confirmPinField.setShowSoftInputOnFocus(false);
            AppUtils.focusWithTouch(confirmPinField);
        }
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public void onPinCompleted(String pin) {

    }
}
