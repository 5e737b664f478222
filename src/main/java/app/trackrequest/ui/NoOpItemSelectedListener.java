/*
 * Spinner selection listener whose two callbacks do nothing, so choosing or clearing an item
 * leaves the screen exactly as it was.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.AdapterView;

public class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public NoOpItemSelectedListener(InterestCertificateFragment interestCertificateFragment) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
