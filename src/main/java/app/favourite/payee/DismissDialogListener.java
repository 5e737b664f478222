/*
 * Click handler that closes the add-payee fragment's pinDialog, which must already exist when the
 * click arrives.
 */
package app.favourite.payee;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final AddPayeeFragment fragment;

    public DismissDialogListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.pinDialog.dismiss();
    }
}
