// Stand-in for the bank's middleware server: the handlers of the Services menu (interest certificate, cheque books, cheque status and stop, positive pay, Form 15G/H).
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * What the Services screens ask of the bank. Requests are kept where later enquiries read them:
 * cheque books issued (account "chequeBooks", customer "serviceRequests"), cheques stopped
 * (account "stoppedCheques"), positive-pay registrations (account "positivePay") and Form
 * 15G/H declarations (customer "form15gh"). A cheque counts as paid when its account shows a debit
 * "CHQ <number>". Settings and texts are the seed's "services" object. Every action needs a live
 * session (else "09"); those confirmed by PIN compare credData with the stored transaction PIN.
 */
public class ServiceActions {

    /**
     * GetIntrestCertificateTDS: the interest the customer's deposits earned between startDate and
     * endDate (yyyyMMdd) as a PDF certificate: term deposits accrue balance × rate over the days
     * they ran inside the period (up to today), savings and current accounts count their
     * "INTEREST" credits. TDS is tdsRate % of the total when it passes the threshold (the senior
     * one from age 60) and no Form 15G/H is on record for the financial year of startDate. Reply:
     * pdfName, encodedPdf (Base64), transactionTime. Bad or reversed dates, or no interest in the
     * period: "01".
     */
    @Handles(action = "GetIntrestCertificateTDS", session = true)
    public Reply interestCertificate(Call call) {
        JsonObject customer = call.customer();
        LocalDate from = Records.date(call.param("startDate"), Records.YMD);
        LocalDate to = Records.date(call.param("endDate"), Records.YMD);
        if (from == null || to == null || from.isAfter(to)) {
            return Reply.fail("01", text(call, "periodInvalid"));
        }
        List<String[]> rows = new ArrayList<>();
        double total = 0;
        for (JsonElement a : Records.array(customer, "accounts")) {
            JsonObject account = a.getAsJsonObject();
            double interest = interest(account, from, to);
            if (interest >= 0.005) {
                rows.add(new String[]{Records.str(account, "accNum"), Records.str(account, "accSubType"), Records.amount(interest)});
                total += interest;
            }
        }
        String period = from.format(Records.SLASHED) + " to " + to.format(Records.SLASHED);
        if (rows.isEmpty()) {
            return Reply.fail("01", text(call, "noInterest", period));
        }
        JsonObject form = form15(customer, financialYear(from));
        boolean senior = age(customer) >= 60;
        double threshold = setting(call, senior ? "tdsThresholdSenior" : "tdsThreshold");
        double tds = form == null && total > threshold ? Math.round(total * setting(call, "tdsRate")) / 100.0 : 0;

        List<String> lines = new ArrayList<>();
        lines.add(Records.str(call.bank.data.getAsJsonObject("bank"), "name"));
        lines.add("Interest / TDS Certificate");
        lines.add("");
        lines.add("Customer: " + Records.str(customer, "name") + " (" + Records.str(customer, "customerId") + ")");
        lines.add("PAN: " + Records.str(customer, "pan"));
        lines.add("Period: " + period);
        lines.add("");
        for (String[] row : rows) {
            lines.add("Account " + row[0] + "  " + row[1] + "  Interest Rs " + row[2]);
        }
        lines.add("");
        lines.add("Total interest: Rs " + Records.amount(total));
        lines.add("Tax deducted at source: Rs " + Records.amount(tds));
        if (form != null) {
            lines.add(Records.str(form, "formType") + " on record for " + Records.str(form, "financialYear")
                    + " (reference " + Records.str(form, "rrn") + ")");
        }
        lines.add("Issued on " + Records.now());
        String name = "InterestCertificate_" + Records.str(customer, "customerId") + "_"
                + from.format(Records.YMD) + "_" + to.format(Records.YMD) + ".pdf";
        return Reply.ok(text(call, "certificateReady", period))
                .param("pdfName", name)
                .param("encodedPdf", Base64.getEncoder().encodeToString(TransferActions.pdf(lines)))
                .param("transactionTime", Records.now());
    }

    /**
     * ChequeBookRequestService: issues noOfLeaves cheque books ("1".."maxChequeBooks") of
     * chequeLeaves leaves each to one of the customer's active savings, current, cash-credit or
     * overdraft accounts (accNum), numbered on from the account's last leaf; requestType is
     * "ChequeBookRequest|Normal" or "|Personalized". Kept as the account's chequeBooks and as a
     * "ChequeBook" entry of the customer's serviceRequests (with communicationAdd), open until
     * chequeBookDeliveryDays have passed (then RequestActions' tracking reads it closed). Reply:
     * requestNo, transactionTime. Wrong PIN, an account not the customer's or without cheques, a
     * book type or count out of range: "01".
     */
    @Handles(action = "ChequeBookRequestService", session = true)
    public Reply chequeBookRequest(Call call) {
        JsonObject customer = call.customer();
        Records.checkPin(call, customer);
        JsonObject account = Records.ownAccount(call, "accNum");
        if (!Records.isOperative(account)) {
            return Reply.fail("01", text(call, "noChequeFacility", Records.str(account, "accNum")));
        }
        String requestType = String.valueOf(call.param("requestType"));
        String bookType = requestType.startsWith("ChequeBookRequest|") ? requestType.substring(18) : "";
        if (!bookType.equals("Normal") && !bookType.equals("Personalized")) {
            return Reply.fail("01", text(call, "bookTypeInvalid"));
        }
        int books;
        try {
            books = Integer.parseInt(String.valueOf(call.param("noOfLeaves")).trim());
        } catch (NumberFormatException e) {
            books = 0;
        }
        long most = Records.setting(call.bank, "bank", "maxChequeBooks", 1);
        if (books < 1 || books > most) {
            return Reply.fail("01", text(call, "booksOutOfRange", most));
        }
        int leaves = (int) setting(call, "chequeLeaves");
        int next = 1;
        for (JsonElement b : Records.array(account, "chequeBooks")) {
            JsonObject book = b.getAsJsonObject();
            next = Math.max(next, Integer.parseInt(Records.str(book, "firstLeaf")) + (int) Records.num(book, "leaves"));
        }
        JsonObject request = RequestActions.keep(customer, "ChequeBook", text(call, "chequeBookRequestName"), "Open",
                account, null, LocalDate.now().plusDays((long) setting(call, "chequeBookDeliveryDays")));
        request.addProperty("bookType", bookType);
        request.addProperty("noOfLeaves", String.valueOf(books * leaves));
        request.addProperty("communicationAdd", Records.str(call.input, "communicationAdd"));
        String requestNo = Records.str(request, "requestNumber");
        String first = String.format(Locale.ROOT, "%06d", next);
        for (int i = 0; i < books; i++) {
            JsonObject book = new JsonObject();
            book.addProperty("firstLeaf", String.format(Locale.ROOT, "%06d", next + i * leaves));
            book.addProperty("leaves", leaves);
            book.addProperty("bookType", bookType);
            book.addProperty("issued", Records.today());
            book.addProperty("requestNumber", requestNo);
            Records.array(account, "chequeBooks").add(book);
        }
        String last = String.format(Locale.ROOT, "%06d", next + books * leaves - 1);
        return Reply.ok(text(call, "booksIssued", books, first, last, requestNo))
                .param("requestNo", requestNo)
                .param("transactionTime", Records.now());
    }

    /**
     * ChequeStatusInquiryService: the state of one cheque (chequeNo) of the customer's account
     * (accNum), confirmed by PIN: "Paid on <date>", "Stopped on <date>", "Positive pay confirmed"
     * or "Not presented". Reply: chequeStatus, rrn, transactionTime. Wrong PIN, an account not
     * the customer's, a leaf not issued to it: "01".
     */
    @Handles(action = "ChequeStatusInquiryService", session = true)
    public Reply chequeStatus(Call call) {
        JsonObject customer = call.customer();
        Records.checkPin(call, customer);
        JsonObject account = Records.ownAccount(call, "accNum");
        String chequeNo = String.valueOf(call.param("chequeNo")).trim();
        if (!issued(account, chequeNo)) {
            return Reply.fail("01", text(call, "chequeNotIssued", chequeNo, Records.str(account, "accNum")));
        }
        String status;
        String paid = paidOn(account, chequeNo);
        JsonObject stopped = find(account, "stoppedCheques", chequeNo);
        if (paid != null) {
            status = text(call, "chequeStatusPaid", paid);
        } else if (stopped != null) {
            status = text(call, "chequeStatusStopped", Records.str(stopped, "date"));
        } else if (find(account, "positivePay", chequeNo) != null) {
            status = text(call, "chequeStatusPositivePay");
        } else {
            status = text(call, "chequeStatusNotPresented");
        }
        return Reply.ok(text(call, "chequeStatusShown", chequeNo))
                .param("chequeStatus", status)
                .param("rrn", Records.digits(12))
                .param("transactionTime", Records.now());
    }

    /**
     * RequestStopChequeService: stops one cheque (chequeNo) of the customer's account (accNum),
     * confirmed by PIN; kept in the account's stoppedCheques with the remarks when sent. Reply:
     * rrn, transactionTime. Wrong PIN, an account not the customer's, a leaf not issued to it, a
     * cheque paid or stopped already: "01".
     */
    @Handles(action = "RequestStopChequeService", session = true)
    public Reply stopCheque(Call call) {
        JsonObject customer = call.customer();
        Records.checkPin(call, customer);
        JsonObject account = Records.ownAccount(call, "accNum");
        String chequeNo = String.valueOf(call.param("chequeNo")).trim();
        String refusal = chequeRefusal(call, account, chequeNo, false);
        if (refusal != null) {
            return Reply.fail("01", refusal);
        }
        String rrn = Records.digits(12);
        JsonObject stop = new JsonObject();
        stop.addProperty("chequeNo", chequeNo);
        stop.addProperty("date", Records.today());
        stop.addProperty("remarks", Records.str(call.input, "remarks"));
        stop.addProperty("rrn", rrn);
        Records.array(account, "stoppedCheques").add(stop);
        return Reply.ok(text(call, "chequeStopped", chequeNo, Records.str(account, "accNum")))
                .param("rrn", rrn)
                .param("transactionTime", Records.now());
    }

    /**
     * FetchAllPositivePayAccountsService: the customer's accounts that have cheque books, as
     * accountList [{accNum, draweeName, micr, accTypeCode, accType, accSubType}], with
     * PpSampleCheque_URL (the seed's sample cheque). None: "01" with PpSampleCheque_URL only.
     */
    @Handles(action = "FetchAllPositivePayAccountsService", session = true)
    public Reply positivePayAccounts(Call call) {
        JsonObject customer = call.customer();
        String sample = Records.str(services(call), "sampleChequeUrl");
        JsonArray list = new JsonArray();
        for (JsonElement a : Records.array(customer, "accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (Records.isOperative(account) && Records.array(account, "chequeBooks").size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("accNum", Records.str(account, "accNum"));
                row.addProperty("draweeName", Records.str(customer, "name"));
                row.addProperty("micr", Records.str(account, "micr"));
                row.addProperty("accTypeCode", Records.str(account, "accTypeCode"));
                row.addProperty("accType", Records.str(account, "accType"));
                row.addProperty("accSubType", Records.str(account, "accSubType"));
                list.add(row);
            }
        }
        if (list.size() == 0) {
            return Reply.fail("01", text(call, "noChequeAccounts")).param("PpSampleCheque_URL", sample);
        }
        return Reply.ok(call.bank.text("accountsListed", list.size()))
                .param("PpSampleCheque_URL", sample)
                .param("accountList", list);
    }

    /**
     * PositivePayChequeValidation: whether a cheque (chequeNo) of the customer's account (accNum)
     * may be registered: issued to it, not paid, stopped or registered already. Yes: a new
     * specialSerialNo, kept as the account's pending positive-pay serial for that cheque. No: "01".
     */
    @Handles(action = "PositivePayChequeValidation", session = true)
    public Reply positivePayValidation(Call call) {
        JsonObject account = Records.ownAccount(call, "accNum");
        String chequeNo = String.valueOf(call.param("chequeNo")).trim();
        String refusal = chequeRefusal(call, account, chequeNo, true);
        if (refusal != null) {
            return Reply.fail("01", refusal);
        }
        String serial = Records.digits(10);
        pending(account).addProperty(chequeNo, serial);
        return Reply.ok(text(call, "chequeVerified", chequeNo)).param("specialSerialNo", serial);
    }

    /**
     * PositivePayChequeRequest: registers a verified cheque, confirmed by PIN: serialNumber must be
     * the one its validation gave; chequeDate (dd/MM/yyyy) not ahead and at most positivePayDays
     * old; amount above 0; tranCode the account type's (SBA 10, CAA 11, CCA 13, ODA 14); micr the
     * account's; payeeName given. Kept in the account's positivePay. Reply: payeeName, accNum,
     * amount, chequeNo, micr, accName (the account holder), tranCode, chequeDate, rrn. Any check
     * failing: "01".
     */
    @Handles(action = "PositivePayChequeRequest", session = true)
    public Reply positivePayRequest(Call call) {
        JsonObject customer = call.customer();
        Records.checkPin(call, customer);
        JsonObject account = Records.ownAccount(call, "accNum");
        String chequeNo = String.valueOf(call.param("chequeNo")).trim();
        String serial = Records.str(pending(account), chequeNo);
        if (serial.isEmpty() || !serial.equals(call.param("serialNumber"))) {
            return Reply.fail("01", text(call, "verifyChequeFirst", chequeNo));
        }
        String refusal = chequeRefusal(call, account, chequeNo, true);
        if (refusal != null) {
            return Reply.fail("01", refusal);
        }
        LocalDate chequeDate = Records.date(call.param("chequeDate"), Records.SLASHED);
        long days = (long) setting(call, "positivePayDays");
        if (chequeDate == null || chequeDate.isAfter(LocalDate.now()) || chequeDate.isBefore(LocalDate.now().minusDays(days))) {
            return Reply.fail("01", text(call, "chequeDateInvalid", days));
        }
        double amount;
        try {
            amount = Double.parseDouble(String.valueOf(call.param("amount")).trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Reply.fail("01", text(call, "amountInvalid"));
        }
        String tranCode = tranCode(Records.str(account, "accTypeCode"));
        if (!tranCode.equals(call.param("tranCode"))) {
            return Reply.fail("01", text(call, "tranCodeWrong", tranCode));
        }
        if (!Records.str(account, "micr").equals(call.param("micr"))) {
            return Reply.fail("01", text(call, "micrWrong", Records.str(account, "micr")));
        }
        String payee = call.param("payeeName");
        if (payee == null || payee.trim().isEmpty()) {
            return Reply.fail("01", text(call, "payeeMissing"));
        }
        String rrn = Records.digits(12);
        JsonObject entry = new JsonObject();
        entry.addProperty("chequeNo", chequeNo);
        entry.addProperty("chequeDate", chequeDate.format(Records.SLASHED));
        entry.addProperty("amount", Records.amount(amount));
        entry.addProperty("payeeName", payee.trim());
        entry.addProperty("tranCode", tranCode);
        entry.addProperty("micr", Records.str(account, "micr"));
        entry.addProperty("drawerName", Records.str(call.input, "draweeBankName"));
        entry.addProperty("serialNo", serial);
        entry.addProperty("rrn", rrn);
        entry.addProperty("registeredOn", Records.now());
        Records.array(account, "positivePay").add(entry);
        pending(account).remove(chequeNo);
        return Reply.ok(text(call, "positivePayRegistered", chequeNo))
                .param("payeeName", payee.trim())
                .param("accNum", Records.str(account, "accNum"))
                .param("amount", Records.amount(amount))
                .param("chequeNo", chequeNo)
                .param("micr", Records.str(account, "micr"))
                .param("accName", Records.str(customer, "name"))
                .param("tranCode", tranCode)
                .param("chequeDate", chequeDate.format(Records.SLASHED))
                .param("rrn", rrn);
    }

    /**
     * GetForm15GHDetails: the declaration form for the current financial year, filled from the
     * customer: formType "Form 15H" from age 60 else "Form 15G", "amount(FieldA)" the whole rupees
     * of interest the deposits are expected to earn in the year (term deposits: balance × rate
     * over their days in the year; savings: "INTEREST" credits so far) with AccWiseBreakup
     * [{accountNo, amount}], PANNumber, DOB (yyyyMMdd), address, residentialStatus, mobileNo,
     * customerName, previousYear (the year declared for), assesmentYear (the one after), status
     * "Individual", rrn, transactionTime. Filed already for the year, or no deposits: "01".
     */
    @Handles(action = "GetForm15GHDetails", session = true)
    public Reply form15Details(Call call) {
        JsonObject customer = call.customer();
        String year = financialYear(LocalDate.now());
        JsonObject filed = form15(customer, year);
        if (filed != null) {
            return Reply.fail("01", text(call, "formFiled", Records.str(filed, "formType"), year,
                    Records.str(filed, "date"), Records.str(filed, "rrn")));
        }
        int start = Integer.parseInt(year.substring(0, 4));
        LocalDate from = LocalDate.of(start, 4, 1);
        LocalDate to = LocalDate.of(start + 1, 3, 31);
        JsonArray breakup = new JsonArray();
        long total = 0;
        for (JsonElement a : Records.array(customer, "accounts")) {
            JsonObject account = a.getAsJsonObject();
            long expected = Math.round(interest(account, from, to, to));
            if (expected > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("accountNo", Records.str(account, "accNum"));
                row.addProperty("amount", String.valueOf(expected));
                breakup.add(row);
                total += expected;
            }
        }
        if (breakup.size() == 0) {
            return Reply.fail("01", text(call, "noDeposits"));
        }
        return Reply.ok(text(call, "formReady", year))
                .param("amount(FieldA)", String.valueOf(total))
                .param("formType", formType(customer))
                .param("address", Records.str(customer, "address"))
                .param("PANNumber", Records.str(customer, "pan"))
                .param("DOB", Records.str(customer, "dateOfBirth"))
                .param("residentialStatus", Records.str(customer, "residentialStatus"))
                .param("mobileNo", Records.str(customer, "mobileNo"))
                .param("customerName", Records.str(customer, "name"))
                .param("previousYear", year)
                .param("assesmentYear", (start + 1) + "-" + (start + 2))
                .param("status", "Individual")
                .param("rrn", Records.digits(12))
                .param("transactionTime", Records.now())
                .param("AccWiseBreakup", breakup);
    }

    /**
     * SubmitForm15GHMB: files the declaration for the current financial year, confirmed by PIN:
     * formType and dob must be the customer's, estimatedIncome and aggregateIncome whole numbers
     * with the aggregate not below the estimate and within the form's limit (form15gLimit or
     * form15hLimit). Kept in the customer's form15gh; later certificates of that year deduct no
     * TDS. Reply: rrn, transactionTime. Wrong PIN, filed already, a check failing: "01".
     */
    @Handles(action = "SubmitForm15GHMB", session = true)
    public Reply form15Submit(Call call) {
        JsonObject customer = call.customer();
        Records.checkPin(call, customer);
        String year = financialYear(LocalDate.now());
        JsonObject filed = form15(customer, year);
        if (filed != null) {
            return Reply.fail("01", text(call, "formFiled", Records.str(filed, "formType"), year,
                    Records.str(filed, "date"), Records.str(filed, "rrn")));
        }
        String formType = formType(customer);
        if (!formType.equals(call.param("formType")) || !Records.str(customer, "dateOfBirth").equals(call.param("dob"))) {
            return Reply.fail("01", text(call, "formMismatch", formType));
        }
        long estimated;
        long aggregate;
        try {
            estimated = Long.parseLong(String.valueOf(call.param("estimatedIncome")).trim());
            aggregate = Long.parseLong(String.valueOf(call.param("aggregateIncome")).trim());
        } catch (NumberFormatException e) {
            return Reply.fail("01", text(call, "incomeInvalid"));
        }
        if (estimated < 0 || aggregate < estimated) {
            return Reply.fail("01", text(call, "incomeInvalid"));
        }
        long limit = (long) setting(call, formType.endsWith("H") ? "form15hLimit" : "form15gLimit");
        if (aggregate > limit) {
            return Reply.fail("01", text(call, "incomeAboveLimit", formType, limit));
        }
        String rrn = Records.digits(12);
        JsonObject form = new JsonObject();
        form.addProperty("financialYear", year);
        form.addProperty("formType", formType);
        form.addProperty("estimatedIncome", String.valueOf(estimated));
        form.addProperty("aggregateIncome", String.valueOf(aggregate));
        form.addProperty("noOfForms", Records.str(call.input, "noOfForms"));
        form.addProperty("date", Records.today());
        form.addProperty("rrn", rrn);
        Records.array(customer, "form15gh").add(form);
        return Reply.ok(text(call, "formSubmitted", formType, year, rrn))
                .param("rrn", rrn)
                .param("transactionTime", Records.now());
    }

    // ---- the bank's rules ----

    /** Interest earned by an account over [from, to], counted up to today. */
    private static double interest(JsonObject account, LocalDate from, LocalDate to) {
        return interest(account, from, to, LocalDate.now());
    }

    /**
     * Interest of an account over [from, to]: a term deposit accrues balance × rate / 100 for
     * each of its days (opening to maturity, not past until) in the period, / 365; a savings or
     * current account counts its "INTEREST" credits dated in the period.
     */
    private static double interest(JsonObject account, LocalDate from, LocalDate to, LocalDate until) {
        String code = Records.str(account, "accTypeCode");
        if (code.equals("TDA")) {
            LocalDate opened = Records.date(Records.str(account, "openingDate"), Records.SLASHED);
            LocalDate matures = Records.date(Records.str(account, "maturityDate"), Records.SLASHED);
            LocalDate start = opened == null || opened.isBefore(from) ? from : opened;
            LocalDate end = to;
            if (matures != null && matures.isBefore(end)) {
                end = matures;
            }
            if (until.isBefore(end)) {
                end = until;
            }
            long days = ChronoUnit.DAYS.between(start, end) + 1;
            return days <= 0 ? 0 : Records.num(account, "balance") * Records.num(account, "rate") / 100 * days / 365;
        }
        if (code.equals("SBA") || code.equals("CAA")) {
            double sum = 0;
            for (JsonElement t : Records.array(account, "transactions")) {
                JsonObject tran = t.getAsJsonObject();
                LocalDate day = Records.date(Records.str(tran, "tranDate"), Records.DAY);
                if ("CR".equals(Records.str(tran, "drCr")) && Records.str(tran, "particulars").contains("INTEREST")
                        && day != null && !day.isBefore(from) && !day.isAfter(to)) {
                    sum += Records.num(tran, "amount");
                }
            }
            return sum;
        }
        return 0;
    }

    /** Whether the leaf number lies in one of the account's cheque books. */
    private static boolean issued(JsonObject account, String chequeNo) {
        if (!chequeNo.matches("\\d{6}")) {
            return false;
        }
        int leaf = Integer.parseInt(chequeNo);
        for (JsonElement b : Records.array(account, "chequeBooks")) {
            JsonObject book = b.getAsJsonObject();
            int first = Integer.parseInt(Records.str(book, "firstLeaf"));
            if (leaf >= first && leaf < first + Records.num(book, "leaves")) {
                return true;
            }
        }
        return false;
    }

    /** The date of the account's debit "CHQ <chequeNo>", or null when the cheque is unpaid. */
    private static String paidOn(JsonObject account, String chequeNo) {
        for (JsonElement t : Records.array(account, "transactions")) {
            JsonObject tran = t.getAsJsonObject();
            if ("DR".equals(Records.str(tran, "drCr")) && Records.str(tran, "particulars").equals("CHQ " + chequeNo)) {
                return Records.str(tran, "tranDate");
            }
        }
        return null;
    }

    /** The entry of the account's list (stoppedCheques, positivePay) for the cheque, or null. */
    private static JsonObject find(JsonObject account, String list, String chequeNo) {
        return Records.find(Records.array(account, list), "chequeNo", chequeNo);
    }

    /**
     * Why the cheque cannot be stopped (not issued to the account, paid or stopped already) or, when
     * positivePay, registered for positive pay (also: registered already); null when it can.
     */
    private static String chequeRefusal(Call call, JsonObject account, String chequeNo, boolean positivePay) {
        if (!issued(account, chequeNo)) {
            return text(call, "chequeNotIssued", chequeNo, Records.str(account, "accNum"));
        }
        String paid = paidOn(account, chequeNo);
        if (paid != null) {
            return text(call, "chequePaid", chequeNo, paid);
        }
        JsonObject stopped = find(account, "stoppedCheques", chequeNo);
        if (stopped != null) {
            return text(call, "chequeStoppedAlready", chequeNo, Records.str(stopped, "date"));
        }
        JsonObject registered = positivePay ? find(account, "positivePay", chequeNo) : null;
        if (registered != null) {
            return text(call, "positivePayAlready", chequeNo, Records.str(registered, "rrn"));
        }
        return null;
    }

    /** The account's pending positive-pay serials, cheque number to serial. */
    private static JsonObject pending(JsonObject account) {
        return Records.object(account, "positivePayPending");
    }

    /** The positive-pay transaction code of an account type. */
    private static String tranCode(String accTypeCode) {
        switch (accTypeCode) {
            case "SBA":
                return "10";
            case "CAA":
                return "11";
            case "CCA":
                return "13";
            case "ODA":
                return "14";
            default:
                return "";
        }
    }

    /** The customer's Form 15G/H of the financial year, or null. */
    private static JsonObject form15(JsonObject customer, String year) {
        return Records.find(Records.array(customer, "form15gh"), "financialYear", year);
    }

    private static String formType(JsonObject customer) {
        return age(customer) >= 60 ? "Form 15H" : "Form 15G";
    }

    /** The customer's age in whole years today (dateOfBirth yyyyMMdd). */
    private static long age(JsonObject customer) {
        LocalDate born = Records.date(Records.str(customer, "dateOfBirth"), Records.YMD);
        return born == null ? 0 : ChronoUnit.YEARS.between(born, LocalDate.now());
    }

    /** The April–March year holding the day, "2026-2027". */
    private static String financialYear(LocalDate day) {
        int start = Records.financialYearStart(day);
        return start + "-" + (start + 1);
    }

    private static JsonObject services(Call call) {
        return call.bank.data.getAsJsonObject("services");
    }

    private static double setting(Call call, String name) {
        return Records.num(services(call), name);
    }

    /** A text of the seed's services.messages, formatted with the arguments. */
    private static String text(Call call, String name, Object... args) {
        return call.bank.areaText("services", name, args);
    }
}
