/*
 * Drives a form for raising a BBPS complaint, where picking a complaint type, a participation type
 * and then a biller category and location reveals or hides sections and starts a server lookup
 * whose reply fills the next spinner. Every lookup goes through sendRequest, which replaces
 * requestManager, and onResponse routes each reply by the tag of requestManager.lastRequest, so
 * lookups run one after another: complaint reasons first, then biller categories. onClick checks
 * the selections for the chosen complaint type and opens a confirmation bottom sheet. A
 * "RaiseComplaintService" reply is turned into a SuccessModel and opens BbpsSuccessFragment.
 */
package app.bbps.ui;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.hexagonbbps.model.BBPSConfirmationModel;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import com.misanor.kdcc.utils.Constants;

import app.bbps.adapter.ConfirmationAdapter;
import app.bbps.request.BbpsRequestBuilder;
import app.util.FragmentNavigator;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the fragment is the Volley success and error listener for every
 * request it sends, the callback for its error dialogs and the click listener for the submit
 * button.
 */
public class RaiseComplaintFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener, DialogCallback, View.OnClickListener {
    /**
     * Created only when sendRequest gets a non-finishing Activity, so it can still be null when
     * dismissProgress runs.
     */
    public ProgressDialog progressDialog;
    /**
     * Null until the first sendRequest and replaced on every send; onResponse reads its
     * lastRequest to decide which kind of reply arrived.
     */
    public ApiClient requestManager;
    public Resources resources;
    /**
     * Index 0 of every spinner is a placeholder: either the hint array or the "Select" entry that
     * onResponse puts first. The position == 0 checks in the listener and in onClick treat it as
     * "nothing chosen".
     */
    public Spinner billerSpinner,billerCategorySpinner,billerLocationSpinner,participationSpinner,complaintTypeSpinner,complaintReasonSpinner;
    /**
     * Sections whose visibility follows the complaint type and participation selections; a hidden
     * section still keeps its spinner selection.
     */
    public RelativeLayout rlBiller,rlBillerCategory,rlBillerLocation,rlComplaintReason,rlParticipationType;
    public TextInputLayout  tilTransId,tilComplaintDescription;
    public TextInputEditText etTransId, etComplaintDescription;
    /**
     * Set to this in onCreate and passed to every showErrorDialog call, so dialog buttons come
     * back to onRetry and onCancel.
     */
    public DialogCallback errorDialogListener;
    public View rootView;
    /**
     * Each list is swapped for a new ArrayList when a reply arrives, never cleared in place, and
     * starts with "Select".
     */
    public ArrayList<String> billerCategories = new ArrayList<>(), billerLocations = new ArrayList<>(),billers = new ArrayList<>();
    public ArrayList<String> complaintReasons = new ArrayList<>();
    public Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, so every error dialog raised from a reply has a callback.
        this.errorDialogListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_bbps_raise_complaint, container, false);
        resources = getResources();

        participationSpinner = rootView.findViewById(R.id.spn_participation_type);
        complaintTypeSpinner = rootView.findViewById(R.id.spn_complaint_type);
        complaintReasonSpinner = rootView.findViewById(R.id.spn_complaint_reason);
        billerCategorySpinner = rootView.findViewById(R.id.spn_biller_category);
        billerLocationSpinner = rootView.findViewById(R.id.spn_biller_lcation);
        billerSpinner = rootView.findViewById(R.id.spn_biller);
        rlBiller = rootView.findViewById(R.id.rl_biller);
        rlBillerCategory = rootView.findViewById(R.id.rl_biller_category);
        rlComplaintReason = rootView.findViewById(R.id.rl_complaint_reason);
        rlBillerLocation = rootView.findViewById(R.id.rl_biller_location);
        tilTransId = rootView.findViewById(R.id.til_trans_id);
        etTransId = rootView.findViewById(R.id.et_trans_id);
        tilComplaintDescription = rootView.findViewById(R.id.til_complaint_description);
        etComplaintDescription = rootView.findViewById(R.id.et_complaint_description);
        rlParticipationType = rootView.findViewById(R.id.rl_participation_type);
        submitButton = rootView.findViewById(R.id.btn_submit);

        // Each spinner gets its own listener instance, but all share one class that switches on
        // the spinner id. billerSpinner and complaintReasonSpinner get no listener, so their
        // choices are only read at submit time.
        complaintTypeSpinner.setOnItemSelectedListener(new ComplaintSpinnerListener());
        participationSpinner.setOnItemSelectedListener(new ComplaintSpinnerListener());
        billerCategorySpinner.setOnItemSelectedListener(new ComplaintSpinnerListener());
        billerLocationSpinner.setOnItemSelectedListener(new ComplaintSpinnerListener());
        submitButton.setOnClickListener(this);

        // Complaint and participation types come from string arrays. The biller and reason
        // spinners start with the hint array, so their position-0 checks in onClick fail until a
        // server list replaces it.
        populateSpinner(complaintTypeSpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.bbps_complaint_hexa_type))));
        populateSpinner(participationSpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.participation_type))));
        populateSpinner(billerSpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hint))));
        populateSpinner(billerLocationSpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hint))));
        populateSpinner(billerCategorySpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hint))));
        populateSpinner(complaintReasonSpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hint))));
        return rootView;
    }
    /**
     * Inner, non-static class so it can reach the fragment's views and call the request methods.
     * Each case branches on the position, with 0 meaning the placeholder.
     */
    public class ComplaintSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                // The positions follow the participation_type array: 0 is the placeholder, 1 sends
                // "BILLER" and any other position sends "AGENT". onClick instead compares the
                // displayed text with "AGENT" and "BILLER", so the array order and its text must
                // agree.
                case R.id.spn_participation_type:
                    if (position == 0) {
                        rlComplaintReason.setVisibility(View.GONE);
                        tilComplaintDescription.setVisibility(View.GONE);
                        rlBillerCategory.setVisibility(View.GONE);
                        rlBillerLocation.setVisibility(View.GONE);
                        rlBiller.setVisibility(View.GONE);
                        rlComplaintReason.setVisibility(View.GONE);
                        // Clearing the description here means a hidden, stale description is not
                        // shown later; buildConfirmComplaintList then shows "NA".
                        etComplaintDescription.setText("");
                        tilComplaintDescription.setVisibility(View.GONE);
                    } else if (position == 1) {
                        rlBillerCategory.setVisibility(View.VISIBLE);
                        rlBillerLocation.setVisibility(View.VISIBLE);
                        rlBiller.setVisibility(View.VISIBLE);
                        rlComplaintReason.setVisibility(View.VISIBLE);
                        tilComplaintDescription.setVisibility(View.VISIBLE);
                        // A biller complaint asks for reasons; their reply then asks for the
                        // biller categories.
                        requestComplaintReasons(RaiseComplaintFragment.this,"BILLER");
                    } else {
                        rlBillerCategory.setVisibility(View.GONE);
                        rlBillerLocation.setVisibility(View.GONE);
                        rlBiller.setVisibility(View.GONE);
                        rlComplaintReason.setVisibility(View.VISIBLE);
                        tilComplaintDescription.setVisibility(View.VISIBLE);
                        requestComplaintReasons(RaiseComplaintFragment.this,"AGENT");
                    }
                    break;
                case R.id.spn_complaint_type:

                    // Going back to the placeholder type hides and clears everything, then resets
                    // the participation spinner. If that spinner was not already at 0, this fires
                    // the participation case above, which hides the biller sections too.
                    if (position == 0) {
                        tilTransId.setVisibility(View.GONE);
                        etTransId.setText("");
                        rlComplaintReason.setVisibility(View.GONE);
                        etComplaintDescription.setText("");
                        tilComplaintDescription.setVisibility(View.GONE);

                        if (participationSpinner != null){
                            participationSpinner.setSelection(0);
                        }
                        rlParticipationType.setVisibility(View.GONE);

                    } else {
                        // A "Service" complaint asks whether it is about a biller or an agent.
                        boolean isService = complaintTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Service");
                        rlParticipationType.setVisibility(isService ? View.VISIBLE : View.GONE);
                        // A participation kept from before shows its biller fields again and
                        // reloads its reasons.
                        int participation = isService ? participationSpinner.getSelectedItemPosition() : 0;
                        rlBillerCategory.setVisibility(participation == 1 ? View.VISIBLE : View.GONE);
                        rlBillerLocation.setVisibility(participation == 1 ? View.VISIBLE : View.GONE);
                        rlBiller.setVisibility(participation == 1 ? View.VISIBLE : View.GONE);
                        tilTransId.setVisibility(View.VISIBLE);
                        rlComplaintReason.setVisibility(View.VISIBLE);
                        tilComplaintDescription.setVisibility(View.VISIBLE);

                        // Dispositions fill the same reason spinner, so for a non-service type, or
                        // a service with no participation chosen yet, the "reason" list is the
                        // disposition list.
                        if (participation == 0) {
                            requestComplaintDispostion(RaiseComplaintFragment.this);
                        } else {
                            requestComplaintReasons(RaiseComplaintFragment.this, participation == 1 ? "BILLER" : "AGENT");
                        }

                    }
                    break;
                case R.id.spn_biller_category:
                    // Going back to the category placeholder puts the location and biller spinners
                    // back to the hint list and the reason selection to 0. No request is sent.
                    if (position == 0) {
                        populateSpinner(billerLocationSpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hint))));
                        populateSpinner(billerSpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hint))));
                        if (complaintReasonSpinner != null) {
                            complaintReasonSpinner.setSelection(0);
                        }
                    } else {
                        // The category's text, not its index, goes to the server.
                        String billerCategory = billerCategorySpinner.getSelectedItem().toString();
                        requestBillerLocation(RaiseComplaintFragment.this, billerCategory);
                    }
                    break;
                case R.id.spn_biller_lcation:
                    if (position == 0) {
                        populateSpinner(billerSpinner, new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hint))));
                    } else {
                        // Both texts are read from the spinners at selection time, so the biller
                        // list matches the pair shown when the location was picked.
                        String billerLocation = billerLocationSpinner.getSelectedItem().toString();
                        String category = billerCategorySpinner.getSelectedItem().toString();
                        requestBillerName(RaiseComplaintFragment.this,billerLocation,category);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Nothing happens when the selection disappears; the last visibility state stays.
         */
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
    /**
     * When the fragment stops being visible to the user, both top spinners go back to 0. Through
     * the listener this hides the sections and clears the entered text. The getActivity check
     * skips the reset while detached, and the null checks cover calls made before onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && getActivity() != null) {
            if (participationSpinner != null)
                participationSpinner.setSelection(0);
            if (complaintTypeSpinner != null)
                complaintTypeSpinner.setSelection(0);
        }
    }
    /**
     * Needs a network connection. It shows a non-cancelable progress dialog when it can, then
     * posts the JSON body. onResponse later compares lastRequest's tag with the same strings
     * passed here as serviceIdentifier, so the names must match exactly.
     */
    public void sendRequest(Context context, JSONObject request, String message, String serviceIdentifier) {

        if (AppUtils.isNetworkConnected(context)) {
            // show loading dialog
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                // The isFinishing check avoids showing a dialog on an Activity that is closing. A
                // non-Activity context gets no dialog but still sends the request.
                progressDialog = ProgressDialog.show(context, "", message, true);
                progressDialog.setCancelable(false);
            }
            // requestManager is replaced on every send, and onResponse reads lastRequest
            // from it to tell which call answered.
            requestManager = ApiClient.getInstance(context);
            requestManager.sendRequest(serviceIdentifier, Request.Method.POST, request, this, this, getActivity(), rootView);

        } else {
            // No request is made offline, so neither listener runs. Any dialog left from an
            // earlier send is closed here, and the user only gets a snackbar.
            dismissProgress();
            AppUtils.showSnackbar(
                    rootView,
                    getContext(),
                    getString(R.string.no_network)
            );

        }
    }
    /**
     * Errors are only logged and the dialog closed. Spinners keep their previous lists, and the
     * user sees no message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.log("BankApp", error.getMessage());
        dismissProgress();
    }

    @Override
    public void onResponse(JSONObject result) {

        // The progress dialog is closed before parsing, so it closes even when parsing throws and
        // the reply is dropped in the catch below.
        JSONObject json = result;
        dismissProgress();
        try {
            // Some replies wrap their payload in "data". After this step, status, msg and
            // responseParameter are read from the inner object.
            if (json.has("data")){
                json = json.getJSONObject("data");
            }
            // Routing uses the tag of the most recently sent request, not anything in the reply.
            // If a second request went out before this reply arrived, this reply would be handled
            // as the second kind, which is why the lookups are chained.
            if (requestManager.lastRequest.getTag().toString().equalsIgnoreCase("GetComplaintReasonsService")) {
                // Only status "00" counts as success. Any other or missing status shows the
                // server's "msg" in a dialog; a missing "msg" throws and ends up logged by the
                // catch.
                if (json.has("status") && json.getString("status").equals("00")) {

                    if (json.has("responseParameter")) {
                        JSONObject jsonObject = json.getJSONObject("responseParameter");
                        // An empty responseParameter leaves the reason spinner with its previous
                        // list.
                        if (jsonObject.length() > 0) {
                            // "Select" goes first so that position 0 stays the placeholder.
                            // Example: a reply of ["A","B"] gives ["Select","A","B"], and choosing
                            // "B" is position 2.
                            complaintReasons = new ArrayList<>();
                            complaintReasons.add("Select");
                            JSONArray jsonArray = jsonObject.getJSONArray("complainReasonList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                complaintReasons.add(jsonArray.getString(i));
                            }
                            populateSpinner(complaintReasonSpinner, complaintReasons);
                            // Only now, one request at a time, a biller complaint gets its
                            // categories (replies are routed by the last request's tag).
                            if (participationSpinner.getSelectedItemPosition() == 1) {
                                requestBillerCategories(RaiseComplaintFragment.this);
                            }
                        }
                    }
                } else {
                    String message = json.getString("msg");
                    AppUtils.showErrorDialog(getContext(), errorDialogListener, message, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            } else if (requestManager.lastRequest.getTag().toString().equalsIgnoreCase("GetComplaintDispositionService")) {
                if (json.has("status") && json.getString("status").equals("00")) {

                    if (json.has("responseParameter")) {
                        JSONObject jsonObject = json.getJSONObject("responseParameter");
                        if (jsonObject.length() > 0) {
                            // The dispositions replace complaintReasons and the reason spinner's
                            // list, so they are picked and checked exactly like reasons.
                            complaintReasons = new ArrayList<>();
                            complaintReasons.add("Select");
                            JSONArray jsonArray = jsonObject.getJSONArray("dispositionList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                complaintReasons.add(jsonArray.getString(i));
                            }
                            populateSpinner(complaintReasonSpinner, complaintReasons);
                        }
                    }
                } else {
                    String message = json.getString("msg");
                    AppUtils.showErrorDialog(getContext(), errorDialogListener, message, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            } else if (requestManager.lastRequest.getTag().toString().equalsIgnoreCase("GetBillercategoryService")) {
                if (json.has("status") && json.getString("status").equals("00")) {
                    if (json.has("responseParameter")) {
                        JSONObject jsonObject = json.getJSONObject("responseParameter");
                        if (jsonObject.length() > 0) {
                            // New categories reset the category spinner to "Select" through the
                            // new adapter. The location and biller spinners are left as they were.
                            billerCategories = new ArrayList<>();
                            billerCategories.add("Select");
                            JSONArray jsonArray = jsonObject.getJSONArray("categoryList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                billerCategories.add(jsonArray.getString(i));
                            }
                            populateSpinner(billerCategorySpinner, billerCategories);
                        }
                    }
                } else {
                    String message = json.getString("msg");
                    AppUtils.showErrorDialog(getContext(), errorDialogListener, message, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            } else if (requestManager.lastRequest.getTag().toString().equalsIgnoreCase("GetBillerLocationsByCategory")) {
                if (json.has("status") && json.getString("status").equals("00")) {
                    if (json.has("responseParameter")) {
                        JSONObject jsonObject = json.getJSONObject("responseParameter");
                        if (jsonObject.length() > 0) {
                            // Filled from "locationList"; a non-empty responseParameter without
                            // that array throws and is logged.
                            billerLocations = new ArrayList<>();
                            billerLocations.add("Select");
                            JSONArray jsonArray = jsonObject.getJSONArray("locationList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                billerLocations.add(jsonArray.getString(i));
                            }
                            populateSpinner(billerLocationSpinner, billerLocations);
                        }
                    }
                } else {
                    String message = json.getString("msg");
                    AppUtils.showErrorDialog(getContext(), errorDialogListener, message, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            } else if (requestManager.lastRequest.getTag().toString().equalsIgnoreCase("RetriveBillerListByCategory")) {
                if (json.has("status") && json.getString("status").equals("00")) {
                    if (json.has("responseParameter")) {
                        JSONObject jsonObject = json.getJSONObject("responseParameter");
                        if (jsonObject.length() > 0) {
                            // Filled from "billerList"; the chosen biller is only read at submit
                            // time.
                            billers = new ArrayList<>();
                            billers.add("Select");
                            JSONArray jsonArray = jsonObject.getJSONArray("billerList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                billers.add(jsonArray.getString(i));
                            }
                            populateSpinner(billerSpinner, billers);
                        }
                    }
                } else {
                    String message = json.getString("msg");
                    AppUtils.showErrorDialog(getContext(), errorDialogListener, message, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            } else if (requestManager.lastRequest.getTag().toString().equalsIgnoreCase("RaiseComplaintService")) {
                if (json.has("status") && json.getString("status").equals("00")) {
                    // Unlike the lookups, a success reply here must carry responseParameter, or
                    // getJSONObject throws and nothing opens.
                    JSONObject result1 = json.getJSONObject("responseParameter");
                    String orderId = "";
                    String complaintId = "";
                    String complaintStatus = "";
                    String txnRefId = "";
                    // With an empty responseParameter, all four values stay "". A non-empty one
                    // must hold a "result" object, and optString gives "" for any of its keys that
                    // are missing.
                    if (result1.length() > 0) {
                        orderId = result1.optString("rrn");
                        JSONObject jsonObject = result1.getJSONObject("result");
                        complaintId = jsonObject.optString("complaintid");
                        complaintStatus = jsonObject.optString("complaint_status");
                        txnRefId = jsonObject.optString("bbps_ref_no");
                    }
                    // The reply's "rrn" becomes the model's order id. The detail fields are built
                    // from this reply plus the current spinner selections and description.
                    SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS,Constants.SuccessViewType.DETAILED,false,"Complaint Raised Successfully","Details",orderId,buildComplaintParams(complaintId,complaintStatus,txnRefId));
                    Bundle args = new Bundle();
                    args.putParcelable("keySuccessData", successModel);
                    args.putBoolean("hideToolbar", true);
                    args.putString("flowIdentifier","Raise Complaint");
                    // Navigate to the BbpsSuccessFragment with the arguments
                    if (getActivity() != null) {
                        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new BbpsSuccessFragment(), R.id.bbps_container, args);
                    }
                } else {
                    String message = json.getString("msg");
                    AppUtils.showErrorDialog(getContext(), errorDialogListener, message, Constants.ErroDialogTag.CommonError, getString(R.string.btn_ok), "");
                }
            }

        } catch (Exception e) {
            // Catches every failure in routing and parsing, including a null requestManager. The
            // UI stays as it was, with only a log entry.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "BankApp");
        }
    }

    /**
     * A new adapter is set on each call, which resets the selection to position 0. requireNonNull
     * throws if the fragment is no longer attached.
     */
    public final void populateSpinner(Spinner spinner, ArrayList<String> items) {
        ArrayAdapter<String> spinnerDialog = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_text, items);
        spinnerDialog.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerDialog);
    }

    public final void dismissProgress() {
        // Safe to call when no dialog was ever created, or when it was already closed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // Only the RaiseComplaint tag goes back. The dialogs raised in onResponse use CommonError,
        // so their button does nothing here.
        if (tag.equals(Constants.ErroDialogTag.RaiseComplaint)) {
            Objects.requireNonNull(getActivity()).onBackPressed();
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onClick(View v) {
        // Stays false unless a branch below passes every check. Each failed check shows its
        // snackbar and stops there, so the user sees one problem at a time.
        boolean isValid = false;
        if (v.getId() == R.id.btn_submit) {
            if (complaintTypeSpinner.getSelectedItemPosition() == 0) {
                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_complaint_type));
            } else {
                if (complaintTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Service")) {
                    if (participationSpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_participation_type));
                    } else {
                        // "AGENT" needs a reason and a non-empty description. "BILLER" needs
                        // category, location, biller and reason, checked in that order, and its
                        // description is optional. Any other participation text passes without
                        // checks.
                        if (participationSpinner.getSelectedItem().toString().equalsIgnoreCase("AGENT")) {
                            if (complaintReasonSpinner.getSelectedItemPosition() == 0) {
                                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_complaint_reason));
                            } else if (etComplaintDescription.getText().toString().isEmpty()) {
                                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_complaint_remark));
                            } else {
                                isValid = true;
                            }
                        } else if (participationSpinner.getSelectedItem().toString().equalsIgnoreCase("BILLER")) {
                            if (billerCategorySpinner.getSelectedItemPosition() == 0) {
                                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_biller_category));
                            } else if (billerLocationSpinner.getSelectedItemPosition() == 0) {
                                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_billar_location));
                            } else if (billerSpinner.getSelectedItemPosition() == 0) {
                                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_billar_name));
                            } else if (complaintReasonSpinner.getSelectedItemPosition() == 0) {
                                AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_complaint_reason));
                            } else {
                                isValid = true;
                            }
                        } else {
                            isValid = true;
                        }
                    }
                } else if (complaintTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Transaction")) {
                    // "Transaction" needs an id of at least 20 characters and a reason. Example: a
                    // 19-character id gets the invalid-number snackbar. Types other than "Service"
                    // and "Transaction" pass without checks.
                    if (etTransId.getText().toString().isEmpty()) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_trans_number));

                    } else if (etTransId.getText().toString().length() < 20) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_invalid_trans_number));
                    } else {
                        if (complaintReasonSpinner.getSelectedItemPosition() == 0) {
                            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_complaint_reason));
                        } else {
                            isValid = true;
                        }
                    }
                } else {
                    isValid = true;
                }

            }


            if (isValid) {
                // The sheet's layout is inflated without a parent because setContentView attaches
                // it.
                View view = getLayoutInflater().inflate(R.layout.fragment_bbps_confirmation_layout, null);
                BottomSheetDialog baseDialog = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);
                ConstraintLayout clConfirm = view.findViewById(R.id.cl_confirm);
                ConstraintLayout clCancel = view.findViewById(R.id.cl_cancel);
                RecyclerView recyclerConfirmation = view.findViewById(R.id.recycler_view);
                recyclerConfirmation.setLayoutManager(new LinearLayoutManager(getActivity()));
                // The rows come from buildConfirmComplaintList, read from the form at the moment
                // of the click.
                ConfirmationAdapter confirmationAdapter = new ConfirmationAdapter(getActivity(), buildConfirmComplaintList());
                recyclerConfirmation.setAdapter(confirmationAdapter);
                // The confirm and cancel listeners get both the fragment and the sheet, so they
                // can act on the form and close the sheet.
                clConfirm.setOnClickListener(new RaiseComplaintListener(this, baseDialog));
                clCancel.setOnClickListener(new ComplaintDialogDismissListener(this, baseDialog));
                baseDialog.setContentView(view);
                // The sheet cannot be dismissed by back or outside taps, so it closes only through
                // its confirm or cancel views.
                baseDialog.setCancelable(false);
                baseDialog.show();
            }
        }
    }


    /**
     * Static but works on the fragment passed in. It sends the values stored under "FKDC" and
     * "THMD" as mobileNo and customerId, plus the participation type and entityId "KOL". A
     * JSONException is only logged, and the request still goes out with whatever was put.
     */
    public static void requestComplaintReasons(RaiseComplaintFragment object, String participationType) {
        // Sending request to the Server
        Activity activity = object.getActivity();
        BbpsRequestBuilder bbpsRequestBuilder = new BbpsRequestBuilder(
                object.getActivity(),
                BBPSBaseRequest.SubAction.GetComplaintReasons,
                BBPSBaseRequest.Action.GetComplaintReasons
        );
        // The builder's inputParam and the local inputParams name the same new object, so puts
        // through either end up in the body.
        JSONObject inputParams = bbpsRequestBuilder.inputParam = new JSONObject();
        try {
            inputParams.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            bbpsRequestBuilder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            bbpsRequestBuilder.inputParam.put("participationType", participationType);
            bbpsRequestBuilder.requestBody.put("inputParam", bbpsRequestBuilder.inputParam);
            bbpsRequestBuilder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        object.sendRequest(
                activity,
                bbpsRequestBuilder.requestBody,
                object.getString(R.string.please_wait),
                "GetComplaintReasonsService");
    }
    /**
     * Same body as the reasons request but without participationType. Its reply goes to the
     * "GetComplaintDispositionService" branch.
     */
    private void requestComplaintDispostion(RaiseComplaintFragment object) {
        // Sending request to the Server

        Activity activity = object.getActivity();
        BbpsRequestBuilder bbpsRequestBuilder = new BbpsRequestBuilder(
                object.getActivity(),
                BBPSBaseRequest.SubAction.GetComplaintDisposition,
                BBPSBaseRequest.Action.GetComplaintDisposition
        );
        JSONObject inputParams = bbpsRequestBuilder.inputParam = new JSONObject();
        try {
            inputParams.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            bbpsRequestBuilder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            bbpsRequestBuilder.requestBody.put("inputParam", bbpsRequestBuilder.inputParam);
            bbpsRequestBuilder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        object.sendRequest(
                activity,
                bbpsRequestBuilder.requestBody,
                object.getString(R.string.please_wait),
                "GetComplaintDispositionService");
    }
    /**
     * Asks for the biller categories; the reply fills the biller-category spinner of a biller
     * complaint (the "GetBillercategoryService" branch of onResponse).
     */
    private void requestBillerCategories(RaiseComplaintFragment object) {
        BbpsRequestBuilder bbpsRequestBuilder = new BbpsRequestBuilder(
                object.getActivity(),
                BBPSBaseRequest.SubAction.GetBillerCategories,
                BBPSBaseRequest.Action.GetBillerCategories
        );
        JSONObject inputParams = bbpsRequestBuilder.inputParam = new JSONObject();
        try {
            inputParams.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            // Only this lookup sends a language field, fixed at "en_US".
            inputParams.put("language", "en_US");
            inputParams.put("customerId", SessionManager.getInstance().getValue("THMD"));
            bbpsRequestBuilder.requestBody.put("inputParam", inputParams);
            bbpsRequestBuilder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        object.sendRequest(
                object.getActivity(),
                bbpsRequestBuilder.requestBody,
                object.getString(R.string.please_wait),
                "GetBillercategoryService");
    }

    /**
     * The builder makes the body from the category text alone. The reply goes to the
     * "GetBillerLocationsByCategory" branch, which fills the location spinner.
     */
    private void requestBillerLocation(RaiseComplaintFragment object, String billerOrCategory) {
        // Sending request to the Server

        Activity activity = object.getActivity();
        BbpsRequestBuilder bbpsRequestBuilder = new BbpsRequestBuilder(
                object.getActivity(),
                BBPSBaseRequest.SubAction.GetBillerLocationsByCategory,
                BBPSBaseRequest.Action.GetBillerLocationsByCategory
        );
        object.sendRequest(
                activity,
                bbpsRequestBuilder.buildCategoryRequest(billerOrCategory),
                object.getString(R.string.please_wait),
                "GetBillerLocationsByCategory");
    }

    /**
     * The builder makes the body from the location and category texts. The reply goes to the
     * "RetriveBillerListByCategory" branch, which fills the biller spinner.
     */
    private void requestBillerName(RaiseComplaintFragment object,String billerOrLocation, String billerCategory) {
        // Sending request to the Server

        Activity activity = object.getActivity();
        BbpsRequestBuilder bbpsRequestBuilder = new BbpsRequestBuilder(
                object.getActivity(),
                BBPSBaseRequest.SubAction.RetriveBillerListByCategory,
                BBPSBaseRequest.Action.RetriveBillerListByCategory
        );
        object.sendRequest(
                activity,
                bbpsRequestBuilder.buildLocationRequest(billerOrLocation,billerCategory),
                object.getString(R.string.please_wait),
                "RetriveBillerListByCategory");
    }

    /**
     * Four rows in fixed order. The transaction id can be empty for service complaints because
     * that field is hidden and cleared for them, and an empty description shows as "NA".
     */
    private ArrayList<BBPSConfirmationModel> buildConfirmComplaintList() {
        ArrayList<BBPSConfirmationModel> data = new ArrayList<>();
        String value = etTransId.getText().toString();
        data.add(new BBPSConfirmationModel("Transaction ID", value));
        value = SessionManager.getInstance().getValue("FKDC");
        data.add(new BBPSConfirmationModel("Customer Mobile Number", value));
        value = complaintReasonSpinner.getSelectedItem().toString();
        data.add(new BBPSConfirmationModel("Complaint Reason", value));

        value = etComplaintDescription.getText().toString().isEmpty() ? "NA" : etComplaintDescription.getText().toString();
        data.add(new BBPSConfirmationModel("Complaint Description", value));

        return data;
    }

    /**
     * Seven success fields in fixed order. Ids and status come from the reply, while complaint
     * type, reason and description come from the form as it is when the reply arrives; an empty
     * description becomes "NA".
     */
    public final List<SuccessModel.FieldEntry> buildComplaintParams(String complaintId, String complaintStatus, String txnRefId) {
        List<SuccessModel.FieldEntry> successItems = new ArrayList<>();
        String value = txnRefId;
        successItems.add(new SuccessModel.FieldEntry(SuccessModel.Fields.TRANSACTION_ID, value));
        value = SessionManager.getInstance().getValue("FKDC");
        successItems.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CUSTOMER_MOBILE_NUMBER, value));
        value = complaintId;
        successItems.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_ID, value));
        value = complaintTypeSpinner.getSelectedItem().toString();
        successItems.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_TYPE, value));
        value = complaintReasonSpinner.getSelectedItem().toString();
        successItems.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_REASON, value));

        value = etComplaintDescription.getText().toString().isEmpty() ? "NA" : etComplaintDescription.getText().toString();
        successItems.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_DESCRIPTION, value));
        value = complaintStatus;
        successItems.add(new SuccessModel.FieldEntry(SuccessModel.Fields.COMPLAINT_STATUS, value));

        return successItems;
    }
}
