/*
 * Collects an ATM search (state, city, optional PIN code) and opens AtmLocateFragment with it.
 * loadStateList posts "GetATMStateList"; AtmSearchDialogHandler.onRetry calls it. On success
 * onResponse lists the states, shows the last one and immediately posts "GetATMCityList" for it.
 * The city reply fills the spinner, and the spinner listener records the chosen city. onResponse
 * tells the replies apart by the tag of ApiClient's last request, so this fragment, the network
 * client and the shared state and city fields must stay in step. submitSearch validates the form
 * and hands state, city and PIN code on in a bundle.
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
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import app.util.ErrorLogger;
import app.mobile.core.guest.model.AtmSearchModel;
import app.request.LocationRequest2;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.FragmentNavigator;

public class AtmSearchFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    public View rootView;
    public Button proceedButton;
    public ProgressDialog progressDialog = null;
    public Spinner citySpinner;
    public TextView stateText;
    public TextInputEditText pinCodeInput;
    public Resources resources;
    /**
     * Created fresh in onCreate and told about each city the user selects.
     */
    public AtmSearchModel atmDataStore;
    public ArrayAdapter<String> cityAdapter;
    /**
     * Index 0 holds a "Select State" placeholder when states are returned.
     */
    public ArrayList<String> stateList = new ArrayList<>();
    /**
     * Index 0 holds the "City Name" placeholder, which is why submitSearch treats spinner position
     * 0 as "no city chosen".
     */
    public ArrayList<String> cityList = new ArrayList<>();
    public ApiClient requestManager;
    /**
     * Overwritten with each listed state in turn, so after a state reply it holds the last one;
     * the city request and the outgoing bundle both use it.
     */
    public String state;
    public String city;
    public String pinCode;

    public AtmSearchFragment() {
    }

    @SuppressLint("ValidFragment")
    public AtmSearchFragment(String param) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String data1 = getArguments().getString("param1");
            String data2 = getArguments().getString("param2");
        }

        atmDataStore = new AtmSearchModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_atm_search, container, false);

        resources = getResources();

        proceedButton = rootView.findViewById(R.id.btnAtmLocateProceed);
        proceedButton.setOnClickListener(this);
        citySpinner = rootView.findViewById(R.id.spnAtmCity);
        stateText = rootView.findViewById(R.id.tvAtmState);
        pinCodeInput = rootView.findViewById(R.id.tvAtmPinCode);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cityList directly, because the spinner adapter is built on that
                // same list; choosing the placeholder stores its text as the city, and
                // submitSearch rejects that by position.
                atmDataStore.getCity(cityList.get(position).toString());
                city = cityList.get(position);
                AppUtils.log("BankApp", city);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        pinCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the Done action runs the same validation as the proceed button;
                // returning false lets the editor finish its default handling too.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitSearch();
                }
                return false;
            }
        });

        return rootView;
    }

    /**
     * Starts the state-then-city chain that ends in onResponse.
     */
    public final void loadStateList() {
        FragmentActivity context = getActivity();
        LocationRequest2 locationRequest = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetATMStateList, BaseRequest.Action.GetATMStateList);
        JSONObject request = locationRequest.buildDefaultRequest();
        String message = getString(R.string.please_wait);
        requestAtmData(context, request, message, "GetATMStateList");
    }

    /**
     * Checks run in order (network, state shown, city not placeholder, PIN code) and the first
     * failure shows a toast. A PIN code may be empty, which passes an empty string, or at least 6
     * characters: "56001" is rejected and "560001" passes.
     */
    public final void submitSearch() {

        if (AppUtils.isNetworkConnected(Objects.requireNonNull(getActivity()))) {
            if (stateText.getText().toString().isEmpty()) {
                AppUtils.showToast(getActivity(), resources.getString(R.string.str_select_state));
            } else if (citySpinner.getSelectedItemPosition() == 0) {
                AppUtils.showToast(getActivity(), resources.getString(R.string.str_select_city));
            } else if (!pinCodeInput.getText().toString().isEmpty() && pinCodeInput.getText().toString().length() < 6) {
                AppUtils.showToast(getActivity(), resources.getString(R.string.error_invalid_nominee_pinCode));
            } else {
                pinCode = pinCodeInput.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("state", state);
                bundle.putString("city", city);
                bundle.putString("pinCode", pinCode);
                // Swaps this screen for AtmLocateFragment in R.id.loginContainer; its onCreate
                // reads these same three keys.
                FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new AtmLocateFragment(), R.id.loginContainer, bundle);
            }
        } else {
            AppUtils.showToast(getActivity(), getResources().getString(R.string.no_network));
        }

    }

    /**
     * The last parameter is the request tag, not a response; onResponse matches on it to pick the
     * parsing branch.
     */
    public final void requestAtmData(Context context, JSONObject request, String message, String response) {
        if (AppUtils.isNetworkConnected(context)) {
            Context context1 = getContext();
            if (context1 instanceof Activity) {
                Activity activity = (Activity) context1;
                if (!activity.isFinishing()) {
                    // Each call replaces the field. In the state-to-city chain the first dialog is
                    // dismissed in onResponse before the second request shows a new one.
                    progressDialog = ProgressDialog.show(context1, "", message, true);
                    progressDialog.setCancelable(false);
                }
            }
            requestManager = ApiClient.getInstance(context);
            requestManager.sendRequest(response, Request.Method.POST, request, this, this, getActivity(), rootView);
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.no_network));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onErrorResponse(VolleyError appError) {
        // The guard covers requests sent while no dialog was shown, for example when the context
        // was not an Activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppUtils.log("BankApp", appError.getMessage());

    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject objJson = response;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            if (objJson.has("data")) {
                objJson = objJson.getJSONObject("data");
            }

            // A non-"00" status falls through without any message or UI change here.
            if (objJson.has("status") && (objJson.getString("status")).equals("00")) {
                // The city request is sent from inside the state branch, so by the time its reply
                // arrives the last request is tagged "GetATMCityList" and the second branch runs.
                if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetATMStateList")) {
                    if (objJson.has("responseParameter")) {
                        JSONObject responseParameter = objJson.getJSONObject("responseParameter");
                        stateList = new ArrayList<>();
                        if (responseParameter.has("StateList")) {
                            JSONArray jsonArray = responseParameter.getJSONArray("StateList");
                            if (jsonArray.length() > 0) {
                                stateList.add("Select State");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // For example ["Goa","Kerala"] gives stateList ["Select
                                    // State","Goa","Kerala"], shows "Kerala" and asks for Kerala's
                                    // cities.
                                    state = jsonArray.getString(i);
                                    stateList.add(state);
                                    stateText.setText(state);
                                }
                                // load the city list for the last listed state
                                FragmentActivity context = getActivity();
                                LocationRequest2 locationRequest = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetATMCityList, BaseRequest.Action.GetATMCityList);
                                JSONObject request = locationRequest.buildStateRequest(state);
                                String message = getString(R.string.please_wait);
                                requestAtmData(context, request, message, "GetATMCityList");
                            } else {
                                // With no states no city request is sent, so the spinner keeps
                                // whatever adapter it had.
                                stateText.setText("No states available");
                                stateList.add("No states available");
                            }
                        }
                    }
                } else if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetATMCityList")) {
                    if (objJson.has("responseParameter")) {
                        JSONObject responseParameter = objJson.getJSONObject("responseParameter");
                        cityList = new ArrayList<>();
                        if (responseParameter.has("cityList")) {
                            JSONArray jsonArray = responseParameter.getJSONArray("cityList");
                            if (jsonArray.length() > 0) {
                                cityList.add("City Name");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    cityList.add(jsonArray.getString(i));
                                }

                            } else {
                                // A single message entry sits at position 0, so submitSearch still
                                // reports that no city is selected.
                                cityList = new ArrayList<>();
                                cityList.add("No cities available");
                            }
                            // The adapter is rebuilt on every city reply, resetting the spinner to
                            // position 0.
                            cityAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, cityList);
                            citySpinner.setAdapter(cityAdapter);
                        }
                    }
                }
                AppUtils.log("BankApp", "Inner Json: " + objJson.toString());
            }
        } catch (JSONException e) {
            // Parse errors are only logged and the form is left as it was.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAtmLocateProceed:
                submitSearch();
                break;
        }
    }


}
