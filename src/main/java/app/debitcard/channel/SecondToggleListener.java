/*
 * Reacts to the POS channel toggle by inverting the fragment's posEnabled flag and recording the
 * ON/OFF state and the Enable/Disable action on the fragment. A filled background is used when the
 * toggle is checked and an outline background when it is not.
 */
package app.debitcard.channel;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.misanor.kdcc.R;

public class SecondToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ChannelSettingFragment fragment;

    public SecondToggleListener(ChannelSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling inverts the flag rather than reading isChecked, so the flag and the toggle
        // agree only if they agreed beforehand.
        fragment.posEnabled = !fragment.posEnabled;
        if (isChecked) {
            fragment.posState = "ON";
            fragment.posAction = "Enable";
            fragment.posToggle.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bg_btn_fulloutline_rb));
            fragment.posToggle.setTextColor(Color.parseColor("#ffffff"));
        } else {
            fragment.posState = "OFF";
            fragment.posAction = "Disable";
            fragment.posToggle.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bg_btn_outline_rb));
            fragment.posToggle.setTextColor(Color.parseColor("#707070"));
        }
    }
}
