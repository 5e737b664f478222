package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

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
        if (phone != null) {
            phone.stop();
        }
    }

    private NavigationDetailsActivity openServices() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        phone.click(R.id.layoutServices);
        return phone.next(NavigationDetailsActivity.class);
    }

    private static String title(NavigationDetailsActivity services) {
        return services.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void theMenuOpensEachServiceAndBackCloses() throws Exception {
        NavigationDetailsActivity services = openServices();
        assertEquals("Services & Complaints", title(services));
        assertTrue(phone.screenText().endsWith(
                "| Interest Certificate | Raise/Track Request | Raise/Track Complaints | Form 15G/H | Positive Pay"));

        phone.clickText("Interest Certificate");
        assertEquals("Interest Certificate", title(services));
        // The years come from the dashboard's accounts: the last three up to the current one.
        phone.choose(R.id.spn_interest_period_financial_year, "2026-2027");
        phone.back();
        phone.waitForText("Raise/Track Complaints");
        phone.back();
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
