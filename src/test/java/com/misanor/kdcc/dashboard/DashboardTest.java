/*
 * Robolectric tests that log a registered customer in through AppDriver and check the dashboard's
 * account cards against the MiddlewareServer bank. Tests change the bank's JSON records directly
 * (last login, a balance, the account list) so the server side changes between the app's calls.
 * The helpers share the dashboard's viewPager and accountCardView. cardText reads the page tagged
 * with the pager's current index, tapOnCard searches accountCardView, and swipeTo waits until both
 * point at the same page so that a tap reaches the card being checked.
 */
package com.misanor.kdcc.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.misanor.kdcc.R;
import com.misanor.kdcc.WebLoadActivity;
import com.misanor.kdcc.account.AccountInfoActivity;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/**
 * The dashboard after login: the account cards, name and last login; a card's balance (show, hide,
 * refresh); its two buttons; the help tooltip.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Set by each test, directly or through loginSunil; swipeTo and tapOnCard read it, so it must
     * be assigned before they run.
     */
    private AppDriver phone;

    @After
    public void tearDown() {
        // Static, so it runs after every test, failing ones included, even when phone was never
        // assigned.
        AppDriver.stop();
    }

    /** The customer with current, CC, OD and savings accounts, registered on this phone. */
    private DashBoardNavigationActivity loginSunil() throws Exception {
        // This customer has four operative cards, as
        // odAndCcCardsComeAfterTheOthersAndShowTheLedgerBalance asserts.
        phone = AppDriver.start().registered("9000000002");
        return phone.login("4321");
    }

    /**
     * Looks up the page by its tag rather than through accountCardView: after swipeTo(dashboard,
     * 2) the tag is "account2". The cast assumes that the id names a TextView.
     */
    private String cardText(DashBoardNavigationActivity dashboard, int id) {
        return ((TextView) dashboard.viewPager.findViewWithTag("account" + dashboard.viewPager.getCurrentItem())
                .findViewById(id)).getText().toString();
    }

    private void swipeTo(DashBoardNavigationActivity dashboard, int page) {
        // Robolectric draws nothing, so a smooth scroll would never move: the swipe jumps.
        dashboard.viewPager.setCurrentItem(page, false);
        // The wait also requires accountCardView to be that page's view, because tapOnCard
        // searches accountCardView; a tap made before it changes would reach the previous card.
        phone.waitFor("card " + page, () -> dashboard.viewPager.getCurrentItem() == page
                && dashboard.accountCardView == dashboard.viewPager.findViewWithTag("account" + page));
    }

    private void tapOnCard(DashBoardNavigationActivity dashboard, int id) {
        // Searching inside accountCardView rather than the whole pager picks this card's button,
        // since every page has the same ids.
        phone.tap(dashboard.accountCardView.findViewById(id));
    }

    @Test
    public void loginShowsNameLastLoginAndTheOperativeAccountCards() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // Set before login so that the header's last-login line can be matched to the exact
        // string.
        MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonObject("mbanking")
                .addProperty("lastLogin", "01-12-2026 08:00:00");
        DashBoardNavigationActivity dashboard = phone.login("1357");

        assertNotNull(phone.findText("ASHA RAO"));
        assertNotNull(phone.findText("Last login: 01-12-2026 08:00:00"));
        // Only the savings account is operative: deposits and the loan have no card.
        assertEquals(1, dashboard.viewPager.getAdapter().getCount());
        assertEquals("0001 1010 0000101", cardText(dashboard, R.id.tvAccountNum));
        assertEquals("SAVINGS", cardText(dashboard, R.id.tvAccountType));
        // The balance starts masked with six X until bal_visibility is tapped.
        assertEquals("XXXXXX", cardText(dashboard, R.id.tvAccountBalance));
    }

    @Test
    public void showHideAndRefreshTheBalance() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");

        tapOnCard(dashboard, R.id.bal_visibility);
        // The first tap fetches the balance; the amount is formatted with the rupee sign and CR
        // for a credit.
        phone.waitFor("the balance", () -> cardText(dashboard, R.id.tvAccountBalance).equals("₹84,250.75 CR"));
        tapOnCard(dashboard, R.id.bal_visibility);
        // A second tap hides it again and restores the six-X mask.
        assertEquals("XXXXXX", cardText(dashboard, R.id.tvAccountBalance));

        // Money moves meanwhile: showing again uses the balance already fetched, refresh asks anew.
        AppDriver.account("9000000001", "000110100000101").addProperty("balance", 80000.5);
        tapOnCard(dashboard, R.id.bal_visibility);
        assertEquals("₹84,250.75 CR", cardText(dashboard, R.id.tvAccountBalance));
        tapOnCard(dashboard, R.id.ivBalEnquiry);
        // ivBalEnquiry fetches again, so 80000.5 from the bank is shown as ₹80,000.50 CR.
        phone.waitFor("the new balance", () -> cardText(dashboard, R.id.tvAccountBalance).equals("₹80,000.50 CR"));
    }

    @Test
    public void odAndCcCardsComeAfterTheOthersAndShowTheLedgerBalance() throws Exception {
        DashBoardNavigationActivity dashboard = loginSunil();
        // The cards are expected in this order: two with Available Balance, then the CC and OD
        // cards on pages 2 and 3 with Ledger Balance.
        assertEquals(4, dashboard.viewPager.getAdapter().getCount());
        String[] numbers = {"0002 1010 0000204", "0002 1010 0000201", "0002 5010 0000202", "0002 6010 0000203"};
        String[] labels = {"Available Balance", "Available Balance", "Ledger Balance", "Ledger Balance"};
        for (int page = 0; page < 4; page++) {
            swipeTo(dashboard, page);
            assertEquals(numbers[page], cardText(dashboard, R.id.tvAccountNum));
            assertEquals(labels[page], cardText(dashboard, R.id.tv_bal_type));
        }

        // The cash credit account owes 1,50,000 against its limit of 5,00,000. The JVM's
        // NumberFormat (Robolectric's) groups in threes; a phone's ICU groups lakhs.
        swipeTo(dashboard, 2);
        tapOnCard(dashboard, R.id.bal_visibility);
        // DR marks the amount owed on the CC account.
        phone.waitFor("the CC ledger balance", () -> cardText(dashboard, R.id.tvAccountBalance).equals("₹150,000.00 DR"));
        swipeTo(dashboard, 1);
        tapOnCard(dashboard, R.id.bal_visibility);
        phone.waitFor("the current account's balance", () -> cardText(dashboard, R.id.tvAccountBalance).equals("₹318,900.00 CR"));
    }

    @Test
    public void aBalanceTheBankRefusesIsMasked() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");
        // The account is closed at the branch after the cards were loaded.
        JsonArray accounts = MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("accounts");
        // Removes the first account from the same JsonArray that the bank holds, so the bank
        // refuses the next enquiry for the card's account.
        accounts.remove(0);

        tapOnCard(dashboard, R.id.ivBalEnquiry);
        phone.waitForText("The account 000110100000101 is not one of your accounts.");
        // A refused balance is masked with four X, unlike the six X of a hidden one.
        assertEquals("XXXX", cardText(dashboard, R.id.tvAccountBalance));
    }

    @Test
    public void noAccountsOffersRetryOrLogout() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        JsonArray accounts = MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("accounts");
        // A deep copy is kept because the loop below empties the bank's own array in place.
        JsonArray kept = accounts.deepCopy();
        while (accounts.size() > 0) {
            accounts.remove(0);
        }
        // Login is done step by step and only waits for the dashboard to start, since with no
        // accounts it shows a message instead of cards.
        phone.loginScreen();
        phone.typeLoginPin("1357");
        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("No accounts are linked to your customer ID.");
        assertNotNull(phone.findText("Logout"));

        // Restored into the same array before Retry, so the retried fetch finds the accounts and
        // the cards appear.
        accounts.addAll(kept);
        phone.clickText("Retry");
        phone.waitFor("the cards", () -> phone.findText("Available Balance") != null);
    }

    /** The account screen the card's button opened, checked for its tab and account. */
    private void accountInfo(int tab, String accTypeCode, String accountType) {
        // Peeking leaves the intent queued, so phone.next can still start AccountInfoActivity from
        // it.
        Intent intent = Shadows.shadowOf(phone.app).peekNextStartedActivity();
        assertEquals("Accounts", intent.getStringExtra("flowIdentifier"));
        assertEquals(accTypeCode, intent.getStringExtra("accTypeCode"));
        assertEquals(accountType, intent.getStringExtra("accountType"));
        // pagerPosition is expected to be 0 whichever card's button was tapped.
        assertEquals(0, intent.getIntExtra("pagerPosition", -1));
        AccountInfoActivity info = phone.next(AccountInfoActivity.class);
        assertEquals(tab, info.tabLayout.getSelectedTabPosition());
        // Finishing and idling brings the dashboard back on top before the next swipe.
        info.finish();
        phone.idle();
    }

    @Test
    public void miniStatementAndAccountDetailsOpenAccountInfoOnTheirTab() throws Exception {
        DashBoardNavigationActivity dashboard = loginSunil();
        swipeTo(dashboard, 3);
        tapOnCard(dashboard, R.id.btnMiniStatement);
        // The mini statement of the OD card on page 3 opens tab 0 with ODA and OVERDRAFT.
        accountInfo(0, "ODA", "OVERDRAFT");

        swipeTo(dashboard, 1);
        tapOnCard(dashboard, R.id.btnAccountDetail);
        // Account details of the current account on page 1 opens tab 1 with CAA and CURRENT.
        accountInfo(1, "CAA", "CURRENT");
    }

    private String tooltip() {
        // The latest popup is the one that the last help click opened.
        PopupWindow popup = Shadows.shadowOf(phone.app).getLatestPopupWindow();
        assertNotNull("no tooltip", popup);
        assertTrue(popup.isShowing());
        String text = ((TextView) popup.getContentView().findViewById(R.id.tooltip_content)).getText().toString();
        // Dismissed once read, so it does not stay shown over the next screen.
        popup.dismiss();
        return text;
    }

    @Test
    public void helpShowsTheTooltipOfTheDashboardAndOfWhatsNew() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        phone.click(R.id.action_help);
        assertEquals(phone.app.getString(R.string.dashboard_help_text), tooltip());

        phone.click(R.id.layoutWhatsNew);
        // What's New opens WebLoadActivity at the redirect link; ib_help on that screen then shows
        // its own tooltip.
        assertEquals(phone.app.getString(R.string.str_whats_new_redirect_link), phone.next(WebLoadActivity.class).webUrl);
        phone.click(R.id.ib_help);
        assertEquals(phone.app.getString(R.string.whats_new_help_text), tooltip());
    }
}
