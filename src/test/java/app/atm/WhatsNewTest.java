/*
 * Robolectric tests of the two What's new entries on a registered phone. The login screen's link
 * opens WebLoadActivity at the URL from str_whats_new_redirect_link. The dashboard drawer's entry
 * lists news items, and an item's link opens in WebLoadActivity too. phone.next returns the
 * activity that was started, so its webUrl can be checked.
 */
package app.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.WebLoadActivity;
import com.misanor.kdcc.dashboard.Drawer;
import com.misanor.kdcc.registration.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** What's new: the login screen's link and the dashboard drawer's list. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void loginScreensWhatsNewOpensTheBanksPage() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();
        phone.click(R.id.whats_new_layout);
        WebLoadActivity page = phone.next(WebLoadActivity.class);
        assertEquals(phone.app.getString(R.string.str_whats_new_redirect_link), page.webUrl);
        phone.waitForText(phone.app.getString(R.string.str_hdr_whats_new));
    }

    @Test
    public void drawersWhatsNewListsTheNewsAndOpensTheirLinks() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // Logs in with T-PIN 1357 and taps the drawer entry on the resulting dashboard; the list
        // then opens in a LoginActivity.
        Drawer.tap(phone, phone.login("1357"), phone.app.getString(R.string.str_hdr_whats_new));
        phone.next(LoginActivity.class);

        // An item without a link has no link icon; the one with a link opens it.
        View plain = (View) phone.waitForText("Open a fixed deposit from the app").getParent();
        // An item without a link keeps its ivLink icon hidden.
        assertFalse(plain.findViewById(R.id.ivLink).isShown());
        View linked = (View) phone.waitForText("Set debit card limits for each channel").getParent();
        phone.tap(linked.findViewById(R.id.ivLink));
        WebLoadActivity page = phone.next(WebLoadActivity.class);
        assertEquals("https://www.kdcc.example/cards", page.webUrl);
        // The page opened from a news item shows the header "Whats New".
        phone.waitForText("Whats New");
    }
}
