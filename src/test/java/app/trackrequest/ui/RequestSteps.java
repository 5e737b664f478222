package app.trackrequest.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import app.account.adapter.FragmentTabAdapter;

import middleware.MiddlewareServer;

import testing.AppDriver;

/**
 * The user's steps shared by the tests of the debit card requests, nominee, tracking and
 * complaints: from the launcher to a row of the Services menu, waiting for the bank's replies,
 * and what the bank keeps for Asha Rao (9000000001).
 */
final class RequestSteps {

    /**
     * The registered mobile number every step logs in with.
     */
    static final String MOBILE = "9000000001";
    /** Asha Rao's savings account, as the account drop-downs show it. */
    static final String SAVINGS = "0001XXXXXXX0101";
    static final String CARD = "6080010000000101";

    private RequestSteps() {
    }

    /** Logs in as Asha Rao and opens Services from the dashboard's tile. */
    static NavigationDetailsActivity services(AppDriver phone) {
        phone.login("1357");
        phone.click(R.id.layoutServices);
        // The Services tile starts this activity; the caller gets it to read its title and intent.
        return phone.next(NavigationDetailsActivity.class);
    }

    /** Logs in as Asha Rao, opens Services, then the menu row with this title (its first tab shows). */
    static AppDriver openServices(String row) throws Exception {
        AppDriver phone = AppDriver.start().registered(MOBILE);
        services(phone);
        phone.clickText(row);
        // Lets the row's screen and its first tab finish loading before the caller looks at it.
        phone.settle();
        return phone;
    }

    /** Opens Raise/Track Request, then the Raise Request row with this title. */
    static AppDriver openRequest(String request) throws Exception {
        AppDriver phone = openServices("Raise/Track Request");
        phone.clickText(request);
        phone.settle();
        return phone;
    }

    /** Picks an entry of a drop-down that reacts only to a user's touch, touching it first. */
    static void touchAndChoose(AppDriver phone, int spinnerId, String text) {
        View spinner = phone.view(spinnerId);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up, so the touch itself clicks nothing.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        phone.choose(spinnerId, text);
        phone.settle();
    }

    static JsonObject customer() {
        return MiddlewareServer.bank().customerByMobile(MOBILE);
    }

    static JsonObject card() {
        // The customer's first card, the one CARD names.
        return customer().getAsJsonArray("cards").get(0).getAsJsonObject();
    }

    static JsonObject account(String accNum) {
        return AppDriver.account(MOBILE, accNum);
    }

    /** The root view of the tab in view (the pager keeps its neighbours, whose views have the same ids). */
    static View page(AppDriver phone) {
        ViewPager pager = phone.view(R.id.viewpager);
        // The adapter keeps the fragments in pager order, so the current item's index picks the
        // tab in view.
        return ((FragmentTabAdapter) pager.getAdapter()).fragments.get(pager.getCurrentItem()).getView();
    }

    /** Types into the field of the tab in view. */
    static void typeIn(AppDriver phone, int id, String text) {
        ((EditText) page(phone).findViewById(id)).setText(text);
        // Lets the main looper run what setText set off, such as text watchers.
        phone.idle();
    }
}
