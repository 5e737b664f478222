// Stand-in for the bank's middleware server: the handlers of the dashboard (accounts list, balance) and the notifications.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * What the dashboard shows after login: the customer's accounts with their balances, a fresh
 * balance of one account, and the customer's notifications with their read state. All of these
 * need a live session (else "09").
 */
public class DashboardActions {

    /**
     * FetchAllAccountsService: every account of the session's customer (customerId, when sent,
     * must be that customer) as accountList [AccountModel fields: accNum, accType, accTypeCode,
     * accSubType, accountType, accStatus, accFrezCode, balance and availableBalance (what can be
     * drawn: sanction limit plus balance for CC/OD), ledgerBalance, availableCRDR, ledgerCRDR,
     * currencyCode, customerName, draweeName, ifsc, micr, mmid, aadhaar (masked), aeba, mbeba, rrn,
     * transactionTime, balanceUpdateRequired true, balanceVisible false]. Also MAX_NO_OF_CHEQUE_BOOKS
     * (the seed's bank.maxChequeBooks) and FinancialYear: the April–March years from the customer's
     * first account opening (at most the last three) up to the current one, "2024-2025,2025-2026".
     * No accounts: "01".
     */
    @Handles(action = "FetchAllAccountsService", session = true)
    public Reply fetchAllAccounts(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        if (Records.namesOther(call, customer)) {
            return Reply.fail("01", bank.text("customerMismatch"));
        }
        JsonArray accounts = Records.array(customer, "accounts");
        if (accounts.size() == 0) {
            return Reply.fail("01", bank.text("noAccounts"));
        }
        String currency = Records.str(bank.data.getAsJsonObject("bank"), "currency");
        String aadhaar = Records.str(customer, "aadhaar");
        String now = Records.now();
        JsonArray list = new JsonArray();
        LocalDate firstOpened = LocalDate.now();
        for (JsonElement a : accounts) {
            JsonObject account = a.getAsJsonObject();
            double available = Records.availableBalance(account);
            double ledger = Records.ledgerBalance(account);
            JsonObject row = new JsonObject();
            row.addProperty("accNum", Records.str(account, "accNum"));
            row.addProperty("accType", Records.str(account, "accType"));
            row.addProperty("accTypeCode", Records.str(account, "accTypeCode"));
            row.addProperty("accSubType", Records.str(account, "accSubType"));
            row.addProperty("accountType", Records.str(account, "accSubType"));
            row.addProperty("accStatus", Records.str(account, "status"));
            row.addProperty("accFrezCode", Records.str(account, "freezeCode"));
            row.addProperty("balance", Records.amount(available));
            row.addProperty("availableBalance", Records.amount(available));
            row.addProperty("ledgerBalance", Records.amount(ledger));
            row.addProperty("availableCRDR", Records.crDr(available));
            row.addProperty("ledgerCRDR", Records.crDr(ledger));
            row.addProperty("currencyCode", currency);
            row.addProperty("customerName", Records.str(customer, "name"));
            row.addProperty("draweeName", Records.str(customer, "name"));
            row.addProperty("ifsc", Records.str(account, "ifsc"));
            row.addProperty("micr", Records.str(account, "micr"));
            row.addProperty("mmid", Records.str(account, "mmid"));
            row.addProperty("aadhaar", Records.mask(aadhaar, 8));
            row.addProperty("aeba", Records.str(account, "mmid").isEmpty() ? "N" : "Y");
            row.addProperty("mbeba", "Y");
            row.addProperty("rrn", "");
            row.addProperty("transactionTime", now);
            row.addProperty("balanceUpdateRequired", true);
            row.addProperty("balanceVisible", false);
            list.add(row);
            String opened = Records.str(account, "openingDate");
            if (!opened.isEmpty()) {
                LocalDate date = LocalDate.parse(opened, Records.SLASHED);
                if (date.isBefore(firstOpened)) {
                    firstOpened = date;
                }
            }
        }
        return Reply.ok(bank.text("accountsListed", list.size()))
                .param("accountList", list)
                .param("MAX_NO_OF_CHEQUE_BOOKS", Records.str(bank.data.getAsJsonObject("bank"), "maxChequeBooks"))
                .param("FinancialYear", financialYears(firstOpened, LocalDate.now()));
    }

    /**
     * BalanceEnquiryService: the current balances of one of the session customer's accounts
     * (accNum): availableBalance, ledgerBalance, sanctionLimit ("0.00" for accounts without one),
     * availableCRDR, ledgerCRDR, currencyCode, accNum, accTypeCode, transactionTime. An account not
     * the customer's: "01".
     */
    @Handles(action = "BalanceEnquiryService", session = true)
    public Reply balanceEnquiry(Call call) {
        Bank bank = call.bank;
        String accNum = call.param("accNum");
        JsonObject account = Records.ownAccount(call, "accNum");
        double available = Records.availableBalance(account);
        double ledger = Records.ledgerBalance(account);
        String now = Records.now();
        return Reply.ok(bank.text("balanceOk", accNum, now))
                .param("accNum", accNum)
                .param("accTypeCode", Records.str(account, "accTypeCode"))
                .param("availableBalance", Records.amount(available))
                .param("ledgerBalance", Records.amount(ledger))
                .param("sanctionLimit", Records.amount(Records.num(account, "sanctionLimit")))
                .param("availableCRDR", Records.crDr(available))
                .param("ledgerCRDR", Records.crDr(ledger))
                .param("currencyCode", Records.str(bank.data.getAsJsonObject("bank"), "currency"))
                .param("transactionTime", now);
    }

    /**
     * FetchAppNotifications: the session customer's notifications, newest first, as result
     * [{notificationId, notificationMesage, notificationDate, readStatus "Y"/"N"}] with unreadCount.
     * None: "00" with an empty responseParameter and a message the screen shows instead.
     */
    @Handles(action = "FetchAppNotifications", session = true)
    public Reply notifications(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonArray items = Records.array(customer, "notifications");
        if (items.size() == 0) {
            return Reply.ok(bank.text("noNotifications"));
        }
        JsonArray result = new JsonArray();
        int unread = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonObject n = items.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("notificationId", Records.str(n, "id"));
            row.addProperty("notificationMesage", Records.str(n, "message"));
            row.addProperty("notificationDate", Records.str(n, "date"));
            row.addProperty("readStatus", Records.yes(n, "read") ? "Y" : "N");
            unread += Records.yes(n, "read") ? 0 : 1;
            result.add(row);
        }
        return Reply.ok(bank.text("notificationsListed", result.size(), unread))
                .param("result", result)
                .param("unreadCount", unread);
    }

    /**
     * UpdateAppNotification: marks one of the session customer's notifications (notificationId,
     * or id) read, or unread when readStatus is "N". Unknown id: "01". Reply: notificationId,
     * readStatus, unreadCount.
     */
    @Handles(action = "UpdateAppNotification", session = true)
    public Reply updateNotification(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String id = call.param("notificationId") != null ? call.param("notificationId") : call.param("id");
        String read = "N".equalsIgnoreCase(call.param("readStatus")) ? "N" : "Y";
        JsonObject found = null;
        int unread = 0;
        for (JsonElement n : Records.array(customer, "notifications")) {
            JsonObject item = n.getAsJsonObject();
            if (Records.str(item, "id").equals(id)) {
                item.addProperty("read", read);
                found = item;
            }
            unread += Records.yes(item, "read") ? 0 : 1;
        }
        if (found == null) {
            return Reply.fail("01", bank.text("notificationUnknown", String.valueOf(id)));
        }
        return Reply.ok(bank.text(read.equals("Y") ? "notificationRead" : "notificationUnread"))
                .param("notificationId", id)
                .param("readStatus", read)
                .param("unreadCount", unread);
    }

    /** The April–March years from the one holding firstOpened (at most three back) to the current one. */
    static String financialYears(LocalDate firstOpened, LocalDate today) {
        int current = Records.financialYearStart(today);
        StringBuilder years = new StringBuilder();
        for (int year = Math.max(Records.financialYearStart(firstOpened), current - 2); year <= current; year++) {
            if (years.length() > 0) {
                years.append(',');
            }
            years.append(year).append('-').append(year + 1);
        }
        return years.toString();
    }
}
