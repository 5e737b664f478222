/*
 * Reacts to the e-commerce channel toggle by inverting ecommerceEnabled on the fragment and
 * setting the ecommerceState and ecommerceAction strings to ON/Enable or OFF/Disable. The toggle
 * then gets a filled or an outline background and a matching text colour, chosen from isChecked.
 */
package app.debitcard.channel;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.misanor.kdcc.R;

public class ThirdToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ChannelSettingFragment fragment;

    public ThirdToggleListener(ChannelSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is flipped on each callback regardless of isChecked, so it tracks the toggle
        // only if both start in the same state.
        fragment.ecommerceEnabled = !fragment.ecommerceEnabled;
        if (isChecked) {
            fragment.ecommerceState = "ON";
            fragment.ecommerceAction = "Enable";
            fragment.ecommerceToggle.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bg_btn_fulloutline_rb));
            fragment.ecommerceToggle.setTextColor(Color.parseColor("#ffffff"));
        } else {
            fragment.ecommerceState = "OFF";
            fragment.ecommerceAction = "Disable";
            fragment.ecommerceToggle.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.bg_btn_outline_rb));
            fragment.ecommerceToggle.setTextColor(Color.parseColor("#707070"));
        }
    }
}
