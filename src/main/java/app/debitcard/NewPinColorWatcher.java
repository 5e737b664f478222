package app.debitcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.misanor.kdcc.R;

/**
 * Colours the new PIN label depending on whether a full PIN has been entered
 */
public class NewPinColorWatcher implements TextWatcher {

    public final SetMpinFragment host;

    public NewPinColorWatcher(SetMpinFragment host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Four characters is the full PIN length; the label uses the primary colour only once it
        // is reached, for example "123" is secondary and "1234" is primary.
        if (s.length() < 4) {
            host.newPinLabel.setTextColor(host.resources.getColor(R.color.colorTextSecondary));
        } else {
            host.newPinLabel.setTextColor(host.resources.getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //Do nothing
    }
}
