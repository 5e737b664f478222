/*
 * Text watcher for the PIN field that colours both the field and its label. They use the secondary
 * text colour while fewer than four characters are entered and the primary dark colour from four
 * on. Colours update on every change; the before and after hooks do nothing.
 */
package app.dashboard.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinTextColorWatcher implements TextWatcher {
    private final DashBoardNavigationActivity activity;
    private final TextView view;
    private final PinEntryEditText text;

    public PinTextColorWatcher(DashBoardNavigationActivity activity, TextView view, PinEntryEditText text) {
        this.activity = activity;
        this.view = view;
        this.text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: at three characters both views use colorTextSecondary, typing a fourth switches
        // both to colorPrimaryDark, and deleting one switches them back.
        if(s.length() < 4) {
            view.setTextColor(activity.getResources().getColor(R.color.colorTextSecondary));
            text.setTextColor(activity.getResources().getColor(R.color.colorTextSecondary));
        } else {
            view.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            text.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
