package app.trackrequest.ui;

import android.view.View;
import android.widget.CompoundButton;

/**
 * When checked, switches the form to financial-year mode and refills the year spinner; unchecking
 * does nothing.
 */
public class ChequeBookCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InterestCertificateFragment fragment;
    public ChequeBookCheckListener(InterestCertificateFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Financial Year
            fragment.financialYearRadio.setChecked(true);
            fragment.calendarYearRadio.setChecked(false);
            fragment.financialYearLayout.setVisibility(View.VISIBLE);
            fragment.financialYearNote.setVisibility(View.VISIBLE);
            fragment.startDateLayout.setVisibility(View.GONE);
            fragment.endDateLayout.setVisibility(View.GONE);
            // Called last, after the financial-year views are made visible.
            fragment.populateYearSpinner();
        }
    }
}
