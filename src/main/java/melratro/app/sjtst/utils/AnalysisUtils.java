/*
 * Decodes one received command frame and reports its parts to an AnalysisListener as pairs of a
 * type code and bytes. The byte at index 3 selects the message kind. The payload is the bytes
 * after the 4-byte header, with the last byte dropped without being examined. Kinds 00 and 01
 * split the payload into fields, and the other known kinds forward it whole under one code. Frames
 * shorter than 5 bytes and unmatched kinds produce no callback.
 */
package melratro.app.sjtst.utils;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.ObjectUtils;

/**
 * 解析工具
 */
public class AnalysisUtils {
    /**
     * These codes are passed as the first argument to AnalysisListener.data. Kinds 00, 03 and 04
     * use the literal codes 215, 216, 209 and 208 instead.
     */
    public static final int NOTIFY_TYPE_CLOSE_FLY_ALERT = 4028;
    public static final int NOTIFY_TYPE_DRONE_STATUS = 4031;
    public static final int NOTIFY_TYPE_GET_DRONE_INFO = 190429;
    public static final int NOTIFY_TYPE_UPDATE_FLY_ALERT = 4027;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_ANGLE = 4034;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE = 4036;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW = 194;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_GPS = 4032;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_GPS_STATUS = 4033;
    public static final int NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE = 4035;
    public static final int NOTIFY_TYPE_UPDATE_POINT = 4029;
    public static final int NOTIFY_TYPE_UPDATE_SETTING = 4030;

    public static void sjrc(AnalysisListener analysisListener, byte[] receiveCmds) {
        // A length of at least 5 guarantees that index 3 exists and that the payload length is not
        // negative. A 5-byte frame gives an empty payload.
        if (analysisListener == null || receiveCmds == null || receiveCmds.length < 5) {
            return;
        }
        // payload between the 4-byte header and the trailing check byte
        byte[] data = new byte[(receiveCmds.length - 4) - 1];
        // For example, a 12-byte frame yields a 7-byte payload taken from indices 4 to 10.
        System.arraycopy(receiveCmds, 4, data, 0, data.length);
        // The case labels are two-digit lowercase hex, such as "0b", so a match depends on the
        // helper producing that exact form.
        switch (ObjectUtils.bytesToHexString(new byte[]{receiveCmds[3]})) {
            case "00":
                // A payload of four or more bytes gives two 2-byte values under 215 and 216. Two
                // or three bytes give one byte each. Anything shorter reports nothing.
                if (data.length >= 4) {
                    analysisListener.data(215, new byte[]{data[0], data[1]});
                    analysisListener.data(216, new byte[]{data[2], data[3]});
                } else if (data.length >= 2) {
                    analysisListener.data(215, new byte[]{data[0]});
                    analysisListener.data(216, new byte[]{data[1]});
                }
                break;
            case "01":
                // Nine bytes are needed: eight for the GPS field and one for its status.
                if (data.length < 9) {
                    break;
                }
                analysisListener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_GPS, new byte[]{data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7]});
                analysisListener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_GPS_STATUS, new byte[]{data[8]});
                // The optional fields appear only as the payload grows. An 11-byte payload adds
                // the angle, and 13 bytes also adds the horizontal angle.
                if (data.length > 10) {
                    analysisListener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_ANGLE, new byte[]{data[9], data[10]});
                }
                if (data.length > 12) {
                    analysisListener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE, new byte[]{data[11], data[12]});
                }
                break;
            // Kinds 02 through 0c forward the whole payload. Kind 0a has no case and is ignored.
            case "02":
                analysisListener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE, data);
                break;
            case "03":
                analysisListener.data(209, data);
                break;
            case "04":
                analysisListener.data(208, data);
                break;
            case "05":
                analysisListener.data(NOTIFY_TYPE_UPDATE_FLY_ALERT, data);
                break;
            case "06":
                // The listener receives null here, not an empty array.
                analysisListener.data(NOTIFY_TYPE_CLOSE_FLY_ALERT, null);
                break;
            case "07":
                analysisListener.data(NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW, data);
                break;
            case "08":
                analysisListener.data(NOTIFY_TYPE_UPDATE_POINT, data);
                break;
            case "09":
                analysisListener.data(NOTIFY_TYPE_GET_DRONE_INFO, data);
                break;
            case "0b":
                analysisListener.data(NOTIFY_TYPE_UPDATE_SETTING, data);
                break;
            case "0c":
                analysisListener.data(NOTIFY_TYPE_DRONE_STATUS, data);
                break;
        }
    }
}
