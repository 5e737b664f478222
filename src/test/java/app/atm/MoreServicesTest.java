package app.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.LoginActivity;

import app.debitcard.AboutUsFragment;
import app.debitcard.FaqFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import testing.AppDriver;

/** More services and the products it lists, opened from the login screen of a registered phone. */
@RunWith(RobolectricTestRunner.class)
public class MoreServicesTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.stop();
        }
    }

    private void openMoreServices() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.launch();
        phone.next(LoginActivity.class);
        phone.click(R.id.more_services_layout);
        phone.waitForText("Refer a Friend");
    }

    /** The screen shown in the login screen's container. */
    private Fragment screen() {
        return ((AppCompatActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.loginContainer);
    }

    /** Taps the menu row (scrolled into view) and checks the screen it opens, then comes back to the menu. */
    private void opens(String row, Class<? extends Fragment> type) {
        scrollTo(row);
        phone.clickText(row);
        assertEquals(row, type, screen().getClass());
        phone.back();
        assertEquals(MoreServicesFragment.class, screen().getClass());
    }

    /** Scrolls the menu, as a user swipes it, until the row shows. */
    private void scrollTo(String row) {
        RecyclerView menu = phone.view(R.id.rvMore);
        for (int i = 0; i < menu.getAdapter().getItemCount() && phone.findText(row) == null; i++) {
            menu.scrollToPosition(i);
            phone.pass(20);
        }
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        openMoreServices();
        opens("FAQ", FaqFragment.class);
        opens("Products", ProductsFragment.class);
        opens("Refer a Friend", ReferFriendFragment.class);
        opens("Feedback", FeedbackFragment.class);
        opens("About Us", AboutUsFragment.class);

        scrollTo("Demo Videos");
        phone.clickText("Demo Videos");
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        assertEquals(MoreServicesFragment.class, screen().getClass());
    }

    @Test
    public void productsInTheirOrderWithALinkThatOpensTheBrowser() throws Exception {
        openMoreServices();
        phone.clickText("Products");
        phone.waitForText("Mobile Banking");
        // The bank lists them by id; the screen orders them by their sequence numbers, and the
        // withdrawn product is not offered.
        String shown = phone.screenText();
        int mobile = shown.indexOf("Mobile Banking");
        int savings = shown.indexOf("Savings Account");
        int deposit = shown.indexOf("Fixed Deposit");
        int housing = shown.indexOf("Housing Loan");
        assertTrue(shown, 0 < mobile && mobile < savings && savings < deposit && deposit < housing);
        assertNull(phone.findText("Kisan Credit Card"));
        phone.waitForText("Your accounts, transfers and bill payments on your phone.");

        // Only the product with a link has the link icon.
        View savingsRow = (View) phone.findText("Savings Account").getParent();
        assertTrue(!savingsRow.findViewById(R.id.ivRedirect).isShown());
        View mobileRow = (View) phone.findText("Mobile Banking").getParent();
        phone.tap(mobileRow.findViewById(R.id.ivRedirect));
        Intent browse = Shadows.shadowOf(phone.app).getNextStartedActivity();
        assertNotNull(browse);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://www.kdcc.example/mobile-banking", browse.getDataString());
    }
}
