// Stand-in for the bank's middleware server: the handlers of fund transfer, payees and the account statement.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Fund transfers between the bank's accounts and out to other banks (INTRA, IMPS to an account or
 * to a mobile and MMID, NEFT), the customer's payees (list, add after the transaction PIN and OTP,
 * delete, favourite), the look-ups the add-payee form makes (account holder, IFSC) and the account
 * statement with its PDF. Money moves on the seed's accounts: each transfer debits the payer,
 * credits the payee's account when it is at this bank, and adds a transaction to both.
 *
 * <p>The bank's settings are the seed's "transfers" object: the per-transaction limit of each mode
 * ("limits"), the bank's MMID prefix ("nbin") and the statement page size; other banks' branches
 * are the seed's "ifscDirectory". The transaction PIN and the OTP of the add-payee flow are checked
 * by DepositActions (ValidateTpinFIS, ValidateOTPFIS, ResendService, serviceId "AddBeneficiary").
 */
public class TransferActions {

    private static final String ADD_PAYEE = "AddBeneficiary";

    /**
     * ViewBeneficiary: the session customer's payees as beneficiaries [id, entityId, mobileNo,
     * transactionType KOL/ACCOUNT/MOBILE, beneAccNo, beneIfsc, beneName, beneNickName, beneMobile,
     * beneMmid, beneBankId, accountType, isFavourite, isActive, isValidated, validationTime] and the
     * limit texts neftLimitDesc, impsLimitDesc, rtgsLimitDesc computed from the seed's limits.
     */
    @Handles(action = "ViewBeneficiary", session = true)
    public Reply viewBeneficiaries(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        JsonArray list = new JsonArray();
        for (JsonElement b : Records.array(customer, "beneficiaries")) {
            list.add(beneficiary(bank, customer, b.getAsJsonObject()));
        }
        return Reply.ok(bank.text(list.size() == 0 ? "noPayees" : "payeesListed", list.size()))
                .param("beneficiaries", list)
                .param("impsLimitDesc", bank.text("limitDesc", "IMPS", rupees(limit(bank, "IMPS"))))
                .param("neftLimitDesc", bank.text("limitDesc", "NEFT", rupees(limit(bank, "NEFT"))))
                .param("rtgsLimitDesc", bank.text("limitDesc", "RTGS", rupees(limit(bank, "RTGS"))));
    }

    /**
     * FundsTransferService: moves txnAmount from payerDetails.payerAccount (the session customer's
     * operative account) by paymentMode: INTRA to payeeDetails.payeeAccount at this bank; IMPS_P2A
     * and NEFT to payeeAccount at the branch payeeIfsc (credited when that is this bank's); IMPS_P2P
     * to payeeMobile and payeeMmid (credited when the MMID is this bank's). The transaction PIN
     * (credData) must be right. Refusals "01": wrong PIN, not the customer's or not an operative
     * account, amount below 1 or above the mode's limit, a repeated txnId, an unknown payee account,
     * IFSC or MMID, the payer account itself, too little available balance. "04": an IMPS transfer
     * from an account with no MMID. Reply: rrn, transactionTime, txnId, availableBalance (after).
     */
    @Handles(action = "FundsTransferService", session = true)
    public Reply transfer(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        Reply refused = checkCustomerAndPin(call, customer);
        if (refused != null) {
            return refused;
        }
        JsonObject payer = call.object("payerDetails");
        JsonObject payee = call.object("payeeDetails");
        String mode = String.valueOf(call.param("paymentMode"));
        String payerAccNum = Records.str(payer, "payerAccount");
        JsonObject from = Records.account(customer, payerAccNum);
        if (from == null || !Records.isOperative(from)) {
            return Reply.fail("01", bank.text("notOperative", payerAccNum));
        }
        double amount = Records.round(Records.num(call.input, "txnAmount"));
        if (amount < 1) {
            return Reply.fail("01", bank.text("amountTooSmall"));
        }
        String txnId = call.param("txnId");
        JsonArray done = Records.array(Records.mbanking(customer), "transferIds");
        for (JsonElement id : done) {
            if (id.getAsString().equals(txnId)) {
                return Reply.fail("01", bank.text("transferRepeated", txnId));
            }
        }
        String limitName = mode.startsWith("IMPS") ? "IMPS" : mode;
        if (!mode.matches("INTRA|IMPS_P2A|IMPS_P2P|NEFT")) {
            return Reply.fail("01", bank.text("modeUnknown", mode));
        }
        if (amount > limit(bank, limitName)) {
            return Reply.fail("01", bank.text("overLimit", limitName, rupees(limit(bank, limitName))));
        }
        if (mode.startsWith("IMPS") && Records.str(from, "mmid").isEmpty()) {
            return Reply.fail("04", bank.text("noMmid", payerAccNum));
        }

        // The payee: an account at this bank (credited), or one at another bank (only debited here).
        JsonObject to = null;
        String payeeLabel;
        if (mode.equals("IMPS_P2P")) {
            String mobile = Records.str(payee, "payeeMobile");
            String mmid = Records.str(payee, "payeeMmid");
            if (!mobile.matches("\\d{10}") || !mmid.matches("\\d{7}")) {
                return Reply.fail("01", bank.text("mmidInvalid"));
            }
            if (isOurMmid(bank, mmid)) {
                to = accountByMmid(bank, mmid, mobile);
                if (to == null) {
                    return Reply.fail("01", bank.text("mmidUnknown", mmid, mobile));
                }
            }
            payeeLabel = "MMID " + mmid;
        } else {
            String accNum = Records.str(payee, "payeeAccount");
            String ifsc = Records.str(payee, "payeeIfsc");
            if (mode.equals("INTRA") || isOurIfsc(bank, ifsc)) {
                to = accountAnywhere(bank, accNum);
                if (to == null || !"ACTIVE".equals(Records.str(to, "status"))) {
                    return Reply.fail("01", bank.text("accountUnknown", accNum));
                }
            } else if (ifscEntry(bank, ifsc) == null) {
                return Reply.fail("01", bank.text("ifscUnknown", ifsc));
            }
            payeeLabel = accNum;
        }
        if (to == from) {
            return Reply.fail("01", bank.text("sameAccount"));
        }
        if (Records.availableBalance(from) < amount) {
            return Reply.fail("01", bank.text("transferShortOfFunds", rupees(Records.availableBalance(from))));
        }

        String rrn = Records.digits(12);
        String remarks = call.param("remarks") == null ? "" : call.param("remarks");
        String via = mode.equals("INTRA") ? "TRF" : mode.startsWith("IMPS") ? "IMPS" : "NEFT";
        Records.post(from, "DR", amount, "T" + rrn, via + "/" + rrn + "/TO " + payeeLabel + "/" + remarks);
        if (to != null) {
            Records.post(to, "CR", amount, "T" + rrn, via + "/" + rrn + "/FROM " + Records.str(customer, "name") + "/" + remarks);
        }
        done.add(String.valueOf(txnId));
        String payeeName = Records.str(payee, "payeeName");
        return Reply.ok(bank.text("transferDone", rupees(amount), payeeName.isEmpty() ? payeeLabel : payeeName, rrn))
                .param("rrn", rrn)
                .param("transactionTime", Records.now())
                .param("txnId", String.valueOf(txnId))
                .param("availableBalance", Records.amount(Records.availableBalance(from)));
    }

    /**
     * AccountHolderNameAccNumber: the holder of an account at this bank (accNum) for an own-bank
     * payee: customerName and accountType (LOANS for a loan, which the form then refuses), ifsc.
     * Unknown or closed account, or one of the customer's own: "01".
     */
    @Handles(action = "AccountHolderNameAccNumber", session = true)
    public Reply accountHolder(Call call) {
        Bank bank = call.bank;
        String accNum = call.param("accNum") == null ? "" : call.param("accNum").trim();
        if (Records.account(call.customer(), accNum) != null) {
            return Reply.fail("01", bank.text("ownAccountPayee", accNum));
        }
        JsonObject account = accountAnywhere(bank, accNum);
        if (account == null || !"ACTIVE".equals(Records.str(account, "status"))) {
            return Reply.fail("01", bank.text("accountUnknown", accNum));
        }
        return Reply.ok(bank.text("accountHolderFound", accNum))
                .param("customerName", Records.str(ownerOf(bank, account), "name"))
                .param("accountType", Records.str(account, "accType"))
                .param("ifsc", Records.str(account, "ifsc"));
    }

    /**
     * IFSCValidation: the branch an IFSC (ifsc) names, this bank's (seed "branches") or another
     * bank's (seed "ifscDirectory"): address, city, branchName, state, BANK_NAME and a reference
     * rrn. A code that is not 4 letters, 0 and 6 letters or digits, or names no branch: "01".
     */
    @Handles(action = "IFSCValidation")
    public Reply validateIfsc(Call call) {
        Bank bank = call.bank;
        String ifsc = call.param("ifsc") == null ? "" : call.param("ifsc").trim().toUpperCase(Locale.ROOT);
        JsonObject branch = ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? ifscEntry(bank, ifsc) : null;
        if (branch == null) {
            return Reply.fail("01", bank.text("ifscUnknown", ifsc));
        }
        return Reply.ok(bank.text("ifscFound", Records.str(branch, "bank"), Records.str(branch, "branch")))
                .param("address", Records.str(branch, "address"))
                .param("city", Records.str(branch, "city"))
                .param("branchName", Records.str(branch, "branch"))
                .param("state", Records.str(branch, "state"))
                .param("BANK_NAME", Records.str(branch, "bank"))
                .param("rrn", Records.digits(12));
    }

    /**
     * AddBeneficiary: adds a payee for the session customer once the transaction PIN (credData)
     * is right and the OTP of serviceId "AddBeneficiary" has been verified (used up here).
     * transactionType KOL: benefecDetail.accNum must be an open, non-loan account at this bank
     * that is not the customer's (its holder's name is kept); ACCOUNT: accNum and an IFSC of
     * another bank's branch, accType as given; MOBILE: a 7-digit mmid and 10-digit benMobileNo
     * (an MMID of this bank must belong to that mobile). The nickName must be new for the type and
     * the account or MMID must not be a payee already. isFavourite "Y"/"N". Reply: rrn,
     * transactionTime, nickName.
     */
    @Handles(action = "AddBeneficiary", session = true)
    public Reply addBeneficiary(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        Reply refused = checkCustomerAndPin(call, customer);
        if (refused != null) {
            return refused;
        }
        if (!DepositActions.takeOtpPassed(call, ADD_PAYEE)) {
            return Reply.fail("01", bank.text("payeeOtpFirst"));
        }
        String type = String.valueOf(call.param("transactionType"));
        JsonObject detail = call.object("benefecDetail");
        String nickName = Records.str(detail, "nickName").trim();
        String name = Records.str(detail, "benCustName").trim();
        JsonObject payee = new JsonObject();
        payee.addProperty("transactionType", type);
        if (type.equals("KOL")) {
            String accNum = Records.str(detail, "accNum").trim();
            JsonObject account = accountAnywhere(bank, accNum);
            if (Records.account(customer, accNum) != null) {
                return Reply.fail("01", bank.text("ownAccountPayee", accNum));
            }
            if (account == null || !"ACTIVE".equals(Records.str(account, "status"))) {
                return Reply.fail("01", bank.text("accountUnknown", accNum));
            }
            if (Records.str(account, "accTypeCode").equals("LAA")) {
                return Reply.fail("01", bank.text("loanPayee"));
            }
            name = Records.str(ownerOf(bank, account), "name");
            setAccount(payee, accNum, Records.str(account, "ifsc"), Records.str(account, "accType"));
        } else if (type.equals("ACCOUNT")) {
            String accNum = Records.str(detail, "accNum").trim();
            String ifsc = Records.str(detail, "ifsc").trim().toUpperCase(Locale.ROOT);
            if (!accNum.matches("[0-9A-Za-z]{5,20}")) {
                return Reply.fail("01", bank.text("accountInvalid"));
            }
            if (isOurIfsc(bank, ifsc) || ifscEntry(bank, ifsc) == null) {
                return Reply.fail("01", bank.text("ifscUnknown", ifsc));
            }
            setAccount(payee, accNum, ifsc, Records.str(detail, "accType"));
        } else if (type.equals("MOBILE")) {
            String mmid = Records.str(detail, "mmid").trim();
            String mobile = Records.str(detail, "benMobileNo").trim();
            if (!mobile.matches("\\d{10}") || !mmid.matches("\\d{7}")) {
                return Reply.fail("01", bank.text("mmidInvalid"));
            }
            if (isOurMmid(bank, mmid) && accountByMmid(bank, mmid, mobile) == null) {
                return Reply.fail("01", bank.text("mmidUnknown", mmid, mobile));
            }
            setAccount(payee, "", "", "");
            payee.addProperty("beneMmid", mmid);
            payee.addProperty("beneMobile", mobile);
        } else {
            return Reply.fail("01", bank.text("payeeTypeUnknown", type));
        }
        if (name.isEmpty() || nickName.isEmpty()) {
            return Reply.fail("01", bank.text("payeeNameMissing"));
        }
        for (JsonElement b : Records.array(customer, "beneficiaries")) {
            JsonObject other = b.getAsJsonObject();
            if (!Records.str(other, "transactionType").equals(type)) {
                continue;
            }
            if (Records.str(other, "beneNickName").equalsIgnoreCase(nickName)) {
                return Reply.fail("01", bank.text("nickNameTaken", nickName));
            }
            boolean same = type.equals("MOBILE")
                    ? Records.str(other, "beneMmid").equals(Records.str(payee, "beneMmid"))
                            && Records.str(other, "beneMobile").equals(Records.str(payee, "beneMobile"))
                    : Records.str(other, "beneAccNo").equals(Records.str(payee, "beneAccNo"));
            if (same) {
                return Reply.fail("01", bank.text("payeeExists", Records.str(other, "beneNickName")));
            }
        }
        payee.addProperty("beneName", name);
        payee.addProperty("beneNickName", nickName);
        payee.addProperty("isFavourite", "Y".equalsIgnoreCase(Records.str(detail, "isFavourite")) ? "Y" : "N");
        payee.addProperty("id", nextPayeeId(customer));
        payee.addProperty("validationTime", System.currentTimeMillis());
        Records.array(customer, "beneficiaries").add(payee);
        return Reply.ok(bank.text("payeeAdded", nickName))
                .param("rrn", Records.digits(12))
                .param("transactionTime", Records.now())
                .param("nickName", nickName);
    }

    /**
     * DeleteBeneficiary: removes the session customer's payee of transactionType with
     * benefecDetail.nickName (and, when sent, the same accNum, or for MOBILE the same mmid and
     * benefecDetail.benMobileNo) once the transaction PIN (credData) is right. Unknown payee or
     * wrong PIN: "01". Reply: nickName, transactionTime.
     */
    @Handles(action = "DeleteBeneficiary", session = true)
    public Reply deleteBeneficiary(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        Reply refused = checkCustomerAndPin(call, customer);
        if (refused != null) {
            return refused;
        }
        JsonObject detail = call.object("benefecDetail");
        String nickName = Records.str(detail, "nickName");
        JsonObject payee = findPayee(customer, String.valueOf(call.param("transactionType")), nickName);
        if (payee != null) {
            boolean mobile = Records.str(payee, "transactionType").equals("MOBILE");
            String accNum = call.param("accNum");
            String mmid = call.param("mmid");
            String benMobile = Records.str(detail, "benMobileNo");
            if (!mobile && accNum != null && !accNum.equals(Records.str(payee, "beneAccNo"))
                    || mobile && mmid != null && !mmid.equals(Records.str(payee, "beneMmid"))
                    || mobile && !benMobile.isEmpty() && !benMobile.equals(Records.str(payee, "beneMobile"))) {
                payee = null;
            }
        }
        if (payee == null) {
            return Reply.fail("01", bank.text("payeeUnknown", nickName));
        }
        Records.array(customer, "beneficiaries").remove(payee);
        return Reply.ok(bank.text("payeeDeleted", nickName))
                .param("nickName", nickName)
                .param("transactionTime", Records.now());
    }

    /**
     * UpdateFavourates: marks the session customer's payee of transactionType with
     * benefecDetail.nickName a favourite ("Y") or not ("N", benefecDetail.isFavourite). Unknown
     * payee or another value: "01". Reply: nickName, isFavourite.
     */
    @Handles(action = "UpdateFavourates", session = true)
    public Reply updateFavourite(Call call) {
        Bank bank = call.bank;
        JsonObject detail = call.object("benefecDetail");
        String nickName = Records.str(detail, "nickName");
        String flag = Records.str(detail, "isFavourite");
        JsonObject payee = findPayee(call.customer(), String.valueOf(call.param("transactionType")), nickName);
        if (payee == null || !flag.matches("[YN]")) {
            return Reply.fail("01", bank.text("payeeUnknown", nickName));
        }
        payee.addProperty("isFavourite", flag);
        return Reply.ok(bank.text(flag.equals("Y") ? "favouriteAdded" : "favouriteRemoved", nickName))
                .param("nickName", nickName)
                .param("isFavourite", flag);
    }

    /**
     * AccountStatementService: one page of the transactions of the session customer's account
     * accNum dated from startDate to endDate (yyyyMMdd), oldest first, from the cursor lastCount
     * (rows already sent). The page size is the seed's transfers.statementPageSize. Reply:
     * transactionDetails [serialNo, tranId, tranDate, tranValueDate, tranType, tranSubType,
     * drCRIndicator, tranAmount, tranParticulars, instrumentNumber, balAfterTran, isLastTran],
     * txnCount (rows in this page), lastCount (the next cursor), moreDataAvailable "Y"/"N". No rows
     * in the range: "00" with an empty list. Not the customer's account or a bad range: "01".
     */
    @Handles(action = "AccountStatementService", session = true)
    public Reply statement(Call call) {
        Bank bank = call.bank;
        JsonObject account = Records.ownAccount(call, "accNum");
        List<JsonObject> rows = statementRows(account, call.param("startDate"), call.param("endDate"));
        if (rows == null) {
            return Reply.fail("01", bank.text("periodInvalid"));
        }
        int from;
        try {
            from = Math.max(0, Integer.parseInt(String.valueOf(call.param("lastCount"))));
        } catch (NumberFormatException e) {
            from = 0;
        }
        int size = (int) Records.setting(bank, "transfers", "statementPageSize", 10);
        int to = Math.min(rows.size(), from + size);
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(rows.get(i));
        }
        return Reply.ok(bank.text(rows.isEmpty() ? "statementEmpty" : "statementListed", rows.size()))
                .param("transactionDetails", page)
                .param("txnCount", String.valueOf(page.size()))
                .param("lastCount", String.valueOf(Math.max(from, to)))
                .param("moreDataAvailable", to < rows.size() ? "Y" : "N");
    }

    /**
     * AccountStatementPdf: the whole statement of the range (as AccountStatementService gives it)
     * as a PDF: pdfName "Statement_<last 4 digits>_<startDate>_<endDate>.pdf" and encodedPdf
     * (Base64) with the bank, the holder, the account, the period, every row and the closing
     * balance. Same refusals as the statement.
     */
    @Handles(action = "AccountStatementPdf", session = true)
    public Reply statementPdf(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        String accNum = String.valueOf(call.param("accNum"));
        JsonObject account = Records.ownAccount(call, "accNum");
        String start = call.param("startDate");
        String end = call.param("endDate");
        List<JsonObject> rows = statementRows(account, start, end);
        if (rows == null) {
            return Reply.fail("01", bank.text("periodInvalid"));
        }
        List<String> lines = new ArrayList<>();
        lines.add(Records.str(bank.data.getAsJsonObject("bank"), "name") + " - Account Statement");
        lines.add("Account holder: " + Records.str(customer, "name"));
        lines.add("Account: " + accNum + " (" + Records.str(account, "accSubType") + ")");
        lines.add("Period: " + start + " to " + end);
        lines.add("");
        lines.add(String.format(Locale.ROOT, "%-12s %-40s %12s %3s %14s", "Date", "Particulars", "Amount", "", "Balance"));
        for (JsonObject row : rows) {
            String particulars = Records.str(row, "tranParticulars");
            lines.add(String.format(Locale.ROOT, "%-12s %-40s %12s %3s %14s", Records.str(row, "tranDate"),
                    particulars.length() > 40 ? particulars.substring(0, 40) : particulars,
                    Records.str(row, "tranAmount"), Records.str(row, "drCRIndicator"), Records.str(row, "balAfterTran")));
        }
        if (rows.isEmpty()) {
            lines.add(bank.text("statementEmpty", 0));
        }
        lines.add("");
        lines.add("Closing balance: " + Records.amount(Records.ledgerBalance(account)));
        return Reply.ok(bank.text("statementPdf", rows.size()))
                .param("pdfName", "Statement_" + Records.last4(accNum) + "_" + start + "_" + end + ".pdf")
                .param("encodedPdf", Base64.getEncoder().encodeToString(pdf(lines)));
    }

    // ---- helpers ----

    /** A refusal when customerId (when sent) is not the session's or the transaction PIN (credData) is wrong; else null. */
    private static Reply checkCustomerAndPin(Call call, JsonObject customer) {
        if (Records.namesOther(call, customer)) {
            return Reply.fail("01", call.bank.text("customerMismatch"));
        }
        return Records.pinRight(call, customer) ? null : Reply.fail("01", call.bank.text("transferPinWrong"));
    }

    /** A payee record as the app's Beneficiary model reads it. */
    private static JsonObject beneficiary(Bank bank, JsonObject customer, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", nextPayeeId(customer));
        }
        String type = Records.str(record, "transactionType");
        String mmid = Records.str(record, "beneMmid");
        String ifsc = Records.str(record, "beneIfsc");
        JsonObject out = new JsonObject();
        out.addProperty("id", record.get("id").getAsInt());
        out.addProperty("entityId", Records.str(bank.data.getAsJsonObject("bank"), "entityId"));
        out.addProperty("mobileNo", Records.str(customer, "mobileNo"));
        out.addProperty("transactionType", type);
        out.addProperty("beneAccNo", Records.str(record, "beneAccNo"));
        out.addProperty("beneIfsc", ifsc);
        out.addProperty("beneName", Records.str(record, "beneName"));
        out.addProperty("beneNickName", Records.str(record, "beneNickName"));
        out.addProperty("beneMobile", Records.str(record, "beneMobile"));
        out.addProperty("beneMmid", mmid);
        out.addProperty("beneBankId", type.equals("MOBILE") ? mmid.substring(0, Math.min(4, mmid.length()))
                : ifsc.substring(0, Math.min(4, ifsc.length())));
        out.addProperty("accountType", Records.str(record, "accountType"));
        out.addProperty("isFavourite", Records.yes(record, "isFavourite") ? "Y" : "N");
        out.addProperty("isActive", "Y");
        out.addProperty("isValidated", "Y");
        out.addProperty("validationTime", (long) Records.num(record, "validationTime"));
        return out;
    }

    private static int nextPayeeId(JsonObject customer) {
        int highest = 0;
        for (JsonElement b : Records.array(customer, "beneficiaries")) {
            JsonObject payee = b.getAsJsonObject();
            highest = Math.max(highest, payee.has("id") ? payee.get("id").getAsInt() : 0);
        }
        return highest + 1;
    }

    private static void setAccount(JsonObject payee, String accNum, String ifsc, String accountType) {
        payee.addProperty("beneAccNo", accNum);
        payee.addProperty("beneIfsc", ifsc);
        payee.addProperty("accountType", accountType);
        payee.addProperty("beneMmid", "");
        payee.addProperty("beneMobile", "");
    }

    private static JsonObject findPayee(JsonObject customer, String type, String nickName) {
        for (JsonElement b : Records.array(customer, "beneficiaries")) {
            JsonObject payee = b.getAsJsonObject();
            if (Records.str(payee, "transactionType").equals(type)
                    && Records.str(payee, "beneNickName").equalsIgnoreCase(nickName)) {
                return payee;
            }
        }
        return null;
    }

    private static JsonObject accountAnywhere(Bank bank, String accNum) {
        for (JsonElement c : bank.data.getAsJsonArray("customers")) {
            JsonObject account = Records.account(c.getAsJsonObject(), accNum);
            if (account != null) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject ownerOf(Bank bank, JsonObject account) {
        for (JsonElement c : bank.data.getAsJsonArray("customers")) {
            for (JsonElement a : Records.array(c.getAsJsonObject(), "accounts")) {
                if (a == account) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The open account at this bank with this MMID whose holder's mobile is the given one, or null. */
    private static JsonObject accountByMmid(Bank bank, String mmid, String mobile) {
        for (JsonElement c : bank.data.getAsJsonArray("customers")) {
            JsonObject customer = c.getAsJsonObject();
            for (JsonElement a : Records.array(customer, "accounts")) {
                JsonObject account = a.getAsJsonObject();
                if (Records.str(account, "mmid").equals(mmid) && Records.str(customer, "mobileNo").equals(mobile)
                        && "ACTIVE".equals(Records.str(account, "status"))) {
                    return account;
                }
            }
        }
        return null;
    }

    private static boolean isOurMmid(Bank bank, String mmid) {
        return mmid.startsWith(Records.str(bank.data.getAsJsonObject("transfers"), "nbin"));
    }

    private static boolean isOurIfsc(Bank bank, String ifsc) {
        for (JsonElement b : bank.data.getAsJsonArray("branches")) {
            if (Records.str(b.getAsJsonObject(), "ifsc").equalsIgnoreCase(ifsc)) {
                return true;
            }
        }
        return false;
    }

    /** The branch an IFSC names, this bank's or another's, as {bank, branch, address, city, state}; or null. */
    private static JsonObject ifscEntry(Bank bank, String ifsc) {
        for (JsonElement b : bank.data.getAsJsonArray("branches")) {
            JsonObject branch = b.getAsJsonObject();
            if (Records.str(branch, "ifsc").equalsIgnoreCase(ifsc)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("bank", Records.str(bank.data.getAsJsonObject("bank"), "name"));
                entry.addProperty("branch", Records.str(branch, "name"));
                entry.addProperty("address", Records.str(branch, "address"));
                entry.addProperty("city", Records.str(branch, "city"));
                entry.addProperty("state", Records.str(branch, "state"));
                return entry;
            }
        }
        for (JsonElement b : bank.data.getAsJsonArray("ifscDirectory")) {
            if (Records.str(b.getAsJsonObject(), "ifsc").equalsIgnoreCase(ifsc)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private static double limit(Bank bank, String mode) {
        return Records.setting(bank, "transfers", "limit" + mode, 0);
    }

    private static String rupees(double amount) {
        return "Rs " + String.format(Locale.ROOT, "%,.2f", amount);
    }

    /**
     * The account's transactions from start to end (yyyyMMdd, inclusive), oldest first, as the
     * statement's rows with the balance after each; null when a date is missing or bad or the end
     * is before the start.
     */
    private static List<JsonObject> statementRows(JsonObject account, String start, String end) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(String.valueOf(start), Records.YMD);
            to = LocalDate.parse(String.valueOf(end), Records.YMD);
        } catch (DateTimeParseException e) {
            return null;
        }
        if (to.isBefore(from)) {
            return null;
        }
        JsonArray all = Records.array(account, "transactions");
        double[] after = Records.balancesAfter(account);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JsonObject t = all.get(i).getAsJsonObject();
            LocalDate date = LocalDate.parse(Records.str(t, "tranDate"), Records.DAY);
            if (!date.isBefore(from) && !date.isAfter(to)) {
                rows.add(Records.statementRow(t, rows.size() + 1, after[i], false));
            }
        }
        if (!rows.isEmpty()) {
            rows.get(rows.size() - 1).addProperty("isLastTran", "Y");
        }
        return rows;
    }

    /** A plain PDF (A4, Courier 9 pt, 70 lines a page) showing the lines. */
    static byte[] pdf(List<String> lines) {
        int perPage = 70;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder text = new StringBuilder("BT /F1 9 Tf 11 TL 36 806 Td\n");
            for (int i = p * perPage; i < Math.min(lines.size(), (p + 1) * perPage); i++) {
                String line = lines.get(i).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                text.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
