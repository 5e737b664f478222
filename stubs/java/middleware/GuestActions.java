// Stand-in for the bank's middleware server: the handlers of the guest screens (contact, branch and ATM locator, products, what's new, refer a friend, feedback).
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The screens reached before login (and from the drawer): they read the seed's public lists
 * (contact details, branches, ATMs, products, what's new) and record what a visitor sends
 * (referrals, feedback) in bank.json's "referrals" and "feedback" lists.
 */
public class GuestActions {

    /**
     * GetContactInfo: the seed's contactInfo as contactInfoList [{contactType, contactInfo,
     * contactName}]. When mobileNo is a customer's (not "na"), their home branch's telephone is
     * added as a "nonTollFree" entry named after the branch.
     */
    @Handles(action = "GetContactInfo")
    public Reply contactInfo(Call call) {
        Bank bank = call.bank;
        JsonArray list = bank.list("contactInfo");
        String mobile = call.param("mobileNo");
        JsonObject customer = mobile == null || mobile.equalsIgnoreCase("na") ? null : bank.customerByMobile(mobile);
        JsonObject branch = customer == null ? null : Records.find(bank.list("branches"), "code", Records.str(customer, "solId"));
        if (!Records.str(branch, "phone").isEmpty()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("contactType", "nonTollFree");
            entry.addProperty("contactInfo", Records.str(branch, "phone"));
            entry.addProperty("contactName", Records.str(branch, "name"));
            list.add(entry);
        }
        return Reply.ok(bank.text("contactListed", Records.str(bank.data.getAsJsonObject("bank"), "name")))
                .param("contactInfoList", list);
    }

    /** GetBranchStateList: the states that have a branch, in alphabetical order, as StateList. */
    @Handles(action = "GetBranchStateList")
    public Reply branchStates(Call call) {
        return states(call, "branches");
    }

    /** GetATMStateList: the states that have an ATM, in alphabetical order, as StateList. */
    @Handles(action = "GetATMStateList")
    public Reply atmStates(Call call) {
        return states(call, "atms");
    }

    /** GetBranchCityList: the cities of the state (state) that have a branch, as branchInfoList. No state or none: "01". */
    @Handles(action = "GetBranchCityList")
    public Reply branchCities(Call call) {
        return cities(call, "branches", "branchInfoList");
    }

    /** GetATMCityList: the cities of the state (state) that have an ATM, as cityList. No state or none: "01". */
    @Handles(action = "GetATMCityList")
    public Reply atmCities(Call call) {
        return cities(call, "atms", "cityList");
    }

    /**
     * GetBranchAreaList: the names of the branches in state and city, and of that PIN code when
     * pinCode is given, as branchInfoList. None: "01".
     */
    @Handles(action = "GetBranchAreaList")
    public Reply branchList(Call call) {
        List<String> names = new ArrayList<>();
        for (JsonObject branch : located(call, "branches", null)) {
            names.add(Records.str(branch, "name"));
        }
        return listOrRefusal(call, names, "branchInfoList", "branches");
    }

    /**
     * GetATMAreaList: the areas of state and city that have an ATM (of that PIN code when pinCode
     * is given), each once, as areaList. None: "01".
     */
    @Handles(action = "GetATMAreaList")
    public Reply atmAreas(Call call) {
        TreeSet<String> areas = new TreeSet<>();
        for (JsonObject atm : located(call, "atms", null)) {
            areas.add(Records.str(atm, "area"));
        }
        return listOrRefusal(call, new ArrayList<>(areas), "areaList", "ATMs");
    }

    /**
     * LocateBranch: the address of the branch named area in state and city, as addressList
     * [{address, pincode, longitude, lattitude}]. None: "01".
     */
    @Handles(action = "LocateBranch")
    public Reply locateBranch(Call call) {
        return addresses(call, located(call, "branches", "name"), "branches");
    }

    /** LocateATM: the addresses of the ATMs in area of state and city, as addressList. None: "01". */
    @Handles(action = "LocateATM")
    public Reply locateAtm(Call call) {
        return addresses(call, located(call, "atms", "area"), "ATMs");
    }

    /**
     * GetProductInfo: the seed's active products (isActive "Y") in the order the bank keeps them
     * (by id; the app sorts them by seqNo), as prodcutInfoList (the app's spelling) [{id, product,
     * productInfo, isActive, demoLink, createdBy, createdOn, updatedBy, updatedOn, entityId, seqNo}].
     */
    @Handles(action = "GetProductInfo")
    public Reply products(Call call) {
        Bank bank = call.bank;
        String entityId = Records.str(bank.data.getAsJsonObject("bank"), "entityId");
        JsonArray list = new JsonArray();
        for (JsonElement p : bank.list("products")) {
            JsonObject product = p.getAsJsonObject();
            if (Records.yes(product, "isActive")) {
                product.addProperty("entityId", entityId);
                list.add(product);
            }
        }
        return Reply.ok(bank.text("productsListed", list.size())).param("prodcutInfoList", list);
    }

    /** WhatsNewService: the seed's what's-new items as WhatsNew [{msg, url}] ("" url: no link). */
    @Handles(action = "WhatsNewService")
    public Reply whatsNew(Call call) {
        Bank bank = call.bank;
        return Reply.ok(bank.text("whatsNewListed", Records.str(bank.data.getAsJsonObject("bank"), "name")))
                .param("WhatsNew", bank.list("whatsNew"));
    }

    /**
     * AddReferFriend: records a referral {referenceNo, referrerMobile, friendName, friendEmail,
     * friendMobileNo, date} in the bank's "referrals". Refused ("01"): a name without letters, an
     * e-mail that is not one, a mobile not of 10 digits starting 6-9, the referrer's own number,
     * a number that is already a customer's, or one referred before. Reply: transactionTime,
     * referenceNo.
     */
    @Handles(action = "AddReferFriend")
    public Reply referFriend(Call call) {
        Bank bank = call.bank;
        String name = String.valueOf(call.param("friendName")).trim();
        String email = String.valueOf(call.param("friendEmail")).trim();
        String friendMobile = Records.tenDigits(call.param("friendMobileNo"));
        String referrer = call.param("mobileNo") == null ? "" : call.param("mobileNo");
        if (call.param("friendName") == null || !name.matches(".*\\p{L}.*")) {
            return Reply.fail("01", bank.text("referInvalidName"));
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.fail("01", bank.text("referInvalidEmail"));
        }
        if (!friendMobile.matches("[6-9]\\d{9}")) {
            return Reply.fail("01", bank.text("referInvalidMobile"));
        }
        if (friendMobile.equals(Records.tenDigits(referrer))) {
            return Reply.fail("01", bank.text("referSelf"));
        }
        if (bank.customerByMobile(friendMobile) != null) {
            return Reply.fail("01", bank.text("referExisting", friendMobile));
        }
        JsonArray referrals = Records.array(bank.data, "referrals");
        for (JsonElement r : referrals) {
            if (Records.str(r.getAsJsonObject(), "friendMobileNo").equals(friendMobile)) {
                return Reply.fail("01", bank.text("referDuplicate", friendMobile));
            }
        }
        String reference = "RF" + Records.digits(10);
        String now = Records.now();
        JsonObject referral = new JsonObject();
        referral.addProperty("referenceNo", reference);
        referral.addProperty("referrerMobile", referrer);
        referral.addProperty("friendName", name);
        referral.addProperty("friendEmail", email);
        referral.addProperty("friendMobileNo", friendMobile);
        referral.addProperty("date", now);
        referrals.add(referral);
        return Reply.ok(bank.text("referAdded", name, reference))
                .param("transactionTime", now)
                .param("referenceNo", reference);
    }

    /**
     * Submitfeedback: records the feedback text {referenceNo, mobileNo, feedback, actionTaken, date}
     * in the bank's "feedback"; an empty text is refused ("01"). Reply: transactionTime, referenceNo.
     */
    @Handles(action = "Submitfeedback")
    public Reply feedback(Call call) {
        Bank bank = call.bank;
        String text = call.param("feedback");
        if (text == null || text.trim().isEmpty() || text.trim().equalsIgnoreCase("NA")) {
            return Reply.fail("01", bank.text("feedbackEmpty"));
        }
        String reference = "FB" + Records.digits(10);
        String now = Records.now();
        JsonObject entry = new JsonObject();
        entry.addProperty("referenceNo", reference);
        entry.addProperty("mobileNo", call.param("mobileNo") == null ? "" : call.param("mobileNo"));
        entry.addProperty("feedback", text.trim());
        entry.addProperty("actionTaken", call.param("actionTaken") == null ? "NA" : call.param("actionTaken"));
        entry.addProperty("date", now);
        Records.array(bank.data, "feedback").add(entry);
        return Reply.ok(bank.text("feedbackAdded", reference))
                .param("transactionTime", now)
                .param("referenceNo", reference);
    }

    private static Reply states(Call call, String listName) {
        TreeSet<String> states = new TreeSet<>();
        for (JsonElement place : call.bank.list(listName)) {
            states.add(Records.str(place.getAsJsonObject(), "state"));
        }
        JsonArray list = new JsonArray();
        states.forEach(list::add);
        return Reply.ok(call.bank.text("locationsListed", list.size(), "states")).param("StateList", list);
    }

    private static Reply cities(Call call, String listName, String replyName) {
        Bank bank = call.bank;
        String state = call.param("state");
        if (state == null) {
            return Reply.fail("01", bank.text("stateRequired"));
        }
        TreeSet<String> cities = new TreeSet<>();
        for (JsonElement place : bank.list(listName)) {
            if (Records.str(place.getAsJsonObject(), "state").equalsIgnoreCase(state)) {
                cities.add(Records.str(place.getAsJsonObject(), "city"));
            }
        }
        return listOrRefusal(call, new ArrayList<>(cities), replyName, "cities");
    }

    /**
     * The places of the list in the request's state and city, of its pinCode when given, and,
     * when nameField is given, whose nameField equals the request's area.
     */
    private static List<JsonObject> located(Call call, String listName, String nameField) {
        String state = call.param("state");
        String city = call.param("city");
        String pinCode = call.param("pinCode");
        String area = call.param("area");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement p : call.bank.list(listName)) {
            JsonObject place = p.getAsJsonObject();
            if (Records.str(place, "state").equalsIgnoreCase(String.valueOf(state))
                    && Records.str(place, "city").equalsIgnoreCase(String.valueOf(city))
                    && (pinCode == null || Records.str(place, "pincode").equals(pinCode.trim()))
                    && (nameField == null || Records.str(place, nameField).equalsIgnoreCase(String.valueOf(area)))) {
                found.add(place);
            }
        }
        return found;
    }

    private static Reply addresses(Call call, List<JsonObject> places, String what) {
        if (places.isEmpty()) {
            return Reply.fail("01", call.bank.text("noLocations", what, where(call)));
        }
        JsonArray list = new JsonArray();
        for (JsonObject place : places) {
            JsonObject address = new JsonObject();
            address.addProperty("address", Records.str(place, "address"));
            address.addProperty("pincode", Records.str(place, "pincode"));
            address.addProperty("longitude", Records.str(place, "longitude"));
            address.addProperty("lattitude", Records.str(place, "latitude"));
            list.add(address);
        }
        return Reply.ok(call.bank.text("locationsListed", list.size(), what)).param("addressList", list);
    }

    private static Reply listOrRefusal(Call call, List<String> items, String replyName, String what) {
        if (items.isEmpty()) {
            return Reply.fail("01", call.bank.text("noLocations", what, where(call)));
        }
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return Reply.ok(call.bank.text("locationsListed", list.size(), what)).param(replyName, list);
    }

    private static String where(Call call) {
        StringBuilder where = new StringBuilder();
        for (String name : new String[] {"area", "city", "state", "pinCode"}) {
            if (call.param(name) != null) {
                where.append(where.length() > 0 ? ", " : "").append(call.param(name));
            }
        }
        return where.toString();
    }
}
