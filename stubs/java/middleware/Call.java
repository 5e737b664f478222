// Stand-in for the bank's middleware server: one opened request, as a handler sees it.
package middleware;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * An opened request: the plain wrapper, the decrypted inner JSON (data1) and login parameters
 * (data2), the key stage that opened it and, after login, its session.
 */
public final class Call {

    /** Which key opened the request. */
    public enum Stage { SIGNATURE, MOBILE, SESSION }

    public final Bank bank;
    public final JsonObject wrapper;
    public final JsonObject inner;
    public final JsonObject login;
    public final JsonObject input;
    public final String action;
    public final String subAction;
    public final String mobileNo;
    public final String deviceId;
    public final Stage stage;
    /** The live session after login; null before. */
    public final Bank.Session session;

    Call(Bank bank, JsonObject wrapper, JsonObject inner, JsonObject login, String deviceId,
         Stage stage, Bank.Session session) {
        this.bank = bank;
        this.wrapper = wrapper;
        this.inner = inner;
        this.login = login;
        this.input = inner.has("inputParam") && inner.get("inputParam").isJsonObject()
                ? inner.getAsJsonObject("inputParam") : new JsonObject();
        this.action = string(inner, "action");
        this.subAction = string(inner, "subAction") == null ? action : string(inner, "subAction");
        this.mobileNo = string(wrapper, "mobileNo") != null ? string(wrapper, "mobileNo") : string(inner, "mobileNo");
        this.deviceId = deviceId;
        this.stage = stage;
        this.session = session;
    }

    /** A string field of inputParam, or null. */
    public String param(String name) {
        return string(input, name);
    }

    /** An object field of inputParam, or an empty object. */
    public JsonObject object(String name) {
        JsonElement value = input.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** The customer of the session, or else of the mobile number; null if the bank has none. */
    public JsonObject customer() {
        if (session != null) {
            return bank.customerById(session.customerId);
        }
        return mobileNo == null ? null : bank.customerByMobile(mobileNo);
    }

    /** A field's text when it is present, not JSON null and not empty; else null. */
    static String string(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            return null;
        }
        return value.getAsString();
    }
}
