package middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import d.d.a.a.c.l.n.FragmentNavigator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in middleware server, reached over HTTPS the way the app reaches it. */
public class MiddlewareServerTest {

    private static final String URL = "https://middleware.example:7444/mobilityMiddleware/services/request";
    private static final String DEVICE = "5f0c1a2b3c4d5e6f";
    private static final String MOBILE = "9000000001";

    private static Bank bank;
    private static SSLContext tls;

    @BeforeClass
    public static void startServer() throws Exception {
        bank = MiddlewareServer.start().bank;
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream in = Files.newInputStream(Paths.get("src/main/res/raw/omniprod_infrasofttech_com"))) {
            trusted.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
    }

    @AfterClass
    public static void stopServer() {
        MiddlewareServer.stop();
    }

    @Test
    public void checkUpdateAnswersAtEachKeyStage() throws Exception {
        JsonObject support = bank.data.getAsJsonObject("support");
        JsonObject app = bank.data.getAsJsonObject("app");

        // Before registration: the key comes from the signature hash, computed here from the file.
        byte[] der = Files.readAllBytes(Paths.get("stubs/app-signature.der"));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(der)) {
            hex.append(String.format("%02x", b));
        }
        String signatureKey = FragmentNavigator.deriveKey(hex.substring(0, 16), DEVICE);
        JsonObject reply = open(post(wrapper(checkUpdate(null, null), null, signatureKey)), signatureKey);
        assertEquals("00", reply.get("status").getAsString());
        assertEquals(bank.text("versionCurrent", "1.3.6"), reply.get("msg").getAsString());
        JsonObject parameters = reply.getAsJsonObject("responseParameter");
        assertEquals(support.get("pri").getAsString(), parameters.get("pri").getAsString());
        assertEquals(support.get("sec").getAsString(), parameters.get("sec").getAsString());
        assertEquals("Y", parameters.get("isCurrent").getAsString());

        // Registered mobile, no session: the mobile's key. A newer release in the bank's state
        // turns the same request into "update available".
        String mobileKey = FragmentNavigator.deriveKey(MOBILE, DEVICE);
        app.addProperty("latestVersion", "1.4.0");
        try {
            reply = open(post(wrapper(checkUpdate(MOBILE, null), MOBILE, mobileKey)), mobileKey);
            assertEquals("00", reply.get("status").getAsString());
            assertEquals(bank.text("versionUpdateAvailable", "1.3.6", "1.4.0"), reply.get("msg").getAsString());
            assertEquals("Y", reply.getAsJsonObject("responseParameter").get("updateAvailable").getAsString());
            app.addProperty("minimumVersion", "1.3.7");
            reply = open(post(wrapper(checkUpdate(MOBILE, null), MOBILE, mobileKey)), mobileKey);
            assertEquals("01", reply.get("status").getAsString());
            assertEquals("Y", reply.getAsJsonObject("responseParameter").get("updateRequired").getAsString());
        } finally {
            app.addProperty("latestVersion", "1.3.6");
            app.addProperty("minimumVersion", "1.3.0");
        }

        // After login: the session id's key; the request carries the session.
        Bank.Session session = bank.openSession(MOBILE, DEVICE, "100200301");
        String sessionKey = FragmentNavigator.deriveKey(session.id, DEVICE);
        reply = open(post(wrapper(checkUpdate(MOBILE, session.id), MOBILE, sessionKey)), sessionKey);
        assertEquals("00", reply.get("status").getAsString());
        assertEquals("N", reply.getAsJsonObject("responseParameter").get("updateRequired").getAsString());
        bank.endSession(session.id);
    }

    @Test
    public void unknownOrEndedSessionGets09AndWrongKeyIsRefused() throws Exception {
        String mobileKey = FragmentNavigator.deriveKey(MOBILE, DEVICE);
        JsonObject reply = open(post(wrapper(checkUpdate(MOBILE, "0123456789abcdef0123456789abcdef"), MOBILE, mobileKey)), mobileKey);
        assertEquals("09", reply.get("status").getAsString());
        assertEquals(bank.text("sessionEnded"), reply.get("msg").getAsString());

        Bank.Session session = bank.openSession(MOBILE, DEVICE, "100200301");
        String sessionKey = FragmentNavigator.deriveKey(session.id, DEVICE);
        assertEquals("00", open(post(wrapper(checkUpdate(MOBILE, session.id), MOBILE, sessionKey)), sessionKey)
                .get("status").getAsString());
        bank.endSession(session.id);
        reply = open(post(wrapper(checkUpdate(MOBILE, session.id), MOBILE, sessionKey)), sessionKey);
        assertEquals("09", reply.get("status").getAsString());

        String wrongKey = FragmentNavigator.deriveKey("not-a-stage-secret", DEVICE);
        JsonObject refused = post(wrapper(checkUpdate(MOBILE, null), MOBILE, wrongKey));
        assertEquals(400, refused.get("httpCode").getAsInt());
        assertFalse(refused.has("data"));
    }

    @Test
    public void oneTimePasswordsAreRandomAndReadableThroughTheSideChannel() {
        assertNull(MiddlewareServer.lastOtp("9000000002"));
        String first = bank.issueOtp("9000000002", "CreateFD");
        assertEquals(first, MiddlewareServer.lastOtp("9000000002"));
        assertTrue(first.matches("\\d{6}"));
        String second = bank.issueOtp("9000000002", "CreateFD");
        String third = bank.issueOtp("9000000002", "CreateFD");
        assertEquals(third, MiddlewareServer.lastOtp("9000000002"));
        assertFalse(first.equals(second) && second.equals(third));
        assertFalse(bank.checkOtp("9000000002", "AddBeneficiary", third));
        assertTrue(bank.checkOtp("9000000002", "CreateFD", FragmentNavigator.encodeCredential(third)));
        assertFalse(bank.checkOtp("9000000002", "CreateFD", third));
    }

    /** The inner request as BaseRequest + ApiClient build it (sessionId, solID, customerId only after login). */
    private static JsonObject checkUpdate(String mobileNo, String sessionId) {
        JsonObject inner = new JsonObject();
        inner.addProperty("action", "CheckUpdateService");
        inner.addProperty("subAction", "CheckUpdateService");
        inner.addProperty("entityId", "KOL");
        JsonObject input = new JsonObject();
        input.addProperty("entityId", "KOL");
        input.addProperty("language", "en_US");
        inner.add("inputParam", input);
        if (sessionId != null) {
            inner.addProperty("sessionId", sessionId);
            inner.addProperty("solID", "0001");
            inner.addProperty("customerId", "100200301");
        }
        inner.addProperty("deviceId", DEVICE);
        if (mobileNo != null) {
            inner.addProperty("mobileNo", mobileNo);
        }
        return inner;
    }

    /** The wire body as ApiClient sends it. */
    private static JsonObject wrapper(JsonObject inner, String mobileNo, String key) {
        JsonObject login = new JsonObject();
        login.addProperty("entityID", "KOL");
        login.addProperty("appID", "com.misanor.kdcc");
        login.addProperty("deviceId", DEVICE);
        if (mobileNo != null) {
            login.addProperty("mobileNo", mobileNo);
        }
        login.addProperty("st", DEVICE);
        login.addProperty("version", "1.3.6");
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("data1", FragmentNavigator.encrypt(inner.toString(), key));
        wrapper.addProperty("data2", FragmentNavigator.encrypt(login.toString(), key));
        wrapper.addProperty("entityId", "KOL");
        if (mobileNo != null) {
            wrapper.addProperty("mobileNo", mobileNo);
        }
        wrapper.addProperty("appVersion", "1.3.6");
        wrapper.addProperty("deviceId", DEVICE);
        return wrapper;
    }

    /** POSTs the body; returns the reply body with the HTTP code added as "httpCode". */
    private static JsonObject post(JsonObject body) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(URL).openConnection();
        connection.setSSLSocketFactory(tls.getSocketFactory());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            in.transferTo(bytes);
        }
        JsonObject reply = JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        reply.addProperty("httpCode", code);
        return reply;
    }

    /** Decrypts the "data" of a reply, as DecryptingJsonRequest does. */
    private static JsonObject open(JsonObject reply, String key) {
        assertEquals(200, reply.get("httpCode").getAsInt());
        return JsonParser.parseString(FragmentNavigator.decrypt(reply.get("data").getAsString(), key)).getAsJsonObject();
    }
}
