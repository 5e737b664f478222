/*
 * Takes a mobile prepaid recharge from number verification to receipt, using the verify helper to
 * open the category, type a number and tap verify. The tests check the operator and region found
 * for each number series and the plans offered. They also cover payment from the savings account
 * with the transaction PIN, the plan-type filter of one operator, and the refusal of a series with
 * no known operator.
 */
package app.bbps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Mobile prepaid recharge and its receipt. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * The account whose balance is compared before and after paying; on screen it is chosen by the
     * text 0101 in the account spinner.
     */
    private static final String SAVINGS = "000110100000101";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** From the home to the recharge screen, the number typed and verified. */
    private void verify(String mobile) throws Exception {
        phone = BillPay.home();
        BillPay.category(phone, "Mobile Prepaid");
        phone.type(R.id.et_mobile, mobile);
        phone.click(R.id.tv_verify);
    }

    @Test
    public void airtelNumberIsRechargedWithAPlan() throws Exception {
        verify("9822012345");
        // The balance is read before paying, so the difference below can only come from this
        // recharge.
        double before = AppDriver.balance("9000000001", SAVINGS);
        phone.waitForText("Airtel Prepaid");
        phone.waitForText("Maharashtra");
        phone.click(R.id.btn_plans);
        phone.waitForText("₹ 479");
        phone.clickText("₹ 199");
        BillPay.select(phone, R.id.spn_account, "0101");
        phone.clickText("Validate");
        phone.waitForText("199.00");
        phone.clickText("Pay");
        phone.waitForText("Recharge Amount");
        phone.click(R.id.cl_confirm);
        // The transaction PIN is asked for after the confirm tap, and the receipt follows it.
        BillPay.tpin(phone, "2468");

        phone.waitForText("Bill Receipt");
        JsonObject payment = BillPay.last("payments");
        phone.waitForText("Transaction Ref. ID: " + payment.get("paymentid").getAsString());
        assertEquals("9822012345", payment.get("consumer").getAsString());
        // A ₹199 plan must lower the balance by 199 within 0.001 for floating point; a balance of
        // 5000.00 would become 4801.00.
        assertEquals(before - 199, AppDriver.balance("9000000001", SAVINGS), 0.001);
    }

    @Test
    public void jioPlanIsValidatedByItsPlanIdAndBsnlPlansFollowThePlanType() throws Exception {
        verify("7020012345");
        phone.waitForText("Jio Prepaid");
        phone.click(R.id.btn_plans);
        phone.clickText("₹ 239");
        BillPay.select(phone, R.id.spn_account, "0101");
        phone.clickText("Validate");
        phone.waitForText("Pay");
        phone.waitForText("239.00");

        // Clearing the field first makes the new number replace the old one rather than being
        // appended.
        phone.type(R.id.et_mobile, "");
        phone.type(R.id.et_mobile, "9422012345");
        phone.click(R.id.tv_verify);
        phone.waitForText("BSNL Prepaid");
        phone.click(R.id.btn_plans);
        // This operator's plans need a plan type first, so the button only prompts until the
        // spinner is set.
        phone.waitForText("Please select plan");
        BillPay.select(phone, R.id.spn_bsnl, "Topup");
        phone.click(R.id.btn_plans);
        phone.waitForText("₹ 107");
        // The absence of ₹187 under Topup shows that the listed plans follow the selected type.
        assertNull(phone.findText("₹ 187"));
    }

    @Test
    public void unknownNumberSeriesIsRefused() throws Exception {
        verify("9123412345");
        phone.waitForText("No operator is known for mobile numbers starting 91234.");
    }
}
