/*
 * Looks up bill-payment complaints in one of two ways: by complaint type plus complaint id, or by
 * a from/to date range. A radio group picks the mode, showing one set of inputs and hiding the
 * other. Submit checks the active mode's fields and calls requestComplaints, which posts a request
 * tagged "RetrieveComplaintService" and sends the other mode's fields as empty strings. onResponse
 * converts each result entry with Gson and, when at least one is found, replaces the container
 * with BbpsTrackComplaintFragment, passing the list in a bundle under "COMPLAINT_LIST". When the
 * fragment is hidden, the form resets to the complaint-id mode with blank fields.
 */
package app.bbps.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.BBPSComplaintModel;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import com.misanor.kdcc.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bbps.request.BbpsRequestBuilder;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import com.android.volley.Response;

/**
 * Two listeners split the radio work: onCheckedChanged switches which inputs are visible, and
 * onClick clears the values of the mode the user is leaving.
 */
public class TrackComplaintFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener, DialogCallback, RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    public Resources resources;
    public RadioGroup searchModeGroup;
    public RadioButton transIdRadio, durationRadio;
    public RelativeLayout complaintTypeLayout;
    public Spinner complaintTypeSpinner;
    public TextInputLayout complaintIdLayout, fromDateLayout, toDateLayout;
    public TextInputEditText complaintIdInput, fromDateInput, toDateInput;
    public Button submitButton;
    public View rootView;
    public ProgressDialog progressDialog;
    /**
     * Kept in a field so onResponse can check the tag of its last request.
     */
    public ApiClient complaintService;
    /**
     * Sent to the next screen with putParcelableArrayList, so its elements must be Parcelable.
     * Each successful reply replaces it.
     */
    public ArrayList<BBPSComplaintModel> complaintList = new ArrayList<>();
    public DialogCallback dialogCallback;

    /**
     * Runs only when the fragment stops being visible and is still attached. performClick on the
     * id radio both checks it, which fires onCheckedChanged and shows the id inputs, and runs
     * onClick, which clears both dates. The spinner and all three text fields are then reset.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible changes nothing, so the reset happens only on the way out.
        if (!isVisibleToUser) {
            // Not visible anymore: reset the search form.
            if (getActivity() != null) {
                transIdRadio.performClick();
                if (complaintTypeSpinner != null) {
                    complaintTypeSpinner.setSelection(0);
                }
                fromDateInput.setText("");
                toDateInput.setText("");
                complaintIdInput.setText("");
            }
        }
    }

    /**
     * true shows the type spinner and id field and hides both date fields; false does the reverse.
     * Only visibility changes; field values are kept.
     */
    public final void toggleSearchMode(boolean transactionIdFlow) {
        complaintTypeLayout.setVisibility(transactionIdFlow ? View.VISIBLE : View.GONE);
        complaintIdLayout.setVisibility(transactionIdFlow ? View.VISIBLE : View.GONE);
        fromDateLayout.setVisibility(transactionIdFlow ? View.GONE : View.VISIBLE);
        toDateLayout.setVisibility(transactionIdFlow ? View.GONE : View.VISIBLE);
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens a date picker that starts on today and writes the choice into dateInput as dd-MM-yyyy,
     * padding the day and month to two digits. For example, dayOfMonth 5 and monthOfYear 2 give
     * "05-03-" followed by the year.
     */
    public final void showDatePicker(final EditText dateInput) {
        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance(); int mYear, mMonth, mDay;
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                new DatePickerDialog.OnDateSetListener() {
                    public String dateText;

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months count from zero, so 1 is added before padding.
                        String selectedMonth = String.valueOf(monthOfYear + 1);
                        String selectedDate = String.valueOf(dayOfMonth);
                        if (selectedMonth.length() < 2) {
                            selectedMonth = "0" + selectedMonth;
                        }
                        if (selectedDate.length() < 2) {
                            selectedDate = "0" + selectedDate;
                        }
                        String tmpStr = selectedDate + "-" + selectedMonth + "-" + year;
                        dateText = tmpStr;
                        // set day and month
                        dateInput.setText(tmpStr);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // Caps the picker at the current time, so future days cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Sends all four filters in one request; callers pass empty strings for the fields of the mode
     * not in use. A JSONException is only logged, and the request still goes out with the fields
     * put so far.
     */
    public final void requestComplaints(String complaintId, String complaintType, String fromDate, String toDate) {

        Activity mContext = getActivity();
        BbpsRequestBuilder retrieveComplaintRequestBuilder = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.RetrieveComplaint, BBPSBaseRequest.Action.RetrieveComplaint);
        retrieveComplaintRequestBuilder.inputParam = new JSONObject();
        try {
            retrieveComplaintRequestBuilder.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            retrieveComplaintRequestBuilder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            retrieveComplaintRequestBuilder.inputParam.put("complaintNo", complaintId);
            retrieveComplaintRequestBuilder.inputParam.put("complaintType", complaintType);
            retrieveComplaintRequestBuilder.inputParam.put("fromDate", fromDate);
            retrieveComplaintRequestBuilder.inputParam.put("toDate", toDate);
            retrieveComplaintRequestBuilder.requestBody.put("inputParam",retrieveComplaintRequestBuilder.inputParam);
            retrieveComplaintRequestBuilder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            AppUtils.log("KDCC", "" + e);
        }

        JSONObject requestBody = retrieveComplaintRequestBuilder.requestBody;
        String message = getString(R.string.please_wait);
        if (AppUtils.isNetworkConnected(mContext)) {
            // display a progress dialog
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                // Shown only when the activity is not finishing, and made non-cancelable so that
                // only hideProgress, on a reply or error, closes it.
                progressDialog = ProgressDialog.show(mContext, "", message, true);
                progressDialog.setCancelable(false);
            }
            //make a JSON object request
            complaintService = ApiClient.getInstance(mContext);
            complaintService.sendRequest("RetrieveComplaintService", Request.Method.POST, requestBody, this, this, getActivity(), rootView);
        } else {
            hideProgress();
            // Without a network nothing is sent and no retry is offered; the user must press
            // submit again.
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Error dialogs from onResponse use this fragment as their callback. Both of its methods
        // are empty here, so closing such a dialog leaves the form as it was.
        dialogCallback = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate Layout
        rootView = inflater.inflate(R.layout.fragment_bbps_track_complaint, container, false);
        resources = getResources();

        // init views
        searchModeGroup = rootView.findViewById(R.id.rg_search);
        transIdRadio = rootView.findViewById(R.id.rb_search_by_trans_id);
        durationRadio = rootView.findViewById(R.id.rb_search_by_duration);
        complaintTypeLayout = rootView.findViewById(R.id.rl_complaint_type);
        complaintTypeSpinner = rootView.findViewById(R.id.spn_complaint_type);
        complaintIdLayout = rootView.findViewById(R.id.til_complaint_id);
        complaintIdInput = rootView.findViewById(R.id.et_complaint_id);
        fromDateLayout = rootView.findViewById(R.id.til_from_date);
        toDateLayout = rootView.findViewById(R.id.til_to_date);
        fromDateInput = rootView.findViewById(R.id.et_from_date);
        toDateInput = rootView.findViewById(R.id.et_to_date);
        submitButton = rootView.findViewById(R.id.btn_submit);

        // register listener
        searchModeGroup.setOnCheckedChangeListener(this);
        durationRadio.setOnClickListener(this);
        transIdRadio.setOnClickListener(this);
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // init complaint type spinner
        Spinner billerCategoryNameSpinner = complaintTypeSpinner;
        // Entries come from the bbps_complaint_type array. Submit treats position 0 as no type
        // selected.
        String[] billerListArray = resources.getStringArray(R.array.bbps_complaint_type);
        ArrayList<String> billerList = new ArrayList<>(Arrays.asList(billerListArray));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_text, billerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        billerCategoryNameSpinner.setAdapter(adapter);

        return rootView;
    }

    /**
     * Only logs and closes the dialog; the form stays filled in for another try.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.log("KDCC", error.getMessage());
        hideProgress();
    }

    /**
     * Unwraps a top-level "data" object when present, then handles only replies whose last request
     * carried the complaint tag. Any exception is caught and only logged, after the dialog is
     * closed.
     */
    @Override
    public void onResponse(JSONObject response) {

        JSONObject responseObject = ((JSONObject) response);
        hideProgress();

        try {
            if (responseObject.has("data")) {
                responseObject = responseObject.getJSONObject("data");
            }

            // the service name of the last request tells which call this response answers
            if (complaintService.lastRequest.getTag().toString().equalsIgnoreCase("RetrieveComplaintService")) {
                // A status other than "00" shows the reply's "msg" text in an error dialog. If
                // "msg" is missing, the exception is only logged.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    if (responseObject.has("responseParameter")) {
                        JSONObject result = responseObject.getJSONObject("responseParameter");
                        // An empty responseParameter neither navigates nor shows a dialog.
                        if (result.length() > 0) {

                            Gson j = new Gson();
                            JSONArray response1 = result.getJSONArray("result");
                            complaintList = new ArrayList<>();
                            if (response1.length() > 0) {
                                for (int i = 0; i < response1.length(); i++) {
                                    JSONObject complaintsObj = response1.getJSONObject(i);
                                    // Each result object is turned back into a JSON string and
                                    // mapped by Gson, field name by field name, onto
                                    // BBPSComplaintModel.
                                    BBPSComplaintModel complaintsModel = j.fromJson(complaintsObj.toString(), BBPSComplaintModel.class);
                                    complaintList.add(complaintsModel);
                                }
                            }

                            // With at least one complaint, the app moves to the result screen; an
                            // empty result array shows "Complaint not found" instead.
                            if (!complaintList.isEmpty()) {

                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("COMPLAINT_LIST", complaintList);
                                // Replaces the whole bbps_container, so this form leaves the
                                // screen, and hands over the bundle holding the list.
                                app.util.FragmentNavigator.replaceFragment(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), new BbpsTrackComplaintFragment(), R.id.bbps_container, bundle);

                            } else AppUtils.showNoInternetDialog(getContext(),dialogCallback,"Complaint not found", Constants.ErroDialogTag.CommonError,
                                    getString(R.string.btn_ok),"");

                        }
                    }
                } else {
                    String responseDesc = responseObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(),dialogCallback,responseDesc, Constants.ErroDialogTag.CommonError,getString(R.string.btn_ok),"");
                }
            }
        } catch (Exception e) {
            AppUtils.log("KDCC", "" + e);
        }
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the id of the newly checked radio button; any other id changes nothing.
        switch (i) {
            case R.id.rb_search_by_trans_id:
                toggleSearchMode(true);
                break;
            case R.id.rb_search_by_duration:
                toggleSearchMode(false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicking a radio clears the other mode's values. Tapping a date field opens the picker
        // for that field.
        switch (view.getId()) {
            case R.id.rb_search_by_trans_id:
                fromDateInput.setText("");
                toDateInput.setText("");
                break;
            case R.id.rb_search_by_duration:
                if (complaintTypeSpinner != null) {
                    complaintTypeSpinner.setSelection(0);
                }
                complaintIdInput.setText("");
                break;
            case R.id.et_from_date:
                showDatePicker(fromDateInput);
                break;
            case R.id.et_to_date:
                showDatePicker(toDateInput);
                break;
            case R.id.btn_submit:
                // In id mode the checks run in order: a type other than position 0, a non-empty
                // id, then an id of at least 15 characters. The first failure shows a snackbar and
                // stops; for example, a 14-character id passes the first two checks and is
                // rejected by the third.
                if (transIdRadio.isChecked()) {
                    if (complaintTypeSpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_complaint_type));
                    } else if (complaintIdInput.getText().toString().isEmpty()) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_bbps_complaint_id));
                    } else if (complaintIdInput.getText().toString().length() < 15) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_error_invalid_bbps_complaint_id));
                    } else {


                        // Both date filters are sent as empty strings in this mode.
                        requestComplaints(complaintIdInput.getText().toString(),complaintTypeSpinner.getSelectedItem().toString(),"","");

                    }
                } else if (durationRadio.isChecked()) {
                    // In date mode both dates are required, and the snackbar text reuses the field
                    // label strings.
                    if (fromDateInput.getText().toString().isEmpty()) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.bbps_lbl_from_date));
                    } else if (toDateInput.getText().toString().isEmpty()) {
                        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.bbps_lbl_to_date));
                    } else {
                        String srtDate1 = fromDateInput.getText().toString();
                        String strDate2 = toDateInput.getText().toString();

                        // same pattern as the date picker writes into the fields
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        Date date1 = null;
                        Date date2 = null;
                        boolean isGreator = false;
                        try {
                            date1 = sdf.parse(srtDate1);
                            date2 = sdf.parse(strDate2);
                            // after is strict, so equal from and to dates are accepted. Only a
                            // from date later than the to date shows the error snackbar.
                            isGreator = date1.after(date2);


                        } catch (ParseException e) {
                            AppUtils.log("KDCC", "" + e.getMessage());
                        }


                        if (isGreator) {
                            AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.Start_date_greater_than_end_date));
                        } else {
                            String complaintId = "";
                            String complaintType = "";
                            // The complaint id and type are sent as empty strings in this mode.
                            requestComplaints(complaintId, complaintType, fromDateInput.getText().toString(), toDateInput.getText().toString());
                        }
                    }
                }
                break;
        }
    }
}
