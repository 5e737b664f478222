/*
 * Registers a phone through the SMS step followed by a debit card or a branch token, using the
 * Registration helpers. MiddlewareServer.bank() is used to prepare and then inspect the customer
 * record. The first test blanks the transaction PIN so both PIN screens appear, then logs in and
 * checks the stored flag, device id and encoded PINs. The second issues a token and checks it is
 * marked used. The third walks through refused card details and a mismatched token and checks that
 * the customer stays unregistered.
 */
package app.debitcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.SplashActivity;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.registration.LoginActivity;

import app.util.FragmentNavigator;
import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/**
 * Registration from the launcher: after the SMS step the customer proves who they are with a
 * debit card or a branch token, then sets the login PIN and, if there is none yet, the
 * transaction PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class DebitCardRegistrationFragmentTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void aNewCustomerRegistersWithTheDebitCardSetsBothPinsAndLogsIn() throws Exception {
        phone = AppDriver.start().sim("9000000002");
        JsonObject customer = MiddlewareServer.bank().customerByMobile("9000000002");
        // An empty transactionPin makes the flow ask for a transaction PIN after the login PIN,
        // which is the branch this test covers.
        customer.addProperty("transactionPin", "");
        Registration.verifyBySms(phone);

        // These card details succeed here; the last test changes the month, the ATM PIN and the
        // card number one at a time to reach each refusal.
        Registration.card(phone, "6080010000000201", "11", "28", "5678");
        phone.waitForText("Set Login PIN");
        Registration.loginPin(phone, "2580", "2580");
        phone.waitForText("Mobile banking is registered for 9000000002.");
        // Registration is already recorded once the login PIN is set, before the transaction PIN
        // step.
        assertTrue(SplashActivity.isRegistered());
        phone.clickText("Proceed");
        Registration.transactionPin(phone, "8642", "8642");
        phone.waitForText("Your transaction PIN has been set.");
        phone.clickText("Proceed");

        phone.next(LoginActivity.class);
        phone.typeLoginPin("2580");
        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("SUNIL PATIL");
        JsonObject mbanking = customer.getAsJsonObject("mbanking");
        assertEquals("Y", mbanking.get("registered").getAsString());
        // The device id must equal the one FragmentNavigator derives for this app. Both PINs are
        // stored encoded, so the expected values are built with encodeCredential rather than plain
        // digits.
        assertEquals(FragmentNavigator.getDeviceId(phone.app), mbanking.get("deviceId").getAsString());
        assertEquals(FragmentNavigator.encodeCredential("2580"), customer.get("loginPin").getAsString());
        assertEquals(FragmentNavigator.encodeCredential("8642"), customer.get("transactionPin").getAsString());
    }

    @Test
    public void aBranchTokenProvesTheCustomerWithoutACard() throws Exception {
        phone = AppDriver.start().sim("9000000002");
        // The token is issued for the same customer id that is typed below.
        String token = MiddlewareServer.bank().issueBranchToken("100200302", 7);
        Registration.verifyBySms(phone);

        // performClick is used because the form switches to token entry when this view is tapped.
        phone.view(R.id.branchToken).performClick();
        phone.type(R.id.edtTokenNumber, token);
        phone.type(R.id.edtCustomerId, "100200302");
        phone.click(R.id.btnProceedRegister);
        phone.waitForText("Your branch token is verified.");
        // The customer has a transaction PIN already: the login screen follows the login PIN.
        Registration.loginPin(phone, "2580", "2580");
        phone.next(LoginActivity.class);

        JsonObject customer = MiddlewareServer.bank().customerByMobile("9000000002");
        assertEquals(FragmentNavigator.encodeCredential("2580"), customer.get("loginPin").getAsString());
        // The test passes if any stored token equals the issued one and is marked Y; the OR over
        // all entries makes their order irrelevant.
        boolean used = false;
        for (com.google.gson.JsonElement t : customer.getAsJsonArray("branchTokens")) {
            used |= t.getAsJsonObject().get("token").getAsString().equals(token)
                    && t.getAsJsonObject().get("used").getAsString().equals("Y");
        }
        assertTrue(used);
    }

    @Test
    public void wrongCardDetailsOrAWrongTokenAreRefused() throws Exception {
        phone = AppDriver.start().sim("9000000002");
        Registration.verifyBySms(phone);

        // Month 13 is refused on the field itself, so the error is read from edtMonth and compared
        // with the app's expiry-date string.
        Registration.card(phone, "6080010000000201", "13", "28", "5678");
        assertEquals(phone.app.getString(R.string.error_invalid_expiry_date),
                ((android.widget.EditText) phone.view(R.id.edtMonth)).getError().toString());
        Registration.card(phone, "6080010000000201", "11", "28", "1111");
        phone.waitForText("The ATM PIN is incorrect.");
        // A card that exists but is linked to another mobile number is refused with its own
        // message.
        Registration.card(phone, "6080010000000101", "05", "29", "1234");
        phone.waitForText("This debit card is not linked to your mobile number.");

        phone.view(R.id.branchToken).performClick();
        phone.type(R.id.edtTokenNumber, "KD7Q42");
        phone.type(R.id.edtCustomerId, "100200301");
        phone.click(R.id.btnProceedRegister);
        // The customer id belongs to another mobile number, so the token is refused and the Branch
        // Token form stays up.
        phone.waitForText("The customer ID does not match your mobile number.");
        assertNotNull(phone.findText("Branch Token"));
        // After every refusal the customer's mbanking.registered must still be N.
        assertEquals("N", MiddlewareServer.bank().customerByMobile("9000000002")
                .getAsJsonObject("mbanking").get("registered").getAsString());
    }
}
