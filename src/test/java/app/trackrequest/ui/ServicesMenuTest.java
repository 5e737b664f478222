/*
 * Opens the Services tile and walks its menus, checking titles, the order of rows and the
 * financial-year list handed to the Services activity. openServices starts the driver, logs in and
 * returns the Services activity. That activity's action bar title changes as rows are opened, and
 * title() reads it.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** The dashboard's Services tile: the Services & Complaints menu and the raise request list. */
@RunWith(RobolectricTestRunner.class)
public class ServicesMenuTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    private NavigationDetailsActivity openServices() throws Exception {
        phone = AppDriver.start().registered(RequestSteps.MOBILE);
        return RequestSteps.services(phone);
    }

    private static String title(NavigationDetailsActivity services) {
        return services.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void theMenuOpensEachServiceAndBackCloses() throws Exception {
        NavigationDetailsActivity services = openServices();
        assertEquals("Services & Complaints", title(services));
        // The customer's first account opened in 2015: the last three financial years.
        LocalDate today = LocalDate.now();
        // A financial year starts in April, so before April the current one began in the previous
        // calendar year; in February of year Y, year is Y-1.
        int year = today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
        // The extra lists three years, oldest first, ending with the one under way: for year Y,
        // Y-2 to Y-1, then Y-1 to Y, then Y to Y+1.
        assertEquals((year - 2) + "-" + (year - 1) + "," + (year - 1) + "-" + year + "," + year + "-" + (year + 1),
                services.getIntent().getStringExtra("FinancialYear"));
        assertTrue(phone.screenText().endsWith(
                "| Interest Certificate | Raise/Track Request | Raise/Track Complaints | Form 15G/H | Positive Pay"));

        phone.clickText("Interest Certificate");
        assertEquals("Interest Certificate", title(services));
        // The years come from the dashboard's accounts: the last three up to the current one.
        phone.choose(R.id.spn_interest_period_financial_year, "2026-2027");
        phone.back();
        // Back from a service returns to the menu.
        phone.waitForText("Raise/Track Complaints");
        phone.back();
        // A second back finishes the Services activity.
        assertTrue(services.isFinishing());
    }

    @Test
    public void raiseRequestListsTheRequestsAndOpensChequeBookServices() throws Exception {
        NavigationDetailsActivity services = openServices();
        phone.clickText("Raise/Track Request");
        assertEquals(phone.app.getString(R.string.raise_track_request_toolbar_title), title(services));
        phone.waitForText("Track Request");
        assertTrue(phone.screenText(), phone.screenText().contains("| Raise Request | Track Request | Cheque Book Services | "
                + "Generate / Reset ATM PIN | Block / Unblock Debit Card | Hotlist Debit Card | Nominee Updation"));

        phone.clickText("Cheque Book Services");
        assertEquals("Cheque Book Services", title(services));
        assertTrue(phone.screenText().contains("| Book Request | Status Enquiry | Stop Cheque | Positive Pay |"));
    }
}
