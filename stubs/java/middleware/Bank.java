// Stand-in for the bank's middleware server: the bank's state in memory, seeded from stubs/bank.json.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.util.FragmentNavigator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bank: customers, accounts, cards and the public lists from the seed file, plus what the
 * server creates while it runs (sessions, one-time passwords). Handlers read and change it; all
 * methods are synchronized on the bank.
 */
public final class Bank {

    /** The seed file's content; handlers change it in place (balances, payees, PINs). */
    public final JsonObject data;
    /** The first 16 hex characters of SHA-256 of the app signing certificate. */
    public final String signatureHash;

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    /** Devices proven by SMS and the tokens of registration and PIN resets (see Enrolment). */
    public final Enrolment enrolment = new Enrolment(this);

    /** A login session. Ended sessions are kept so that a late request can still be answered 09. */
    public static final class Session {
        public final String id;
        public final String mobileNo;
        public final String deviceId;
        public final String customerId;
        long lastUsed;
        boolean ended;

        Session(String id, String mobileNo, String deviceId, String customerId, long now) {
            this.id = id;
            this.mobileNo = mobileNo;
            this.deviceId = deviceId;
            this.customerId = customerId;
            this.lastUsed = now;
        }
    }

    private static final class Otp {
        final String value;
        final String serviceId;
        final long expires;
        boolean used;

        Otp(String value, String serviceId, long expires) {
            this.value = value;
            this.serviceId = serviceId;
            this.expires = expires;
        }
    }

    /** Reads bank.json and app-signature.der from the directory (normally stubs/). */
    public Bank(Path dir) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("bank.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        signatureHash = sha256Hex(Files.readAllBytes(dir.resolve("app-signature.der"))).substring(0, 16);
    }

    /** A message from the seed's "messages", formatted with the arguments. */
    public synchronized String text(String name, Object... args) {
        return String.format(data.getAsJsonObject("messages").get(name).getAsString(), args);
    }

    /**
     * A message from the "messages" of an area's block of the seed ("bbps", "services",
     * "requests"), formatted with the arguments.
     */
    public synchronized String areaText(String area, String name, Object... args) {
        return String.format(Locale.ROOT, data.getAsJsonObject(area).getAsJsonObject("messages").get(name).getAsString(), args);
    }

    public synchronized JsonObject customerByMobile(String mobileNo) {
        return Records.find(data.getAsJsonArray("customers"), "mobileNo", mobileNo);
    }

    public synchronized JsonObject customerById(String customerId) {
        return Records.find(data.getAsJsonArray("customers"), "customerId", customerId);
    }

    /** Starts a session for a customer on a device; the id is random. */
    public synchronized Session openSession(String mobileNo, String deviceId, String customerId) {
        Session session = new Session(Records.hex(16), mobileNo, deviceId, customerId, System.currentTimeMillis());
        sessions.put(session.id, session);
        return session;
    }

    public synchronized void endSession(String sessionId) {
        Session session = sessions.get(sessionId);
        if (session != null) {
            session.ended = true;
        }
    }

    /** The session with this id, or null. It may have ended. */
    public synchronized Session session(String sessionId) {
        return sessions.get(sessionId);
    }

    /** Whether the session is open: not ended and used within sessionIdleSeconds. Marks it ended if not. */
    public synchronized boolean isLive(Session session) {
        long idle = data.get("sessionIdleSeconds").getAsLong() * 1000;
        if (!session.ended && System.currentTimeMillis() - session.lastUsed > idle) {
            session.ended = true;
        }
        return !session.ended;
    }

    public synchronized void touch(Session session) {
        session.lastUsed = System.currentTimeMillis();
    }

    /** The sessions of a mobile number on a device: live ones first, then ended ones. */
    public synchronized List<Session> sessionsOf(String mobileNo, String deviceId) {
        List<Session> live = new ArrayList<>();
        List<Session> ended = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.mobileNo.equals(mobileNo) && String.valueOf(session.deviceId).equals(String.valueOf(deviceId))) {
                (isLive(session) ? live : ended).add(session);
            }
        }
        live.addAll(ended);
        return live;
    }

    /**
     * Makes a new random one-time password for a mobile number and service, and publishes it
     * through the side channel: lastOtp(mobileNo) and a log line "[middleware] OTP <mobile> <service> <otp>".
     */
    public synchronized String issueOtp(String mobileNo, String serviceId) {
        JsonObject config = data.getAsJsonObject("otp");
        String value = Records.digits(config.get("digits").getAsInt());
        long expires = System.currentTimeMillis() + config.get("validitySeconds").getAsLong() * 1000;
        otps.put(mobileNo, new Otp(value, serviceId, expires));
        MiddlewareServer.log("OTP " + mobileNo + " " + serviceId + " " + value);
        return value;
    }

    /** The last one-time password issued to the mobile number (used or not), or null. */
    public synchronized String lastOtp(String mobileNo) {
        Otp otp = otps.get(mobileNo);
        return otp == null ? null : otp.value;
    }

    /**
     * Whether the given value (plain or encodeCredential form) is the mobile's current password
     * for the service, unused and not expired. A match uses it up.
     */
    public synchronized boolean checkOtp(String mobileNo, String serviceId, String given) {
        Otp otp = otps.get(mobileNo);
        if (otp == null || otp.used || System.currentTimeMillis() > otp.expires
                || !otp.serviceId.equals(serviceId) || given == null) {
            return false;
        }
        boolean match = given.equals(otp.value) || given.equals(FragmentNavigator.encodeCredential(otp.value));
        if (match) {
            otp.used = true;
        }
        return match;
    }

    /**
     * Sets the customer's login PIN expired or not: a correct login then answers "03" and opens no
     * session until the PIN is changed (ChangeLoginPinService clears the flag).
     */
    public synchronized void setLoginPinExpired(String mobileNo, boolean expired) {
        Records.mbanking(known(customerByMobile(mobileNo), mobileNo)).addProperty("loginPinExpired", expired ? "Y" : "N");
    }

    /**
     * Sets the customer's transaction PIN expired or not: a correct login then answers "05" (with a
     * session) until the PIN is changed (ChangeTransactionPinService clears the flag).
     */
    public synchronized void setTransactionPinExpired(String mobileNo, boolean expired) {
        Records.mbanking(known(customerByMobile(mobileNo), mobileNo)).addProperty("transactionPinExpired", expired ? "Y" : "N");
    }

    /**
     * What a branch does for a customer who registers without a debit card: a new random 6-character
     * token, valid for the given days, kept in the customer's "branchTokens". Returns it.
     */
    public synchronized String issueBranchToken(String customerId, int validDays) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            token.append(alphabet.charAt(Records.RANDOM.nextInt(alphabet.length())));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("token", token.toString());
        entry.addProperty("validUntil", java.time.LocalDate.now().plusDays(validDays).toString());
        entry.addProperty("used", "N");
        Records.array(known(customerById(customerId), customerId), "branchTokens").add(entry);
        return token.toString();
    }

    private static JsonObject known(JsonObject customer, String key) {
        if (customer == null) {
            throw new IllegalArgumentException("The bank has no customer " + key);
        }
        return customer;
    }

    /** A copy of a seed list (an array at the top level of bank.json). */
    public synchronized JsonArray list(String name) {
        return data.getAsJsonArray(name).deepCopy();
    }

    static String sha256Hex(byte[] bytes) {
        try {
            return Records.hex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
