/*
 * When its button becomes checked, puts an InterestCertificateFragment in calendar-year mode. The
 * calendar-year radio is checked and the financial-year one cleared, the from and end date fields
 * are shown, and the financial-year picker and its text are hidden. Unchecking changes nothing.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.CompoundButton;

public class DebitCardCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InterestCertificateFragment fragment;
    public DebitCardCheckListener(InterestCertificateFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.calenderYear_radioButton.setChecked(true);
            fragment.financialYear_radioButton.setChecked(false);
            fragment.txt_fromDate.setVisibility(View.VISIBLE);
            fragment.txt_endDate.setVisibility(View.VISIBLE);
            fragment.financialYear_RL.setVisibility(View.GONE);
            fragment.financialYear_txt.setVisibility(View.GONE);
        }
    }

}
