package app.trackrequest.ui;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import middleware.MiddlewareServer;

import testing.AppDriver;

/**
 * The user's steps shared by the tests of the debit card requests, nominee, tracking and
 * complaints: from the launcher to a row of the Services menu, waiting for the bank's replies,
 * and what the bank keeps for Asha Rao (9000000001).
 */
final class RequestSteps {

    static final String MOBILE = "9000000001";
    /** Asha Rao's savings account, as the account drop-downs show it. */
    static final String SAVINGS = "0001XXXXXXX0101";
    static final String CARD = "6080010000000101";

    private RequestSteps() {
    }

    /**
     * Logs in as Asha Rao, opens Services, then the menu row with this title (its first tab shows).
     */
    static AppDriver openServices(String row) throws Exception {
        AppDriver phone = AppDriver.start().registered(MOBILE);
        phone.login("1357");
        phone.click(R.id.layoutServices);
        phone.next(NavigationDetailsActivity.class);
        phone.clickText(row);
        settle(phone);
        return phone;
    }

    /** Opens Raise/Track Request, then the Raise Request row with this title. */
    static AppDriver openRequest(String request) throws Exception {
        AppDriver phone = openServices("Raise/Track Request");
        phone.clickText(request);
        settle(phone);
        return phone;
    }

    /** Waits until the app has the bank's reply to what it asked last (its progress dialog is gone). */
    static void settle(AppDriver phone) {
        phone.waitFor("the bank's reply", () -> !(phone.dialog() instanceof ProgressDialog));
    }

    /** Picks an entry of a drop-down that reacts only to a user's touch, touching it first. */
    static void touchAndChoose(AppDriver phone, int spinnerId, String text) {
        View spinner = phone.view(spinnerId);
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        phone.choose(spinnerId, text);
        settle(phone);
    }

    static JsonObject customer() {
        return MiddlewareServer.bank().customerByMobile(MOBILE);
    }

    static JsonObject card() {
        return customer().getAsJsonArray("cards").get(0).getAsJsonObject();
    }

    static JsonObject account(String accNum) {
        for (JsonElement a : customer().getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("accNum").getAsString().equals(accNum)) {
                return a.getAsJsonObject();
            }
        }
        throw new AssertionError("no account " + accNum);
    }

    /** Whether the screen shows a text containing this part (receipts join texts with values). */
    static boolean shows(AppDriver phone, String part) {
        return phone.screenText().contains(part);
    }
}
