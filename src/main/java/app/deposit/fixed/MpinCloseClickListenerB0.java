/*
 * Dismisses whatever dialog the recurring deposit fragment holds in its dialog field, read at
 * click time.
 */
package app.deposit.fixed;

import android.view.View;

public class MpinCloseClickListenerB0 implements View.OnClickListener {
    public final OpenRecurringDepositFragment fragment;

    public MpinCloseClickListenerB0(OpenRecurringDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
    }
}
