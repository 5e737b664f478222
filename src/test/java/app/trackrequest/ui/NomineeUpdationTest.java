/*
 * Updates an account's nominee through Raise/Track Request, reading and changing the nominee
 * object the bank keeps under the savings account. Each test opens the request through
 * RequestSteps and touches the account drop-down so that it reacts. It then either checks the
 * nominee shown or fills the edit form and confirms with the transaction PIN. Tests may change the
 * bank's nominee before the account is chosen, since the details are fetched when the account is
 * picked.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/**
 * Services › Raise/Track Request › Nominee Updation: the account's nominee as the bank has it, the
 * edit form with its date picker, minor answer, country, state, city and relation lists, the
 * confirmation and the transaction PIN, against the stand-in bank.
 */
@RunWith(RobolectricTestRunner.class)
public class NomineeUpdationTest {

    /**
     * The full number of the savings account, which the drop-downs show masked as
     * RequestSteps.SAVINGS.
     */
    private static final String SAVINGS_NUMBER = "000110100000101";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** The address, country, state, city and PIN code of the form. */
    private void fillAddress() {
        phone.type(R.id.et_nominee_address, "12 Lake Road");
        phone.type(R.id.et_nominee_address_two, "Rajarampuri");
        phone.choose(R.id.spn_nominee_country, "India");
        // Waits after the country, and again after the state, before choosing from the next list.
        phone.settle();
        phone.choose(R.id.spn_nominee_state, "Maharashtra");
        phone.settle();
        phone.choose(R.id.spn_nominee_city, "Kolhapur");
        phone.type(R.id.et_nominee_pincode, "416008");
    }

    /** Proceed, Confirm on the sheet, and the transaction PIN on the pad that opens. */
    private void confirmWithPin(String tpin) {
        phone.click(R.id.btn_proceed);
        phone.click(R.id.btnConfirmPayee);
        phone.transactionPin(tpin);
        // Waits for the bank's reply so the result message can be checked.
        phone.settle();
    }

    @Test
    public void replacesTheNomineeWithAMinorAndAGuardian() throws Exception {
        phone = RequestSteps.openRequest("Nominee Updation");
        // The drop-down reacts only after a touch, so a plain choose would leave the nominee
        // unloaded.
        RequestSteps.touchAndChoose(phone, R.id.spn_acc_number, RequestSteps.SAVINGS);
        phone.waitForText("RAVI RAO");
        assertTrue(phone.screenText(), phone.screenText().contains("11/02/1983"));
        assertTrue(phone.screenText(), phone.screenText().contains("SPOUSE"));

        phone.clickText("Update");
        // The form opens with the relation the bank already has.
        assertEquals("SPOUSE", relationChosen());
        phone.type(R.id.et_nominee_name, "MEERA RAO");
        // This birth date makes the nominee a minor, which is why a guardian is named below.
        phone.pickDate(R.id.et_nominee_dob, 2015, 6, 10);
        fillAddress();
        phone.choose(R.id.spn_relation_with_depositor, "DAUGHTER");
        phone.type(R.id.et_guardian_name, "ASHA RAO");
        confirmWithPin("2468");

        phone.waitForText("MEERA RAO is now the nominee of account " + SAVINGS_NUMBER + ".");
        // The screen shows the date as dd/MM/yyyy, while the bank keeps it as dd-MM-yyyy.
        assertTrue(phone.screenText(), phone.screenText().contains("10/06/2015"));
        JsonObject nominee = RequestSteps.account(SAVINGS_NUMBER).getAsJsonObject("nominee");
        assertEquals("DAUGHTER", nominee.get("relation").getAsString());
        assertEquals("10-06-2015", nominee.get("dateOfBirth").getAsString());
        // The bank keeps the chosen city as its code, not its name.
        assertEquals("KOP", nominee.get("cityCode").getAsString());
        assertEquals("ASHA RAO", nominee.get("guardianName").getAsString());
    }

    /** The relation the form's drop-down shows. */
    private String relationChosen() {
        android.widget.Spinner relation = phone.view(R.id.spn_relation_with_depositor);
        // Each item of the relation list is a NomineeCodeModel, and its detail is the text
        // compared with the relation name.
        return ((com.misanor.kdcc.navigation.model.NomineeCodeModel) relation.getSelectedItem()).detail;
    }

    @Test
    public void showsAMinorNomineeWithTheGuardianAndKeepsTheRelationInTheForm() throws Exception {
        phone = RequestSteps.openRequest("Nominee Updation");
        JsonObject minor = new JsonObject();
        minor.addProperty("name", "MEERA RAO");
        minor.addProperty("relation", "DAUGHTER");
        minor.addProperty("dateOfBirth", "10-06-2015");
        minor.addProperty("guardianName", "ASHA RAO");
        // Replaces the bank's nominee before the account is chosen, so the fetched details are
        // this minor.
        RequestSteps.account(SAVINGS_NUMBER).add("nominee", minor);
        RequestSteps.touchAndChoose(phone, R.id.spn_acc_number, RequestSteps.SAVINGS);

        phone.waitForText("MEERA RAO");
        // The minor column reads Yes for this nominee.
        assertTrue(phone.screenText(), phone.screenText().contains("| Yes |"));
        assertTrue(phone.screenText(), phone.screenText().contains("ASHA RAO"));
        phone.clickText("Update");
        assertEquals("DAUGHTER", relationChosen());
    }

    @Test
    public void opensABlankFormWithItsListsWhenThereIsNoNomineeAndRefusesAWrongPin() throws Exception {
        phone = RequestSteps.openRequest("Nominee Updation");
        RequestSteps.account(SAVINGS_NUMBER).remove("nominee");
        RequestSteps.touchAndChoose(phone, R.id.spn_acc_number, RequestSteps.SAVINGS);

        phone.type(R.id.et_nominee_name, "VIJAY RAO");
        phone.pickDate(R.id.et_nominee_dob, 1960, 1, 15);
        // Answering yes to the minor question shows the guardian field, and answering no hides it
        // again.
        phone.click(R.id.btn_yes);
        assertTrue(phone.view(R.id.et_guardian_name).isShown());
        phone.click(R.id.btn_no);
        assertFalse(phone.top().findViewById(R.id.et_guardian_name).isShown());
        fillAddress();
        phone.choose(R.id.spn_relation_with_depositor, "FATHER");
        confirmWithPin("1111");

        phone.waitForText("The transaction PIN you entered is incorrect.");
        // The wrong PIN must not create a nominee.
        assertFalse(RequestSteps.account(SAVINGS_NUMBER).has("nominee"));
    }
}
