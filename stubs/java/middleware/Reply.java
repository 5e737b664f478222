// Stand-in for the bank's middleware server: one reply, built by a handler.
package middleware;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The decrypted reply the screens read: {"status", "msg", "responseParameter":{...}} plus any
 * top-level fields a screen reads outside responseParameter.
 */
public final class Reply {

    private static final Gson GSON = new Gson();

    private final JsonObject json = new JsonObject();
    private final JsonObject parameters = new JsonObject();

    private Reply(String status, String msg) {
        json.addProperty("status", status);
        json.addProperty("msg", msg);
        json.add("responseParameter", parameters);
    }

    public static Reply ok(String msg) {
        return new Reply("00", msg);
    }

    /** A refusal: "01" for a business refusal, other codes for errors ("09" is the server's). */
    public static Reply fail(String status, String msg) {
        return new Reply(status, msg);
    }

    /** Adds a field to responseParameter: a string, number, boolean or any JSON value. */
    public Reply param(String name, Object value) {
        parameters.add(name, toJson(value));
        return this;
    }

    /** Adds a field beside status and msg. */
    public Reply top(String name, Object value) {
        json.add(name, toJson(value));
        return this;
    }

    /** Thrown by a check that handlers share: the request is answered with this refusal at once. */
    static final class Refusal extends RuntimeException {
        final Reply reply;

        Refusal(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    public String status() {
        return json.get("status").getAsString();
    }

    public JsonObject toJson() {
        return json;
    }

    private static JsonElement toJson(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }
}
