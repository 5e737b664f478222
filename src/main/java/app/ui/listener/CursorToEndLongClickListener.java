/*
 * On a long press, moves the caret to the end of the PIN text and returns true, which consumes the
 * event so the default long-press handling does not run.
 */
package app.ui.listener;

import android.view.View;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class CursorToEndLongClickListener implements View.OnLongClickListener {

    public final PinEntryEditText editText;

    public CursorToEndLongClickListener(PinEntryEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onLongClick(View view) {
        editText.setSelection(editText.getText().length());
        return true;
    }
}
