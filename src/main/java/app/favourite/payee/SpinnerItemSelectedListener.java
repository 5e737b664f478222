/*
 * Keeps AddPayeeFragment.accountTypeFromService in step with the account type spinner by copying
 * the option at the selected position.
 */
package app.favourite.payee;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddPayeeFragment fragment;
    public SpinnerItemSelectedListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Expects accountTypeOptions to match the spinner's items in order and count; a position
        // past its end throws IndexOutOfBoundsException.
        this.fragment.accountTypeFromService = this.fragment.accountTypeOptions.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
