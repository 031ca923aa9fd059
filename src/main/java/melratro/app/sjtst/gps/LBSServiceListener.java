package melratro.app.sjtst.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Keeps GPS updates running. The screen reads the fix itself (LocationManager.getLastKnownLocation),
 * so the updates are only logged here. All four methods are implemented: before API 30 none of
 * them has a default body.
 */
public class LBSServiceListener implements LocationListener {

    private static final String TAG = "LBSServiceListener";

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "location " + location.getLatitude() + "," + location.getLongitude()
                + " accuracy " + location.getAccuracy());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.i(TAG, provider + " status " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.i(TAG, provider + " enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, provider + " disabled");
    }
}
