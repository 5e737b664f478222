/*
 * Copies the chosen subtype's description and requestNumber from subTypeList into the complaint
 * screen's complaintCode and complaintSubType when the spinner selection changes.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.AdapterView;

public class PayeeSelectionListener implements AdapterView.OnItemSelectedListener {

    public final RaiseComplaintFragment payeeScreen;

    public PayeeSelectionListener(RaiseComplaintFragment screen) {
        payeeScreen = screen;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, so both fields keep whatever an earlier pick set.
        if (position != 0) {
            payeeScreen.complaintCode = payeeScreen.subTypeList.get(position).description;
            payeeScreen.complaintSubType =payeeScreen.subTypeList.get(position).requestNumber;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
