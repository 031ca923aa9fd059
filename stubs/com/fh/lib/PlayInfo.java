/*
 * Stand-in for the camera module's SDK (a device's): the stream settings the screens read, and the
 * frame receiver. Each UDP datagram on the video port is one JPEG frame, handed on as category 5;
 * a datagram "VER:<firmware>[;TYPE:<DeviceType>]" sets firmwareVer (and deviceType) and is handed
 * on as category 2.
 */
package com.fh.lib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PlayInfo {

    public enum DeviceType {
        UDP_1080, HZ_5G_1080_1, HZ_5G_1080_2, UDP_2K, UDP_2K_30, UDP_2_7K, UDP_4K
    }

    public static int decodeType;
    /** How the stream is played; 1: live stream over UDP. */
    public static int playType = 1;
    public static int udpDevType;
    public static DeviceType deviceType;
    public static String firmwareVer;

    /** Receives what the stream carries: category 5 a frame, 2 a text; called on the receiver thread. */
    public interface Callback {
        void onCbData(int category, byte[] data, int size);
    }

    private static DatagramSocket socket;
    private static Callback callback;

    /** Listens on the port and hands each datagram to the callback; replaces a running receiver. */
    public static synchronized void startReceive(int port, final Callback cb) {
        if (socket != null) {
            socket.close();
        }
        callback = cb;
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            e.printStackTrace();
            socket = null;
            return;
        }
        final DatagramSocket s = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s, cb);
            }
        }, "PlayInfo-receive").start();
    }

    /** Stops the receiver if it is still the one started for this callback. */
    public static synchronized void stopReceive(Callback cb) {
        if (callback == cb && socket != null) {
            socket.close();
            socket = null;
            callback = null;
        }
    }

    private static void receive(DatagramSocket s, Callback cb) {
        byte[] buf = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        while (true) {
            try {
                packet.setLength(buf.length);
                s.receive(packet);
            } catch (IOException e) {
                return; // closed
            }
            if (s.isClosed()) {
                return;
            }
            int len = packet.getLength();
            byte[] data = Arrays.copyOf(buf, len);
            String head = new String(data, 0, Math.min(len, 4), StandardCharsets.US_ASCII);
            if (head.equals("VER:")) {
                readVer(new String(data, 4, len - 4, StandardCharsets.US_ASCII));
                cb.onCbData(2, data, len);
            } else {
                cb.onCbData(5, data, len);
            }
        }
    }

    private static void readVer(String text) {
        String[] parts = text.split(";TYPE:", 2);
        firmwareVer = parts[0].trim();
        if (parts.length > 1) {
            try {
                deviceType = DeviceType.valueOf(parts[1].trim());
            } catch (IllegalArgumentException e) {
                deviceType = null;
            }
        }
    }

    @Override
    public String toString() {
        return "PlayInfo{decodeType=" + decodeType + ", playType=" + playType + ", udpDevType=" + udpDevType
                + ", deviceType=" + deviceType + ", firmwareVer=" + firmwareVer + "}";
    }
}
