/*
 * Each instance is fixed at construction to one sheet, callback and tag, so a callback shared by
 * several dialogs can tell which one was answered.
 */
package app.util;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.utils.Constants;

/**
 * Positive button of AppUtils.showErrorDialog: dismisses the sheet, then calls onRetry with the
 * dialog's tag.
 */
public class DialogYesClickListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;
    private final DialogCallback callback;
    private final Constants.ErroDialogTag tag;

    public DialogYesClickListener(BottomSheetDialog dialog, DialogCallback callback, Constants.ErroDialogTag tag) {
        this.dialog = dialog;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the sheet is closed whatever onRetry then does.
        dialog.dismiss();
        callback.onRetry(tag);
    }
}
