/*
 * Loads "what's new" entries from the server and lists them in a RecyclerView. onCreateView sets
 * up the toolbar and the help button, then calls loadWhatsNew when online or shows a Retry/Cancel
 * dialog when offline. loadWhatsNew sends a WhatsNewService request through ApiClient and shows a
 * non-cancellable progress dialog. onResponse turns the "WhatsNew" array into Option items and
 * attaches a WhatsNewAdapter with a new LinearLayoutManager. The progressDialog and message fields
 * are written by these methods and read by the response callbacks.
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

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;

import app.network.ApiClient;
import app.request.LocationRequest2;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.ErrorLogger;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhatsNewFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener, View.OnClickListener {

    /**
     * Holds the fully qualified class name.
     */
    public static final String TAG = WhatsNewFragment.class.getName();
    /**
     * Holds the most recent top-level "msg" from a reply.
     */
    public String message;
    public Resources resources;

    public Toolbar toolbar;
    public RecyclerView whatsNewList;
    public ProgressDialog progressDialog = null;
    /**
     * Rebuilt for each successful reply that contains responseParameter.
     */
    public ArrayList<app.model2.Option> items;

    public ApiClient apiService;
    public ImageButton help_Button;
    public View rootView;

    /**
     * Builds { entityId, inputParam: { language, registeredMode: "MBANKING" } } and sends it under
     * the tag "WhatsNewService". When offline, nothing is sent and no message is shown here; the
     * caller handles that case.
     */
    public final void loadWhatsNew() {
        final FragmentActivity activity = getActivity();
        LocationRequest2 request = new LocationRequest2(getActivity(), BaseRequest.SubAction.WhatsNewService,
                BaseRequest.Action.WhatsNewService);
        request.inputParam = new JSONObject();
        try {
            request.response.put("entityId", "KOL");
            request.inputParam.put("language", "en_US");
            request.inputParam.put("registeredMode", "MBANKING");
            request.response.put("inputParam", request.inputParam);

        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        JSONObject requestObject = request.response;
        String loadMsg = getString(R.string.please_wait);
        if (AppUtils.isNetworkConnected(activity)) {
            Context context = getContext();
            // The dialog is shown only for a non-finishing Activity context. The request is sent
            // either way.
            if (context instanceof Activity) {
                Activity activity1 = (Activity) context;
                if (!activity1.isFinishing()) {
                    progressDialog = ProgressDialog.show(context, "", loadMsg, true);
                    progressDialog.setCancelable(Boolean.FALSE);

                }
            }
            apiService = ApiClient.getInstance(activity);
            apiService.sendRequest("WhatsNewService", 1, requestObject,
                    this, this, getActivity(), rootView);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle h = getArguments();
        if (h != null) {
            h.getString("param1");
            h.getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_whats_new, container, false);
        resources = getResources();
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        whatsNewList = (RecyclerView) rootView.findViewById(R.id.rvWhatsNew);
        help_Button = (ImageButton) rootView.findViewById(R.id.ib_help);
        TextView txt_whats_warning = (TextView) rootView.findViewById(R.id.txt_whats_warning);
        // setup toolbar
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity())
                        .getSupportActionBar())
                .setTitle(resources.getString(R.string.str_hdr_whats_new));
        Objects.requireNonNull(((AppCompatActivity) getActivity())
                .getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        help_Button.setOnClickListener(this);
        if (AppUtils.isNetworkConnected(getActivity())) {
            loadWhatsNew();
        } else {
            // Retry checks the network again and either loads or shows a snackbar. Cancel leaves
            // the screen through the activity's back handling.
            AppUtils.showNoInternetDialog(getActivity(), new DialogCallback() {
                @Override
                public void onRetry(Constants.ErroDialogTag tag) {
                    if (AppUtils.isNetworkConnected(getActivity())) {
                        loadWhatsNew();
                    } else {
                        AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.no_network));
                    }
                }

                @Override
                public void onCancel(Constants.ErroDialogTag tag) {
                    Objects.requireNonNull(getActivity()).onBackPressed();
                }
            }, getResources().getString(R.string.no_network), Constants.ErroDialogTag.NetworkError, getResources().getString(R.string.str_retry), getResources().getString(R.string.str_cancel));

        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject jsonResponseObject = response;
        progressDialog.dismiss();
        // Logs the raw reply before any unwrapping or parsing.
        AppUtils.log("KDCC", "" + jsonResponseObject);
        try {
            // Unwraps an optional "data" envelope so both reply shapes are read the same way.
            if (jsonResponseObject.has("data")) {
                jsonResponseObject = jsonResponseObject.getJSONObject("data");
            }
            if (jsonResponseObject.has("status") && (jsonResponseObject.getString("status").equals("00"))) {
                // Items are built only when the most recently sent request carries the
                // WhatsNewService tag.
                if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("WhatsNewService")) {
                    if (jsonResponseObject.has("responseParameter")) {
                        message = jsonResponseObject.getString("msg");
                        JSONObject responseJsonParameters = jsonResponseObject.getJSONObject("responseParameter");
                        items = new ArrayList<>();
                        if (responseJsonParameters.has("WhatsNew")) {
                            JSONArray notificationArray = responseJsonParameters.getJSONArray("WhatsNew");
                            // An empty "WhatsNew" array leaves the list without a new adapter, so
                            // earlier content stays.
                            if (notificationArray.length() > 0) {
                                for (int i = 0; i < notificationArray.length(); i++) {
                                    JSONObject ele = notificationArray.getJSONObject(i);
                                    app.model2.Option opt = new app.model2.Option();
                                    // Each item stores "msg" as name and "url" as description.
                                    // selected is true only for a non-empty url: "" gives false,
                                    // and any one-character url or longer gives true.
                                    opt.name = ele.getString("msg");
                                    opt.description = ele.getString("url");
                                    if((ele.getString("url").length() > 0) )
                                    {
                                        opt.selected = true;
                                    }else {
                                        opt.selected = false;
                                    }

                                    items.add(opt);
                                }
                                final ArrayList<app.model2.Option> items_ = items;
                                // A fresh layout manager is set on each successful reply, just
                                // before the adapter is attached.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                whatsNewList.setLayoutManager(layoutManager);
                                app.home.adapter.WhatsNewAdapter adapter = new app.home.adapter.WhatsNewAdapter(this.getActivity(), items_);
                                whatsNewList.setAdapter(adapter);
                            }
                        }
                    }
                }
            } else if (jsonResponseObject.has("status") &&
                    (jsonResponseObject.getString("status").equals("01"))) {
                message = jsonResponseObject.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);
            } else {
                message = jsonResponseObject.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);
            }
        } catch (JSONException ignored) {

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The help button is the only view registered with this listener.
        if (id == R.id.ib_help) {
            AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string.whats_new_help_text), help_Button);
        }
    }
}
