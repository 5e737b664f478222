/*
 * Shows the bill-payment dashboard: a horizontal grid of biller categories, a pager of recent
 * payments, and buttons that swap in the complaint and bill-search screens. When the view is
 * created, the pager gets a one-item placeholder and a category request is sent. Recent
 * transactions are requested only from the category branch of onResponse, after a reply with
 * status "00" and a responseParameter, so the two calls run one after the other. Both calls go
 * through sendRequest, which shows a blocking progress dialog and registers this fragment as the
 * listener. onResponse tells the replies apart by the tag of the client's last request and always
 * closes the dialog first.
 */
package app.bbps.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.hexagonbbps.model.Category;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import com.misanor.kdcc.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bbps.adapter.CategoriesAdapter;
import app.bbps.adapter.RecentTransactionsAdapter;
import app.bbps.model.PaymentDetails;
import app.bbps.request.BbpsRequestBuilder;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import com.android.volley.Response;

/**
 * This one object receives everything: Volley successes and errors, button clicks, adapter events
 * and error-dialog callbacks all land in the methods below.
 */
public class DashboardFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener, View.OnClickListener, RecentTransactionsAdapter.RecentTransactionsListener, DialogCallback {


    public Resources resources;

    public View rootView;
    public ProgressDialog progressDialog;
    public ApiClient  service;
    public ViewPager recentPaymentPager;
    public RecyclerView categoryRecycler;
    public Button complaintsButton, searchBillButton;
    public TextView paymentAnalysisLabel;
    /**
     * The pager's adapter is built from this list when setupPager runs, and the list is replaced
     * rather than cleared. Every change must therefore be followed by another setupPager call.
     */
    public List<PaymentDetails> recentTransactions = new ArrayList<>();

    /**
     * Passed to the host activity's setLogoVisible each time the view is created.
     */
    public String headerFlag = "Y";
    /**
     * Set to this fragment in onCreate and given to the error dialog shown for a category reply
     * whose status is not "00".
     */
    public DialogCallback dialogCallback;
    /**
     * Stays null until the first category reply with a non-empty responseParameter; each such
     * reply rebuilds it.
     */
    public ArrayList<Category> categories;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate Layout
        rootView = inflater.inflate(R.layout.omni_bbps_dashboard, container, false);
        resources = getResources();

        // init views
        recentPaymentPager = rootView.findViewById(R.id.recent_payment_view_pager);
        categoryRecycler = rootView.findViewById(R.id.recycle);
        TextView searchBillerBtn = rootView.findViewById(R.id.tv_search_biller);
        complaintsButton = rootView.findViewById(R.id.btn_complaints);
        searchBillButton = rootView.findViewById(R.id.btn_search_bill_payment);
        paymentAnalysisLabel = rootView.findViewById(R.id.lbl_payment_analysis);

        // show the placeholder for recent transactions
        showEmptyTransactions();

        // header text
        ((OmniBBPSActivity) Objects.requireNonNull(getActivity())).setTitleText(resources.getString(R.string.bbps_header_title));

        ((OmniBBPSActivity) Objects.requireNonNull(getActivity())).setLogoVisible(headerFlag);

        //handle listener
        complaintsButton.setOnClickListener(this);
        searchBillButton.setOnClickListener(this);
        paymentAnalysisLabel.setOnClickListener(this);

        // hide keyboard
        AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(getActivity()));

        // init biller category
        fetchBillerCategories();

        // return rootView
        return rootView;
    }


    /**
     * Builds the recent-transactions request and sends it with the tag "recentTransaction". A
     * JSONException is only logged, so the request is still sent with whatever fields were put
     * before the failure.
     */
    public final void fetchRecentTransactions() {

        Activity mContext = getActivity();
        BbpsRequestBuilder recentTransactionRequestBuilder = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.RetrieveRecentTransactions, BBPSBaseRequest.Action.RetrieveRecentTransactions);
        recentTransactionRequestBuilder.inputParam = new JSONObject();
        try {
            recentTransactionRequestBuilder.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            recentTransactionRequestBuilder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            recentTransactionRequestBuilder.inputParam.put("entityId", "KOL");
            recentTransactionRequestBuilder.requestBody.put("inputParam",recentTransactionRequestBuilder.inputParam);
            // entityId appears both inside inputParam and at the top level of the body.
            recentTransactionRequestBuilder.requestBody.put("entityId", "KOL");

        } catch (JSONException e) {
            AppUtils.log("KDCC", "" + e);
        }

        JSONObject requestBody = recentTransactionRequestBuilder.requestBody;
        String message = getString(R.string.please_wait);
        sendRequest(mContext, requestBody, message, "recentTransaction");
    }

    /**
     * Has the same shape as fetchRecentTransactions, plus a language field. Its tag
     * "GetBillercategoryService" is what onResponse matches, ignoring case, to send the reply to
     * the category branch.
     */
    public final void fetchBillerCategories() {

        Activity mContext = getActivity();
        BbpsRequestBuilder billerCategoryRequestBuilder = new BbpsRequestBuilder(getActivity(), BBPSBaseRequest.SubAction.GetBillerCategories, BBPSBaseRequest.Action.GetBillerCategories);
        billerCategoryRequestBuilder.inputParam = new JSONObject();
        try {
            billerCategoryRequestBuilder.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            billerCategoryRequestBuilder.inputParam.put("language", "en_US"); billerCategoryRequestBuilder.inputParam.put("entityId", "KOL");
            billerCategoryRequestBuilder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            billerCategoryRequestBuilder.requestBody.put("entityId", "KOL");
            billerCategoryRequestBuilder.requestBody.put("inputParam", billerCategoryRequestBuilder.inputParam);
        } catch (JSONException e) {
            AppUtils.log("KDCC", "" + e);
        }

        JSONObject requestBody = billerCategoryRequestBuilder.requestBody;
        String message = getString(R.string.please_wait);

        sendRequest(mContext, requestBody, message, "GetBillercategoryService");
    }

    /**
     * Replaces the content of bbps_container with the given fragment and no bundle. requireNonNull
     * throws if the fragment is no longer attached to an activity.
     */
    public final void showFragment(Fragment fragment) {
        app.util.FragmentNavigator.replaceFragment(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), fragment, R.id.bbps_container, null);
    }

    @Override
    public void onClick(View view) {

        // Only the two button ids lead anywhere; a click from any other view ends with no action.
        switch (view.getId()) {
            case R.id.btn_complaints:
                showFragment(new ComplaintsFragment());
                break;
            case R.id.btn_search_bill_payment:
                showFragment(new SearchBillFragment());
                break;
        }
    }


    /**
     * Does nothing when no dialog was created or it is already closed, so every response and error
     * path can call it.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Resets the pager to one placeholder entry that carries only a message, with side padding.
     * Used when the view is created and when the recent-transactions reply has a status other than
     * "00".
     */
    public final void showEmptyTransactions() {

        recentTransactions = new ArrayList<>();
        PaymentDetails payment = new PaymentDetails();
        payment.message = "No Pending Transactions";
        recentTransactions.add(payment);
        setupPager(recentPaymentPager, false);
    }

    /**
     * With clipToPadding off, false insets the page by 20 pixels left and right and true removes
     * that padding. Every call creates a new adapter over the current recentTransactions and
     * registers this fragment as its listener.
     */
    public final void setupPager(ViewPager pager, boolean isPagingEnable) {

        pager.setClipToPadding(false);
        if (isPagingEnable) {
            pager.setPadding(0, 0, 0, 0);
        } else {
            pager.setPadding(20, 0, 20, 0);
        }
        RecentTransactionsAdapter mAdapter = new RecentTransactionsAdapter(getContext(), recentTransactions);
        mAdapter.listener = this;
        pager.setAdapter(mAdapter);
    }


    /**
     * Posts requestBody through ApiClient, using requestType as the service name and tag; the
     * reply comes back to onResponse or onErrorResponse. The progress dialog appears only when the
     * context is an Activity that is not finishing. Without a network, a retry/cancel dialog
     * appears instead: retry runs fetchBillerCategories and cancel goes back through the activity.
     */
    public void sendRequest(Context context, JSONObject requestBody, String message, String requestType) {

        if (AppUtils.isNetworkConnected(context)) {
            // display a progress dialog
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", message, true);
                // Not cancelable, so only hideProgress closes it, once a reply or error arrives.
                progressDialog.setCancelable(false);
            }
            //make a JSON object request

            service = ApiClient.getInstance(context);
            service.sendRequest(requestType, Request.Method.POST, requestBody, this, this, getActivity(), rootView);
        } else {
            // Closes any dialog still open from an earlier request before the no-network dialog
            // appears.
            hideProgress();
            AppUtils.showNoInternetDialog(context, new DialogCallback() {
                @Override
                public void onRetry(Constants.ErroDialogTag tag) {
                    fetchBillerCategories();
                }

                @Override
                public void onCancel(Constants.ErroDialogTag tag) {
                    Objects.requireNonNull(getActivity()).onBackPressed();
                }
            }, getString(R.string.no_network), Constants.ErroDialogTag.NetworkError,  getString(R.string.str_retry), getString(R.string.btn_cancel));
        }
    }

    /**
     * Serves the error dialog shown after a category reply whose status is not "00". onRetry
     * leaves this screen through the activity's back handling, and onCancel does nothing.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

        Objects.requireNonNull(getActivity()).onBackPressed();
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    /**
     * Only logs and closes the dialog; the pager and grid keep what they showed before.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        AppUtils.log("KDCC", error.getMessage());
        hideProgress();
    }

    /**
     * Unwraps a top-level "data" object when present. Any exception, such as a missing "msg" or
     * "categoryList", is caught and only logged, after the dialog has already been closed.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONObject responseObject = response;
        hideProgress();
        try {
            if(responseObject.has("data")){
                responseObject = responseObject.getJSONObject("data");
            }
            // the service name of the last request tells which call this response answers
            if (service.lastRequest.getTag().toString().equalsIgnoreCase("GetBillercategoryService")) {

                // Only status "00" with a responseParameter is parsed. Any other status shows the
                // reply's "msg" text in an error dialog.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    if (responseObject.has("responseParameter")) {
                        JSONObject result = responseObject.getJSONObject("responseParameter");
                        // An empty responseParameter skips building the grid but still goes on to
                        // request recent transactions.
                        if (result.length() > 0) {

                            categories = new ArrayList<>();
                            JSONArray categoryArray = result.getJSONArray("categoryList");
                            for (int i=0; i<categoryArray.length(); i++){

                                Category category = new Category();
                                // Each array entry is read as a plain string and becomes the
                                // category's name.
                                category.setCatName(categoryArray.getString(i));
                                categories.add(category);
                            }

                            // A horizontal grid with span count 3 has three rows filled column by
                            // column. For example, 7 categories take 3 columns holding 3, 3 and 1.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false);
                            categoryRecycler.setLayoutManager(gridLayoutManager);
                            CategoriesAdapter adapter = new CategoriesAdapter(getContext(), categories);
                            categoryRecycler.setAdapter(adapter);

                        }
                        // The second request starts only here, after the category reply has been
                        // handled.
                        fetchRecentTransactions();
                    }

                } else{

                    String responseDesc = responseObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogCallback, responseDesc, Constants.ErroDialogTag.CommonError,getString(R.string.btn_ok),"");

                }
            }
            else if(service.lastRequest.getTag().toString().equalsIgnoreCase("recentTransaction")){

                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    if (responseObject.has("responseParameter")) {
                        JSONObject result = responseObject.getJSONObject("responseParameter");
                        if (result.length() > 0) {

                            JSONArray resultData = result.getJSONArray("result");
                            // Entries are rebuilt from the result array. optString turns any
                            // missing field into an empty string rather than throwing.
                            recentTransactions = new ArrayList<>();

                            for (int i=0; i<resultData.length(); i++) {

                                JSONObject jsonObj = resultData.getJSONObject(i);
                                PaymentDetails payment = new PaymentDetails();
                                payment.billerId = jsonObj.optString("billerid");
                                payment.billerName = jsonObj.optString("biller_name");
                                payment.paymentAmount = jsonObj.optString("payment_amount");
                                payment.paymentStatus= jsonObj.optString("payment_status");
                                payment.paymentId = jsonObj.optString("paymentid");
                                payment.txnDateTime = jsonObj.optString("txn_date_time");
                                payment.billerCategory = jsonObj.optString("biller_category");
                                payment.customerId = jsonObj.optString("customerid");

                                String statusDesc = jsonObj.optString("biller_status_desc");
                                recentTransactions.add(payment);
                            }
                            // true drops the side padding for the real transaction pages.
                            setupPager(recentPaymentPager, true);
                        }
                    }
                }
                else{

                    // A status other than "00" brings back the placeholder. A "00" reply with an
                    // empty responseParameter leaves the pager as it was.
                    showEmptyTransactions();
                }
            }

        } catch (Exception e) {
            AppUtils.log("KDCC", "" + e);
        }
    }


}
