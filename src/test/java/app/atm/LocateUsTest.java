/*
 * Robolectric tests of Locate us on a registered phone, which openLocateUs reaches from the login
 * screen. Each test waits for the state, MAHARASHTRA, before picking a city, because the spinners
 * fill from the bank's answer. It then follows the branch or ATM list to an address. Finally it
 * checks the intents that Share and Navigate start, which phone.started() returns.
 */
package app.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.misanor.kdcc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.AppDriver;

/** Locate us (branches and ATMs), opened from the login screen of a registered phone. */
@RunWith(RobolectricTestRunner.class)
public class LocateUsTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    private void openLocateUs() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();
        phone.click(R.id.locate_us_layout);
    }

    @Test
    public void branchOfACityItsAddressNavigateAndShare() throws Exception {
        openLocateUs();
        // The state shows first; picking a city earlier would find no KOLHAPUR entry.
        phone.waitForText("MAHARASHTRA");
        phone.choose(R.id.spnCity, "KOLHAPUR");
        phone.click(R.id.btnLocateProceed);
        phone.waitForText("Kolhapur Main Branch");
        phone.clickText("Shivaji Peth Branch");
        // Tapping the address brings up the Share and Navigate choices; after Share they are
        // opened again below for Navigate.
        phone.clickText("7 Shivaji Peth, Kolhapur - 416012");

        phone.clickText("Share");
        Intent chooser = phone.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the address without its PIN code, then a blank line, then a maps link
        // built from the branch's coordinates 16.699,74.229.
        assertEquals("7 Shivaji Peth, Kolhapur\n\nhttp://maps.google.com/maps?q=16.699,74.229",
                share.getStringExtra(Intent.EXTRA_TEXT));

        phone.clickText("7 Shivaji Peth, Kolhapur - 416012");
        phone.clickText("Navigate");
        Intent map = phone.started();
        // Navigate uses the same coordinates in a google.navigation URI and sets the Google Maps
        // package on the intent.
        assertEquals("google.navigation:q=16.699,74.229", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        // Back goes to the branch list, then to the search.
        phone.back();
        phone.waitForText("Kolhapur Main Branch");
        phone.back();
        phone.waitForText("MAHARASHTRA");
    }

    @Test
    public void atmOfAnAreaItsAddressAndNavigate() throws Exception {
        openLocateUs();
        phone.clickText("Atm");
        // The ATM tab shows its state in a TextView rather than a spinner, so the wait compares
        // that view's text.
        phone.waitFor("the ATM states", () -> "MAHARASHTRA".contentEquals(((android.widget.TextView) phone.view(R.id.tvAtmState)).getText()));
        phone.choose(R.id.spnAtmCity, "KOLHAPUR");
        phone.click(R.id.btnAtmLocateProceed);
        phone.waitForText("Lake Road");
        phone.clickText("Station Road");
        phone.clickText("ATM, 40 Station Road, Kolhapur - 416001");
        phone.clickText("Navigate");
        assertEquals("google.navigation:q=16.704,74.239", phone.started().getDataString());
    }

    @Test
    public void branchSearchNeedsACityAndAFullPinCodeAndSaysWhenNoneIsThere() throws Exception {
        openLocateUs();
        phone.waitForText("MAHARASHTRA");
        // "City Name" is the spinner's placeholder entry, and choosing it is refused with
        // str_select_city.
        phone.choose(R.id.spnCity, "City Name");
        phone.click(R.id.btnLocateProceed);
        assertEquals(phone.app.getString(R.string.str_select_city), ShadowToast.getTextOfLatestToast());

        phone.choose(R.id.spnCity, "KOLHAPUR");
        // Five digits is not a full PIN code; the screen reuses the nominee PIN code error text.
        phone.type(R.id.tvPinCode, "41601");
        phone.click(R.id.btnLocateProceed);
        assertEquals(phone.app.getString(R.string.error_invalid_nominee_pinCode), ShadowToast.getTextOfLatestToast());

        // A PIN code narrows the list to its branches.
        phone.type(R.id.tvPinCode, "416012");
        phone.click(R.id.btnLocateProceed);
        phone.waitForText("Shivaji Peth Branch");
        // findText returns null for text that is not on screen, so this proves the other branch
        // was filtered out.
        assertNull(phone.findText("Kolhapur Main Branch"));
        phone.back();
        // The city is picked again after coming back, so the next search runs for KOLHAPUR.
        phone.choose(R.id.spnCity, "KOLHAPUR");

        // A PIN code with no branch: the server says so, and the list shows its warning.
        phone.type(R.id.tvPinCode, "416099");
        phone.click(R.id.btnLocateProceed);
        phone.waitForText("No branches found for KOLHAPUR, MAHARASHTRA, 416099.");
        // The bank's no-result message shows in the list's warning view rather than as a toast.
        assertTrue(phone.view(R.id.tvWarning).isShown());
    }
}
