/*
 * Confirm button that closes the dialog, reports the payee and its bind-time position to the
 * PayeeListAdapter listener with false as the third argument, and then closes the row's swipe
 * layout.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class AdapterSwipeCloseDeleteListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int position;
    public final PayeeListAdapter.PayeeViewHolder holder;
    public final PayeeListAdapter adapter;
    public final Beneficiary beneficiary;

    public AdapterSwipeCloseDeleteListener(PayeeListAdapter adapter, Dialog dialog, int position, Beneficiary beneficiary, PayeeListAdapter.PayeeViewHolder holder) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.position = position;
        this.beneficiary = beneficiary;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (adapter.listener != null) {
            adapter.listener.onBeneficiaryResult(position, beneficiary, false);
        }
        // The row is closed whether or not a listener is set, so it does not stay swiped open
        // after the dialog.
        holder.swipeLayout.close(true);
    }
}
