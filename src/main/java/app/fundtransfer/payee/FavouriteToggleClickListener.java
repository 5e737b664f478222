/*
 * Toggles a payee's favourite state in a FavPayeeAdapter row, but only when the adapter type is
 * set and is not "To". The adapter's label gets the target flag: "N" when the payee is already a
 * favourite, "Y" otherwise. A confirmation dialog naming the payee's nickname is then shown. A
 * null type or "To" makes the tap do nothing.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class FavouriteToggleClickListener implements View.OnClickListener {
    public final FavPayeeAdapter host;
    public final Beneficiary payee;
    public final int position;

    public FavouriteToggleClickListener(FavPayeeAdapter instance, Beneficiary payees, int row) {
        this.host = instance;
        this.payee = payees;
        this.position = row;
    }

    @Override
    public void onClick(View view) {
        if (host.type != null && !host.type.equals("To")) {
            // Any value other than "Y", null included, is treated as not favourite.
            if ("Y".equals(payee.getIsFavourite())) {
                // label is written before the dialog opens, so it already holds the state to apply
                // when the dialog's buttons are tapped.
                host.label = "N";
                String message = this.host.context.getString(R.string.str_remove_favourite, payee.getBeneNickName());
                FavPayeeAdapter.showConfirmDialog(this.host, message, position, payee);
            } else {
                host.label = "Y";
                String message = this.host.context.getString(R.string.str_add_favourite, payee.getBeneNickName());
                FavPayeeAdapter.showConfirmDialog(this.host, message, position, payee);
            }
        }
    }
}
