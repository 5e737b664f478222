/*
 * Click listener that dismisses the dialog it was built with whenever the view it is attached to
 * is clicked.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener2 implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener2(HotlistDebitCardFragment hotlistDebitCardFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
