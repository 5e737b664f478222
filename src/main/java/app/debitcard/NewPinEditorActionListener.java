package app.debitcard;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Done (or Enter) on the new transaction PIN masks both PIN fields, puts each cursor at the end and
 * drops the focus; returning false lets the default editor action run as well.
 */
public class NewPinEditorActionListener implements TextView.OnEditorActionListener {

    public final SetTransactionPinFragment fragment;

    public NewPinEditorActionListener(SetTransactionPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for most soft-keyboard actions. A hardware Enter can arrive with any
        // actionId and fires on key down and key up, so this may run twice, which changes nothing.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.confirmPinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            fragment.confirmPinInput.setSelection(fragment.confirmPinInput.length());
            fragment.newPinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            fragment.newPinInput.setSelection(fragment.newPinInput.length());
            // Both fields lose focus so neither keeps the cursor after the PINs are masked.
            fragment.newPinInput.clearFocus();
            fragment.confirmPinInput.clearFocus();
        }
        return false;
    }
}
