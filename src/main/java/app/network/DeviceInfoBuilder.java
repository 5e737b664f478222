/*
 * Builds JSON payloads describing a request and the device it comes from. The constructor
 * serialises a BaseRequest for the given sub-action and action with Gson, then re-parses it into
 * requestJson. requestJson stays null if that parsing fails. buildDeviceInfo collects identifiers,
 * addresses, OS details and fixed location fields into a new object, stores it in the static
 * deviceInfo and returns it.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.TelephonyInfo;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBuilder {
    /**
     * Replaced on every buildDeviceInfo call and shared by all callers.
     */
    public static JSONObject deviceInfo;
    public JSONObject requestJson, payload;

    public DeviceInfoBuilder(Context context, BaseRequest.SubAction subAction, BaseRequest.Action action) {
        Gson jsonSerializer = new Gson();
        String requestString = jsonSerializer.toJson(new BaseRequest(subAction, action));
        try {
            requestJson = new JSONObject(requestString);
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "MobileApp");
        }
    }

    @SuppressLint("MissingPermission")
    public static JSONObject buildDeviceInfo(Context context) {
        deviceInfo = new JSONObject();

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);

        try {
            // The device id here is the platform ANDROID_ID setting, read directly.
            deviceInfo.put("deviceId", Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            deviceInfo.put("deviceIp", FragmentNavigator.getIpAddress(context, true));
            deviceInfo.put("deviceOs", FragmentNavigator.getDeviceOs());
            deviceInfo.put("deviceVersion", Build.VERSION.RELEASE);
            // Location fields are fixed strings, the same for every device.
            deviceInfo.put("longitude", "72.8777");
            deviceInfo.put("latitude", "19.0760");
            deviceInfo.put("location", "Mumbai");
            // Concatenation turns a null IMEI into the text "null".
            deviceInfo.put("imei1", "" + telephonyInfo.imeiSim1);
            deviceInfo.put("imei2", "" + telephonyInfo.imeiSim2);
            deviceInfo.put("imsi", "");
            deviceInfo.put("operatorId", "" + telephonyManager.getNetworkOperatorName());
            deviceInfo.put("simSerialNo", "");
            deviceInfo.put("telecom", "");
            // ipv4 repeats deviceIp; the boolean passed to getIpAddress selects the address family.
            deviceInfo.put("ipv4", FragmentNavigator.getIpAddress(context, true));
            deviceInfo.put("ipv6", FragmentNavigator.getIpAddress(context, false));
            deviceInfo.put("uuid", "");

        } catch (
                JSONException e) {
            // On a JSON error the partly filled object is still returned and kept.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "MobileApp");
        }
        return deviceInfo;
    }
}
