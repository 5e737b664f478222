package account.pan.ui;

import android.view.View;

import d.d.a.b.o.a_2;

public class DismissDialogListener implements View.OnClickListener {
    public final a_2 pinDialog;

    /**
     * The fragment argument is accepted but not stored.
     */
    public DismissDialogListener(LinkAadhaarFragment fragment, a_2 pinDialog) {
        this.pinDialog = pinDialog;
    }

    @Override
    public void onClick(View v) {
        pinDialog.dismiss();
    }
}
