/*
 * Yes button of FavouritePayeeAdapter.showDeleteConfirmDialog: it closes the dialog, reports the
 * payee and its bind-time position to the adapter's listener with false as the third argument, and
 * closes the row's swipe layout.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class SwipeCloseDeleteListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int position;
    public final FavouritePayeeAdapter.BeneficiaryViewHolder holder;
    public final FavouritePayeeAdapter adapter;
    public final Beneficiary beneficiary;

    public SwipeCloseDeleteListener(FavouritePayeeAdapter adapter, Dialog dialog, int position, Beneficiary beneficiary, FavouritePayeeAdapter.BeneficiaryViewHolder holder) {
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
        // The row closes whether or not a listener is set, so it does not stay swiped open.
        holder.swipeLayout.close(true);
    }
}
