/*
 * Starts turn-by-turn navigation to fixed coordinates when a dialog button is clicked. It closes
 * the dialog and builds a google.navigation URI (latitude 12.5, longitude 74.8 give
 * "q=12.5,74.8"). It then limits the VIEW intent to the Google Maps package and starts it from the
 * hosting AtmDetailFragment.
 */
package app.atm;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class MapNavigateListener implements View.OnClickListener {
    public final double latitude;
    public final double longitude;
    public final AlertDialog dialog;
    public final AtmDetailFragment host;

    public MapNavigateListener(AtmDetailFragment host, AlertDialog dialog, double latitude, double longitude){
        this.host = host;
        this.dialog = dialog;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Navigate to the location in Google Maps
        String uri = "google.navigation:q=" + latitude + "," + longitude;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        host.startActivity(intent);
    }
}
