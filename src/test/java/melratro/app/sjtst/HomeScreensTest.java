/*
 * Robolectric tests that drive the home screen and the screens it opens by clicking and swiping
 * real views. Each test opens the home screen in a landscape configuration. Model pages are
 * selected with simulated swipes, and the tests check what the tiles start for each page through
 * the shadow activity's next started intent. Later tests build quick start, support and video
 * player screens from the intents they capture or from the activities' intent factories. They
 * check images by resource id, and check toasts, dialogs and popups through Robolectric shadows.
 */
package melratro.app.sjtst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.activity.LogListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import melratro.app.sjtst.quickStart.QuickStartActivity;

/** Home, quick start, support and the video player, driven through their views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class HomeScreensTest {
    private Application app;
    private WelcomeActivity home;
    private ViewPager pager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() runs the home screen through create, start, resume and visible, so the pager has
        // been laid out before swipes read its size.
        home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        pager = home.findViewById(R.id.image_vp);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String name() {
        return ((TextView) home.findViewById(R.id.image_name_tv)).getText().toString();
    }

    /**
     * Returns null when the click starts no activity; idling first lets posted click work run.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drags the pager from right to left over most of its width. */
    private void swipeLeft() {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float w = pager.getWidth();
        // Down at 90% of the width, eight moves 10% further left every 20 ms, then up at 10%; this
        // sweep moves the pager forward one page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle();
    }

    private static int resId(Drawable d) {
        // Drawables carry the resource id they were inflated from, so images are compared by id
        // rather than by pixels.
        return shadowOf(d).getCreatedFromResId();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void swipePicksModelAndNameListSetsName() {
        ViewGroup dots = home.findViewById(R.id.indicator_view);
        swipeLeft();
        // Two swipes land on item 2, the third page.
        swipeLeft();
        assertEquals("S70W720P-D(GPS)", name());
        assertEquals(R.drawable.indicator_focused, resId(dots.getChildAt(2).getBackground()));
        assertEquals(R.drawable.indicator_unfocused, resId(dots.getChildAt(0).getBackground()));

        home.findViewById(R.id.image_name_layout).performClick();
        ViewGroup list = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // Tapping the name opens a popup with three names; choosing one renames the page, closes
        // the popup and keeps the pager on item 2.
        assertEquals(3, list.getChildCount());
        assertEquals("S70VR", ((TextView) list.getChildAt(2)).getText());
        list.getChildAt(2).performClick();
        assertEquals("S70VR", name());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(2, pager.getCurrentItem());

        TextView version = home.findViewById(R.id.version_tv);
        assertEquals("app ver : 2.3.1", version.getText().toString());
    }

    @Test
    public void controlTileOpensGpsScreenForGpsNamesAndPlainScreenOtherwise() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Location and storage permissions are already granted, so the click goes straight to the
        // control screen.
        Intent s20 = click(home, R.id.control_layout);
        assertEquals(ControlByGpsActivity.class.getName(), started(s20));
        assertTrue(s20.getBooleanExtra("S20_S30", false));
        swipeLeft();
        swipeLeft();
        // The default passed here is true, so the assertion passes only if the extra is explicitly
        // false.
        assertFalse(click(home, R.id.control_layout).getBooleanExtra("S20_S30", true)); // S70
        swipeLeft();
        assertEquals(ControlActivity.class.getName(), started(click(home, R.id.control_layout)));
    }

    @Test
    public void controlTileWithoutGpsWarnsAndRefusedPermissionToasts() {
        LocationManager lm = home.getSystemService(LocationManager.class);
        shadowOf(lm).removeProvider(LocationManager.GPS_PROVIDER);
        // With the GPS provider removed, the tile starts nothing and shows a dialog with the
        // not_gps_alert text.
        assertNull(click(home, R.id.control_layout));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.not_gps_alert), message.getText().toString());

        swipeLeft();
        swipeLeft();
        swipeLeft(); // X300S1W: no GPS needed, storage refused
        // The storage permission is not granted here, so RxPermissions starts the platform
        // permission request, which Robolectric records as a started intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(home, R.id.control_layout).getAction());
        RxPermissions.RequestFragment asker = (RxPermissions.RequestFragment)
                home.getFragmentManager().findFragmentByTag(RxPermissions.TAG);
        // The denial is sent straight to RxPermissions' request fragment, found by its tag; -1 is
        // PERMISSION_DENIED.
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        idle();
        assertEquals(app.getString(R.string.error_permissions), ShadowToast.getTextOfLatestToast());
        // After the refusal only a toast appears, and no screen opens.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tutorialOpensForS20S30S70NamesOnly() {
        Intent s20 = click(home, R.id.learn_fly_layout);
        assertEquals(Intent.ACTION_VIEW, s20.getAction());
        assertEquals("https://youtu.be/Zie96w_zUHg", s20.getDataString());
        swipeLeft();
        swipeLeft();
        assertEquals("https://youtu.be/tLJQW62rnTU", click(home, R.id.logo_iv).getDataString());
        swipeLeft();
        // On the third page, neither the tutorial tile nor the logo opens anything.
        assertNull(click(home, R.id.learn_fly_layout));
        assertNull(click(home, R.id.logo_iv));
    }

    /** Guide of the name shown on the home screen, then of a Chinese X300VR. */
    @Test
    public void quickStartShowsModelGuideAndScrollButtonWrapsAtLastPage() {
        QuickStartActivity guide = Robolectric.buildActivity(QuickStartActivity.class,
                click(home, R.id.quick_start_layout)).setup().get();
        assertGuide(guide, R.drawable.img_s20_gps_item01_en, 4);
        // Adding +zh switches the locale, so the next guide uses the Chinese images.
        RuntimeEnvironment.setQualifiers("+zh");
        guide = Robolectric.buildActivity(QuickStartActivity.class, QuickStartActivity.intent(app, "X300VR")).setup().get();
        assertGuide(guide, R.drawable.img_x300s2_item01_zh, 2);
    }

    private void assertGuide(QuickStartActivity guide, int firstImage, int pages) {
        idle();
        ViewPager vp = guide.findViewById(R.id.image_vp);
        assertEquals(pages, vp.getAdapter().getCount());
        assertEquals(firstImage, resId(((ImageView) vp.getChildAt(0)).getDrawable()));
        for (int i = 1; i <= pages; i++) {
            click(guide, R.id.scroll_btn);
            // Each scroll click moves forward one page and wraps after the last; with 4 pages the
            // items are 1, 2, 3, then 0.
            assertEquals(i % pages, vp.getCurrentItem());
        }
    }

    @Test
    public void supportImageFollowsGpsAndLanguageAndNineQuickTapsOpenLogs() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class,
                click(home, R.id.support_layout)).setup().get();
        View image = support.findViewById(R.id.support_iv);
        assertEquals(R.drawable.img_support_gps_en, resId(image.getBackground()));
        // Eight quick taps start nothing; the ninth opens the log list.
        for (int i = 0; i < 8; i++) {
            image.performClick();
        }
        assertNull(shadowOf(support).getNextStartedActivity());
        image.performClick();
        assertEquals(LogListActivity.class.getName(), started(shadowOf(support).getNextStartedActivity()));

        RuntimeEnvironment.setQualifiers("+zh");
        // Built straight from the intent factory with false and the zh locale, which selects the
        // zh_cn support image.
        support = Robolectric.buildActivity(SupportActivity.class, SupportActivity.intent(app, false)).setup().get();
        assertEquals(R.drawable.img_support_zh_cn, resId(support.findViewById(R.id.support_iv).getBackground()));
    }

    @Test
    public void videoPlaysWithItsNameSharesAndClosesAtTheEnd() throws Exception {
        // SAVE_PATH is set up before the file path is built; an empty file is enough, since
        // playback is driven through the shadow's listeners.
        MyApplication.getInstance().initMainSaveFilePath();
        File file = new File(MyApplication.SAVE_PATH, "flight.mp4");
        assertTrue(file.exists() || file.createNewFile());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.intent(app, file.getPath())).setup().get();
        VideoView video = player.findViewById(R.id.play_vv);
        assertEquals("flight.mp4", ((TextView) player.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(file.getPath(), shadowOf(video).getVideoURIString());
        // Calling the prepared listener by hand starts playback in the shadow.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Share starts a chooser; the send intent is inside it, under EXTRA_INTENT.
        Intent send = click(player, R.id.share_btn).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's FileProvider, with the folder's space encoded as
        // %20 and a read grant flag set.
        assertEquals("content://melratro.app.sjtst.fileprovider/files/SJ%20FPV/flight.mp4", uri.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Calling the completion listener finishes the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoWithEmptyPathLeavesNameAndShareIdle() {
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.intent(app, "")).setup().get();
        assertEquals("", ((TextView) player.findViewById(R.id.name_tv)).getText().toString());
        // With an empty path the name stays blank, and share starts nothing.
        assertNull(click(player, R.id.share_btn));
    }
}
