/*
 * Closes the given dialog when tapped; the FavouritePayeeAdapter argument is accepted but not
 * kept.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

public class CancelDialogListener2 implements View.OnClickListener {

    public final Dialog dialog;

    public CancelDialogListener2(FavouritePayeeAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
