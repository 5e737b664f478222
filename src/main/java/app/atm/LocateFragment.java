/*
 * Lets the user pick a state, city and optional PIN code, then opens BranchListFragment with them.
 * On view creation it requests the branch state list, or offers a retry dialog when offline. The
 * state reply itself triggers a city list request for the chosen state. The city reply fills the
 * city spinner and reports to the host activity through ResultCallback. Both requests go through
 * sendRequest and the single onResponse, which tells them apart only by the tag of the ApiClient's
 * last request. The city request is therefore sent only after the state reply has been handled.
 */
package app.atm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;

import app.callbacks.ResultCallback;
import app.util.ErrorLogger;
import app.model2.EmptyModelE;
import app.util.FragmentNavigator;
import app.network.ApiClient;
import com.android.volley.Response;
import app.request.LocationRequest2;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    public View rootView;
    public Resources resources;

    /**
     * A text view, not a picker; proceedToBranchList treats empty text as no state chosen.
     */
    public TextView stateView;
    public Spinner citySpinner;
    public TextInputEditText pinCodeInput;
    public ArrayList<String> stateNames = new ArrayList<>();
    /**
     * Backs the city spinner; index 0 is always a placeholder ("City Name" or "No cities
     * available"), which is why position 0 counts as no city.
     */
    public ArrayList<String> cityNames = new ArrayList<>();
    public ArrayAdapter<String> cityAdapter;
    /**
     * Receives the city on every spinner selection.
     */
    public EmptyModelE branchStateModel;
    /**
     * selectedState comes from the state reply, selectedCity from the spinner and pinCode from the
     * input at proceed time; all three go into the bundle for the branch list.
     */
    public String selectedState, selectedCity, pinCode;
    public Button proceedButton;
    /**
     * The host activity, cast in onCreate; it is told when a city reply has been handled.
     */
    public ResultCallback locateCallback;
    public ProgressDialog progressDialog = null;
    public ApiClient requestManager;

    @SuppressLint("ValidFragment")
    public LocateFragment() {
    }

    /**
     * First request of the screen, and the one LocateRetryHandler repeats on retry; the body
     * carries no filters.
     */
    public final void loadStateList() {

        LocationRequest2 locationRequest = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetBranchStateList, BaseRequest.Action.GetBranchStateList);
        JSONObject request = locationRequest.buildDefaultRequest();
        String message = getString(R.string.please_wait);
        sendRequest(getActivity(), request, message, "GetBranchStateList");
    }

    /**
     * Validates the inputs and opens the branch list.
     */
    public final void proceedToBranchList() {

        // Offline, nothing is validated and only a toast is shown.
        if (AppUtils.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            if (stateView.getText().toString().isEmpty()) {
                AppUtils.showToast(getActivity(), resources.getString(R.string.str_select_state));
            } else if (citySpinner.getSelectedItemPosition() == 0) {
                AppUtils.showToast(getActivity(), resources.getString(R.string.str_select_city));
            } else if (!pinCodeInput.getText().toString().isEmpty() && pinCodeInput.getText().toString().length() < 6) {
                AppUtils.showToast(getActivity(), resources.getString(R.string.error_invalid_nominee_pinCode));
            } else {
                pinCode = pinCodeInput.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("state", selectedState);
                bundle.putString("city", selectedCity);
                bundle.putString("pinCode", pinCode);

                Fragment fragment = new BranchListFragment();
                // Uses the activity's fragment manager, not this fragment's child manager, so the
                // branch list takes the loginContainer slot; the bundle keys match those
                // BranchListFragment.onCreate reads.
                FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), fragment, R.id.loginContainer, bundle);

            }
        } else {
            AppUtils.showToast(getActivity(), getResources().getString(R.string.no_network));
        }

    }

    /**
     * Shared by both requests; serviceType becomes the request tag that onResponse compares to
     * route the reply. Offline, the request is dropped with a toast, and the dialog appears only
     * when the fragment's context is a live Activity.
     */
    public final void sendRequest(Context context, JSONObject request, String message, String serviceType) {
        if (AppUtils.isNetworkConnected(context)) {
            Context context1 = getContext();
            if (context1 instanceof Activity && !((Activity) context1).isFinishing()) {
                progressDialog = ProgressDialog.show(context1, "", message, true);
                progressDialog.setCancelable(false);
            }

            // Send the request
            requestManager = ApiClient.getInstance(context);
            requestManager.sendRequest(serviceType, Request.Method.POST, request, this, this, getActivity(), rootView);
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.no_network));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        // Created before any view exists so the spinner listener can write into it at once.
        branchStateModel = new EmptyModelE();
        // The host activity must implement ResultCallback, or this cast throws ClassCastException.
        locateCallback = (ResultCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_locate, container, false);
        resources = getResources();

        proceedButton = rootView.findViewById(R.id.btnLocateProceed);
        proceedButton.setOnClickListener(this);

        citySpinner = rootView.findViewById(R.id.spnCity);
        stateView = rootView.findViewById(R.id.tvState);
        pinCodeInput = rootView.findViewById(R.id.tvPinCode);

        // A Spinner also reports its initial selection once an adapter is set, so selectedCity
        // first holds the placeholder text.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view1, int position, long id) {

                branchStateModel.setCity(cityNames.get(position).toString());
                selectedCity = cityNames.get(position);
                AppUtils.log("AppLog", selectedCity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Enter or the keyboard Done action submits like the proceed button; returning false
        // leaves the event unconsumed so default editor handling still runs.
        pinCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    proceedToBranchList();
                }
                return false;
            }
        });

        // Offline, a dialog with Retry and Cancel is shown, handled by LocateRetryHandler, and no
        // request is sent.
        if (AppUtils.isNetworkConnected(getActivity())) {
            // Load the state list
            loadStateList();
        } else {
            AppUtils.showNoInternetDialog(getActivity(), new LocateRetryHandler(this), getResources().getString(R.string.no_network), Constants.ErroDialogTag.NetworkError, "Retry", "Cancel");
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onErrorResponse(VolleyError error) {

        // A failure shows nothing to the user; the spinner keeps whatever it held.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        AppUtils.log("AppLog", error.getMessage());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResponse(JSONObject response) {

        JSONObject json = response;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            if (json.has("data"))
                json = json.getJSONObject("data");

            // Any status other than "00", or none at all, is dropped without a message or log.
            if (json.has("status") && json.getString("status").equals("00")) {

                // Routing uses the tag of the most recently sent request, not anything in the
                // reply itself.
                if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetBranchStateList")) {
                    if (json.has("responseParameter")) {
                        JSONObject response1 = json.getJSONObject("responseParameter");
                        stateNames = new ArrayList<>();
                        if (response1.has("StateList")) {
                            JSONArray arrayList = response1.getJSONArray("StateList");
                            if (arrayList.length() > 0) {
                                // The placeholder is added only when at least one state came back.
                                stateNames.add("Select State");
                                for (int i = 0; i < arrayList.length(); i++) {
                                    // After the loop selectedState and the text view both hold the
                                    // last state: ["A", "B"] leaves "B" shown and used for the
                                    // city request.
                                    selectedState = arrayList.getString(i);
                                    stateNames.add(selectedState);
                                    stateView.setText(selectedState);
                                }

                                // The state reply chains straight into the city request; the
                                // earlier dialog was dismissed above and sendRequest shows a new
                                // one.
                                LocationRequest2 locationRequest = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetBranchCityList, BaseRequest.Action.GetBranchCityList);
                                JSONObject requestBody = locationRequest.buildStateRequest(selectedState);
                                String message = getString(R.string.please_wait);
                                sendRequest(getActivity(), requestBody, message, "GetBranchCityList");
                            } else {
                                // With no states, no city request is sent and the spinner stays
                                // empty.
                                stateView.setText("No states available");
                                stateNames.add("No states available");
                            }
                        }
                    }
                } else if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetBranchCityList")) {

                    if (json.has("responseParameter")) {
                        JSONObject response1 = json.getJSONObject("responseParameter");
                        cityNames = new ArrayList<>();
                        if (response1.has("branchInfoList")) {
                            JSONArray arrayList = response1.getJSONArray("branchInfoList");
                            if (arrayList.length() > 0) {
                                cityNames.add("City Name");
                                for (int i = 0; i < arrayList.length(); i++) {
                                    cityNames.add(arrayList.getString(i));
                                }
                            } else {
                                // An empty array gives a single-row list that still sits at
                                // position 0, so proceeding stays blocked.
                                cityNames = new ArrayList<>();
                                cityNames.add("No cities available");
                            }
                            // The adapter is replaced only when branchInfoList is present;
                            // otherwise the spinner keeps its old adapter.
                            cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, cityNames);
                            citySpinner.setAdapter(cityAdapter);
                        }
                    }
                    // The host is notified after every "00" city reply, even one without
                    // responseParameter or cities.
                    locateCallback.onResult(true, "GetBranchCityList");
                }

                AppUtils.log("AppLog", "Inner Json: " + json.toString());
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the user sees no message.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "AppLog");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the proceed button is given this listener.
        switch (view.getId()) {
            case R.id.btnLocateProceed:
                proceedToBranchList();
        }
    }
}
