/*
 * Handles a delete tap on a PayeeListAdapter row by opening
 * PayeeListAdapter.showDeleteConfirmDialog for the payee, its position as bound and the row's
 * holder.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class DeletePayeeClickListener2 implements View.OnClickListener {

    public final int position;
    public final PayeeListAdapter.PayeeViewHolder holder;
    public final PayeeListAdapter adapter;
    public final Beneficiary beneficiary;

    public DeletePayeeClickListener2(PayeeListAdapter adapter, Beneficiary beneficiary, int position, PayeeListAdapter.PayeeViewHolder holder) {
        this.adapter = adapter;
        this.beneficiary = beneficiary;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A fixed literal question, identical to the one in DeleteBeneficiaryClickListener.
        String message = "Do you want to delete this payee?";
        PayeeListAdapter.showDeleteConfirmDialog(adapter, message, beneficiary, position, holder);
    }
}
