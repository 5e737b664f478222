/*
 * Runs the screen for raising a complaint. The user picks a category radio button, which requests
 * that category's complaint areas. The user then chooses a type and a subtype, writes a
 * description, optionally enters a reference id, and confirms with a PIN before the complaint is
 * posted. Every network call goes through sendRequest with a string tag. The single onResponse
 * callback routes each reply by the tag of the last request that ApiClient recorded, so the tag
 * decides whether a reply fills a spinner, toggles the submit button or opens the success screen.
 * The views, the loaded lists and the chosen category are kept in public fields, which the
 * listener classes and the static postcomplaintDetails read and write.
 */
package app.trackrequest.ui;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.CustomRadionButtonGroup;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;
import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.navigation.adapter.ItemArrayAdapter;
import app.trackrequest.model.TrackRequestDetails;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.SessionManager;

/**
 * Acts as its own click, Volley response, Volley error and PIN pad listener, so one instance
 * receives the radio and submit clicks and every network reply.
 */
public class RaiseComplaintFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, PinPadDialog.PinCompletedListener {

    public Spinner complaintTypeSpinner, complaintSubTypeSpinner;
    public EditText refIdField, descriptionField;
    public TextView charCountView;
    public ApiClient apiClient;
    public ProgressDialog progressDialog = null;
    /**
     * complaintType is read from the type spinner when submit passes validation and again after
     * areas load, and it is joined with complaintSubType into the posted subject.
     */
    public String complaintType, complaintSubType;
    public View rootView;
    public Button submitButton;
    public RadioButton generalBankingRadio, technologyRadio, thirdPartyRadio, remittancesRadio;
    public CustomRadionButtonGroup payeeTypeGroup;
    public String savedText;
    /**
     * Stays empty until a category radio is clicked; it is then sent as the category of the area
     * request and as the first part of the complaint subject.
     */
    public String selectedCategory = "";
    /**
     * Raw list of area names with a placeholder at index 0; it is cleared and shown again as empty
     * whenever submit is disabled.
     */
    public ArrayList areaList;
    /**
     * Subtype entries, with a placeholder entry first, shown in the subtype spinner through
     * ItemArrayAdapter.
     */
    public ArrayList<TrackRequestDetails> subTypeList;
    public Resources resources;
    /**
     * Sent as the complaintType field of the complaint request.
     */
    public String complaintCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_raise_complaint, container, false);
        resources = getResources();
        complaintTypeSpinner = rootView.findViewById(R.id.spn_complaint_type);
        complaintSubTypeSpinner = rootView.findViewById(R.id.spn_complaint_sub_type);
        refIdField = rootView.findViewById(R.id.et_ref_id);
        descriptionField = rootView.findViewById(R.id.et_complaint_description);
        charCountView = rootView.findViewById(R.id.tv_complaint_character);


        payeeTypeGroup = rootView.findViewById(R.id.payeeTypeGroup);
        generalBankingRadio = rootView.findViewById(R.id.generalBanking_rb);
        remittancesRadio = rootView.findViewById(R.id.remittances_rb);
        technologyRadio = rootView.findViewById(R.id.technology_rb);
        thirdPartyRadio = rootView.findViewById(R.id.thirdParty_rb);
        submitButton = rootView.findViewById(R.id.btn_submit);

        //Register a callback to be invoked when the text in descriptionField has changed.
        descriptionField.addTextChangedListener(new DescriptionWatcher(this));
        // Type and subtype selection is handled by separate listener objects that receive this
        // fragment, which is why the spinners, lists and chosen values are public fields.
        complaintTypeSpinner.setOnItemSelectedListener(new SubTypeSelectListener(this));
        complaintSubTypeSpinner.setOnItemSelectedListener(new PayeeSelectionListener(this));

        generalBankingRadio.setOnClickListener(this);
        remittancesRadio.setOnClickListener(this);
        technologyRadio.setOnClickListener(this);
        thirdPartyRadio.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //define spinner with data for complaint Type
        String[] complaintTypeArray = resources.getStringArray(R.array.str_complaint_type);
        String[] complaintSubTypeArray = resources.getStringArray(R.array.str_complaint_sub_type);

        //spinners to display complaint type and sub type
        populateSpinner(complaintTypeSpinner, complaintTypeArray);
        populateSpinner(complaintSubTypeSpinner, complaintSubTypeArray);

        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                //validation for complaint type,complaint sub type and complaint description and ref field
                boolean isComplaintCategory = false;
                // Position 0 holds the placeholder entry in each spinner, so it counts as no
                // selection.
                if (complaintTypeSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.Complaint_Type));
                } else if (complaintSubTypeSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.Complaint_Subtype));
                } else if (descriptionField.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.Complaint_Desc));
                } else if (refIdField.getText().toString().trim().isEmpty() || refIdField.getText().toString().trim().length() < 1) {
                    isComplaintCategory = true;
                } else if (refIdField.getText().toString().trim().isEmpty() || refIdField.getText().toString().trim().length() < 12) {
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.Ref_Id));
                } else {
                    isComplaintCategory = true;
                }

                if (isComplaintCategory) {
                    // Read again here so that the posted subject uses the type that is visible at
                    // submit time.
                    complaintType = complaintTypeSpinner.getSelectedItem().toString();
                    LayoutInflater ll = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Inflated without a parent because the view becomes the content of a Dialog
                    // rather than part of this fragment's layout.
                    @SuppressLint("InflateParams") final View layout = ll.inflate(R.layout.dialog_pin_authentication, null);
                    final Dialog pinDialog = new Dialog(getContext(), R.style.dialog);
                    final Button confirmPayee = layout.findViewById(R.id.btnConfirmPayee);
                    ImageView closePin = layout.findViewById(R.id.btnClose);

                    TextView titleTV = layout.findViewById(R.id.tvMTPIN);
                    final PinEntryEditText pinET = layout.findViewById(R.id.etAddPayeePin);
                    // Attaches a PIN pad to the entry field, with this fragment passed as the
                    // completion listener.
                    ErrorLogger.attachPinPad(pinET, new PinPadDialog(getActivity(), pinET, this), true, true, false);
                    AppUtils.focusWithTouch(pinET);

                    pinET.addTextChangedListener(new PrimaryPinColorWatcher(this, titleTV, pinET));

                    closePin.setOnClickListener(new DialogDismissListener(this, pinDialog));

                    // The keyboard action and the confirm button both receive the PIN field and
                    // the dialog, so either path works from the same entered value.
                    pinET.setOnEditorActionListener(new PinSubmitEditorListener2(this, pinET, pinDialog));

                    confirmPayee.setOnClickListener(new PinSubmitClickListener2(this, pinET, pinDialog));

                    pinDialog.setContentView(layout);
                    // A non-cancelable dialog ignores back presses and outside taps, so the close
                    // icon, whose listener is given the dialog, is the visible way out.
                    pinDialog.setCancelable(false);
                    pinDialog.show();

                }

                break;

            case R.id.generalBanking_rb:
                // Forwards the click to the custom group before storing the category and then
                // requests that category's areas; the four radio cases differ only in the category
                // text.
                payeeTypeGroup.onClick(v);
                selectedCategory = "General Banking";
                fetchInsuranceAreas(selectedCategory);
                break;

            case R.id.remittances_rb:
                payeeTypeGroup.onClick(v);
                selectedCategory = "Remittances";
                fetchInsuranceAreas(selectedCategory);

                break;

            case R.id.technology_rb:
                payeeTypeGroup.onClick(v);
                selectedCategory = "Technology";
                fetchInsuranceAreas(selectedCategory);
                break;

            case R.id.thirdParty_rb:
                payeeTypeGroup.onClick(v);
                selectedCategory = "Third Party";
                fetchInsuranceAreas(selectedCategory);

                break;

            default:
                break;
        }
    }

    /**
     * Enabling only restyles the button. Disabling also empties any loaded area and subtype lists
     * and rebinds both spinners to those empty lists, so no earlier choices stay selectable after
     * a failed area request.
     */
    public final void setSubmitEnabled(boolean isSubmitEnabled) {
        if (isSubmitEnabled) {
            submitButton.setEnabled(true);
            submitButton.setClickable(true);
            submitButton.setBackground(getResources().getDrawable(R.drawable.gradient_button_background));
            submitButton.setTextColor(getResources().getColor(R.color.colorTextPrimary));
        } else {
            if (areaList != null) {
                areaList.clear();
                populateAreaSpinner(areaList);
            }

            if (subTypeList != null) {
                subTypeList.clear();
                populateSubTypeSpinner(subTypeList);
            }
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.disabled_button_background));
            submitButton.setTextColor(getResources().getColor(R.color.colorMidGray));
        }
    }

    /**
     * Builds the area request from the session's FKDC value and the category and sends it tagged
     * GetInsArea; onResponse then either fills the type spinner from insAreaList or disables
     * submit.
     */
    public final void fetchInsuranceAreas(String category) {
        ServiceRequestBuilder requestBuilder = new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.GetInsArea, BaseRequest.Action.GetInsArea);
        SessionManager manager = SessionManager.getInstance();
        JSONObject obj = requestBuilder.buildCategoryRequest(manager.getValue("FKDC"), category);
        sendRequest(getActivity(), obj, getString(R.string.please_wait), "GetInsArea");
    }

    public final void populateAreaSpinner(ArrayList areaLists) {
        // The adapter is backed by the given list itself, so passing areaList right after clear()
        // shows an empty spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_dropdown_item, areaLists);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintTypeSpinner.setAdapter(adapter);
    }

    /**
     * Uses the custom spinner_text layout for the closed spinner and the platform dropdown layout
     * for the open list.
     */
    public final void populateSpinner(Spinner spinner, String[] array) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_text, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    //Method for subtype
    public final void populateSubTypeSpinner(ArrayList list) {
        // The entries are TrackRequestDetails objects rather than strings, so how each row is
        // displayed is left to ItemArrayAdapter.
        ArrayAdapter<TrackRequestDetails> adapter = new ItemArrayAdapter(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_dropdown_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintSubTypeSpinner.setAdapter(adapter);
    }

    public final void sendRequest(Context context, JSONObject complaintDetails, String message, String tag) {
        if (AppUtils.isNetworkConnected(context)) {
            //Only show progress dialog if request is not for fetching subarea and the activity is not finishing.
            if (!tag.equalsIgnoreCase("GetInsSubArea")) {
                Context tempContext = getContext();
                // A dialog is shown only on an activity that is not finishing; with any other
                // context the dialog is skipped, but the request is still sent.
                if ((tempContext instanceof Activity && (!((Activity) tempContext).isFinishing()))) {
                    progressDialog = ProgressDialog.show(tempContext, "", message, true);
                    progressDialog.setCancelable(false);
                }
            }
            apiClient = ApiClient.getInstance(context);
            // onResponse later reads this tag back from ApiClient.lastRequest, and this fragment
            // acts as both the response listener and the error listener.
            apiClient.sendRequest(tag, 1, complaintDetails, this, this, getActivity(), rootView);
        } else {
            // Without a connection, nothing is sent and no progress dialog is shown.
            AppUtils.showToast(getActivity(), getString(R.string.no_network));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog field may be null or hidden, for example after a GetInsSubArea request or
        // when the activity was finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppUtils.log("BANKAPP", error.getMessage());
        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_connection_failed));
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject responseObj = response;
        ProgressDialog localProgress = progressDialog;
        if (localProgress != null && localProgress.isShowing())
            localProgress.dismiss();

        try {
            // the tag of the last request sent decides how the response is handled
            if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("ComplaintService")) {
                // Status 00 means success, 01 a reported failure, and anything else falls to the
                // error branch; every branch reads msg, so a reply without msg throws
                // JSONException and ends in the catch below.
                if (responseObj.has("status") && responseObj.getString("status").equals("00")) {
                    String successMessage = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), successMessage);

                    //Parsing response parameters
                    JSONObject obj = responseObj.getJSONObject("responseParameter");
                    String rrnNumber = "";
                    String dateTime = "";
                    // An empty responseParameter leaves the reference number and time blank
                    // instead of failing on missing keys.
                    if (obj.length() > 0) {
                        rrnNumber = obj.getString("rrn");
                        dateTime = obj.getString("transactionTime");
                    }

                    SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC,
                            false, successMessage, dateTime, rrnNumber);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putParcelable("keySuccessData", successModel);
                    dataBundle.putBoolean("hideToolbar", true);
                    // getActivity returns null once the fragment is detached; in that case only
                    // the snackbar appears and no success screen opens.
                    if (getActivity() != null) {
                        FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.navigation_details_container, dataBundle);
                    }
                } else if (responseObj.has("status") && responseObj.getString("status").equals("01")) {
                    String failedMessage = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), failedMessage);
                } else {
                    String errorMessage = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), errorMessage);
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("GetInsArea")) {
                if (responseObj.has("status") && responseObj.getString("status").equals("00")) {
                    // Submit is enabled before the area list is parsed.
                    setSubmitEnabled(true);
                    String successMessage = responseObj.getString("msg");
                    JSONObject areaJSONObject = responseObj.getJSONObject("responseParameter");
                    JSONArray areaJsonArray = areaJSONObject.getJSONArray("insAreaList");
                    areaList = new ArrayList<>();
                    // The placeholder sits at index 0, which the submit check treats as no
                    // selection; for example, insAreaList ["A","B"] becomes [Complaint Type, A,
                    // B].
                    areaList.add("Complaint Type");
                    for (int i = 0; i < areaJsonArray.length(); i++) {
                        String value = areaJsonArray.getString(i);
                        areaList.add(value);
                    }

                    if (areaList.size() > 0) {
                        populateAreaSpinner(areaList);
                        complaintType = complaintTypeSpinner.getSelectedItem().toString();
                    }

                } else if (responseObj.has("status") && responseObj.getString("status").equals("01")) {
                    // Both failure branches disable submit, which also clears any loaded area and
                    // subtype lists.
                    setSubmitEnabled(false);
                    String failedMessage = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), failedMessage);
                } else {
                    setSubmitEnabled(false);
                    String errorMessage = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), errorMessage);
                }
            } else if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("GetInsSubArea")) {
                if (responseObj.has("status") && responseObj.getString("status").equals("00")) {
                    String successMessage = responseObj.getString("msg");

                    JSONObject subAreaJSONObject = responseObj.getJSONObject("responseParameter");
                    JSONArray subAreaJSONArray = subAreaJSONObject.getJSONArray("subAreaList");
                    subTypeList = new ArrayList<>();
                    // The placeholder entry comes first, as in the area list, so position 0 stays
                    // the no-subtype choice.
                    TrackRequestDetails details = new TrackRequestDetails();
                    details.requestNumber = "Complaint Subtype";
                    details.description = "";
                    subTypeList.add(details);

                    for (int i = 0; i < subAreaJSONArray.length(); i++) {
                        JSONObject transactionObject = subAreaJSONArray.getJSONObject(i);

                        TrackRequestDetails trackRequestDetails = new TrackRequestDetails();

                        // Values that are read but not kept still require their keys: getString
                        // throws JSONException when a key is absent, which abandons the whole list
                        // and leaves the subtype spinner as it was.
                        transactionObject.getString("refId");
                        // The entry's description is shown as its requestNumber, and its type is
                        // stored in its description field.
                        trackRequestDetails.requestNumber = transactionObject.getString("description");
                        transactionObject.getString("headRef");
                        transactionObject.getString("custFlag");
                        transactionObject.getString("exField");
                        transactionObject.getString("exField2");
                        trackRequestDetails.description = transactionObject.getString("type");
                        transactionObject.getString("id");
                        subTypeList.add(trackRequestDetails);
                    }
                    populateSubTypeSpinner(subTypeList);
                } else if (responseObj.has("status") && responseObj.getString("status").equals("01")) {
                    String failedMessage = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), failedMessage);
                } else {
                    String errorMessage = responseObj.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), errorMessage);
                }


            }
        } catch (JSONException e) {
            // JSON errors are only logged here; any progress dialog was already dismissed at the
            // top of this method.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BANKAPP");
        }
    }

    @Override
    public void onPinCompleted(String enteredPin) {

    }

    /**
     * Static builder for the complaint post, called with the fragment and the entered PIN; it
     * reads the fragment's fields at call time, so they reflect the form as it is then.
     */
    public static void postcomplaintDetails(RaiseComplaintFragment fragment, String mpin) {

        Context context = fragment.getActivity();
        ServiceRequestBuilder serviceRequest = new ServiceRequestBuilder(fragment.getActivity(), BaseRequest.SubAction.ComplaintService, BaseRequest.Action.ComplaintService);
        String description = ErrorLogger.getText(fragment.descriptionField);
        String refId = ErrorLogger.getText(fragment.refIdField);
        String subject = fragment.selectedCategory;
        String complaintType = fragment.complaintType;
        String complaintSubType = fragment.complaintSubType;
        String complaintCode = fragment.complaintCode;
        serviceRequest.request = new JSONObject();
        JSONObject deviceObject = new JSONObject();

        // create jsonObject with request parameter
        try {
            // A JSONException stops filling at the put that fails and is ignored, so the request
            // is still sent with whatever fields were set before it.
            serviceRequest.request.put("entityId", "KOL");
            serviceRequest.request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            // Joins the three parts with a pipe; for example, Technology, Login and OTP give
            // Technology|Login|OTP, and a null part appears as the text null.
            serviceRequest.request.put("subject", subject + "|" + complaintType + "|" + complaintSubType);
            serviceRequest.request.put("description", description);
            serviceRequest.request.put("txnId", refId);
            serviceRequest.request.put("channelName", "MBANKING");
            serviceRequest.request.put("complaintType", complaintCode);
            // The PIN is passed through encodeCredential before it is added.
            serviceRequest.request.put("credData", FragmentNavigator.encodeCredential(mpin));
            deviceObject.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
            serviceRequest.request.put("device", deviceObject);
            // The filled request is nested under inputParam of serviceRequest.response, and that
            // outer object is what gets sent.
            serviceRequest.response.put("inputParam", serviceRequest.request);
            serviceRequest.response.put("entityId", "KOL");
        } catch (JSONException ignored) {
        }
        // Sent tagged ComplaintService, so the reply reaches the branch of onResponse that opens
        // the success screen.
        fragment.sendRequest(context, serviceRequest.response, fragment.getString(R.string.please_wait), "ComplaintService");

    }
}
