/*
 * Sends a tap on a FavPayeeAdapter row to the adapter's showDeleteDialog, with a fixed delete
 * prompt and the payee, position and holder given when the listener was built.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class HostDeleteClickListener implements View.OnClickListener {
    public final FavPayeeAdapter host;
    public final FavPayeeAdapter.FavPayeeViewHolder callback;
    public final Beneficiary payee;
    public final int position;

    public HostDeleteClickListener(FavPayeeAdapter instance, Beneficiary payeeData, int position, FavPayeeAdapter.FavPayeeViewHolder holderField) {
        this.host = instance;
        this.payee = payeeData;
        this.position = position;
        // The holder is kept as callback and passed through unchanged.
        this.callback = holderField;
    }

    @Override
    public void onClick(View view) {
        host.showDeleteDialog("Do you want to delete this payee?", this.payee, this.position, this.callback);
    }
}
