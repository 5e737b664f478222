/*
 * Handles the close button of a positive pay PIN dialog by dismissing the dialog and nothing else;
 * the fragment argument is not kept.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.view.View;

public class TpinDialogCloseListener implements View.OnClickListener {

    public final Dialog dialog;

    public TpinDialogCloseListener(PositivePayFragment fragment, Dialog dialog){
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
