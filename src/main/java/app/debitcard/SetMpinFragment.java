/*
 * Collects a new PIN twice, validates it and sends it to the server. When flowIdentifier matches
 * the LoginFragment or ChangePinFragment tag, the PIN goes out as a ForgotPassword reset; any
 * other value, including null, sends CompleteRegistrationService. onCreate reads flowIdentifier,
 * and onCreateView binds the fields, labels, colour watchers and keyboard actions that submitPin
 * depends on. Both request paths go through sendRequest, which shows a progress dialog and
 * registers this fragment as the listener. onResponse dismisses that dialog and branches on the
 * reply status and on ApiClient.getLastTag to show messages, store session values and navigate.
 */
package app.debitcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import app.network.ApiClient;
import app.network.DeviceInfoBuilder;
import app.success.ui.SuccessFragment;
import app.network.request.AccountRequest;
import app.pin.ui.ChangePinFragment;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles user input for setting the login PIN
 */
public class SetMpinFragment extends Fragment implements View.OnClickListener, com.android.volley.Response.ErrorListener,
        com.android.volley.Response.Listener<JSONObject> {

    /**
     * Set only from the "flowIdentifier" argument in onCreate. Without arguments or that key it
     * stays null, which sends submitPin down the registration path.
     */
    public String flowIdentifier;
    /**
     * Assigned in onCreateView. The colour watchers and onResponse read it, so they rely on the
     * view having been created.
     */
    public Resources resources;
    /**
     * Created in sendRequest only when getContext is a non-finishing Activity. onResponse and
     * onErrorResponse dismiss it.
     */
    public ProgressDialog progressDialog = null;
    //View Components
    public PinEntryEditText confirmPinField, newPinField;
    //Attributes
    public View rootView;
    public Button confirmButton;
    /**
     * Replaced with ApiClient.getInstance on every call to sendRequest.
     */
    public ApiClient serviceClient;
    /**
     * NewPinColorWatcher and ConfirmPinColorWatcher recolour these labels as digits are typed.
     */
    public TextView newPinLabel, confirmPinLabel;

    /*
     * Validates the entered PIN. If it is valid, the PIN is either reset
     * (login and change PIN flows) or sent to CompleteRegistrationService
     * to finish the registration.
     */
    public final void submitPin() {
        // The checks run in order and the first one that fails shows its snackbar. proceed becomes
        // true only when all of them pass.
        boolean proceed = false;
        if (newPinField.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.empty_mpin));
        } else if (newPinField.getText().toString().length() < 4) {
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.empty_mpin));
        } else if (confirmPinField.getText().toString().isEmpty()) {
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.empty_confirm_mpin));
        } else if (confirmPinField.getText().toString().length() < 4) {
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.empty_confirm_mpin));
        } else if (!(newPinField.getText().toString().equals(confirmPinField.getText().toString()))) {
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.pin_not_match));
            newPinField.setText("");
            confirmPinField.setText("");
            newPinField.requestFocus();
        } else if (AppUtils.isWeakPin(newPinField.getText().toString())) {
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.insecure_mpin));
            newPinField.setText("");
            confirmPinField.setText("");
            newPinField.requestFocus();
        } else {
            proceed = true;
        }

        if (proceed) {
            String newPin = newPinField.getText().toString();
            // The LoginFragment tag is matched case-sensitively and the ChangePinFragment tag
            // ignoring case. Both lead to resetMpin with the same PIN.
            if (flowIdentifier != null && flowIdentifier.equals(LoginFragment.TAG)) {
                resetMpin(newPin);
            } else if (flowIdentifier != null && flowIdentifier.equalsIgnoreCase(ChangePinFragment.TAG)) {
                resetMpin(newPin);
            } else {
                // Any other flowIdentifier, including null, completes registration instead.
                androidx.fragment.app.FragmentActivity mContext = getActivity();
                androidx.fragment.app.FragmentActivity context = getActivity();
                String language = "en_US";
                String entityId = "KOL";
                // The envelope is the Gson-serialised BaseRequest reparsed into a JSONObject.
                // inputParam is nested inside it and entityId is repeated at the top level.
                BaseRequest baseRequest = new BaseRequest(BaseRequest.SubAction.CompleteRegistrationService
                        , BaseRequest.Action.CompleteRegistrationService);
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(new com.google.gson.Gson().toJson(baseRequest));
                } catch (JSONException e) {
                }
                String newTPIN = newPinField.getText().toString();
                JSONObject inputParam = new JSONObject();
                try {
                    inputParam.put("entityId", entityId);
                    // These values are read from SessionManager under the keys "FKDC", "VFKS",
                    // "THMD" and "authenticationNo", and whatever is stored there at submit time
                    // is sent.
                    inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                    inputParam.put("customerName", SessionManager.getInstance().getValue("VFKS"));
                    inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
                    // The PIN is passed through FragmentNavigator.encodeCredential before it is added, as it is
                    // in resetMpin, so the same handling applies on both paths.
                    inputParam.put("mpin", app.util.FragmentNavigator.encodeCredential(newTPIN));
                    inputParam.put("language", language);
                    inputParam.put("appVersion", "1.3.6");
                    inputParam.put("biometricEnabled", "Y");
                    inputParam.put("registeredMode", "MBANKING");
                    inputParam.put("authenticationNo", SessionManager.getInstance().getValue("authenticationNo"));
                    inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(context));
                    jsonObject.put("inputParam", inputParam);
                    jsonObject.put("entityId", entityId);

                } catch (JSONException e) {
                }
                String message = getString(R.string.please_wait);
                // onResponse picks its branch by comparing ApiClient.getLastTag with this same
                // string, so the two must stay in step.
                sendRequest(mContext, jsonObject, message, "CompleteRegistrationService");
            }
        }
    }

    /**
     * Sends the new PIN as a ForgotPassword AccountRequest. The fields go into params, which is
     * then stored in env under inputParam, and env is the body that is sent.
     */
    public final void resetMpin(String newPin) {
        androidx.fragment.app.FragmentActivity mContext = getActivity();
        AccountRequest accountRequest = new AccountRequest(getActivity(),
                BaseRequest.SubAction.ForgotPassword, BaseRequest.Action.ForgotPassword);
        // params is replaced with a fresh object, so nothing it held before is sent.
        accountRequest.params = new JSONObject();
        try {
            accountRequest.env.put("language", "en_US");
            accountRequest.params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            accountRequest.params.put("customerId", SessionManager.getInstance().getValue("THMD"));
            accountRequest.params.put("newMpin", app.util.FragmentNavigator.encodeCredential(newPin));
            accountRequest.params.put("entityId", "KOL");
            accountRequest.env.put("inputParam", accountRequest.params);
        } catch (JSONException e) {
            // Unlike the registration path, which ignores a JSONException, this path logs it
            // through ErrorLogger and still sends env.
            app.util.ErrorLogger.logError(e, app.util.ErrorLogger.newMessage(""), "KDCC");
        }

        String message = getString(R.string.please_wait);
        // "ForgotPassword" is the tag onResponse checks to route this reply.
        sendRequest(mContext, accountRequest.env, message, "ForgotPassword");
    }

    /**
     * When offline this does nothing at all: no dialog, no request, no message. The context
     * parameter is used for the connectivity check and for ApiClient, while the dialog uses
     * getContext.
     */
    public final void sendRequest(Context context, JSONObject jsonObject, String message, String serviceID) {
        if (AppUtils.isNetworkConnected(context)) {
            Context context1 = getContext();
            // Keeps the dialog off an activity that is finishing. The request below is sent either
            // way.
            if (context1 instanceof Activity && !((Activity) context1).isFinishing()) {
                progressDialog = ProgressDialog.show(context1, "", message, true);
                progressDialog.setCancelable(false);
            }
            /* Sends the request to the given service (1 = POST) */
            serviceClient = ApiClient.getInstance(context);
            // This fragment is both the success and the error listener, so replies arrive in onResponse
            // and errors in onErrorResponse.
            serviceClient.sendRequest(serviceID, 1, jsonObject, this, this, getActivity(), rootView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created without a bundle, and flowIdentifier
        // then stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            flowIdentifier = bundle.getString("flowIdentifier");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept in a field because snackbars and ApiClient.sendRequest use it later.
        rootView = inflater.inflate(R.layout.fragment_set_login_mpin, container, false);
        resources = getResources();

        // The toolbar becomes the support action bar, with Up enabled and the set-login-PIN title.
        // requireNonNull throws if the fragment has no activity.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((androidx.appcompat.app.AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(resources.getString(R.string.str_set_login_pin));

        // The views are bound before any listener is attached, because the watchers and submitPin
        // read them through these fields.
        confirmButton = rootView.findViewById(R.id.btnMpinProceed);
        confirmPinField = rootView.findViewById(R.id.etNewConfirmPin);
        newPinField = rootView.findViewById(R.id.etNewPin);
        newPinLabel = rootView.findViewById(R.id.lbl_new_mpin);
        confirmPinLabel = rootView.findViewById(R.id.lbl_confirm_mpin);

        confirmButton.setOnClickListener(this);

        // On the new PIN field, Enter or Done masks both fields, puts each cursor back at the end,
        // clears focus and calls AppUtils.updateUI. It returns false, so it never submits and
        // default handling still runs.
        newPinField.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                confirmPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPinField.setSelection(confirmPinField.length());
                newPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPinField.setSelection(newPinField.length());
                newPinField.clearFocus();
                confirmPinField.clearFocus();
                AppUtils.updateUI(rootView);
            }
            return false;
        });
        // With four or more characters a label turns colorPrimary; below four it is
        // colorTextSecondary.
        newPinField.addTextChangedListener(new NewPinColorWatcher(this));

        confirmPinField.addTextChangedListener(new ConfirmPinColorWatcher(this));

        // On the confirm field, Enter with IME_ACTION_DONE, or Done with no key event, masks both
        // fields and submits, returning true to consume the action. Enter with any other actionId
        // returns false.
        confirmPinField.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    newPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPinField.setSelection(newPinField.length());
                    confirmPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPinField.setSelection(confirmPinField.length());
                    newPinField.clearFocus();
                    confirmPinField.clearFocus();
                    submitPin();
                    return true;
                }
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                newPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPinField.setSelection(newPinField.length());
                confirmPinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPinField.setSelection(confirmPinField.length());
                newPinField.clearFocus();
                confirmPinField.clearFocus();
                submitPin();
                return true;
            }
            return false;
        });
        return rootView;
    }

    /**
     * Dismisses the dialog and logs the message. The user sees no message, and the entered PINs
     * remain in the fields.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        AppUtils.log("Set TPIN Error", error.getMessage());
        error.toString();
    }


    @Override
    public void onResponse(JSONObject response) {
        JSONObject jsonObject = response;
        progressDialog.dismiss();

        try {
            // The payload may be wrapped in "data"; it is unwrapped so the status and msg checks
            // work on both shapes.
            if (jsonObject.has("data")) {
                jsonObject = jsonObject.getJSONObject("data");
            }

            // Status "00" is handled as success. "01" and any other status only show the server's
            // msg.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                // This fragment listens to both services, so getLastTag decides which request this
                // reply belongs to.
                if (ApiClient.getLastTag().equalsIgnoreCase("CompleteRegistrationService")) {
                    String responseMsg = jsonObject.getString("msg");
                    if (jsonObject.has("msg")) {
                        String msgRegService = jsonObject.getString("msg");
                        AppUtils.showSnackbar(rootView, getContext(), msgRegService);
                    }
                    if (jsonObject.has("responseParameter")) {
                        JSONObject responseParameter = jsonObject.getJSONObject("responseParameter");
                        // isGenerateTPin is stored under "RTYG". getString throws if the key is
                        // missing, and the catch below then skips the navigation.
                        String isGenerateTPin = responseParameter.getString("isGenerateTPin");
                        SessionManager.getInstance().putString("RTYG", isGenerateTPin);
                        // The device now counts as registered: the launcher opens login from now on.
                        SessionManager.getInstance().putString(com.misanor.kdcc.SplashActivity.REGISTRATION_FLAG, "N");
                        // solID is optional and is stored only when present.
                        if (responseParameter.has("solID")) {
                            String solID = responseParameter.getString("solID");
                            SessionManager.getInstance().putString("solID", solID);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("flowIdentifier", "setMpinFragment");

                        // "N" shows a SuccessFragment in registrationContainer with the server
                        // message. Any other value opens LoginActivity instead.
                        if (isGenerateTPin != null && isGenerateTPin.equals("N")) {
                            SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS
                                    , Constants.SuccessViewType.BASIC, true, responseMsg,
                                    "", (List) null);
                            Bundle bundle_sas = new Bundle();
                            bundle_sas.putParcelable("keySuccessData", successModel);
                            bundle_sas.putString("keyHeaderTitle", resources.getString(R.string.str_set_login_pin));
                            if (getActivity() != null) {
                                app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.registrationContainer, bundle_sas);
                            }
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            // Finishing removes this activity, so pressing Back from login does
                            // not return to the PIN screen.
                            getActivity().finish();
                        }
                    }
                } else if (ApiClient.getLastTag().equalsIgnoreCase("ForgotPassword")) {
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                        String msg = jsonObject.getString("msg");
                        AppUtils.showSnackbar(rootView, getActivity(), msg);
                        // The server msg appears twice, first as a snackbar and then on the
                        // success screen, which has the set-login-PIN title.
                        SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC, true, msg,
                                "", (List) null);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("keySuccessData", successModel);
                        bundle.putString("keyHeaderTitle", resources.getString(R.string.str_set_login_pin));
                        if (getActivity() != null) {
                            app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.registrationContainer, bundle);
                        }
                    }
                }
            } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                // On "01", only the message is shown, and the entered PINs stay in place so the
                // user can retry.
                if (ApiClient.getLastTag().equalsIgnoreCase("CompleteRegistrationService")) {
                    if (jsonObject.has("msg")) {
                        String msgRegService = jsonObject.getString("msg");
                        AppUtils.showSnackbar(rootView, getContext(), msgRegService);
                    }
                } else if (ApiClient.getLastTag().equalsIgnoreCase("ForgotPassword")) {
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                        String msg = jsonObject.getString("msg");
                        AppUtils.showSnackbar(rootView, getActivity(), msg);
                    }
                }
            } else {
                if (ApiClient.getLastTag().equalsIgnoreCase("CompleteRegistrationService")) {
                    if (jsonObject.has("msg")) {
                        String msgRegService = jsonObject.getString("msg");
                        AppUtils.showSnackbar(rootView, getContext(), msgRegService);
                    }
                } else if (ApiClient.getLastTag().equalsIgnoreCase("ForgotPassword")) {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), msg);
                }
            }
        } catch (JSONException e) {
        }
        // Logs the final jsonObject, which is the unwrapped "data" object when one was present.
        AppUtils.log("KDCC", "Register: " + jsonObject);
    }

    @Override
    public void onClick(View v) {
        // Only btnMpinProceed is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.btnMpinProceed:
                submitPin();
                break;
        }
    }
}
