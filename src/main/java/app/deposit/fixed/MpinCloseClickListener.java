/*
 * Dismisses whatever dialog the fixed deposit fragment holds in its dialog field, read at click
 * time.
 */
package app.deposit.fixed;

import android.view.View;

public class MpinCloseClickListener implements View.OnClickListener {
    public final OpenFixedDepositFragment fragment;

    public MpinCloseClickListener(OpenFixedDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
    }
}
