/*
 * No button of the FavouritePayeeAdapter favourite dialog: it only closes the dialog, and the
 * adapter argument is not kept.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener2(FavouritePayeeAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
