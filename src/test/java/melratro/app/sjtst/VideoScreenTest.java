/*
 * Exercises the video screens through a FakeDrone whose sendVideo feeds them bytes: a test JPEG
 * frame or a text line such as "VER:1.2.3". Each test resets static player state, then builds a
 * fresh ControlActivity. The frame is red on top and blue below, so sampling its top row shows
 * whether the picture is flipped. Helpers pair real sleeps, for work done on other threads, with
 * main looper idling, for what those threads post. Photos and recordings are read back from
 * BaseApplication.SAVE_PATH, and AVI files are checked chunk by chunk.
 */
package melratro.app.sjtst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.Interface.MyMediaCodec;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.SoundPoolUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The video screen: frames from the drone, photo, recording, turn over, VR, firmware line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoScreenTest {
    private FakeDrone drone;
    private ActivityController<ControlActivity> screen;
    private ControlActivity activity;
    private byte[] jpeg;

    @Before
    public void setUp() throws Exception {
        // Statics set by one test, such as UDP_4K in the photo test, are reset so each test starts
        // with no device type, an unflipped picture and normal show mode.
        PlayInfo.deviceType = null;
        PlayInfo.firmwareVer = null;
        GLFrameRenderer.getInstance().setRev(false);
        MyMediaCodec.getInstance().setShowMode(MyMediaCodec.SHOW_MODE_NORMAL);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Rows 24 to 47 turn blue; a flipped picture therefore shows blue at row 2.
        for (int y = 24; y < 48; y++) {
            bitmap.setPixels(blue(64), 0, 64, 0, y, 64, 1); // bottom half blue
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 shifts colours slightly, which is why pixel checks use a threshold of
        // 200 rather than exact values.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg = out.toByteArray();
        drone = new FakeDrone();
        screen = Robolectric.buildActivity(ControlActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() throws Exception {
        screen.pause().stop().destroy();
        drone.close();
    }

    private static int[] blue(int n) {
        int[] row = new int[n];
        Arrays.fill(row, Color.BLUE);
        return row;
    }

    /** Sends n frames (three make CacheFrameHandler start drawing) and lets them be shown. */
    private void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            drone.sendVideo(jpeg);
        }
        // The real sleep lets frames sent on other threads arrive before 300 ms of looper time
        // runs the draws they post.
        Thread.sleep(150);
        idle(300);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // performClick runs the listener at once; idle(0) then runs only tasks already due,
        // without moving the looper clock.
        idle(0);
    }

    private File[] saved(String suffix) throws Exception {
        Thread.sleep(100); // photo and recording threads
        idle(0);
        // An empty suffix matches every file; listFiles gives null if the directory does not
        // exist.
        return new File(BaseApplication.SAVE_PATH).listFiles((d, name) -> name.endsWith(suffix));
    }

    private Bitmap shown() {
        // Takes the content root's first child's first child as the video ImageView; a layout
        // change there fails this with a ClassCastException.
        return ((BitmapDrawable) ((ImageView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getDrawable()).getBitmap();
    }

    @Test
    public void firstFramesHideTheWaitingBackground() throws Exception {
        View bg = activity.findViewById(R.id.play_bg_iv);
        View bar = activity.findViewById(R.id.progressBar1);
        // Three frames hide the progress bar at once and start the background's fade; one more
        // second of looper time finishes it.
        frames(3);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(bg.getAlpha() < 1f); // fading
        idle(1000);
        assertEquals(View.GONE, bg.getVisibility());

        ActivityController<ControlByGpsActivity> gps = Robolectric.buildActivity(ControlByGpsActivity.class).setup();
        View imageBg = gps.get().findViewById(R.id.imageBg);
        frames(3);
        // Starting from full opacity, three frames at 0.03 each give 1.00 − 0.09 = 0.91.
        assertEquals(0.91f, imageBg.getAlpha(), 0.001f); // 0.03 less a frame
        gps.pause().stop().destroy();
    }

    @Test
    public void photoSavesTheFrameOncePer800msAt4KForListedDevices() throws Exception {
        frames(3);
        click(R.id.photograph_btn);
        // Two clicks within 800 ms save one photo; its size, 64x48, is that of the frame sent.
        click(R.id.photograph_btn);
        File[] photos = saved(".jpg");
        assertEquals(1, photos.length);
        assertEquals("64x48", size(photos[0]));

        // SoundPoolUtil's private static pool is read by reflection so the test can see which
        // sounds were played.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundPoolUtil.class, "soundPool"));
        pool.clearPlayed(); // the first play only loads the sound
        PlayInfo.deviceType = PlayInfo.DeviceType.UDP_4K;
        // Idling the looper alone would not get past the 800 ms gap.
        Thread.sleep(800); // the screen's clock is the real one
        click(R.id.photograph_btn);
        // Up to 100 rounds, each about 100 ms through saved, wait for the R.raw.photo sound.
        for (int i = 0; i < 100 && !pool.wasResourcePlayed(R.raw.photo); i++) {
            saved(""); // until the 4K photo is written
        }
        photos = saved(".jpg");
        // File compares by path, so this orders by time only while names sort by time.
        Arrays.sort(photos); // by time
        assertEquals(2, photos.length);
        // With device type UDP_4K, the second photo is saved at 3840x2160 instead of the frame's
        // size.
        assertEquals("3840x2160", size(photos[1]));
    }

    private static String size(File jpeg) throws Exception {
        byte[] data = Files.readAllBytes(jpeg.toPath());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read: no bitmap is returned, but outWidth and
        // outHeight are filled in.
        BitmapFactory.decodeByteArray(data, 0, data.length, o);
        return o.outWidth + "x" + o.outHeight;
    }

    @Test
    public void recordingWritesAnAviWhileTheOtherButtonsWait() throws Exception {
        frames(3);
        click(R.id.video_recording_btn);
        ImageView reco = activity.findViewById(R.id.video_recording_btn);
        // While recording, the button's animation runs and the photo, album, rev and audio buttons
        // are disabled; stopping re-enables them.
        assertTrue(((AnimationDrawable) reco.getDrawable()).isRunning());
        for (int id : new int[]{R.id.photograph_btn, R.id.album_btn, R.id.rev_btn, R.id.audio_record_btn}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        frames(3);
        click(R.id.video_recording_btn);
        assertTrue(activity.findViewById(R.id.photograph_btn).isEnabled());
        screen.pause(); // no recording runs: no harm
        // Recording without the audio button gives one stream.
        assertEquals(1, checkAvi()[0]);
    }

    @Test
    public void recordingWithTheAudioButtonOnHasSoundAndStopsWhenLeaving() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.audio_record_btn);
        frames(3);
        click(R.id.video_recording_btn);
        frames(3);
        Thread.sleep(300);
        screen.pause();
        int[] avi = checkAvi();
        // With audio on, the AVI has two streams and at least one 01wb sound chunk; pausing the
        // screen ended the recording.
        assertEquals(2, avi[0]);
        assertTrue(avi[1] > 0);
    }

    /** Walks the one AVI made: sizes, movi offset and index agree. Returns {streams, sound chunks}. */
    private int[] checkAvi() throws Exception {
        File[] videos = saved(".avi");
        assertEquals(1, videos.length);
        ByteBuffer b = null;
        // The RIFF size at offset 4 stays zero until the file is finished; this waits up to 50
        // rounds of about 100 ms.
        for (int i = 0; i < 50 && (b == null || b.getInt(4) == 0); i++) { // until finished
            b = ByteBuffer.wrap(Files.readAllBytes(saved(".avi")[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        }
        // The RIFF size excludes its own 8-byte "RIFF" id and size field.
        assertEquals(b.limit() - 8, b.getInt(4));
        // Offset 16 is the hdrl LIST size: "RIFF" (4), size (4), "AVI " (4), "LIST" (4).
        int hdrlSize = b.getInt(16);
        // "hdrl" sits at 20 and "avih" at 24, with its size at 28; the avih data starts at 32, and
        // 24 bytes into it is the stream count, so 20 + 4 + 8 + 24 = 56.
        int streams = b.getInt(20 + 4 + 8 + 24);
        // The hdrl size counts from the "hdrl" type at 20, so 20 + hdrlSize is the next LIST; 8
        // more skips "LIST" and its size.
        int movi = 20 + hdrlSize + 8; // "movi"
        assertEquals("movi", fourcc(b, movi));
        // The movi LIST size sits at movi − 4 and counts from "movi", so idx1 should start at movi
        // + that size.
        int idx = movi - 4 + b.getInt(movi - 4) + 4;
        assertEquals("idx1", fourcc(b, idx));
        int sound = 0;
        // Each idx1 entry is 16 bytes: id, flags, offset, size; the offset counts from "movi", and
        // the chunk found there must carry the same id.
        for (int e = idx + 8; e < b.limit(); e += 16) {
            String id = fourcc(b, e);
            assertEquals(id, fourcc(b, movi + b.getInt(e + 8)));
            sound += id.equals("01wb") ? 1 : 0;
        }
        return new int[]{streams, sound};
    }

    private static String fourcc(ByteBuffer b, int pos) {
        return new String(b.array(), pos, 4);
    }

    @Test
    public void revTurnsThePictureOverAndWaits4s() throws Exception {
        frames(3);
        assertTrue(Color.red(shown().getPixel(32, 2)) > 200);
        click(R.id.rev_btn);
        frames(3);
        // In the flipped picture, the blue bottom half now shows at the top.
        assertTrue(Color.blue(shown().getPixel(32, 2)) > 200); // upside down
        View rev = activity.findViewById(R.id.rev_btn);
        assertFalse(rev.isEnabled());
        // Counted from the click: frames adds 300 ms and 3650 more makes 3950 ms, still disabled;
        // 50 more reaches 4000 ms and re-enables it.
        idle(3650);
        assertFalse(rev.isEnabled());
        idle(50);
        assertTrue(rev.isEnabled());
    }

    @Test
    public void vrButtonSwitchesTo3DAndBack() throws Exception {
        ImageView vr = activity.findViewById(R.id.vr_btn);
        click(R.id.vr_btn);
        // Each click toggles the show mode between 3D and normal and swaps the button's icon.
        assertEquals(MyMediaCodec.SHOW_MODE_3D, MyMediaCodec.getInstance().getShowMode());
        assertEquals(activity.getDrawable(R.drawable.ic_3d_on).getConstantState(), vr.getDrawable().getConstantState());
        click(R.id.vr_btn);
        assertEquals(MyMediaCodec.SHOW_MODE_NORMAL, MyMediaCodec.getInstance().getShowMode());
        assertEquals(activity.getDrawable(R.drawable.ic_3d_off).getConstantState(), vr.getDrawable().getConstantState());
    }

    @Test
    public void homeScreenShowsTheFirmwareOnceReportedUntilLeft() throws Exception {
        ActivityController<WelcomeActivity> home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TextView version = home.get().findViewById(R.id.version_tv);
        assertFalse(version.getText().toString().contains("firmware"));
        // A text line "VER:1.2.3" sent on the video path is shown on the home screen as "firmware
        // ver : 1.2.3".
        drone.sendVideo("VER:1.2.3".getBytes());
        Thread.sleep(150);
        idle(1000);
        assertTrue(version.getText().toString().contains("firmware ver : 1.2.3"));

        home.pause().stop().destroy(); // the poll ends with the screen
        drone.sendVideo("VER:1.2.4".getBytes());
        Thread.sleep(150);
        idle(1000);
        // After the home screen is destroyed, a later version no longer changes the text.
        assertTrue(version.getText().toString().contains("firmware ver : 1.2.3"));
    }
}
