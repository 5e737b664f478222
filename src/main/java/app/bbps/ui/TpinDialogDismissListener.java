/*
 * Click listener that closes the RechargeFragment's pinDialog, read from the fragment at click
 * time, without sending anything.
 */
package app.bbps.ui;

import android.view.View;

public class TpinDialogDismissListener implements View.OnClickListener {
    public final RechargeFragment fragment;

    public TpinDialogDismissListener(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pinDialog.dismiss();
    }
}
