/*
 * Reacts to the ATM channel toggle by flipping the fragment's atmEnabled flag and storing ON/OFF
 * and Enable/Disable strings on the fragment. It also restyles the toggle with either a filled or
 * an outline background and a matching text colour.
 */
package app.debitcard.channel;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.misanor.kdcc.R;

public class FirstToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ChannelSettingFragment fragment;

    public FirstToggleListener(ChannelSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is inverted on every change rather than copied from isChecked, so it matches
        // the toggle only if it matched when the listener was attached.
        fragment.atmEnabled = !fragment.atmEnabled;
        if (isChecked) {
            fragment.atmState = "ON";
            fragment.atmAction = "Enable";
            fragment.atmToggle.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bg_btn_fulloutline_rb));
            fragment.atmToggle.setTextColor(Color.parseColor("#ffffff"));
        } else {
            fragment.atmState = "OFF";
            fragment.atmAction = "Disable";
            fragment.atmToggle.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bg_btn_outline_rb));
            fragment.atmToggle.setTextColor(Color.parseColor("#707070"));
        }
    }
}
