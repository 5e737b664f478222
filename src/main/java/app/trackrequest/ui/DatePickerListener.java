/*
 * Handles a date picked for PositivePayFragment. It formats the date as dd/MM/yyyy, stores that
 * text in the fragment's lastRequestTag, and writes it to the given field unless the date is more
 * than 90 days in the past. The shared Calendar is left holding the picked date plus 90 days.
 */
package app.trackrequest.ui;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.ErrorLogger;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final PositivePayFragment fragment;
    public final Calendar calendar;
    public final EditText dateField;

    public DatePickerListener(PositivePayFragment fragment, Calendar calendar, EditText dateField) {
        this.fragment = fragment;
        this.calendar = calendar;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Date date1 = null;
        Date today = null;
        // Day and month are zero-padded to two digits: day 5 with month index 2 in year Y becomes
        // "05/03/Y".
        String valueOf = String.valueOf(day);
        if (valueOf.length() < 2) {
            valueOf = ErrorLogger.concat("0", valueOf);
        }
        String valueOf2 = String.valueOf(month + 1); // month starts at 0
        if (valueOf2.length() < 2) {
            valueOf2 = ErrorLogger.concat("0", valueOf2);
        }

        fragment.lastRequestTag = valueOf + "/" + valueOf2 + "/" + year;
        try {
            date1 = new SimpleDateFormat("dd/MM/yyyy").parse(fragment.lastRequestTag);
            new SimpleDateFormat("dd/MM/yyyy");
            today = new Date();
        } catch (ParseException e) {
            Log.e("", e.getMessage());
        }
        calendar.setTime(date1);
        calendar.add(Calendar.DATE, 90);
        // The parsed date falls at midnight, so a date exactly 90 days back plus 90 days gives
        // today's midnight, which is before now, and is rejected. lastRequestTag keeps the
        // rejected text even though the field is cleared.
        if (calendar.getTime().compareTo(today) < 0) {
            dateField.setText("");
            Toast.makeText(fragment.getContext(), "It's more than 90 days. Please select correct date", Toast.LENGTH_SHORT).show();
        } else {
            dateField.setText(fragment.lastRequestTag);
        }
    }
}
