/*
 * Runs the app's drone link against a fake drone under Robolectric. It checks three things:
 * telemetry frames cut out of raw reads, command frames sent out byte for byte, and the link
 * coming back after the drone reconnects.
 */
package com.valdelix.baselibrary.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import melratro.app.sjtst.FakeDrone;
import melratro.app.sjtst.MyApplication;
import melratro.app.sjtst.utils.AnalysisUtils;

import static org.robolectric.Shadows.shadowOf;

/** The drone link: telemetry in through MyApplication, frames out over UDP and TCP, reconnects. */
@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {
    private FakeDrone drone;
    /**
     * Each entry holds the notify type and payload the analysis listener got, in the order they
     * arrived.
     */
    private final List<Object[]> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        drone = new FakeDrone();
        // The listener must be set before the client connects, so no telemetry is lost before
        // recording starts.
        MyApplication.getInstance().setAnalysisListener((type, data) -> received.add(new Object[]{type, data}));
        assertNotNull(drone.awaitClient());
    }

    @After
    public void tearDown() throws Exception {
        drone.close();
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, and runs whatever is queued on the main
     * looper each time so queued deliveries can reach the list. It returns quietly on timeout, so
     * the size assertions report the failure.
     */
    private void awaitReceived(int count) throws InterruptedException {
        for (int i = 0; i < 100 && received.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stuckTelemetryFramesReachTheListenerWholeAndUnmarkedBuffersAreDropped() throws Exception {
        // A buffer without the 5a5f marker should produce no callback at all.
        drone.send(new byte[]{0x33, 0x5f, 0x02, 0x08, 0x01, 0x00}); // no 5a5f marker
        // The pause makes the unmarked buffer arrive as its own read, apart from the next one.
        Thread.sleep(200); // its own read
        // voltages (cmd 00, two 2-byte values) and a point-flight status (cmd 08) in one read
        drone.send(new byte[]{0x5a, 0x5f, 0x05, 0x00, (byte) 0x9a, 0x01, (byte) 0x90, 0x01, 0x00,
                0x5a, 0x5f, 0x02, 0x08, 0x02, 0x00});
        awaitReceived(3);
        assertEquals(3, received.size());
        // In these frames, the byte after the marker counts the command byte plus the payload. So
        // the cmd 00 frame carries two two-byte voltages, which come out as types 215 and 216.
        assertEquals(215, received.get(0)[0]);
        assertArrayEquals(new byte[]{(byte) 0x9a, 0x01}, (byte[]) received.get(0)[1]);
        assertEquals(216, received.get(1)[0]);
        assertArrayEquals(new byte[]{(byte) 0x90, 0x01}, (byte[]) received.get(1)[1]);
        assertEquals(AnalysisUtils.NOTIFY_TYPE_UPDATE_POINT, received.get(2)[0]);
        assertArrayEquals(new byte[]{0x02}, (byte[]) received.get(2)[1]);

        // 5a 5f inside a payload, and 5a5f in the hex across two bytes (f5 a5 f1), split nothing
        drone.send(new byte[]{0x5a, 0x5f, 0x05, 0x00, 0x5a, 0x5f, (byte) 0x95, (byte) 0xa5, 0x00,
                0x5a, 0x5f, 0x05, 0x00, (byte) 0xf5, (byte) 0xa5, (byte) 0xf1, 0x01, 0x00});
        // Seven callbacks in all: three from the first read, and two voltages from each of the two
        // frames here.
        awaitReceived(7);
        assertEquals(7, received.size());
        // The payload that happens to equal the marker must come through as data and must not
        // start a new frame.
        assertArrayEquals(new byte[]{0x5a, 0x5f}, (byte[]) received.get(3)[1]);
        assertArrayEquals(new byte[]{(byte) 0x95, (byte) 0xa5}, (byte[]) received.get(4)[1]);
        assertArrayEquals(new byte[]{(byte) 0xf5, (byte) 0xa5}, (byte[]) received.get(5)[1]);
        assertArrayEquals(new byte[]{(byte) 0xf1, 0x01}, (byte[]) received.get(6)[1]);
    }

    @Test
    public void framesArriveAtTheDroneByteForByte() throws Exception {
        byte[] udpFrame = {0x5a, 0x55, 0x08, 0x02, 1, 2, 3, 4, 5, 6, 7, 8};
        byte[] tcpFrame = {0x5a, 0x55, 0x06, 0x0c, 9, 8, 7, 6, 5, 4};
        MyApplication.getInstance().writeUDPCmd(udpFrame);
        MyApplication.getInstance().writeTCPCmd(tcpFrame);
        // Each frame is awaited by its command byte, the fourth byte, for up to 2000 ms.
        assertArrayEquals(udpFrame, drone.nextUdp(0x02, 2000));
        assertArrayEquals(tcpFrame, drone.nextTcp(0x0c, 2000));
    }

    @Test
    public void theLinkComesBackAfterTheDroneReturns() throws Exception {
        drone.close();
        // The pause gives the app time to notice that the connection is gone before the new drone
        // starts listening.
        Thread.sleep(300);
        drone = new FakeDrone();
        assertNotNull(drone.awaitClient());
        byte[] frame = {0x5a, 0x55, 0x02, 0x0b, 0x00, 0x00};
        // A TCP frame reaching the new drone shows that the link rebuilt its connection.
        MyApplication.getInstance().writeTCPCmd(frame);
        assertArrayEquals(frame, drone.nextTcp(0x0b, 2000));
    }
}
