package melratro.app.sjtst.gps;

import android.location.GpsStatus;
import android.util.Log;

/**
 * Keeps the GPS status feed registered. The screen reads the satellites itself
 * (LocationManager.getGpsStatus), so the events are only logged here.
 */
public class GpsSatelliteListener implements GpsStatus.Listener {

    private static final String TAG = "GpsSatelliteListener";

    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                Log.i(TAG, "GPS started");
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                Log.i(TAG, "GPS stopped");
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                Log.i(TAG, "GPS first fix");
                break;
        }
    }
}
