package app.util;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

import app.favourite.payee.ResultCallbackAdapter;

/**
 * The location settings are satisfied: marks GPS as enabled on the screen held by the adapter.
 */
public class LocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {
    private final ResultCallbackAdapter callbackAdapter;

    public LocationSuccessListener(LocationHelper locationHelper, ResultCallbackAdapter callbackAdapter) {
        this.callbackAdapter = callbackAdapter;
    }

    @Override
    public void onSuccess(LocationSettingsResponse response) {
        // Throws when the adapter holds no fund transfer fragment, so it must be set before the
        // check runs.
        callbackAdapter.fundTransferFragment.gpsEnabled = true;
    }
}
