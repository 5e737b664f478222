package app.debitcard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Done on the confirm transaction PIN masks both PIN fields and drops the focus, as
 * NewPinEditorActionListener does, then submits, as the Proceed button does.
 */
public class ConfirmPinEditorActionListener extends NewPinEditorActionListener {

    public ConfirmPinEditorActionListener(SetTransactionPinFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The parent's result is ignored. Returning true marks Done as handled, so no default
            // action follows. Enter alone does nothing here.
            super.onEditorAction(v, actionId, event);
            fragment.proceedButton.performClick();
            return true;
        }
        return false;
    }
}
