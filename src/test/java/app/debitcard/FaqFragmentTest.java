/*
 * Opens the FAQ from the login screen's More Services and from the registration screen, and About
 * Us from the registration screen. One test counts and reads the questions, one clears the network
 * through Robolectric's connectivity shadow to reach the retry message, and one checks the version
 * text and the intent the know-more link starts.
 */
package app.debitcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/** The FAQ and About Us pages, from the login screen's More Services and the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class FaqFragmentTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void theBanksQuestionsShowInTheirOrder() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();
        phone.click(R.id.more_services_layout);
        phone.clickText("FAQ");
        phone.waitForText("1. How do I register for mobile banking?");
        RecyclerView list = phone.view(R.id.rvFaq);
        // The first question is waited for before the count is read, so the adapter is filled when
        // its three items are counted.
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(phone.findText("2. I forgot my login PIN. What can I do?"));
        assertNotNull(phone.findText("3. Why did my session end?"));
    }

    @Test
    public void withoutNetworkTheFaqOffersRetry() throws Exception {
        phone = AppDriver.start();
        Registration.open(phone);
        ConnectivityManager connectivity = phone.app.getSystemService(ConnectivityManager.class);
        // The active network is saved before it is cleared so that it can be restored for the
        // retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        phone.click(R.id.faq);
        phone.waitForText("No internet connection. Please check your network and try again.");
        // The network is restored before Retry is tapped, so the second load can show the
        // questions.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        phone.clickText("Retry");
        phone.waitForText("1. How do I register for mobile banking?");
    }

    @Test
    public void aboutUsShowsTheVersionAndItsLinks() throws Exception {
        phone = AppDriver.start();
        Registration.open(phone);

        phone.click(R.id.about_us);
        phone.waitForText("V1.3.6");
        phone.click(R.id.tvKnowMore);
        // The intent from started must be a plain view action on the about page's address.
        Intent link = phone.started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/kdcc/about", link.getDataString());
    }
}
