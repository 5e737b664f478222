// Stand-in for the bank's middleware server: small readers and writers of the bank's JSON records, shared by the handlers.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Field access on the seed's records (customers, accounts, cards) and the few computations that
 * several handlers share: balances, the customer's mobile-banking record, notifications, times and
 * reference numbers.
 */
final class Records {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private static final SecureRandom RANDOM = new SecureRandom();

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
        if (!customer.has("mbanking") || !customer.get("mbanking").isJsonObject()) {
            customer.add("mbanking", new JsonObject());
        }
        return customer.getAsJsonObject("mbanking");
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

    /** The customer's account with this number, or null. */
    static JsonObject account(JsonObject customer, String accNum) {
        if (customer == null || accNum == null) {
            return null;
        }
        for (JsonElement a : array(customer, "accounts")) {
            if (str(a.getAsJsonObject(), "accNum").equals(accNum.trim())) {
                return a.getAsJsonObject();
            }
        }
        return null;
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
        if (cardNumber == null) {
            return null;
        }
        for (JsonElement c : array(customer, "cards")) {
            if (str(c.getAsJsonObject(), "cardNumber").equals(cardNumber.replace(" ", ""))) {
                return c.getAsJsonObject();
            }
        }
        return null;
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

    static String crDr(double value) {
        return value < 0 ? "DR" : "CR";
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().format(DAY);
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
        StringBuilder out = new StringBuilder();
        for (byte b : raw) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /**
     * Adds an unread notification to the customer's list: {id, message, date, read "N"}. The id is
     * "N" and one more than the highest number any customer's notifications use.
     */
    static JsonObject notify(Bank bank, JsonObject customer, String message) {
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
        return notification;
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
