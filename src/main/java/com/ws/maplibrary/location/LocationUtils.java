package com.ws.maplibrary.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Phone position from the GPS and network providers through LocationManager. Callers must hold
 * the location permission (asked for on the welcome screen).
 */
@SuppressLint("MissingPermission")
public class LocationUtils {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final long MIN_TIME_MS = 1000;
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371000;

    private final LocationManager locationManager;

    public LocationUtils(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newer of the last GPS and network fixes, or null when neither provider has one.
     */
    public Location getLastKnownLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    /**
     * Registers the listener with every present provider of the two, at most one fix a second
     * each, delivered on the main thread.
     */
    public void setLocationListener(LocationListener listener) {
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, listener, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    /**
     * Great-circle (haversine) distance in metres between two points given in degrees.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
