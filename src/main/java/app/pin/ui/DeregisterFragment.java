/*
 * Runs de-registration in stages: a confirmation dialog, a PIN dialog, a DisableServices request,
 * then a final message that shuts the app down. onCreateView shows the confirmation, and that
 * dialog's retry callback builds the PIN dialog. The PIN dialog's watcher, submit and confirm
 * listeners are separate classes holding this fragment; they check the PIN and call
 * requestDisableServices. On a successful response, onResponse clears the session and shows a
 * message dialog tagged DeregisterService. That dialog's retry callback, handled by this fragment,
 * ends the task and the process.
 */
package app.pin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.network.request.AccountRequest;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import com.android.volley.Response;
import app.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own DialogCallback so that the message dialog shown after success routes back
 * to onRetry below.
 */
public class DeregisterFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener,DialogCallback, PinPadDialog.PinCompletedListener {
    public static final String TAG = DeregisterFragment.class.getName();
    public ProgressDialog progressDialog;

    public ApiClient requestManager;
    /**
     * Set by the PIN listeners to the raw field text before their checks run.
     */
    public String newPin;

    /**
     * Points at this fragment; passed to the success message dialog in onResponse.
     */
    public DialogCallback dialogCallback;
    public View rootView;

    public DeregisterFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated first, so rootView anchors the snackbars and the request.
        rootView = inflater.inflate(R.layout.fragment_deregister, container, false);
        dialogCallback = this;

        // This anonymous callback handles only the confirmation dialog; its NetworkError tag
        // differs from the DeregisterService tag that the fragment's own onRetry checks.
        AppUtils.showNoInternetDialog(requireContext(), new DialogCallback() {

            @Override
            public void onRetry(Constants.ErroDialogTag tag) {
                // The PIN dialog's content is the layout inflated into views here and set on
                // dialog below.
                LayoutInflater factory = (LayoutInflater)requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View views = factory.inflate(R.layout.dialog_pin_authentication, null );
                final Dialog dialog = new Dialog(requireContext(), R.style.dialog);
                View view2 = getLayoutInflater().inflate(R.layout.dialog_pin_authentication, null);
                BottomSheetDialog dialog1 = new BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme);
                Button confirm = views.findViewById(R.id.btnConfirmPayee);
                ImageView btnClose = views.findViewById(R.id.btnClose);
                // The close button dismisses the PIN dialog without sending anything.
                btnClose.setOnClickListener(new DismissDialogListener(DeregisterFragment.this, dialog));

                PinEntryEditText newPinTV = views.findViewById(R.id.etAddPayeePin);
                ErrorLogger.attachPinPad(newPinTV, new PinPadDialog(getActivity(), newPinTV, DeregisterFragment.this), true, true, false);
                AppUtils.focusWithTouch(newPinTV);

                TextView tvMtPin = views.findViewById(R.id.tvMTPIN);
                // The watcher and both submit paths share this fragment, the field and the dialog;
                // the submit and confirm paths apply the same checks.
                newPinTV.addTextChangedListener(new PinTextWatcher(DeregisterFragment.this,tvMtPin,newPinTV));
                newPinTV.setOnEditorActionListener(new PinSubmitListener(DeregisterFragment.this, newPinTV, dialog));
                confirm.setOnClickListener(new PinConfirmClickListener(DeregisterFragment.this, newPinTV, dialog));

                dialog.setContentView(views);
                // Not cancelable, so back and outside taps leave it open; it closes through the
                // close button or a submit that passes the checks.
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onCancel(Constants.ErroDialogTag tag) {
                // Declining the confirmation finishes the host activity.
                getActivity().finish();
            }
        }, "Do you really want to De-register?", Constants.ErroDialogTag.NetworkError, "Yes", "No");
        return rootView;

    }

    /**
     * Static and given the fragment explicitly, so the listener classes can call it. It reads the
     * session value under FKDC and passes it with the PIN to buildDisableServiceRequest.
     */
    public static void requestDisableServices(DeregisterFragment deregisterFragment, String newPin) {
        Activity activity = deregisterFragment.getActivity();
        AccountRequest accReq = new AccountRequest(deregisterFragment.requireContext(), BaseRequest.SubAction.DisableServices, BaseRequest.Action.DisableServices);

        SessionManager manager = SessionManager.getInstance();
        String fkdc = manager.getValue("FKDC");

        JSONObject requestObject = accReq.buildDisableServiceRequest(fkdc, newPin);
        String message = deregisterFragment.getString(R.string.please_wait);
        // The no-network branch dismisses any earlier dialog and shows a snackbar on the screen.
        if (AppUtils.isNetworkConnected(activity)) {
            // Progress is shown only while the activity is still running; the request goes out
            // either way.
            if (activity instanceof Activity && !((Activity) activity).isFinishing()) {
                deregisterFragment.progressDialog = ProgressDialog.show(activity, "", message, true);
                deregisterFragment.progressDialog.setCancelable(false);
            }
            deregisterFragment.requestManager = ApiClient.getInstance(activity);
            // The disableService tag must match the check in onResponse.
            deregisterFragment.requestManager.sendRequest("disableService", 1, requestObject, deregisterFragment, deregisterFragment, deregisterFragment.getActivity(), deregisterFragment.rootView);
        } else {
            if (deregisterFragment.progressDialog != null) {
                deregisterFragment.progressDialog.dismiss();
            }
            AppUtils.showSnackbar(deregisterFragment.rootView, deregisterFragment.requireContext(), deregisterFragment.getString(R.string.no_network));
        }
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // Only the DeregisterService tag, which is set on the success message dialog, acts here.
        // finishAffinity closes this task's activities and System.exit ends the process.
        if(tag == Constants.ErroDialogTag.DeregisterService){
            getActivity().finishAffinity();
            getActivity().finish();
            System.exit(0);
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onErrorResponse(VolleyError volleyError)  {
        // Any request failure closes the progress dialog and shows a generic unable-to-process
        // snackbar.
        progressDialog.dismiss();
        AppUtils.showSnackbar(rootView, requireContext(), getString(R.string.unable_to_process));
    }

    @Override
    public void onResponse(JSONObject responseObject) {
        progressDialog.dismiss();
        AppUtils.log("MobileBank", "Response :- " + responseObject.toString());
        try {
            // Responses under other tags are ignored once the dialog has closed.
            if (requestManager.getLastTag().equalsIgnoreCase("disableService")) {
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {    //Handle successful deregistration
                    // Status 00 clears the whole session before showing msg in a dialog tagged
                    // DeregisterService, which leads to onRetry above.
                    SessionManager.getInstance().clear();
                    String errorMessage = responseObject.getString("msg");
                    AppUtils.showNoInternetDialog(requireContext(), dialogCallback, errorMessage, Constants.ErroDialogTag.DeregisterService, "OK", "");

                } else if (responseObject.has("status") && responseObject.getString("status").equals("01")) {
                    String errorMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(rootView,requireContext(),errorMessage);
                } else {
                    String errorMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(rootView,requireContext(),errorMessage);
                }
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View view) { }

    @Override
    public void onPinCompleted(String mtPin) { }
}
