/*
 * Shows the branches found for a chosen state, city and optional PIN code. onCreate reads those
 * three values from the fragment arguments. onCreateView sets up the toolbar and the list, then
 * posts a GetBranchAreaList request through the shared ApiClient, with this fragment as both
 * success and error listener. onResponse unwraps an optional "data" object and checks for status
 * "00". It then turns each string in branchInfoList into a Branch tagged with the requested state
 * and city and hands the list to a BranchAdapter. Errors, empty lists and other statuses reveal
 * the warning view instead.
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

import androidx.annotation.NonNull;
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
import com.misanor.kdcc.nli.model.Branch;

import app.home.adapter.BranchAdapter;
import app.util.ErrorLogger;
import app.network.ApiClient;
import com.android.volley.Response;
import app.request.LocationRequest2;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchListFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener, View.OnClickListener {
    /**
     * Kept after onCreateView so the response callbacks can reach it for snackbars.
     */
    public View rootView;
    public Resources resources;
    public RecyclerView branchList;
    public ApiClient requestManager;
    /**
     * Assigned in onCreateView only when the fragment's context is a live Activity; both response
     * callbacks dismiss it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Replaced with a fresh list on every successful reply; onCreate restores it from saved state
     * under the key "Branch".
     */
    public ArrayList<Branch> branches;
    public static final String TAG = BranchListFragment.class.getName();
    /**
     * Filters copied from the arguments and passed unchanged to buildLocationRequest; state and
     * city are also stamped on every Branch built from the reply.
     */
    public String state,city, pinCode;
    public ImageButton helpButton;
    public TextView warningView;

    public BranchListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Without saved state the list starts as null and is only filled by onResponse.
            branches = savedInstanceState.getParcelableArrayList("Branch");
        } else
            branches = null;

        // The keys match the bundle built in LocateFragment.proceedToBranchList; with no arguments
        // all three filters stay null and are passed to the request builder as null.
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
        rootView = inflater.inflate(R.layout.fragment_locate_list, container, false);
        resources = getResources();

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(resources.getString(R.string.str_nav_locate_us));
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        warningView = rootView.findViewById(R.id.tvWarning);
        branchList = rootView.findViewById(R.id.rvLocation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        branchList.setLayoutManager(layoutManager);

        helpButton = rootView.findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);

        FragmentActivity activity = getActivity();
        // The request body is built even when offline, but it is only sent when connected.
        LocationRequest2 locationRequest = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetBranchAreaList, BaseRequest.Action.GetBranchAreaList);
        JSONObject request = locationRequest.buildLocationRequest(state, city, pinCode);
        String message = getString(R.string.please_wait);

        if (AppUtils.isNetworkConnected(activity)) {
            Context context = getContext();
            // A ProgressDialog needs a live Activity; otherwise no dialog is shown and
            // progressDialog keeps its previous value.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", message, true);
                progressDialog.setCancelable(false);
            }

            // Send the branch area request
            requestManager = ApiClient.getInstance(activity);
            // The tag "GetBranchAreaList" is what onResponse compares with the manager's last
            // request before filling the list.
            requestManager.sendRequest("GetBranchAreaList", Request.Method.POST, request, this, this, getActivity(), rootView);

        } else {
            // No dialog is shown when offline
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
    public void onErrorResponse(VolleyError error) {
        // Any failure leaves the list as it was, shows the warning text and logs only the error
        // message.
        progressDialog.dismiss();
        warningView.setVisibility(View.VISIBLE);
        AppUtils.log("AppLog", error.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {

        JSONObject json = response;
        progressDialog.dismiss();

        try {
            // Replies may wrap their payload in "data"; when that key is absent the top-level
            // object is read, so both shapes are accepted.
            if (json.has("data"))
                json = json.getJSONObject("data");

            // Only status "00" counts as success. A missing status goes to the else branch, where
            // getString("msg") throws if msg is absent and lands in the catch.
            if (json.has("status") && json.getString("status").equals("00")) {

                // Only a reply whose last-sent request carries this screen's tag fills the list; a
                // missing responseParameter skips the update but still logs the reply.
                if (requestManager.getLastRequest().getTag().toString().equalsIgnoreCase("GetBranchAreaList") && json.has("responseParameter")) {
                    JSONObject response1 = json.getJSONObject("responseParameter");
                    branches = new ArrayList<>();
                    if (response1.has("branchInfoList")) {
                        JSONArray arrayList = response1.getJSONArray("branchInfoList");
                        // Each entry is a plain name string: ["Main", "Market Road"] yields two
                        // Branch rows carrying the requested state and city. An empty array shows
                        // the warning, and a missing branchInfoList key changes nothing.
                        if (arrayList.length() > 0) {
                            for (int i1 = 0; i1 < arrayList.length(); i1++) {
                                Branch branchModel = new Branch();
                                branchModel.setState(state);
                                branchModel.setCity(city);
                                branchModel.setName(arrayList.getString(i1));
                                branches.add(branchModel);
                            }
                            BranchAdapter branchAdapter = new BranchAdapter(getActivity(), branches);
                            branchList.setAdapter(branchAdapter);
                        } else warningView.setVisibility(View.VISIBLE);
                    }
                }

                AppUtils.log("AppLog", json.toString());

            } else {
                warningView.setVisibility(View.VISIBLE);
                String status = json.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), status);

            }
        } catch (JSONException e) {
            // Malformed JSON, including a failure reply without "msg", is logged and shown as the
            // warning.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "AppLog");
            warningView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // Only the help button is given this listener, and the tooltip is anchored to it.
        if (view.getId() == R.id.ib_help) {
            AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string.locate_us_help_text), helpButton);
        }
    }
}
