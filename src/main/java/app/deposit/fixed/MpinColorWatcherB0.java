/*
 * Recolours the PIN label and the recurring deposit fragment's PIN field on every text change,
 * showing whether enough digits have been entered. Only onTextChanged does any work, and the other
 * two callbacks are empty.
 */
package app.deposit.fixed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class MpinColorWatcherB0 implements TextWatcher {
    public final OpenRecurringDepositFragment fragment;
    public final TextView textView;

    public MpinColorWatcherB0(OpenRecurringDepositFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        int actualSize = s.length();
        // The threshold of 4 matches the shortest PIN the confirm listeners accept. For example, 3
        // characters keep both views in the secondary text colour, while 4 or more switch both to
        // the primary dark colour.
        if (actualSize < 4) {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            fragment.tpinInput
                    .setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            fragment.tpinInput.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }

    }

    public void afterTextChanged(Editable s) {
    }

}
