/*
 * Handles a picked birth date for a NomineeUpdationFragment. It works out the age in whole years
 * and marks the nominee as a minor ("Y", guardian field shown) under 18, or not ("N", guardian
 * field hidden). It then writes the date as dd/MM/yyyy to both the fragment and the given field.
 */
package app.trackrequest.ui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DateOfBirthListener implements DatePickerDialog.OnDateSetListener {
    public final EditText dateOfBirthField;
    public final NomineeUpdationFragment fragment;

    public DateOfBirthListener(NomineeUpdationFragment fragment, EditText dateOfBirthField) {
        this.fragment = fragment;
        this.dateOfBirthField = dateOfBirthField;
    }

    @Override
    public void onDateSet(DatePicker view, int years, int months, int days) {
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int age = currentYear - years;
        int currentMonth = cal.get(Calendar.MONTH);
        // Both months are zero-based, so they compare directly; e.g. on 10 March 2024 with a birth
        // date of 15 March 2006: 2024-2006 = 18, same month and 10 < 15, so the age drops to 17
        // and the nominee counts as a minor.
        if (currentMonth < months || (currentMonth == months && cal.get(Calendar.DAY_OF_MONTH) < days)) {
            age--;
        }
        // Counts the current year only once the birthday has been reached.
        if (age < 18) {
            fragment.isMinor = "Y";
            fragment.styleYesNoButtons(fragment.yesButton, fragment.noButton);
            fragment.guardianNameLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.isMinor = "N";
            fragment.styleYesNoButtons(fragment.noButton, fragment.yesButton);
            fragment.guardianNameLayout.setVisibility(View.GONE);
        }
        String displayDays = String.valueOf(days);
        if (displayDays.length() < 2) {
            displayDays = "0" + displayDays;
        }
        // One is added because picker months start at 0, so March (2) prints as "03".
        String displayMonths = String.valueOf(months + 1);
        if (displayMonths.length() < 2) {
            displayMonths = "0" + displayMonths;
        }
        fragment.dateOfBirth = displayDays + "/" + displayMonths + "/" + years;
        dateOfBirthField.setText(fragment.dateOfBirth);
    }
}
