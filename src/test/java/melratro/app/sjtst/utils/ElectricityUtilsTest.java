package melratro.app.sjtst.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Battery level thresholds, at the voltages the screens compute from telemetry (hundredths of a volt). */
public class ElectricityUtilsTest {

    private static int plane(int centivolts, int shown) {
        return ElectricityUtils.newPlane(centivolts / 100f, shown);
    }

    @Test
    public void levelsChangeAtTheirThresholdsAndTheAircraftNeverClimbsOrShowsTwo() {
        assertEquals(6, plane(395, 6));
        assertEquals(5, plane(394, 6));
        assertEquals(3, plane(365, 6));
        assertEquals(1, plane(364, 6)); // 2 is the drone's alarm only
        assertEquals(3, plane(420, 3));
        assertEquals(6, ElectricityUtils.control(400 / 100f));
        assertEquals(2, ElectricityUtils.control(340 / 100f));
        assertEquals(1, ElectricityUtils.control(339 / 100f));
        assertEquals(20.0f, ElectricityUtils.toFloat((byte) 200), 0f); // one unsigned byte, tenths
    }
}
