/*
 * Shows the track-request screen and, when created, requests the tracked requests for the
 * session's mobile number. onCreate builds the request envelope, shows a non-cancellable progress
 * dialog and sends the request through ApiClient, with this fragment as both success and error
 * listener. onResponse turns the returned list into TrackRequestModal objects and stores them on
 * the UserModel singleton. The list on screen is a fixed single entry given to ServicesAdapter.
 * Failures show a snackbar or an error dialog, and that dialog's retry and cancel callbacks are
 * empty.
 */
package app.trackrequest.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.navigation.model.TrackRequestModal;
import com.misanor.kdcc.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiClient;
import app.navigation.adapter.ServicesAdapter;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;

public class TrackRequestFragment extends Fragment implements Response.ErrorListener, Response.Listener<JSONObject>, DialogCallback {
    public RecyclerView recyclerView;
    public Resources resources;

    public View rootView;

    public ProgressDialog progressDialog = null;

    public DialogCallback dialogCallback;
    /**
     * Replaced with a new list on each successful parse, then published to UserModel.
     */
    public ArrayList<TrackRequestModal> trackRequests = new ArrayList<>();

    public ApiClient serviceClient;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Passed to the error dialog so that its button callbacks return to this fragment.
        dialogCallback = this;
        Activity activity = getActivity();
        ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.TrackRequestService, BaseRequest.Action.TrackRequestService);
        // The inner payload is filled by hand instead of through a builder method. It carries only
        // language, entityId and the session mobile number.
        JSONObject request = serviceRequestBuilder.request = new JSONObject();
        try {
            request.put("language", "en_US");
            request.put("entityId", "KOL");
            request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            serviceRequestBuilder.response.put("inputParam", request);
            serviceRequestBuilder.response.put("entityId", "KOL");
        } catch (JSONException e) {
        }
        JSONObject requestJson = serviceRequestBuilder.response;

        String progressMessage = getString(R.string.please_wait);
        // The dialog is shown only if the activity is not finishing. It can't be cancelled, so it
        // stays until onResponse or onErrorResponse calls dismissProgress.
        if (AppUtils.isNetworkConnected(activity)) {
            if (activity instanceof Activity) {
                if (!(activity).isFinishing()) {
                    progressDialog = ProgressDialog.show(activity, "", progressMessage, true);
                    progressDialog.setCancelable(false);
                }
            }

            serviceClient = ApiClient.getInstance(activity);
            // onResponse compares this same tag string against ApiClient.lastRequest to recognise
            // this call's reply.
            serviceClient.sendRequest("trackRequestService", 1, requestJson, this, this, getActivity(), rootView);
        } else {
            // No dialog was created on this path, so this call changes nothing before the snackbar
            // is shown.
            dismissProgress();
            AppUtils.showSnackbar(null, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Guarded so it can be called from every path, including when no dialog was ever shown.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstance) {

        rootView = inflater.inflate(R.layout.fragment_track_request, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        resources = getResources();

        FragmentActivity activity = getActivity();
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        // The list always holds this one label, independent of the fetched requests.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(resources.getString(R.string.track_request_atm_debit_card));


        ServicesAdapter adapter = new ServicesAdapter(getActivity(), "TrackRequest", arrayList, "");
        recyclerView.setAdapter(adapter);
        return rootView;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Closes the progress dialog before showing the error dialog, so the two never overlap.
        dismissProgress();
        AppUtils.showNoInternetDialog(getContext(), dialogCallback, getString(R.string.str_something_went_wrong), Constants.ErroDialogTag.NetworkError, getResources().getString(R.string.str_okay), "");
    }

    @Override
    public void onResponse(JSONObject response) {
        dismissProgress();
        try {
            // The tag is read from ApiClient's static lastRequest, not from this response, so it
            // reflects whichever request the client sent last.
            if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("trackRequestService")) {
                // Status "00" with a non-empty responseParameter is the only case that updates
                // stored data; other statuses under this tag show nothing.
                if (response.has("status") && response.getString("status").equals("00")) {
                    Object responseParam = response.getJSONObject("responseParameter");
                    if (((JSONObject) responseParam).length() > 0) {
                        Object listString = ((JSONObject) responseParam).getJSONArray("list");
                        // For example, a list of three objects yields three TrackRequestModal
                        // entries; an empty list stores an empty list on UserModel.
                        trackRequests = new ArrayList<>();
                        if (((JSONArray) listString).length() > 0) {
                            for (int i = 0; i < ((JSONArray) listString).length(); i++) {

                                JSONObject jsonObject = ((JSONArray) listString).getJSONObject(i);
                                TrackRequestModal fetchRequest = new Gson().fromJson(jsonObject.toString(), TrackRequestModal.class);
                                trackRequests.add(fetchRequest);
                            }
                        }
                        UserModel.getInstance().trackRequests = trackRequests;

                    }
                }
            } else {
                // Replies for any other tag show their msg in a snackbar: status "01" uses the
                // activity and every other status uses the context. A missing msg throws and is
                // logged below.
                if (response.has("status") && response.getString("status").equals("01")) {
                    String msg = response.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);
                } else {
                    String msg = response.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), msg);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    /**
     * Neither dialog action resends the request.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag dialogTag) {
    }

    @Override
    public void onCancel(Constants.ErroDialogTag dialogTag) {
    }
}
