/*
 * Checks the details tab of the account screen for a savings account and for a cash credit
 * account. The tests reach rows by their label through AccountSteps.tapInRow and compare the
 * screen with the bank's stored account. PAN and Aadhaar start masked and the eye icon shows or
 * hides them. The MMID can be cancelled and generated again, and the bank refuses a cancel when
 * there is nothing left to cancel. The sanction limit stays hidden until Refresh fetches it.
 */
package com.misanor.kdcc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misanor.kdcc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppDriver;

/**
 * The details tab of the account screen (AccountDetailsFragment): the rows by account type, the
 * MMID's Generate and Cancel, the sanction limit's Refresh, and showing or hiding PAN and Aadhaar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AccountDetailsTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void savingsDetailsShowAndHidePanAndAadhaar() throws Exception {
        phone = AppDriver.start();
        AccountSteps.open(phone, "9000000001", "1357", "Savings Account", "0001 1010 0000101");
        phone.clickText("Account Details");
        phone.waitForText("Savings General");
        phone.waitForText("ACTIVE");
        phone.waitForText("Kolhapur Main Branch, 1 Lake Road, Kolhapur");
        phone.waitForText("KDCC0000001");
        phone.waitForText("9001001");
        // Ten asterisks stand in for the PAN, and three groups of four for the Aadhaar.
        phone.waitForText("**********");
        phone.waitForText("**** **** ****");
        assertNull(phone.findText("ABCPR1234K"));

        // Each eye toggles only its own row, and a second tap on the PAN eye masks it again.
        AccountSteps.tapInRow(phone, "PAN Number", R.id.iv_eye);
        phone.waitForText("ABCPR1234K");
        AccountSteps.tapInRow(phone, "Aadhaar Number", R.id.iv_eye);
        phone.waitForText("123412341234");
        AccountSteps.tapInRow(phone, "PAN Number", R.id.iv_eye);
        phone.waitForText("**********");
        assertNull(phone.findText("ABCPR1234K"));
    }

    @Test
    public void cancelAndGenerateTheMmid() throws Exception {
        phone = AppDriver.start();
        AccountSteps.open(phone, "9000000001", "1357", "Savings Account", "0001 1010 0000101");
        phone.waitForText("9001001");

        // Cancelling clears the bank's stored MMID and turns the row's action into Generate.
        AccountSteps.tapInRow(phone, "MMID", R.id.txt_cancel);
        phone.waitForText("MMID 9001001 of account 000110100000101 is cancelled.");
        phone.waitForText("Generate");
        assertNull(phone.findText("9001001"));
        // The bank record now holds an empty MMID string.
        assertEquals("", AppDriver.account("9000000001", "000110100000101").get("mmid").getAsString());

        phone.clickText("Generate");
        // Generation is asynchronous, so the test waits until the Generate action disappears from
        // the row.
        phone.waitFor("the new MMID", () -> phone.findText("Generate") == null);
        String mmid = AppDriver.account("9000000001", "000110100000101").get("mmid").getAsString();
        // A generated MMID has seven characters, the same as the seeded 9001001.
        assertEquals(7, mmid.length());
        phone.waitForText(mmid);
        phone.waitForText("MMID " + mmid + " generated for account 000110100000101.");

        // Cancelled meanwhile at the branch: the bank refuses and says why.
        AppDriver.account("9000000001", "000110100000101").addProperty("mmid", "");
        // The bank's MMID was cleared behind the app's back, so this cancel is refused with the
        // bank's reason.
        AccountSteps.tapInRow(phone, "MMID", R.id.txt_cancel);
        phone.waitForText("Account 000110100000101 has no MMID to cancel.");
    }

    @Test
    public void refreshShowsTheSanctionLimitOfACashCredit() throws Exception {
        phone = AppDriver.start();
        AccountSteps.open(phone, "9000000002", "4321", "OD/CC Account", "0002 5010 0000202");
        phone.waitForText("Cash Credit Trade");
        phone.waitForText("₹350,000.00 CR");
        // The sanction limit shows as "₹ XXXX" until Refresh is tapped.
        phone.waitForText("₹ XXXX");
        phone.waitForText("**********");
        // This account shows no "Link PAN" action.
        assertNull(phone.findText("Link PAN"));

        // Refresh fetches the limit from the bank and replaces the placeholder.
        AccountSteps.tapInRow(phone, "Sanction Limit", R.id.btn_refresh);
        phone.waitForText("₹500,000.00 CR");
        assertNull(phone.findText("₹ XXXX"));
    }
}
