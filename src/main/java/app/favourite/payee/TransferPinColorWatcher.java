/*
 * Recolours the transfer PIN label and field in FavouritePayeeListFragment2's dialog as the PIN is
 * typed. They use the secondary colour under four characters and the primary dark colour from four
 * on.
 */
package app.favourite.payee;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class TransferPinColorWatcher implements TextWatcher {
    /**
     * Despite the name, this holds the fragment and is used only to look up colour resources.
     */
    public final FavouritePayeeListFragment2 model;
    public final TextView tvTransMTPIN;
    public final PinEntryEditText etTransDialogPIN;

    public TransferPinColorWatcher(FavouritePayeeListFragment2 favouritePayeeListFragment, TextView tvTransMTPIN, PinEntryEditText etDialogPIN) {
        this.model = favouritePayeeListFragment;
        this.tvTransMTPIN = tvTransMTPIN;
        this.etTransDialogPIN = etDialogPIN;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check runs on every change, not only on growth, so deleting from "1234" to "123"
        // drops both views back to the secondary colour.
        if (s.length() < 4) {
            this.tvTransMTPIN.setTextColor(this.model.getResources().getColor(R.color.colorTextSecondary));
            this.etTransDialogPIN.setTextColor(this.model.getResources().getColor(R.color.colorTextSecondary));
        } else {
            this.tvTransMTPIN.setTextColor(this.model.getResources().getColor(R.color.colorPrimaryDark));
            this.etTransDialogPIN.setTextColor(this.model.getResources().getColor(R.color.colorPrimaryDark));
        }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
}
