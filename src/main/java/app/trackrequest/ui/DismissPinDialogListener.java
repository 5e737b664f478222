/*
 * Dismisses whatever dialog the payee fragment holds in pendingDialog at click time, not at
 * construction time.
 */
package app.trackrequest.ui;

import android.view.View;

public class DismissPinDialogListener implements View.OnClickListener {

    public final PayeeAddFragment pinFragment;
    public DismissPinDialogListener(PayeeAddFragment fragment) {
        this.pinFragment = fragment;
    }
    @Override
    public void onClick(View v) {
        pinFragment.pendingDialog.dismiss();
    }
}
