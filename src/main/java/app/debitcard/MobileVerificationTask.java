/*
 * Builds a MobileVerificationService request around the host fragment's randomCode and sends it
 * when run. The request envelope comes from a BaseRequest that Gson serialises and that is then
 * reparsed into a JSONObject. The code, language, entity and device details go into a nested
 * inputParam. The request goes out only while the network is connected, with a progress dialog
 * shown. The host is passed as both response and error listener, so replies and errors return to
 * SendSmsFragment.
 */
package app.debitcard;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;

import app.network.ApiClient;
import app.network.DeviceInfoBuilder;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerificationTask implements Runnable {

    public final SendSmsFragment host;

    public MobileVerificationTask(SendSmsFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Any progress the host is already showing is hidden first, and a new one appears below
        // only if a request is actually sent.
        host.hideProgress();
        androidx.fragment.app.FragmentActivity context = host.getActivity();
        androidx.fragment.app.FragmentActivity mContext = host.getActivity();
        String language = "en_US";
        String entityId = "KOL";
        BaseRequest baseRequest = new BaseRequest(BaseRequest.SubAction.MobileVerificationService,
                BaseRequest.Action.MobileVerificationService);
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(new com.google.gson.Gson().toJson(baseRequest));
        } catch (JSONException e) {
        }
        // randomCode is read when the task runs, so the server gets whatever code the host holds
        // at that moment.
        String randomCode = host.randomCode;
        JSONObject inputParam = new JSONObject();
        try {
            inputParam.put("entityId", entityId);
            inputParam.put("verificationCode", randomCode);
            inputParam.put("language", language);
            inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(mContext));
            jsonObject.put("inputParam", inputParam);
            jsonObject.put("entityId", entityId);

        } catch (JSONException e) {
        }
        String message = host.getString(R.string.authenticating);
        AppUtils.log("KDCC", jsonObject.toString());
        // When offline, nothing is sent and this method shows no message, so the progress stays
        // hidden.
        if (AppUtils.isNetworkConnected(context)) {
            host.showProgress(host.getActivity(), "", message, false);
            /* Sends the mobile verification request (1 = POST) */
            host.verificationService = ApiClient.getInstance(context);
            host.verificationService.sendRequest("MobileVerificationService", 1, jsonObject, host, host, host.getActivity(), host.rootView);
        }
    }
}
