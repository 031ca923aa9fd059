/*
 * Sends the phone's location over UDP as a fixed 19-byte frame every 200 ms while running.
 * onLocationChanged stores the latest fix and starts the thread on the first fix. run then loops,
 * packs the stored values into a frame and hands it to the application's UDP writer. startLocation
 * registers for updates, and cancel unregisters, ends the loop and wakes the sleep. No frame goes
 * out before the first fix, because the constructor does not start the thread.
 */
package melratro.app.sjtst.thread;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ws.maplibrary.location.LocationUtils;

import melratro.app.sjtst.MyApplication;

public class SendFollowThread extends Thread implements LocationListener {
    private LocationUtils locationUtils;
    private double latitude;
    private double longitude;
    private float bearing = 0;
    /**
     * The first fix overwrites this default before the thread starts.
     */
    private float accuracy = 100f;
    private boolean follow;
    /**
     * Guards start(), because a Thread may only be started once and later fixes arrive through the
     * same callback.
     */
    private boolean starting = false;
    /**
     * cancel clears this flag, and the loop checks it once per frame.
     */
    private boolean isRun = true;
    private Location myLocation;

    public SendFollowThread(Context context) {
        locationUtils = new LocationUtils(context);
    }

    @Override
    public void run() {
        while (isRun) {
            // Layout: bytes 0 to 3 are fixed values, 4 to 11 hold latitude then longitude, 12 and
            // 13 hold accuracy, 14 and 15 hold bearing, 16 and 17 hold the follow flag, and 18 is
            // the check byte.
            byte[] sendBytes = new byte[19];
            sendBytes[0] = (byte) 0x5A;
            sendBytes[1] = (byte) 0x55;
            sendBytes[2] = (byte) 0x0F;
            sendBytes[3] = (byte) 0X01;
            // Degrees times 10^7 as an int, so 22.5 becomes 225000000. The largest value, 180
            // degrees, is 1.8e9, which still fits in an int.
            // Both from one fix: onLocationChanged holds the same lock while it writes them.
            int latInt;
            int lngInt;
            synchronized (this) {
                latInt = (int) (this.latitude * 10000000);
                lngInt = (int) (this.longitude * 10000000);
            }
            // Big-endian, high byte first. For example, 225000000 is 0x0D693A40 and goes out as 0D
            // 69 3A 40. A negative (south or west) value keeps its two's-complement bytes.
            sendBytes[4] = (byte) ((latInt & 0xFF000000) >> 24);
            sendBytes[5] = (byte) ((latInt & 0x00FF0000) >> 16);
            sendBytes[6] = (byte) ((latInt & 0x0000FF00) >> 8);
            sendBytes[7] = (byte) (latInt & 0x000000FF);
            sendBytes[8] = (byte) ((lngInt & 0xFF000000) >> 24);
            sendBytes[9] = (byte) ((lngInt & 0x00FF0000) >> 16);
            sendBytes[10] = (byte) ((lngInt & 0x0000FF00) >> 8);
            sendBytes[11] = (byte) (lngInt & 0x000000FF);
            //精度
            sendBytes[12] = (byte) (((short) accuracy & 0xff00) >> 8);
            sendBytes[13] = (byte) ((short) accuracy & 0x00ff);
            //方向角
            sendBytes[14] = (byte) (((short) bearing & 0xff00) >> 8);
            sendBytes[15] = (byte) ((short) bearing & 0x00ff);
            // When following, both flag bytes are 0xFF, and otherwise both are 0x00.
            if (follow) {
                sendBytes[16] = (byte) 0xFF;
                sendBytes[17] = (byte) 0xFF;
            } else {
                sendBytes[16] = 0x00;
                sendBytes[17] = 0x00;
            }
            // XOR of bytes 2 through 17; the two leading bytes are not included.
            sendBytes[18] = (byte) (sendBytes[2] ^ sendBytes[3] ^ sendBytes[4] ^ sendBytes[5]
                    ^ sendBytes[6] ^ sendBytes[7] ^ sendBytes[8] ^ sendBytes[9] ^ sendBytes[10]
                    ^ sendBytes[11] ^ sendBytes[12] ^ sendBytes[13] ^ sendBytes[14] ^ sendBytes[15]
                    ^ sendBytes[16] ^ sendBytes[17]);
            MyApplication.getInstance().writeUDPCmd(sendBytes);
            try {
                // The 200 ms pause gives five frames per second. The interrupt from cancel ends
                // the sleep early, the exception is caught, and the loop then sees isRun false and
                // exits.
                sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startLocation() {
        // Registering is what leads to the thread starting, through the first onLocationChanged
        // call.
        locationUtils.setLocationListener(this);
    }

    public void cancel() {
        locationUtils.removeLocationListener(this);
        isRun = false;
        interrupt();
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * This returns null until the first fix arrives.
     */
    public Location getMyLocation() {
        return myLocation;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        myLocation = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        bearing = location.getBearing();
        if (!starting) {
            start();
            starting = true;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
