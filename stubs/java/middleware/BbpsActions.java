// Stand-in for the bank's middleware server: the handlers of bill payments (BBPS): billers, bill fetch, payments, recharges and complaints.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

/**
 * The bill-payment screens' actions. The seed's "bbps" object holds the catalogue (categories,
 * billers with their locations, parameters, fees and consumers' bills, the mobile operators'
 * number series, circles and plans, complaint reasons) and what the customers do: "payments"
 * (each debits the payer's account and marks the paid bill), "validations" (fetched bills and
 * validated amounts a payment may use once, for 15 minutes) and "complaints". All actions need a
 * live session ("09"), and a request for another entity than the bank's is refused ("01").
 */
public class BbpsActions implements MiddlewareServer.Checked {

    private static final DateTimeFormatter ID_DAY = DateTimeFormatter.ofPattern("yyMMdd");
    private static final DateTimeFormatter ID_MINUTE = DateTimeFormatter.ofPattern("yyMMddHHmm");
    private static final long VALIDATION_MS = 15 * 60 * 1000;

    /**
     * GetBillerCategories: the seed's categories as categoryList (names as the app maps them to
     * icons; "Mobile Prepaid" opens the recharge screen).
     */
    @Handles(action = "GetBillerCategories", session = true)
    public Reply categories(Call call) {
        JsonArray categories = bbps(call).getAsJsonArray("categories").deepCopy();
        return Reply.ok(text(call, "categoriesListed", categories.size())).param("categoryList", categories);
    }

    /**
     * RetrieveRecentTransactions: the session customer's last five bill payments, newest first, as
     * result [{billerid, biller_name, payment_amount, payment_status, paymentid, txn_date_time,
     * biller_category, customerid, biller_status_desc}]. None: "00" with nothing, so the screen
     * keeps its "No Pending Transactions" page.
     */
    @Handles(action = "RetrieveRecentTransactions", session = true)
    public Reply recentTransactions(Call call) {
        List<JsonObject> payments = paymentsOf(call);
        if (payments.isEmpty()) {
            return Reply.ok(text(call, "noRecent"));
        }
        JsonArray result = new JsonArray();
        for (JsonObject payment : payments.subList(0, Math.min(5, payments.size()))) {
            JsonObject row = paymentRow(payment);
            row.addProperty("biller_status_desc", Records.str(biller(call, Records.str(payment, "billerid")), "state"));
            result.add(row);
        }
        return Reply.ok(text(call, "recentListed", result.size())).param("result", result);
    }

    /**
     * GetBillerLocationsByCategory: the locations of the category's billers (category), each once,
     * as locationList. A category without billers: "01".
     */
    @Handles(action = "GetBillerLocationsByCategory", session = true)
    public Reply locations(Call call) {
        String category = String.valueOf(call.param("category"));
        Set<String> locations = new LinkedHashSet<>();
        for (JsonObject biller : billers(call)) {
            if (Records.str(biller, "category").equalsIgnoreCase(category)) {
                for (JsonElement location : biller.getAsJsonArray("locations")) {
                    locations.add(location.getAsString());
                }
            }
        }
        if (locations.isEmpty()) {
            return Reply.fail("01", text(call, "noBillersInCategory", category));
        }
        JsonArray list = new JsonArray();
        locations.forEach(list::add);
        return Reply.ok(text(call, "locationsListed", list.size(), category)).param("locationList", list);
    }

    /**
     * RetriveBillerListByCategory: the names of the billers of a category (category) that serve a
     * location (location), as billerList. None: "01".
     */
    @Handles(action = "RetriveBillerListByCategory", session = true)
    public Reply billerList(Call call) {
        String category = String.valueOf(call.param("category"));
        String location = String.valueOf(call.param("location"));
        JsonArray names = new JsonArray();
        for (JsonObject biller : billers(call)) {
            if (Records.str(biller, "category").equalsIgnoreCase(category) && serves(biller, location)) {
                names.add(Records.str(biller, "biller_name"));
            }
        }
        if (names.size() == 0) {
            return Reply.fail("01", text(call, "noBillersInLocation", category, location));
        }
        return Reply.ok(text(call, "billersListed", names.size(), category, location)).param("billerList", names);
    }

    /**
     * GetBillersByCategoryAndLocation: the biller named billerName as billerDetails {billerid,
     * biller_name, isbillerbbps, partial_pay, paymentamount_validation, online_validation,
     * customer_conv_fee (the bank's fee per channel and method, when the biller has any),
     * authenticators [{seq, parameter_name, error_message, regex, optional, data_type,
     * list_of_values?}]}. Unknown name: "01".
     */
    @Handles(action = "GetBillersByCategoryAndLocation", session = true)
    public Reply billerDetails(Call call) {
        String name = String.valueOf(call.param("billerName"));
        JsonObject biller = null;
        for (JsonObject candidate : billers(call)) {
            if (Records.str(candidate, "biller_name").equalsIgnoreCase(name)) {
                biller = candidate;
            }
        }
        if (biller == null) {
            return Reply.fail("01", text(call, "billerUnknown", name));
        }
        JsonObject details = new JsonObject();
        for (String key : new String[] {"billerid", "biller_name", "isbillerbbps", "partial_pay",
                "paymentamount_validation", "online_validation"}) {
            details.addProperty(key, Records.str(biller, key));
        }
        if (biller.has("customer_conv_fee")) {
            details.add("customer_conv_fee", biller.get("customer_conv_fee").deepCopy());
        }
        details.add("authenticators", biller.get("authenticators").deepCopy());
        return Reply.ok(text(call, "billerFound", name)).param("billerDetails", details);
    }

    /**
     * GetBillerAlertDetail: the state of the biller billerId (ACTIVE, or what the seed says) as
     * billerList [{billerid, billerState}]. Unknown biller: "01".
     */
    @Handles(action = "GetBillerAlertDetail", session = true)
    public Reply billerAlert(Call call) {
        JsonObject biller = biller(call, call.param("billerId"));
        if (biller == null) {
            return Reply.fail("01", text(call, "billerUnknown", String.valueOf(call.param("billerId"))));
        }
        JsonObject row = new JsonObject();
        row.addProperty("billerid", Records.str(biller, "billerid"));
        row.addProperty("billerState", Records.str(biller, "state"));
        JsonArray list = new JsonArray();
        list.add(row);
        return Reply.ok(text(call, "billerState", Records.str(biller, "biller_name"), Records.str(biller, "state")))
                .param("billerList", list);
    }

    /**
     * ValidatePayment: checks the parameters (authenticator [{parameter_name, value}]) against the
     * biller's (billerId) patterns and value lists, then either fetches the consumer's unpaid bill
     * (billers with online validation and no amount validation: result {validationid, valid_until,
     * billerid, cou_conv_fee, billlist [{billid, net_billamount, billstatus, billdate, billduedate,
     * billnumber, customer_name}]}) or validates the amount typed (paymentAmount; DTH: a known
     * subscriber and at least the biller's minimum; mobile prepaid: one of the operator's plans of
     * that amount, for JIOPRE the plan id in additionalValidationDetails "Recharge Planid", for
     * BSNL/MTNL the "Recharge Type" 1 = Topup or 3 = the other plans: result {validationid,
     * valid_until, billerid, biller_name, biller_category, payment_amount, validation_date,
     * cou_conv_fee, customer_name?}). The validation is kept for MakePayment. Refusals ("01"):
     * unknown biller, a biller without bill fetch, a missing or malformed parameter, an unknown
     * consumer, no bill due, a missing amount, below the minimum, no such plan.
     */
    @Handles(action = "ValidatePayment", session = true)
    public Reply validatePayment(Call call) {
        JsonObject biller = biller(call, call.param("billerId"));
        if (biller == null) {
            return Reply.fail("01", text(call, "billerUnknown", String.valueOf(call.param("billerId"))));
        }
        String name = Records.str(biller, "biller_name");
        if (!Records.yes(biller, "online_validation")) {
            return Reply.fail("01", text(call, "noFetch", name));
        }
        JsonArray given = arrayParam(call.input, "authenticator");
        String problem = checkParameters(call, biller, given);
        if (problem != null) {
            return Reply.fail("01", problem);
        }
        String consumer = firstValue(biller, given);
        String cou = Records.amount(amountOf(Records.str(biller, "cou_conv_fee")));
        JsonObject validation = new JsonObject();
        validation.addProperty("validationid", "VAL" + Records.digits(12));
        validation.addProperty("customerid", call.session.customerId);
        validation.addProperty("billerid", Records.str(biller, "billerid"));
        validation.addProperty("consumer", consumer);
        validation.addProperty("cou_conv_fee", cou);
        validation.addProperty("expires", System.currentTimeMillis() + VALIDATION_MS);
        validation.addProperty("used", "N");
        JsonObject result = new JsonObject();
        result.addProperty("validationid", Records.str(validation, "validationid"));
        result.addProperty("billerid", Records.str(biller, "billerid"));
        result.addProperty("cou_conv_fee", cou);
        String message;

        if (Records.yes(biller, "paymentamount_validation")) {
            double amount = amountOf(call.param("paymentAmount"));
            if (amount <= 0) {
                return Reply.fail("01", text(call, "amountMissing"));
            }
            String customerName = null;
            if (Records.str(biller, "category").equalsIgnoreCase("Mobile Prepaid")) {
                String planProblem = checkPlan(call, biller, amount, arrayParam(call.input, "additionalValidationDetails"));
                if (planProblem != null) {
                    return Reply.fail("01", planProblem);
                }
            } else {
                JsonObject account = consumerAccount(biller, consumer);
                if (account == null) {
                    return Reply.fail("01", text(call, "consumerUnknown", name, consumer));
                }
                if (amount < amountOf(Records.str(biller, "minimumAmount"))) {
                    return Reply.fail("01", text(call, "amountBelowMinimum", name, Records.str(biller, "minimumAmount")));
                }
                customerName = Records.str(account, "customer_name");
            }
            validation.addProperty("amount", Records.amount(amount));
            validation.addProperty("billid", "");
            result.addProperty("valid_until", LocalDate.now().plusDays(1).format(Records.DAY));
            result.addProperty("biller_name", name);
            result.addProperty("biller_category", Records.str(biller, "category"));
            result.addProperty("payment_amount", Records.amount(amount));
            result.addProperty("validation_date", Records.today());
            if (customerName != null) {
                result.addProperty("customer_name", customerName);
            }
            message = text(call, "amountValidated", Records.amount(amount), name, consumer);
        } else {
            JsonObject account = consumerAccount(biller, consumer);
            if (account == null) {
                return Reply.fail("01", text(call, "consumerUnknown", name, consumer));
            }
            JsonObject bill = null;
            for (JsonElement b : Records.array(account, "bills")) {
                if (Records.str(b.getAsJsonObject(), "status").equals("UNPAID")) {
                    bill = b.getAsJsonObject();
                }
            }
            if (bill == null) {
                return Reply.fail("01", text(call, "noBillDue", name, consumer));
            }
            validation.addProperty("amount", Records.str(bill, "amount"));
            validation.addProperty("billid", Records.str(bill, "billid"));
            JsonObject row = new JsonObject();
            row.addProperty("billid", Records.str(bill, "billid"));
            row.addProperty("net_billamount", Records.str(bill, "amount"));
            row.addProperty("billstatus", Records.str(bill, "status"));
            row.addProperty("billdate", Records.str(bill, "billdate"));
            row.addProperty("billduedate", Records.str(bill, "billduedate"));
            row.addProperty("billnumber", Records.str(bill, "billnumber"));
            row.addProperty("customer_name", Records.str(account, "customer_name"));
            JsonArray billList = new JsonArray();
            billList.add(row);
            result.addProperty("valid_until", Records.str(bill, "billduedate"));
            result.add("billlist", billList);
            message = text(call, "billFetched", Records.str(bill, "billnumber"), Records.str(bill, "amount"), consumer,
                    Records.str(bill, "billduedate"));
        }
        Records.array(bbps(call), "validations").add(validation);
        return Reply.ok(message).param("result", result);
    }

    /**
     * MakePayment: pays a biller (billerId) from one of the session customer's accounts
     * (payerDetails.payerAccount) after checking the transaction PIN (credData, encoded).
     * "instapay" uses a kept validation (validationId, once, within 15 minutes, same biller): the
     * amount is the fetched bill or validated amount (partial-pay billers: txnAmount, up to the
     * bill), plus the validation's customer fee. "adhoc" is for billers without bill fetch: the
     * amount is txnAmount and the parameters are checked here. The bank's fee (MobileBanking,
     * BankAccount) is added; the account is debited the total (a DR transaction "BBPS ..."), the
     * bill is marked paid and the payment kept. Reply result {paymentid, source_ref_no,
     * payment_amount (the total), biller_name, biller_category, biller_status, payment_status,
     * txn_date_time, payment_account {payment_method}, cou_conv_fee, bou_conv_fee,
     * biller_approval_code, bbps_ref_no (BBPS billers), additional_info [{name, value}] (the bill
     * number)}. Refusals ("01"): wrong PIN, an account not the customer's or not one bills are
     * paid from, an unknown biller, a missing or used validation, a bill-fetch biller paid adhoc,
     * a bad parameter or amount, insufficient funds.
     */
    @Handles(action = "MakePayment", session = true)
    public Reply makePayment(Call call) {
        Bank bank = call.bank;
        JsonObject customer = call.customer();
        if (!Records.pinRight(call, customer)) {
            return Reply.fail("01", text(call, "tpinWrong"));
        }
        String accNum = Call.string(call.object("payerDetails"), "payerAccount");
        JsonObject account = Records.account(customer, accNum);
        if (account == null) {
            return Reply.fail("01", bank.text("accountNotOwn", String.valueOf(accNum)));
        }
        if (!Records.isOperative(account)) {
            return Reply.fail("01", text(call, "accountNotDebitable", accNum));
        }
        JsonObject biller = biller(call, call.param("billerId"));
        if (biller == null) {
            return Reply.fail("01", text(call, "billerUnknown", String.valueOf(call.param("billerId"))));
        }
        String name = Records.str(biller, "biller_name");
        JsonArray given = arrayParam(call.input, "authenticator");
        double base;
        double cou;
        JsonObject validation = null;
        if ("instapay".equalsIgnoreCase(call.param("paymentType"))) {
            validation = validation(call, call.param("validationId"), Records.str(biller, "billerid"));
            if (validation == null) {
                return Reply.fail("01", text(call, "validationExpired"));
            }
            base = amountOf(Records.str(validation, "amount"));
            if (Records.yes(biller, "partial_pay")) {
                double asked = amountOf(call.param("txnAmount"));
                if (asked <= 0) {
                    return Reply.fail("01", text(call, "amountMissing"));
                }
                if (asked > base) {
                    return Reply.fail("01", text(call, "amountAboveBill", Records.amount(base)));
                }
                base = asked;
            }
            cou = amountOf(Records.str(validation, "cou_conv_fee"));
        } else {
            if (Records.yes(biller, "online_validation")) {
                return Reply.fail("01", text(call, "fetchFirst", name));
            }
            String problem = checkParameters(call, biller, given);
            if (problem != null) {
                return Reply.fail("01", problem);
            }
            base = amountOf(call.param("txnAmount"));
            if (base <= 0) {
                return Reply.fail("01", text(call, "amountMissing"));
            }
            cou = 0;
        }
        double bou = bankFee(biller);
        double total = base + cou + bou;
        if (Records.availableBalance(account) + 0.001 < total) {
            return Reply.fail("01", text(call, "insufficientFunds", accNum, Records.amount(total)));
        }

        LocalDateTime now = LocalDateTime.now();
        String paymentId = "KDCC" + now.format(ID_DAY) + Records.digits(10);
        boolean isBbps = Records.yes(biller, "isbillerbbps");
        String bbpsRef = isBbps ? "KDCB" + now.format(ID_MINUTE) + Records.digits(6) : "";
        String consumer = validation != null ? Records.str(validation, "consumer") : firstValue(biller, given);
        Records.post(account, "DR", total, "B" + Records.digits(8), "BBPS " + name.toUpperCase(Locale.ROOT) + " " + paymentId);

        String billNumber = null;
        if (validation != null) {
            validation.addProperty("used", "Y");
            JsonObject bill = billOf(consumerAccount(biller, consumer), Records.str(validation, "billid"));
            if (bill != null) {
                bill.addProperty("status", "PAID");
                billNumber = Records.str(bill, "billnumber");
            }
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("paymentid", paymentId);
        payment.addProperty("bbps_ref_no", bbpsRef);
        payment.addProperty("source_ref_no", Records.digits(12));
        payment.addProperty("customerid", call.session.customerId);
        payment.addProperty("account", accNum);
        payment.addProperty("billerid", Records.str(biller, "billerid"));
        payment.addProperty("biller_name", name);
        payment.addProperty("biller_category", Records.str(biller, "category"));
        payment.addProperty("consumer", consumer);
        payment.addProperty("bill_amount", Records.amount(base));
        payment.addProperty("cou_conv_fee", Records.amount(cou));
        payment.addProperty("bou_conv_fee", Records.amount(bou));
        payment.addProperty("payment_amount", Records.amount(total));
        payment.addProperty("payment_status", "SUCCESS");
        payment.addProperty("txn_date_time", now.format(Records.TIME));
        Records.array(bbps(call), "payments").add(payment);

        JsonObject result = paymentRow(payment);
        result.addProperty("source_ref_no", Records.str(payment, "source_ref_no"));
        result.addProperty("biller_status", Records.str(biller, "state"));
        JsonObject method = new JsonObject();
        method.addProperty("payment_method", "BankAccount");
        result.add("payment_account", method);
        result.addProperty("cou_conv_fee", Records.amount(cou));
        result.addProperty("bou_conv_fee", Records.amount(bou));
        result.addProperty("biller_approval_code", Records.digits(8));
        if (isBbps) {
            result.addProperty("bbps_ref_no", bbpsRef);
        }
        if (billNumber != null) {
            JsonObject info = new JsonObject();
            info.addProperty("name", "Bill Number");
            info.addProperty("value", billNumber);
            JsonArray infos = new JsonArray();
            infos.add(info);
            result.add("additional_info", infos);
        }
        return Reply.ok(text(call, "paymentDone", Records.amount(total), name)).param("result", result);
    }

    /**
     * OperatorSeries: the operator and circle of a mobile number's first five digits
     * (operatorSeriesId) as result {biller_name, circle_name, circleid, billerid}, with every
     * prepaid operator as operator_list [{billerId, billerName, isBBPS}] and every circle as
     * Circle_list [{circleID, circleName}]. An unknown series: "01".
     */
    @Handles(action = "OperatorSeries", session = true)
    public Reply operatorSeries(Call call) {
        String series = String.valueOf(call.param("operatorSeriesId"));
        JsonObject found = null;
        for (JsonElement s : bbps(call).getAsJsonArray("operatorSeries")) {
            if (Records.str(s.getAsJsonObject(), "series").equals(series)) {
                found = s.getAsJsonObject();
            }
        }
        JsonObject operator = found == null ? null : biller(call, Records.str(found, "billerid"));
        if (operator == null) {
            return Reply.fail("01", text(call, "seriesUnknown", series));
        }
        String circleName = circleName(call, Records.str(found, "circleid"));
        JsonObject result = new JsonObject();
        result.addProperty("biller_name", Records.str(operator, "biller_name"));
        result.addProperty("billerid", Records.str(operator, "billerid"));
        result.addProperty("circleid", Records.str(found, "circleid"));
        result.addProperty("circle_name", circleName);
        JsonArray operators = new JsonArray();
        for (JsonObject biller : billers(call)) {
            if (Records.str(biller, "category").equalsIgnoreCase("Mobile Prepaid")) {
                JsonObject row = new JsonObject();
                row.addProperty("billerId", Records.str(biller, "billerid"));
                row.addProperty("billerName", Records.str(biller, "biller_name"));
                row.addProperty("isBBPS", Records.str(biller, "isbillerbbps"));
                operators.add(row);
            }
        }
        return Reply.ok(text(call, "operatorFound", Records.str(operator, "biller_name"), circleName))
                .param("result", result)
                .param("operator_list", operators)
                .param("Circle_list", bbps(call).getAsJsonArray("circles").deepCopy());
    }

    /**
     * RetrieveRechargePlans: the plans of an operator (billerId) offered in a circle (circleName;
     * plans of circle "ALL" everywhere) as result [{planid, amount, validity, plan_description,
     * plan_category_name, talktime, top_plan, prepaid_type, plan_status, plan_created_on,
     * objectid, billerid, biller_name, biller_category, circleid, circle_name}]. None: "01".
     */
    @Handles(action = "RetrieveRechargePlans", session = true)
    public Reply rechargePlans(Call call) {
        JsonObject operator = biller(call, call.param("billerId"));
        if (operator == null) {
            return Reply.fail("01", text(call, "billerUnknown", String.valueOf(call.param("billerId"))));
        }
        String circleName = String.valueOf(call.param("circleName"));
        JsonArray result = new JsonArray();
        for (JsonObject plan : plansOf(call, Records.str(operator, "billerid"))) {
            String circleId = Records.str(plan, "circleid");
            if (circleId.equals("ALL") || circleName(call, circleId).equalsIgnoreCase(circleName)) {
                JsonObject row = plan.deepCopy();
                row.addProperty("prepaid_type", "PREPAID");
                row.addProperty("plan_status", "ACTIVE");
                row.addProperty("objectid", Records.str(plan, "planid").toLowerCase(Locale.ROOT));
                row.addProperty("biller_name", Records.str(operator, "biller_name"));
                row.addProperty("biller_category", Records.str(operator, "category"));
                row.addProperty("circle_name", circleId.equals("ALL") ? circleName : circleName(call, circleId));
                result.add(row);
            }
        }
        if (result.size() == 0) {
            return Reply.fail("01", text(call, "noPlans", Records.str(operator, "biller_name"), circleName));
        }
        return Reply.ok(text(call, "plansListed", result.size(), Records.str(operator, "biller_name"))).param("result", result);
    }

    /**
     * RetrievePayment: the session customer's bill payments. With paymentId: the one whose payment
     * id or BBPS reference it is, as a result object ("01" if none). Otherwise the payments from
     * fromDate to toDate ("dd-MM-yyyy", both days included), newest first, as a result array
     * ("01" if a date is missing, they are reversed, or there are none). Rows as in
     * RetrieveRecentTransactions.
     */
    @Handles(action = "RetrievePayment", session = true)
    public Reply retrievePayment(Call call) {
        String paymentId = call.param("paymentId");
        List<JsonObject> payments = paymentsOf(call);
        if (paymentId != null) {
            JsonObject payment = paymentById(payments, paymentId.trim());
            if (payment == null) {
                return Reply.fail("01", text(call, "paymentNotFound", paymentId));
            }
            return Reply.ok(text(call, "paymentFound", paymentId)).param("result", paymentRow(payment));
        }
        LocalDate[] range = range(call);
        if (range == null) {
            return Reply.fail("01", text(call, call.param("fromDate") != null && call.param("toDate") != null
                    ? "datesReversed" : "datesMissing"));
        }
        JsonArray result = new JsonArray();
        for (JsonObject payment : payments) {
            if (within(Records.str(payment, "txn_date_time"), range)) {
                result.add(paymentRow(payment));
            }
        }
        String from = call.param("fromDate");
        String to = call.param("toDate");
        if (result.size() == 0) {
            return Reply.fail("01", text(call, "noPaymentsBetween", from, to));
        }
        return Reply.ok(text(call, "paymentsListed", result.size(), from, to)).param("result", result);
    }

    /**
     * GetComplaintReasons: the reasons of a service complaint about a biller or an agent
     * (participationType BILLER or AGENT) as complainReasonList. Anything else: "01".
     */
    @Handles(action = "GetComplaintReasons", session = true)
    public Reply complaintReasons(Call call) {
        JsonObject reasons = bbps(call).getAsJsonObject("complaintReasons");
        String type = String.valueOf(call.param("participationType")).toUpperCase(Locale.ROOT);
        if (!reasons.has(type)) {
            return Reply.fail("01", text(call, "participationUnknown"));
        }
        JsonArray list = reasons.getAsJsonArray(type).deepCopy();
        return Reply.ok(text(call, "reasonsListed", list.size())).param("complainReasonList", list);
    }

    /** GetComplaintDisposition: the reasons of a transaction complaint as dispositionList. */
    @Handles(action = "GetComplaintDisposition", session = true)
    public Reply complaintDispositions(Call call) {
        JsonArray list = bbps(call).getAsJsonArray("dispositions").deepCopy();
        return Reply.ok(text(call, "reasonsListed", list.size())).param("dispositionList", list);
    }

    /**
     * RaiseComplaintService: keeps a complaint of the session customer. complaintType
     * "Transaction": txnId must be one of the customer's payments (payment id or BBPS reference),
     * disposition one of the transaction reasons, and no complaint about that payment may be open;
     * it is assigned to the biller. "Service": disposition must be a biller or agent reason (which
     * sets the participation type); it is assigned to the biller or the bank. complaintDesc is
     * kept as given. The complaint gets a 16-character id and status ASSIGNED. Reply {rrn, result
     * {complaintid, complaint_status, bbps_ref_no (the payment's reference, or its id)}}. Refusals
     * ("01") for each check.
     */
    @Handles(action = "RaiseComplaintService", session = true)
    public Reply raiseComplaint(Call call) {
        JsonObject data = bbps(call);
        String type = String.valueOf(call.param("complaintType"));
        String reason = String.valueOf(call.param("disposition"));
        JsonObject complaint = new JsonObject();
        JsonObject payment = null;
        String assignee;
        if (type.equalsIgnoreCase("Transaction")) {
            String txnId = String.valueOf(call.param("txnId")).trim();
            payment = paymentById(paymentsOf(call), txnId);
            if (payment == null) {
                return Reply.fail("01", text(call, "paymentNotFound", txnId));
            }
            if (!contains(data.getAsJsonArray("dispositions"), reason)) {
                return Reply.fail("01", text(call, "reasonUnknown"));
            }
            for (JsonElement c : Records.array(data, "complaints")) {
                JsonObject other = c.getAsJsonObject();
                if (Records.str(other, "paymentid").equals(Records.str(payment, "paymentid"))
                        && !Records.str(other, "complaint_status").equals("RESOLVED")) {
                    return Reply.fail("01", text(call, "complaintOpen", Records.str(other, "complaintid")));
                }
            }
            JsonObject biller = biller(call, Records.str(payment, "billerid"));
            complaint.addProperty("paymentid", Records.str(payment, "paymentid"));
            complaint.addProperty("billerid", Records.str(payment, "billerid"));
            complaint.addProperty("biller_name", Records.str(payment, "biller_name"));
            complaint.addProperty("isbillerbbps", Records.str(biller, "isbillerbbps"));
            complaint.addProperty("disposition", reason);
            assignee = "biller";
        } else if (type.equalsIgnoreCase("Service")) {
            JsonObject reasons = data.getAsJsonObject("complaintReasons");
            String participation = contains(reasons.getAsJsonArray("BILLER"), reason) ? "BILLER"
                    : contains(reasons.getAsJsonArray("AGENT"), reason) ? "AGENT" : null;
            if (participation == null) {
                return Reply.fail("01", text(call, "reasonUnknown"));
            }
            complaint.addProperty("participation_type", participation);
            complaint.addProperty("complaint_reason", reason);
            complaint.addProperty("disposition", reason);
            assignee = participation.equals("BILLER") ? "biller" : "bank";
        } else {
            return Reply.fail("01", text(call, "complaintTypeUnknown"));
        }
        String complaintId = "KDCC" + LocalDate.now().format(ID_DAY) + Records.digits(6);
        complaint.addProperty("objectid", Records.hex(12));
        complaint.addProperty("complaintid", complaintId);
        complaint.addProperty("customerid", call.session.customerId);
        complaint.addProperty("customer_mobile", call.session.mobileNo);
        complaint.addProperty("complaint_date", Records.now());
        complaint.addProperty("complaint_type", type.equalsIgnoreCase("Service") ? "Service" : "Transaction");
        String description = call.param("complaintDesc");
        if (description != null) {
            complaint.addProperty("complaint_desc", description);
        }
        complaint.addProperty("complaint_status", "ASSIGNED");
        complaint.addProperty("complaint_remarks", text(call, "complaintRemarks", assignee));
        complaint.addProperty("assigned", assignee.toUpperCase(Locale.ROOT));
        complaint.addProperty("response_code", "000");
        complaint.addProperty("response_status", "SUCCESS");
        complaint.addProperty("response_description", text(call, "complaintRaised", complaintId, assignee));
        Records.array(data, "complaints").add(complaint);

        JsonObject result = new JsonObject();
        result.addProperty("complaintid", complaintId);
        result.addProperty("complaint_status", "ASSIGNED");
        result.addProperty("bbps_ref_no", payment == null ? ""
                : Records.str(payment, "bbps_ref_no").isEmpty() ? Records.str(payment, "paymentid") : Records.str(payment, "bbps_ref_no"));
        return Reply.ok(text(call, "complaintRaised", complaintId, assignee))
                .param("rrn", Records.digits(12))
                .param("result", result);
    }

    /**
     * RetrieveComplaint: the session customer's complaints. With complaintNo: the one with that id
     * and type (complaintType, the text chosen); otherwise those raised from fromDate to toDate
     * ("dd-MM-yyyy", "01" if a date is missing or they are reversed). Newest first, as result
     * [{objectid, complaintid, billerid, biller_name, customer_mobile, complaint_date,
     * complaint_type, participation_type, complaint_reason, disposition, complaint_desc,
     * complaint_status, complaint_remarks, assigned, response_code, response_status,
     * response_description, isbillerbbps}]; an empty list when none match.
     */
    @Handles(action = "RetrieveComplaint", session = true)
    public Reply retrieveComplaint(Call call) {
        String complaintNo = call.param("complaintNo");
        LocalDate[] range = null;
        if (complaintNo == null) {
            range = range(call);
            if (range == null) {
                return Reply.fail("01", text(call, call.param("fromDate") != null && call.param("toDate") != null
                        ? "datesReversed" : "datesMissing"));
            }
        }
        JsonArray result = new JsonArray();
        JsonArray complaints = Records.array(bbps(call), "complaints");
        for (int i = complaints.size() - 1; i >= 0; i--) {
            JsonObject complaint = complaints.get(i).getAsJsonObject();
            if (!Records.str(complaint, "customerid").equals(call.session.customerId)) {
                continue;
            }
            boolean match = complaintNo != null
                    ? Records.str(complaint, "complaintid").equalsIgnoreCase(complaintNo.trim())
                        && Records.str(complaint, "complaint_type").equalsIgnoreCase(String.valueOf(call.param("complaintType")))
                    : within(Records.str(complaint, "complaint_date"), range);
            if (match) {
                JsonObject row = complaint.deepCopy();
                row.remove("customerid");
                row.remove("paymentid");
                result.add(row);
            }
        }
        return Reply.ok(text(call, "complaintsListed", result.size())).param("result", result);
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Every action: "01" for a request of another entity than the bank's; null when it may go on. */
    @Override
    public Reply refusal(Call call) {
        String entity = Call.string(call.inner, "entityId");
        String own = Records.str(call.bank.data.getAsJsonObject("bank"), "entityId");
        if (entity != null && !entity.equals(own)) {
            return Reply.fail("01", text(call, "entityUnknown", entity));
        }
        String inputEntity = call.param("entityId");
        if (inputEntity != null && !inputEntity.equals(own)) {
            return Reply.fail("01", text(call, "entityUnknown", inputEntity));
        }
        return null;
    }

    private static JsonObject bbps(Call call) {
        return call.bank.data.getAsJsonObject("bbps");
    }

    private static String text(Call call, String name, Object... args) {
        return call.bank.areaText("bbps", name, args);
    }

    private static List<JsonObject> billers(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement b : bbps(call).getAsJsonArray("billers")) {
            list.add(b.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject biller(Call call, String billerId) {
        for (JsonObject biller : billers(call)) {
            if (Records.str(biller, "billerid").equalsIgnoreCase(String.valueOf(billerId))) {
                return biller;
            }
        }
        return null;
    }

    private static boolean serves(JsonObject biller, String location) {
        return contains(biller.getAsJsonArray("locations"), location);
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement v : values) {
            if (v.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray arrayParam(JsonObject input, String name) {
        return input.has(name) && input.get(name).isJsonArray() ? input.getAsJsonArray(name) : new JsonArray();
    }

    /** The value sent for a parameter name, or null. */
    private static String valueOf(JsonArray given, String parameterName) {
        for (JsonElement g : given) {
            if (g.isJsonObject() && Records.str(g.getAsJsonObject(), "parameter_name").equalsIgnoreCase(parameterName)) {
                return Call.string(g.getAsJsonObject(), "value");
            }
        }
        return null;
    }

    /** The value of the biller's first parameter (the consumer number), or "". */
    private static String firstValue(JsonObject biller, JsonArray given) {
        JsonObject first = biller.getAsJsonArray("authenticators").get(0).getAsJsonObject();
        String value = valueOf(given, Records.str(first, "parameter_name"));
        return value == null ? "" : value.trim();
    }

    /** The message of the first parameter that is missing, off its pattern or not in its list; null if all fit. */
    private static String checkParameters(Call call, JsonObject biller, JsonArray given) {
        for (JsonElement a : biller.getAsJsonArray("authenticators")) {
            JsonObject parameter = a.getAsJsonObject();
            String value = valueOf(given, Records.str(parameter, "parameter_name"));
            if (value == null) {
                if (Records.yes(parameter, "optional")) {
                    continue;
                }
                return text(call, "parameterMissing", Records.str(parameter, "parameter_name"));
            }
            boolean fits;
            try {
                fits = value.trim().matches(Records.str(parameter, "regex"));
            } catch (PatternSyntaxException e) {
                fits = false;
            }
            if (parameter.has("list_of_values")) {
                boolean listed = false;
                for (JsonElement v : parameter.getAsJsonArray("list_of_values")) {
                    listed |= Records.str(v.getAsJsonObject(), "value").equals(value.trim());
                }
                fits &= listed;
            }
            if (!fits) {
                return Records.str(parameter, "error_message");
            }
        }
        return null;
    }

    private static JsonObject consumerAccount(JsonObject biller, String consumer) {
        return Records.find(Records.array(biller, "accounts"), "consumer", consumer);
    }

    private static JsonObject billOf(JsonObject account, String billId) {
        return account == null || billId.isEmpty() ? null : Records.find(Records.array(account, "bills"), "billid", billId);
    }

    private static List<JsonObject> plansOf(Call call, String billerId) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement p : bbps(call).getAsJsonArray("plans")) {
            if (Records.str(p.getAsJsonObject(), "billerid").equalsIgnoreCase(billerId)) {
                plans.add(p.getAsJsonObject());
            }
        }
        return plans;
    }

    /** Why a prepaid recharge of this amount is not one of the operator's plans, or null when it is. */
    private static String checkPlan(Call call, JsonObject operator, double amount, JsonArray details) {
        String billerId = Records.str(operator, "billerid");
        String planId = valueOf(details, "Recharge Planid");
        String rechargeType = valueOf(details, "Recharge Type");
        String which = "";
        for (JsonObject plan : plansOf(call, billerId)) {
            boolean fits = Math.abs(amountOf(Records.str(plan, "amount")) - amount) < 0.005;
            if (billerId.equalsIgnoreCase("JIOPRE")) {
                fits &= Records.str(plan, "planid").equals(planId);
                which = text(call, "withPlanId", planId);
            } else if (rechargeType != null) {
                boolean topup = Records.str(plan, "plan_category_name").equalsIgnoreCase("Topup");
                fits &= rechargeType.equals("1") == topup;
                which = text(call, rechargeType.equals("1") ? "topupPlan" : "specialPlan");
            }
            if (fits) {
                return null;
            }
        }
        return text(call, "noPlanForAmount", Records.str(operator, "biller_name"), Records.amount(amount), which);
    }

    private static String circleName(Call call, String circleId) {
        JsonObject circle = Records.find(bbps(call).getAsJsonArray("circles"), "circleID", circleId);
        return circle == null ? circleId : Records.str(circle, "circleName");
    }

    /** The bank's fee for a mobile-banking payment from an account, 0 when the biller has none. */
    private static double bankFee(JsonObject biller) {
        for (JsonElement f : Records.array(biller, "customer_conv_fee")) {
            JsonObject fee = f.getAsJsonObject();
            if (Records.str(fee, "payment_channel").equalsIgnoreCase("MobileBanking")
                    && Records.str(fee, "payment_method").equalsIgnoreCase("BankAccount")) {
                return amountOf(Records.str(fee, "bou_conv_fee"));
            }
        }
        return 0;
    }

    /** The customer's unused, unexpired validation for this biller, or null. */
    private static JsonObject validation(Call call, String validationId, String billerId) {
        for (JsonElement v : Records.array(bbps(call), "validations")) {
            JsonObject validation = v.getAsJsonObject();
            if (Records.str(validation, "validationid").equals(String.valueOf(validationId))
                    && Records.str(validation, "customerid").equals(call.session.customerId)
                    && Records.str(validation, "billerid").equals(billerId)
                    && !Records.yes(validation, "used")
                    && validation.get("expires").getAsLong() > System.currentTimeMillis()) {
                return validation;
            }
        }
        return null;
    }

    /** The session customer's payments, newest first. */
    private static List<JsonObject> paymentsOf(Call call) {
        List<JsonObject> payments = new ArrayList<>();
        for (JsonElement p : Records.array(bbps(call), "payments")) {
            if (Records.str(p.getAsJsonObject(), "customerid").equals(call.session.customerId)) {
                payments.add(p.getAsJsonObject());
            }
        }
        payments.sort((a, b) -> time(Records.str(b, "txn_date_time")).compareTo(time(Records.str(a, "txn_date_time"))));
        return payments;
    }

    private static JsonObject paymentById(List<JsonObject> payments, String id) {
        for (JsonObject payment : payments) {
            if (Records.str(payment, "paymentid").equalsIgnoreCase(id)
                    || (!Records.str(payment, "bbps_ref_no").isEmpty() && Records.str(payment, "bbps_ref_no").equalsIgnoreCase(id))) {
                return payment;
            }
        }
        return null;
    }

    /** A payment as the screens read it. */
    private static JsonObject paymentRow(JsonObject payment) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"billerid", "biller_name", "payment_amount", "payment_status", "paymentid",
                "txn_date_time", "biller_category"}) {
            row.addProperty(key, Records.str(payment, key));
        }
        row.addProperty("customerid", Records.str(payment, "customerid"));
        return row;
    }

    private static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text, Records.TIME);
        } catch (DateTimeParseException e) {
            return LocalDateTime.MIN;
        }
    }

    /** fromDate and toDate as days, or null when one is missing or unreadable or they are reversed. */
    private static LocalDate[] range(Call call) {
        try {
            LocalDate from = LocalDate.parse(String.valueOf(call.param("fromDate")), Records.DAY);
            LocalDate to = LocalDate.parse(String.valueOf(call.param("toDate")), Records.DAY);
            return from.isAfter(to) ? null : new LocalDate[] {from, to};
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean within(String dateTime, LocalDate[] range) {
        LocalDateTime time = time(dateTime);
        if (time.equals(LocalDateTime.MIN)) {
            return false;
        }
        LocalDate day = time.toLocalDate();
        return !day.isBefore(range[0]) && !day.isAfter(range[1]);
    }

    private static double amountOf(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
