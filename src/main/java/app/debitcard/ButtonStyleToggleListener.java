/*
 * Restyles the SMS fragment's send button when a compound button changes state: a gradient
 * background with primary text when checked, a disabled-looking background with mid-gray text when
 * unchecked.
 */
package app.debitcard;

import android.widget.CompoundButton;

import com.misanor.kdcc.R;

public class ButtonStyleToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final SendSmsFragment fragment;

    public ButtonStyleToggleListener(SendSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the background and text colour change here; this listener does not change whether
        // the send button is enabled or clickable.
        if(isChecked) {
            fragment.sendButton.setBackground(fragment.getResources().getDrawable(R.drawable.gradient_button_background));
            fragment.sendButton.setTextColor(fragment.getResources().getColor(R.color.colorTextPrimary));
        } else {
            fragment.sendButton.setBackground(fragment.getResources().getDrawable(R.drawable.disabled_button_background));
            fragment.sendButton.setTextColor(fragment.getResources().getColor(R.color.colorMidGray));
        }
    }
}
