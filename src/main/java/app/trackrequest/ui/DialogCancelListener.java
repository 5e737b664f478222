/*
 * Dismisses the dialog it was built with whenever the view it listens to is clicked.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.view.View;

public class DialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelListener(BlockUnblockCardFragment blockUnblockCardFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
