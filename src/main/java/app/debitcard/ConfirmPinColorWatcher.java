package app.debitcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.misanor.kdcc.R;

/**
 * Colours the confirm PIN label depending on whether a full PIN has been entered
 */
public class ConfirmPinColorWatcher implements TextWatcher {

    public final SetMpinFragment host;

    public ConfirmPinColorWatcher(SetMpinFragment host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same four-character rule as the new PIN label: below four is secondary colour, four or
        // more is primary.
        if (s.length() < 4) {
            host.confirmPinLabel.setTextColor(host.resources.getColor(R.color.colorTextSecondary));
        } else {
            host.confirmPinLabel.setTextColor(host.resources.getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //Do nothing
    }
}
