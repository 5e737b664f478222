/*
 * Dismisses the given dialog on click; the FavouritePayeeFragment argument is accepted but never
 * kept in a field.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener2 implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener2(FavouritePayeeFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
