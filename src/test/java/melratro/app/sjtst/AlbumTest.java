/*
 * Checks the media album screen from three entry points under Robolectric. setUp lays down one
 * photo, one video and one text file in the app's save folder. openAlbum clicks a screen's album
 * button and builds the MediaActivity from the intent that click started, and each test then
 * inspects the album's list. The expected row count of 2 and the video-first order rest on the
 * files setUp writes.
 */
package melratro.app.sjtst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.photoalbum.activity.MediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The album from the home screen and from both control screens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Kept so the play test can compare the player intent's path with it.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        File photo = new File(MyApplication.SAVE_PATH, "a.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // 1000000 ms after the epoch is older than the video written next, which keeps the current
        // time, so newest-first order puts b.mp4 in row 0.
        photo.setLastModified(1000000);
        video = new File(MyApplication.SAVE_PATH, "b.mp4");
        new FileOutputStream(video).close();
        // Neither photo nor video: the album must leave it out, which is why the list holds 2
        // rows.
        new FileOutputStream(new File(MyApplication.SAVE_PATH, "notes.txt")).close();
    }

    /** Clicks the album button of the screen, returns the album it opens. */
    private MediaActivity openAlbum(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the album through create, start and resume, so its list is filled when
        // returned.
        return Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
    }

    @Test
    public void fromHomeTheAlbumListsPhotosAndVideosNewestFirstAndOpensThem() {
        Activity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MediaActivity album = openAlbum(home, R.id.album_layout);
        ListView rows = ControlByGpsActivityTest.findList(album.getWindow().getDecorView());
        assertEquals(2, rows.getCount());
        assertTrue(rows.getItemAtPosition(0).toString().startsWith("b.mp4"));

        // Row 0 is the video, which opens the player with the file's absolute path.
        shadowOf(rows).performItemClick(0);
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("VIDEO_URL"));
        Robolectric.buildActivity(VideoPlayActivity.class, play).setup();

        // Row 1 is the photo, which opens a dialog instead of another screen.
        shadowOf(rows).performItemClick(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        album.finish();
        // An album opened from home starts nothing when it finishes.
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void fromAControlScreenTheAlbumReplacesItAndLeavingReturnsThere() {
        // Each pair is a control screen class and the id of that screen's album button.
        Object[][] screens = {{ControlActivity.class, R.id.album_btn}, {ControlByGpsActivity.class, R.id.button_album}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) s[0]).setup().get();
            MediaActivity album = openAlbum(screen, (Integer) s[1]);
            // The control screen finishes as the album opens, and finishing the album starts that
            // same screen class again.
            assertTrue(screen.isFinishing());
            assertEquals(2, ControlByGpsActivityTest.findList(album.getWindow().getDecorView()).getCount());
            album.finish();
            assertEquals(((Class<?>) s[0]).getName(),
                    shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
