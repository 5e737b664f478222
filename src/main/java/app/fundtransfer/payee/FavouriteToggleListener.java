/*
 * Star-button handler for FavouritePayeeAdapter rows. Outside the "To" flow, it stores the
 * opposite of the payee's current flag in favouriteState and opens the confirmation dialog, with a
 * message naming the payee's nickname.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class FavouriteToggleListener implements View.OnClickListener {

    public final int position;
    public final Beneficiary beneficiary;
    public final FavouritePayeeAdapter adapter;

    public FavouriteToggleListener(FavouritePayeeAdapter adapter, Beneficiary beneficiary, int position) {
        this.adapter = adapter;
        this.beneficiary = beneficiary;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null flowType also does nothing.
        if (adapter.flowType != null && !adapter.flowType.equals("To")) {
            // Only "Y" counts as favourite; null or any other flag leads to the add message and to
            // "Y".
            if ("Y".equals(beneficiary.getIsFavourite())) {

                adapter.favouriteState = "N";


                String remove_favourite_msg = adapter.context.getString(R.string.str_remove_favourite, beneficiary.getBeneNickName());

                FavouritePayeeAdapter.showFavouriteConfirmDialog(adapter, remove_favourite_msg, position, beneficiary);

            } else {
                adapter.favouriteState = "Y";

                String add_favourite_msg = adapter.context.getString(R.string.str_add_favourite, beneficiary.getBeneNickName());
                FavouritePayeeAdapter.showFavouriteConfirmDialog(adapter, add_favourite_msg, position, beneficiary);
            }
        }
    }
}
