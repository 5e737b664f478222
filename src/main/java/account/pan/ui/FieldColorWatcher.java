/*
 * Text watcher that recolours a given label and the PanLinkFragment's MPIN field as the entry
 * crosses four characters. Only onTextChanged acts; the before and after callbacks are empty.
 */
package account.pan.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class FieldColorWatcher implements TextWatcher {

    public final PanLinkFragment fragment;
    public final TextView textView;

    public FieldColorWatcher(PanLinkFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change, deletions included: at length 3 both views take
        // colorTextSecondary and at 4 or more colorPrimaryDark, so deleting from 4 back to 3 dims
        // them again.
        if (s.length() < 4) {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            fragment.mpinField.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            fragment.mpinField.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
