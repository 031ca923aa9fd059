/*
 * Converts two-byte arrays to 16-bit values in either byte order, or to a scaled absolute float.
 */
package melratro.app.sjtst.utils;

public class TransformationUtils {
    public static short byte2Short(byte[] b) {
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    public static short byte2ShortLittleEndian(byte[] b) {
        return (short) (((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
    }

    /**
     * Little-endian, divided by ten, with the sign dropped. {0x2C, 0x01} is 300 and gives 30.0,
     * and {0xD4, 0xFE} is -300 and also gives 30.0.
     */
    public static float byte2ToFloat(byte[] b) {
        return Math.abs(byte2ShortLittleEndian(b) / 10.0f);
    }
}
