/*
 * Robolectric tests for the GPS control screen's map and the plane-finding screen. Each test binds
 * a FakeDrone to the app's fixed UDP and TCP ports, places the phone through the shadow
 * LocationManager and opens an activity. Telemetry is pushed over TCP, and the main looper is
 * idled until the UI reflects it. Checks read back map markers, polylines, toasts, dialogs, saved
 * preferences and the UDP frames the app sends. AMap works in GCJ-02, so helpers convert WGS-84
 * test points before tapping or matching markers.
 */
package melratro.app.sjtst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.utils.CoordinateTransformUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import melratro.app.sjtst.utils.SharedPreferencesUtils;

/** The GPS screen's map: finding the aircraft, map choice, showing the map, the plane on it, point flight. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class GpsMapTest {
    /** The phone, in Beijing (WGS-84). */
    private static final double LNG = 116.404, LAT = 39.915;
    /**
     * Created fresh for each test and closed in tearDown, so its fixed ports are free again before
     * the next test binds them.
     */
    private FakeDrone drone;
    /**
     * Kept so tearDown can drive the GPS screen through pause, stop and destroy; it stays null in
     * tests that never call openGps.
     */
    private ActivityController<ControlByGpsActivity> gps;
    private Context app;

    @Before
    public void setUp() throws Exception {
        drone = new FakeDrone();
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before any activity starts, so screens that ask for
        // them at creation see them as already held.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        if (gps != null) {
            // Tears the activity down before the drone closes its sockets.
            gps.pause().stop().destroy();
        }
        drone.close();
    }

    private void phoneAt(double lng, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        // The fix goes to the GPS provider with the current time, which is the provider and
        // timestamp an activity listening for fresh GPS fixes would accept.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private ControlByGpsActivity openGps() {
        gps = Robolectric.buildActivity(ControlByGpsActivity.class).setup();
        return gps.get();
    }

    /** Opens the map and waits until it is loaded and ready (1 s after loading). */
    private AMap showMap(ControlByGpsActivity a) {
        a.findViewById(R.id.show_map_btn).performClick();
        // Moves the looper clock 1100 ms ahead, past the 1 s delay, so the map-ready callbacks run
        // before the map is read.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // The map widget is the CustomMapView's first child; these tests expect an AMap
        // TextureMapView for a fix in China.
        View map = ((CustomMapView) a.findViewById(R.id.map_layout)).getChildAt(0);
        return ((TextureMapView) map).getMap();
    }

    /** A position frame (cmd 01): little-endian degrees * 10^7, then the satellite status. */
    private void planeAt(double lng, double lat) throws Exception {
        // 14 bytes: 5a 5f, length 10, command 01, two 4-byte coordinates, a status byte of 3 and a
        // final byte, which gives the 9 payload bytes that length 10 implies.
        ByteBuffer b = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0x5a).put((byte) 0x5f).put((byte) 10).put((byte) 0x01);
        // For example, 116.4042 becomes 1164042000, which still fits in an int; the plane has to
        // stay within about 214 degrees for this to hold.
        b.putInt((int) Math.round(lng * 1e7)).putInt((int) Math.round(lat * 1e7)).put((byte) 3).put((byte) 0);
        drone.send(b.array());
    }

    /** A point-flight status frame (cmd 08). */
    private void pointStatus(int status) throws Exception {
        // Six bytes: header, length 2, command 08, the status byte and a final byte.
        drone.send(new byte[]{0x5a, 0x5f, 0x02, 0x08, (byte) status, 0x00});
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls for up to about 2 s (100 × 20 ms) and idles the main looper each time so posted
        // socket results get handled; it never fails on its own, so the assertion after it reports
        // a timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void settle() throws InterruptedException {
        // The 300 ms pause gives the app's socket thread time to receive a frame and post it
        // before the looper is drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap at a WGS-84 point, given to AMap in GCJ-02 as a finger would. */
    private static void tap(AMap map, double lng, double lat) {
        double[] p = CoordinateTransformUtil.wgs84togcj02(lng, lat);
        // wgs84togcj02 returns longitude then latitude, while LatLng takes latitude first, hence
        // the swapped indices.
        map.performMapClick(new LatLng(p[1], p[0]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Marker markerAt(AMap map, double lng, double lat) {
        double[] p = CoordinateTransformUtil.wgs84togcj02(lng, lat);
        for (Marker m : map.getMarkers()) {
            // A 1e-5 degree tolerance (about a metre) absorbs rounding between the frame's 10^7
            // integers and the conversion.
            if (Math.abs(m.getPosition().longitude - p[0]) < 1e-5 && Math.abs(m.getPosition().latitude - p[1]) < 1e-5) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void threeQuickTapsOnTheGpsIconFindTheAircraft() throws Exception {
        phoneAt(LNG, LAT);
        ControlByGpsActivity a = openGps();
        planeAt(116.405, LAT);
        // Waits until the position frame has been saved, so the third tap has a plane position to
        // open the seek screen with.
        until(() -> new SharedPreferencesUtils(app).getPlaneLastLocation()[0] != 0);
        View icon = a.findViewById(R.id.gps_status_iv);
        icon.performClick();
        icon.performClick();
        // Two quick taps start nothing; only the third opens SeekPlaneActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        icon.performClick();
        Intent seek = shadowOf(a).getNextStartedActivity();
        assertEquals(SeekPlaneActivity.class.getName(), seek.getComponent().getClassName());

        // The seek screen is built from the captured intent, so it gets the same extras the GPS
        // screen passed.
        SeekPlaneActivity s = Robolectric.buildActivity(SeekPlaneActivity.class, seek).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AMap map = ((TextureMapView) ((CustomMapView) s.findViewById(R.id.custom_mv)).getChildAt(0)).getMap();
        // 0.001 degrees of longitude at 39.915 N is 85.3 m
        assertTrue(markerAt(map, 116.405, LAT).getTitle().startsWith("Distance:85/m"));
        s.findViewById(R.id.back_btn).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void withoutASavedPositionSeekPlaneSaysSo() {
        phoneAt(LNG, LAT);
        Robolectric.buildActivity(SeekPlaneActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With no saved plane position, the seek screen only shows a toast.
        assertEquals(app.getString(R.string.no_plane_position), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFixAbroadPicksGoogleDrawingWgs84() {
        phoneAt(13.4, 52.5); // Berlin
        // A saved plane fix 0.001 degrees east of a phone outside China.
        new SharedPreferencesUtils(app).savePlaneLastLocation(13.401, 52.5);
        SeekPlaneActivity s = Robolectric.buildActivity(SeekPlaneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MapView mv = (MapView) ((CustomMapView) s.findViewById(R.id.custom_mv)).getChildAt(0);
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback, so it is stored in a one-element array the lambda
        // can write to.
        mv.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.gms.maps.model.Marker m = map[0].getMarkers().get(0);
        assertEquals("Distance:67/m", m.getTitle()); // 0.001 degrees of longitude at 52.5 N
        com.google.android.gms.maps.model.LatLng p = m.getPosition();
        // The Google map gets the saved WGS-84 values without conversion, to 1e-9.
        assertEquals(13.401, p.longitude, 1e-9);
        assertEquals(52.5, p.latitude, 1e-9);
    }

    @Test
    @Config(qualifiers = "zh-w800dp-h450dp-land")
    public void aChineseUiWithoutAFixPicksAMapWhichTakesTheAskedType() {
        // There is no location fix here, so only the zh locale is left to drive the AMap choice.
        SeekPlaneActivity s = Robolectric.buildActivity(SeekPlaneActivity.class).setup().get();
        CustomMapView mv = s.findViewById(R.id.custom_mv);
        assertTrue(mv.getChildAt(0) instanceof TextureMapView);
        AMap map = ((TextureMapView) mv.getChildAt(0)).getMap();
        mv.setMapType(AMap.MAP_TYPE_SATELLITE);
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        mv.setMapType(AMap.MAP_TYPE_NORMAL);
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
    }

    @Test
    public void theMapButtonShowsAndHidesTheMapAndTheZoomButtonWidensIt() throws Exception {
        phoneAt(LNG, LAT);
        ControlByGpsActivity a = openGps();
        CustomMapView map = a.findViewById(R.id.map_layout);
        View zoom = a.findViewById(R.id.map_zoom_btn);
        showMap(a);
        assertEquals(View.VISIBLE, map.getVisibility());
        int narrow = map.getWidth();
        int full = ((View) map.getParent()).getWidth();
        // The narrow map is 315 dp, converted to pixels with the screen density.
        assertEquals(Math.round(315 * app.getResources().getDisplayMetrics().density), narrow);
        zoom.performClick();
        // Advancing 600 ms lets the width change settle before it is measured; the second click
        // returns the map to its narrow width.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(full, map.getWidth());
        zoom.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(narrow, map.getWidth());
        a.findViewById(R.id.show_map_btn).performClick();
        assertEquals(View.GONE, map.getVisibility());
    }

    @Test
    public void positionFramesSaveThePlaneAndMoveItsMarker() throws Exception {
        phoneAt(LNG, LAT);
        ControlByGpsActivity a = openGps();
        AMap map = showMap(a);
        planeAt(116.4042, 39.9151);
        until(() -> markerAt(map, 116.4042, 39.9151) != null);
        assertNotNull(markerAt(map, 116.4042, 39.9151));
        // A 0,0 frame is a no-fix case; the next frame still has to be the only marker and the
        // saved position.
        planeAt(0, 0); // no fix: neither saved nor moved
        planeAt(116.4043, 39.9152);
        until(() -> markerAt(map, 116.4043, 39.9152) != null);
        assertEquals(1, map.getMarkers().size());
        double[] saved = new SharedPreferencesUtils(app).getPlaneLastLocation();
        assertEquals(116.4043, saved[0], 1e-5);
        assertEquals(39.9152, saved[1], 1e-5);
    }

    @Test
    public void aTapInsideTheCircleFliesThePlaneThere() throws Exception {
        phoneAt(LNG, LAT);
        ControlByGpsActivity a = openGps();
        AMap map = showMap(a);
        // Dialog counts are compared before and after, since ShadowDialog keeps every dialog shown
        // in the test.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(map, 116.4041, 39.9151); // 14 m from the phone, but no plane fix yet
        assertEquals(app.getString(R.string.weak_satellite_signal), ShadowToast.getTextOfLatestToast());
        planeAt(116.4042, 39.9151);
        until(() -> map.getMarkers().size() == 1);
        tap(map, 116.407, LAT); // 256 m away: outside any circle (at most 200 m)
        // A tap too far from the phone opens no confirmation dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        tap(map, 116.4041, 39.9151);
        confirm();
        // After confirming, the app sends a 13-byte UDP frame with command 03.
        byte[] shortFrame = drone.nextUdp(0x03, 2000);
        assertEquals(13, shortFrame.length);
        // ByteBuffer.wrap reads big-endian by default, so the app writes the target in big-endian,
        // unlike the little-endian position frames it receives.
        ByteBuffer b = ByteBuffer.wrap(shortFrame, 4, 8); // the tap back in WGS-84
        assertEquals(116.4041, b.getInt() / 1e7, 1e-5);
        assertEquals(39.9151, b.getInt() / 1e7, 1e-5);
        // When no status frame arrives within 500 ms, the app follows up with a 133-byte command
        // 07 frame.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // no acknowledgement
        assertEquals(133, drone.nextUdp(0x07, 2000).length);

        tap(map, 116.4041, 39.9151);
        confirm();
        assertNotNull(drone.nextUdp(0x03, 2000));
        // Status 01 answers the second request, and then no command 07 frame follows within 500
        // ms.
        pointStatus(0x01);
        settle();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(drone.nextUdp(0x07, 500));

        pointStatus(0x02);
        // Status 02 draws the route; its second point is the tapped target in GCJ-02.
        until(() -> map.getPolylines().size() == 1);
        assertEquals(app.getString(R.string.begin_flying), ShadowToast.getTextOfLatestToast());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(CoordinateTransformUtil.wgs84togcj02(116.4041, 39.9151)[1], route.get(1).latitude, 1e-9);
        dialogs = ShadowDialog.getShownDialogs().size();
        tap(map, 116.4041, 39.9151); // during the flight
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Status 04 clears the route, and taps open the confirmation dialog again.
        pointStatus(0x04);
        until(() -> map.getPolylines().isEmpty());
        assertEquals(app.getString(R.string.flight_complete), ShadowToast.getTextOfLatestToast());
        tap(map, 116.4041, 39.9151);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    private static void confirm() {
        // Takes the most recent dialog, which is the point-flight confirmation, and presses its
        // positive button.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
