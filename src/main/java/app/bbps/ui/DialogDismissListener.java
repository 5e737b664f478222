package app.bbps.ui;

import android.view.View;

/**
 * Closes the dialog it was built with; the fragment argument is not kept.
 */
public class DialogDismissListener implements View.OnClickListener {
    public final d.d.a.b.o.a_2 dialog;

    public DialogDismissListener(PayBillFragment fragment, d.d.a.b.o.a_2 dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
