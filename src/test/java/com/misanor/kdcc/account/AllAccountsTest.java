/*
 * Checks the three account lists the dashboard opens in AllAcountsActivity: operative accounts,
 * deposits, and loans. Each list has tabs by type, and empty types show a "You have no ..." line.
 * Tapping an account opens AccountInfoActivity for it, and the tests check the account number and
 * the details shown there.
 */
package com.misanor.kdcc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.misanor.kdcc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppDriver;

/**
 * The account lists the dashboard tiles open (AllAcountsActivity, by flowIdentifier): operative
 * accounts, deposits and loans in tabs by type, a tap opening the account (the deposit tabs'
 * Open FD and Open RD buttons: OpenFixedDepositTest, OpenRecurringDepositTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AllAccountsTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void operativeAccountsInTabsOpenTheTappedAccount() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        phone.click(R.id.tvViewAccounts);
        phone.next(AllAcountsActivity.class);

        phone.waitForText("All Operative Accounts");
        phone.waitForText("Savings Account");
        phone.waitForText("₹84,250.75 CR");
        // Customer 9000000001 has neither a current nor an OD/CC account, so those tabs show their
        // empty-state text.
        phone.waitForText("You have no Current Account.");
        phone.waitForText("You have no OD/CC Account.");

        phone.clickText("0001 1010 0000101");
        AccountInfoActivity info = phone.next(AccountInfoActivity.class);
        // The tapped account is the first, and only, account passed to the account screen.
        assertEquals("000110100000101", info.accounts.get(0).getAccNum());
        phone.waitForText("SALARY DEC");
        phone.waitForText("Account Details");
    }

    @Test
    public void depositTabsListTheDeposits() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        // The Deposits tile opens the same list activity as the accounts tile, showing deposits
        // instead.
        phone.click(R.id.layoutDeposits);
        phone.next(AllAcountsActivity.class);

        phone.waitForText("Deposits");
        phone.waitForText("0001 2010 0000102");
        phone.waitForText("₹100,000.00 CR");
        phone.waitForText("0001 3010 0000103");
    }

    @Test
    public void loansInTabsByKindOpenTheLoanDetails() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        // The Loans tile opens the loan tabs in the same activity.
        phone.click(R.id.layoutLoans);
        phone.next(AllAcountsActivity.class);

        phone.waitForText("Loans");
        phone.waitForText("Home Loan");
        // Loan rows show "Loan Amount" where other lists show a balance.
        phone.waitForText("You have no Vehicle Loan.");
        phone.waitForText("Loan Amount");

        phone.clickText("0001 4010 0000104");
        phone.next(AccountInfoActivity.class);
        phone.waitForText("Loan Details");
        phone.waitForText("₹1,500,000.00 CR");
        phone.waitForText("8.40%p.a.");
        phone.waitForText("180 months");
        // The EMI is already on screen once the other loan details have appeared, so it is only
        // looked up, not waited for.
        assertNotNull(phone.findText("₹14,684.00 CR"));
        phone.waitForText("No transactions found.");
    }
}
