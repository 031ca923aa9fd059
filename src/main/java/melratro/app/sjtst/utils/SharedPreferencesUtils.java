/*
 * Stores and reads the aircraft's last known longitude and latitude in a private preferences file.
 * Each double is kept as its raw 64-bit pattern in a long, because SharedPreferences has no double
 * type.
 */
package melratro.app.sjtst.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private SharedPreferences sharedPreferences;
    private static String SP_NAME = "default_config";
    private static String PLANE_LAST_LONGITUDE = "planeLastLongitude";
    private static String PLANE_LAST_LATITUDE = "planeLastLatitude";

    public SharedPreferencesUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存飞机位置
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    public boolean savePlaneLastLocation(double longitude, double latitude) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PLANE_LAST_LONGITUDE, Double.doubleToRawLongBits(longitude));
        editor.putLong(PLANE_LAST_LATITUDE, Double.doubleToRawLongBits(latitude));
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * 获取飞机最后一次保存的位置
     */
    public double[] getPlaneLastLocation() {
        // The default 0 decodes to 0.0, so a location that was never saved reads as {0.0, 0.0},
        // the same as a saved 0,0.
        long lng = sharedPreferences.getLong(PLANE_LAST_LONGITUDE, 0);
        long lat = sharedPreferences.getLong(PLANE_LAST_LATITUDE, 0);
        // The array order is longitude then latitude, matching the argument order of
        // savePlaneLastLocation.
        return new double[]{Double.longBitsToDouble(lng), Double.longBitsToDouble(lat)};
    }
}
