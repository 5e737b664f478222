package app.bbps.ui;

import android.view.View;

/**
 * Closes the complaint confirmation dialog; the fragment argument is not kept.
 */
public class ComplaintDialogDismissListener implements View.OnClickListener {
    public final d.d.a.b.o.a_2 dialog;

    public ComplaintDialogDismissListener(RaiseComplaintFragment raiseComplaintFragment, d.d.a.b.o.a_2 dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
