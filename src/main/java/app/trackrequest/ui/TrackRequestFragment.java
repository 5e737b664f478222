package app.trackrequest.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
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

/**
 * Screen listing track-request options; it also receives the track-request network reply through
 * the two listener interfaces it implements and passed to sendRequest.
 */
public class TrackRequestFragment extends Fragment implements d.a.c.k.a_2, d.a.c.k.b_2, DialogCallback {
    public RecyclerView recyclerView;
    public Resources resources;

    public View rootView;

    public ProgressDialog progressDialog = null;

    public DialogCallback dialogCallback;
    public ArrayList<TrackRequestModal> trackRequests = new ArrayList<>();

    public ApiClient serviceClient;

    @Override
    public void U(Bundle savedInstance) {
        super.U(savedInstance);

        // Kept so the error dialog in f can call back into this fragment.
        dialogCallback = this;
        Activity activity = p();
        ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(p(), BaseRequest.SubAction.TrackRequestService, BaseRequest.Action.TrackRequestService);
        // The same JSONObject is held by the builder and used here as inputParam, so fields put
        // after this line still reach the payload.
        JSONObject request = serviceRequestBuilder.request = new JSONObject();
        // A JSONException here is swallowed, so the request may be sent with some fields missing.
        try {
            request.put("language", "en_US");
            request.put("entityId", "KOL");
            request.put("mobileNo", SessionManager.getInstance().getString("FKDC"));
            serviceRequestBuilder.response.put("inputParam", request);
            serviceRequestBuilder.response.put("entityId", "KOL");
        } catch (JSONException e) {
        }
        // The full envelope: BaseRequest fields plus inputParam and entityId.
        JSONObject requestJson = serviceRequestBuilder.response;

        String progressMessage = H(R.string.please_wait);
        // With no network, no dialog is shown and no request is sent; dismissProgress is then a
        // no-op because progressDialog is still null.
        if (AppUtils.isNetworkConnected(activity)) {
            if (activity instanceof Activity) {
                // Showing a dialog on a finishing activity would throw, so the dialog is skipped
                // and the request still goes out.
                if (!(activity).isFinishing()) {
                    progressDialog = ProgressDialog.show(activity, "", progressMessage, true);
                    // Not cancelable, so the user waits until f or k calls dismissProgress.
                    progressDialog.setCancelable(false);
                }
            }

            serviceClient = ApiClient.getInstance(activity);
            serviceClient.sendRequest("trackRequestService", 1, requestJson, this, this, p(), rootView);
        } else {
            dismissProgress();
            AppUtils.showSnackbar(null, t(), H(R.string.no_network));
        }
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstance) {

        rootView = inflater.inflate(R.layout.fragment_track_request, container, false);

        // The list shows a fixed single entry built below, not the server reply.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        resources = E();

        c.l.a.d_2 activity = p();
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(resources.getString(R.string.track_request_atm_debit_card));


        ServicesAdapter adapter = new ServicesAdapter(p(), "TrackRequest", arrayList, "");
        recyclerView.setAdapter(adapter);
        return rootView;

    }

    /**
     * Network failure path: hide the spinner, then show an error dialog tagged NetworkError with
     * only an OK button.
     */
    @Override
    public void f(VolleyError error) {
        dismissProgress();
        AppUtils.showNoInternetDialog(t(), dialogCallback, H(R.string.str_something_went_wrong), Constants.ErroDialogTag.NetworkError, E().getString(R.string.str_okay), "");
    }

    /**
     * Success path; the reply is handled only if the last request sent through ApiClient carried
     * the tag "trackRequestService", otherwise its msg is shown.
     */
    @Override
    public void k(Object object) {
        JSONObject response = (JSONObject) object;
        dismissProgress();
        try {
            if (ApiClient.lastRequest.tag.toString().equalsIgnoreCase("trackRequestService")) {
                // Status "00" means success; any other status under this tag is ignored without a
                // message.
                if (response.has("status") && response.getString("status").equals("00")) {
                    Object responseParam = response.getJSONObject("responseParameter");
                    // An empty responseParameter leaves UserModel's list untouched.
                    if (((JSONObject) responseParam).length() > 0) {
                        Object listString = ((JSONObject) responseParam).getJSONArray("list");
                        // Reset before parsing so a reply with an empty list stores an empty list,
                        // not old data.
                        trackRequests = new ArrayList<>();
                        if (((JSONArray) listString).length() > 0) {
                            for (int i = 0; i < ((JSONArray) listString).length(); i++) {

                                JSONObject jsonObject = ((JSONArray) listString).getJSONObject(i);
                                TrackRequestModal fetchRequest = new d.d.b.i().b(jsonObject.toString(), TrackRequestModal.class);
                            }
                        }
                        // Stored globally so other screens can read the last fetched requests.
                        UserModel.getInstance().trackRequests = trackRequests;

                    }
                }
            } else {
                if (response.has("status") && response.getString("status").equals("01")) {
                    String msg = response.getString("msg");
                    AppUtils.showSnackbar(rootView, p(), msg);
                } else {
                    String msg = response.getString("msg");
                    AppUtils.showSnackbar(rootView, t(), msg);
                }
            }
        } catch (Exception e) {
            d.a.b.a.a_2.i(e, d.a.b.a.a_2.e(""), "KDCC");
        }
    }

    @Override
    public void onDialogConfirm(Constants.ErroDialogTag dialogTag) {
    }

    @Override
    public void onDialogCancel(Constants.ErroDialogTag dialogTag) {
    }
}
