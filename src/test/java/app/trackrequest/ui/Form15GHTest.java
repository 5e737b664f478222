/*
 * Drives the Form 15G/H screens end to end through AppDriver. Each test logs in, opens the row
 * through RequestSteps, fills the customer's fields and accepts the terms and the declaration on
 * their own web pages. It then submits with the transaction PIN and checks both the screen text
 * and the list of forms the bank keeps for the customer, read through filed(). The helpers must
 * run in order: openForm sets the phone field that every other helper uses, and the bank's figure
 * must have loaded before fillAndAccept types.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misanor.kdcc.AccountWiseBreakupActivity;
import com.misanor.kdcc.R;
import com.misanor.kdcc.WebLoadForm15GHActivity;
import com.misanor.kdcc.WebLoadTncDeclarationActivity;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/**
 * Services › Form 15G/H: the form the bank fills, the terms and declaration accepted on their
 * pages, the account-wise breakup, confirmation, PIN and the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class Form15GHTest {

    /**
     * Set by openForm and null until then, so each test opens the form before using any other
     * helper.
     */
    private AppDriver phone;

    @After
    public void tearDown() {
        // Stops the driver after each test, so the next test starts from a fresh app and bank.
        AppDriver.stop();
    }

    private NavigationDetailsActivity openForm() throws Exception {
        phone = RequestSteps.openServices("Form 15G/H");
        return (NavigationDetailsActivity) phone.top();
    }

    /** Fills what the customer adds and accepts the terms and the declaration on their pages. */
    private void fillAndAccept(String income) {
        // Waits for the bank's figure to load, because the aggregate is computed from it and from
        // the typed income.
        phone.waitForText("8125");
        phone.choose(R.id.spn_tax_under_IT, "No");
        phone.type(R.id.et_estimated_total_income, income);
        phone.type(R.id.et_total_no_of_form_no, "1");
        phone.click(R.id.txtTerms);
        // The terms page must load the bundled asset; the assertion reads the last URL given to
        // its WebView.
        WebLoadForm15GHActivity terms = phone.next(WebLoadForm15GHActivity.class);
        assertEquals("file:///android_asset/kdcc_terms_and_condition.html",
                Shadows.shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        phone.click(R.id.btn_accept);
        // Returns the accepted page's result to the form, closing the terms page before the
        // declaration link is clicked.
        phone.returnResult();
        phone.click(R.id.txtTermsDeclaration);
        phone.next(WebLoadTncDeclarationActivity.class);
        phone.click(R.id.btn_accept);
        phone.returnResult();
    }

    /** Submit, confirm the sheet, then the transaction PIN. */
    private void submitWithPin(String pin) {
        phone.click(R.id.btn_submit);
        phone.click(R.id.btnConfirmPayee);
        phone.transactionPin(pin);
    }

    /**
     * The customer's filed forms as the bank keeps them, read after each submission to see what
     * was stored.
     */
    private static JsonElement filed() {
        return RequestSteps.customer().get("form15gh");
    }

    @Test
    public void submitsTheDeclarationWithAReceipt() throws Exception {
        NavigationDetailsActivity services = openForm();
        phone.waitForText("8125");
        assertEquals("Form 15G", services.getSupportActionBar().getTitle().toString());
        assertTrue(phone.screenText().contains("ASHA RAO"));
        fillAndAccept("50000");
        // The aggregate adds the typed income to the bank's figure: 50000 + 8125 = 58125.
        phone.waitForText("58125");

        phone.click(R.id.tv_accountwise_breakup);
        phone.next(AccountWiseBreakupActivity.class);
        phone.waitForText("000120100000102");
        // The account-wise amounts 6750 + 1375 add up to the 8125 shown on the form.
        phone.waitForText("6750");
        phone.waitForText("1375");
        phone.click(R.id.btn_ok);

        submitWithPin("2468");
        phone.waitForText("Receipt");
        // Only one form has been filed, so the first entry is this submission, and its reference
        // must appear in the receipt text.
        JsonObject form = filed().getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Form 15G", form.get("formType").getAsString());
        assertEquals("8125", form.get("estimatedIncome").getAsString());
        assertEquals("58125", form.get("aggregateIncome").getAsString());
        assertTrue(phone.screenText().contains("Form 15G for 2026-2027 has been submitted. Reference " + form.get("rrn").getAsString() + "."));

        // Downloading the receipt needs storage permission; granting it leads to the saved
        // message.
        phone.click(R.id.btn_download);
        phone.answerPermissions(true);
        phone.waitForText(phone.app.getString(R.string.save_ss));
    }

    @Test
    public void refusesAWrongPinAnIncomeAboveTheLimitAndASecondForm() throws Exception {
        openForm();
        // 300000 + 8125 = 308125 is above the 250000 limit, so the refusal appears after the PIN
        // is entered.
        fillAndAccept("300000");
        submitWithPin("2468");
        phone.waitForText("Form 15G cannot be filed: the total income is above Rs 250000.");
        phone.clickText("Okay");

        // Clearing the income empties the aggregate; submitting asks for it.
        phone.type(R.id.et_estimated_total_income, "");
        // The aggregate follows the income field, so an empty income leaves it empty rather than
        // showing the bank's figure alone.
        assertEquals("", ((android.widget.TextView) phone.view(R.id.et_aggrigate_amount)).getText().toString());
        phone.click(R.id.btn_submit);
        phone.waitForText("Please enter Estimated Income earned on deposit(s)");

        // 40000 + 8125 = 48125 stays under the limit, so only the PIN decides the outcome.
        phone.type(R.id.et_estimated_total_income, "40000");
        submitWithPin("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        phone.clickText("Okay");
        // The wrong PIN must leave nothing filed.
        assertEquals(0, filed().getAsJsonArray().size());

        // The right PIN files the form; reopening the row then finds it and shows the date and
        // reference the bank recorded.
        submitWithPin("2468");
        phone.waitForText("Receipt");
        phone.back();
        phone.click(R.id.layoutServices);
        phone.next(NavigationDetailsActivity.class);
        phone.clickText("Form 15G/H");
        phone.waitForText("You have already submitted Form 15G for 2026-2027 on "
                + filed().getAsJsonArray().get(0).getAsJsonObject().get("date").getAsString() + " (reference "
                + filed().getAsJsonArray().get(0).getAsJsonObject().get("rrn").getAsString() + ").");
        // With no details the breakup shows its header alone.
        phone.click(R.id.tv_accountwise_breakup);
        phone.next(AccountWiseBreakupActivity.class);
        phone.waitForText(phone.app.getString(R.string.str_breakup_account));
    }
}
