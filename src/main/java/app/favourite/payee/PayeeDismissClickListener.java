/*
 * Click listener that closes the dialog it was given; the fragment argument is not kept.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.view.View;

public class PayeeDismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public PayeeDismissClickListener(FavouritePayeeFragment2 payeeListFragment, Dialog addPayeeDialog) {
        this.dialog = addPayeeDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
