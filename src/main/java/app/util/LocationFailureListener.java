package app.util;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * The location settings are not satisfied: when the user can fix that, opens the system dialog
 * that turns location on (its result comes back to the activity as LocationHelper.GPS_REQUEST).
 */
public class LocationFailureListener implements OnFailureListener {
    private final LocationHelper locationHelper;

    public LocationFailureListener(LocationHelper locationHelper) {
        this.locationHelper = locationHelper;
    }

    @Override
    public void onFailure(Exception e) {
        // Only a resolvable failure carries a dialog to open. Any other failure is logged.
        if (e instanceof ResolvableApiException) {
            // context must be an Activity. LocationHelper keeps the activity it was built with.
            try {
                ((ResolvableApiException) e).startResolutionForResult((Activity) locationHelper.context, LocationHelper.GPS_REQUEST);
            } catch (IntentSender.SendIntentException sendError) {
                AppUtils.log("LocationHelper", "Unable to open the location settings dialog: " + sendError);
            }
        } else {
            AppUtils.log("LocationHelper", "Location settings cannot be changed here: " + e);
        }
    }
}
