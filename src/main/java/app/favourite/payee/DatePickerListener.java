/*
 * Stores a date picked in the dialog on the owning StatementFragment, both as a compact yyyyMMdd
 * value and as dd/MM/yyyy text shown in its start date field.
 */
package app.favourite.payee;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final StatementFragment owner;

    public DatePickerListener(StatementFragment owner) {
        this.owner =owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String day = String.valueOf(dayOfMonth);
        day = day.length() < 2 ? ("0" + day) : day;
        // Picker months start at zero, so one is added; monthOfYear 2 with dayOfMonth 5 pads to
        // "03" and "05".
        String month = String.valueOf(monthOfYear + 1);
        month = month.length() < 2 ? ("0" + month) : month;
        owner.startDate = year + month + day;
        owner.startDateText = day + "/" + month + "/" + year;
        owner.etStartDate.setText(owner.startDateText);
    }
}
