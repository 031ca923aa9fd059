/*
 * Wraps either an AMap TextureMapView or a Google MapView inside a RelativeLayout and gives one
 * API for the user's position, a radius circle, a plane marker, a flight route and map clicks.
 * init() picks the engine once, from the last known location or, without one, from
 * RegionUtils.isZh, and stores the choice in china. Every later public method branches on that
 * flag, so normally only one field of each AMap/Google pair is filled. Positions come in as raw
 * latitude and longitude. The AMap branch passes them through CoordinateTransformUtil before
 * drawing and converts clicks back before reporting them, while the Google branch uses them
 * unchanged. The host must call init first and forward onResume, onPause, onSaveInstanceState and
 * onDestroy; fixes arrive through LocationListener and compass readings rotate the camera.
 */
package com.ws.maplibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ws.maplibrary.location.LocationUtils;
import com.ws.maplibrary.model.LngLat;
import com.ws.maplibrary.utils.CompassUtils;
import com.ws.maplibrary.utils.CoordinateTransformUtil;
import com.ws.maplibrary.utils.RegionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback for the asynchronously delivered Google map and LocationListener
 * for fixes delivered by LocationUtils; both callbacks feed the same shared fields.
 */
public class CustomMapView extends RelativeLayout
        implements OnMapReadyCallback, LocationListener {
    private static String TAG = "CustomMapView";
    /**
     * Set one second after the map reports ready; movePlane and the compass handler do nothing
     * until then.
     */
    private boolean isMapReady;
    /**
     * Static, so a change applies to every CustomMapView instance; both are read on each
     * setMyLocation call, and CIRCLE_RADIUS is also the threshold in the Google branch of
     * isCircleContains.
     */
    public static boolean showCircle = true;
    public static int CIRCLE_RADIUS = 100;


    //-------------------地图声明开始--------------------
    private TextureMapView gaodeMv;
    private MapView googleMv;
    private AMap gaodeMap;
    /**
     * Assigned only in onMapReady, so Google-branch calls that dereference it need that callback
     * to have run.
     */
    private GoogleMap googleMap;
    //    是否是中国
    private boolean china = true;

    //--------------------地图声明结束--------------------

    //-------------------变量声明开始--------------------
    private Circle gaodeCircle;
    private com.google.android.gms.maps.model.Circle googleCircle;
    private Marker gaodePlaneMarker;
    private com.google.android.gms.maps.model.Marker googlePlaneMarker;
    private Polyline gaodePlaneToFlyLine;
    private com.google.android.gms.maps.model.Polyline googlePlaneToFlyLine;
    private Marker gaodePlaneToFlyMarker;
    private com.google.android.gms.maps.model.Marker googlePlaneToFlyMarker;
    private Marker gaodeTargetMarker;
    private com.google.android.gms.maps.model.Marker googleTargetMarker;
    private Polyline gaodePolyline;
    private com.google.android.gms.maps.model.Polyline googlePolyline;
    //--------------------变量声明结束--------------------

    //--------------------自定义通讯声明开始--------------------
    private OnMapClickListener onMapClickListener;
    private OnMapReadyListener onMapReadyListener;
    //--------------------自定义通讯声明结束--------------------

    //--------------------自定义监听声明开始--------------------
    private LocationSource.OnLocationChangedListener aLocationChangedListener;
    private com.google.android.gms.maps.LocationSource.OnLocationChangedListener gLocationChangedListener;
    /**
     * Last clicked point in AMap's own coordinates, kept before conversion; beginFlying uses it as
     * the target and isCircleContains tests it. Both stay 0.0 until a click happens while a click
     * listener is set.
     */
    private double gaodeClickLng;
    private double gaodeClickLat;
    /**
     * Google counterpart of the click fields above, stored exactly as clicked and read by
     * beginFlying.
     */
    private double googleClickLng;
    private double googleClickLat;
    //--------------------自定义监听声明结束--------------------
    private LocationUtils locationUtils;
    /**
     * When false, setMyLocation still stores the fix and moves the circle but no longer pushes the
     * fix to the AMap location layer; a touch that leaves the camera away from the user clears it,
     * and AMap's activate sets it again.
     */
    private boolean locationChange = true;

    /**
     * Read once in init to choose the engine and seed the first position; later fixes do not
     * refresh it.
     */
    private Location lastLocation;
    /**
     * Emptied by cleanAllMarker; getAllLngLat hands out lngLatList itself, so callers holding it
     * see it cleared.
     */
    private List<Marker> gaodeMarkerList = new ArrayList<>();
    private List<com.google.android.gms.maps.model.Marker> googleMarkerList = new ArrayList<>();
    private List<LngLat> lngLatList = new ArrayList<>();

    /**
     * The constructors build no map; the map view exists only after init(Context) runs.
     */
    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the engine is chosen before any view is built, the map view is added at index
     * 0 so it sits beneath any other children of this layout, and onCreate(null) runs before the
     * map is fetched. With no last known location the choice falls back to RegionUtils.isZh and no
     * initial position is drawn.
     */
    public void init(Context cxt) {
        locationUtils = new LocationUtils(cxt);
        lastLocation = locationUtils.getLastKnownLocation();
        if (lastLocation != null) {
            china = RegionUtils.isCh(cxt, lastLocation.getLatitude(), lastLocation.getLongitude());
        } else {
            china = RegionUtils.isZh(cxt);
        }
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (china) {
            gaodeMv = new TextureMapView(cxt);
            this.addView(gaodeMv, 0, lp0);
            gaodeMv.onCreate(null);
            // AMap's map is taken synchronously and configured at once, whereas the Google branch
            // below waits for onMapReady.
            gaodeMap = gaodeMv.getMap();
            initGaode();
        } else {
            googleMv = new MapView(cxt);
            this.addView(googleMv, 0, lp0);
            googleMv.onCreate(null);
            googleMv.getMapAsync(this);
        }
        if (lastLocation != null) {
            // If no location source has been activated yet, setMyLocation only stores this fix and
            // draws nothing.
            setMyLocation(lastLocation);
        }
        locationUtils.setLocationListener(this);
        init = true;
    }


    /**
     * Configures gaodeMap and installs its handlers; it must run after gaodeMap is obtained,
     * because the location source set here is what hands over aLocationChangedListener, without
     * which setMyLocation draws nothing on AMap.
     */
    private void initGaode() {
        gaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings uiSettings = gaodeMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        gaodeMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的样式
        gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        // Custom source: AMap receives positions only when setMyLocation pushes them through the
        // listener saved in activate.
        gaodeMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                Log.i(TAG, "-LocationSource.activate-");
                // Re-enables pushing fixes each time the layer activates, undoing an earlier touch
                // that moved the camera away.
                locationChange = true;
                aLocationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                Log.i(TAG, "-LocationSource.deactivate-");
            }
        });

        // Enabling the layer is what leads AMap to call activate on the source installed above.
        gaodeMap.setMyLocationEnabled(true);

        //监听点击地图
        gaodeMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.amap.api.maps.model.LatLng latLng) {
                if (onMapClickListener != null) {
                    // The raw click point is kept for beginFlying and isCircleContains, while the
                    // listener gets the point after gcj02towgs84, read as p[0] longitude and p[1]
                    // latitude.
                    gaodeClickLng = latLng.longitude;
                    gaodeClickLat = latLng.latitude;
                    double[] p = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                    onMapClickListener.onMapClick(new LngLat(p[0], p[1]));
                }
            }
        });
        //监听点击marker
        gaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            // Consumes the marker click only when a listener exists; returning false leaves AMap's
            // default marker handling in place.
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (onMapClickListener != null) {
                    com.amap.api.maps.model.LatLng latLng = marker.getPosition();
                    gaodeClickLng = latLng.longitude;
                    gaodeClickLat = latLng.latitude;
                    double[] p = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                    onMapClickListener.onMapClick(new LngLat(p[0], p[1]));
                    return true;
                }
                return false;
            }
        });
        //地图加载完成的回调
        gaodeMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (onMapReadyListener != null) {
                    onMapReadyListener.onMapReady();
                }

                // isMapReady turns true one second after loading rather than at once, so movePlane
                // calls and compass readings in that window are dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMapReady = true;
                    }
                }, 1000);

            }
        });
        //触摸地图的监听
        gaodeMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Converts the user's fix the same way as drawn points and measures it against the
                // camera centre; a gap over 3, in LocationUtils.getDistance units, stops pushing
                // fixes to the AMap layer until activate runs again. Nothing happens before the
                // first fix.
                CameraPosition cameraPosition = gaodeMap.getCameraPosition();
                if (myLocation != null) {
                    double[] p = CoordinateTransformUtil.wgs84togcj02(myLocation.getLongitude(), myLocation.getLatitude());
                    double distance = LocationUtils.getDistance(p[0], p[1], cameraPosition.target.longitude, cameraPosition.target.latitude);
                    if (distance > 3) {
                        locationChange = false;
                    }
                }
            }
        });
    }

    //    ---------------关于谷歌地图的一切开始---------------

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Google counterpart of initGaode, run when getMapAsync delivers the map: it stores
        // googleMap, sets UI options, installs a custom location source and click listener,
        // reports readiness straight away and sets isMapReady after the same one-second delay.
        Log.i(TAG, "-onMapReady-");
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);//设置控件是否可用
        uiSettings.setCompassEnabled(true);//设置默认的限位器设置（指南针）
        uiSettings.setAllGesturesEnabled(true);//启用所有手势
        uiSettings.setMyLocationButtonEnabled(true);// 设置是否显示定位按钮
        uiSettings.setScrollGesturesEnabled(true);// 设置是否具有滚动手势
        uiSettings.setZoomGesturesEnabled(true);// 设置是否具有缩放手势
        uiSettings.setTiltGesturesEnabled(true);// 设置是否具有倾斜手势
        uiSettings.setRotateGesturesEnabled(true);// 设置是否具有旋转手势
        uiSettings.setMapToolbarEnabled(false);// 不显示地图工具栏


        googleMap.setLocationSource(new com.google.android.gms.maps.LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                Log.i(TAG, "-LocationSource.activate-");
                // Unlike the AMap source, activate here does not touch locationChange and no touch
                // listener is installed, so every fix reaches Google's layer.
                gLocationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                Log.i(TAG, "-LocationSource.deactivate-");
            }
        });

        googleMap.setMyLocationEnabled(true);
        //监听点击地图
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                if (onMapClickListener != null) {
                    googleClickLng = latLng.longitude;
                    googleClickLat = latLng.latitude;
                    // No conversion: Google clicks are reported as received.
                    onMapClickListener.onMapClick(new LngLat(latLng.longitude, latLng.latitude));
                }
            }
        });
        //地图加载完成的回调
        if (onMapReadyListener != null) {
            onMapReadyListener.onMapReady();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isMapReady = true;
            }
        }, 1000);
    }

    //    ---------------关于谷歌地图的一切结束---------------

    //    ---------------关于通用的一切开始---------------

    /**
     * 移动镜头-改变方向
     *
     * @param bearing
     */
    public void moveCamera(float bearing) {
        // Keeps target, zoom and tilt and replaces only the bearing with bearing + 90; a compass
        // reading of 30 gives a camera bearing of 120. Each branch dereferences its map, so the
        // chosen engine's map must already exist.
        if (china) {
            CameraPosition cameraPosition = gaodeMap.getCameraPosition();
            CameraPosition cameraPosition1 = new CameraPosition(cameraPosition.target,
                    cameraPosition.zoom, cameraPosition.tilt, bearing + 90);
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition1);
            gaodeMap.moveCamera(cu);
        } else {
            com.google.android.gms.maps.model.CameraPosition cameraPosition = googleMap.getCameraPosition();
            com.google.android.gms.maps.model.CameraPosition cameraPosition1 = new com.google.android.gms.maps.model.CameraPosition(cameraPosition.target,
                    cameraPosition.zoom, cameraPosition.tilt, bearing + 90);
            com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition1);
            googleMap.moveCamera(cu);
        }
    }

    private Location myLocation;

    /**
     * 设置当前地理位置
     *
     * @param location
     */
    public void setMyLocation(Location location) {
        // Stores the raw fix first, so getMyLocation and isCircleContains see it even when no
        // location source is active. The AMap branch copies the Location and overwrites the copy's
        // coordinates with the converted pair, leaving the caller's object untouched; the Google
        // branch forwards the original.
        this.myLocation = location;
        if (aLocationChangedListener != null) {
            double[] p = CoordinateTransformUtil.wgs84togcj02(location.getLongitude(), location.getLatitude());
            Location newL = new Location(location);
            newL.setLongitude(p[0]);
            newL.setLatitude(p[1]);
            // locationChange gates only the push; the circle below is still moved, so it follows
            // the user even after a touch has stopped the layer updating.
            if (locationChange) {
                aLocationChangedListener.onLocationChanged(newL);
            }
            if (showCircle) {
                LatLng latLng = new LatLng(p[1], p[0]);
                // Created on the first fix and updated in place afterwards; CIRCLE_RADIUS is
                // reapplied each time, so a changed static value shows on the next fix.
                if (gaodeCircle == null) {
                    gaodeCircle = gaodeMap.addCircle(new CircleOptions().center(latLng)
                            .radius(CIRCLE_RADIUS)
                            .fillColor(Color.TRANSPARENT)
                            .strokeColor(Color.parseColor("#ceff0000"))
                            .strokeWidth(6));
                } else {
                    gaodeCircle.setRadius(CIRCLE_RADIUS);
                    gaodeCircle.setCenter(latLng);
                }
            }
        }
        if (gLocationChangedListener != null) {
            gLocationChangedListener.onLocationChanged(location);
            if (showCircle) {
                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
                // Same create-once, update-after pattern as the AMap circle, but with unconverted
                // coordinates.
                if (googleCircle == null) {
                    googleCircle = googleMap.addCircle(new com.google.android.gms.maps.model.CircleOptions()
                            .center(latLng)
                            .radius(CIRCLE_RADIUS)
                            .fillColor(Color.TRANSPARENT)
                            .strokeColor(Color.parseColor("#ceff0000"))
                            .strokeWidth(6));
                } else {
                    googleCircle.setRadius(CIRCLE_RADIUS);
                    googleCircle.setCenter(latLng);
                }
            }
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }


    /**
     * Set only at the end of init; isInit reports it so callers can tell whether init has
     * completed.
     */
    private boolean init = false;

    public boolean isInit() {
        return init;
    }

    /**
     * 将飞机加到地图上
     *
     * @param longitude = 经度
     * @param latitude  = 纬度
     * @param angle     = 移动角度
     */
    public void movePlane(double longitude, double latitude, float angle) {
        // Silently ignored until isMapReady is set; the plane marker is created on the first call
        // and only moved afterwards.
        if (!isMapReady) return;
        if (china) {
            double[] p = CoordinateTransformUtil.wgs84togcj02(longitude, latitude);
            LatLng latLng = new LatLng(p[1], p[0]);
            if (gaodePlaneMarker == null) {
                gaodePlaneMarker = gaodeMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
            } else {
                gaodePlaneMarker.setPosition(latLng);
            }
            // Rotation combines camera bearing and heading: for bearing 120 and angle 30 the AMap
            // marker gets 150, while the Google formula below negates both terms and adds 360,
            // giving 210.
            gaodePlaneMarker.setRotateAngle(gaodeMap.getCameraPosition().bearing + angle);

            // A two-point line from the plane-to-fly marker to the plane is drawn only while that
            // marker exists, created once and then repointed; cleanPlaneToFlyMarker nulls both, so
            // the next call starts a fresh line.
            if (gaodePlaneToFlyMarker != null) {
                List<com.amap.api.maps.model.LatLng> list = new ArrayList<>();
                list.add(gaodePlaneToFlyMarker.getPosition());
                list.add(latLng);
                if (gaodePlaneToFlyLine == null) {
                    gaodePlaneToFlyLine = gaodeMap.addPolyline(new PolylineOptions()
                            .addAll(list).width(10).color(Color.parseColor("#ceff0000")));
                } else {
                    gaodePlaneToFlyLine.setPoints(list);
                }
            }
        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
            if (googlePlaneMarker == null) {
                googlePlaneMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(latLng)
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
            } else {
                googlePlaneMarker.setPosition(latLng);
            }
            googlePlaneMarker.setRotation(360 - googleMap.getCameraPosition().bearing - angle);
            if (googlePlaneToFlyMarker != null) {
                List<com.google.android.gms.maps.model.LatLng> list = new ArrayList<>();
                list.add(googlePlaneToFlyMarker.getPosition());
                list.add(latLng);
                if (googlePlaneToFlyLine == null) {
                    googlePlaneToFlyLine = googleMap.addPolyline(new com.google.android.gms.maps.model.PolylineOptions()
                            .addAll(list).width(10).color(Color.parseColor("#ceff0000")));
                } else {
                    googlePlaneToFlyLine.setPoints(list);
                }
            }

        }

    }

    /**
     * The distance in the title is measured from lastLocation as read in init(), not from the
     * latest fix. The (int) cast truncates, so 12.9 m shows as 12. The AMap title also lists the
     * WGS-84 coordinates that were passed in. The Google title shows only the distance. A plane
     * marker added before is replaced.
     */
    public void addPlaneMarker(double longitude, double latitude, float angle) {
        if (china) {
            // Unlike movePlane this is not gated on isMapReady and always builds a new marker, so
            // any rotation set earlier by movePlane is not carried over.
            double[] p = CoordinateTransformUtil.wgs84togcj02(longitude, latitude);
            LatLng latLng = new LatLng(p[1], p[0]);
            String str = "";
            if (null != lastLocation) {
                str = "Distance:" + (int) LocationUtils.getDistance(lastLocation.getLongitude(), lastLocation.getLatitude(), longitude, latitude) + "/m\n" +
                        "Latitude:" + latitude + "\n" +
                        "Longitude:" + longitude;
            }
            if (gaodePlaneMarker != null) {
                gaodePlaneMarker.remove();
            }
            gaodePlaneMarker = gaodeMap.addMarker(new MarkerOptions().position(latLng)
                    .title(str)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));


        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
            String str = "";
            if (null != lastLocation) {
                // latLng holds the inputs unchanged, so this equals measuring to longitude and
                // latitude directly; with no lastLocation the title stays empty.
                str = "Distance:" + (int) LocationUtils.getDistance(lastLocation.getLongitude(), lastLocation.getLatitude(), latLng.longitude, latLng.latitude) + "/m";

            }
            if (googlePlaneMarker != null) {
                googlePlaneMarker.remove();
            }
            googlePlaneMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                    .position(latLng)
                    .title(str)
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
        }

    }

    /**
     * 更新飞机的标题
     *
     * @param location
     */
    private void updatePlaneMarkerTitle(Location location) {
        // Runs on every fix to refresh the plane's distance from the new position. The AMap marker
        // position is converted back with gcj02towgs84 so both ends are in the same form as the
        // incoming Location; the Google position is used as is. Does nothing when no plane marker
        // exists.
        if (china) {
            if (gaodePlaneMarker != null) {
                LatLng latLng = gaodePlaneMarker.getPosition();
                double[] p = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                String str = "Distance:" + (int) LocationUtils.getDistance(location.getLongitude(), location.getLatitude(), p[0], p[1]) + "/m\n" +
                        "Latitude:" + p[1] + "\n" +
                        "Longitude:" + p[0];
                gaodePlaneMarker.setTitle(str);
            }
        } else {
            if (googlePlaneMarker != null) {
                com.google.android.gms.maps.model.LatLng latLng = googlePlaneMarker.getPosition();
                String str = "Distance:" + (int) LocationUtils.getDistance(location.getLongitude(), location.getLatitude(), latLng.longitude, latLng.latitude) + "/m";
                googlePlaneMarker.setTitle(str);
            }
        }
    }

    /**
     * 开始飞行（移动地图负责闪烁的点和飞行路线）
     *
     * @param longitude 飞行起点的经度
     * @param latitude  飞行起点的纬度
     */
    public void beginFlying(double longitude, double latitude) {
        // Draws a default marker at the last stored click and a blue two-point line from the given
        // start to it, replacing any earlier target and line. The target comes from the click
        // fields, not a parameter, so with no prior click it sits at 0,0; on AMap the start is
        // converted to match the stored AMap click point.
        if (china) {
            LatLng latLng = new LatLng(gaodeClickLat, gaodeClickLng);
            if (gaodeTargetMarker != null) {
                gaodeTargetMarker.remove();
            }
            gaodeTargetMarker = gaodeMap.addMarker(new MarkerOptions().position(latLng));
            double[] p = CoordinateTransformUtil.wgs84togcj02(longitude, latitude);
            List<LatLng> list = new ArrayList<>();
            list.add(new LatLng(p[1], p[0]));
            list.add(latLng);
            if (gaodePolyline != null) {
                gaodePolyline.remove();
            }
            gaodePolyline = gaodeMap.addPolyline(new PolylineOptions()
                    .addAll(list).width(10).color(Color.BLUE));

        } else {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(googleClickLat, googleClickLng);
            if (googleTargetMarker != null) {
                googleTargetMarker.remove();
            }
            googleTargetMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng));
            List<com.google.android.gms.maps.model.LatLng> list = new ArrayList<>();
            list.add(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
            list.add(latLng);
            if (googlePolyline != null) {
                googlePolyline.remove();
            }
            googlePolyline = googleMap.addPolyline(new com.google.android.gms.maps.model.PolylineOptions()
                    .addAll(list).width(10).color(Color.BLUE));
        }
    }

    /**
     * 圈是否包含了点击的点
     *
     * @return
     */
    public boolean isCircleContains(LngLat lngLat) {
        // The AMap branch asks the circle whether it holds the stored AMap click point; the Google
        // branch measures from myLocation to lngLat against CIRCLE_RADIUS, so with the default
        // radius 99.5 passes and 100 fails. Both return false before the first circle is drawn.
        if (china) {
            return null != gaodeCircle && gaodeCircle.contains(new LatLng(gaodeClickLat, gaodeClickLng));
        } else {
            return null != googleCircle && null != getMyLocation() &&
                    LocationUtils.getDistance(getMyLocation().getLongitude(),
                            getMyLocation().getLatitude(),
                            lngLat.getLongitude(),
                            lngLat.getLatitude()) < CIRCLE_RADIUS;
        }
    }

    /**
     * 完成一次飞行，移除相关的点和线
     */
    public void finishFlying() {
        // Removes the blue route and target marker from whichever engine has them, then clears the
        // extra markers and stored points through cleanAllMarker; the plane marker and
        // plane-to-fly line stay.
        if (gaodePolyline != null) {
            gaodePolyline.remove();
        }
        if (gaodeTargetMarker != null) {
            gaodeTargetMarker.remove();
        }

        if (googlePolyline != null) {
            googlePolyline.remove();
        }
        if (googleTargetMarker != null) {
            googleTargetMarker.remove();
        }

        cleanAllMarker();

    }


    /**
     * 清空全部的marker
     */
    public void cleanAllMarker() {
        // Also removes the route line; emptying the lists means getAllLngLat returns an empty list
        // afterwards.
        if (china) {
            if (gaodePolyline != null) {
                gaodePolyline.remove();
            }
            for (Marker marker : gaodeMarkerList) {
                marker.remove();
            }
            gaodeMarkerList.clear();
            lngLatList.clear();

        } else {
            if (googlePolyline != null) {
                googlePolyline.remove();
            }
            for (com.google.android.gms.maps.model.Marker marker : googleMarkerList) {
                marker.remove();
            }
            googleMarkerList.clear();
            lngLatList.clear();
        }
    }

    /**
     * 清空飞机到目标点的图标
     */
    public void cleanPlaneToFlyMarker() {
        // Nulling each field after removal is what makes isShowPlaneToFlyMarker return false and
        // stops movePlane drawing the connecting line.
        if (gaodePlaneToFlyMarker != null) {
            gaodePlaneToFlyMarker.remove();
        }
        gaodePlaneToFlyMarker = null;
        if (gaodePlaneToFlyLine != null) {
            gaodePlaneToFlyLine.remove();
        }
        gaodePlaneToFlyLine = null;

        if (googlePlaneToFlyMarker != null) {
            googlePlaneToFlyMarker.remove();
        }
        googlePlaneToFlyMarker = null;
        if (googlePlaneToFlyLine != null) {
            googlePlaneToFlyLine.remove();
        }
        googlePlaneToFlyLine = null;
    }

    /**
     * 设置地图类型
     *
     * @param mapType
     */
    public void setMapType(int mapType) {
        // Any value other than AMap.MAP_TYPE_NORMAL selects satellite, and the call applies to
        // whichever map exists, so the AMap constant also drives the Google map.
        if (mapType == AMap.MAP_TYPE_NORMAL) {
            if (gaodeMap != null) {
                gaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        } else {
            if (gaodeMap != null) {
                gaodeMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            }
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<LngLat> getAllLngLat() {
        return lngLatList;
    }

//点击地图点击事件定义:
    public interface OnMapClickListener {
        /**
         * Receives AMap clicks after gcj02towgs84 and Google clicks unchanged.
         */
        void onMapClick(LngLat lngLat);
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    //地图准备完成的事件定义:
    public interface OnMapReadyListener {
        /**
         * Fired after AMap's load event or when the Google map is delivered; isMapReady still lags
         * by one second.
         */
        void onMapReady();
    }

    public void setOnMapReadyListener(OnMapReadyListener onMapReadyListener) {
        this.onMapReadyListener = onMapReadyListener;
    }

    /**
     * Created in onResume and unbound and dropped in onPause, so compass-driven rotation runs only
     * while resumed.
     */
    private CompassUtils compassUtils;


    /**
     * 自己的手机朝的方向改变-这里是定位改变
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        // Each fix first updates position and circle through setMyLocation, then refreshes the
        // plane title measured from this new fix.
        Log.i(TAG, "location=" + location);
        setMyLocation(location);
        updatePlaneMarkerTitle(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Last compass reading actually applied to the camera; readings within 2 of it are ignored.
     */
    private float lastOrientation;

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


    /**
     * 必须的关联方法
     */
    public void onDestroy() {
        // Removing the location listener stops fixes reaching this view after destruction; a map
        // view that init did not create is null and skipped.
        if (gaodeMv != null) {
            gaodeMv.onDestroy();
        }
        if (googleMv != null) {
            googleMv.onDestroy();
        }
        if (locationUtils != null) {
            locationUtils.removeLocationListener(this);
        }
    }

    public void onResume() {
        if (gaodeMv != null) {
            gaodeMv.onResume();
        }
        if (googleMv != null) {
            googleMv.onResume();
        }

        // A fresh CompassUtils is built on each resume because onPause unbinds and discards the
        // previous one.
        if (compassUtils == null) {
            compassUtils = new CompassUtils(getContext());
            compassUtils.setCompassLister(new CompassUtils.CompassLister() {
                @Override
                public void onOrientationChange(float orientation) {
                    // After 10 has been applied, a reading of 11.5 is skipped and 12.5 rotates the
                    // camera. While the map is not ready lastOrientation is not advanced, so the
                    // next large enough reading tries again.
                    if (Math.abs(orientation - lastOrientation) > 2) {
                        if (isMapReady) {
                            moveCamera(orientation);
                            lastOrientation = orientation;
                        }

                    }
                }
            });
        }

    }

    public void onPause() {
        if (gaodeMv != null) {
            gaodeMv.onPause();
        }
        if (googleMv != null) {
            googleMv.onPause();
        }
        if (compassUtils != null) {
            compassUtils.unbind();
            compassUtils = null;
        }

    }

    /**
     * Forwarded to whichever map view exists; the views were created with onCreate(null), so this
     * class restores no saved state into them.
     */
    public void onSaveInstanceState(Bundle bundle) {
        if (gaodeMv != null) {
            gaodeMv.onSaveInstanceState(bundle);
        }
        if (googleMv != null) {
            googleMv.onSaveInstanceState(bundle);
        }

    }
//    ---------------关于通用的一切结束---------------

    public boolean isShowPlaneToFlyMarker() {
        // True while a plane-to-fly marker exists on either engine; cleanPlaneToFlyMarker makes it
        // false again.
        return null != gaodePlaneToFlyMarker || null != googlePlaneToFlyMarker;
    }
}
