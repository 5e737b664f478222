/*
 * Robolectric tests that drive the feedback form through AppDriver on a phone registered as
 * 9000000001. openFeedback walks from the login screen to the form, and each test types text and
 * taps send. It then checks both the screen and the feedback entries the bank recorded, which it
 * reads through feedback(). tearDown calls AppDriver.stop after every test.
 */
package app.atm;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Feedback, from the login screen's More services. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Set by openFeedback, so each test must call that first.
     */
    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * The steps must run in this order: the registered phone reaches the login screen, then More
     * services opens, then the Feedback row is picked by its shown text.
     */
    private void openFeedback() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();
        phone.click(R.id.more_services_layout);
        phone.clickText("Feedback");
    }

    /**
     * The bank's data has no "feedback" array until something is sent, so an empty array stands in
     * for none. This lets emptyFeedbackIsNotSent assert a size of 0 instead of failing on null.
     */
    private static JsonArray feedback() {
        JsonArray feedback = MiddlewareServer.bank().data.getAsJsonArray("feedback");
        return feedback == null ? new JsonArray() : feedback;
    }

    @Test
    public void feedbackIsSentThankedAndTheScreenGoesBack() throws Exception {
        openFeedback();
        phone.type(R.id.etFeedback, "The branch list could show opening hours.");
        phone.click(R.id.btnSendFeed);

        // Polls because the thanks shows only after the bank answers; only the text up to the
        // reference prefix FB is matched.
        phone.waitFor("the bank's thanks", () -> phone.screenText().contains("Thank you for your feedback (reference FB"));
        // This test sends one feedback, so entry 0 is that one.
        JsonObject entry = feedback().get(0).getAsJsonObject();
        assertEquals("The branch list could show opening hours.", entry.get("feedback").getAsString());
        assertEquals("9000000001", entry.get("mobileNo").getAsString());
        // Right after the thanks the Feedback screen is still shown; the move back waits for
        // BACK_DELAY_MS.
        assertEquals(FeedbackFragment.class, phone.fragment(R.id.loginContainer).getClass());

        // The thanks stays a moment, then the screen goes back to More services.
        phone.pass(FeedbackFragment.BACK_DELAY_MS);
        assertEquals(MoreServicesFragment.class, phone.fragment(R.id.loginContainer).getClass());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        openFeedback();
        phone.type(R.id.etFeedback, "   ");
        phone.click(R.id.btnSendFeed);
        // Whitespace-only text counts as empty, so the field shows its error instead of sending.
        assertEquals(phone.app.getString(R.string.str_feedback_empty), ((EditText) phone.view(R.id.etFeedback)).getError());
        // Waiting the same delay as a successful send shows that no move back was scheduled.
        phone.pass(FeedbackFragment.BACK_DELAY_MS);
        assertEquals(FeedbackFragment.class, phone.fragment(R.id.loginContainer).getClass());
        assertEquals(0, feedback().size());
    }
}
