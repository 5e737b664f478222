/*
 * Fetches the user's notifications when the screen opens and lists them, and marks one as read on
 * the server when it is opened while unread. onCreate builds a request with its params under the
 * envelope's "inputParam", shows a non-cancelable progress dialog, and sends the request under the
 * tag "NotificationService". Opening an unread item sends an UpdateAppNotification request under
 * "ReadUnreadNotificationService". Both replies arrive at the same onResponse, which tells them
 * apart only by ApiClient's last tag. The progress dialog is shared state and is closed on any
 * reply or error.
 */
package com.misanor.kdcc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ErrorLogger;
import app.network.ApiClient;
import app.network.request.AccountRequest;
import app.navigation.adapter.NotificationAdapter;
import app.trackrequest.model.CompletionFlag;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.android.volley.VolleyError;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements
        NotificationAdapter.NotificationListener, Response.ErrorListener, Response.Listener<JSONObject>, DialogCallback {

    public RecyclerView recyclerView;
    public TextView errorText;
    /**
     * Null until the first successful fetch reply, then rebuilt from scratch on each one.
     */
    public ArrayList<CompletionFlag> notifications;
    public NotificationAdapter adapter;
    public ApiClient apiClient;
    public Toolbar toolbar;
    /**
     * Null until showProgress opens a dialog; dismissProgress checks for that.
     */
    public ProgressDialog progressDialog = null;
    public View rootView;


    @Override
    public void onRetry(Constants.ErroDialogTag _ErrIXDailerTag) {

    }



    @Override
    public void onCancel(Constants.ErroDialogTag _ErrIXDailerTag) {

    }

    /**
     * Hides progress dialog if it is currently showing.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the dialog only for an Activity that is not finishing. Otherwise progressDialog keeps
     * its previous value and nothing is shown. The dialog is indeterminate.
     */
    public void showProgress(Context context, String title, String message, boolean cancelable) {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, title, message, true);
                progressDialog.setCancelable(cancelable);
            }
        }
    }

    public final void showNotifications(ArrayList<CompletionFlag> list) {

        recyclerView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets rootView, and this activity, which implements
        // NotificationAdapter.NotificationListener, is stored in its accountAdapter field.
        adapter = new NotificationAdapter (NotificationActivity.this, list, this.rootView);
        adapter.accountAdapter = NotificationActivity.this;

        recyclerView.addItemDecoration(new DividerItemDecoration(JnkApplication.instance, 1));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A notification the user opens that is still unread is marked read at the bank
     * (UpdateAppNotification); the reply comes back under "ReadUnreadNotificationService".
     */
    @Override
    public void onNotificationToggled(CompletionFlag notification) {
        // Returns early unless the item is enabled and its readStatus is "N", in either case; a
        // null readStatus also returns. Items parsed in onResponse start with enabled false, so
        // nothing is sent until that flag becomes true.
        if (!notification.enabled || !"N".equalsIgnoreCase(notification.readStatus)) {
            return;
        }
        AccountRequest request = new AccountRequest(this, BaseRequest.SubAction.UpdateAppNotification, BaseRequest.Action.UpdateAppNotification);
        request.params = new JSONObject();
        try {
            request.params.put("language", "en_US");
            // The mobile number is read from the session under the key "FKDC".
            request.params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            request.params.put("entityId", "KOL");
            request.params.put("notificationId", notification.notificationId);
            request.params.put("readStatus", "Y");
            request.env.put("inputParam", request.params);
            request.env.put("entityId", "KOL");
        } catch (JSONException e) {
            // A JSON error is only logged; the request is still sent with whatever was put before
            // the error.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        if (AppUtils.isNetworkConnected(this)) {
            // readStatus becomes "Y" before any reply arrives, and no progress dialog is shown. A
            // second open therefore returns at the guard even if this call fails.
            notification.readStatus = "Y";
            apiClient = ApiClient.getInstance(NotificationActivity.this);
            apiClient.sendRequest("ReadUnreadNotificationService", 1, request.env, this, this, this, rootView);
        } else {
            // Offline, readStatus stays "N", so opening the item again tries once more.
            AppUtils.showSnackbar(rootView, JnkApplication.instance, getString(R.string.no_network));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors only close the progress dialog; nothing else is shown here.
        dismissProgress();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        dismissProgress();

        try {
            // The branch is chosen by the tag of the last request ApiClient sent, not by anything
            // inside jsonObject.
            if (ApiClient.getLastTag().equalsIgnoreCase("NotificationService"))
            {
                // "00" means success. A missing "responseParameter" or "result" throws
                // JSONException, which the catch below handles.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    JSONObject responseParameterObject = jsonObject.getJSONObject("responseParameter");
                    // An empty responseParameter shows the reply's "msg" in errorText and leaves
                    // the list as it was.
                    if (responseParameterObject.length() > 0) {

                        JSONArray array = responseParameterObject.getJSONArray("result");
                        notifications = new ArrayList<>();
                        // Parsing json
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                CompletionFlag header = new Gson().fromJson(array.getJSONObject(i).toString(), CompletionFlag.class);
                                // Every fetched item starts disabled, so onNotificationToggled
                                // ignores it until the flag changes.
                                header.enabled = false;
                                notifications.add(header);
                            }
                        }

                        // An empty "result" array still reaches here; it shows an empty list and
                        // hides the error text.
                        showNotifications(notifications);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        String message = jsonObject.getString("msg");
                        errorText.setText(message);
                    }
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    // "01" messages use this activity as the snackbar context; any other status
                    // uses the application instance.
                    String output = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, this, output);
                } else {
                    String message = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, JnkApplication.instance, message);
                }
            }
            else if (ApiClient.getLastTag().equalsIgnoreCase("ReadUnreadNotificationService"))
            {
                // On success nothing on screen changes, since readStatus was already set to "Y"
                // locally.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    if (jsonObject.has("responseParameter")) {
                        JSONObject responseParameterObject = jsonObject.getJSONObject("responseParameter");
                    }
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String output = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, this, output);
                } else {
                    String message = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, JnkApplication.instance, message);
                }
            }
        } catch (JSONException e) {
            // A missing key anywhere ends handling with only a log entry; the progress dialog is
            // already closed by then.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Resources resources = getResources();

        rootView = findViewById(R.id.clnotificationActivity);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        errorText = (TextView) findViewById(R.id.tv_error);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws right away if no action bar was set up by setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.notifications));
        BaseRequest.SubAction subAction = BaseRequest.SubAction.FetchAppNotifications;
        BaseRequest.Action action = BaseRequest.Action.FetchAppNotifications;
        AccountRequest request = new AccountRequest(this, subAction, action);

        String mobileNo = SessionManager.getInstance().getValue("FKDC");
        request.params = new JSONObject();
        try {
            request.params.put("language", "en_US");
            request.params.put("mobileNo", mobileNo);
            request.params.put("entityId", "KOL");
            // Same base params as the read update, plus requestType "notification" in place of
            // notificationId and readStatus.
            request.params.put("requestType", "notification");
            request.env.put("inputParam", request.params);
            request.env.put("entityId", "KOL");
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }

        JSONObject envelope = request.env;

        String message = resources.getString(R.string.please_wait);
        // Without a connection no request is sent; a snackbar on this screen says so.
        if (AppUtils.isNetworkConnected(this)){
            // The dialog is not cancelable, so it stays up until onResponse or onErrorResponse
            // dismisses it.
            showProgress(this,"",message,false);
            apiClient = ApiClient.getInstance(NotificationActivity.this);
            apiClient.sendRequest("NotificationService", 1, envelope, this, this, this, rootView);
        } else {
            // No dialog was opened on this path, so this call has nothing to close.
            dismissProgress();
            AppUtils.showSnackbar(rootView, JnkApplication.instance, getString(R.string.no_network));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow acts as back, and the event still goes on to super, whose result is
            // returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
