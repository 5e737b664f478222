/*
 * Checks the shuffled PIN pad against a small host activity whose PinEntryEditText opens it on
 * click. Digits are pressed by the label each key shows, and backspace removes the last one. Only
 * a fourth digit makes the pad report the whole PIN to the host's listener.
 */
package app.login.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ErrorLogger;

/** The shuffled PIN pad opened from a PinEntryEditText. */
@RunWith(RobolectricTestRunner.class)
public class PinPadDialogTest {

    /**
     * The host is both the screen holding the PIN field and the listener the pad reports to. Each
     * completed PIN is appended to pins, so an empty list means none has been reported yet.
     */
    public static class HostActivity extends AppCompatActivity implements PinPadDialog.PinCompletedListener {
        public final List<String> pins = new ArrayList<>();
        public PinEntryEditText pinField;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the AppCompat activity and its views are built with
            // this theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            pinField = new PinEntryEditText(this);
            setContentView(pinField);
        }

        @Override
        public void onPinCompleted(String pin) {
            pins.add(pin);
        }
    }

    private HostActivity host;
    private PinPadDialog pad;

    @Before
    public void openPad() {
        // setup() takes the activity through create, start and resume, so the PIN field exists
        // before the pad is tied to it.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        pad = new PinPadDialog(host, host.pinField, host);
        // The pad is attached before the field is clicked, so the click below can open it.
        ErrorLogger.attachPinPad(host.pinField, pad, true, true, false);
        host.pinField.performClick();
        // Drains queued main-thread work so the dialog is showing and its keys can be found before
        // any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pad's keys by the digit they show; the digits are shuffled over the keys. */
    private Map<String, Button> keysByLabel() {
        int[] ids = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
        Map<String, Button> keys = new HashMap<>();
        for (int id : ids) {
            Button key = pad.dialog.findViewById(id);
            keys.put(key.getText().toString(), key);
        }
        return keys;
    }

    @Test
    public void backspaceDropsTheLastDigitBeforeThePinIsComplete() {
        Map<String, Button> keys = keysByLabel();
        // The map is read once, so the test relies on each label staying on the same key while
        // digits are pressed.
        keys.get("1").performClick();
        keys.get("2").performClick();
        pad.dialog.findViewById(R.id.keyBack).performClick();
        assertEquals("1", host.pinField.getText().toString());
        // Two digits minus one is short of a full PIN, so nothing has reached the listener yet.
        assertTrue(host.pins.isEmpty());

        for (String digit : new String[]{"4", "5", "6"}) {
            keys.get(digit).performClick();
        }
        // The kept 1 plus 4, 5 and 6 makes four digits, which completes the PIN and reports "1456"
        // as the first entry.
        assertEquals("1456", host.pins.get(0));
    }
}
