// Stand-in for the bank's middleware server: the handlers of the account screens (details, mini statement, MMID, PAN and Aadhaar, premature closure of deposits).
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * What the account screens ask of the bank after login: one account's details, its last
 * transactions, generating and cancelling an MMID, linking or updating the customer's PAN or
 * Aadhaar, and the premature closure of a fixed or recurring deposit (a quote, then the closure
 * that pays the deposit out into an operative account). All need a live session (else "09") and
 * an account of the session's customer.
 *
 * <p>Accounts keep their transactions as "transactions" [{tranId, tranDate dd-MM-yyyy, drCr
 * "DR"/"CR", amount, particulars}], oldest first; a handler that moves money appends to it
 * (Records.post). A closed deposit moves from "accounts" to the customer's "closedAccounts".
 */
public class AccountActions {

    /** The OTP service the app's premature-closure flow checks its transaction PIN and OTP under. */
    static final String TD_CLOSURE_SERVICE = "AddBeneficiary";
    /** The most transactions a mini statement lists. */
    static final int MINI_STATEMENT_SIZE = 10;
    /** A deposit closed before it has run this many days earns no interest. */
    static final int MIN_INTEREST_DAYS = 7;

    /**
     * AccountDetailsService: the details of one of the session customer's accounts (accNum):
     * AccountStatus, the customer's PANNO and AADHARNO (full, "" when none), Penalty (the
     * premature-closure penalty rate for deposits, else "0.00") and accountDetails [one object]
     * with maturityDate (dd/MM/yyyy, "" for accounts without one) and, by type: operative
     * accounts accountType, branchAddress, ifsc; loans loanAmount, interestRate, tenure,
     * loanApprovedDate, emiAmount; deposits depositScheme, branchCode, accountOpeningDate, tenure,
     * linkedAccount, principalAmount, interestAccruedTillDate (simple interest at the contracted
     * rate up to today), interestRate, installmentDepositAmount (recurring), maturityAmount,
     * nomineeName. Not the customer's account: "01".
     */
    @Handles(action = "AccountDetailsService", session = true)
    public Reply accountDetails(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String accNum = call.param("accNum");
        JsonObject account = Records.ownAccount(call, "accNum");
        String code = Records.str(account, "accTypeCode");
        JsonObject details = new JsonObject();
        details.addProperty("maturityDate", Records.str(account, "maturityDate"));
        details.addProperty("accountType", Records.str(account, "accSubType"));
        details.addProperty("ifsc", Records.str(account, "ifsc"));
        JsonObject branch = Records.find(bank.data.getAsJsonArray("branches"), "code", Records.str(account, "branchCode"));
        if (code.equals("LAA")) {
            details.addProperty("loanAmount", Records.amount(Records.num(account, "loanAmount")));
            details.addProperty("interestRate", Records.amount(Records.num(account, "rate")));
            details.addProperty("tenure", tenure(account));
            details.addProperty("loanApprovedDate", Records.str(account, "approvedDate"));
            details.addProperty("emiAmount", Records.amount(Records.num(account, "emi")));
        } else if (code.equals("TDA")) {
            details.addProperty("depositScheme", schemeName(bank, account));
            details.addProperty("branchCode", Records.str(branch, "name") + " (" + Records.str(account, "branchCode") + ")");
            details.addProperty("accountOpeningDate", Records.str(account, "openingDate"));
            details.addProperty("tenure", tenure(account));
            details.addProperty("linkedAccount", Records.str(account, "linkedAccount"));
            details.addProperty("principalAmount", Records.amount(Records.num(account, "balance")));
            details.addProperty("interestAccruedTillDate",
                    Records.amount(interest(account, Records.num(account, "rate"), LocalDate.now())));
            details.addProperty("interestRate", Records.amount(Records.num(account, "rate")));
            if (isRecurring(account)) {
                details.addProperty("installmentDepositAmount", Records.amount(Records.num(account, "installment")));
            }
            details.addProperty("maturityAmount", Records.amount(Records.num(account, "maturityAmount")));
            JsonObject nominee = account.has("nominee") ? account.getAsJsonObject("nominee") : null;
            details.addProperty("nomineeName", Records.str(nominee, "name"));
        } else {
            details.addProperty("branchAddress", Records.str(branch, "name") + ", " + Records.str(branch, "address"));
        }
        JsonArray list = new JsonArray();
        list.add(details);
        return Reply.ok(bank.text("detailsOk", accNum))
                .param("AccountStatus", Records.str(account, "status"))
                .param("PANNO", Records.str(customer, "pan"))
                .param("AADHARNO", Records.str(customer, "aadhaar"))
                .param("Penalty", Records.amount(code.equals("TDA") ? penaltyRate(bank) : 0))
                .param("accountDetails", list);
    }

    /**
     * MiniStatementService: the last transactions (at most ten, newest first) of one of the
     * session customer's accounts as transactionDetails [MiniStatementModel fields: tranId,
     * tranDate, serialNo, tranType, tranSubType, drCRIndicator, tranValueDate, tranAmount,
     * tranParticulars, tranPostDate, instrumentNumber, balAfterTran (worked back from the
     * current balance), isLastTran] with txnCount. None: "00" with an empty list. Not the
     * customer's account: "01".
     */
    @Handles(action = "MiniStatementService", session = true)
    public Reply miniStatement(Call call) {
        Bank bank = call.bank;
        JsonObject account = Records.ownAccount(call, "accNum");
        JsonArray transactions = Records.array(account, "transactions");
        double[] after = Records.balancesAfter(account);
        JsonArray list = new JsonArray();
        for (int i = transactions.size() - 1; i >= 0 && list.size() < MINI_STATEMENT_SIZE; i--) {
            JsonObject t = transactions.get(i).getAsJsonObject();
            JsonObject row = Records.statementRow(t, list.size() + 1, after[i], i == 0);
            row.addProperty("tranPostDate", Records.str(t, "tranDate"));
            list.add(row);
        }
        return Reply.ok(bank.text(list.size() == 0 ? "noTransactions" : "statementOk", list.size()))
                .param("txnCount", list.size())
                .param("transactionDetails", list);
    }

    /**
     * GenerateMMIDService: gives an active operative account (savings, current, CC, OD) of the
     * session customer a new MMID, the bank's nbin (seed transfers.nbin) and three digits no other
     * account holds. responseParameter mmid. An account of another type, not active, or that has an
     * MMID already: "01".
     */
    @Handles(action = "GenerateMMIDService", session = true)
    public Reply generateMmid(Call call) {
        Bank bank = call.bank;
        String accNum = call.param("accNum");
        JsonObject account = Records.ownAccount(call, "accNum");
        if (!Records.isOperative(account)) {
            return Reply.fail("01", bank.text("mmidNotAllowed", accNum));
        }
        if (!Records.str(account, "mmid").isEmpty()) {
            return Reply.fail("01", bank.text("mmidExists", accNum, Records.str(account, "mmid")));
        }
        String mmid;
        do {
            mmid = Records.str(bank.data.getAsJsonObject("transfers"), "nbin") + Records.digits(3);
        } while (mmidTaken(bank, mmid));
        account.addProperty("mmid", mmid);
        return Reply.ok(bank.text("mmidGenerated", mmid, accNum)).param("mmid", mmid);
    }

    /**
     * CancelMMIDService: removes the MMID of one of the session customer's accounts. The account
     * has none: "01".
     */
    @Handles(action = "CancelMMIDService", session = true)
    public Reply cancelMmid(Call call) {
        Bank bank = call.bank;
        String accNum = call.param("accNum");
        JsonObject account = Records.ownAccount(call, "accNum");
        String mmid = Records.str(account, "mmid");
        if (mmid.isEmpty()) {
            return Reply.fail("01", bank.text("mmidNone", accNum));
        }
        account.addProperty("mmid", "");
        return Reply.ok(bank.text("mmidCancelled", mmid, accNum));
    }

    /**
     * UpdatePANAADHARNUMBER: links or updates the session customer's PAN or Aadhaar. requestType
     * PAN_LINK, PAN_UPDATE, AADHAR_LINK or AADHAR_UPDATE; the number in PANNO or AADHARNO; credData
     * the transaction PIN (encoded). Refused with "01": a wrong PIN, a malformed number (PAN five
     * letters, four digits, a letter; Aadhaar twelve digits not starting with 0 or 1), linking when
     * one is linked or updating when none is, the number already the customer's, or another
     * customer's. Done: rrn and transactionTime, and a notification.
     */
    @Handles(action = "UpdatePANAADHARNUMBER", session = true)
    public Reply updatePanAadhaar(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String type = String.valueOf(call.param("requestType"));
        boolean pan = type.startsWith("PAN_");
        if (!type.matches("(PAN|AADHAR)_(LINK|UPDATE)")) {
            return Reply.fail("01", bank.text("kycRequestUnknown", type));
        }
        Records.checkPin(call, customer);
        String what = pan ? "PAN" : "Aadhaar";
        String field = pan ? "pan" : "aadhaar";
        String number = String.valueOf(call.param(pan ? "PANNO" : "AADHARNO")).trim().toUpperCase(Locale.ROOT);
        if (!number.matches(pan ? "[A-Z]{5}[0-9]{4}[A-Z]" : "[2-9][0-9]{11}")) {
            return Reply.fail("01", bank.text("kycInvalid", what));
        }
        String current = Records.str(customer, field);
        if (type.endsWith("_LINK") && !current.isEmpty()) {
            return Reply.fail("01", bank.text("kycLinkedAlready", what));
        }
        if (type.endsWith("_UPDATE") && current.isEmpty()) {
            return Reply.fail("01", bank.text("kycNoneToUpdate", what));
        }
        if (number.equals(current)) {
            return Reply.fail("01", bank.text("kycSame", what));
        }
        for (JsonElement c : bank.data.getAsJsonArray("customers")) {
            if (c.getAsJsonObject() != customer && Records.str(c.getAsJsonObject(), field).equals(number)) {
                return Reply.fail("01", bank.text("kycOtherCustomer", what));
            }
        }
        customer.addProperty(field, number);
        String message = bank.text(type.endsWith("_LINK") ? "kycLinked" : "kycUpdated", what);
        Records.notify(bank, customer, message);
        return Reply.ok(message).param("rrn", Records.digits(12)).param("transactionTime", Records.now());
    }

    /**
     * PreCloseTDAccountService: the quote for closing one of the session customer's deposits
     * today (accNum; requestType "FD" for a fixed, "RD" for a recurring deposit): TD_ACC,
     * Deposit_ACC (the linked account), "Receipt Number", "Product Name", "Principle Amount",
     * "Contracted ROI", "Contracted Month", "Contracted Days", "Maturity Date" (yyyyMMdd),
     * "Maturity Val", preMatDate (today, yyyyMMdd), "Premature ROI" (the contracted rate less the
     * penalty rate; none under seven days), "Amount pay" (principal plus simple interest at that
     * rate), "Premature Closure" "Y", CustNo, rrn, transactionTime. Not a deposit, the other
     * kind, not active or matured already: "01".
     */
    @Handles(action = "PreCloseTDAccountService", session = true)
    public Reply preCloseDeposit(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonObject account = Records.account(customer, call.param("accNum"));
        Reply refusal = closable(call, account);
        if (refusal != null) {
            return refusal;
        }
        LocalDate today = LocalDate.now();
        double rate = prematureRate(bank, account, today);
        double principal = Records.num(account, "balance");
        double payable = Records.round(principal + interest(account, rate, today));
        return Reply.ok(bank.text("closureQuote", Records.str(account, "accNum")))
                .param("TD_ACC", Records.str(account, "accNum"))
                .param("Deposit_ACC", Records.str(account, "linkedAccount"))
                .param("Receipt Number", Records.str(account, "accNum"))
                .param("Product Name", schemeName(bank, account))
                .param("Principle Amount", Records.amount(principal))
                .param("Contracted ROI", Records.amount(Records.num(account, "rate")))
                .param("Contracted Month", String.valueOf((long) Records.num(account, "tenureMonths")))
                .param("Contracted Days", String.valueOf((long) Records.num(account, "tenureDays")))
                .param("Maturity Date", LocalDate.parse(Records.str(account, "maturityDate"), Records.SLASHED).format(Records.YMD))
                .param("Maturity Val", Records.amount(Records.num(account, "maturityAmount")))
                .param("preMatDate", today.format(Records.YMD))
                .param("Premature ROI", Records.amount(rate))
                .param("Amount pay", Records.amount(payable))
                .param("Premature Closure", "Y")
                .param("CustNo", Records.str(customer, "customerId"))
                .param("rrn", Records.digits(12))
                .param("transactionTime", Records.now());
    }

    /**
     * CloseTDAccountService: closes one of the session customer's deposits today, as quoted by
     * PreCloseTDAccountService, and pays the amount into depositAccNum, an active operative
     * account of the customer. credData is the transaction PIN (encoded), and the flow's OTP
     * must have been passed for "AddBeneficiary" (the service the app checks PIN and OTP under;
     * DepositActions.takeOtpPassed). Both accounts get a transaction; the deposit moves to
     * closedAccounts. Reply TD_ACC, Deposit_ACC (the payout account), Amount, rrn,
     * transactionTime. Refused with "01": what the quote refuses, a payout account not the
     * customer's operative one, a wrong PIN, no OTP passed.
     */
    @Handles(action = "CloseTDAccountService", session = true)
    public Reply closeDeposit(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonObject account = Records.account(customer, call.param("accNum"));
        Reply refusal = closable(call, account);
        if (refusal != null) {
            return refusal;
        }
        JsonObject payout = Records.account(customer, call.param("depositAccNum"));
        if (payout == null || !Records.isOperative(payout)) {
            return Reply.fail("01", bank.text("payoutInvalid", String.valueOf(call.param("depositAccNum"))));
        }
        Records.checkPin(call, customer);
        if (!DepositActions.takeOtpPassed(call, TD_CLOSURE_SERVICE)) {
            return Reply.fail("01", bank.text("otpFirst"));
        }
        LocalDate today = LocalDate.now();
        String accNum = Records.str(account, "accNum");
        String payoutNum = Records.str(payout, "accNum");
        double payable = Records.round(Records.num(account, "balance")
                + interest(account, prematureRate(bank, account, today), today));
        Records.post(payout, "CR", payable, "T" + Records.digits(8), "TD CLOSURE " + accNum);
        Records.post(account, "DR", payable, "T" + Records.digits(8), "CLOSED TO " + payoutNum);
        account.addProperty("balance", 0);
        account.addProperty("status", "CLOSED");
        account.addProperty("closedOn", Records.today());
        Records.array(customer, "accounts").remove(account);
        Records.array(customer, "closedAccounts").add(account);
        String message = bank.text("depositClosed", accNum, Records.amount(payable), payoutNum);
        Records.notify(bank, customer, message);
        return Reply.ok(message)
                .param("TD_ACC", accNum)
                .param("Deposit_ACC", payoutNum)
                .param("Amount", Records.amount(payable))
                .param("rrn", Records.digits(12))
                .param("transactionTime", Records.now());
    }

    /** Why a deposit cannot be closed early (as a refusal), or null when it can. */
    private static Reply closable(Call call, JsonObject account) {
        Bank bank = call.bank;
        String accNum = String.valueOf(call.param("accNum"));
        if (account == null) {
            return Reply.fail("01", bank.text("accountNotOwn", accNum));
        }
        if (!Records.str(account, "accTypeCode").equals("TDA")
                || !String.valueOf(call.param("requestType")).equals(isRecurring(account) ? "RD" : "FD")) {
            return Reply.fail("01", bank.text("notThatDeposit", accNum, String.valueOf(call.param("requestType"))));
        }
        if (!Records.str(account, "status").equals("ACTIVE")) {
            return Reply.fail("01", bank.text("depositNotActive", accNum));
        }
        if (!LocalDate.parse(Records.str(account, "maturityDate"), Records.SLASHED).isAfter(LocalDate.now())) {
            return Reply.fail("01", bank.text("depositMatured", accNum));
        }
        return null;
    }

    /** The rate a deposit closed today earns: the contracted rate less the penalty, none under seven days. */
    private static double prematureRate(Bank bank, JsonObject account, LocalDate today) {
        long days = ChronoUnit.DAYS.between(LocalDate.parse(Records.str(account, "openingDate"), Records.SLASHED), today);
        return days < MIN_INTEREST_DAYS ? 0 : Math.max(0, Records.num(account, "rate") - penaltyRate(bank));
    }

    private static double penaltyRate(Bank bank) {
        return Records.num(bank.data.getAsJsonObject("bank"), "prematurePenaltyRate");
    }

    /**
     * Simple interest at the rate (% a year) up to the day: on the principal from the opening date
     * for a fixed deposit; on each monthly instalment from the month it was paid for a recurring
     * one (the balance holds the instalments paid).
     */
    static double interest(JsonObject account, double rate, LocalDate until) {
        LocalDate opened = LocalDate.parse(Records.str(account, "openingDate"), Records.SLASHED);
        double balance = Records.num(account, "balance");
        if (!isRecurring(account)) {
            return Records.round(balance * rate * Math.max(0, ChronoUnit.DAYS.between(opened, until)) / 36500);
        }
        double instalment = Records.num(account, "installment");
        long paid = instalment > 0 ? Math.round(balance / instalment) : 0;
        double interest = 0;
        for (int i = 0; i < paid; i++) {
            interest += instalment * rate * Math.max(0, ChronoUnit.DAYS.between(opened.plusMonths(i), until)) / 36500;
        }
        return Records.round(interest);
    }

    private static boolean isRecurring(JsonObject account) {
        return Records.str(account, "accSubType").equals("Recurring Deposit");
    }

    private static boolean mmidTaken(Bank bank, String mmid) {
        for (JsonElement c : bank.data.getAsJsonArray("customers")) {
            for (JsonElement a : Records.array(c.getAsJsonObject(), "accounts")) {
                if (Records.str(a.getAsJsonObject(), "mmid").equals(mmid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** "24 months", "36 months 10 days": the account's tenureMonths and tenureDays. */
    private static String tenure(JsonObject account) {
        long months = (long) Records.num(account, "tenureMonths");
        long days = (long) Records.num(account, "tenureDays");
        return months + " months" + (days > 0 ? " " + days + " days" : "");
    }

    /** The description of the deposit's scheme (schemeCode) among depositSchemes, or the code. */
    private static String schemeName(Bank bank, JsonObject account) {
        String code = Records.str(account, "schemeCode");
        JsonObject scheme = Records.find(bank.data.getAsJsonArray("depositSchemes"), "ProductCode", code);
        return scheme == null ? code : Records.str(scheme, "ProductDesc");
    }
}
