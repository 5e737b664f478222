/*
 * Star-button handler for PayeeListAdapter rows. It records the opposite favourite flag on the
 * adapter and then asks the user to confirm, with a message naming the payee's nickname.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class AdapterFavouriteToggleListener implements View.OnClickListener {
    public final int position;
    public final PayeeListAdapter adapter;
    public final Beneficiary beneficiary;

    public AdapterFavouriteToggleListener(PayeeListAdapter adapter, Beneficiary beneficiary, int position) {
        this.adapter = adapter;
        this.beneficiary = beneficiary;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when flowType is null or "To". The beneficiary's own flag is not changed
        // here: for example, a payee flagged "Y" only leaves favouriteFlag set to "N".
        if (adapter.flowType != null && !adapter.flowType.equals("To")) {
            if ("Y".equals(beneficiary.getIsFavourite())) {

                adapter.favouriteFlag = "N";

                String remove_favourite_msg = adapter.context.getString(R.string.str_remove_favourite, beneficiary.getBeneNickName());

                PayeeListAdapter.showFavouriteConfirmDialog(adapter, remove_favourite_msg, position, beneficiary);

            } else {
                adapter.favouriteFlag = "Y";

                String add_favourite_msg = adapter.context.getString(R.string.str_add_favourite, beneficiary.getBeneNickName());
                PayeeListAdapter.showFavouriteConfirmDialog(adapter, add_favourite_msg, position, beneficiary);
            }
        }
    }
}
