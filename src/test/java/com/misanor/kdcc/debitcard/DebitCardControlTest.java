/*
 * Exercises the debit card control screens end to end: login, the Debit Card tile, then the
 * carousel of cards with their limits and channel settings. Tests shape the customer's cards array
 * in the bank's data before openCards. They drive the Modify Limits and Channel Setting forms
 * through confirmation and the transaction PIN, then read the limits and channels back from that
 * data through card. Each test starts its own AppDriver, and tearDown stops the server.
 */
package com.misanor.kdcc.debitcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** The debit card controls: the card carousel with its limits and channels. */
@RunWith(RobolectricTestRunner.class)
public class DebitCardControlTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * The customer's card at this position in the bank's cards array. Tests edit it before the
     * screen loads and read the bank's values from it after a change.
     */
    static JsonObject card(int index) {
        return MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("cards").get(index).getAsJsonObject();
    }

    /** From the dashboard's Debit Card tile to the carousel of the customer's cards. */
    static DebitCardControlDetailsActivity openCards(AppDriver phone) {
        // Login goes through the launcher, so the phone must be registered first; 1357 is the
        // login PIN these tests use.
        phone.login("1357");
        phone.click(R.id.layoutDebitcard);
        // DebitCardControlActivity is passed through: its Set Limit and Channel Setting entry
        // starts the carousel screen.
        phone.next(DebitCardControlActivity.class);
        phone.clickText("Set Limit and Channel Setting");
        return phone.next(DebitCardControlDetailsActivity.class);
    }

    @Test
    public void showsCardsLimitsAndChannels() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // A second card, blocked at the branch.
        JsonObject blocked = card(0).deepCopy();
        blocked.addProperty("cardNumber", "6080010000000105");
        blocked.addProperty("status", "0");
        blocked.getAsJsonObject("limits").addProperty("atmLocalLimit", 5000);
        // Appended after card 0, so it is the second page of the carousel.
        MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("cards").add(blocked);

        DebitCardControlDetailsActivity cards = openCards(phone);
        phone.waitForText("608001XXXXXX0101");
        phone.waitForText("ASHA RAO");
        phone.waitForText("₹ 25000");
        phone.waitForText("₹ 30000");
        phone.waitForText("₹ 20000");
        // The three limits of card 0 add up to this: 25000 ATM, 30000 POS and 20000 e-commerce.
        phone.waitForText("75000.00");
        phone.waitForText("Modify Limits");

        ViewPager carousel = cards.findViewById(R.id.account_view_pager);
        carousel.setCurrentItem(1);
        phone.waitForText("₹ 5000");
        // An inactive card (status 0) shows no Modify Limits, and its channel toggles are
        // disabled.
        assertNull("an inactive card is read-only", phone.findText("Modify Limits"));
        assertFalse(phone.view(R.id.rb_atm).isEnabled());
    }

    /** Turning the phone keeps the card's limits and channels on show. */
    @Test
    public void turningThePhoneKeepsTheLimitsAndChannels() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        openCards(phone);
        phone.waitForText("₹ 25000");
        // rotate destroys the activity and rebuilds it from its saved state; the limits must still
        // show afterwards.
        phone.rotate();
        phone.waitForText("₹ 25000");
        phone.waitForText("Modify Limits");
    }

    /** With no card the bank says so and OK closes the screen. */
    @Test
    public void noCardClosesTheScreen() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // Removing card 0 leaves the customer with no card, which the screen reports in a dialog
        // whose OK is tvYes.
        MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("cards").remove(0);
        DebitCardControlDetailsActivity cards = openCards(phone);
        phone.waitForText("No debit card is linked to your customer ID.");
        phone.click(R.id.tvYes);
        assertTrue(cards.isFinishing());
    }

    /** Modify Limits, confirm, transaction PIN: the bank keeps the new limits and the receipt shows them. */
    @Test
    public void setsDailyLimits() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        openCards(phone);
        phone.clickText("Modify Limits");
        phone.type(R.id.et_atm_seekbar_val, "15000");
        phone.type(R.id.et_pos_seekbar_val, "25000");
        // The total follows the fields: 15000 ATM plus 25000 POS plus the unchanged 20000
        // e-commerce is 60000.
        phone.waitForText("60000");
        phone.click(R.id.btnFundsProceed);
        phone.waitForText("Confirm Details");
        phone.waitForText("₹ 15000");
        phone.waitForText("₹ 25000");
        phone.click(R.id.btnConfirmPayee);
        // transactionPin waits 300 ms for the PIN dialog to open its pad, taps the digits and
        // confirms.
        phone.transactionPin("2468");

        DebitCardControlActivity receipt = phone.next(DebitCardControlActivity.class);
        phone.waitForText("Limit has been set successfully");
        phone.waitForText("15000");
        phone.waitForText("25000");
        phone.waitForText("20000");
        JsonObject limits = card(0).getAsJsonObject("limits");
        assertEquals(15000, limits.get("atmLocalLimit").getAsInt());
        assertEquals(25000, limits.get("posLocalLimit").getAsInt());
        // E-commerce was not typed, so the bank keeps 20000.
        assertEquals(20000, limits.get("ecomLocalLimit").getAsInt());
        phone.click(R.id.btn_close);
        assertTrue(receipt.isFinishing());
    }

    /** Cancel puts back the card's limits, the POS limit under its own share of the shared maximum. */
    @Test
    public void cancelPutsBackTheCardsLimits() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        openCards(phone);
        phone.clickText("Modify Limits");
        phone.type(R.id.et_pos_seekbar_val, "10000");
        phone.type(R.id.et_ecommerce_seekbar_val, "35000");
        // The tap on tv_limit_status leaves the form; reopening it shows what the card holds.
        phone.click(R.id.tv_limit_status);
        phone.clickText("Modify Limits");

        // Back to card 0's 30000 and 20000, not the typed 10000 and 35000.
        assertEquals("30000", phone.<TextView>view(R.id.et_pos_seekbar_val).getText().toString());
        assertEquals("20000", phone.<TextView>view(R.id.et_ecommerce_seekbar_val).getText().toString());
    }

    /** A limit above its maximum is refused on the form; a wrong PIN (keyboard Done) by the bank. */
    @Test
    public void limitRefusals() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        openCards(phone);
        phone.clickText("Modify Limits");
        phone.type(R.id.et_atm_seekbar_val, "200000");
        phone.waitForText("Please enter a limit within the allowed range.");
        // 200000 is over the ATM maximum, so the field is set back to 0 rather than kept.
        assertEquals("0", phone.<TextView>view(R.id.et_atm_seekbar_val).getText().toString());
        phone.type(R.id.et_atm_seekbar_val, "15000");
        phone.click(R.id.btnFundsProceed);
        phone.click(R.id.btnConfirmPayee);
        // As transactionPin does, except that the PIN goes in with the keyboard's Done on
        // etAddPayeePin instead of Confirm.
        phone.pass(300);
        phone.keys("1111");
        phone.<TextView>view(R.id.etAddPayeePin).onEditorAction(EditorInfo.IME_ACTION_DONE);
        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertNull("the PIN dialog is closed", phone.findText("Enter T-PIN"));
        // The refused PIN leaves card 0's ATM limit at 25000, not the 15000 typed.
        assertEquals(25000, card(0).getAsJsonObject("limits").get("atmLocalLimit").getAsInt());
    }

    /** Turning e-commerce off: confirmation, transaction PIN (keyboard Done), the bank's channel and the receipt. */
    @Test
    public void turnsChannelOff() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        openCards(phone);
        phone.clickText("Channel Setting");
        // A toggle has no click listener of its own (performClick is false); it flips its checked state.
        phone.view(R.id.rb_ecommerce).performClick();
        // Runs what the toggle's change set off before Proceed is tapped.
        phone.idle();
        phone.click(R.id.btnProceed);
        phone.waitForText("Confirm Details");
        phone.waitForText("E-Commerce");
        phone.waitForText("Disable");
        phone.click(R.id.btnConfirmPayee);
        phone.pass(300);
        phone.keys("2468");
        phone.<TextView>view(R.id.etAddPayeePin).onEditorAction(EditorInfo.IME_ACTION_DONE);

        phone.next(DebitCardControlActivity.class);
        phone.waitForText("Channel update successfully");
        phone.waitForText("E-commerce Limit");
        phone.waitForText("Disable");
        assertEquals("OFF", card(0).getAsJsonObject("channels").get("ecomLocal").getAsString());
        // Only e-commerce was turned off, so the ATM channel stays ON.
        assertEquals("ON", card(0).getAsJsonObject("channels").get("atmLocal").getAsString());
    }
}
