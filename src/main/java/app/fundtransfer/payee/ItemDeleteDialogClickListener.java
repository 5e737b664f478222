/*
 * Asks for confirmation before deleting a PayeeListAdapter2 row: a tap calls the static
 * showConfirmDialog with a fixed prompt plus the payee, position and holder stored here.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class ItemDeleteDialogClickListener implements View.OnClickListener {
    public final PayeeListAdapter2 host;
    public final PayeeListAdapter2.PayeeListViewHolder holderField;
    public final Beneficiary payeeData;
    public final int position;

    public ItemDeleteDialogClickListener(PayeeListAdapter2 instance, Beneficiary payeeData, int position, PayeeListAdapter2.PayeeListViewHolder holderField) {
        this.host = instance;
        this.payeeData = payeeData;
        this.position = position;
        this.holderField = holderField;
    }

    @Override
    public void onClick(View arg0) {
        // All four values are fixed at construction, so the dialog acts on the row as it was when
        // this listener was created.
        PayeeListAdapter2.showConfirmDialog(this.host, "Do you want to delete this payee?", this.payeeData, this.position, this.holderField);
    }
}
