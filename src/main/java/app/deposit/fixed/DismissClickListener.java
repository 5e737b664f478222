package app.deposit.fixed;

import android.view.View;

import d.d.a.b.o.a_2;

/**
 * Closes the given dialog; the fragment argument is not kept.
 */
public class DismissClickListener implements View.OnClickListener {
    public final a_2 dialog;

    public DismissClickListener(OpenFixedDepositFragment fragment, a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
