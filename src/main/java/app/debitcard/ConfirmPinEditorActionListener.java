package app.debitcard;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Done on the confirm transaction PIN masks both PIN fields, drops the focus and submits, as the
 * Proceed button does.
 */
public class ConfirmPinEditorActionListener implements TextView.OnEditorActionListener {

    public final SetTransactionPinFragment fragment;

    public ConfirmPinEditorActionListener(SetTransactionPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.newPinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            fragment.newPinInput.setSelection(fragment.newPinInput.length());
            fragment.confirmPinInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            fragment.confirmPinInput.setSelection(fragment.confirmPinInput.length());
            fragment.newPinInput.clearFocus();
            fragment.confirmPinInput.clearFocus();
            fragment.proceedButton.performClick();
            return true;
        }
        return false;
    }
}
