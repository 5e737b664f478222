/*
 * Listens to the complaint-type spinner of a TrackComplaintFragment and copies the chosen item's
 * text into the fragment's selectedCategory.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.AdapterView;

public class AccountSelectionListener2  implements AdapterView.OnItemSelectedListener{
    public final TrackComplaintFragment fragment;

    public AccountSelectionListener2(TrackComplaintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 is ignored, so choosing it leaves selectedCategory at its previous value.
        if(pos != 0){
            fragment.selectedCategory =fragment.complaintTypeSpinner.getSelectedItem().toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
