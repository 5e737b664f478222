/*
 * Generates interest certificates from the Services row and reads the PDFs back from the public
 * Downloads folder. Each test picks either a financial year or, after switching to a date range,
 * two picked dates. It then grants or denies storage permission and checks either the saved file's
 * text or the message shown instead. File names carry the period's start and end as yyyyMMdd, so
 * each test knows which file to look for or expect absent.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.misanor.kdcc.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Services › Interest Certificate: the PDF for a financial year or a date range, saved to Downloads. */
@RunWith(RobolectricTestRunner.class)
public class InterestCertificateTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Fails the test when the file is missing. Decoding as ISO-8859-1 maps each byte to one
     * character, so text written in the PDF can be found with contains even among its binary
     * parts.
     */
    private static String downloaded(String name) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        assertTrue(name + " written", file.exists());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Checks the "Date Range" radio (a radio's tap toggles it without a click listener). */
    private void chooseDateRange() {
        // performClick checks the radio; idle then runs the queued work so the date fields respond
        // to the picks that follow.
        phone.view(R.id.calendarYear_rb).performClick();
        phone.idle();
    }

    @Test
    public void downloadsTheCertificateOfAFinancialYear() throws Exception {
        phone = RequestSteps.openServices("Interest Certificate");
        phone.choose(R.id.spn_interest_period_financial_year, "2025-2026");
        phone.click(R.id.btnGeneratePdf);
        phone.answerPermissions(true);
        phone.waitForText("The interest certificate has been saved to Downloads.");

        // The name ends with the year's first and last day as yyyyMMdd.
        String pdf = downloaded("InterestCertificate_100200301_20250401_20260331.pdf");
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("ASHA RAO"));
        assertTrue(pdf.contains("Period: 01/04/2025 to 31/03/2026"));
        // The fixed deposit from 15/01/2026 and the recurring deposit from 05/02/2026.
        assertTrue(pdf.contains("Account 000120100000102  Fixed/Other Deposit  Interest Rs 1405.48"));
        // Of this total, 1612.67 - 1405.48 = 207.19 comes from the recurring deposit.
        assertTrue(pdf.contains("Total interest: Rs 1612.67"));
        assertTrue(pdf.contains("Tax deducted at source: Rs 0.00"));
    }

    @Test
    public void downloadsTheCertificateOfADateRange() throws Exception {
        phone = RequestSteps.openServices("Interest Certificate");
        chooseDateRange();
        // pickDate counts months from 1, so 12 gives the December period the PDF reports.
        phone.pickDate(R.id.et_start_date, 2026, 12, 1);
        phone.pickDate(R.id.et_end_date, 2026, 12, 10);
        phone.click(R.id.btnGeneratePdf);
        phone.answerPermissions(true);
        phone.waitForText("The interest certificate has been saved to Downloads.");

        String pdf = downloaded("InterestCertificate_100200301_20261201_20261210.pdf");
        assertTrue(pdf.contains("Period: 01/12/2026 to 10/12/2026"));
        assertTrue(pdf.contains("Total interest: Rs 222.60"));
    }

    @Test
    public void refusesAPeriodWithoutInterestOrAcrossYears() throws Exception {
        phone = RequestSteps.openServices("Interest Certificate");
        // The deposits were opened in 2026: the bank finds no interest in 2024-2025.
        phone.choose(R.id.spn_interest_period_financial_year, "2024-2025");
        phone.click(R.id.btnGeneratePdf);
        phone.answerPermissions(true);
        phone.waitForText("Your deposits earned no interest from 01/04/2024 to 31/03/2025.");
        // When there is no interest, no file is written for that period.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "InterestCertificate_100200301_20240401_20250331.pdf").exists());

        // A date range must lie in one calendar year.
        chooseDateRange();
        // The start and end fall in different calendar years, so the app shows its same-range
        // message instead of a certificate.
        phone.pickDate(R.id.et_start_date, 2025, 12, 20);
        phone.pickDate(R.id.et_end_date, 2026, 1, 10);
        phone.click(R.id.btnGeneratePdf);
        phone.waitForText(phone.app.getString(R.string.start_date_end_date_in_same_range));
    }

    @Test
    public void deniedStorageLeadsToTheAppSettings() throws Exception {
        phone = RequestSteps.openServices("Interest Certificate");
        phone.click(R.id.btnGeneratePdf);
        phone.answerPermissions(false);
        // Denying storage shows a prompt instead of writing the file.
        phone.waitForText("Please go to app settings and allow storage permissions");
        phone.clickText("Allow");
        // Lets the app's delayed work run before checking which intent was started last.
        phone.pass(600);
        // The Allow button opens the system screen of the app's details.
        assertTrue("android.settings.APPLICATION_DETAILS_SETTINGS".equals(phone.started().getAction()));
    }
}
