package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.login.pin.PinPadDialog;

/**
 * Logging, text and small view helpers shared by the screens.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static StringBuilder newMessage(String text) {
        return new StringBuilder(text);
    }

    public static void logException(Throwable error, StringBuilder message, String tag) {
        // The same output as logError: Log.e with the stack trace.
        Log.e(tag, message.toString(), error);
    }

    public static void logError(Throwable error, StringBuilder message, String tag) {
        Log.e(tag, message.toString(), error);
    }

    public static String getText(EditText field) {
        return field.getText().toString();
    }

    public static String concat(String first, String second) {
        // A null argument becomes the text "null".
        return first + second;
    }

    public static void setTextColor(Context context, int colorRes, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /** Sets the label's text and returns the value view beside it. */
    public static View bindLabel(Resources resources, int labelRes, View label, View root, int valueId) {
        ((TextView) label).setText(resources.getString(labelRes));
        // Throws ClassCastException unless label is a TextView. Returns null when root has no view
        // with valueId.
        return root.findViewById(valueId);
    }

    /** The placeholder shown first in an account spinner. */
    public static AccountModel createAccountModel(String accNum) {
        AccountModel model = new AccountModel();
        // Only the account number is set. Other fields keep their defaults.
        model.setAccNum(accNum);
        return model;
    }

    /** Opens the shuffled PIN pad on a tap of the field instead of the soft keyboard. */
    public static void attachPinPad(PinEntryEditText field, PinPadDialog pinPad, boolean focusable,
                                    boolean clickable, boolean showSoftInput) {
        // With showSoftInput false, focus does not open the system keyboard and typing is left to
        // the pad.
        field.setShowSoftInputOnFocus(showSoftInput);
        field.setFocusable(focusable);
        field.setClickable(clickable);
        field.setOnClickListener(pinPad);
    }
}
