/*
 * Drives the bill-pay home under Robolectric through AppDriver and the BillPay helpers. One test
 * checks the categories and the recent payment, opens that payment's details and returns to the
 * dashboard. The other removes a kept payment before bill pay opens and expects the empty state
 * with no Details text.
 */
package app.bbps.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Jobs 1 and 2: the bill-pay home (categories, recent payments) and a recent payment's details. */
@RunWith(RobolectricTestRunner.class)
public class BillPayHomeTest {

    private AppDriver phone;

    /**
     * JUnit runs this after every test, passed or failed, so AppDriver.stop is reached even when a
     * wait throws.
     */
    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void homeShowsCategoriesAndRecentPaymentWithDetails() throws Exception {
        phone = BillPay.home();
        phone.waitForText("Electricity");
        phone.waitForText("Mobile Prepaid");
        phone.waitForText("07 Dec 2026");
        phone.waitForText("₹ 2300.25");
        phone.waitForText("Paid Electricity bill on 07-12-2026 18:42:50");
        // The waits above come first, so this click reaches a home whose recent payment is already
        // drawn.
        phone.click(R.id.details_btn);
        phone.waitForText("Transaction Details");
        phone.waitForText("KDCC2612070000418233");
        phone.waitForText("Maharashtra State Electricity Board");
        phone.click(R.id.btn_Home);
        // A non-null result from next shows that Home left bill pay for the dashboard activity.
        assertNotNull(phone.next(DashBoardNavigationActivity.class));
    }

    @Test
    public void withoutPaymentsTheHomeShowsNoPendingTransactions() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        // The payment is removed after login but before bill pay is opened, so the home loads with
        // nothing in its recent list.
        BillPay.kept("payments").remove(0);
        phone.click(R.id.layoutBillPay);
        phone.next(OmniBBPSActivity.class);
        phone.waitForText("Water");
        phone.waitForText("No Pending Transactions");
        // A null from findText is taken to mean that no Details text is on screen.
        assertNull(phone.findText("Details"));
    }
}
