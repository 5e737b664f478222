// Stand-in for the bank's middleware server: the handlers of deposits, debit card controls and the shared second factor (transaction PIN, OTP, resend).
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;

/**
 * Opening fixed and recurring deposits, the debit card controls (cards, limits, channels), and
 * the second factor several flows share: ValidateTpinFIS, ValidateOTPFIS and ResendService, each
 * for the serviceId the flow sends ("CreateFD", "AddBeneficiary", "DEBITCARD", ...).
 *
 * <p>The second factor's state is the customer's mbanking record "secondFactor": serviceId →
 * "TPIN" (the transaction PIN was right and an OTP is out) or "OTP" (the OTP was right too). A
 * flow's final action calls {@link #takeOtpPassed(Call, String)} to require and use it up.
 */
public class DepositActions {

    /**
     * Whether the session customer has passed the transaction PIN and the OTP for serviceId since
     * the last use; a true answer uses the pass up. Other areas' handlers call this before doing
     * what the OTP authorised.
     */
    public static boolean takeOtpPassed(Call call, String serviceId) {
        JsonObject factors = secondFactor(call.customer());
        if (!"OTP".equals(Records.str(factors, String.valueOf(serviceId)))) {
            return false;
        }
        factors.remove(String.valueOf(serviceId));
        return true;
    }

    private static JsonObject secondFactor(JsonObject customer) {
        return Records.object(Records.mbanking(customer), "secondFactor");
    }

    /**
     * ValidateTpinFIS: checks the session customer's transaction PIN (credData, encoded) for the
     * flow named by serviceId. Wrong or missing: "01". Right: a new random OTP for (mobile,
     * serviceId) goes to the customer's phone (the side channel) and the flow waits for it.
     */
    @Handles(action = "ValidateTpinFIS", session = true)
    public Reply validateTpin(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String serviceId = String.valueOf(call.param("serviceId"));
        if (!Records.pinRight(call, customer)) {
            secondFactor(customer).remove(serviceId);
            return Reply.fail("01", bank.text("tpinWrong"));
        }
        String mobile = Records.str(customer, "mobileNo");
        bank.issueOtp(mobile, serviceId);
        secondFactor(customer).addProperty(serviceId, "TPIN");
        return Reply.ok(bank.text("otpSent", Records.mask(mobile, 6))).param("transactionTime", Records.now());
    }

    /**
     * ValidateOTPFIS: checks the OTP (otp) issued for serviceId after the transaction PIN. No PIN
     * checked first, or a wrong, used or expired OTP: "01". Right: the flow's final action may run
     * once (takeOtpPassed); for "DEBITCARD" the OTP carries the new ATM PIN, set at once by
     * RequestActions.generateAtmPin.
     */
    @Handles(action = "ValidateOTPFIS", session = true)
    public Reply validateOtp(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String serviceId = String.valueOf(call.param("serviceId"));
        JsonObject factors = secondFactor(customer);
        if (!"TPIN".equals(Records.str(factors, serviceId))) {
            return Reply.fail("01", bank.text("tpinFirst"));
        }
        if (!bank.checkOtp(Records.str(customer, "mobileNo"), serviceId, call.param("otp"))) {
            return Reply.fail("01", bank.text("otpWrong"));
        }
        factors.addProperty(serviceId, "OTP");
        if (serviceId.equals(RequestActions.PIN_SERVICE)) {
            // The ATM PIN flow sends its new PIN with the OTP: RequestActions sets it.
            return RequestActions.generateAtmPin(call);
        }
        return Reply.ok(bank.text("otpVerified")).param("transactionTime", Records.now());
    }

    /**
     * ResendService: a new random OTP for serviceId, in place of the last one, while the flow waits
     * for one (its transaction PIN was right); otp is the new OTP masked ("******"). Otherwise "01".
     */
    @Handles(action = "ResendService", session = true)
    public Reply resendOtp(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String serviceId = String.valueOf(call.param("serviceId"));
        if (!"TPIN".equals(Records.str(secondFactor(customer), serviceId))) {
            return Reply.fail("01", bank.text("tpinFirst"));
        }
        String mobile = Records.str(customer, "mobileNo");
        String otp = bank.issueOtp(mobile, serviceId);
        // The add-payee screen requires an "otp" field; it gets the OTP's length in stars, never the OTP.
        return Reply.ok(bank.text("otpSent", Records.mask(mobile, 6))).param("transactionTime", Records.now())
                .param("otp", otp.replaceAll(".", "*"));
    }

    // ---- deposits ------------------------------------------------------------------------------

    /**
     * GetFDDetails: the deposit schemes of schemeType ("FD" or "RD") from the seed's
     * depositSchemes, as ProductList [{ProductCode, ProductDesc, MinAmount, MaxAmount, MinPeroid,
     * MaxPeroid, PeroidType "M"/"D", depositInstruction}]. None of that type: "01".
     */
    @Handles(action = "GetFDDetails", session = true)
    public Reply depositSchemes(Call call) {
        Bank bank = call.bank;
        String type = String.valueOf(call.param("schemeType"));
        JsonArray list = new JsonArray();
        for (JsonElement s : bank.list("depositSchemes")) {
            JsonObject scheme = s.getAsJsonObject();
            if (Records.str(scheme, "schemeType").equalsIgnoreCase(type)) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"ProductCode", "ProductDesc", "MinAmount", "MaxAmount",
                        "MinPeroid", "MaxPeroid", "PeroidType", "depositInstruction"}) {
                    row.addProperty(field, Records.str(scheme, field));
                }
                list.add(row);
            }
        }
        if (list.size() == 0) {
            return Reply.fail("01", bank.text("noSchemes", type));
        }
        return Reply.ok(bank.text("schemesListed", list.size(), type)).param("ProductList", list);
    }

    /**
     * GetTDROI: the rate and maturity of a deposit of scheme schemeCode, amount (for RD the monthly
     * instalment) and tenure (month or day, by the scheme's period type), paid from the customer's
     * account accNum. A tenure counted in months compounds quarterly (RD: each instalment from its
     * month); one counted in days earns simple interest. Reply: INTEREST_RATE, MATURITY_DATE
     * (dd-MM-yyyy from today), INTEREST_AMOUNT, MATURITY_AMOUNT. Unknown scheme, amount or tenure
     * out of the scheme's range, or an account not the customer's: "01".
     */
    @Handles(action = "GetTDROI", session = true)
    public Reply depositRate(Call call) {
        Bank bank = call.bank;
        Deposit deposit = new Deposit(bank, call.param("schemeCode"), call.param("amount"),
                call.param("month"), call.param("day"));
        if (deposit.refusal != null) {
            return Reply.fail("01", deposit.refusal);
        }
        Records.ownAccount(call, "accNum");
        return Reply.ok(bank.text("rateQuoted", Records.str(deposit.scheme, "ProductDesc")))
                .param("INTEREST_RATE", Records.str(deposit.scheme, "rate"))
                .param("MATURITY_DATE", deposit.maturity.format(Records.DAY))
                .param("INTEREST_AMOUNT", Records.amount(deposit.maturityAmount - deposit.totalPaid))
                .param("MATURITY_AMOUNT", Records.amount(deposit.maturityAmount));
    }

    /**
     * OpenFDAccountService: opens a fixed or recurring deposit (schemeType) once the customer has
     * passed the transaction PIN and OTP for "CreateFD". Checks as GetTDROI, then: fromAccount and
     * toAccount (the payout account) are the customer's operative accounts, and fromAccount can
     * pay depositAmount (the RD's first instalment). Debits fromAccount (a DR transaction), adds a
     * new TDA account (scheme, rate, tenure, maturity, linkedAccount = toAccount, nominee as sent)
     * and a notification. Reply: rrn, transactionTime, receiptNumber (the new account's number),
     * depositAmount, depositPeriod, rateOfInterest, accountNumber (the debited account).
     */
    @Handles(action = "OpenFDAccountService", session = true)
    public Reply openDeposit(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        if (!takeOtpPassed(call, "CreateFD")) {
            return Reply.fail("01", bank.text("depositNotAuthorised"));
        }
        String type = String.valueOf(call.param("schemeType")).toUpperCase(Locale.ROOT);
        Deposit deposit = new Deposit(bank, call.param("schemeCode"), call.param("depositAmount"),
                call.param("month"), call.param("day"));
        if (deposit.refusal != null) {
            return Reply.fail("01", deposit.refusal);
        }
        if (!Records.str(deposit.scheme, "schemeType").equalsIgnoreCase(type)) {
            return Reply.fail("01", bank.text("schemeUnknown", String.valueOf(call.param("schemeCode"))));
        }
        JsonObject from = Records.account(customer, call.param("fromAccount"));
        JsonObject to = Records.account(customer, call.param("toAccount"));
        for (String name : new String[]{"fromAccount", "toAccount"}) {
            JsonObject account = name.equals("fromAccount") ? from : to;
            if (account == null) {
                return Reply.fail("01", bank.text("accountNotOwn", String.valueOf(call.param(name))));
            }
            if (!Records.isOperative(account)) {
                return Reply.fail("01", bank.text("accountNotOperative", Records.str(account, "accNum")));
            }
        }
        if (Records.availableBalance(from) < deposit.amount) {
            return Reply.fail("01", bank.text("insufficientFunds", Records.str(from, "accNum")));
        }
        String accNum = newAccountNumber(bank, Records.str(customer, "solId"), type);
        String rrn = Records.digits(12);
        Records.post(from, "DR", deposit.amount, "T" + rrn.substring(6), "TO " + type + " " + accNum);

        JsonObject account = new JsonObject();
        account.addProperty("accNum", accNum);
        account.addProperty("accTypeCode", "TDA");
        account.addProperty("accType", "TERM DEPOSITS");
        account.addProperty("accSubType", type.equals("RD") ? "Recurring Deposit" : "Fixed/Other Deposit");
        account.addProperty("status", "ACTIVE");
        account.addProperty("freezeCode", "");
        account.addProperty("balance", deposit.amount);
        account.addProperty("branchCode", Records.str(from, "branchCode"));
        account.addProperty("ifsc", Records.str(from, "ifsc"));
        account.addProperty("micr", Records.str(from, "micr"));
        account.addProperty("mmid", "");
        account.addProperty("openingDate", LocalDate.now().format(Records.SLASHED));
        account.addProperty("schemeCode", Records.str(deposit.scheme, "ProductCode"));
        account.addProperty("rate", Records.num(deposit.scheme, "rate"));
        account.addProperty("tenureMonths", deposit.months);
        account.addProperty("tenureDays", deposit.days);
        if (type.equals("RD")) {
            account.addProperty("installment", deposit.amount);
        }
        account.addProperty("maturityDate", deposit.maturity.format(Records.SLASHED));
        account.addProperty("maturityAmount", deposit.maturityAmount);
        account.addProperty("linkedAccount", Records.str(to, "accNum"));
        JsonObject nominee = new JsonObject();
        nominee.addProperty("name", Records.str(call.input, "nomineeName"));
        nominee.addProperty("relation", Records.str(call.input, "nomineeRelationship"));
        account.add("nominee", nominee);
        Records.array(customer, "accounts").add(account);

        String period = deposit.months > 0 ? deposit.months + (deposit.months > 1 ? " Months" : " Month")
                : deposit.days + (deposit.days > 1 ? " Days" : " Day");
        String message = bank.text("depositOpened", type, Records.amount(deposit.amount), accNum);
        Records.notify(bank, customer, message);
        return Reply.ok(message)
                .param("rrn", rrn)
                .param("transactionTime", Records.now())
                .param("receiptNumber", accNum)
                .param("depositAmount", Records.amount(deposit.amount))
                .param("depositPeriod", period)
                .param("rateOfInterest", Records.str(deposit.scheme, "rate"))
                .param("accountNumber", Records.str(from, "accNum"));
    }

    /** A new 15-digit account number: branch, "2" + 1 (FD) or "3" + 1 (RD), and the next free serial. */
    private static String newAccountNumber(Bank bank, String solId, String type) {
        String prefix = String.format("%4s", solId).replace(' ', '0') + (type.equals("RD") ? "31" : "21");
        int highest = 0;
        for (JsonElement c : bank.data.getAsJsonArray("customers")) {
            for (JsonElement a : Records.array(c.getAsJsonObject(), "accounts")) {
                String number = Records.str(a.getAsJsonObject(), "accNum");
                if (number.startsWith(prefix) && number.length() == 15) {
                    highest = Math.max(highest, Integer.parseInt(number.substring(9)));
                }
            }
        }
        return prefix + "000" + String.format("%06d", highest + 1);
    }

    /** A deposit as asked: its scheme, amount and tenure checked against the scheme, and its maturity. */
    private static final class Deposit {
        JsonObject scheme;
        String refusal;
        double amount;
        int months;
        int days;
        /** What the customer pays in over the tenure: the amount, or for RD every instalment. */
        double totalPaid;
        double maturityAmount;
        LocalDate maturity;

        Deposit(Bank bank, String schemeCode, String amountText, String monthText, String dayText) {
            scheme = Records.find(bank.data.getAsJsonArray("depositSchemes"), "ProductCode", schemeCode);
            if (scheme == null) {
                refusal = bank.text("schemeUnknown", String.valueOf(schemeCode));
                return;
            }
            try {
                amount = Double.parseDouble(String.valueOf(amountText).trim());
                months = monthText == null ? 0 : Integer.parseInt(monthText.trim());
                days = dayText == null ? 0 : Integer.parseInt(dayText.trim());
            } catch (NumberFormatException e) {
                refusal = bank.text("depositInputInvalid");
                return;
            }
            double min = Records.num(scheme, "MinAmount");
            double max = Records.num(scheme, "MaxAmount");
            if (amount < min || amount > max) {
                refusal = bank.text("depositAmountRange", Records.amount(min), Records.amount(max));
                return;
            }
            boolean inMonths = Records.str(scheme, "PeroidType").equalsIgnoreCase("M");
            int tenure = inMonths ? months : days;
            long minTenure = (long) Records.num(scheme, "MinPeroid");
            long maxTenure = (long) Records.num(scheme, "MaxPeroid");
            if (tenure < minTenure || tenure > maxTenure || (inMonths ? days : months) != 0) {
                refusal = bank.text("depositTenureRange", minTenure, maxTenure, inMonths ? "months" : "days");
                return;
            }
            double rate = Records.num(scheme, "rate") / 100;
            LocalDate today = LocalDate.now();
            double total;
            if (Records.str(scheme, "schemeType").equalsIgnoreCase("RD")) {
                // Each instalment compounds quarterly for the months it stays in.
                total = 0;
                for (int left = 1; left <= months; left++) {
                    total += amount * Math.pow(1 + rate / 4, left / 3.0);
                }
                totalPaid = amount * months;
                maturity = today.plusMonths(months);
            } else if (inMonths) {
                total = amount * Math.pow(1 + rate / 4, months / 3.0);
                totalPaid = amount;
                maturity = today.plusMonths(months);
            } else {
                total = amount * (1 + rate * days / 365.0);
                totalPaid = amount;
                maturity = today.plusDays(days);
            }
            maturityAmount = Records.round(total);
        }
    }

    // ---- debit card controls --------------------------------------------------------------------

    private static final String[] CHANNELS = {"atmLocal", "posLocal", "ecomLocal", "atmInt", "posInt", "ecomInt"};
    private static final String[] LIMITS = {"atmLocalLimit", "posLocalLimit", "ecomLocalLimit",
            "atmIntlLimit", "posIntlLimit", "ecomIntlLimit"};

    /** The card's masked number as the carousel shows it: first six and last four digits. */
    private static String maskedCard(JsonObject card) {
        return Records.maskCard(Records.str(card, "cardNumber"));
    }

    /** The reference the app hands back for a card: the first 32 hex digits of SHA-256 of its number. */
    static String cardReference(JsonObject card) {
        return Bank.sha256Hex(Records.str(card, "cardNumber").getBytes(java.nio.charset.StandardCharsets.UTF_8))
                .substring(0, 32).toUpperCase(Locale.ROOT);
    }

    /** The session customer's card with this reference (encAcardNumber), or null. */
    private static JsonObject cardOf(JsonObject customer, String reference) {
        for (JsonElement c : Records.array(customer, "cards")) {
            if (cardReference(c.getAsJsonObject()).equalsIgnoreCase(String.valueOf(reference))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * FetchDebitCard (DebitCardControl): the session customer's debit cards (customerId, when
     * sent, must be that customer) as CardDetails [{maskedDebitCard, cardNumber (masked),
     * encAcardNumber (the card's reference), cardStatus "ACTIVE"/"INACTIVE" (status "1" is active),
     * status, cardHolder, cardProduct, cardExpiryDate MM/YY, customerId, custno, linkedLimits
     * (linked account), cardProductLimits (card limit)}]. No cards: "01".
     */
    @Handles(action = "FetchDebitCard", subAction = "DebitCardControl", session = true)
    public Reply fetchCards(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String customerId = Records.str(customer, "customerId");
        if (Records.namesOther(call, customer)) {
            return Reply.fail("01", bank.text("customerMismatch"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement c : Records.array(customer, "cards")) {
            JsonObject card = c.getAsJsonObject();
            String expiry = Records.str(card, "expiry");
            JsonObject row = new JsonObject();
            row.addProperty("maskedDebitCard", maskedCard(card));
            row.addProperty("cardNumber", maskedCard(card));
            row.addProperty("encAcardNumber", cardReference(card));
            row.addProperty("cardStatus", "1".equals(Records.str(card, "status")) ? "ACTIVE" : "INACTIVE");
            row.addProperty("status", Records.str(card, "status"));
            row.addProperty("cardHolder", Records.str(customer, "name"));
            row.addProperty("cardProduct", Records.str(card, "product"));
            row.addProperty("cardExpiryDate", expiry.length() == 4 ? expiry.substring(2) + "/" + expiry.substring(0, 2) : expiry);
            row.addProperty("customerId", customerId);
            row.addProperty("custno", customerId);
            row.addProperty("linkedLimits", Records.str(card, "accNum"));
            row.addProperty("cardProductLimits", Records.str(card.getAsJsonObject("limits"), "cardLimit"));
            list.add(row);
        }
        if (list.size() == 0) {
            return Reply.fail("01", bank.text("noDebitCards"));
        }
        return Reply.ok(bank.text("debitCardsListed", list.size())).param("CardDetails", list);
    }

    /**
     * FetchDebitCardLimit (DebitCardControl): the card's channels (ON/OFF) and daily limits, at the
     * top level beside status: atmLocal, posLocal, ecomLocal, atmInt, posInt, ecomInt,
     * atmLocalLimit, posLocalLimit, ecomLocalLimit, atmIntlLimit, posIntlLimit, ecomIntlLimit,
     * cardLimit (the most the ATM limit may be) and posLimit (the most POS and e-commerce may be
     * together). A card (encAcardNumber) not the customer's: "01".
     */
    @Handles(action = "FetchDebitCardLimit", subAction = "DebitCardControl", session = true)
    public Reply fetchLimits(Call call) {
        Bank bank = call.bank;
        JsonObject card = cardOf(call.customer(), call.param("encAcardNumber"));
        if (card == null) {
            return Reply.fail("01", bank.text("cardNotOwn"));
        }
        JsonObject limits = card.getAsJsonObject("limits");
        return limits(channels(Reply.ok(bank.text("cardLimitsShown", maskedCard(card))), card), limits)
                .top("cardLimit", String.valueOf((long) Records.num(limits, "cardLimit")))
                .top("posLimit", String.valueOf((long) Records.num(limits, "posLimit")));
    }

    /**
     * FetchChannels (DebitCardControl): the card's channels at the top level: atmLocal, posLocal,
     * ecomLocal, atmInt, posInt, ecomInt ("ON"/"OFF"). A card not the customer's: "01".
     */
    @Handles(action = "FetchChannels", subAction = "DebitCardControl", session = true)
    public Reply fetchChannels(Call call) {
        Bank bank = call.bank;
        JsonObject card = cardOf(call.customer(), call.param("encAcardNumber"));
        if (card == null) {
            return Reply.fail("01", bank.text("cardNotOwn"));
        }
        return channels(Reply.ok(bank.text("cardChannelsShown", maskedCard(card))), card);
    }

    /** Adds the card's six daily limits (whole rupees) at the top level of the reply. */
    private static Reply limits(Reply reply, JsonObject limits) {
        for (String name : LIMITS) {
            reply.top(name, String.valueOf((long) Records.num(limits, name)));
        }
        return reply;
    }

    private static Reply channels(Reply reply, JsonObject card) {
        for (String name : CHANNELS) {
            reply.top(name, "ON".equalsIgnoreCase(Records.str(card.getAsJsonObject("channels"), name)) ? "ON" : "OFF");
        }
        return reply;
    }

    /**
     * UpdateDebitCardLimit (DebitCardControl): sets the card's daily local limits atmLimit, posLimit,
     * ecomLimit (whole rupees; international ones as sent, atmIntLimit...), confirmed by the
     * transaction PIN (credData). Refused ("01"): a card not the customer's or inactive, a wrong
     * PIN, a limit not a whole number or below 0, ATM above cardLimit, POS plus e-commerce above
     * posLimit. Reply: rrn and transactionTime, and at the top level the card's six limits now.
     */
    @Handles(action = "UpdateDebitCardLimit", subAction = "DebitCardControl", session = true)
    public Reply updateLimits(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonObject card = cardOf(customer, call.param("encAcardNumber"));
        Reply refusal = cardRefusal(call, customer, card);
        if (refusal != null) {
            return refusal;
        }
        JsonObject limits = card.getAsJsonObject("limits");
        long[] asked = new long[6];
        String[] sent = {"atmLimit", "posLimit", "ecomLimit", "atmIntLimit", "posIntLimit", "ecomIntLimit"};
        for (int i = 0; i < sent.length; i++) {
            try {
                asked[i] = Long.parseLong(String.valueOf(call.param(sent[i])).trim());
            } catch (NumberFormatException e) {
                asked[i] = -1;
            }
            if (asked[i] < 0) {
                return Reply.fail("01", bank.text("limitInvalid"));
            }
        }
        long cardLimit = (long) Records.num(limits, "cardLimit");
        long posLimit = (long) Records.num(limits, "posLimit");
        if (asked[0] > cardLimit || asked[3] > cardLimit) {
            return Reply.fail("01", bank.text("atmLimitAbove", cardLimit));
        }
        if (asked[1] + asked[2] > posLimit || asked[4] + asked[5] > posLimit) {
            return Reply.fail("01", bank.text("posLimitAbove", posLimit));
        }
        for (int i = 0; i < LIMITS.length; i++) {
            limits.addProperty(LIMITS[i], asked[i]);
        }
        Records.notify(bank, customer, bank.text("cardLimitsSet", last4(card), asked[0], asked[1], asked[2]));
        return limits(Reply.ok(bank.text("cardLimitsUpdated"))
                .param("rrn", Records.digits(12))
                .param("transactionTime", Records.now()), limits);
    }

    /**
     * UpdateChannels (DebitCardControl): turns the card's channels on or off as sent (atmLocal,
     * posLocal, ecomLocal, atmInt, posInt, ecomInt: "ON"/"OFF"), confirmed by the transaction PIN
     * (credData). Refused ("01"): a card not the customer's or inactive, a wrong PIN, a value not
     * ON/OFF. Reply: rrn, transactionTime.
     */
    @Handles(action = "UpdateChannels", subAction = "DebitCardControl", session = true)
    public Reply updateChannels(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonObject card = cardOf(customer, call.param("encAcardNumber"));
        Reply refusal = cardRefusal(call, customer, card);
        if (refusal != null) {
            return refusal;
        }
        for (String name : CHANNELS) {
            String value = String.valueOf(call.param(name)).toUpperCase(Locale.ROOT);
            if (!value.equals("ON") && !value.equals("OFF")) {
                return Reply.fail("01", bank.text("channelInvalid", name));
            }
        }
        JsonObject channels = card.getAsJsonObject("channels");
        StringBuilder changed = new StringBuilder();
        for (String name : CHANNELS) {
            String value = call.param(name).toUpperCase(Locale.ROOT);
            if (!value.equals(Records.str(channels, name))) {
                changed.append(changed.length() == 0 ? "" : ", ").append(name).append(' ').append(value);
            }
            channels.addProperty(name, value);
        }
        Records.notify(bank, customer, bank.text("cardChannelsSet", last4(card),
                changed.length() == 0 ? bank.text("cardChannelsSame") : changed.toString()));
        return Reply.ok(bank.text("cardChannelsUpdated"))
                .param("rrn", Records.digits(12))
                .param("transactionTime", Records.now());
    }

    /** The refusal of a change to a card: not the customer's, not active, or a wrong transaction PIN; else null. */
    private static Reply cardRefusal(Call call, JsonObject customer, JsonObject card) {
        Bank bank = call.bank;
        if (card == null) {
            return Reply.fail("01", bank.text("cardNotOwn"));
        }
        if (!"1".equals(Records.str(card, "status"))) {
            return Reply.fail("01", bank.text("cardInactive"));
        }
        return Records.pinRight(call, customer) ? null : Reply.fail("01", bank.text("tpinWrong"));
    }

    private static String last4(JsonObject card) {
        return Records.last4(Records.str(card, "cardNumber"));
    }
}
