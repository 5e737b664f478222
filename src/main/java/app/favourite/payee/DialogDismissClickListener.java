/*
 * Dismisses the dialog it was constructed with whenever its view is clicked, and changes nothing
 * else.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.view.View;

public class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissClickListener(FavouritePayeeListFragment2 favouritePayeeListFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
