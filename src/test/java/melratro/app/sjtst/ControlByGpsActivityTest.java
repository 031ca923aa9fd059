/*
 * Drives the GPS control screen under Robolectric with FakeDrone in place of the drone. Each test
 * calls start() to build the screen, then clicks views, feeds telemetry with feed(), simulates
 * location fixes with fix(), and reads the UDP and TCP frames the screen sends through udp() and
 * await(). Settings live in the "flyStatus" shared preferences, which tests seed before start()
 * and read back afterwards. Frames from screens of earlier tests may still arrive, so the waits
 * match on a chosen byte instead of taking the first frame. findList is shared with the album
 * test.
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
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valdelix.baselibrary.activity.LogListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import melratro.app.sjtst.flightRecord.ui.MainActivity;
import melratro.app.sjtst.utils.AnalysisUtils;

/** The GPS control screen driven through its views, with FakeDrone as the drone. */
@RunWith(RobolectricTestRunner.class)
public class ControlByGpsActivityTest {
    private FakeDrone drone;
    private ActivityController<ControlByGpsActivity> controller;
    private ControlByGpsActivity activity;

    @Before
    public void setUp() throws Exception {
        drone = new FakeDrone();
        assertNotNull(drone.awaitClient());
        // Location is granted before any screen is built, so fix() can deliver locations.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // One test destroys the screen itself, so it is torn down here only while still alive.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        drone.close();
    }

    private void start() {
        controller = Robolectric.buildActivity(ControlByGpsActivity.class).setup();
        activity = controller.get();
        // Runs the work the screen posted while starting before the test acts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.content.SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("flyStatus", Context.MODE_PRIVATE);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Sends a telemetry frame and lets the screen take it. */
    private void feed(int cmd, int... payload) throws Exception {
        drone.telemetry(cmd, payload);
        Thread.sleep(200);
        idle();
    }

    /** The next frame of cmd whose byte at index, masked, equals value; null after 2 s. */
    private byte[] udp(int cmd, int index, int mask, int value) throws Exception {
        return await(false, cmd, index, mask, value);
    }

    private byte[] await(boolean tcp, int cmd, int index, int mask, int value) throws Exception {
        // Polls for up to 2 s in 200 ms reads, skipping frames whose byte at index, masked,
        // differs from value; for example mask 0x04 with value 0x04 waits for the go-home bit in
        // byte 4.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            byte[] f = tcp ? drone.nextTcp(cmd, 200) : drone.nextUdp(cmd, 200);
            if (f != null && (f[index] & mask) == value) {
                return f;
            }
        }
        return null;
    }

    /** True when no control frame (cmd 2) goes out for 300 ms. */
    private boolean controlStopped() throws Exception {
        // The wait and clear drop frames already queued, so only frames sent from now on count.
        Thread.sleep(50);
        drone.udp.clear();
        return drone.nextUdp(2, 300) == null;
    }

    private static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private void fix(float accuracy) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // at most one fix a second
        // Latitude 22.5 reaches the follow frame as 22.5 * 10^7 = 225000000; the accuracy decides
        // whether follow-me accepts the fix, with 3 passing and 50 failing.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.5);
        l.setLongitude(113.5);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(l);
        idle();
    }

    private static AlertDialog answer(int button) {
        // Clicks a button of the latest dialog and returns that dialog, so a test can later check
        // that no newer one appeared.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        idle();
        return d;
    }

    @Test
    public void savedSettingsGoInTheFirstSettingsFrame() throws Exception {
        // On disk only, as after a restart: the screen has to load them.
        File file = new File(MyApplication.getInstance().getDataDir(), "shared_prefs/flyStatus.xml");
        // The prefs file is written directly: flyHeight 77, flyLen 40 and beginner mode off.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write("<map><int name=\"flyHeight\" value=\"77\" /><int name=\"flyLen\" value=\"40\" />"
                    + "<boolean name=\"newfishMode\" value=\"false\" /></map>");
        }
        start();
        // Earlier tests' screens may still be sending theirs: this screen's first frame carries 77, or 0 unloaded.
        byte[] f;
        // Frames from earlier screens are skipped: 77 means this screen loaded the file, and 0
        // means it sent before loading, which then fails the assert.
        do {
            f = drone.nextTcp(0x06, 2000);
        } while (f[4] != 77 && f[4] != 0);
        assertEquals(77, f[4]);
        // In the settings frame, byte 4 is the fly height and byte 5 the length.
        assertEquals(40, f[5]);
    }

    @Test
    public void settingsPanelLeavesBeginnerModeMovesBarsSavesAndStoresOnTheDronesReply() throws Exception {
        start();
        click(R.id.menu_btn);
        PopupWindow panel = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        View p = panel.getContentView();
        SeekBar height = p.findViewById(R.id.sbFlyHeight);
        SeekBar ret = p.findViewById(R.id.sbReturnHeight);
        // Beginner mode starts on, showing the fly height as 30 with its bar locked.
        assertEquals("30", ((TextView) p.findViewById(R.id.tvFlyHeight)).getText().toString());
        assertFalse(height.isEnabled());

        ((Switch) p.findViewById(R.id.btn_newfish_mode)).setChecked(false);
        // Turning beginner mode off asks for confirmation, and yes unlocks the bar.
        assertEquals(activity.getString(R.string.quit_beginner_mode_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(height.isEnabled());
        height.setProgress(45);
        // The return bar is clamped to the fly bar's progress, 45, and shown as 55, so labels read
        // progress plus 10: 45 gives 55 and 100 would give 110.
        ret.setProgress(100); // 110 m, above the fly height
        assertEquals(45, ret.getProgress());
        assertEquals("55", ((TextView) p.findViewById(R.id.tvReturnHeight)).getText().toString());

        p.findViewById(R.id.back_tv).performClick();
        assertEquals(activity.getString(R.string.save_flight_parameters),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Fly and return heights are both 55; the check byte is the XOR of bytes 2 to 8, here 6 ^
        // 6 ^ 55 ^ 15 ^ 55 ^ 32 = 15 ^ 32 = 47.
        byte[] expected = {0x5a, 0x55, 6, 6, 55, 15, 55, 32, 0, 6 ^ 6 ^ 55 ^ 15 ^ 55 ^ 32};
        assertArrayEquals(expected, await(true, 0x06, 4, 0xff, 55));
        // The frame goes out again while the drone has not answered, and the panel stays open.
        assertArrayEquals(expected, await(true, 0x06, 4, 0xff, 55));
        assertTrue(panel.isShowing());

        // The drone's 0x0b reply with 0 closes the panel and stores the values, return height 55
        // and beginner mode off.
        feed(0x0b, 0x00);
        assertFalse(panel.isShowing());
        assertEquals(55, prefs().getInt("returnHeight", 0));
        assertFalse(prefs().getBoolean("newfishMode", true));
    }

    @Test
    public void refusingToLeaveBeginnerModeKeepsItAndBackWithoutChangesJustCloses() throws Exception {
        start();
        click(R.id.menu_btn);
        PopupWindow panel = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        Switch mode = panel.getContentView().findViewById(R.id.btn_newfish_mode);
        mode.setChecked(false);
        // No at the prompt turns the switch back on and keeps the bar locked.
        AlertDialog asked = answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mode.isChecked());
        assertFalse(panel.getContentView().findViewById(R.id.sbFlyHeight).isEnabled());
        panel.getContentView().findViewById(R.id.back_tv).performClick();
        assertFalse(panel.isShowing());
        // Back with nothing changed closes the panel without the save prompt, so the latest dialog
        // is still the refused one.
        assertEquals(asked, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void followMeNeedsAnAccurateFixAndFollowsTheDronesReply() throws Exception {
        start();
        // A follow-off report before any tap gives the button a Boolean tag, false, which the
        // later asserts cast.
        activity.data(AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW, new byte[]{0}); // follow off, before any tap
        assertFalse((Boolean) view(R.id.follow_me_btn).getTag());
        // Accuracy 50 is refused with a toast; accuracy 3 starts the follow frames.
        fix(50f);
        click(R.id.follow_me_btn);
        assertEquals("Weak satellite signal", ShadowToast.getTextOfLatestToast());

        fix(3f);
        click(R.id.follow_me_btn);
        // Follow frames are command 1 and 19 bytes long, with byte 16 at 0xff while following and
        // 0x00 when not, and the latitude as a big-endian int at byte 4.
        byte[] f = udp(0x01, 16, 0xff, 0xff);
        assertEquals(19, f.length);
        assertEquals(225000000, ByteBuffer.wrap(f).getInt(4));

        // The drone's 0x07 reply decides: 0x00 turns follow off with a toast and zeroes byte 16,
        // and 0x01 turns it back on.
        feed(0x07, 0x00);
        assertEquals("Inaccurate accuracy!", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) view(R.id.follow_me_btn).getTag());
        assertNotNull(udp(0x01, 16, 0xff, 0x00));
        feed(0x07, 0x01);
        assertNotNull(udp(0x01, 16, 0xff, 0xff));

        controller.pause().stop().destroy(); // leaving the screen ends the follow frames
        // The sleep and clear drop frames already in flight, then 500 ms must pass with no follow
        // frame.
        Thread.sleep(250);
        drone.udp.clear();
        assertNull(drone.nextUdp(0x01, 500));
    }

    @Test
    public void goHomeSendsItsFlagForAMomentAndTurnsFollowOff() throws Exception {
        start();
        fix(3f);
        click(R.id.follow_me_btn);
        fix(50f); // a coarse fix does not keep follow on
        // Going home turns follow off, disables its button and sets bit 0x04 of byte 4; about 1.6
        // s later the control frames have stopped.
        click(R.id.go_home_btn);
        View follow = view(R.id.follow_me_btn);
        assertFalse((Boolean) follow.getTag());
        assertFalse(follow.isEnabled());
        assertNotNull(udp(0x01, 16, 0xff, 0x00));
        assertNotNull(udp(0x02, 4, 0x04, 0x04));
        Thread.sleep(1600);
        assertTrue(controlStopped());

        // A second click sends the bit cleared and enables follow again.
        click(R.id.go_home_btn);
        assertNotNull(udp(0x02, 4, 0x04, 0x00));
        assertTrue(follow.isEnabled());
    }

    @Test
    public void takeOffLandingAndStopArePulsesOfTheirFlag() throws Exception {
        start();
        // Each row holds the button id, its flag in byte 4, and the drawables shown during and
        // after the pulse.
        int[][] buttons = {
                {R.id.button_tofly, 0x01, R.drawable.ic_to_fly_on, R.drawable.ic_to_fly},
                {R.id.button_toland, 0x02, R.drawable.ic_to_land_on, R.drawable.ic_to_land},
                {R.id.button_stop, 0x80, R.drawable.ic_stop_on, R.drawable.ic_stop_off}};
        for (int[] b : buttons) {
            click(b[0]);
            View button = view(b[0]);
            boolean stop = b[0] == R.id.button_stop;
            // The stop button shows its state as a background, the others as an ImageView
            // drawable.
            assertEquals(b[2], res(stop ? button.getBackground() : ((ImageView) button).getDrawable()));
            assertFalse(button.isEnabled());
            assertNotNull(udp(0x02, 4, 0xff, b[1]));
            assertNotNull(udp(0x02, 4, 0xff, 0x00)); // cleared after about 1 s
            // 500 ms more of looper time enables the button again and restores its idle drawable,
            // and by then the control frames have stopped.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertTrue(button.isEnabled());
            assertEquals(b[3], res(stop ? button.getBackground() : ((ImageView) button).getDrawable()));
            assertTrue(controlStopped());
        }
    }

    @Test
    public void aFlightIsRecordedFromTakeOffToStopWithItsMaximaAndListedNewestFirst() throws Exception {
        start();
        // The 0x0b reports split the flights: 3 before each, 2 after the first and 8 after the
        // second, giving two records. Distances are little-endian tenths of a metre, for example
        // 0x70, 0x17 = 6000.
        feed(0x0b, 0x03);
        feed(0x02, 0x70, 0x17, 0x2c, 0x01, 0x32, 0, 0, 0, 0); // 600 m, 30 m, 5 m/s
        feed(0x02, 0xe8, 0x03, 0x64, 0, 0x0a, 0, 0, 0, 0); // 100 m, 10 m, 1 m/s
        feed(0x0b, 0x02);
        feed(0x0b, 0x03);
        feed(0x02, 0xb0, 0x04, 0x64, 0, 0x0a, 0, 0, 0, 0); // 120 m
        feed(0x0b, 0x08);

        click(R.id.flight_record_btn);
        // The record screen is built from the intent the button started, and its content view is
        // the list.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ListView list = (ListView) shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get())
                .getContentView();
        assertEquals(2, list.getCount());
        // The later flight is row 0; the earlier one keeps its height and speed maxima from its
        // first report.
        assertTrue(list.getItemAtPosition(0).toString().contains("D:120.0m"));
        assertTrue(list.getItemAtPosition(1).toString().contains("D:500.0m    H:30.0m    S:5.0m/s"));
    }

    @Test
    public void sevenQuickTapsShowTheLogViewWhichTakesNewLinesAndTheLogListOpensTheSavedLog() throws Exception {
        start();
        View log = view(R.id.log_sv);
        // Six quick taps leave the log hidden, and the seventh shows it.
        for (int i = 0; i < 6; i++) {
            click(R.id.control_v_iv);
        }
        assertEquals(View.GONE, log.getVisibility());
        click(R.id.control_v_iv);
        assertEquals(View.VISIBLE, log.getVisibility());

        TextView text = view(R.id.log_tv);
        feed(0x00, 0x9a, 0x01, 0x90, 0x01); // 4.10 V, 4.00 V
        assertTrue(text.getText().toString().contains("飞机电压=4.1"));
        // The scroll button toggles, and its label changes to the other state.
        click(R.id.log_scroll_btn);
        assertEquals("开启滚动", ((TextView) view(R.id.log_scroll_btn)).getText().toString());
        // Clearing empties the view; after closing, new telemetry neither shows the log nor adds
        // lines to it.
        click(R.id.clean_log_btn);
        assertEquals("", text.getText().toString());
        click(R.id.close_log_btn);
        feed(0x00, 0x9a, 0x01, 0x90, 0x01);
        assertEquals(View.GONE, log.getVisibility());
        assertEquals("", text.getText().toString());

        // The saved log still holds the voltage line cleared from the view, so the list has one
        // entry whose dialog shows that line.
        click(R.id.show_log_btn);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class, intent).setup().get();
        ListView list = findList(logs.getWindow().getDecorView());
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("飞机电压=4.1"));
    }

    /** The first ListView in the view tree (the list screens build theirs in code). */
    static ListView findList(View v) {
        // Searches depth first and returns the first ListView in pre-order, or null when the tree
        // has none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void telemetryUpdatesIconsAlertCalibrationDistanceAndResendsTheLengthWhenTooFar() throws Exception {
        // Beginner mode off with fly length 100 sets the far limit used at the end, 2 * 100 + 20 =
        // 220 m.
        prefs().edit().putInt("flyHeight", 60).putInt("flyLen", 100).putBoolean("newfishMode", false).commit();
        start();
        click(R.id.menu_btn);
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.back_tv)
                .performClick();

        // The last GPS payload byte, 2, selects the ic_gps_status_4 icon.
        feed(0x01, 0, 0, 0, 0, 0, 0, 0, 0, 2);
        assertEquals(R.drawable.ic_gps_status_4, res(((ImageView) view(R.id.gps_status_iv)).getDrawable()));
        feed(0x00, 0x7c, 0x01, 0x68, 0x01); // 3.80 V, 3.60 V
        assertEquals(R.drawable.ic_aircraft_4, res(((ImageView) view(R.id.plane_v_iv)).getDrawable()));
        assertEquals(R.drawable.ic_telecontrol_3, res(((ImageView) view(R.id.control_v_iv)).getDrawable()));

        feed(0x05, 'L', 'o', 'w');
        TextView alert = view(R.id.fly_alert_info_tv);
        assertEquals("Low", alert.getText().toString());
        // The alert text clears after 5 s of looper time.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals("", alert.getText().toString());

        // Calibration state 2 shows entry 2 of R.array.flyStatus in a dialog, and 0xff dismisses
        // it.
        feed(0x0c, 0x02);
        AlertDialog calibration = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(calibration.isShowing());
        assertEquals(activity.getResources().getStringArray(R.array.flyStatus)[2],
                shadowOf(calibration).getMessage().toString());
        feed(0x0c, 0xff);
        assertFalse(calibration.isShowing());

        // Distance, height and two speeds, each little-endian in tenths: 0x7d is 125, shown as
        // D:12.5.
        feed(0x02, 0x7d, 0, 0x1e, 0, 0x14, 0, 0x0a, 0, 0); // 12.5 m, 3 m, 2 m/s, 1 m/s
        assertEquals("D:12.5  H:3.0  D.S:2.0  V.S:1.0", ((TextView) view(R.id.fly_distance_info_tv)).getText().toString());
        // Within range no settings frame with byte 5 equal to 50 goes out; at 0xc4, 0x09 = 2500,
        // that is 250 m and past 220 m, one does.
        assertNull(await(true, 0x06, 5, 0xff, 50));
        feed(0x02, 0xc4, 0x09, 0x1e, 0, 0x14, 0, 0x0a, 0, 0); // 250 m, past 2 * 100 + 20
        assertNotNull(await(true, 0x06, 5, 0xff, 50));
    }
}
