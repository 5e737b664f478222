/*
 * Tints a label according to whether the watched field holds text: it is secondary-colored when
 * the field is empty and primary-colored once the field has at least one character. Colors are
 * read from the fragment's resources field, so that field must be set before any typing happens.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class FieldColorWatcher implements TextWatcher {

    public final NomineeUpdationFragment fragment;
    public final TextView label;

    public FieldColorWatcher(NomineeUpdationFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() < 1) {
            label.setTextColor(fragment.resources.getColor(R.color.colorTextSecondary));
        } else {
            label.setTextColor(fragment.resources.getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
