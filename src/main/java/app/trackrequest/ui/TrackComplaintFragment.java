/*
 * Lets a user look up a complaint by its reference id. Clicking one of four category radio buttons
 * requests that category's complaint types (GetInsArea) and loads them into the spinner.
 * Submitting a long enough reference id sends a ComplaintFetch, and the first result replaces the
 * form with a details panel; back brings the form back. Both calls go through sendRequest, which
 * shows a blocking progress dialog and stores the ApiClient. onResponse closes the dialog and
 * tells the replies apart by the tag of that client's last request, and the type lookup's outcome
 * turns submit on or off.
 */
package app.trackrequest.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.CustomRadionButtonGroup;
import com.misanor.kdcc.R;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;
import app.network.ApiClient;
import app.navigation.adapter.ObjectArrayAdapter;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackComplaintFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener{
    public View rootView;
    public Resources resources;
    /**
     * Non-null only after sendRequest has shown it; both response callbacks dismiss it if it is
     * still showing.
     */
    public ProgressDialog progressDialog = null;
    public Spinner complaintTypeSpinner;
    /**
     * Spinner entries from the last successful type lookup, led by a "Complaint Type" heading;
     * null until such a lookup arrives.
     */
    public ArrayList<String> complaintTypes;

    public EditText refIdInput;
    public CustomRadionButtonGroup payeeTypeGroup;
    public RadioButton generalBankingRadio, remittancesRadio, technologyRadio, thirdPartyRadio;
    public Button submitButton;

    public TextView categoryView, subCategoryView, subjectView, referenceIdView, descriptionView;
    public TextView  commentsView, statusView;
    public ConstraintLayout detailsLayout;
    public ScrollView scrollView;
    public Button backButton;

    /**
     * Replaced on each sendRequest; onResponse reads the tag of this client's last request to
     * decide which call replied.
     */
    public ApiClient apiClient;
    public String statusText;
    /**
     * Label of the last clicked category button, sent with both the type lookup and the complaint
     * fetch; empty until a button is clicked.
     */
    public String selectedCategory = "";

    @SuppressLint("ValidFragment")
    public TrackComplaintFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_track_complaint, container, false);
        resources = getResources();
        complaintTypeSpinner = rootView.findViewById(R.id.spn_complaint_type);
        refIdInput = rootView.findViewById(R.id.et_ref_id);
        payeeTypeGroup = rootView.findViewById(R.id.payeeTypeGroup);
        submitButton = rootView.findViewById(R.id.btn_submit);
        generalBankingRadio = rootView.findViewById(R.id.generalBanking_rb);
        remittancesRadio = rootView.findViewById(R.id.remittances_rb);
        technologyRadio = rootView.findViewById(R.id.technology_rb);
        thirdPartyRadio = rootView.findViewById(R.id.thirdParty_rb);
        categoryView = rootView.findViewById(R.id.val_one);
        subCategoryView = rootView.findViewById(R.id.val_two);
        subjectView = rootView.findViewById(R.id.val_three);
        referenceIdView = rootView.findViewById(R.id.val_four);
        descriptionView = rootView.findViewById(R.id.val_five);
        commentsView = rootView.findViewById(R.id.val_six);
        statusView = rootView.findViewById(R.id.val_seven);
        backButton = rootView.findViewById(R.id.btn_back);
        scrollView = rootView.findViewById(R.id.scroll_view);
        detailsLayout = rootView.findViewById(R.id.cl_track_comp_details);

        complaintTypeSpinner.setOnItemSelectedListener(new AccountSelectionListener2(this));

        Spinner spinner = complaintTypeSpinner;
        // Until a category lookup succeeds, the spinner shows the static string array from
        // resources; populateComplaintTypes later swaps in a new adapter.
        String[] complaintTypeArray = resources.getStringArray(R.array.str_complaint_type);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_text, complaintTypeArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);

        // The four radio buttons, submit and back all go to this fragment's onClick, which
        // switches on the view id.
        generalBankingRadio.setOnClickListener(this);
        remittancesRadio.setOnClickListener(this);
        technologyRadio.setOnClickListener(this);
        thirdPartyRadio.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResponse(JSONObject respJson) {
        // The dialog is closed before any parsing, so it goes away even when parsing throws.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            // Replies are told apart only by the tag of apiClient's most recent request:
            // "GetInsArea" for type lookups and the empty tag for complaint fetches.
            if (Objects.requireNonNull(apiClient).lastRequest.getTag().toString().equalsIgnoreCase("GetInsArea")){
                // Status "00" means success. "01" and any other status both show the server's msg,
                // and for a type lookup they also disable submit.
                if (respJson.has("status") && respJson.getString("status").equals("00")) {
                    setSubmitEnabled(true);
                    JSONObject responseParameter = respJson.getJSONObject("responseParameter");
                    JSONArray complaintTypeArray = responseParameter.getJSONArray("insAreaList");
                    complaintTypes = new ArrayList<>();
                    // Index 0 holds a heading, so the adapter is replaced only when at least one
                    // real type arrives. For example, an insAreaList of 3 gives size 4 and a
                    // refill, while an empty one gives size 1 and leaves the spinner as it was.
                    complaintTypes.add("Complaint Type");
                    for (int i = 0; i < complaintTypeArray.length(); i++)
                        complaintTypes.add(complaintTypeArray.getString(i));
                    if (complaintTypes.size() > 1)
                        populateComplaintTypes(complaintTypes);
                } else if (respJson.has("status") && respJson.getString("status").equals("01")) {
                    setSubmitEnabled(false);
                    String message = respJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), message);
                } else {
                    setSubmitEnabled(false);
                    String msg = respJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), msg);
                }
            }else if (Objects.requireNonNull(apiClient).lastRequest.getTag().toString().equalsIgnoreCase("")){
                if (respJson.has("status") && respJson.getString("status").equals("00")) {
                    if (respJson.has("responseParameter")) {
                        JSONObject responseParameter = respJson.getJSONObject("responseParameter");
                        JSONArray complaintArray = responseParameter.getJSONArray("Complaint");
                        // Only the first complaint in the array is shown; an empty array leaves
                        // the form visible and the input unchanged.
                        if (complaintArray != null && complaintArray.length() > 0) {
                            JSONObject data = complaintArray.getJSONObject(0);
                            setFormVisible(false);
                            // Fills the details panel and then clears the reference input, so
                            // going back shows an empty field.
                            bindComplaintDetails(data);
                            refIdInput.setText("");
                        }
                    }
                } else if (respJson.has("status") && respJson.getString("status").equals("01")) {
                    String message = respJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), message);
                } else {
                    String msg = respJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), msg);
                }
            }
        } catch (JSONException e) {
            // A missing key, such as a status without msg or a responseParameter without the
            // expected array, ends up here and is only logged.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "BANKAPP");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network or server error only closes the dialog, logs the message and shows a generic
        // connection-failed snackbar; the submit state and the spinner stay as they were.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppUtils.log("BANKAPP", error.getMessage());
        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_connection_failed));
    }

    /**
     * Sends only when the network is up; otherwise a toast appears and neither the dialog nor
     * apiClient changes. The dialog is shown only when the context is an Activity that is not
     * finishing, and it cannot be cancelled, so it stays until a response callback closes it.
     * onResponse compares the last request's tag with the strings passed here as infoType.
     */
    public final void sendRequest(Context baseContext, JSONObject request, String message, String infoType) {
        if (AppUtils.isNetworkConnected(baseContext)) {
            Context activity1 = getContext();
            if (activity1 instanceof Activity && !((Activity) activity1).isFinishing()) {
                progressDialog = ProgressDialog.show(activity1, "", message, true);
                progressDialog.setCancelable(false);
            }
            // Reassigned on every send, and this is the instance onResponse reads afterwards.
            apiClient = ApiClient.getInstance(baseContext);
            apiClient.sendRequest(infoType, 1,
                    request, this, this, getActivity(), rootView);
        } else {
            AppUtils.showToast(getActivity(),getString(R.string.no_network));
        }
    }

    @Override
    public void onClick(View view) {
        // Starts true and is cleared only by the submit length check.
        boolean validationSuccess = true;
        switch (view.getId()) {
            case R.id.btn_back: {
                setFormVisible(true);
                break;
            }
            case R.id.generalBanking_rb:
                // Each category button first lets the custom group update its checked state, then
                // records its label and requests that category's complaint types.
                payeeTypeGroup.onClick(view);
                selectedCategory = "General Banking";
                fetchInsuranceAreas(selectedCategory);
                break;
            case R.id.remittances_rb:
                payeeTypeGroup.onClick(view);
                selectedCategory = "Remittances";
                fetchInsuranceAreas(selectedCategory);
                break;
            case R.id.technology_rb:
                payeeTypeGroup.onClick(view);
                selectedCategory = "Technology";
                fetchInsuranceAreas(selectedCategory);
                break;
            case R.id.thirdParty_rb:
                payeeTypeGroup.onClick(view);
                selectedCategory = "Third Party";
                fetchInsuranceAreas(selectedCategory);
                break;
            case R.id.btn_submit:
                // Any trimmed reference id under 12 characters, empty included, is rejected with
                // the Ref_Id snackbar and nothing is sent; for example, an 11-character id fails.
                if (refIdInput.getText().toString().trim().isEmpty() || refIdInput.getText().toString().trim().length() < 12){
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.Ref_Id));
                    validationSuccess = false;
                }
                if (validationSuccess){
                    FragmentActivity activity = getActivity();
                    ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.ComplaintFetch, BaseRequest.Action.ComplaintFetch);
                    String txnId = ErrorLogger.getText(refIdInput);
                    // Still empty if no category button was clicked, and it is sent as it is.
                    String category = selectedCategory;
                    // The spinner's current text is sent, which may be the "Complaint Type"
                    // heading or an entry from the static resource array.
                    String complaintType = complaintTypeSpinner.getSelectedItem().toString();
                    serviceRequestBuilder.request = new JSONObject();
                    JSONObject device = new JSONObject();
                    try {
                        serviceRequestBuilder.request.put("entityId", "KOL");
                        serviceRequestBuilder.request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
                        serviceRequestBuilder.request.put("txnId", txnId);
                        serviceRequestBuilder.request.put("category", category);
                        serviceRequestBuilder.request.put("complaintType", complaintType);
                        serviceRequestBuilder.request.put("channelName", "MBANKING");
                        device.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
                        serviceRequestBuilder.request.put("device", device);
                        // The filled request is nested as inputParam inside the builder's response
                        // envelope, and that envelope is the object sent below.
                        serviceRequestBuilder.response.put("inputParam", serviceRequestBuilder.request);
                        serviceRequestBuilder.response.put("entityId", "KOL");
                    } catch (JSONException e) {
                    }
                    // The empty tag is what marks this call as a complaint fetch in onResponse.
                    sendRequest(activity, serviceRequestBuilder.response, getString(R.string.please_wait), "");
                }
                break;
        }
    }

    /**
     * Shows exactly one of the input form (the scroll view) and the details panel; true shows the
     * form.
     */
    public final void setFormVisible(boolean show) {
        if (show) {
            scrollView.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void bindComplaintDetails(JSONObject data) {
        // A missing key throws here, and the remaining views keep their earlier text.
        try {
            String subjectRaw = data.getString("subject");
            // The subject is split on "|" into category, subcategory and subject, and any missing
            // part shows N/A. For example, "Cards|ATM" fills the first two and leaves the subject
            // as N/A.
            String[] parts = subjectRaw.split("\\|");
            String category = parts.length > 0 ? parts[0] : "N/A";
            String subCategory = parts.length > 1 ? parts[1] : "N/A";
            String subject = parts.length > 2 ? parts[2] : "N/A";
            String comments = data.getString("comments");
            String txnId = data.getString("txnId");

            categoryView.setText(category);
            subCategoryView.setText(subCategory);
            subjectView.setText(subject);
            // A txnId or comments equal to the text "null", in any case, is shown as N/A;
            // description and status are shown as received.
            referenceIdView.setText(txnId == null || txnId.equalsIgnoreCase("null") ? "N/A" : txnId);
            descriptionView.setText(data.getString("description"));
            commentsView.setText(comments != null && !comments.equalsIgnoreCase("null") ? comments : "N/A");
            statusView.setText(data.getString("status"));
            // A status of "open", in any case, is shown in green; every other status is shown in
            // red.
            if (data.getString("status").equalsIgnoreCase("open"))
                statusView.setTextColor(resources.getColor(R.color.colorGreen));
            else
                statusView.setTextColor(resources.getColor(R.color.colorRed));

        } catch (JSONException e) {

        }
    }

    /**
     * Builds the category request from the session's stored value and the chosen label, then sends
     * it tagged GetInsArea so that onResponse refills the type spinner.
     */
    public final void fetchInsuranceAreas(String selectedCategory) {
        Context context = getActivity();
        ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(getActivity(),
                BaseRequest.SubAction.GetInsArea, BaseRequest.Action.GetInsArea);
        JSONObject jsonRequest = serviceRequestBuilder.buildCategoryRequest(SessionManager.getInstance()
                .getValue("FKDC"), selectedCategory);

        sendRequest(context, jsonRequest, getString(R.string.please_wait), "GetInsArea");
    }

    /**
     * Replaces the spinner's adapter with one backed by the given list, so clearing that list and
     * then calling this leaves the spinner empty.
     */
    public final void populateComplaintTypes(ArrayList<String> complaintTypes) {
        ObjectArrayAdapter adapter = new ObjectArrayAdapter(Objects.requireNonNull(getActivity()),
                android.R.layout.simple_spinner_dropdown_item, complaintTypes);
        complaintTypeSpinner.setAdapter(adapter);
    }

    /**
     * Enabled, clickable, background and text colour all follow one flag, so the button looks like
     * its state.
     */
    public final void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        submitButton.setClickable(enabled);
        submitButton.setBackground(resources.getDrawable(enabled ?
                R.drawable.gradient_button_background : R.drawable.disabled_button_background));
        submitButton.setTextColor(resources.getColor(enabled ?
                R.color.colorTextPrimary : R.color.colorMidGray));

        // Disabling also empties the type list and the spinner, so a failed lookup does not leave
        // the previous category's types selectable. Before the first successful lookup the list is
        // null and this step is skipped.
        if (!enabled && complaintTypes != null) {
            complaintTypes.clear();
            populateComplaintTypes(complaintTypes);
        }
    }
}
