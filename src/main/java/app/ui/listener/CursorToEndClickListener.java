/*
 * On a tap, moves the caret to the end of the PIN text, then passes the click on to the field's
 * own clickListener if one is set.
 */
package app.ui.listener;

import android.view.View;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class CursorToEndClickListener implements View.OnClickListener {

    public final PinEntryEditText editText;

    public CursorToEndClickListener(PinEntryEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        editText.setSelection(editText.getText().length());
        if (editText.clickListener != null) editText.clickListener.onClick(view);
    }
}
