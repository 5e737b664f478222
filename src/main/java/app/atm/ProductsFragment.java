/*
 * Fetches the product list from the server and shows it in a vertical RecyclerView. onCreateView
 * sets up the toolbar, the help button and an empty list, then calls loadProducts at once when
 * online or offers a Retry/Cancel dialog when offline. loadProducts builds a GetProductInfo
 * request, shows a non-cancellable progress dialog and sends the request through ApiClient with
 * this fragment as both listeners. onResponse or onErrorResponse closes the dialog; a successful
 * reply becomes SortableItem rows, which are sorted with SortableItem.ORDER_COMPARATOR and handed
 * to ProductsAdapter. The progressDialog field is shared by loadProducts, dismissProgress,
 * onDestroyView and both response callbacks.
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

import app.home.adapter.ProductsAdapter;
import app.model2.SortableItem;
import app.network.ApiClient;
import app.request.LocationRequest2;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsFragment extends Fragment implements
        Response.Listener<JSONObject>, Response.ErrorListener, View.OnClickListener {

    public View rootView;
    public Resources resources;
    /**
     * Rebuilt from scratch on each successful GetProductInfo reply, so rows from an earlier load
     * are never merged in.
     */
    public ArrayList<app.model2.SortableItem> products;
    public RecyclerView productsList;
    /**
     * Stays null until loadProducts can show a dialog, so every close goes through
     * dismissProgress, which checks for null.
     */
    public ProgressDialog progressDialog = null;
    public ApiClient apiService;
    public Toolbar toolbar;

    public ImageButton help_Button;

    /**
     * The body is nested as { inputParam: { mobileNo, language }, entityId } inside
     * request.response, and it is sent under the tag "GetProductInfo". The reply arrives later in
     * onResponse or onErrorResponse, not as a return value.
     */
    public final void loadProducts() {
        final FragmentActivity activity = getActivity();
        LocationRequest2 request = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetProductInfo,
                BaseRequest.Action.GetProductInfo);
        request.inputParam = new JSONObject();
        try {
            // The mobile number is the session value stored under "FKDC".
            request.inputParam.put("mobileNo", SessionManager.getInstance()
                    .getValue("FKDC"));
            request.inputParam.put("language", "en_US");
            request.response.put("inputParam", request.inputParam);
            request.response.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        JSONObject requestObject = request.response;
        String loadMsg = getString(R.string.please_wait);
        // The network is checked again here because the Retry path of the offline dialog also
        // calls this method.
        if (AppUtils.isNetworkConnected(activity)) {
            Context context = getContext();
            // A dialog needs an Activity that is not finishing. If either check fails, no dialog
            // is shown, but the request is still sent.
            if (context instanceof Activity) {
                Activity activity1 = (Activity) context;
                if (!activity1.isFinishing()) {
                    progressDialog = ProgressDialog.show(context, "", loadMsg, true);
                    progressDialog.setCancelable(Boolean.FALSE);

                }
            }
            // Passing this fragment as both the response and the error listener routes the result
            // back into onResponse or onErrorResponse.
            apiService = ApiClient.getInstance(activity);
            apiService.sendRequest("GetProductInfo", 1, requestObject,
                    this, this, getActivity(), rootView);
        } else {
            // No dialog is opened on this path. dismissProgress only closes one left over from an
            // earlier call.
            dismissProgress();
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.no_network));
        }
    }

    public final void dismissProgress() {
        // The null check covers the cases where no dialog was ever shown: offline, or a context
        // that is not an Activity.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two argument strings are read and their values discarded.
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
        rootView = inflater.inflate(R.layout.fragment_products, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        resources = getResources();
        help_Button = (ImageButton) rootView.findViewById(R.id.ib_help);
        productsList = (RecyclerView) rootView.findViewById(R.id.rvProducts);
        // setup toolbar
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity())
                        .getSupportActionBar())
                .setTitle(resources.getString(R.string.more_products_menu));
        Objects.requireNonNull(((AppCompatActivity) getActivity())
                .getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        help_Button.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The value 1 is LinearLayoutManager.VERTICAL, so rows stack top to bottom.
        layoutManager.setOrientation(1);
        productsList.setLayoutManager(layoutManager);

        if (AppUtils.isNetworkConnected(getActivity())) {
            loadProducts();
        } else {
            // Retry checks the network again and either loads or shows a snackbar. Cancel leaves
            // the screen through the activity's back handling.
            AppUtils.showNoInternetDialog(getActivity(), new DialogCallback() {
                @Override
                public void onRetry(Constants.ErroDialogTag tag) {
                    if (AppUtils.isNetworkConnected(getActivity())) {
                        loadProducts();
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
    public void onDestroyView() {
        // Closes any dialog still open from an unfinished request before the view is torn down.
        dismissProgress();
        super.onDestroyView();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
        AppUtils.log("KDCC", error.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject jsonResponseObject = response;
        dismissProgress();
        // The reply can arrive after the view has been destroyed. Returning here keeps the handler
        // away from productsList and rootView.
        if (getView() == null) {
            return;
        }
        try {
            // Replies may or may not wrap their content in "data". Unwrapping first lets both
            // shapes use the same checks below.
            if (jsonResponseObject.has("data")) {
                jsonResponseObject = jsonResponseObject.getJSONObject("data");
            }
            if (jsonResponseObject.has("status") &&
                    (jsonResponseObject.getString("status").equals("00"))) {
                // ApiClient.lastRequest is read statically. The list is built only when the most
                // recently sent request carries the GetProductInfo tag.
                if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("GetProductInfo")) {

                    if (jsonResponseObject.has("responseParameter")) {
                        JSONObject responseJsonParameters = jsonResponseObject.getJSONObject
                                ("responseParameter");

                        products = new ArrayList<>();
                        // If "prodcutInfoList" is missing or empty, no adapter is set, and the
                        // list keeps whatever it showed before.
                        if (responseJsonParameters.has("prodcutInfoList")) {
                            JSONArray productArray = responseJsonParameters.getJSONArray("prodcutInfoList");
                            if (productArray.length() > 0) {
                                for (int i = 0; i < productArray.length(); i++) {
                                    JSONObject ele = productArray.getJSONObject(i);
                                    app.model2.SortableItem product = new app.model2.SortableItem();
                                    // These values are read and discarded, but getInt/getString
                                    // still throw when a key is missing. For example, one item
                                    // without "updatedOn" raises a JSONException, the loop is
                                    // abandoned and no adapter is set.
                                    ele.getInt("id");
                                    // Mapping used by ProductsAdapter: label comes from "product",
                                    // value from "productInfo", code from "demoLink" and order
                                    // from "seqNo".
                                    product.label = ele.getString("product");
                                    product.value = ele.getString("productInfo");
                                    ele.getString("isActive");
                                    product.code = ele.getString("demoLink");
                                    ele.getInt("createdBy");
                                    ele.getInt("createdOn");
                                    ele.getInt("updatedBy");
                                    ele.getInt("updatedOn");
                                    ele.getString("entityId");
                                    product.order = ele.getInt("seqNo");
                                    products.add(product);
                                }

                                // Orders the rows by the comparator, which is given the
                                // seqNo-derived order field, before they reach the adapter.
                                Collections.sort(products, SortableItem.ORDER_COMPARATOR);
                                ProductsAdapter adapter = new ProductsAdapter(getActivity(), products);
                                productsList.setAdapter(adapter);
                            }
                        }
                    }
                }
                AppUtils.log("KDCC", jsonResponseObject.toString());
            } else {
                // Any status other than "00" shows the server's "msg" text. If "msg" is absent,
                // the JSONException is only logged.
                String message = jsonResponseObject.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The help button is the only view registered with this listener.
        if (id == R.id.ib_help) {
            AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string.products_help_text), help_Button);
        }
    }
}
