// Stand-in for the bank's middleware server: what the bank knows of devices proving a mobile number by SMS, and the tokens registration and PIN resets hand out.
package middleware;

import com.google.gson.JsonObject;

import app.util.FragmentNavigator;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The bank's side of registration, kept in memory beside the Bank (one per Bank, all methods
 * synchronized on it):
 * <ul>
 * <li>SMS proofs: the app sends "KDCCPROD " + encrypt("KOL|deviceId|KDCCPROD|code", signature
 * hash) to the support number; the mobile network hands it over with the sender's number
 * ({@link #receiveSms}). MobileVerificationService then asks with the same device id and code, and
 * learns which number sent it.</li>
 * <li>Authentications: each registration or reset step (SMS verification, debit card or branch
 * token check) hands the device a token for that mobile number; CompleteRegistrationService,
 * ForgotPassword and ResetTransactionPin accept only what these steps proved.</li>
 * <li>Biometric tokens: GenerateBioMetricToken hands one out to the device that enabled fingerprint
 * login; a fingerprint login spends it and keys the session id with it.</li>
 * </ul>
 * Validity periods come from the seed's "enrolment" settings.
 */
public final class Enrolment {

    private final Bank bank;
    private final Map<String, SmsProof> proofs = new HashMap<>();
    private final Map<String, Authentication> authentications = new HashMap<>();
    private final Map<String, Token> biometricTokens = new HashMap<>();

    /** An SMS the bank received: who sent it, from which device, with which code. */
    public static final class SmsProof {
        public final String mobileNo;
        public final String deviceId;
        public final String code;
        final long received;

        SmsProof(String mobileNo, String deviceId, String code, long received) {
            this.mobileNo = mobileNo;
            this.deviceId = deviceId;
            this.code = code;
            this.received = received;
        }
    }

    /** What a device has proved for a mobile number so far, and the tokens it was given for it. */
    public static final class Authentication {
        public final String mobileNo;
        public final String deviceId;
        final Set<String> tokens = new LinkedHashSet<>();
        boolean smsVerified;
        boolean identityVerified;
        long expires;

        Authentication(String mobileNo, String deviceId) {
            this.mobileNo = mobileNo;
            this.deviceId = deviceId;
        }

        public boolean smsVerified() {
            return smsVerified;
        }

        public boolean identityVerified() {
            return identityVerified;
        }

        public boolean knows(String token) {
            return token != null && tokens.contains(token);
        }
    }

    private static final class Token {
        final String value;
        final long expires;

        Token(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    Enrolment(Bank bank) {
        this.bank = bank;
    }

    /**
     * The mobile network's hand-over of an SMS sent to the bank. It is kept as a proof when it is
     * the app's verification SMS: the keyword, then text that the app signature hash opens to
     * "entityId|deviceId|keyword|code". When toNumber is given it must be one of the support
     * numbers (pri, sec). Returns whether the SMS was accepted.
     */
    public boolean receiveSms(String fromMobile, String toNumber, String text) {
        synchronized (bank) {
            String keyword = bank.data.getAsJsonObject("support").get("smsKeyword").getAsString();
            String entityId = bank.data.getAsJsonObject("bank").get("entityId").getAsString();
            if (toNumber != null && !isSupportNumber(toNumber)) {
                MiddlewareServer.log("SMS to " + toNumber + " is not for the bank");
                return false;
            }
            if (text == null || !text.startsWith(keyword + " ")) {
                MiddlewareServer.log("SMS from " + fromMobile + " has no keyword");
                return false;
            }
            String plain;
            try {
                plain = FragmentNavigator.decrypt(text.substring(keyword.length() + 1).trim(), bank.signatureHash);
            } catch (RuntimeException e) {
                MiddlewareServer.log("SMS from " + fromMobile + " does not open with the app's signature");
                return false;
            }
            String[] parts = plain.split("\\|");
            if (parts.length != 4 || !parts[0].equals(entityId) || !parts[2].equals(keyword)
                    || parts[1].isEmpty() || !parts[3].matches("\\d{4}")) {
                MiddlewareServer.log("SMS from " + fromMobile + " is not a verification SMS");
                return false;
            }
            String mobile = Records.tenDigits(fromMobile);
            proofs.put(parts[1] + "|" + parts[3], new SmsProof(mobile, parts[1], parts[3], System.currentTimeMillis()));
            MiddlewareServer.log("SMS verification from " + mobile + " device " + parts[1]);
            return true;
        }
    }

    /**
     * The proof of an SMS from this device with this code, received within smsValiditySeconds, or
     * null. It stays until {@link #useSmsProof} (a refused verification may be asked again).
     */
    public SmsProof smsProof(String deviceId, String code) {
        synchronized (bank) {
            SmsProof proof = proofs.get(deviceId + "|" + code);
            long validity = Records.setting(bank, "enrolment", "smsValiditySeconds", 600) * 1000;
            if (proof == null || System.currentTimeMillis() - proof.received > validity) {
                return null;
            }
            return proof;
        }
    }

    /** Uses up a proof: a verification that succeeded answers once. */
    public void useSmsProof(SmsProof proof) {
        synchronized (bank) {
            proofs.remove(proof.deviceId + "|" + proof.code);
        }
    }

    /** Records that the device proved the mobile number by SMS; returns a new token for it. */
    public String smsVerified(String mobileNo, String deviceId) {
        synchronized (bank) {
            Authentication auth = fresh(mobileNo, deviceId);
            auth.smsVerified = true;
            return addToken(auth);
        }
    }

    /** Records that the device proved the customer's identity (debit card or branch token); returns a new token. */
    public String identityVerified(String mobileNo, String deviceId) {
        synchronized (bank) {
            Authentication auth = live(mobileNo, deviceId);
            if (auth == null) {
                auth = fresh(mobileNo, deviceId);
            }
            auth.identityVerified = true;
            return addToken(auth);
        }
    }

    /** What the device has proved for the number within authenticationValiditySeconds, or null. */
    public Authentication authentication(String mobileNo, String deviceId) {
        synchronized (bank) {
            return live(mobileNo, deviceId);
        }
    }

    /** Forgets what the device proved (after a reset has used it). */
    public void spend(String mobileNo, String deviceId) {
        synchronized (bank) {
            authentications.remove(mobileNo + "|" + deviceId);
        }
    }

    /** A new fingerprint-login token for the device, valid for biometricTokenValiditySeconds. */
    public String issueBiometricToken(String mobileNo, String deviceId) {
        synchronized (bank) {
            long validity = Records.setting(bank, "enrolment", "biometricTokenValiditySeconds", 300) * 1000;
            Token token = new Token(Records.hex(16), System.currentTimeMillis() + validity);
            biometricTokens.put(mobileNo + "|" + deviceId, token);
            return token.value;
        }
    }

    /** Whether the value is the device's live fingerprint-login token; a match spends it. */
    public boolean spendBiometricToken(String mobileNo, String deviceId, String value) {
        synchronized (bank) {
            Token token = biometricTokens.get(mobileNo + "|" + deviceId);
            if (token == null || value == null || System.currentTimeMillis() > token.expires
                    || !token.value.equals(value)) {
                return false;
            }
            biometricTokens.remove(mobileNo + "|" + deviceId);
            return true;
        }
    }

    /** Drops the device's fingerprint-login token (fingerprint login turned off, de-registration). */
    public void dropBiometricToken(String mobileNo, String deviceId) {
        synchronized (bank) {
            biometricTokens.remove(mobileNo + "|" + deviceId);
        }
    }

    private Authentication fresh(String mobileNo, String deviceId) {
        Authentication auth = new Authentication(mobileNo, deviceId);
        authentications.put(mobileNo + "|" + deviceId, auth);
        return auth;
    }

    private Authentication live(String mobileNo, String deviceId) {
        Authentication auth = authentications.get(mobileNo + "|" + deviceId);
        if (auth != null && System.currentTimeMillis() > auth.expires) {
            authentications.remove(mobileNo + "|" + deviceId);
            return null;
        }
        return auth;
    }

    private String addToken(Authentication auth) {
        String token = Records.digits(12);
        auth.tokens.add(token);
        auth.expires = System.currentTimeMillis()
                + Records.setting(bank, "enrolment", "authenticationValiditySeconds", 900) * 1000;
        return token;
    }

    private boolean isSupportNumber(String number) {
        JsonObject support = bank.data.getAsJsonObject("support");
        String digits = Records.tenDigits(number);
        return digits.equals(Records.tenDigits(Records.str(support, "pri")))
                || digits.equals(Records.tenDigits(Records.str(support, "sec")));
    }
}
