package app.trackrequest.ui;

import android.view.View;
import android.widget.CompoundButton;

/**
 * When checked, switches the form to calendar-year mode with start and end dates shown; unchecking
 * does nothing.
 */
public class DebitCardCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InterestCertificateFragment fragment;
    public DebitCardCheckListener(InterestCertificateFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecks the financial-year radio explicitly, in case the two radios are not in one
            // group.
            fragment.calendarYearRadio.setChecked(true);
            fragment.financialYearRadio.setChecked(false);
            fragment.startDateLayout.setVisibility(View.VISIBLE);
            fragment.endDateLayout.setVisibility(View.VISIBLE);
            fragment.financialYearLayout.setVisibility(View.GONE);
            fragment.financialYearNote.setVisibility(View.GONE);
        }
    }

}
