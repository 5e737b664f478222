package account.pan.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

/**
 * Listener class for text change of the mTPIN text box of the tpin validation dialog
 */
public class PinColorWatcher implements TextWatcher {

    public final AccountDetailsFragment fragment;
    public final TextView mtpinLabel;

    //Constructor, accepts the fragment and mTPIN text view
    public PinColorWatcher(AccountDetailsFragment fragment, TextView mtpinLabel) {
        this.fragment = fragment;
        this.mtpinLabel = mtpinLabel;
    }

    //Runs when the text changes
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //If length is < 4 the color is the secondary text color, else the primary dark color
        if (s.length() < 4) {
            mtpinLabel.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            fragment.tpinInput.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            mtpinLabel.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            fragment.tpinInput.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    //Not used.
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    //Not used.
    @Override
    public void afterTextChanged(Editable s) {

    }
}
