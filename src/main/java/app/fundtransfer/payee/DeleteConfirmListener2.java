/*
 * Yes button of FavouritePayeeAdapter.showFavouriteConfirmDialog: it closes the dialog and reports
 * the payee and its bind-time position to the adapter's listener, with true as the third argument.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class DeleteConfirmListener2 implements View.OnClickListener {

    public final Dialog dialog;
    public final int position;
    public final Beneficiary beneficiary;
    public final FavouritePayeeAdapter adapter;

    public DeleteConfirmListener2(FavouritePayeeAdapter adapter, Dialog dialog, int position, Beneficiary beneficiary) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.position = position;
        this.beneficiary = beneficiary;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With no listener set, the tap only closes the dialog.
        if (adapter.listener != null) {

            adapter.listener.onBeneficiaryResult(position, beneficiary, true);
        }
    }
}
