/*
 * Shows the ATM areas for a state, city and optional PIN code that arrive as fragment arguments.
 * onCreate reads the arguments, and onCreateView then sets up the toolbar and list and posts a
 * "GetATMAreaList" request through ApiClient, with this fragment as both success and error
 * listener. onResponse unwraps the reply, turns each returned area string into an Atm row and
 * shows it through AtmListAdapter. Failures, empty results and parse errors reveal the warning
 * text instead. The help button shows a tooltip.
 */
package app.atm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.nli.model.Atm;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import app.util.ErrorLogger;
import app.home.adapter.AtmListAdapter;
import app.request.LocationRequest2;
import app.network.ApiClient;
import app.util.AppUtils;

public class AtmLocateFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener, View.OnClickListener {

    public View rootView;
    public RecyclerView atmRecyclerView;
    /**
     * Stays null unless onCreateView found an Activity context that was not finishing; the
     * response callbacks dismiss it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Restored from the saved-state key "Atm" in onCreate and replaced with a fresh list on every
     * successful area-list response.
     */
    public ArrayList<Atm> atmList;
    public TextView warningText;
    public ImageButton helpButton;
    public Resources resources;
    public ApiClient requestManager;
    /**
     * These three hold the arguments bundle values; they feed the request body and are copied onto
     * every Atm built from the reply.
     */
    public String state;
    public String city;
    public String pinCode;

    public AtmLocateFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state the list starts null and stays so until a successful response
        // arrives.
        if (savedInstanceState != null) {
            atmList = savedInstanceState.getParcelableArrayList("Atm");
        } else {
            atmList = null;
        }

        // The keys match the ones AtmSearchFragment.submitSearch puts in the bundle; a missing key
        // leaves the field null.
        if (getArguments() != null) {
            state = getArguments().getString("state");
            city = getArguments().getString("city");
            pinCode = getArguments().getString("pinCode");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_atm_locate_list, container, false);
        // Kept so onClick can read the help text later without another lookup.
        resources = getResources();
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) Objects.requireNonNull(
                getActivity())).setSupportActionBar(toolbar);
        // requireNonNull throws if the host activity has no support action bar at this point.
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(resources.getString(R.string.str_nav_locate_us));
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        warningText = rootView.findViewById(R.id.tvAtmWarning);
        atmRecyclerView = rootView.findViewById(R.id.rvAtmLocation);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        atmRecyclerView.setLayoutManager(mLayoutManager);

        helpButton = rootView.findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);


        String message;
        FragmentActivity context = getActivity();
        // The request uses the fields filled in onCreate, so it must run after onCreate; absent
        // arguments send nulls.
        LocationRequest2 locationRequest = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetATMAreaList, BaseRequest.Action.GetATMAreaList);
        JSONObject request = locationRequest.buildLocationRequest(state, city, pinCode);
        message = getString(R.string.please_wait);

        // When offline no request is sent, so neither callback runs and the list stays empty
        // behind the snackbar.
        if (AppUtils.isNetworkConnected(context)) {
            Context context1 = getContext();
            if (context1 instanceof Activity) {
                Activity activity = (Activity) context1;
                if (!activity.isFinishing()) {
                    progressDialog = ProgressDialog.show(context1, "", message, true);
                    progressDialog.setCancelable(false);
                }
            }
            requestManager = ApiClient.getInstance(context);
            // The tag "GetATMAreaList" is what onResponse compares against the last request's tag
            // before parsing.
            requestManager.sendRequest("GetATMAreaList", Request.Method.POST, request, this, this, getActivity(), rootView);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }


        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onErrorResponse(VolleyError appError) {
        progressDialog.dismiss();
        warningText.setVisibility(View.VISIBLE);
        AppUtils.log("BankApp", appError.getMessage());

    }

    @Override
    public void onResponse(JSONObject response) {
        // The server may wrap the payload in a "data" object; both shapes are handled by
        // unwrapping first.
        JSONObject objJson = response;
        progressDialog.dismiss();
        try {
            if (objJson.has("data")) {
                objJson = objJson.getJSONObject("data");
            }

            // Only status "00" counts as success; any other reply shows the payload's "msg", and a
            // missing "msg" throws into the catch below.
            if (objJson.has("status") && (objJson.getString("status")).equals("00")) {
                // Parsing only happens when the client's last request carries this screen's tag.
                if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetATMAreaList")) {
                    if (objJson.has("responseParameter")) {
                        JSONObject responseParameter = objJson.getJSONObject("responseParameter");
                        // The list is replaced before "areaList" is checked, so a reply without
                        // that key leaves an empty list and the old adapter in place.
                        atmList = new ArrayList<>();
                        if (responseParameter.has("areaList")) {
                            JSONArray jsonArray = responseParameter.getJSONArray("areaList");
                            if (jsonArray.length() > 0) {
                                // For example areaList ["North","South"] yields two Atm rows
                                // sharing the requested state and city, with areas "North" and
                                // "South".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Atm atm = new Atm();
                                    atm.state = state;
                                    atm.city = city;
                                    atm.area = jsonArray.getString(i);
                                    // The row shows the area until the detail screen has the full address.
                                    atm.address = atm.area;
                                    atmList.add(atm);
                                }
                                // A new adapter is set on each successful response rather than
                                // updating the old one.
                                AtmListAdapter atmAdapter = new AtmListAdapter(getActivity(), atmList);
                                atmRecyclerView.setAdapter(atmAdapter);
                            } else {
                                warningText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                AppUtils.log("BankApp", objJson.toString());
            } else {
                warningText.setVisibility(View.VISIBLE);
                String message = objJson.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and shown to the user only as the warning text.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
            warningText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_help:
                AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string.locate_us_help_text), helpButton);
                break;
        }
    }


}
