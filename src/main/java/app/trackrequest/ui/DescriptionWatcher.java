package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.misanor.kdcc.R;

/**
 * Shows, under the complaint description, how many of its characters are used, as the user types.
 * The limit is the description field's own maxLength in fragment_raise_complaint.
 */
public class DescriptionWatcher implements TextWatcher {

    /**
     * Must equal the field's maxLength. Nothing is cut here; this number is only shown.
     */
    public static final int MAX_LENGTH = 500;

    public final RaiseComplaintFragment fragment;

    public DescriptionWatcher(RaiseComplaintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts UTF-16 chars, as maxLength does, so an emoji counts as two.
        fragment.charCountView.setText(fragment.getString(R.string.complaint_character_count, s.length(), MAX_LENGTH));
    }
}
