package app.favourite.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.fundTransfer.StatementDetailsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppDriver;

/**
 * The account statement, opened with the Statement button of the savings account's mini
 * statement: presets and custom ranges, paging as the list scrolls, and the PDF download. The
 * account gets twelve more transactions in the last four days (a page is 10 rows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StatementTest {

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // The account's transactions array is extended in place, so the new rows are served with
        // the existing ones.
        JsonArray transactions = AppDriver.account("9000000001", "000110100000101").getAsJsonArray("transactions");
        for (int i = 1; i <= 12; i++) {
            Calendar day = Calendar.getInstance();
            // Integer division truncates toward zero, so the offsets are -3 for i = 1..3, -2 for
            // 4..6, -1 for 7..9 and 0 for 10..12: three rows on each of the last four days.
            day.add(Calendar.DAY_OF_MONTH, (i - 12) / 3);
            JsonObject t = new JsonObject();
            t.addProperty("tranId", "U" + i);
            t.addProperty("tranDate", new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()));
            t.addProperty("drCr", "DR");
            // Amounts run 10.00 to 120.00, so UPI SHOP 12 shows as ₹ 120.00.
            t.addProperty("amount", 10.0 * i);
            t.addProperty("particulars", "UPI SHOP " + i);
            transactions.add(t);
        }
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** The last month, a second page once the last row shows, and the PDF in Downloads. */
    @Test
    public void pagesTheLastMonthAndDownloadsPdf() throws Exception {
        openStatement();
        phone.click(R.id.lastMonth);
        phone.waitForText("Download");
        RecyclerView list = phone.view(R.id.rvStatementDetails);
        // One page is 10 rows, and UPI SHOP 12 is expected beyond the first page.
        assertEquals(10, list.getAdapter().getItemCount());
        assertNull(phone.findText("UPI SHOP 12"));

        // Bringing the tenth row, index 9, into view is what asks for the next page.
        list.scrollToPosition(9);
        phone.waitFor("the second page", () -> ((RecyclerView) phone.view(R.id.rvStatementDetails)).getAdapter().getItemCount() > 10);
        list = phone.view(R.id.rvStatementDetails);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.waitForText("UPI SHOP 12");
        phone.waitForText("₹ 120.00");

        phone.click(R.id.btnDownload);
        phone.answerPermissions(true);
        phone.waitForText("The statement has been saved to Downloads.");
        Calendar today = Calendar.getInstance();
        // The file name carries the range as yyyyMMdd, from one month back to today. Calendar
        // clamps the day, so a run on 31 March starts on the last day of February.
        String end = new SimpleDateFormat("yyyyMMdd").format(today.getTime());
        today.add(Calendar.MONTH, -1);
        String start = new SimpleDateFormat("yyyyMMdd").format(today.getTime());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Statement_0101_" + start + "_" + end + ".pdf");
        // US-ASCII is enough for the header and the plain-text checks below.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
        assertTrue(content.startsWith("%PDF-"));
        // The trailing space keeps "UPI SHOP 1 " from matching inside "UPI SHOP 10", "11" or "12".
        assertTrue(content.contains("UPI SHOP 1 ") && content.contains("UPI SHOP 12"));
    }

    /**
     * A custom range of 185 days or more is refused; a range without transactions says so; a
     * short range lists its rows; storage refused for the PDF points to the app settings.
     */
    @Test
    public void customRangesAndRefusedStorage() {
        openStatement();
        // 1 January to 12 December spans 345 days, past the 185-day limit.
        pickDates(2026, 1, 1, 2026, 12, 12);
        phone.click(R.id.btnGo);
        phone.waitForText("Statement can be downloaded only for 185 days");

        pickDates(2026, 6, 1, 2026, 6, 30);
        phone.click(R.id.btnGo);
        phone.waitForText("No transactions in this period.");

        // 1 to 5 December takes in SALARY DEC and ATM WDL KOLHAPUR but not ELECTRICITY BILL.
        pickDates(2026, 12, 1, 2026, 12, 5);
        phone.click(R.id.btnGo);
        phone.waitForText("SALARY DEC");
        phone.waitForText("ATM WDL KOLHAPUR");
        assertNull(phone.findText("ELECTRICITY BILL"));

        phone.click(R.id.btnDownload);
        // Refusing storage must not write a file; it points the user to the settings instead.
        phone.answerPermissions(false);
        phone.waitForText("Please go to app settings and allow storage permissions");
    }

    private void openStatement() {
        phone.login("1357");
        phone.click(R.id.tvViewAccounts);
        phone.next(AllAcountsActivity.class);
        phone.clickText("0001 1010 0000101");
        phone.next(AccountInfoActivity.class);
        // Seeing UPI SHOP 12 in the mini statement confirms the added rows are served before the
        // statement opens.
        phone.waitForText("UPI SHOP 12");
        phone.clickText("Statement");
        phone.next(StatementDetailsActivity.class);
    }

    /** Picks the start and end dates (months from 1) in the two date pickers, as a user does. */
    private void pickDates(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        phone.pickDate(R.id.etStartDate, startYear, startMonth, startDay);
        phone.pickDate(R.id.etEndDate, endYear, endMonth, endDay);
    }
}
