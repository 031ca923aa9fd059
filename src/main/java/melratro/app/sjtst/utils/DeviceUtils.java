/*
 * Reports whether the device has a GPS location provider, answering false when the location
 * service or its provider list is unavailable.
 */
package melratro.app.sjtst.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

public class DeviceUtils {
    public static boolean isSupport(Context context) {
        return hasGPSDevice(context);
    }

    private static boolean hasGPSDevice(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // getAllProviders lists providers whether or not they are enabled, so a device with GPS
        // switched off still returns true.
        final List<String> providers = locationManager.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }
}
