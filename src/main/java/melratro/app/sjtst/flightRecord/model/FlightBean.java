package melratro.app.sjtst.flightRecord.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One flight record: when it started and the largest distance (m), altitude (m) and speed (m/s)
 * reported during it.
 */
public class FlightBean {

    private long date;
    private float distance;
    private float altitude;
    private float speed;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * One line, as the flight list shows it.
     */
    @Override
    public String toString() {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(date));
        return time + "    D:" + distance + "m    H:" + altitude + "m    S:" + speed + "m/s";
    }
}
