package app.bbps.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import middleware.MiddlewareServer;

import testing.AppDriver;

/**
 * What the bill-payment tests do as a user, on top of AppDriver: open Bill Pay from the
 * dashboard, tap a category icon, pick a spinner entry by the text it shows, type into a field
 * found by its hint, type the T-PIN on the PIN pad. Also reads the stand-in bank's state.
 */
final class BillPay {

    /**
     * Only static helpers; never instantiated.
     */
    private BillPay() {
    }

    /** From the launcher to the bill-pay home of the registered customer 9000000001. */
    static AppDriver home() throws Exception {
        AppDriver phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        phone.click(R.id.layoutBillPay);
        phone.next(OmniBBPSActivity.class);
        return phone;
    }

    /** Taps the icon of a category on the home grid (the name below it is not a tap target). */
    static void category(AppDriver phone, String name) {
        View title = phone.waitForText(name);
        // The name and the icon share a parent row, so the icon is found from the name's parent by
        // its id.
        View icon = ((View) title.getParent()).findViewById(R.id.image);
        phone.tap(icon);
    }

    /** The visible spinner's entry that shows this text (or ends with it), chosen as a user does. */
    static void select(AppDriver phone, int spinnerId, String text) {
        // The entries may arrive after the screen shows. While the adapter is null or lacks the
        // text, position returns -1, so this waits before picking.
        phone.waitFor("\"" + text + "\" in the spinner", () -> position(phone.view(spinnerId), text) >= 0);
        select(phone, (Spinner) phone.view(spinnerId), text);
    }

    /**
     * The view of the complaints tab page of this type: Raise and Track share ids (btn_submit,
     * spn_complaint_type), so their views are looked up in their own page.
     */
    static View page(AppDriver phone, Class<? extends Fragment> type) {
        // Only the child fragments of the container's fragment are searched, and the first of this
        // type wins.
        for (Fragment tab : phone.fragment(R.id.bbps_container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView();
            }
        }
        // The message lists the screen text, so a failure shows which screen the run had reached.
        throw new AssertionError("no " + type.getSimpleName() + " page; on screen: " + phone.screenText());
    }

    /** Picks the entry of a spinner of a page (see page). */
    static void select(AppDriver phone, View page, int spinnerId, String text) {
        Spinner spinner = page.findViewById(spinnerId);
        phone.waitFor("\"" + text + "\" in the spinner", () -> position(spinner, text) >= 0);
        select(phone, spinner, text);
    }

    /** Types into a field of a page (see page). */
    static void type(AppDriver phone, View page, int fieldId, String text) {
        EditText field = page.findViewById(fieldId);
        // Focus comes first, as a user's tap would. The idle after setText lets the field's
        // listeners run before the next step.
        field.requestFocus();
        field.setText(text);
        phone.idle();
    }

    /** Picks the entry of the spinner shown under a label (the pay-bill form's generated spinners have no id). */
    static void selectUnder(AppDriver phone, String label, String text) {
        View title = phone.waitForText(label);
        ViewGroup parent = (ViewGroup) title.getParent();
        // The spinner is taken to be the label's next sibling. If the label is the last child,
        // getChildAt returns null and the assertion below fails with the label named.
        View next = parent.getChildAt(parent.indexOfChild(title) + 1);
        assertTrue("no spinner under \"" + label + "\"", next instanceof Spinner);
        select(phone, (Spinner) next, text);
    }

    private static void select(AppDriver phone, Spinner spinner, String text) {
        int position = position(spinner, text);
        assertTrue("no \"" + text + "\" in the spinner", position >= 0);
        // setSelection(int) under Robolectric also calls the listener at once, on top of the
        // selection the next layout reports; the two-argument form leaves only the latter.
        spinner.setSelection(position, false);
        // This runs the pending layout, so the selection listener has fired before the caller goes
        // on.
        phone.idle();
    }

    private static int position(Spinner spinner, String text) {
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to reuse. Only rows whose root is a TextView
            // are compared, so a row with another root never matches.
            View view = adapter.getView(i, null, spinner);
            if (view instanceof TextView) {
                String shown = ((TextView) view).getText().toString();
                // A suffix match lets "0101" pick an account shown with a longer number. The first
                // entry that matches wins, so a short text can pick an earlier entry.
                if (shown.equals(text) || shown.endsWith(text)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The visible field whose hint is this text. */
    static EditText field(AppDriver phone, String hint) {
        // Only the top activity's window is searched. A field in a dialog has its own window and
        // is not found here.
        View root = phone.top().getWindow().getDecorView();
        EditText field = find(root, hint);
        if (field == null) {
            // fail throws, so this method never returns null.
            fail("no field \"" + hint + "\"; on screen: " + phone.screenText());
        }
        return field;
    }

    private static EditText find(View view, String hint) {
        // A hidden view's whole subtree is skipped, so hidden fields with the same hint are never
        // typed into.
        if (!view.isShown()) {
            return null;
        }
        // String.valueOf turns a missing hint into the text "null" instead of throwing.
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        // A field inside a TextInputLayout shows its hint through the layout.
        if (view instanceof TextInputLayout && hint.contentEquals(String.valueOf(((TextInputLayout) view).getHint()))) {
            // getEditText may be null when the layout holds no EditText. The caller then treats
            // the field as not found.
            return ((TextInputLayout) view).getEditText();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the field found by its hint. */
    static void type(AppDriver phone, String hint, String text) {
        EditText field = field(phone, hint);
        field.requestFocus();
        field.setText(text);
        phone.idle();
    }

    /** In the T-PIN dialog: taps the PIN field, types the digits on the pad, taps Confirm. */
    static void tpin(AppDriver phone, String pin) {
        phone.click(R.id.etAddPayeePin);
        phone.keys(pin);
        phone.click(R.id.btnConfirmPayee);
    }

    /** The bank's kept bill payments or complaints ("payments", "complaints"). */
    static JsonArray kept(String what) {
        // Gson hands back the bank's own array, so changing it (as BillPayHomeTest's remove does)
        // changes what the bank serves.
        return MiddlewareServer.bank().data.getAsJsonObject("bbps").getAsJsonArray(what);
    }

    /** The last payment or complaint the bank kept. */
    static JsonObject last(String what) {
        JsonArray list = kept(what);
        // On an empty list the index is -1 and get throws, so this is only called after something
        // was kept.
        return list.get(list.size() - 1).getAsJsonObject();
    }
}
