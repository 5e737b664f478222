/*
 * Closes the given dialog when its view is clicked. The PositivePayFragment argument is accepted
 * but not kept.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.view.View;

public class DialogCloseListener2 implements View.OnClickListener {

    public final Dialog dialog;

    public DialogCloseListener2(PositivePayFragment fragment, Dialog dialog){
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
