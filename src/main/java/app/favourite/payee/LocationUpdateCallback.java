/*
 * Receives fused-location results for the fund-transfer fragment and writes each non-null
 * location's latitude and longitude into the fragment. It then asks the fragment's client to
 * remove the fragment's stored locationCallback. When one result holds several non-null locations,
 * each overwrites the last, so the final one is kept.
 */
package app.favourite.payee;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public class LocationUpdateCallback extends LocationCallback {
    public final FundTransferFragment fragment;

    public LocationUpdateCallback(FundTransferFragment f) {
        this.fragment = f;
    }
    @Override
    public void onLocationResult(LocationResult locationResult) {
        // A null result is ignored, so earlier coordinates on the fragment stay as they were.
        if (locationResult == null) {
            return;
        }
        for (Location location : locationResult.getLocations()) {
            if (location != null) {
                fragment.latitude = location.getLatitude();
                fragment.longitude = location.getLongitude();
                // Stop further updates once a location is known
                if (fragment.fusedLocationClient != null)
                    fragment.fusedLocationClient.removeLocationUpdates(fragment.locationCallback);
            }
        }
    }
}
