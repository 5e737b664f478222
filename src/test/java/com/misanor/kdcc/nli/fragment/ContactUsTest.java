/*
 * Tests the Contact us screen reached from the login screen. Once online, it checks each contact
 * detail and the intent it starts: dialer, mail, browser, social pages, and Maps navigation
 * through the head office's detail. Offline, it checks that a retry loads the details once the
 * network is back. Links inside text views are tapped by calling their ClickableSpan directly, and
 * started intents are read with AppDriver.started.
 */
package com.misanor.kdcc.nli.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.misanor.kdcc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import testing.AppDriver;

/** Contact us, opened from the login screen of a registered phone. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Registers the phone and stops at the login screen with its PIN pad up, where the Contact us
     * entry is.
     */
    private void openContactUs() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();
    }

    /** A tap on the link that shows this text in a text view (LinkMovementMethod's part). */
    private void tapLink(TextView view, String text) {
        // Searches the spans of the view's text for one covering exactly the given text. Its
        // onClick is what LinkMovementMethod would call on a touch there, which performClick on
        // the view does not reach.
        Spanned shown = (Spanned) view.getText();
        for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
            if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(view);
                phone.idle();
                return;
            }
        }
        // No span matched; the message lists the view's whole text.
        throw new AssertionError("no link \"" + text + "\" in " + shown);
    }

    @Test
    public void contactDetailsDialMailBrowseAndMapTheHeadOffice() throws Exception {
        openContactUs();
        phone.click(R.id.contact_us_layout);
        phone.waitForText("care@kdcc.example");
        // Both e-mail addresses, the toll-free number, the head office's and the customer's home
        // branch's numbers, the website without its scheme.
        phone.waitForText("grievance@kdcc.example");
        phone.waitForText("18000000101");
        phone.waitForText("www.kdcc.example");
        // Two numbers in one view, separated by a newline.
        assertEquals("02310000101\n02310000201", ((TextView) phone.view(R.id.tvNonTollNum)).getText().toString());

        // The toll-free number opens the dialer with a tel: URI and does not place the call.
        tapLink(phone.view(R.id.tvTollNum), "18000000101");
        Intent dial = phone.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18000000101", dial.getDataString());
        // The second number in the same view is its own link.
        tapLink(phone.view(R.id.tvNonTollNum), "02310000201");
        assertEquals("tel:02310000201", phone.started().getDataString());

        // clickText taps the nearest clickable parent of the address text.
        phone.clickText("grievance@kdcc.example");
        Intent mail = phone.started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("grievance@kdcc.example", mail.getData().getSchemeSpecificPart());

        // The site shows without its scheme but opens over https.
        phone.click(R.id.tvWeblink);
        Intent web = phone.started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.kdcc.example", web.getDataString());
        phone.click(R.id.ivFacebook);
        assertEquals("https://social.example/kdcc-facebook", phone.started().getDataString());
        phone.click(R.id.iv_instagram);
        assertEquals("https://social.example/kdcc-instagram", phone.started().getDataString());
        phone.click(R.id.ivTwitter);
        assertEquals("https://social.example/kdcc-twitter", phone.started().getDataString());

        // The address opens the head office's detail; its row offers navigation in Maps.
        tapLink(phone.view(R.id.tvContactAddress), phone.app.getString(R.string.contact_address));
        // Tapping the address link opens the branch detail listing the head office.
        phone.waitForText("Head Office");
        phone.clickText(phone.app.getString(R.string.contact_address));
        phone.clickText("Navigate");
        Intent map = phone.started();
        // Navigation uses the google.navigation: URI and is pinned to the Maps package.
        assertEquals("google.navigation:q=16.705,74.2433", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        // Back from the detail comes back to contact us.
        phone.back();
        // The back key leaves the detail and shows contact us again.
        phone.waitForText("care@kdcc.example");
    }

    @Test
    public void offlineOffersRetryThatLoadsTheDetailsOnceBackOnline() throws Exception {
        openContactUs();
        // The connected network info is kept so it can be restored for the retry.
        ConnectivityManager connectivity = phone.app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Replaces the active network with a disconnected Wi-Fi one, so the app sees no
        // connection.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        phone.click(R.id.contact_us_layout);
        phone.waitForText(phone.app.getString(R.string.no_network));
        // Offline, none of the details load.
        assertNull(phone.findText("care@kdcc.example"));

        // Restoring the saved info makes the retry below find a connection.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        phone.clickText(phone.app.getString(R.string.str_retry));
        phone.waitForText("care@kdcc.example");
    }
}
