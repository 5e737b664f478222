/*
 * Click listener that dismisses whichever Dialog is stored in the PayBillFragment's dialog field
 * at the moment of the click.
 */
package app.bbps.ui;

import android.view.View;

public class DialogCloseListener implements View.OnClickListener {
    public final PayBillFragment fragment;

    public DialogCloseListener(PayBillFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.dialog.dismiss();
    }
}
