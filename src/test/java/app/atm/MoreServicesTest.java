package app.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import app.debitcard.AboutUsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.AppDriver;

/** More services and the products it lists, opened from the login screen of a registered phone. */
@RunWith(RobolectricTestRunner.class)
public class MoreServicesTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    private void openMoreServices() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();
        phone.click(R.id.more_services_layout);
        // "Refer a Friend" showing means the menu has loaded.
        phone.waitForText("Refer a Friend");
    }

    /** Scrolls the menu, as a user swipes it, until the row shows. */
    private void scrollTo(String row) {
        RecyclerView menu = phone.view(R.id.rvMore);
        // Stops as soon as the row is found, or once every position has been tried; pass lets the
        // layout run after each scroll.
        for (int i = 0; i < menu.getAdapter().getItemCount() && phone.findText(row) == null; i++) {
            menu.scrollToPosition(i);
            phone.pass(20);
        }
    }

    /** The rows that no other test opens from here. */
    @Test
    public void aboutUsOpensAndGoesBackAndDemoVideosAreComingSoon() throws Exception {
        openMoreServices();
        scrollTo("About Us");
        phone.clickText("About Us");
        assertEquals(AboutUsFragment.class, phone.fragment(R.id.loginContainer).getClass());
        phone.back();
        assertEquals(MoreServicesFragment.class, phone.fragment(R.id.loginContainer).getClass());

        scrollTo("Demo Videos");
        phone.clickText("Demo Videos");
        // Demo Videos only toasts; the screen does not change.
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        assertEquals(MoreServicesFragment.class, phone.fragment(R.id.loginContainer).getClass());
    }

    @Test
    public void productsInTheirOrderWithALinkThatOpensTheBrowser() throws Exception {
        openMoreServices();
        phone.clickText("Products");
        // Products come from the server, so the test waits for the first one.
        phone.waitForText("Mobile Banking");
        // The bank lists them by id; the screen orders them by their sequence numbers, and the
        // withdrawn product is not offered.
        String shown = phone.screenText();
        int mobile = shown.indexOf("Mobile Banking");
        int savings = shown.indexOf("Savings Account");
        int deposit = shown.indexOf("Fixed Deposit");
        int housing = shown.indexOf("Housing Loan");
        // A missing product gives indexOf -1, which fails the chain. `0 < mobile` also requires
        // some text before the first product.
        assertTrue(shown, 0 < mobile && mobile < savings && savings < deposit && deposit < housing);
        assertNull(phone.findText("Kisan Credit Card"));
        // The description shows with its product's row.
        phone.waitForText("Your accounts, transfers and bill payments on your phone.");

        // Only the product with a link has the link icon.
        View savingsRow = (View) phone.findText("Savings Account").getParent();
        assertTrue(!savingsRow.findViewById(R.id.ivRedirect).isShown());
        View mobileRow = (View) phone.findText("Mobile Banking").getParent();
        phone.tap(mobileRow.findViewById(R.id.ivRedirect));
        Intent browse = phone.started();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.kdcc.example/mobile-banking", browse.getDataString());
    }
}
