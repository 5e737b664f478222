/*
 * Opens the FavPayeeAdapter delete dialog for one row with a fixed prompt, passing the payee,
 * position and view holder captured at construction.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class HostDeleteAltClickListener implements View.OnClickListener {
    public final FavPayeeAdapter host;
    public final FavPayeeAdapter.FavPayeeViewHolder callback;
    public final Beneficiary payee;
    public final int position;

    public HostDeleteAltClickListener(FavPayeeAdapter instance, Beneficiary payeeData, int position, FavPayeeAdapter.FavPayeeViewHolder holderField) {
        this.host = instance;
        this.payee = payeeData;
        this.position = position;
        // The view holder is stored under the name callback and forwarded as the dialog's last
        // argument.
        this.callback = holderField;
    }

    @Override
    public void onClick(View view) {
        host.showDeleteDialog("Do you want to delete this payee?", this.payee, this.position, this.callback);
    }
}
