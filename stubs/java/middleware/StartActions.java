// Stand-in for the bank's middleware server: the handlers of registration, login, PINs, fingerprint login, logout, de-registration, banners and FAQs.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.FragmentNavigator;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start of the app: device verification by SMS, identity by debit card or branch token,
 * setting and changing the login and transaction PINs, login with PIN or fingerprint, logout and
 * de-registration, and the login screen's banners and FAQs.
 *
 * <p>A customer's mobile-banking state is the "mbanking" record in bank.json: registered "Y"/"N",
 * deviceId (the device registration or SMS verification bound), biometric "Y"/"N" and
 * biometricDevice, failedLogins, loginPinExpired and transactionPinExpired "Y"/"N", lastLogin.
 * PINs are stored as FragmentNavigator.encodeCredential(pin), the form the app sends.
 */
public class StartActions {

    /**
     * MobileVerificationService: the app asks, after its verification SMS was delivered, which
     * mobile number sent the SMS with this device id and verificationCode (Enrolment's SMS proof).
     * No proof: "01". The sender is no customer: "01" (asked again, the same). The customer is
     * registered already: "02", and the device becomes the customer's device. Otherwise "00".
     * Both use the proof up and carry a new authenticationNo for (mobile, device), customerId,
     * mobileNo and customerName.
     */
    @Handles(action = "MobileVerificationService")
    public Reply verifyMobile(Call call) {
        Bank bank = call.bank;
        Enrolment.SmsProof proof = bank.enrolment.smsProof(call.deviceId, call.param("verificationCode"));
        if (proof == null) {
            return Reply.fail("01", bank.text("smsNotReceived"));
        }
        JsonObject customer = bank.customerByMobile(proof.mobileNo);
        if (customer == null) {
            return Reply.fail("01", bank.text("notCustomer", proof.mobileNo));
        }
        bank.enrolment.useSmsProof(proof);
        JsonObject mbanking = Records.mbanking(customer);
        String authenticationNo = bank.enrolment.smsVerified(proof.mobileNo, call.deviceId);
        Reply reply;
        if (Records.yes(mbanking, "registered")) {
            mbanking.addProperty("deviceId", call.deviceId);
            reply = Reply.fail("02", bank.text("deviceVerifiedRegistered", proof.mobileNo));
        } else {
            reply = Reply.ok(bank.text("mobileVerified", proof.mobileNo));
        }
        return reply.param("authenticationNo", authenticationNo)
                .param("customerId", Records.str(customer, "customerId"))
                .param("mobileNo", proof.mobileNo)
                .param("customerName", Records.str(customer, "name"));
    }

    /**
     * DebitCardVerificationService: the customer of the mobile number (or session) proves who
     * they are with a debit card: debitCardNo (16 digits), expiryDate (YYMM) and atmPin (plain, or
     * encoded) must match the card, which must be the customer's and active (status "1"). Each
     * mismatch is its own "01". On success the device's authentication for the number is marked
     * identity-verified and a new authenticationNo is returned.
     */
    @Handles(action = "DebitCardVerificationService", customer = true)
    public Reply verifyDebitCard(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String number = String.valueOf(call.param("debitCardNo")).replace(" ", "");
        JsonObject owner = Records.cardOwner(bank, number);
        if (owner == null) {
            return Reply.fail("01", bank.text("cardUnknown"));
        }
        if (owner != customer) {
            return Reply.fail("01", bank.text("cardNotLinked"));
        }
        JsonObject card = Records.card(customer, number);
        if (!"1".equals(Records.str(card, "status"))) {
            return Reply.fail("01", bank.text("cardInactive"));
        }
        if (!Records.str(card, "expiry").equals(call.param("expiryDate"))) {
            return Reply.fail("01", bank.text("cardExpiryWrong"));
        }
        String atmPin = call.param("atmPin");
        String stored = Records.str(card, "atmPin");
        if (atmPin == null || !(stored.equals(FragmentNavigator.encodeCredential(atmPin)) || stored.equals(atmPin))) {
            return Reply.fail("01", bank.text("atmPinWrong"));
        }
        String mobile = Records.str(customer, "mobileNo");
        String authenticationNo = bank.enrolment.identityVerified(mobile, call.deviceId);
        return Reply.ok(bank.text("cardVerified"))
                .param("authenticationNo", authenticationNo)
                .param("customerId", Records.str(customer, "customerId"))
                .param("customerName", Records.str(customer, "name"))
                .param("transactionTime", Records.now());
    }

    /**
     * RegisterViaBranchTokenService: the customer proves who they are with a token the branch
     * issued (the customer's "branchTokens": token, validUntil yyyy-MM-dd, used "Y"/"N") and their
     * customerId. A wrong customerId, or a token unknown, used or past its day, is "01". On success
     * the token is used up, the device's authentication is identity-verified, and the reply holds
     * the registration record: authenticationNo, customerId, customerInfo, customerName, dob,
     * emailId, transactionTime.
     */
    @Handles(action = "RegisterViaBranchTokenService", customer = true)
    public Reply verifyBranchToken(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        if (!Records.str(customer, "customerId").equals(call.param("customerId"))) {
            return Reply.fail("01", bank.text("customerMismatch"));
        }
        String given = String.valueOf(call.param("branchToken")).trim();
        JsonObject token = null;
        for (JsonElement t : Records.array(customer, "branchTokens")) {
            JsonObject candidate = t.getAsJsonObject();
            if (Records.str(candidate, "token").equalsIgnoreCase(given)
                    && !Records.yes(candidate, "used")
                    && (Records.str(candidate, "validUntil").isEmpty()
                    || !LocalDate.parse(Records.str(candidate, "validUntil")).isBefore(LocalDate.now()))) {
                token = candidate;
            }
        }
        if (token == null) {
            return Reply.fail("01", bank.text("tokenInvalid"));
        }
        token.addProperty("used", "Y");
        String mobile = Records.str(customer, "mobileNo");
        String authenticationNo = bank.enrolment.identityVerified(mobile, call.deviceId);
        String dob = Records.str(customer, "dateOfBirth");
        return Reply.ok(bank.text("tokenVerified"))
                .param("authenticationNo", authenticationNo)
                .param("customerId", Records.str(customer, "customerId"))
                .param("customerInfo", Records.str(customer, "address"))
                .param("customerName", Records.str(customer, "name"))
                .param("dob", dob.length() == 8 ? dob.substring(6) + "-" + dob.substring(4, 6) + "-" + dob.substring(0, 4) : dob)
                .param("emailId", Records.str(customer, "email"))
                .param("transactionTime", Records.now());
    }

    /**
     * CompleteRegistrationService: sets the first login PIN (mpin, encoded) of a customer not yet
     * registered. The device must have proved the number by SMS and the customer's identity by
     * card or branch token, and authenticationNo must be one of the tokens those steps gave it;
     * customerId must be the number's customer. Then the customer is registered on this device.
     * Reply: isGenerateTPin "Y" when the customer has a transaction PIN already (the app goes to
     * login), "N" when one must be set next; solID (home branch), customerId, customerName.
     */
    @Handles(action = "CompleteRegistrationService", customer = true)
    public Reply completeRegistration(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String mobile = Records.str(customer, "mobileNo");
        if (Records.namesOther(call, customer)) {
            return Reply.fail("01", bank.text("customerMismatch"));
        }
        JsonObject mbanking = Records.mbanking(customer);
        if (Records.yes(mbanking, "registered")) {
            return Reply.fail("01", bank.text("alreadyRegistered", mobile));
        }
        Enrolment.Authentication auth = bank.enrolment.authentication(mobile, call.deviceId);
        if (auth == null || !auth.smsVerified()) {
            return Reply.fail("01", bank.text("registrationAuthMismatch"));
        }
        if (!auth.identityVerified()) {
            return Reply.fail("01", bank.text("verifyFirst"));
        }
        if (!auth.knows(call.param("authenticationNo"))) {
            return Reply.fail("01", bank.text("registrationAuthMismatch"));
        }
        String mpin = call.param("mpin");
        if (mpin == null) {
            return Reply.fail("01", bank.text("pinMissing"));
        }
        customer.addProperty("loginPin", mpin);
        mbanking.addProperty("registered", "Y");
        mbanking.addProperty("deviceId", call.deviceId);
        mbanking.addProperty("failedLogins", 0);
        mbanking.addProperty("loginPinExpired", "N");
        mbanking.addProperty("registeredOn", Records.now());
        boolean hasTpin = !Records.str(customer, "transactionPin").isEmpty();
        if (hasTpin) {
            bank.enrolment.spend(mobile, call.deviceId);
        }
        return Reply.ok(Records.notify(bank, customer, bank.text("registrationComplete", mobile)))
                .param("isGenerateTPin", hasTpin ? "Y" : "N")
                .param("solID", Records.str(customer, "solId"))
                .param("customerId", Records.str(customer, "customerId"))
                .param("customerName", Records.str(customer, "name"));
    }

    /**
     * ForgotPassword: sets a new login PIN (newMpin, encoded) for a registered customer whose
     * device has just proved the customer's identity (debit card or branch token) for this number;
     * customerId must match. The proof is used up, failed attempts and the expiry flag are
     * cleared. The new PIN may not be the current one.
     */
    @Handles(action = "ForgotPassword", customer = true)
    public Reply forgotPassword(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String mobile = Records.str(customer, "mobileNo");
        JsonObject mbanking = Records.mbanking(customer);
        if (!Records.yes(mbanking, "registered")) {
            return Reply.fail("01", bank.text("notRegistered", mobile));
        }
        if (Records.namesOther(call, customer)) {
            return Reply.fail("01", bank.text("customerMismatch"));
        }
        Enrolment.Authentication auth = bank.enrolment.authentication(mobile, call.deviceId);
        if (auth == null || !auth.identityVerified()) {
            return Reply.fail("01", bank.text("verifyFirst"));
        }
        String newMpin = call.param("newMpin");
        if (newMpin == null) {
            return Reply.fail("01", bank.text("pinMissing"));
        }
        if (newMpin.equals(Records.str(customer, "loginPin"))) {
            return Reply.fail("01", bank.text("pinSame"));
        }
        customer.addProperty("loginPin", newMpin);
        mbanking.addProperty("failedLogins", 0);
        mbanking.addProperty("loginPinExpired", "N");
        bank.enrolment.spend(mobile, call.deviceId);
        return Reply.ok(Records.notify(bank, customer, bank.text("loginPinReset"))).param("transactionTime", Records.now());
    }

    /**
     * ResetTransactionPin: sets the transaction PIN (credData, encoded). Allowed when the device
     * has just proved the customer's identity (card or branch token; the proof is used up), or when
     * the customer has no transaction PIN yet and is logged in or on the device registration bound.
     * Otherwise "01". Clears the expiry flag.
     */
    @Handles(action = "ResetTransactionPin", customer = true)
    public Reply resetTransactionPin(Call call) {
        return setTransactionPin(call, call.customer(), call.param("credData"));
    }

    /**
     * CONFIRM_REGISTRATION: sets the first transaction PIN after a login that found none (the
     * login screen's "Set TPIN"). inputParam customerId (plain, or encrypted with the login key
     * deriveKey(encoded login PIN, deviceId)) must be the customer's; the PIN is credData (or
     * tpin), encoded. The same rules as ResetTransactionPin apply.
     */
    @Handles(action = "CONFIRM_REGISTRATION", customer = true)
    public Reply confirmRegistration(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String id = Records.str(customer, "customerId");
        String given = call.param("customerId");
        if (given != null && !given.equals(id)) {
            String opened;
            try {
                opened = FragmentNavigator.decrypt(given,
                        FragmentNavigator.deriveKey(Records.str(customer, "loginPin"), call.deviceId));
            } catch (RuntimeException e) {
                opened = null;
            }
            if (!id.equals(opened)) {
                return Reply.fail("01", bank.text("customerMismatch"));
            }
        }
        String pin = call.param("credData") != null ? call.param("credData") : call.param("tpin");
        return setTransactionPin(call, customer, pin);
    }

    private Reply setTransactionPin(Call call, JsonObject customer, String pin) {
        Bank bank = call.bank;
        String mobile = Records.str(customer, "mobileNo");
        JsonObject mbanking = Records.mbanking(customer);
        if (!Records.yes(mbanking, "registered")) {
            return Reply.fail("01", bank.text("notRegistered", mobile));
        }
        if (pin == null) {
            return Reply.fail("01", bank.text("pinMissing"));
        }
        Enrolment.Authentication auth = bank.enrolment.authentication(mobile, call.deviceId);
        boolean proven = auth != null && auth.identityVerified();
        boolean first = Records.str(customer, "transactionPin").isEmpty()
                && (call.session != null || call.deviceId.equals(Records.str(mbanking, "deviceId")));
        if (!proven && !first) {
            return Reply.fail("01", bank.text("transactionPinResetRefused"));
        }
        customer.addProperty("transactionPin", pin);
        mbanking.addProperty("transactionPinExpired", "N");
        if (proven) {
            bank.enrolment.spend(mobile, call.deviceId);
        }
        return Reply.ok(Records.notify(bank, customer, bank.text("transactionPinSet"))).param("transactionTime", Records.now());
    }

    /**
     * CustomerLoginService: logs a registered customer in with the login PIN (mpin, encoded) or,
     * when biometricEnabled is "Y", with the fingerprint token (authenticationNo) that
     * GenerateBioMetricToken gave this device. Unknown or unregistered number: "01". Wrong PIN:
     * "01" with the attempts left, counted in failedLogins; at the seed's maxLoginAttempts the PIN
     * is blocked: "02" until ForgotPassword. Expired login PIN: "03" and no session. Otherwise the
     * device's earlier sessions end and a new one opens; the top-level sessionId is the new id
     * encrypted with deriveKey(the PIN's encoded form or the fingerprint token, deviceId).
     * responseParameter: lastLogin (the previous login, or this one the first time), isTpinSet,
     * encryptionKey, customerName, customerInfo {mobileNo, customerId}, solID. An expired
     * transaction PIN gives "05" with the same session and fields.
     */
    @Handles(action = "CustomerLoginService")
    public Reply login(Call call) {
        Bank bank = call.bank;
        String mobile = call.param("mobileNo") != null ? call.param("mobileNo") : call.mobileNo;
        JsonObject customer = mobile == null ? null : bank.customerByMobile(mobile);
        if (customer == null) {
            return Reply.fail("01", bank.text("notCustomer", String.valueOf(mobile)));
        }
        JsonObject mbanking = Records.mbanking(customer);
        if (!Records.yes(mbanking, "registered")) {
            return Reply.fail("01", bank.text("notRegistered", mobile));
        }
        long maxAttempts = Records.setting(bank, "enrolment", "maxLoginAttempts", 3);
        long failed = (long) Records.num(mbanking, "failedLogins");
        if (failed >= maxAttempts) {
            return Reply.fail("02", bank.text("loginLocked", maxAttempts));
        }
        String secret;
        if ("Y".equalsIgnoreCase(call.param("biometricEnabled"))) {
            secret = call.param("authenticationNo");
            if (!Records.yes(mbanking, "biometric")
                    || !bank.enrolment.spendBiometricToken(mobile, call.deviceId, secret)) {
                return Reply.fail("01", bank.text("biometricFailed"));
            }
        } else {
            secret = call.param("mpin");
            if (secret == null || !secret.equals(Records.str(customer, "loginPin"))) {
                failed++;
                mbanking.addProperty("failedLogins", failed);
                if (failed >= maxAttempts) {
                    return Reply.fail("02", bank.text("loginLocked", maxAttempts));
                }
                return Reply.fail("01", bank.text("loginPinWrong", maxAttempts - failed));
            }
        }
        mbanking.addProperty("failedLogins", 0);
        if (Records.yes(mbanking, "loginPinExpired")) {
            return Reply.fail("03", bank.text("loginPinExpired"));
        }
        for (Bank.Session earlier : bank.sessionsOf(mobile, call.deviceId)) {
            bank.endSession(earlier.id);
        }
        String customerId = Records.str(customer, "customerId");
        Bank.Session session = bank.openSession(mobile, call.deviceId, customerId);
        String now = Records.now();
        String previous = Records.str(mbanking, "lastLogin");
        mbanking.addProperty("lastLogin", now);

        Reply reply = Records.yes(mbanking, "transactionPinExpired")
                ? Reply.fail("05", bank.text("transactionPinExpired"))
                : Reply.ok(bank.text("loginOk", Records.str(customer, "name")));
        JsonObject info = new JsonObject();
        info.addProperty("mobileNo", mobile);
        info.addProperty("customerId", customerId);
        return reply
                .top("sessionId", FragmentNavigator.encrypt(session.id, FragmentNavigator.deriveKey(secret, call.deviceId)))
                .param("lastLogin", previous.isEmpty() ? now : previous)
                .param("isTpinSet", Records.str(customer, "transactionPin").isEmpty() ? "N" : "Y")
                .param("encryptionKey", Records.hex(16))
                .param("customerName", Records.str(customer, "name"))
                .param("customerInfo", info)
                .param("solID", Records.str(customer, "solId"));
    }

    /**
     * GenerateBioMetricToken: when the number's customer is registered and enabled fingerprint
     * login on this very device, a new single-use token (authenticationNo) for a fingerprint
     * login; otherwise "01" with no token.
     */
    @Handles(action = "GenerateBioMetricToken", customer = true)
    public Reply biometricToken(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonObject mbanking = Records.mbanking(customer);
        if (!Records.yes(mbanking, "registered") || !Records.yes(mbanking, "biometric")
                || !call.deviceId.equals(Records.str(mbanking, "biometricDevice"))) {
            return Reply.fail("01", bank.text("biometricOff"));
        }
        String token = bank.enrolment.issueBiometricToken(Records.str(customer, "mobileNo"), call.deviceId);
        return Reply.ok(bank.text("biometricToken")).param("authenticationNo", token);
    }

    /**
     * EnableDisableBiometric (logged in): isBioMetric "Y" turns fingerprint login on for this
     * device (biometric "Y", biometricDevice = the device), "N" turns it off and drops any token.
     * Adds a notification; the reply carries the new isBioMetric.
     */
    @Handles(action = "EnableDisableBiometric", session = true)
    public Reply enableDisableBiometric(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonObject mbanking = Records.mbanking(customer);
        String mobile = Records.str(customer, "mobileNo");
        boolean enable = "Y".equalsIgnoreCase(call.param("isBioMetric"));
        mbanking.addProperty("biometric", enable ? "Y" : "N");
        mbanking.addProperty("biometricDevice", enable ? call.deviceId : "");
        if (!enable) {
            bank.enrolment.dropBiometricToken(mobile, call.deviceId);
        }
        String message = Records.notify(bank, customer, bank.text(enable ? "biometricEnabled" : "biometricDisabled"));
        return Reply.ok(message).param("isBioMetric", enable ? "Y" : "N");
    }

    /** Logout: ends the request's session; "01" when it carries none. */
    @Handles(action = "Logout")
    public Reply logout(Call call) {
        Bank bank = call.bank;
        if (call.session == null) {
            return Reply.fail("01", bank.text("noSession"));
        }
        bank.endSession(call.session.id);
        return Reply.ok(bank.text("loggedOut", Records.now()));
    }

    /**
     * DisableServices: de-registers mobile banking (disableService "MBANKING") when credData is the
     * customer's transaction PIN (encoded: the app's dialog asks the MT PIN, and credData carries the
     * transaction PIN in every request); wrong PIN or an unregistered number: "01". The customer
     * becomes unregistered, fingerprint login and the device binding are cleared, and the device's
     * sessions end.
     */
    @Handles(action = "DisableServices", customer = true)
    public Reply disableServices(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String mobile = Records.str(customer, "mobileNo");
        JsonObject mbanking = Records.mbanking(customer);
        if (!Records.yes(mbanking, "registered")) {
            return Reply.fail("01", bank.text("notRegistered", mobile));
        }
        String service = call.param("disableService");
        if (service != null && !service.equalsIgnoreCase("MBANKING")) {
            return Reply.fail("01", bank.text("serviceUnknown", service));
        }
        Records.checkPin(call, customer);
        mbanking.addProperty("registered", "N");
        mbanking.addProperty("biometric", "N");
        mbanking.addProperty("biometricDevice", "");
        mbanking.addProperty("deviceId", "");
        bank.enrolment.dropBiometricToken(mobile, call.deviceId);
        bank.enrolment.spend(mobile, call.deviceId);
        for (Bank.Session session : bank.sessionsOf(mobile, call.deviceId)) {
            bank.endSession(session.id);
        }
        return Reply.ok(Records.notify(bank, customer, bank.text("deregistered", mobile)));
    }

    /**
     * ChangeLoginPinService: replaces the login PIN when oldMpin is the current one and mpin
     * differs from it (both encoded). Needs a session, except when the login PIN has expired (the
     * login answered "03" and opened none). Clears the expiry flag and failed attempts.
     */
    @Handles(action = "ChangeLoginPinService", customer = true)
    public Reply changeLoginPin(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonObject mbanking = Records.mbanking(customer);
        if (call.session == null && !Records.yes(mbanking, "loginPinExpired")) {
            return Reply.fail("09", bank.text("sessionEnded"));
        }
        String current = Records.str(customer, "loginPin");
        if (!current.equals(call.param("oldMpin"))) {
            return Reply.fail("01", bank.text("pinWrong"));
        }
        String mpin = call.param("mpin");
        if (mpin == null) {
            return Reply.fail("01", bank.text("pinMissing"));
        }
        if (mpin.equals(current)) {
            return Reply.fail("01", bank.text("pinSame"));
        }
        customer.addProperty("loginPin", mpin);
        mbanking.addProperty("loginPinExpired", "N");
        mbanking.addProperty("failedLogins", 0);
        return Reply.ok(Records.notify(bank, customer, bank.text("loginPinChanged"))).param("transactionTime", Records.now());
    }

    /**
     * ChangeTransactionPinService (logged in): replaces the transaction PIN when oldCredData is the
     * current one and credData differs from it (both encoded); clears the expiry flag.
     */
    @Handles(action = "ChangeTransactionPinService", session = true)
    public Reply changeTransactionPin(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String current = Records.str(customer, "transactionPin");
        if (current.isEmpty() || !current.equals(call.param("oldCredData"))) {
            return Reply.fail("01", bank.text("transactionPinWrong"));
        }
        String pin = call.param("credData");
        if (pin == null) {
            return Reply.fail("01", bank.text("pinMissing"));
        }
        if (pin.equals(current)) {
            return Reply.fail("01", bank.text("pinSame"));
        }
        customer.addProperty("transactionPin", pin);
        Records.mbanking(customer).addProperty("transactionPinExpired", "N");
        return Reply.ok(Records.notify(bank, customer, bank.text("transactionPinChanged"))).param("transactionTime", Records.now());
    }

    /**
     * GetDebitCardList (logged in): the customer's debit cards linked to accNum, as CardDetails[]
     * {cardNumber, cardExpiryDate, cardStatus, cardProduct, cardHolder, customerId, accNum,
     * maskedDebitCard}. Not the customer's account: "01"; no card on it: "01".
     */
    @Handles(action = "GetDebitCardList", session = true)
    public Reply debitCardList(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String accNum = call.param("accNum");
        Records.ownAccount(call, "accNum");
        JsonArray cards = new JsonArray();
        for (JsonElement c : Records.array(customer, "cards")) {
            JsonObject card = c.getAsJsonObject();
            if (!Records.str(card, "accNum").equals(accNum)) {
                continue;
            }
            String number = Records.str(card, "cardNumber");
            JsonObject row = new JsonObject();
            row.addProperty("cardNumber", number);
            row.addProperty("cardExpiryDate", Records.str(card, "expiry"));
            row.addProperty("cardStatus", Records.str(card, "status"));
            row.addProperty("cardProduct", Records.str(card, "product"));
            row.addProperty("cardHolder", Records.str(customer, "name"));
            row.addProperty("customerId", Records.str(customer, "customerId"));
            row.addProperty("accNum", accNum);
            row.addProperty("maskedDebitCard", Records.maskCard(number));
            cards.add(row);
        }
        if (cards.size() == 0) {
            return Reply.fail("01", bank.text("noCards", accNum));
        }
        return Reply.ok(bank.text("cardsListed", cards.size(), accNum)).param("CardDetails", cards);
    }

    /** GetBannerImages: the seed's banners in order, as bannerList [{imagePath, sequenceNo}]. */
    @Handles(action = "GetBannerImages")
    public Reply banners(Call call) {
        JsonArray list = new JsonArray();
        int sequence = 0;
        for (JsonElement url : call.bank.list("banners")) {
            JsonObject banner = new JsonObject();
            banner.addProperty("imagePath", url.getAsString());
            banner.addProperty("sequenceNo", ++sequence);
            list.add(banner);
        }
        return Reply.ok(call.bank.text("bannersListed", list.size())).param("bannerList", list);
    }

    /** GetFAQs: the seed's questions ordered by sequenceNo, as faq [{question, answer, sequenceNo}]. */
    @Handles(action = "GetFAQs")
    public Reply faqs(Call call) {
        List<JsonObject> faqs = new ArrayList<>();
        for (JsonElement f : call.bank.list("faqs")) {
            faqs.add(f.getAsJsonObject());
        }
        faqs.sort(Comparator.comparingInt(f -> f.get("sequenceNo").getAsInt()));
        JsonArray list = new JsonArray();
        faqs.forEach(list::add);
        return Reply.ok(call.bank.text("faqsListed", list.size())).param("faq", list);
    }
}
