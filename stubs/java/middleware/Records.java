// Stand-in for the bank's middleware server: small readers and writers of the bank's JSON records, shared by the handlers.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * Field access on the seed's records (customers, accounts, cards) and the few computations that
 * several handlers share: look-ups, balances and transactions, the customer's mobile-banking record,
 * the transaction PIN check, masks, notifications, dates, times and reference numbers.
 */
final class Records {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** Dates of the seed's accounts (opening, maturity), cheques and nominees' births. */
    static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** Dates the statement, certificate and closure screens send and read. */
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    static final SecureRandom RANDOM = new SecureRandom();

    private Records() {
    }

    /** A field's text, or "" when it is missing or JSON null. */
    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    /** A numeric field, or 0 when it is missing. */
    static double num(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    /** Whether a "Y"/"N" field is "Y". */
    static boolean yes(JsonObject object, String name) {
        return "Y".equalsIgnoreCase(str(object, name));
    }

    /** The customer's mobile-banking record (registration, device, PIN state), made empty if absent. */
    static JsonObject mbanking(JsonObject customer) {
        return object(customer, "mbanking");
    }

    /** An object field of a record, made empty if absent. */
    static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonObject()) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    /** An array field of a record, made empty if absent. */
    static JsonArray array(JsonObject object, String name) {
        if (!object.has(name) || !object.get(name).isJsonArray()) {
            object.add(name, new JsonArray());
        }
        return object.getAsJsonArray(name);
    }

    /** The last ten digits of a phone number as a phone or a form gives it ("+91 90000 00001" → "9000000001"). */
    static String tenDigits(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** The first entry of the list whose field is the value, or null. */
    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The customer's account with this number, or null. */
    static JsonObject account(JsonObject customer, String accNum) {
        return customer == null || accNum == null ? null : find(array(customer, "accounts"), "accNum", accNum.trim());
    }

    /** The session customer's account named by this parameter; any other is refused ("01"). */
    static JsonObject ownAccount(Call call, String param) {
        JsonObject account = account(call.customer(), call.param(param));
        if (account == null) {
            throw new Reply.Refusal(Reply.fail("01", call.bank.text("accountNotOwn", String.valueOf(call.param(param)))));
        }
        return account;
    }

    /** The owner of a debit card number among all customers, or null. */
    static JsonObject cardOwner(Bank bank, String cardNumber) {
        for (JsonElement c : bank.data.getAsJsonArray("customers")) {
            if (card(c.getAsJsonObject(), cardNumber) != null) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The customer's debit card with this number, or null. */
    static JsonObject card(JsonObject customer, String cardNumber) {
        return cardNumber == null ? null : find(array(customer, "cards"), "cardNumber", cardNumber.replace(" ", ""));
    }

    /** A card number as the card screens show it: its first six and last four digits. */
    static String maskCard(String number) {
        return number.substring(0, 6) + "XXXXXX" + number.substring(number.length() - 4);
    }

    /** A number (mobile, Aadhaar) longer than four digits as hidden Xs and its last four; a shorter one as it is. */
    static String mask(String number, int hidden) {
        return number.length() > 4 ? "X".repeat(hidden) + last4(number) : number;
    }

    /** The last four characters (all of a shorter text). */
    static String last4(String text) {
        return text.length() > 4 ? text.substring(text.length() - 4) : text;
    }

    /** Whether credData is the customer's transaction PIN (both in encodeCredential form). */
    static boolean pinRight(Call call, JsonObject customer) {
        String given = call.param("credData");
        return given != null && given.equals(str(customer, "transactionPin"));
    }

    /** Refuses ("01") the request unless its transaction PIN (credData) is the customer's. */
    static void checkPin(Call call, JsonObject customer) {
        if (!pinRight(call, customer)) {
            throw new Reply.Refusal(Reply.fail("01", call.bank.text("tpinWrong")));
        }
    }

    /** Whether the request's customerId, when it sends one, is not this customer's. */
    static boolean namesOther(Call call, JsonObject customer) {
        String customerId = call.param("customerId");
        return customerId != null && !customerId.equals(str(customer, "customerId"));
    }

    /** Whether the account is open and one money is paid from: savings, current, cash credit, overdraft. */
    static boolean isOperative(JsonObject account) {
        return str(account, "accTypeCode").matches("SBA|CAA|CCA|ODA") && "ACTIVE".equals(str(account, "status"));
    }

    /** Whether the account is one the customer draws on against a limit (cash credit, overdraft). */
    static boolean isLimitAccount(JsonObject account) {
        String code = str(account, "accTypeCode");
        return code.equals("CCA") || code.equals("ODA");
    }

    /** The ledger balance: the book balance, negative when the account owes the bank. */
    static double ledgerBalance(JsonObject account) {
        return num(account, "balance");
    }

    /** What can be drawn now: the sanction limit plus the balance for CC/OD accounts, else the balance. */
    static double availableBalance(JsonObject account) {
        double balance = num(account, "balance");
        return isLimitAccount(account) ? num(account, "sanctionLimit") + balance : balance;
    }

    /** An amount as the screens parse it: plain digits, a dot and two decimals, "-" when negative. */
    static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The amount rounded to paise. */
    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String crDr(double value) {
        return value < 0 ? "DR" : "CR";
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    /** The day the text gives in the format, or null when it is missing or not such a day. */
    static LocalDate date(String text, DateTimeFormatter format) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), format);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The first year of the April–March financial year holding the day. */
    static int financialYearStart(LocalDate day) {
        return day.getMonthValue() >= 4 ? day.getYear() : day.getYear() - 1;
    }

    /** A random number of the given digits, for reference numbers and tokens the customer never types. */
    static String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(RANDOM.nextInt(10));
        }
        return out.toString();
    }

    /** Random lowercase hex of the given number of bytes. */
    static String hex(int bytes) {
        byte[] raw = new byte[bytes];
        RANDOM.nextBytes(raw);
        return hex(raw);
    }

    /** The bytes as lowercase hex. */
    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** Moves the account's balance by a debit ("DR") or credit ("CR") of amount, and adds a transaction of today. */
    static void post(JsonObject account, String drCr, double amount, String tranId, String particulars) {
        account.addProperty("balance", round(num(account, "balance") + (drCr.equals("CR") ? amount : -amount)));
        JsonObject t = new JsonObject();
        t.addProperty("tranId", tranId);
        t.addProperty("tranDate", today());
        t.addProperty("drCr", drCr);
        t.addProperty("amount", round(amount));
        t.addProperty("particulars", particulars);
        array(account, "transactions").add(t);
    }

    /** The account's balance after each of its transactions (oldest first), worked back from the balance now. */
    static double[] balancesAfter(JsonObject account) {
        JsonArray all = array(account, "transactions");
        double[] after = new double[all.size()];
        double balance = ledgerBalance(account);
        for (int i = all.size() - 1; i >= 0; i--) {
            after[i] = balance;
            JsonObject t = all.get(i).getAsJsonObject();
            balance -= "CR".equals(str(t, "drCr")) ? num(t, "amount") : -num(t, "amount");
        }
        return after;
    }

    /** A transaction as the statement screens read it (the mini statement's and the statement's rows). */
    static JsonObject statementRow(JsonObject t, int serialNo, double balanceAfter, boolean last) {
        boolean credit = str(t, "drCr").equals("CR");
        JsonObject row = new JsonObject();
        row.addProperty("serialNo", String.valueOf(serialNo));
        row.addProperty("tranId", str(t, "tranId"));
        row.addProperty("tranDate", str(t, "tranDate"));
        row.addProperty("tranValueDate", str(t, "tranDate"));
        row.addProperty("tranType", credit ? "C" : "D");
        row.addProperty("tranSubType", "CI");
        row.addProperty("drCRIndicator", credit ? "CR" : "DR");
        row.addProperty("tranAmount", amount(num(t, "amount")));
        row.addProperty("tranParticulars", str(t, "particulars"));
        row.addProperty("instrumentNumber", "");
        row.addProperty("balAfterTran", amount(balanceAfter));
        row.addProperty("isLastTran", last ? "Y" : "N");
        return row;
    }

    /**
     * Adds an unread notification to the customer's list: {id, message, date, read "N"}. The id is
     * "N" and one more than the highest number any customer's notifications use. Returns the message.
     */
    static String notify(Bank bank, JsonObject customer, String message) {
        int highest = 0;
        for (JsonElement c : bank.data.getAsJsonArray("customers")) {
            for (JsonElement n : array(c.getAsJsonObject(), "notifications")) {
                String id = str(n.getAsJsonObject(), "id");
                if (id.matches("N\\d+")) {
                    highest = Math.max(highest, Integer.parseInt(id.substring(1)));
                }
            }
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("id", "N" + (highest + 1));
        notification.addProperty("message", message);
        notification.addProperty("date", now());
        notification.addProperty("read", "N");
        array(customer, "notifications").add(notification);
        return message;
    }

    /** A seed setting (an object at the top level of bank.json) as a number, or the default when absent. */
    static long setting(Bank bank, String group, String name, long otherwise) {
        JsonElement g = bank.data.get(group);
        if (g == null || !g.isJsonObject() || !g.getAsJsonObject().has(name)) {
            return otherwise;
        }
        return g.getAsJsonObject().get(name).getAsLong();
    }
}
