package melratro.app.sjtst.utils;

/**
 * Battery levels for the aircraft and remote control icons.
 */
public class ElectricityUtils {
    // Aircraft (1S LiPo): level 6 >= 3.95 V, 5 >= 3.85 V, 4 >= 3.75 V, 3 >= 3.65 V, else 1 (2 comes only from the drone's low-battery alarm).
    private static final float[] PLANE = {3.95f, 3.85f, 3.75f, 3.65f};
    // Remote control (1S Li-ion or 3 AA cells): level 6 >= 4.0 V, 5 >= 3.85 V, 4 >= 3.7 V, 3 >= 3.55 V, 2 >= 3.4 V, else 1.
    private static final float[] CONTROL = {4.0f, 3.85f, 3.7f, 3.55f, 3.4f};

    /** A one-byte reading is in tenths of a volt: 42 is 4.2 V. */
    public static float toFloat(byte value) {
        return (value & 0xff) / 10f;
    }

    /**
     * The aircraft level for the voltage: 6, 5, 4, 3 or 1, but never above the level already shown
     * (then that level, 2 included), so the icon does not climb back when the voltage recovers
     * under a lighter load.
     */
    public static int newPlane(float volts, int shownLevel) {
        int level = 1;
        for (int i = 0; i < PLANE.length; i++) {
            if (volts >= PLANE[i]) {
                level = 6 - i;
                break;
            }
        }
        return Math.min(level, shownLevel);
    }

    /** The remote control level for the voltage, 1..6. */
    public static int control(float volts) {
        for (int i = 0; i < CONTROL.length; i++) {
            if (volts >= CONTROL[i]) {
                return 6 - i;
            }
        }
        return 1;
    }
}
