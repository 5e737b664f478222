package app.trackrequest.ui;

import android.view.View;

import d.d.a.b.o.BaseDialog;

/**
 * Closes the given dialog; the fragment argument is not kept.
 */
public class DialogCloseListener implements View.OnClickListener {
    public final BaseDialog dialog;

    public DialogCloseListener(PayeeAddFragment payeeAddFragment, BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
