/*
 * Turns a date picked in a dialog into two strings on the statement fragment: a compact
 * year-month-day key in endDate and a day/month/year label that is shown in the end-date field.
 */
package app.favourite.payee;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public class DatePickerListener2 implements DatePickerDialog.OnDateSetListener {
    public final StatementFragment fragment;

    public DatePickerListener2(StatementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        String day = String.valueOf(dayOfMonth);
        // Add 0 before if days length is 1
        if (day.length() < 2)
            day = "0" + day;

        // DatePicker months run from 0 to 11, so 1 is added. For example, month index 2 and day 5
        // in year Y give endDate "Y0305" and the label "05/03/Y".
        String realMonth = String.valueOf(month + 1);
        if (realMonth.length() < 2)
            realMonth = "0" + realMonth;

        // The int year is followed by a String, so this is string concatenation of padded digits,
        // not a sum.
        fragment.endDate = year + realMonth + day;
        fragment.endDateText = day + "/" + realMonth + "/" + year;

        fragment.etEndDate.setText(fragment.endDateText);
    }
}
