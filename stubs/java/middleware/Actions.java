// Stand-in for the bank's middleware server: the handlers of the app's actions.
package middleware;

import com.google.gson.JsonObject;

/**
 * One method per (action, subAction), marked with @Handles; each computes its reply from the bank
 * state and the request. A new action is a new method here (or in another class passed to
 * MiddlewareServer's constructor).
 */
public class Actions {

    /**
     * The launcher's version check. The version is the request's appVersion (inputParam, inner
     * JSON or wrapper). "00" when it is at least the seed's minimumVersion, "01" otherwise; the
     * reply always carries the support SMS numbers pri and sec.
     */
    @Handles(action = "CheckUpdateService")
    public Reply checkUpdate(Call call) {
        JsonObject app = call.bank.data.getAsJsonObject("app");
        JsonObject support = call.bank.data.getAsJsonObject("support");
        String latest = app.get("latestVersion").getAsString();
        String minimum = app.get("minimumVersion").getAsString();
        String version = firstOf(call.param("appVersion"), Call.string(call.inner, "appVersion"),
                Call.string(call.wrapper, "appVersion"), Call.string(call.login, "version"));

        Reply reply;
        boolean current = false;
        boolean supported = false;
        if (version == null || !isVersion(version)) {
            reply = Reply.fail("01", call.bank.text("versionUnknown"));
        } else {
            current = compareVersions(version, latest) >= 0;
            supported = compareVersions(version, minimum) >= 0;
            if (!supported) {
                reply = Reply.fail("01", call.bank.text("versionUnsupported", version, latest));
            } else if (current) {
                reply = Reply.ok(call.bank.text("versionCurrent", version));
            } else {
                reply = Reply.ok(call.bank.text("versionUpdateAvailable", version, latest));
            }
        }
        return reply
                .param("appVersion", version == null ? "" : version)
                .param("latestVersion", latest)
                .param("minimumVersion", minimum)
                .param("isCurrent", current ? "Y" : "N")
                .param("updateAvailable", current ? "N" : "Y")
                .param("updateRequired", supported ? "N" : "Y")
                .param("pri", support.get("pri").getAsString())
                .param("sec", support.get("sec").getAsString());
    }

    private static String firstOf(String... values) {
        for (String value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static boolean isVersion(String text) {
        return text.matches("\\d+(\\.\\d+)*");
    }

    /** Compares dotted numeric versions part by part; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
