package app.util;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

/**
 * What a screen needs to find out whether GPS is on and, if not, to ask the user to turn it on:
 * the LocationManager for the quick check, and a SettingsClient with a high-accuracy settings
 * request whose failure (LocationFailureListener) opens the system's "turn on location" dialog.
 */
public class LocationHelper {
    /** Request code of the resolution dialog started by LocationFailureListener. */
    public static final int GPS_REQUEST = 1001;

    public final Context context;
    public final LocationManager locationManager;
    public final SettingsClient settingsClient;
    public final LocationSettingsRequest settingsRequest;

    /**
     * An Activity is needed because the resolution dialog is started from it.
     */
    public LocationHelper(Activity activity) {
        this.context = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        this.settingsClient = LocationServices.getSettingsClient(activity);
        // High accuracy asks for GPS, not only network location. The 10 s and 5 s intervals are
        // used only by this settings request.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000L)
                .setFastestInterval(5000L);
        // setAlwaysShow(true) leaves out the dialog's "Never" choice, so the request can be shown
        // again.
        this.settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();
    }
}
