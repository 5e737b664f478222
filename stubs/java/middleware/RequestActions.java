// Stand-in for the bank's middleware server: the handlers of the debit card requests (ATM PIN, block, hotlist), nominee updation, request tracking and complaints.
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.FragmentNavigator;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * What the Raise/Track Request and Raise/Track Complaint screens ask of the bank: a new ATM PIN
 * for a debit card (card check, then the shared transaction PIN and OTP of DepositActions under
 * serviceId "DEBITCARD", whose ValidateOTPFIS carries the new PIN), blocking, unblocking and
 * hotlisting a card, reading and changing an account's nominee, the customer's tracked requests,
 * and complaints with their types.
 *
 * <p>A card's "status" is "1" active, "3" blocked (by the customer, may be unblocked) or "2"
 * hotlisted (for good). Every accepted request is kept in the customer's "serviceRequests"
 * {requestNumber, requestType ("DebitCard", "Nominee"; ServiceActions adds "ChequeBook"),
 * requestName, status "Open"/"Close", createdOn, accountNumber, branchCode, cardNumber, dueOn};
 * an open request whose dueOn (dd-MM-yyyy) has passed reads as closed from then on. Complaints
 * are the customer's "serviceComplaints". Lists, settings and texts are the seed's "requests".
 * Every action needs a live session (else "09"); those confirmed by PIN compare credData with
 * the stored transaction PIN.
 */
public class RequestActions {

    /** The serviceId of the ATM PIN flow's transaction PIN and OTP. */
    static final String PIN_SERVICE = "DEBITCARD";
    /** The serviceId of the hotlist flow's transaction PIN and OTP. */
    static final String HOTLIST_SERVICE = "DEBITCARDHOTLIST";

    // ---- requests ------------------------------------------------------------------------------

    /**
     * TrackRequestService: every service request the customer made, as list [{requestNumber,
     * requestType, requestName, status, createdOn, accountNumber, branchCode, cardNumber, bookType,
     * noOfLeaves}], newest first. Open requests past their dueOn are closed first. None: "00" with
     * an empty list.
     */
    @Handles(action = "TrackRequestService", session = true)
    public Reply trackRequests(Call call) {
        JsonObject customer = call.customer();
        JsonArray requests = Records.array(customer, "serviceRequests");
        JsonArray list = new JsonArray();
        for (int i = requests.size() - 1; i >= 0; i--) {
            JsonObject request = requests.get(i).getAsJsonObject();
            LocalDate due = Records.date(Records.str(request, "dueOn"), Records.DAY);
            if ("Open".equals(Records.str(request, "status")) && due != null && !due.isAfter(LocalDate.now())) {
                request.addProperty("status", "Close");
                request.addProperty("closedOn", due.format(Records.DAY));
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"requestNumber", "requestType", "requestName", "status", "createdOn",
                    "accountNumber", "branchCode", "cardNumber", "bookType", "noOfLeaves"}) {
                row.addProperty(field, Records.str(request, field));
            }
            list.add(row);
        }
        return Reply.ok(list.size() == 0 ? text(call, "noRequests") : text(call, "requestsListed", list.size()))
                .param("list", list);
    }

    /**
     * Keeps a request of the customer (type "DebitCard", "Nominee" or "ChequeBook") and returns it;
     * its number is "DC", "NM" or "CB" and ten digits.
     */
    static JsonObject keep(JsonObject customer, String type, String name, String status, JsonObject account,
                           String cardNumber, LocalDate dueOn) {
        String number = (type.equals("DebitCard") ? "DC" : type.equals("Nominee") ? "NM" : "CB") + Records.digits(10);
        JsonObject request = new JsonObject();
        request.addProperty("requestNumber", number);
        request.addProperty("requestType", type);
        request.addProperty("requestName", name);
        request.addProperty("status", status);
        request.addProperty("createdOn", Records.now());
        request.addProperty("accountNumber", Records.str(account, "accNum"));
        request.addProperty("branchCode", Records.str(account, "branchCode"));
        request.addProperty("cardNumber", cardNumber == null ? "" : cardNumber);
        request.addProperty("dueOn", dueOn == null ? "" : dueOn.format(Records.DAY));
        Records.array(customer, "serviceRequests").add(request);
        return request;
    }

    // ---- debit cards ---------------------------------------------------------------------------

    /**
     * DebitCardValidationService: the first step of a new ATM PIN. The card (debitCardNo) must be
     * the customer's, active, and expire on expiryDate (YYMM). On success the card is the one the
     * flow's OTP may set a PIN for ("pinCard" in the customer's mbanking record).
     */
    @Handles(action = "DebitCardValidationService", session = true)
    public Reply validateCard(Call call) {
        JsonObject customer = call.customer();
        String number = String.valueOf(call.param("debitCardNo")).replace(" ", "");
        String refusal = cardRefusal(call, customer, number);
        if (refusal != null) {
            return Reply.fail("01", refusal);
        }
        Records.mbanking(customer).addProperty("pinCard", number);
        return Reply.ok(text(call, "cardVerified", masked(number))).param("transactionTime", Records.now());
    }

    /**
     * The ATM PIN flow's last step, run by ValidateOTPFIS (DepositActions) once the OTP of serviceId
     * "DEBITCARD" is right: the card verified by DebitCardValidationService (debitCardNo, expiryDate
     * YYMM) gets atmPin, 4 digits, stored encoded. Kept as a closed "DebitCard" request. Reply: rrn,
     * transactionTime. Another card, a card no longer active or a bad PIN: "01".
     */
    static Reply generateAtmPin(Call call) {
        JsonObject customer = call.customer();
        DepositActions.takeOtpPassed(call, PIN_SERVICE);
        JsonObject mbanking = Records.mbanking(customer);
        String number = String.valueOf(call.param("debitCardNo")).replace(" ", "");
        if (!number.equals(Records.str(mbanking, "pinCard"))) {
            return Reply.fail("01", text(call, "cardNotVerified", masked(number)));
        }
        String refusal = cardRefusal(call, customer, number);
        if (refusal != null) {
            return Reply.fail("01", refusal);
        }
        String atmPin = String.valueOf(call.param("atmPin"));
        if (!atmPin.matches("\\d{4}")) {
            return Reply.fail("01", text(call, "atmPinInvalid"));
        }
        JsonObject card = Records.card(customer, number);
        card.addProperty("atmPin", FragmentNavigator.encodeCredential(atmPin));
        mbanking.remove("pinCard");
        JsonObject account = Records.account(customer, Records.str(card, "accNum"));
        String message = text(call, "atmPinSet", masked(number));
        keep(customer, "DebitCard", text(call, "atmPinRequestName"), "Close", account, number, null);
        Records.notify(call.bank, customer, message);
        return Reply.ok(message).param("rrn", Records.digits(12)).param("transactionTime", Records.now());
    }

    /** Why the customer's card cannot take a new PIN (not theirs, wrong expiry, not active), or null. */
    private static String cardRefusal(Call call, JsonObject customer, String number) {
        JsonObject card = Records.card(customer, number);
        if (card == null) {
            return text(call, "cardNotOwn", masked(number));
        }
        if (!Records.str(card, "expiry").equals(call.param("expiryDate"))) {
            return text(call, "cardExpiryWrong", masked(number));
        }
        if (!"1".equals(Records.str(card, "status"))) {
            return text(call, "cardNotActive", masked(number));
        }
        return null;
    }

    /**
     * BlockUnblockDebitCard: blockUnblockString "3" blocks an active card, "0" unblocks a blocked
     * one, both confirmed by the transaction PIN (credData); "2" hotlists a card that is not
     * hotlisted yet, once the hotlist flow's transaction PIN and OTP ("DEBITCARDHOTLIST") have
     * passed, for a reason (remarks optional). The card (debitCardNo) must be the customer's, on
     * accNum, with expiryDate its expiry. Block and unblock are kept as closed requests; a hotlist
     * as an open one, due when the replacement card arrives (replacementCardDays). Reply: rrn,
     * transactionTime.
     */
    @Handles(action = "BlockUnblockDebitCard", session = true)
    public Reply blockUnblock(Call call) {
        JsonObject customer = call.customer();
        String action = String.valueOf(call.param("blockUnblockString"));
        boolean hotlist = action.equals("2");
        if (!hotlist && !action.equals("3") && !action.equals("0")) {
            return Reply.fail("01", text(call, "actionUnknown", action));
        }
        if (hotlist ? !DepositActions.takeOtpPassed(call, HOTLIST_SERVICE)
                : !Records.pinRight(call, customer)) {
            return Reply.fail("01", hotlist ? text(call, "hotlistNotAuthorised") : call.bank.text("tpinWrong"));
        }
        String number = String.valueOf(call.param("debitCardNo")).replace(" ", "");
        JsonObject card = Records.card(customer, number);
        if (card == null) {
            return Reply.fail("01", text(call, "cardNotOwn", masked(number)));
        }
        JsonObject account = Records.account(customer, call.param("accNum"));
        if (account == null || !Records.str(card, "accNum").equals(Records.str(account, "accNum"))) {
            return Reply.fail("01", text(call, "cardNotOnAccount", masked(number), String.valueOf(call.param("accNum"))));
        }
        if (!Records.str(card, "expiry").equals(call.param("expiryDate"))) {
            return Reply.fail("01", text(call, "cardExpiryWrong", masked(number)));
        }
        String status = Records.str(card, "status");
        if (status.equals("2")) {
            return Reply.fail("01", text(call, "cardHotlisted", masked(number)));
        }
        String message;
        if (hotlist) {
            if (call.param("reason") == null) {
                return Reply.fail("01", text(call, "reasonMissing"));
            }
            LocalDate due = LocalDate.now().plusDays(Records.setting(call.bank, "requests", "replacementCardDays", 7));
            card.addProperty("status", "2");
            card.addProperty("hotlistReason", call.param("reason"));
            String request = Records.str(keep(customer, "DebitCard", text(call, "hotlistRequestName"), "Open", account,
                    number, due), "requestNumber");
            message = text(call, "cardHotlistedNow", masked(number), due.format(Records.DAY), request);
        } else {
            boolean block = action.equals("3");
            if (!status.equals(block ? "1" : "3")) {
                return Reply.fail("01", text(call, block ? "cardAlreadyBlocked" : "cardNotBlocked", masked(number)));
            }
            card.addProperty("status", block ? "3" : "1");
            keep(customer, "DebitCard", text(call, block ? "blockRequestName" : "unblockRequestName"), "Close", account,
                    number, null);
            message = text(call, block ? "cardBlocked" : "cardUnblocked", masked(number));
        }
        card.addProperty("remarks", Records.str(call.input, "remarks"));
        return Reply.ok(Records.notify(call.bank, customer, message))
                .param("rrn", Records.digits(12)).param("transactionTime", Records.now());
    }

    // ---- nominee -------------------------------------------------------------------------------

    /**
     * UpdateNomineeService, flag "Y": the nominee of the customer's account accNum as NOM_* fields
     * (NOM_NAME "" when there is none; NOM_DATE_OF_BIRTH dd-MM-yyyy; the NOM_GUARD_* fields when a
     * guardian is on record), rrn, transactionTime. Flag "N": replaces it with riskScores
     * {NOM_NAME, NOM_RELTN_CODE, NOM_ADDR1, NOM_ADDR2, NOM_CITY_CODE, NOM_STATE_CODE, NOM_PIN_CODE,
     * NOM_CNTRY_CODE, NOM_DATE_OF_BIRTH dd/MM/yyyy, NOM_GUARD_NAME, ...} once credData is the
     * transaction PIN: name, an unknown relation, address, country, state, a city not of the
     * state, a PIN code not of 6 digits, a birth date in the future, or a minor (under 18) without
     * a guardian: "01". Kept as a closed "Nominee" request. Reply: rrn, transactionTime. An account
     * not the customer's or of a type without nominees: "01".
     */
    @Handles(action = "UpdateNomineeService", session = true)
    public Reply nominee(Call call) {
        JsonObject customer = call.customer();
        String accNum = call.param("accNum");
        JsonObject account = Records.ownAccount(call, "accNum");
        if (!Records.str(requests(call), "nomineeAccountTypes").contains(Records.str(account, "accTypeCode"))) {
            return Reply.fail("01", text(call, "accountNoNominee", accNum));
        }
        if ("N".equalsIgnoreCase(call.param("flag"))) {
            return updateNominee(call, customer, account);
        }
        JsonObject nominee = account.has("nominee") && account.get("nominee").isJsonObject()
                ? account.getAsJsonObject("nominee") : new JsonObject();
        String name = Records.str(nominee, "name");
        Reply reply = Reply.ok(text(call, name.isEmpty() ? "noNominee" : "nomineeShown", accNum))
                .param("NOM_NAME", name)
                .param("rrn", Records.digits(12))
                .param("transactionTime", Records.now());
        if (name.isEmpty()) {
            return reply;
        }
        String relation = Records.str(nominee, "relation");
        JsonObject state = find(requests(call).getAsJsonArray("states"), Records.str(nominee, "stateCode"));
        JsonObject city = state == null ? null : find(state.getAsJsonArray("cities"), Records.str(nominee, "cityCode"));
        JsonObject country = find(requests(call).getAsJsonArray("countries"), Records.str(nominee, "countryCode"));
        reply.param("NOM_RELTN_NAME", relation)
                .param("NOM_RELTN_CODE", relationCode(call, relation))
                .param("NOM_DATE_OF_BIRTH", Records.str(nominee, "dateOfBirth"))
                .param("NOM_ADDR1", Records.str(nominee, "address1"))
                .param("NOM_ADDR2", Records.str(nominee, "address2"))
                .param("NOM_CITY_CODE", Records.str(city, "code"))
                .param("NOM_CITY_NAME", Records.str(city, "name"))
                .param("NOM_STATE_CODE", Records.str(state, "code"))
                .param("NOM_STATE_NAME", Records.str(state, "name"))
                .param("NOM_CNTRY_CODE", Records.str(country, "code"))
                .param("NOM_CNTRY_NAME", Records.str(country, "name"))
                .param("NOM_PIN_CODE", Records.str(nominee, "pinCode"))
                .param("NOM_SR_NO", Records.str(nominee, "serialNo").isEmpty() ? "1" : Records.str(nominee, "serialNo"));
        if (!Records.str(nominee, "guardianName").isEmpty()) {
            reply.param("NOM_GUARD_NAME", Records.str(nominee, "guardianName"))
                    .param("MINOR_GUARD_CODE", Records.str(nominee, "guardianCode"));
            for (String field : new String[]{"ADDR1", "ADDR2", "STATE_CODE", "STATE_NAME", "PIN_CODE", "CNTRY_CODE",
                    "CNTRY_NAME", "CITY_CODE", "CITY_NAME"}) {
                reply.param("NOM_GUARD_" + field, "");
            }
        }
        return reply;
    }

    private Reply updateNominee(Call call, JsonObject customer, JsonObject account) {
        Records.checkPin(call, customer);
        JsonObject given = call.object("riskScores");
        String name = Records.str(given, "NOM_NAME").trim();
        LocalDate born = Records.date(Records.str(given, "NOM_DATE_OF_BIRTH"), Records.SLASHED);
        String relation = relationName(call, Records.str(given, "NOM_RELTN_CODE"));
        JsonObject state = find(requests(call).getAsJsonArray("states"), Records.str(given, "NOM_STATE_CODE"));
        JsonObject city = state == null ? null : find(state.getAsJsonArray("cities"), Records.str(given, "NOM_CITY_CODE"));
        String guardian = Records.str(given, "NOM_GUARD_NAME").trim();
        String refusal = name.isEmpty() ? "nomineeNameMissing"
                : born == null || born.isAfter(LocalDate.now()) ? "nomineeDobInvalid"
                : relation == null ? "relationUnknown"
                : Records.str(given, "NOM_ADDR1").trim().isEmpty() ? "addressMissing"
                : find(requests(call).getAsJsonArray("countries"), Records.str(given, "NOM_CNTRY_CODE")) == null ? "countryUnknown"
                : state == null ? "stateUnknown"
                : city == null ? "cityUnknown"
                : !Records.str(given, "NOM_PIN_CODE").matches("\\d{6}") ? "pinCodeInvalid"
                : ChronoUnit.YEARS.between(born, LocalDate.now()) < 18 && guardian.isEmpty() ? "guardianMissing"
                : null;
        if (refusal != null) {
            return Reply.fail("01", text(call, refusal));
        }
        JsonObject nominee = new JsonObject();
        nominee.addProperty("name", name);
        nominee.addProperty("relation", relation);
        nominee.addProperty("dateOfBirth", born.format(Records.DAY));
        nominee.addProperty("address1", Records.str(given, "NOM_ADDR1").trim());
        nominee.addProperty("address2", Records.str(given, "NOM_ADDR2").trim());
        nominee.addProperty("cityCode", Records.str(city, "code"));
        nominee.addProperty("stateCode", Records.str(state, "code"));
        nominee.addProperty("countryCode", Records.str(given, "NOM_CNTRY_CODE"));
        nominee.addProperty("pinCode", Records.str(given, "NOM_PIN_CODE"));
        nominee.addProperty("serialNo", Records.str(given, "NOM_SR_NO").isEmpty() ? "1" : Records.str(given, "NOM_SR_NO"));
        nominee.addProperty("minor", ChronoUnit.YEARS.between(born, LocalDate.now()) < 18 ? "Y" : "N");
        nominee.addProperty("guardianName", guardian);
        nominee.addProperty("guardianCode", guardian.isEmpty() ? "" : Records.str(given, "MINOR_GUARD_CODE"));
        account.add("nominee", nominee);
        String message = text(call, "nomineeUpdated", name, Records.str(account, "accNum"));
        keep(customer, "Nominee", text(call, "nomineeRequestName"), "Close", account, null, null);
        Records.notify(call.bank, customer, message);
        return Reply.ok(message).param("rrn", Records.digits(12)).param("transactionTime", Records.now());
    }

    /** GetNomineeCodes: the relations a nominee may have, as NomineeCodes [{codeC, entityId, id, codeIdentity, detail}]. */
    @Handles(action = "GetNomineeCodes", session = true)
    public Reply nomineeCodes(Call call) {
        JsonArray list = new JsonArray();
        int id = 0;
        for (JsonElement c : requests(call).getAsJsonArray("nomineeCodes")) {
            JsonObject row = c.getAsJsonObject().deepCopy();
            row.addProperty("entityId", Records.str(call.bank.data.getAsJsonObject("bank"), "entityId"));
            row.addProperty("id", String.valueOf(++id));
            row.addProperty("codeIdentity", "NOMINEE_RELATION");
            list.add(row);
        }
        return Reply.ok(text(call, "codesListed", list.size())).param("NomineeCodes", list);
    }

    /** GetNomineeState: the states a nominee may live in, as StateCodeList [{code, name}]. */
    @Handles(action = "GetNomineeState", session = true)
    public Reply nomineeStates(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement s : requests(call).getAsJsonArray("states")) {
            list.add(codeAndName(s.getAsJsonObject()));
        }
        return Reply.ok(text(call, "statesListed", list.size())).param("StateCodeList", list);
    }

    /** GetNomineeCity: the cities of stateCode, as CityCodeList [{code, name}]. Unknown state: "01". */
    @Handles(action = "GetNomineeCity", session = true)
    public Reply nomineeCities(Call call) {
        JsonObject state = find(requests(call).getAsJsonArray("states"), call.param("stateCode"));
        if (state == null) {
            return Reply.fail("01", text(call, "stateUnknown"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement c : state.getAsJsonArray("cities")) {
            list.add(codeAndName(c.getAsJsonObject()));
        }
        return Reply.ok(text(call, "citiesListed", list.size(), Records.str(state, "name"))).param("CityCodeList", list);
    }

    private static JsonObject codeAndName(JsonObject entry) {
        JsonObject row = new JsonObject();
        row.addProperty("code", Records.str(entry, "code"));
        row.addProperty("name", Records.str(entry, "name"));
        return row;
    }

    /** The code of a relation name in the seed's nomineeCodes, or "". */
    private static String relationCode(Call call, String relation) {
        for (JsonElement c : requests(call).getAsJsonArray("nomineeCodes")) {
            if (Records.str(c.getAsJsonObject(), "detail").equalsIgnoreCase(relation)) {
                return Records.str(c.getAsJsonObject(), "codeC");
            }
        }
        return "";
    }

    /** The relation name of a code in the seed's nomineeCodes, or null. */
    private static String relationName(Call call, String code) {
        JsonObject relation = code.isEmpty() ? null : Records.find(requests(call).getAsJsonArray("nomineeCodes"), "codeC", code);
        return relation == null ? null : Records.str(relation, "detail");
    }

    // ---- complaints ----------------------------------------------------------------------------

    /** GetInsArea: the complaint types of category, as insAreaList [text]. Unknown category: "01". */
    @Handles(action = "GetInsArea", session = true)
    public Reply complaintAreas(Call call) {
        String category = String.valueOf(call.param("category"));
        JsonArray list = new JsonArray();
        for (JsonElement a : requests(call).getAsJsonArray("complaintAreas")) {
            if (Records.str(a.getAsJsonObject(), "category").equals(category)) {
                list.add(Records.str(a.getAsJsonObject(), "area"));
            }
        }
        if (list.size() == 0) {
            return Reply.fail("01", text(call, "categoryUnknown", category));
        }
        return Reply.ok(text(call, "areasListed", list.size(), category)).param("insAreaList", list);
    }

    /**
     * GetInsSubArea: the sub-types of the complaint type allFieldData in category, as subAreaList
     * [{refId, description, headRef, custFlag, exField, exField2, type, id}]; type is the code a
     * complaint is raised with. Unknown type: "01".
     */
    @Handles(action = "GetInsSubArea", session = true)
    public Reply complaintSubAreas(Call call) {
        JsonObject area = area(call, call.param("category"), call.param("allFieldData"));
        if (area == null) {
            return Reply.fail("01", text(call, "areaUnknown", String.valueOf(call.param("allFieldData"))));
        }
        JsonArray list = new JsonArray();
        for (JsonElement s : area.getAsJsonArray("subAreas")) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"refId", "description", "headRef", "custFlag", "exField", "exField2", "type", "id"}) {
                row.addProperty(field, Records.str(s.getAsJsonObject(), field));
            }
            list.add(row);
        }
        return Reply.ok(text(call, "subAreasListed", list.size(), Records.str(area, "area"))).param("subAreaList", list);
    }

    /**
     * ComplaintService: registers a complaint confirmed by the transaction PIN (credData). subject
     * is "category|type|sub-type" and complaintType the sub-type's code; they must name one
     * sub-type of the seed's complaintAreas. description is required, txnId (a transaction
     * reference) optional. The complaint gets a 12-digit reference and is due after the sub-type's
     * tatDays. Reply: rrn (the reference), transactionTime.
     */
    @Handles(action = "ComplaintService", session = true)
    public Reply raiseComplaint(Call call) {
        JsonObject customer = call.customer();
        Records.checkPin(call, customer);
        String[] subject = String.valueOf(call.param("subject")).split("\\|", -1);
        JsonObject area = subject.length == 3 ? area(call, subject[0], subject[1]) : null;
        JsonObject subArea = null;
        for (JsonElement s : area == null ? new JsonArray() : area.getAsJsonArray("subAreas")) {
            if (Records.str(s.getAsJsonObject(), "type").equals(call.param("complaintType"))
                    && Records.str(s.getAsJsonObject(), "description").equals(subject[2])) {
                subArea = s.getAsJsonObject();
            }
        }
        if (subArea == null) {
            return Reply.fail("01", text(call, "complaintTypeUnknown"));
        }
        String description = Records.str(call.input, "description").trim();
        if (description.isEmpty()) {
            return Reply.fail("01", text(call, "descriptionMissing"));
        }
        String reference = Records.digits(12);
        LocalDate due = LocalDate.now().plusDays((long) Records.num(subArea, "tatDays"));
        JsonObject complaint = new JsonObject();
        complaint.addProperty("reference", reference);
        complaint.addProperty("category", subject[0]);
        complaint.addProperty("type", subject[1]);
        complaint.addProperty("subType", subject[2]);
        complaint.addProperty("code", Records.str(subArea, "type"));
        complaint.addProperty("headRef", Records.str(subArea, "headRef"));
        complaint.addProperty("description", description);
        complaint.addProperty("txnId", Records.str(call.input, "txnId"));
        complaint.addProperty("raisedOn", Records.now());
        complaint.addProperty("dueOn", due.format(Records.DAY));
        complaint.addProperty("status", "Open");
        Records.array(customer, "serviceComplaints").add(complaint);
        return Reply.ok(text(call, "complaintRegistered", reference, due.format(Records.DAY)))
                .param("rrn", reference).param("transactionTime", Records.now());
    }

    /**
     * ComplaintFetch: the customer's complaint whose reference (or transaction reference given
     * when raising it) is txnId, narrowed to category and complaintType (the type's text) when they
     * name a known category or type. A complaint past its due day is resolved first. Reply:
     * Complaint [{subject "category|type|sub-type", comments, txnId (the reference), description,
     * status "Open"/"Closed", raisedOn}]. None: "01".
     */
    @Handles(action = "ComplaintFetch", session = true)
    public Reply trackComplaint(Call call) {
        JsonObject customer = call.customer();
        String reference = String.valueOf(call.param("txnId")).trim();
        String category = call.param("category");
        String type = call.param("complaintType");
        boolean knownCategory = false;
        boolean knownType = false;
        for (JsonElement a : requests(call).getAsJsonArray("complaintAreas")) {
            knownCategory |= Records.str(a.getAsJsonObject(), "category").equals(category);
            knownType |= Records.str(a.getAsJsonObject(), "area").equals(type);
        }
        JsonObject found = null;
        for (JsonElement c : Records.array(customer, "serviceComplaints")) {
            JsonObject complaint = c.getAsJsonObject();
            if ((Records.str(complaint, "reference").equals(reference) || Records.str(complaint, "txnId").equals(reference))
                    && (!knownCategory || Records.str(complaint, "category").equals(category))
                    && (!knownType || Records.str(complaint, "type").equals(type))) {
                found = complaint;
            }
        }
        if (found == null) {
            return Reply.fail("01", text(call, "complaintUnknown", reference));
        }
        LocalDate due = Records.date(Records.str(found, "dueOn"), Records.DAY);
        if ("Open".equals(Records.str(found, "status")) && due != null && !due.isAfter(LocalDate.now())) {
            found.addProperty("status", "Closed");
            found.addProperty("comments", text(call, "complaintResolved", Records.str(found, "headRef"), due.format(Records.DAY)));
        }
        JsonObject row = new JsonObject();
        row.addProperty("subject", Records.str(found, "category") + "|" + Records.str(found, "type") + "|" + Records.str(found, "subType"));
        if (Records.str(found, "comments").isEmpty()) {
            row.addProperty("comments", text(call, "complaintAssigned", Records.str(found, "headRef"), Records.str(found, "dueOn")));
        } else {
            row.addProperty("comments", Records.str(found, "comments"));
        }
        row.addProperty("txnId", Records.str(found, "reference"));
        row.addProperty("transactionReference", Records.str(found, "txnId").isEmpty() ? null : Records.str(found, "txnId"));
        row.addProperty("description", Records.str(found, "description"));
        row.addProperty("status", Records.str(found, "status"));
        row.addProperty("raisedOn", Records.str(found, "raisedOn"));
        JsonArray list = new JsonArray();
        list.add(row);
        return Reply.ok(text(call, "complaintFound", Records.str(found, "reference"))).param("Complaint", list);
    }

    /** The complaint type (area) of category with this text, or null. */
    private static JsonObject area(Call call, String category, String type) {
        for (JsonElement a : requests(call).getAsJsonArray("complaintAreas")) {
            JsonObject area = a.getAsJsonObject();
            if (Records.str(area, "category").equals(category) && Records.str(area, "area").equals(type)) {
                return area;
            }
        }
        return null;
    }

    // ---- shared --------------------------------------------------------------------------------

    /** The entry of a seed list whose "code" is code, or null. */
    private static JsonObject find(JsonArray list, String code) {
        return code == null || code.isEmpty() ? null : Records.find(list, "code", code);
    }

    /** A card number as the receipts show it: its last four digits. */
    private static String masked(String number) {
        return "XXXX" + Records.last4(number);
    }

    private static JsonObject requests(Call call) {
        return call.bank.data.getAsJsonObject("requests");
    }

    /** A text of the seed's requests.messages, formatted with the arguments. */
    private static String text(Call call, String name, Object... args) {
        return call.bank.areaText("requests", name, args);
    }
}
