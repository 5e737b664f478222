/*
 * Starts deletion of a PayeeListAdapter2 row through the adapter's static showConfirmDialog,
 * giving a fixed prompt, the payee, its bind-time position and the row's view holder.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class ItemDeleteClickListener implements View.OnClickListener {
    public final PayeeListAdapter2 host;
    public final PayeeListAdapter2.PayeeListViewHolder callback;
    public final Beneficiary payee;
    public final int position;

    public ItemDeleteClickListener(PayeeListAdapter2 instance, Beneficiary payeeData, int position, PayeeListAdapter2.PayeeListViewHolder holderField) {
        this.host = instance;
        this.payee = payeeData;
        this.position = position;
        this.callback = holderField;
    }

    @Override
    public void onClick(View arg0) {
        // The adapter is passed explicitly because showConfirmDialog is static and takes the
        // adapter as its first argument.
        PayeeListAdapter2.showConfirmDialog(this.host, "Do you want to delete this payee?", this.payee, this.position, this.callback);
    }
}
