/*
 * When its button becomes checked, switches an InterestCertificateFragment to financial-year mode.
 * The financial-year radio is checked and the calendar-year one cleared, the year picker is shown,
 * the from and end date fields are hidden, and the year spinner is refilled. Unchecking does
 * nothing.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.CompoundButton;

public class ChequeBookCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InterestCertificateFragment fragment;
    public ChequeBookCheckListener(InterestCertificateFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Financial Year
            fragment.financialYear_radioButton.setChecked(true);
            fragment.calenderYear_radioButton.setChecked(false);
            fragment.financialYear_RL.setVisibility(View.VISIBLE);
            fragment.financialYear_txt.setVisibility(View.VISIBLE);
            fragment.txt_fromDate.setVisibility(View.GONE);
            fragment.txt_endDate.setVisibility(View.GONE);
            fragment.populateYearSpinner();
        }
    }
}
