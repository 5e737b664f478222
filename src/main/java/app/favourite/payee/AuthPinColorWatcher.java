/*
 * Recolours the PIN label and PIN field of the fund-transfer authentication dialog as the user
 * types. Both views use the secondary text colour until four characters are entered, then switch
 * to the primary dark colour.
 */
package app.favourite.payee;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class AuthPinColorWatcher implements TextWatcher {
    public final FundTransferFragment fragment;
    public final TextView tvMTPIN;
    public final PinEntryEditText etDialogPIN;
    public AuthPinColorWatcher(FundTransferFragment fragment, TextView tvMTPIN, PinEntryEditText etDialogPIN) {
        this.fragment = fragment;
        this.tvMTPIN = tvMTPIN;
        this.etDialogPIN = etDialogPIN;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The threshold of 4 matches the minimum length that both submit paths of this dialog
        // accept. For example, "123" stays grey and typing a fourth digit flips both views, while
        // deleting back to three reverts them.
        if (s.length() < 4) {
            this.tvMTPIN.setTextColor(this.fragment.getResources().getColor(R.color.colorTextSecondary));
            this.etDialogPIN.setTextColor(this.fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            this.tvMTPIN.setTextColor(this.fragment.getResources().getColor(R.color.colorPrimaryDark));
            this.etDialogPIN.setTextColor(this.fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }
    @Override
    public void afterTextChanged(Editable s) {}
}
