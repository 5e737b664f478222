/*
 * Keyboard counterpart of PinConfirmClickListener. On Enter or the Done action it applies the same
 * empty and four-character PIN checks and shows a toast on failure. Otherwise it calls
 * ChequeBookRequestFragment.submitRequest with the captured values and the selected book type,
 * then dismisses the dialog.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinEditorActionListener implements TextView.OnEditorActionListener {
    public final ChequeBookRequestFragment owner;
    public final PinEntryEditText pinInput;
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;
    public final String fourthValue;
    public final Dialog dialog;

    public PinEditorActionListener(ChequeBookRequestFragment owner, PinEntryEditText pinInput, String firstValue, String secondValue, String thirdValue, String fourthValue, Dialog dialog) {
        this.owner = owner;
        this.pinInput = pinInput;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // For IME actions the event is null, so Done is recognised by actionId alone, while a
        // hardware Enter key arrives with an event. Any other action skips the block and just
        // returns false.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            String strMpin = pinInput.getText().toString();

            if (TextUtils.isEmpty(strMpin)) {
                AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_empty_mtpin));
            } else if (strMpin.length() < 4) {
                AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_valid_mtpin));
            } else {
                // Same argument order as the confirm button, with the trimmed PIN fifth and the
                // selected book type last.
                ChequeBookRequestFragment.submitRequest(owner,firstValue,secondValue,thirdValue,pinInput.getText().toString().trim(),fourthValue,owner.bookTypeSpinner.getSelectedItem().toString());

                dialog.dismiss();
            }
        }

        // The action is never reported as consumed, so the framework's default handling for it
        // still runs.
        return false;
    }
}
