/*
 * Tests the account screen reached from the accounts list, against the test bank. The ViewPager of
 * account cards decides which account's mini statement and details are shown. Funds opens the
 * transfer screen with this account preset in the shared FundTransferModel. The bank's data is
 * edited between steps to check a fresh balance, a failed enquiry, and an account the bank no
 * longer lists.
 */
package com.misanor.kdcc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppDriver;

/**
 * The account screen (AccountInfoActivity): the swipeable account cards, the mini statement of
 * the card in front, and its Funds button (StatementTest takes its Statement button).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AccountInfoTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void swipingTheCardsShowsEachAccountsStatementAndDetails() throws Exception {
        phone = AppDriver.start();
        AccountInfoActivity info = AccountSteps.open(phone, "9000000002", "4321", "OD/CC Account", "0002 5010 0000202");
        phone.waitForText("SUNIL PATIL");
        phone.waitForText("STOCK PURCHASE");
        phone.waitForText("₹40,000.00");
        phone.waitForText("Cash Credit Trade");

        // Moving the pager to the second card loads that account's statement and details.
        ViewPager cards = phone.view(R.id.account_view_pager);
        cards.setCurrentItem(1);
        // The page change is handled by queued main-thread work, so the test runs it before
        // checking the screen.
        phone.idle();
        phone.waitForText("Overdraft Against Deposit");
        phone.waitForText("No transactions found.");
        assertEquals(null, phone.findText("STOCK PURCHASE"));
        // The activity keeps the accounts in the same order as the cards, so index 1 is the
        // account now in front.
        assertEquals("000260100000203", info.accounts.get(1).getAccNum());
    }

    @Test
    public void turningThePhoneKeepsTheAccountAndItsStatement() throws Exception {
        phone = AppDriver.start();
        AccountSteps.open(phone, "9000000001", "1357", "Savings Account", "0001 1010 0000101");
        phone.waitForText("SALARY DEC");

        // After rotation the screen still shows the same account and its statement.
        phone.rotate();
        phone.waitForText("0001 1010 0000101");
        phone.waitForText("SALARY DEC");
    }

    @Test
    public void fundsOpensTransferFromThisAccountWithItsFreshBalance() throws Exception {
        phone = AppDriver.start();
        AccountInfoActivity info = AccountSteps.open(phone, "9000000001", "1357", "Savings Account", "0001 1010 0000101");
        phone.waitForText("SALARY DEC");
        // The balance is changed on the bank after the screen loaded, so seeing 80,000.50 proves
        // Funds asks for a fresh balance.
        AppDriver.account("9000000001", "000110100000101").addProperty("balance", 80000.50);

        phone.clickText("Funds");
        phone.next(FundTransferActivity.class);
        // The account screen finishes when the transfer screen opens.
        assertTrue(info.isFinishing());
        assertEquals("000110100000101", FundTransferModel.getInstance().fromAccountNumber);
        phone.waitForText("0001 1010 0000101");
        phone.waitForText("Available Balance  ₹80,000.50 CR");
    }

    @Test
    public void aFailedBalanceEnquiryStillOpensTransferAndTheCardShowsNoBalance() throws Exception {
        phone = AppDriver.start();
        AccountSteps.open(phone, "9000000001", "1357", "Savings Account", "0001 1010 0000101");
        phone.waitForText("SALARY DEC");
        // Removing the customer's first account makes the balance enquiry for it fail.
        MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("accounts").remove(0);

        phone.clickText("Funds");
        phone.next(FundTransferActivity.class);
        assertEquals("000110100000101", FundTransferModel.getInstance().fromAccountNumber);
        // With no balance returned, the transfer model holds "--" for the from-account balance.
        assertEquals("--", FundTransferModel.getInstance().fromBalance);
        phone.back();

        // Reopening the account from the list shows the card with a masked balance in place of an
        // amount.
        phone.clickText("0001 1010 0000101");
        phone.next(AccountInfoActivity.class);
        phone.waitForText("XXXXX");
    }

    @Test
    public void anAccountTheBankNoLongerHoldsOffersRetry() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        // The account is removed only after login, so it is still listed but the bank refuses its
        // details.
        MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("accounts").remove(0);
        phone.click(R.id.tvViewAccounts);
        phone.next(AllAcountsActivity.class);
        phone.clickText("0001 1010 0000101");
        AccountInfoActivity info = phone.next(AccountInfoActivity.class);

        phone.waitForText("The account 000110100000101 is not one of your accounts.");
        phone.waitForText("No details are available for this account.");
        // Retry asks the bank again and gets the same refusal, and Cancel then closes the screen.
        phone.clickText("Retry");
        phone.waitForText("The account 000110100000101 is not one of your accounts.");
        phone.clickText("Cancel");
        assertTrue(info.isFinishing());
    }
}
