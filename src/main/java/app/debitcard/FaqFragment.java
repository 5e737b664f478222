/*
 * Fragment that fetches FAQ entries from the server and shows them in a vertical RecyclerView.
 * onCreateView sets up the toolbar and list, then either calls loadFaqs directly or offers a retry
 * dialog when there is no network. loadFaqs builds the request, shows a blocking progress dialog
 * and sends the request with the tag "GetFAQ", passing this fragment as both success and error
 * listener. onResponse or onErrorResponse dismisses that dialog, and a successful response is
 * turned into CityRecord items sorted by sequence number and handed to a FaqAdapter.
 */
package app.debitcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.home.adapter.FaqAdapter;
import app.model2.CityRecord;
import app.network.ApiClient;
import app.request.LocationRequest2;
import app.util.AppUtils;
import app.util.DialogCallback;

public class FaqFragment extends Fragment implements Response.Listener, Response.ErrorListener, View.OnClickListener{

    public Toolbar toolbar;
    public static final String TAG = FaqFragment.class.getName();
    public Resources resources;

    public RecyclerView faqList;
    public ImageButton helpButton;

    public ProgressDialog progressDialog = null;
    public View rootView;

    /**
     * FAQ entries reuse CityRecord: state holds the question, city the answer and count the
     * sequence number used for ordering.
     */
    public ArrayList<CityRecord> faqItems;

    /**
     * Set in loadFaqs and read in onResponse to check which request the response belongs to.
     */
    public ApiClient apiService;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq_layout, container, false);

        resources = getResources();

        helpButton = rootView.findViewById(R.id.ib_help);

        faqList = rootView.findViewById(R.id.rvFaq);

        toolbar = rootView.findViewById(R.id.toolbar);
        // requireNonNull fails fast if the fragment is not attached to an AppCompatActivity when
        // the toolbar is installed.
        Objects.requireNonNull((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity)getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((AppCompatActivity)getActivity()).getSupportActionBar()).setTitle(resources.getString(R.string.send_sms_faq_link));

        helpButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        faqList.setLayoutManager(layoutManager);

        // Without a connection the retry dialog's Retry re-checks the network and either loads or
        // shows a snackbar, while Cancel backs out of this screen.
        if (AppUtils.isNetworkConnected(getActivity())) {
            loadFaqs();
        } else {
            AppUtils.showNoInternetDialog(getActivity(), new DialogCallback() {
                @Override
                public void onRetry(Constants.ErroDialogTag tag) {
                    if (AppUtils.isNetworkConnected(getActivity())) {
                        loadFaqs();
                    } else {
                        AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.no_network));
                    }
                }

                @Override
                public void onCancel(Constants.ErroDialogTag tag) {
                    getActivity().onBackPressed();
                }
            }, getResources().getString(R.string.no_network), Constants.ErroDialogTag.NetworkError, "Retry", "Cancel");
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResponse(Object response) {
        // Some responses wrap the payload in a "data" object; it is unwrapped first so the status
        // check below reads the same fields either way.
        JSONObject jsonObject = (JSONObject) response;
        progressDialog.dismiss();
        AppUtils.log("BankApp", "" + jsonObject);
        try {
            if (jsonObject.has("data")) {
                jsonObject = jsonObject.getJSONObject("data");
            }
            // Any other status, or a missing one, goes to the else branch, which shows the
            // server's "msg" text in a snackbar.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                if (apiService == null) {
                    throw null;
                }
                // The tag is compared with "GetFAQ", the tag passed to sendRequest in loadFaqs, so
                // only that request's response is parsed here.
                if (apiService.getLastTag().equalsIgnoreCase("GetFAQ")) {
                    if (jsonObject.has("responseParameter")) {
                        JSONObject faqObject = jsonObject.getJSONObject("responseParameter");
                        // The list is replaced on every matching response, but the adapter is only
                        // set when the "faq" array is non-empty, so an empty array leaves the
                        // previously shown list in place.
                        faqItems = new ArrayList<>();
                        if (faqObject.has("faq")) {
                            JSONArray faqArray = faqObject.getJSONArray("faq");
                            if (faqArray.length() > 0) {
                                for (int i = 0; i < faqArray.length(); i++) {
                                    JSONObject faqDataObj = faqArray.getJSONObject(i);
                                    CityRecord record = new CityRecord();
                                    record.state = faqDataObj.getString("question");
                                    record.city = faqDataObj.getString("answer");
                                    record.count = faqDataObj.getInt("sequenceNo");
                                    record.active = false;

                                    faqItems.add(record);
                                }
                                // Sorted by sequenceNo ascending before display; for example
                                // entries numbered 3, 1, 2 are shown in the order 1, 2, 3.
                                Collections.sort(faqItems, new FaqComparator());

                                FaqAdapter adapter = new FaqAdapter(getActivity(), faqItems);
                                faqList.setAdapter(adapter);
                            }
                        }
                    }
                }
            } else {
                String msg = jsonObject.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), msg);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Orders CityRecord items by count by subtraction: counts 3 and 1 give 2, so the record with 1
     * sorts first.
     */
    public class FaqComparator implements Comparator
    {

        @Override
        public int compare(Object lhs, Object rhs) {
            CityRecord obj1 = (CityRecord)lhs;
            CityRecord obj2 = (CityRecord)rhs;
            return obj1.count - obj2.count;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_help) {
            AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string.faq_help_text), helpButton);
        }
    }

    /**
     * Builds the FAQ request body and sends it when a network is available; with no network
     * nothing is sent and no dialog is shown.
     */
    public final void loadFaqs() {
        FragmentActivity mContext = getActivity();

        LocationRequest2 faqRequest = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetFAQs, BaseRequest.Action.GetFAQs);

        // The same JSONObject becomes the request's inputParam and is also nested under
        // "inputParam" in the response object, which is what actually gets sent at the end.
        JSONObject jsonParams = faqRequest.inputParam = new JSONObject();
        try {
            jsonParams.put("entityId", "KOL");
            jsonParams.put("language", "en_US");
            jsonParams.put("registeredMode", "MBANKING");
            faqRequest.response.put("inputParam", jsonParams);
            faqRequest.response.put("entityId", "KOL");
        } catch (JSONException e) {
            Log.e("BankApp", "" + e.getMessage());
        }
        JSONObject params = faqRequest.response;

        String message = getString(R.string.please_wait);

        if (AppUtils.isNetworkConnected(mContext)) {
            Context context = this.getContext();
            // The progress dialog needs a live Activity context, so it is skipped when the context
            // is not an Activity or is already finishing.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog = ProgressDialog.show(context, "", message, true);
                    // Not cancellable, so the user cannot dismiss the dialog while the request is
                    // in flight; it closes only in onResponse or onErrorResponse.
                    progressDialog.setCancelable(false);
                }
            }
            apiService = ApiClient.getInstance(mContext);
            apiService.sendRequest("GetFAQ", 1, params, this, this, getActivity(), rootView);
        }
    }

}
