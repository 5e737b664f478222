/*
 * Recolours a label as a PayBillFragment PIN is typed, using the secondary text colour below 4
 * characters and the primary colour from 4 on, the same minimum that PaymentSubmitListener
 * enforces.
 */
package app.bbps.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class PinLengthWatcher implements TextWatcher {

    public final PayBillFragment fragment;
    public final TextView textView;

    public PinLengthWatcher(PayBillFragment fragment, TextView textView){
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // For example, 3 digits keep the secondary colour, the 4th switches the label to primary,
        // and deleting back to 3 switches it back.
        if (s.length() < 4) {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));

        } else {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));

        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }

}
