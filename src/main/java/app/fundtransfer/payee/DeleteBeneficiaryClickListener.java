/*
 * Delete tap on a PayeeListAdapter row: it asks for confirmation through
 * PayeeListAdapter.showDeleteConfirmDialog, handing over the payee, its bind-time position and the
 * row's holder.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class DeleteBeneficiaryClickListener implements View.OnClickListener {
    public final int position;
    public final PayeeListAdapter.PayeeViewHolder holder;
    public final PayeeListAdapter adapter;
    public final Beneficiary beneficiary;

    public DeleteBeneficiaryClickListener(PayeeListAdapter adapter, Beneficiary beneficiary, int position, PayeeListAdapter.PayeeViewHolder holder) {
        this.adapter = adapter;
        this.beneficiary = beneficiary;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The question is a literal rather than a string resource.
        String message = "Do you want to delete this payee?";
        PayeeListAdapter.showDeleteConfirmDialog(adapter, message, beneficiary, position, holder);
    }
}
