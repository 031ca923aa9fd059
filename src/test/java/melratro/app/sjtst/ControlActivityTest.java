/*
 * Runs the non-GPS control screen under Robolectric in an 800x450 landscape window against a
 * FakeDrone, which collects the UDP frames the screen sends and can send it telemetry and video
 * and expect TCP frames. Each test clicks or touches views, then reads a fresh control frame with
 * frame(), which drops queued frames first, so the asserted bytes reflect the state just set.
 * Timed pulses are advanced with the main looper clock, while network traffic needs real sleeps.
 * tearDown stops the screen before closing the drone.
 */
package melratro.app.sjtst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The remote control screen for drones without GPS, driven through its views and the loopback drone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class ControlActivityTest {
    private FakeDrone drone;
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;

    @Before
    public void setUp() throws Exception {
        drone = new FakeDrone();
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Pausing and stopping ends the frame sending, as the first test shows, before the drone's
        // sockets close.
        controller.pause().stop().destroy();
        drone.close();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Clicks as a finger would: only a shown, enabled view. */
    private void click(int id) {
        View v = view(id);
        // A hidden or disabled view fails the test instead of being clicked, so tests only do what
        // a user could.
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches a view at a point given as fractions of its size. */
    private void touch(int id, int action, float fx, float fy) {
        View v = view(id);
        long t = SystemClock.uptimeMillis();
        // Coordinates are pixels within the view: fx 1f on a 200 px wide stick gives x = 200, its
        // right edge.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, fx * v.getWidth(), fy * v.getHeight(), 0));
    }

    private int icon(int id) {
        // The drawable's source resource id, compared with R.drawable values.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** A control frame sent after the current state was set; its XOR is checked. */
    private byte[] frame() throws InterruptedException {
        // The 60 ms wait lets frames built before the change go out and the clear drops them, so
        // the frame read was built after the change.
        Thread.sleep(60);
        drone.udp.clear();
        byte[] f = drone.nextUdp(0x02, 500);
        assertNotNull(f);
        byte x = 0;
        // The check byte is the XOR of bytes 2 to 10: for the neutral frame 8 ^ 2 ^ 0 ^ 0x7e ^
        // 0x7e ^ 0x7e ^ 0x7e ^ 0x20 ^ 0x20 = 0x0a.
        for (int i = 2; i < 11; i++) {
            x ^= f[i];
        }
        assertEquals(12, f.length);
        assertEquals(x, f[11]);
        return f;
    }

    private void assertNoFrames() throws InterruptedException {
        Thread.sleep(60);
        drone.udp.clear();
        // 200 ms without a cmd 2 frame counts as the screen sending none.
        assertNull(drone.nextUdp(0x02, 200));
    }

    /** Sends a telemetry frame to the app and lets the screen handle it. */
    private void telemetry(int cmd, int... payload) throws Exception {
        drone.telemetry(cmd, payload);
        // The frame crosses the network on another thread, so a real wait comes before the main
        // looper is idled.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlButtonShowsSticksAndSendsTheirFrameEvery20msUntilHidden() throws Exception {
        assertNoFrames();
        click(R.id.control_btn);
        for (int id : new int[]{R.id.rocker_left, R.id.rocker_right, R.id.trim_left, R.id.trim_right, R.id.trim_side}) {
            assertTrue(view(id).isShown());
        }
        assertEquals(R.drawable.ic_control_on, icon(R.id.control_btn));
        // centred sticks 63 * 2, neutral trims 0x20
        assertArrayEquals(new byte[]{0x5a, 0x55, 8, 2, 0, 0x7e, 0x7e, 0x7e, 0x7e, 0x20, 0x20, 0x0a}, frame());
        // At one frame per 20 ms, 400 ms gives about 20; the bounds 8 to 22 allow for timing
        // slack.
        Thread.sleep(400);
        int n = drone.udp.size();
        assertTrue("frames in 400 ms: " + n, n >= 8 && n <= 22);

        touch(R.id.rocker_right, MotionEvent.ACTION_DOWN, 1f, 0.5f); // held at the right edge
        touch(R.id.trim_right, MotionEvent.ACTION_DOWN, 0.9f, 0.5f); // "+"
        touch(R.id.trim_side, MotionEvent.ACTION_DOWN, 0.5f, 0.9f); // "-"
        click(R.id.speed_btn);
        click(R.id.wutou_btn);
        // Bytes 4 to 10: 0x28 from the two mode buttons, the right stick's X at 0xfe = 127 * 2,
        // and the trims moved one step each way, 0x20 + 2 = 0x22 and 0x20 - 2 = 0x1e.
        assertArrayEquals(new byte[]{0x28, 0x7e, 0x7e, (byte) 0xfe, 0x7e, 0x22, 0x1e}, Arrays.copyOfRange(frame(), 4, 11));

        controller.pause().stop(); // another app in front, then back to this screen
        // Stopping the screen stops the frames; restarting resumes them with the modes kept, as
        // byte 4 still reads 0x28.
        assertNoFrames();
        controller.restart().resume();
        assertEquals(0x28, frame()[4]);

        click(R.id.control_btn);
        assertFalse(view(R.id.rocker_right).isShown());
        assertNoFrames();
    }

    @Test
    public void altitudeHoldShowsFlyAndLandAndLocksTheLeftStickCentred() throws Exception {
        click(R.id.control_btn);
        assertTrue(view(R.id.fly_btn).isShown() && view(R.id.land_btn).isShown());
        // Altitude hold starts on, so this click turns it off and hides take-off and landing.
        click(R.id.atmospheric_btn); // off
        assertFalse(view(R.id.fly_btn).isShown() || view(R.id.land_btn).isShown());
        // Byte 5 is the left stick's Y: with hold off it starts at 0 and stays where the stick is
        // left, with hold on it sits at 0x7e and returns there on release.
        assertEquals(0, frame()[5]);
        touch(R.id.rocker_left, MotionEvent.ACTION_DOWN, 0.5f, 0f);
        touch(R.id.rocker_left, MotionEvent.ACTION_UP, 0.5f, 0f);
        assertEquals((byte) 0xfe, frame()[5]); // unlocked: throttle stays up

        click(R.id.atmospheric_btn); // on
        assertTrue(view(R.id.fly_btn).isShown() && view(R.id.land_btn).isShown());
        assertEquals(0x7e, frame()[5]);
        touch(R.id.rocker_left, MotionEvent.ACTION_DOWN, 0.5f, 0f);
        touch(R.id.rocker_left, MotionEvent.ACTION_UP, 0.5f, 0f);
        assertEquals(0x7e, frame()[5]); // locked: back to the centre
    }

    @Test
    public void oneKeyTakeOffAndLandingPulseTheirFlagFor1500ms() throws Exception {
        click(R.id.control_btn);
        click(R.id.fly_btn);
        // Byte 4 carries the take-off flag 1 or the landing flag 2, and the other button stays
        // disabled while a pulse runs.
        assertEquals(1, frame()[4]);
        assertFalse(view(R.id.land_btn).isEnabled());
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertEquals(1, frame()[4]);
        // At 1499 ms the flag still holds; one more millisecond reaches 1500 and clears it.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(0, frame()[4]);

        click(R.id.land_btn);
        assertEquals(2, frame()[4]);
        assertFalse(view(R.id.fly_btn).isEnabled());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(0, frame()[4]);
        assertTrue(view(R.id.fly_btn).isEnabled() && view(R.id.land_btn).isEnabled());
    }

    @Test
    public void emergencyStopSendsBit7For2sEvenWithTheControlHidden() throws Exception {
        click(R.id.stop_btn);
        // Stop sets bit 7 of byte 4 and sends frames though the sticks were never shown; after
        // 2000 ms the button is enabled again and the frames stop.
        assertEquals((byte) 0x80, frame()[4]);
        assertFalse(view(R.id.stop_btn).isEnabled());
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals((byte) 0x80, frame()[4]);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(view(R.id.stop_btn).isEnabled());
        assertNoFrames();
    }

    @Test
    public void gravityTiltDrivesTheRightStickAndOffReturnsItToTouch() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accel);
        click(R.id.control_btn);
        click(R.id.gravity_btn);
        // A level reading goes first, then the tilt; with X -5 and Y 5 both right-stick bytes
        // reach the top value 0xfe.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0, 0, 9.8f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{-5f, 5f, 7f}).build());
        byte[] f = frame();
        assertEquals((byte) 0xfe, f[6]); // pitched forward: Y up
        assertEquals((byte) 0xfe, f[7]); // rolled right: X right
        touch(R.id.rocker_right, MotionEvent.ACTION_DOWN, 0f, 0.5f); // ignored
        assertEquals((byte) 0xfe, frame()[7]);

        click(R.id.gravity_btn);
        // Turning gravity off centres the right stick and hands it back to touch, where x 0 gives
        // X = 0.
        assertArrayEquals(new byte[]{0x7e, 0x7e}, Arrays.copyOfRange(frame(), 6, 8));
        touch(R.id.rocker_right, MotionEvent.ACTION_DOWN, 0f, 0.5f);
        assertEquals(0, frame()[7]);
    }

    @Test
    public void audioTurnsOnOnlyOnceTheMicrophoneIsGranted() throws Exception {
        click(R.id.audio_record_btn);
        // The microphone is not granted yet, so the answer leaves audio off and shows a toast.
        answerPermission();
        assertEquals("No permissions!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_audio_record_off, icon(R.id.audio_record_btn));

        click(R.id.audio_record_btn);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerPermission();
        assertEquals(R.drawable.ic_audio_record_on, icon(R.id.audio_record_btn));
        click(R.id.audio_record_btn);
        assertEquals(R.drawable.ic_audio_record_off, icon(R.id.audio_record_btn));
    }

    /** The system's answer to the pending permission request, as the granted state now stands. */
    private void answerPermission() {
        Fragment f = activity.getFragmentManager().findFragmentByTag(RxPermissions.TAG);
        // Delivers the answer to the RxPermissions fragment that the screen's request added.
        f.onRequestPermissionsResult(42, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voltagesAndLowBatterySetTheBatteryIcons() throws Exception {
        telemetry(0x00, 39, 38); // tenths of a volt: 3.9 V, 3.8 V
        assertEquals(R.drawable.ic_aircraft_5, icon(R.id.aircraft_iv));
        assertEquals(R.drawable.ic_telecontrol_4, icon(R.id.telecontrol_iv));
        // Little-endian hundredths: 0x7c, 0x01 is 0x017c = 380, that is 3.80 V.
        telemetry(0x00, 0x7c, 0x01, 0x9a, 0x01); // hundredths, little-endian: 3.80 V, 4.10 V
        assertEquals(R.drawable.ic_aircraft_4, icon(R.id.aircraft_iv));
        assertEquals(R.drawable.ic_telecontrol_6, icon(R.id.telecontrol_iv));
        telemetry(0x0b, 15); // low-battery alarm
        assertEquals(R.drawable.ic_aircraft_2, icon(R.id.aircraft_iv));
        telemetry(0x00, 0x9a, 0x01, 0x9a, 0x01); // voltage recovering under less load: icon stays
        assertEquals(R.drawable.ic_aircraft_2, icon(R.id.aircraft_iv));
    }

    @Test
    public void remoteCommandsSyncSettingsShowAlertsRecordAndPhotograph() throws Exception {
        telemetry(0x0b, 1);
        // Command 0x0b with 1 makes the screen send its settings frame over TCP, matched byte for
        // byte within 2 s.
        assertTrue(drone.awaitTcp(new byte[]{0x5a, 0x55, 6, 6, 0x1e, 0x0f, 0x19, 0x20, 0, 0x28}, 2000));

        // The alert text goes out as GB2312 bytes, and the screen decodes it back to the same
        // string.
        byte[] alert = "电量低".getBytes("GB2312");
        int[] payload = new int[alert.length];
        for (int i = 0; i < alert.length; i++) {
            payload[i] = alert[i];
        }
        telemetry(0x05, payload);
        assertEquals("电量低", ((TextView) view(R.id.fly_alert_info_tv)).getText().toString());

        // Command 4 with 0x10 starts recording, marked by the button tag true and a disabled photo
        // button; 0x20 stops it.
        telemetry(0x04, 0x10);
        assertEquals(true, view(R.id.video_recording_btn).getTag());
        assertFalse(view(R.id.photograph_btn).isEnabled());
        telemetry(0x04, 0x20);
        assertEquals(false, view(R.id.video_recording_btn).getTag());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        byte[] jpeg = out.toByteArray();
        for (int i = 0; i < 3; i++) { // the cache starts showing frames from the third
            drone.sendVideo(jpeg);
        }
        // The sleep lets the frames arrive, then 200 ms of looper time lets the screen take them.
        Thread.sleep(150);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Command 3 takes a photo: exactly one IMG_ file is written, holding the last JPEG
        // received.
        telemetry(0x03);
        Thread.sleep(150);
        File[] photos = new File(BaseApplication.SAVE_PATH).listFiles((d, name) -> name.startsWith("IMG_"));
        assertEquals(1, photos.length);
        assertArrayEquals(jpeg, Files.readAllBytes(photos[0].toPath()));
    }

    @Test
    public void backLeavesOnlyOnASecondPressWithin2s() {
        // The first press only shows the toast; a second within 2 s finishes the screen.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.id_doubleClickToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
