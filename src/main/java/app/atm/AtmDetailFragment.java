/*
 * Shows the addresses of one ATM, one branch or the head office and lets the customer navigate to
 * or share any of them. onCreate reads which place was passed, and onCreateView picks the case.
 * The head office is built locally from string resources and listed at once. An ATM or branch goes
 * through requestAddresses, and the Volley reply in onResponse fills addresses before
 * showAddresses draws them. The warning view appears whenever nothing can be listed: no network, a
 * failed or rejected request, an empty address list, or no argument at all.
 */
package app.atm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.nli.model.Atm;
import com.misanor.kdcc.nli.model.Branch;

import app.model2.AddressDetails;
import app.network.ApiClient;
import app.request.LocationRequest2;
import app.util.AppUtils;

import app.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of one ATM ("Atm" argument) or branch ("Branch" argument) of the locate-us search, or of
 * the head office when opened from contact us ("fromContactUs"). For an ATM or branch it asks the
 * server (LocateATM / LocateBranch with the state, city and area or branch name) for the full
 * addresses, {@code responseParameter.addressList} of {address, pincode, longitude, lattitude},
 * and lists them; a tap on an address opens a dialog that navigates there in Maps or shares it.
 */
public class AtmDetailFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Set in onCreateView and nulled in onDestroyView; the network callbacks check it to tell
     * whether the views still exist.
     */
    public View rootView;
    public TextView titleView;
    public TextView warningView;
    public LinearLayout addressList;
    /**
     * Null until the first request, so dismissProgress checks both null and isShowing.
     */
    public ProgressDialog progressDialog = null;
    public Atm atm;
    public Branch branch;
    /**
     * When true, the Atm and Branch arguments are never consulted, because the contact-us case is
     * checked first.
     */
    public boolean fromContactUs;
    /**
     * Tag of the last request sent; onResponse passes it to ApiClient.isLastTag before using a
     * reply.
     */
    public String requestTag;
    /**
     * Replaced by a new list on each successful reply; showAddresses renders whatever it holds.
     */
    public List<AddressDetails> addresses = new ArrayList<>();

    public AtmDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields keep their defaults, so onCreateView ends in the
        // warning branch.
        if (getArguments() != null) {
            atm = getArguments().getParcelable("Atm");
            branch = getArguments().getParcelable("Branch");
            fromContactUs = getArguments().getBoolean("fromContactUs", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_atm_detail, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // A detached fragment fails here at once instead of on a later null activity; the cast
        // needs an AppCompatActivity host.
        AppCompatActivity activity = (AppCompatActivity) Objects.requireNonNull(getActivity());
        activity.setSupportActionBar(toolbar);
        Objects.requireNonNull(activity.getSupportActionBar()).setTitle(
                fromContactUs ? R.string.str_nav_contact_us : R.string.str_nav_locate_us);
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        titleView = rootView.findViewById(R.id.tvDetailTitle);
        warningView = rootView.findViewById(R.id.tvDetailWarning);
        addressList = rootView.findViewById(R.id.llAddresses);

        // Because of this order, contact us wins over both arguments, and an ATM wins over a
        // branch when both are present.
        if (fromContactUs) {
            titleView.setText(R.string.str_head_office);
            // The head office needs no request: its address and coordinates come from string
            // resources, and showLocationDialog parses them like server values.
            AddressDetails headOffice = new AddressDetails();
            headOffice.address = getString(R.string.contact_address);
            headOffice.latitude = getString(R.string.head_office_latitude);
            headOffice.longitude = getString(R.string.head_office_longitude);
            addresses.add(headOffice);
            showAddresses();
        } else if (atm != null) {
            requestAddresses(BaseRequest.SubAction.LocateATM, BaseRequest.Action.LocateATM, "LocateATM", atm);
        } else if (branch != null) {
            requestAddresses(BaseRequest.SubAction.LocateBranch, BaseRequest.Action.LocateBranch, "LocateBranch", branch);
        } else {
            warningView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Shows the area (or branch name) and sends the address request for it, in its state and city.
     */
    public final void requestAddresses(BaseRequest.SubAction subAction, BaseRequest.Action action, String tag, Atm place) {
        // The title is set before the network check, so the place is named even when the warning
        // follows.
        titleView.setText(place.area);
        Activity activity = getActivity();
        // Offline, no progress dialog is shown, so nothing is left to dismiss.
        if (!AppUtils.isNetworkConnected(activity)) {
            warningView.setVisibility(View.VISIBLE);
            AppUtils.showSnackbar(rootView, activity, getString(R.string.no_network));
            return;
        }
        JSONObject request = new LocationRequest2(activity, subAction, action).buildAreaRequest(place.state, place.city, place.area);
        Context context = getContext();
        // The progress dialog appears only for a live Activity context; otherwise the request is
        // still sent, just without a dialog.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, "", getString(R.string.please_wait), true);
            progressDialog.setCancelable(false);
        }
        // Stored before sending so that onResponse can match the reply to this request.
        requestTag = tag;
        ApiClient.getInstance(activity).sendRequest(tag, Request.Method.POST, request, this, this, activity, rootView);
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
        // The dialog is dismissed even after the view is gone, but warningView is touched only
        // while the view exists.
        if (rootView != null) {
            warningView.setVisibility(View.VISIBLE);
        }
        // String.valueOf turns a null message into the text "null" instead of throwing.
        AppUtils.log("KDCC", String.valueOf(error.getMessage()));
    }

    @Override
    public void onResponse(JSONObject response) {
        dismissProgress();
        // A reply is dropped when the view has been destroyed or when ApiClient.isLastTag rejects
        // requestTag.
        if (rootView == null || !ApiClient.isLastTag(requestTag)) {
            return;
        }
        try {
            // The fields may be wrapped in a data object or sit at the top level; both shapes are
            // read the same way.
            JSONObject reply = response.has("data") ? response.getJSONObject("data") : response;
            // Only status 00 counts as success; any other status, or none, shows the warning and
            // the server's msg.
            if (reply.has("status") && reply.getString("status").equals("00")) {
                addresses = new ArrayList<>();
                JSONObject responseParameter = reply.optJSONObject("responseParameter");
                // A missing responseParameter or addressList is not an error: it leaves the list
                // empty, so the warning shows.
                JSONArray list = responseParameter == null ? null : responseParameter.optJSONArray("addressList");
                if (list != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < list.length(); i++) {
                        // Gson maps each entry onto AddressDetails; an entry that is not an object
                        // throws JSONException and lands in the catch.
                        addresses.add(gson.fromJson(list.getJSONObject(i).toString(), AddressDetails.class));
                    }
                }
                // An empty list shows the warning; otherwise the first address is copied into the
                // Atm or Branch passed in, and then all addresses are drawn.
                if (addresses.isEmpty()) {
                    warningView.setVisibility(View.VISIBLE);
                } else {
                    (atm != null ? atm : branch).address = addresses.get(0).address;
                    showAddresses();
                }
            } else {
                warningView.setVisibility(View.VISIBLE);
                AppUtils.showSnackbar(rootView, getContext(), reply.optString("msg"));
            }
        } catch (JSONException e) {
            // A malformed reply is logged and then shown like a failed one.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
            warningView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One row per address, with the pin code after it when known; a tap opens the location dialog.
     */
    public final void showAddresses() {
        // Old rows are removed so a redraw never duplicates them, and the warning is hidden
        // because something is listed.
        addressList.removeAllViews();
        warningView.setVisibility(View.GONE);
        for (final AddressDetails details : addresses) {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.location_recycler_cell, addressList, false);
            TextView text = row.findViewById(R.id.tvBankAddress);
            // Example: address Main Road with pincode 400001 gives "Main Road - 400001"; a null or
            // empty pincode leaves the address alone.
            boolean hasPincode = details.pincode != null && !details.pincode.isEmpty();
            text.setText(hasPincode ? details.address + " - " + details.pincode : details.address);
            row.findViewById(R.id.row).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocationDialog(details);
                }
            });
            addressList.addView(row);
        }
    }

    /**
     * Navigate / share dialog of one address; an address without readable coordinates has no map
     * position, so it says so instead.
     */
    public final void showLocationDialog(AddressDetails details) {
        double latitude;
        double longitude;
        // A null coordinate (NullPointerException on trim) or non-numeric text
        // (NumberFormatException) is caught as a RuntimeException and ends in the snackbar.
        try {
            latitude = Double.parseDouble(details.latitude.trim());
            longitude = Double.parseDouble(details.longitude.trim());
        } catch (RuntimeException e) {
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_location_not_available));
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_location_action, null);
        ((TextView) view.findViewById(R.id.tvDialogAddress)).setText(details.address);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        Button navigate = view.findViewById(R.id.btnNavigate);
        Button share = view.findViewById(R.id.btnShare);
        // Each listener gets the dialog so it can close it; only share also gets the address text.
        navigate.setOnClickListener(new MapNavigateListener(this, dialog, latitude, longitude));
        share.setOnClickListener(new ShareBranchListener(this, dialog, details.address, latitude, longitude));
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgress();
        // After this, late callbacks find rootView null and leave the views alone.
        rootView = null;
    }
}
