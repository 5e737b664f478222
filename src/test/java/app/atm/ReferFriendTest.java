/*
 * Robolectric tests of Refer a friend on a phone registered as 9000000001. fill types all three
 * fields and taps send. referrals() reads what the bank recorded, and error() reads a field's
 * error text. The tests cover a recorded referral, local checks, a refusal by the bank and a bank
 * that cannot be reached.
 */
package app.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.AppDriver;

/** Refer a friend, from the login screen's More services. */
@RunWith(RobolectricTestRunner.class)
public class ReferFriendTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    private void openReferFriend() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();
        phone.click(R.id.more_services_layout);
        phone.clickText("Refer a Friend");
    }

    /**
     * The send button here has the id btnSendFeed, the same as on the feedback form.
     */
    private void fill(String name, String email, String mobile) {
        phone.type(R.id.etReferName, name);
        phone.type(R.id.etReferEmail, email);
        phone.type(R.id.etReferMobile, mobile);
        phone.click(R.id.btnSendFeed);
    }

    /**
     * The "referrals" array is absent until a referral is recorded, so null counts as an empty
     * list.
     */
    private static JsonArray referrals() {
        JsonArray referrals = MiddlewareServer.bank().data.getAsJsonArray("referrals");
        return referrals == null ? new JsonArray() : referrals;
    }

    private CharSequence error(int id) {
        return ((EditText) phone.view(id)).getError();
    }

    @Test
    public void referralIsRecordedAndTheScreenGoesBack() throws Exception {
        openReferFriend();
        fill("Asha Patil", "asha.patil@mail.example", "9876543210");
        // A success returns to More services by itself. The test waits for that fragment and then
        // for its "Refer a Friend" row before it reads the bank's data.
        phone.waitFor("the way back to More services", () -> phone.fragment(R.id.loginContainer) instanceof MoreServicesFragment);
        phone.waitForText("Refer a Friend");

        assertEquals(1, referrals().size());
        JsonObject referral = referrals().get(0).getAsJsonObject();
        assertEquals("Asha Patil", referral.get("friendName").getAsString());
        assertEquals("asha.patil@mail.example", referral.get("friendEmail").getAsString());
        assertEquals("9876543210", referral.get("friendMobileNo").getAsString());
        // The referrer is the registered phone's number, which the user never types.
        assertEquals("9000000001", referral.get("referrerMobile").getAsString());
    }

    @Test
    public void formIsCheckedBeforeSendingAndTheBankRefusesACustomersNumber() throws Exception {
        openReferFriend();
        // All three fields are wrong at once: an empty name, an email with no domain and a
        // five-digit mobile. All three errors are expected together, so the checks do not stop at
        // the first failure.
        fill("", "asha.patil@", "98765");
        assertEquals(phone.app.getString(R.string.str_refer_invalid_name), error(R.id.etReferName));
        assertEquals(phone.app.getString(R.string.str_refer_friend_valid_mobile), error(R.id.etReferMobile));
        assertEquals(phone.app.getString(R.string.msg_invalid_email), error(R.id.etReferEmail));
        assertEquals(0, referrals().size());

        // A number that is already a customer's: the bank's refusal shows, the form stays.
        fill("Ravi Kulkarni", "ravi@mail.example", "9000000002");
        // The toast appears only after the bank answers, so the test polls for it.
        phone.waitFor("the bank's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The mobile number 9000000002 already belongs to a customer of the bank.",
                ShadowToast.getTextOfLatestToast());
        // No field error here: the number passed the local checks, and only the bank refused it.
        assertNull(error(R.id.etReferName));
        phone.waitForText("Ravi Kulkarni");
        assertEquals(0, referrals().size());

        // The bank out of reach: the screen says something went wrong, the form stays.
        AppDriver.stop();
        // Only the mobile is retyped; the name and email stay from the refused attempt.
        phone.type(R.id.etReferMobile, "9876543210");
        phone.click(R.id.btnSendFeed);
        // With the bank out of reach, the screen shows this generic message instead of a bank
        // answer.
        phone.waitForText("Something went Wrong..!");
        phone.waitForText("Ravi Kulkarni");
    }
}
