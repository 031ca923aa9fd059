/*
 * Runs the ground-station screen for an aircraft with GPS. It lays out the video and flight
 * controls, sends control, settings and target-point frames through the application's UDP and TCP
 * writers, and turns incoming telemetry into battery, GPS and Wi-Fi icons, map movement, alerts
 * and flight records. Telemetry arrives in data() and onCbData(), which update shared fields such
 * as the plane's position and heading and pass UI work to two main-thread handlers: mHandler
 * restores buttons and hides controls, and handler covers stream, alert, map and point-flight
 * messages. Fly settings are loaded from the preferences file named by FILE, edited in a popup and
 * written back only when the aircraft acknowledges them. layoutInit, which also creates handler,
 * runs before the activity registers itself for telemetry.
 */
package melratro.app.sjtst;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.AppUtils;
import com.app.util.ViewUtils;
import com.app.util.WLANCfg;
import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.Interface.MyMediaCodec;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.LogRecordUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.model.LngLat;

import et.song.ui.widgets.ETButton;
import et.song.ui.widgets.ETRocker;
import et.song.ui.widgets.ETTBTrim;
import et.song.ui.widgets.ETTrim;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import melratro.app.sjtst.flightRecord.dao.FlightDao;
import melratro.app.sjtst.flightRecord.model.FlightBean;
import melratro.app.sjtst.flightRecord.ui.MainActivity;
import melratro.app.sjtst.gps.GpsSatelliteListener;
import melratro.app.sjtst.gps.LBSServiceListener;
import melratro.app.sjtst.thread.SendFollowThread;
import melratro.app.sjtst.utils.AnalysisUtils;
import melratro.app.sjtst.utils.CompassManager;
import melratro.app.sjtst.utils.ElectricityUtils;
import melratro.app.sjtst.utils.SharedPreferencesUtils;
import melratro.app.sjtst.utils.TransformationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有GPS功能的地面端页面，GPS跟随，指点飞行，飞行参数，飞行记录等
 */
@SuppressLint("HandlerLeak")
public class ControlByGpsActivity extends BaseFilterActivity implements View.OnClickListener,
        AnalysisListener {

    //默认开启新手模式
    private static final boolean DEFAULT_BEGINNER_MODE = true;
    /**
     * The settings defaults. DEFAULT_FLY_LEN is half the distance shown, so 15 is shown as 30.
     */
    private static final int DEFAULT_FLY_HEIGHT = 30;
    /**
     * The return height default stays below the fly height default because the return-height bar
     * is clamped to the fly height.
     */
    private static final int DEFAULT_RETURN_HEIGHT = 25;
    /**
     * Shown doubled, so the default length appears as 30 and the map circle radius becomes 30.
     */
    private static final int DEFAULT_FLY_LEN = 15;
    /**
     * Stored and shown in the settings popup, but not carried in the settings frame built by
     * sendSetThread.
     */
    private static final int DEFAULT_FLY_SPEED = 3;
    /**
     * Return speed and return point are stored as 1-based values. Their seek bars run 0..2, so
     * each is shown as 1..3.
     */
    private static final int DEFAULT_RETURN_V = 3;
    /**
     * Stored, shown and restored with the other settings, but not placed in the settings frame.
     */
    private static final int DEFAULT_RETURN_POINT = 1;

    /**
     * Delay before the controls hide, in milliseconds, used by resetMsgSendTime.
     */
    private final static int MENU_AUTO_HIDE_TIME = 3000;
    /**
     * Used both for how long a flight alert stays on screen and for the delay in sendMsgWaitRev.
     */
    private final static int MENU_REV_WAITING_TIME = 5000;
    private static final int SEEKBAR_MAX_NUM = 10000;

    /**
     * The message codes feed two separate handlers, so equal numbers do not clash. For example, 3
     * means NOTIFY_TO_FLY to mHandler and NOTIFY_UPDATE_STREAM_INFO to handler.
     */
    private static final int NOTIFY_QUIT = 0;
    /**
     * Handled by mHandler. It hides the control layer and, while recording, shows the blinking
     * record indicator in its place.
     */
    private static final int NOTIFY_VIEW_GONE = 0;
    private static final int NOTIFY_REV_WAITING = 2;
    private static final int NOTIFY_TO_FLY = 3;
    private static final int NOTIFY_TO_LAND = 4;
    private static final int NOTIFY_TO_STOP = 5;
    /**
     * Handled by handler, which reaches it through onCbData channel 2.
     */
    private static final int NOTIFY_UPDATE_STREAM_INFO = 3;// 设置状态值
    /**
     * Posted for each frame event from onCbData channel 5. Each post fades the cover image a
     * little further.
     */
    private static final int NOTIFY_HIDE_BG = 2004;// 隐藏背景
    private static final int NOTIFY_SHOW_STRING = 2005;
    private static final int NOTIFY_PHOTO_CLOCK = 2007;
    private static final int NOTIFY_UPDATE_FLY_INFO_05 = 3005;
    private static final int NOTIFY_UPDATE_PLANE_LOCATION = 3006;
    private static final int NOTIFY_HIDE_FLY_ALERT = 3007;
    /**
     * Public so other code can post it to mHandler, which sets the photo button back to its idle
     * state.
     */
    public static final int NOTIFY_PHOTO_BUTTON_TOUCH = 3008;
    public static final int NOTIFY_WIFI_DISCONNECTED = 3009;
    public static final int NOTIFY_STOP_POINTFLYING = 3010;


    /*
    * 用户文件保存类
    * */
    static String FILE = "flyStatus";
    /**
     * Static and shared with saveFlyParam and isChangeFlyParam. It is reassigned each time the
     * settings popup opens.
     */
    static SharedPreferences sp;
    /**
     * Compass azimuth in tenths of a degree, set by the compass callback. An azimuth of 123.4 is
     * stored as 1234.
     */
    public static int mOrientation;

    /**
     * Created in layoutInit and recreated by Connect if it is still null.
     */
    private WLANCfg mWifiCfg = null; // WIFI连接配置
    private String connectSSID = null;
    private String currentSSID = null;
    private String recFilePath = null;
    private CompassManager mCompassManager;
    private SharedPreferencesUtils sharedPreferencesUtils;

    /*
     * GPS相关控件
     * */
    private ImageView gpsStatusIv = null, planeVIv = null, controlVIv = null, imageBg;
    private TextView flyDistanceInfoTv, flyAlertInfoTv;
    private TextView tvFlyInfo_01 = null, info01 = null, info02 = null, info03 = null; // 对应飞行参数
    private ETTrim mTrimLeft = null, mTrimRight = null;
    private ETTBTrim mTrimSide = null;
    private ProgressBar bar;
    /**
     * Time of the last tap on the GPS icon. A later tap more than a second after it resets the tap
     * count to zero.
     */
    private long gpsButtonClickTime;
    private int gpsButtonClickCount;

    /*
     * 日志控件
     * */
    private ScrollView logSv;
    private TextView logTv;
    private ViewGroup logControlLayout;
    private Button cleanLogBtn, closeLogBtn, logScrollBtn, showLogBtn;
    /**
     * Same timing scheme as the GPS icon, used by the remote-control voltage icon to open the log
     * panel.
     */
    private long remoteControlClickTime;
    private int remoteControlClickCount;
    /**
     * Cleared before each short point frame and set when the aircraft reports receipt.
     * sendPointFrame checks it 500 ms later to decide whether to send the long frame.
     */
    private boolean pointSendSuccess;
    /**
     * Set when the aircraft reports that point flight has begun. Cleared through
     * NOTIFY_STOP_POINTFLYING when the flight ends, breaks off or is refused. While it is set, map
     * taps are ignored.
     */
    private boolean pointFlying;
    /**
     * Signed tilt bytes from the horizontal-angle message. They are only written to the log.
     */
    private int planeYAngle, planeXAngle;

    private ImageView wifiStatusIv;
    private CustomMapView mapLayout;
    private ETButton mapZoomBtn;

    /**
     * Sliding window of the last three distance-status bytes from the distance message. The oldest
     * entry is dropped before each add, so it never holds more than three.
     */
    private List<Byte> flyInfoDistanceStats = new ArrayList<>();
    private FlightDao flightDao;
    private FlightBean flightBean;

    private RxPermissions rxPermissions;
    /**
     * Plane position in degrees, decoded from the GPS message. A value of 0 in either field is
     * treated as "no fix" by the map tap check and the position handler.
     */
    private double nowPlaneLon, nowPlaneLat;
    private float nowPlaneAngle;
    /*
     * 一键返航，一键降落，一键起飞，一键悬停，一键拍摄四个按钮，新手模式开关
     * */
    private View view;
    private ETButton mButtonBack = null;//返回键
    private ETButton mButtonPhoto = null;//拍照
    private ETButton mButtonReco = null;//录像
    private ETButton mRecoIndicator = null;
    private ETButton mButtonAlbum = null;
    private ETButton controlBtn = null, goHomeBtn, followMeBtn, menuBtn, audioRecordBtn, mButtonFlyRecord;
    private ETButton mButtonRev = null;
    private ETButton mButton3D = null;
    private ETButton mButtonStop, mButtonTofly, mButtonToLand, showMapBtn;
    private ETRocker mLeftRocker = null;
    private ETRocker mRightRocker = null;
    private int[] gravity_bg = {R.drawable.ic_g_off, R.drawable.ic_g_on,
    };
    /**
     * Written by the accelerometer listener from the tilt on each axis, then turned into
     * right-stick offsets.
     */
    private float mRockerFBValue = 0;
    private float mRockerRLValue = 0;
    /**
     * The one-key flags are read by SendThread on its own thread and written from the UI thread
     * and from Timer threads. 1 means active and 0 means idle.
     */
    private int mGravityValue = 0, mStopValue = 0, mToflyValue = 0, mToLandValue = 0;
    /**
     * Becomes bit 2 of byte 4 in the control frame while go-home is on.
     */
    private int oneKeyBack = 0;
    private int mZhidian = 0;
    private int mWutou = 0;
    private int mJiaoZhun = 0;


    /*
     * 其他
     * */
    private static final String TAG = "PreviewView";
    private boolean chinese;

    private boolean isS20AndS30;

    public static long PBStartTime = 0x0;
    public static long PBStopTime = 0x00;

    private LocationManager locationManager;
    private LocationListener locationListener;
    private GpsSatelliteListener gpsSatelliteListener;
    private Location location;
    private GpsStatus gStatus;
    private String gpsType;
    /**
     * The follow button compares this against sendFollowThread.getAccuracy(), in metres. A larger
     * accuracy refuses follow mode.
     */
    private static int MAX_FOLLOW_ACCURACY = 6;

    private static final long minTime = 1000;  //位置信息更新周期（单位：毫秒）
    private static final float minDistance = 10; // 位置变化最小距离：当位置距离变化超过此值时，将更新位置信息（单位：米）

    /**
     * Last point tapped on the map. It is set before the validity checks, so a refused tap still
     * replaces it. The point frames read it when they are built.
     */
    private LngLat lngLatPoint;

    /**
     * Loop condition of the doJob thread. doJob sets it to true and stopService sets it to false.
     */
    private boolean flag;
    public boolean wifiActiveStatus = false;

    /**
     * Time of the last back press that showed the exit toast.
     */
    private long mExitTime;

    private LayoutInflater inflater;

    private int mMusic; //照片声
    private SoundPool mSoundPool; // 声音池对象

    /**
     * At most one control-frame thread runs at a time. startSendThread creates it only when this
     * is null, and closeSendThread cancels it and sets this back to null.
     */
    private SendThread mSendThread = null;

    private Handler handler;
    /**
     * hRecTime is created only when playType is 0 (see createHandler).
     */
    private Handler hRecTime, hCheckSSID, hSendGPSData;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Timer wifiTimer;

    /*
    * GPS跟随
    * */
    private SendFollowThread sendFollowThread;

    //是不是有动了飞机
    private boolean isFlying = true;
    /**
     * These flags and isFlying are read and switched by cleanFlyStatus.
     */
    private boolean isMaxFlyHeight = true;
    private boolean isMaxFlyDistance = true;
    private boolean isMaxFlyDs = true;
    private boolean isMaxFlyVs = true;

    // 飞行信息
    private int flyInfoGPS;
    /**
     * Last decoded plane voltage. The remote-control voltage log line reuses it.
     */
    private float flyInfoPlaneV;
    private float flyInfoControlV;

    /*
     * 飞行信息控件
     * */
    private TextView tvStreamInfo;

    /**
     * Paired with notCorrectActivityAd, which is declared here but not built by the code shown.
     */
    private boolean isCorrectActivity = false;//是否是相对Activity
    private AlertDialog notCorrectActivityAd;

    private GLFrameRenderer mFrameRender;

    /**
     * Refreshed on each frame event in handler, together with clearing haveDoneDisConnectWifi.
     */
    private long lastGetFrameTime = 0;
    private boolean haveDoneDisConnectWifi = false;

    private boolean isStopSendMsg = false; //是否停止发送
    /**
     * Counts elapsed seconds and formats them as a clock. For example, secondCount 3725 gives
     * 3725000 ms and formats as 01:02:05.
     */
    Runnable recTimeThread = new Runnable() {

        @Override
        public void run() {
            // The product is computed in int before it widens to long.
            long msTime = secondCount * 1000;
            secondCount++;
            // 修改时区为格林尼治时间，使得到的时间格式为 24小时格式。
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            TimeZone ctz = TimeZone.getTimeZone("GMT+00:00");
            sdf.setTimeZone(ctz);
            String time = sdf.format(msTime);

            // Reposts itself on hRecTime, so it ticks once a second until its callbacks are
            // removed.
            hRecTime.postDelayed(recTimeThread, 1000);
        }
    };
    /**
     * Second counter read and advanced by recTimeThread.
     */
    private int secondCount = 0;
    private long PBVideoLen = 0, PBVideoCurLen = 0;

    private long CurrentTime = PBStartTime;// 当前播放的时间

    //视频流点击监听器
    public View.OnTouchListener surfaceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Play types 1 and 4 show the controls on any touch. Play type 3 toggles them instead.
            if (PlayInfo.playType == 1 || PlayInfo.playType == 4) {
                if (PlayInfo.decodeType == 0 || PlayInfo.decodeType == 1) {
                    if (MyMediaCodec.SHOW_MODE_3D == MyMediaCodec.getInstance().getShowMode()) {
                        resetMsgSendTime();
                    }
                }
                // Showing the controls hides the record indicator, because NOTIFY_VIEW_GONE shows
                // it only while the controls are gone.
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                    if (View.GONE != mRecoIndicator.getVisibility()) {
                        mRecoIndicator.setVisibility(View.GONE);
                    }
                }
                // CheckTouchTime compares against this time to decide when to auto-hide.
                mLastTouchTime = System.currentTimeMillis();
                // Returning false leaves the touch unconsumed, so the surface still receives its
                // gestures.
                return false;
            } else if (PlayInfo.playType == 3) {
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    /**
     * Tilt control for the right stick. It acts only on accelerometer events and only while
     * mGravityValue is 1.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == null) {
                return;
            }
            // A null sensor is dropped above, before its type is read.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && mGravityValue == 1) {
                // 体感
                float xAxis = (int) event.values[SensorManager.DATA_X];
                float yAxis = (int) event.values[SensorManager.DATA_Y];
                float zAxis = event.values[SensorManager.DATA_Z];

                // With sensibility 9, an axis reading of -9..9 spans the stick's full range, and a
                // reading of 0 sits at the centre.
                float sensibility = 9;
                // The axis values are truncated to whole numbers first, so the stick moves in
                // steps of one unit of acceleration. At yAxis 0 the value is twice the rocker's X
                // maximum, for example 254 when the maximum is 127.
                mRockerFBValue = (yAxis + sensibility) * mRightRocker.getMaxX() * 2.0f / sensibility;
                mRockerRLValue = (-xAxis + sensibility) * mRightRocker.getMaxY() / sensibility;
                // Halving and shifting by half the maximum turns the scaled values into the signed
                // offsets that the rocker expects.
                mRightRocker.setXV((int) (mRockerFBValue / 2 - mRightRocker.getMaxX() / 2));
                mRightRocker.setYV((int) (mRockerRLValue - mRightRocker.getMaxX() / 2));
                mRightRocker.Refresh();
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Created on the main thread, so its messages run on the UI thread. It restores buttons after
     * the timed one-key pulses and hides the controls.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached from resetMsgSendTime after MENU_AUTO_HIDE_TIME.
                case NOTIFY_VIEW_GONE:
                    if (view != null) {
                        // The record button's tag is always a Boolean, set to false in layoutInit
                        // and switched by the record listener.
                        if ((Boolean) mButtonReco.getTag()) {
                            mRecoIndicator.setVisibility(View.VISIBLE);
                            mRecoIndicator.setBackgroundResource(R.drawable.anim_reco);
                            ((AnimationDrawable) mRecoIndicator.getBackground()).start();
                        }
                        view.setVisibility(View.GONE);
                    }
                    break;
                // Re-enables the reverse button once the wait posted by sendMsgWaitRev has passed.
                case NOTIFY_REV_WAITING:
                    mButtonRev.setEnabled(true);
                    mButtonRev.setBackgroundResource(R.drawable.ic_rev);
                    break;
                // Arrives 500 ms after the take-off flag is cleared. SendThread therefore sends
                // the cleared flag for about half a second before it is stopped.
                case NOTIFY_TO_FLY:
                    mToflyValue = 0;
                    mButtonTofly.setEnabled(true);
                    mButtonTofly.setImageResource(R.drawable.ic_to_fly);
                    // Closing here ends the control stream started by the button, so no frames go
                    // out once the pulse is over.
                    closeSendThread();
                    break;
                case NOTIFY_TO_LAND:
                    mToLandValue = 0;
                    mButtonToLand.setEnabled(true);
                    mButtonToLand.setImageResource(R.drawable.ic_to_land);
                    closeSendThread();
                    break;
                // Stop also clears the landing flag, so a landing pulse that was still running
                // stops with it.
                case NOTIFY_TO_STOP:
                    mButtonStop.setEnabled(true);
                    mToLandValue = 0;
                    mStopValue = 0;
                    mButtonStop.setBackgroundResource(R.drawable.ic_stop_off);
                    closeSendThread();
                    break;
                // Posted 5 s after an alert, and restarted by each new alert, so only the latest
                // alert's timer clears the text.
                case NOTIFY_HIDE_FLY_ALERT:
                    flyAlertInfoTv.setText("");
                    break;
                case NOTIFY_PHOTO_BUTTON_TOUCH:
                    //恢复拍照按钮为初始状态
                    mButtonPhoto.setStatus(false);
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * Hides the controls after four idle seconds in 3D mode. It acts only while the 3D button's
     * tag is 1, and the tag is always an Integer from layoutInit.
     */
    private Runnable CheckTouchTime = new Runnable() {
        public void run() {
            // With any other tag value the runnable ends without reposting.
            if ((int) mButton3D.getTag() == 1) {
                // Integer division: elapsed/1000 > 3 needs at least 4000 ms, so 3999 ms idle does
                // not hide yet.
                if (view.getVisibility() == View.VISIBLE
                        && (System.currentTimeMillis() - mLastTouchTime) / 1000 > 3) {
                    view.setVisibility(View.GONE);
                } else {
                    // Polls once a second until it hides the controls. After hiding it stops
                    // reposting itself.
                    mHandler.postDelayed(CheckTouchTime, 1000);
                }
            }
        }
    };

    /**
     * Shared click handler for the media, one-key pulse, map and log buttons. Buttons handled by
     * the activity's own onClick are wired separately in layoutInit.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button_back) {
                finish();
            } else if (view.getId() == R.id.button_album) {
                // Opens the album for this activity's save path and closes this screen.
                Intent intent = MediaActivity.intent(getContext(), ControlByGpsActivity.class, MyApplication.SAVE_PATH);
                startActivity(intent);
                finish();
            } else if (view.getId() == R.id.button_reco) {
                // The tag holds the current recording state, so passing its negation toggles
                // recording.
                RecordClick(!(boolean) mButtonReco.getTag());
            } else if (view.getId() == R.id.button_photo) {
                PhotoClick();
            } else if (view.getId() == R.id.rev_btn) {
                // The reverse button is dimmed between the helper's start and end callbacks, so it
                // cannot be pressed twice while a switch is running.
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                        ViewUtils.setEnabledByAlpha(mButtonRev, false);
                    }

                    @Override
                    public void onEnd() {
                        ViewUtils.setEnabledByAlpha(mButtonRev, true);
                    }
                }, 4000);
            } else if (view.getId() == R.id.button_3d) {
                // Opening 3D starts the auto-hide countdown. Closing it removes any pending hide,
                // so the controls stay visible.
                FunctionHelper.switchVRMode(ControlByGpsActivity.this, new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        mButton3D.setImageResource(R.drawable.ic_3d_on);
                        resetMsgSendTime();
                    }

                    @Override
                    public void onClose() {
                        mButton3D.setImageResource(R.drawable.ic_3d_off);
                        mHandler.removeMessages(NOTIFY_VIEW_GONE);
                    }
                });
            } else if (view.getId() == R.id.button_stop) {
                // Stop is a pulse like take-off. NOTIFY_TO_STOP restores the button.
                mStopValue = 1;
                // The stop flag is set before the thread starts, so the first frame the thread
                // sends already carries it.
                startSendThread();
                mButtonStop.setBackgroundResource(R.drawable.ic_stop_on);
                mButtonStop.setEnabled(false);
                // Timeline: the flag is sent for 1 s, cleared, and the thread keeps sending the
                // cleared flag for another 500 ms before NOTIFY_TO_STOP closes it. At one frame
                // per 20 ms this is about 50 frames with the flag and 25 without.
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        mStopValue = 0;
                        mHandler.sendEmptyMessageDelayed(NOTIFY_TO_STOP, 500);
                    }
                }, 1000);
            } else if (view.getId() == R.id.button_tofly) {
                // Take-off pulse: the same 1 s on, 500 ms off timing as stop, using bit 0 of the
                // control byte.
                mToflyValue = 1;
                // Starting is a no-op if a thread already runs, so overlapping pulses share one
                // stream. The first pulse to finish closes it.
                startSendThread();
                mButtonTofly.setImageResource(R.drawable.ic_to_fly_on);
                mButtonTofly.setEnabled(false);
                // Runs on a Timer thread. It only writes the flag and posts to mHandler, and the
                // UI work happens on the main thread.
                new Timer().schedule(new TimerTask() {
                    public void run() { //执行方法
                        mToflyValue = 0;
                        mHandler.sendEmptyMessageDelayed(NOTIFY_TO_FLY, 500);
                    }
                }, 1000);
            } else if (view.getId() == R.id.button_toland) {
                //降落
                mToLandValue = 1;
                // Landing pulse: sets bit 1 of the control byte for 1 s, then NOTIFY_TO_LAND
                // restores the button and closes the stream.
                startSendThread();
                mButtonToLand.setImageResource(R.drawable.ic_to_land_on);
                mButtonToLand.setEnabled(false);
                new Timer().schedule(new TimerTask() {
                    public void run() { //执行方法
                        mToLandValue = 0;
                        mHandler.sendEmptyMessageDelayed(NOTIFY_TO_LAND, 500);
                    }
                }, 1000);
            } else if (view.getId() == R.id.flight_record_btn) {
                startActivity(MainActivity.class);
            } else if (view.getId() == R.id.show_map_btn) {
                // The tag holds whether the map is shown, starting false from layoutInit.
                boolean isOn = !(boolean) showMapBtn.getTag();
                showMapBtn.setTag(isOn);
                // The map is set up once, on the first toggle, rather than in onCreate.
                if (!mapLayout.isInit()) {
                    mapLayout.init(getContext());
                }
                if (isOn) {
                    // Grows from zero size about the map's own centre over 500 ms.
                    ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    mapLayout.onResume();
                    mapLayout.setVisibility(View.VISIBLE);
                    mapLayout.startAnimation(animation);
                } else {
                    // Pausing the hidden map matches the onResume call used when it is shown.
                    mapLayout.onPause();
                    mapLayout.setVisibility(View.GONE);
                }
            } else if (view.getId() == R.id.map_zoom_btn) {
                // final because the end listener reads it to pick the icon after the animation.
                final boolean isOn = !(boolean) mapZoomBtn.getTag();
                mapZoomBtn.setTag(isOn);

                ValueAnimator va;
                if (isOn) {
                    // Animates the map width between 315 dp and the full width of the control
                    // layer. Opening grows from the small size, and closing shrinks back to it.
                    va = ValueAnimator.ofInt(ViewUtils.dp2px(getContext(), 315), ControlByGpsActivity.this.view.getWidth());
                } else {
                    va = ValueAnimator.ofInt(ControlByGpsActivity.this.view.getWidth(), ViewUtils.dp2px(getContext(), 315));
                }

                // Each frame writes the width straight into the layout params and requests a new
                // layout, which resizes the map while the animation runs.
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int w = (int) animation.getAnimatedValue();
                        mapLayout.getLayoutParams().width = w;
                        mapLayout.requestLayout();
                    }
                });
                // The zoom button is disabled while the animation runs, so a second tap cannot
                // start a competing animation from a half-way width.
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Re-enabled in onAnimationEnd, because nothing cancels this animator.
                        mapZoomBtn.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The icon shows the opposite action: small after growing, big after
                        // shrinking.
                        mapZoomBtn.setEnabled(true);
                        if (isOn) {
                            mapZoomBtn.setImageResource(R.drawable.ic_map_small);
                        } else {
                            mapZoomBtn.setImageResource(R.drawable.ic_map_big);
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                va.setDuration(500);
                va.start();

            } else if (view.getId() == R.id.gps_status_iv) {
                // The count resets to 0 on a slow tap, so three taps, each under a second after
                // the one before, reach a count of 2.
                long curTime = System.currentTimeMillis();
                if (curTime - gpsButtonClickTime < 1000) {
                    gpsButtonClickCount++;
                } else {
                    gpsButtonClickCount = 0;
                }
                gpsButtonClickTime = curTime;
                // The count is cleared on success, so a fourth quick tap starts counting again and
                // does not open the screen a second time.
                if (gpsButtonClickCount >= 2) {
                    gpsButtonClickCount = 0;
                    startActivity(SeekPlaneActivity.class);
                }
            } else if (view.getId() == R.id.clean_log_btn) {//清除日志
                // Clears only the on-screen text. addLog also sends entries to LogRecordUtils,
                // which this does not touch.
                logTv.setText(null);
            } else if (view.getId() == R.id.close_log_btn) {//关闭日志
                logTv.setText(null);
                logSv.setVisibility(View.GONE);
                logControlLayout.setVisibility(View.GONE);
            } else if (view.getId() == R.id.log_scroll_btn) {//日志滚动
                // The tag starts true in layoutInit, so the first tap turns auto-scroll off.
                boolean isScroll = !(Boolean) logScrollBtn.getTag();
                if (isScroll) {
                    logScrollBtn.setText("关闭滚动");
                } else {
                    logScrollBtn.setText("开启滚动");
                }
                logScrollBtn.setTag(isScroll);
            } else if (view.getId() == R.id.control_v_iv) {//进入日志模式
                /**
                 * 快速点击6次，进入日志模式
                 */
                long curTime = System.currentTimeMillis();
                // The first tap after a pause sets the count to 0, so reaching 6 takes seven taps,
                // each under a second after the one before.
                if (curTime - remoteControlClickTime < 1000) {
                    remoteControlClickCount++;
                } else {
                    remoteControlClickCount = 0;
                }
                remoteControlClickTime = curTime;
                // Only makes the log panel visible. addLog writes to the view only while it is
                // visible, so earlier entries do not show here.
                if (remoteControlClickCount >= 6) {
                    remoteControlClickCount = 0;
                    logSv.setVisibility(View.VISIBLE);
                    logControlLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "显示日志", Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == R.id.show_log_btn) {
                startActivity(LogListActivity.class);
            }
        }
    };


    /**
     * 飞行参数相关
     * */
    private SeekBar.OnSeekBarChangeListener sbChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Turns bar positions into setting values. Each bar's value is its progress plus a per-bar
        // offset, and the inverse is in updateFlyStatusValues.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            // In beginner mode the bars are disabled and show the defaults. Returning early also
            // ignores the programmatic setProgress calls made while the defaults are being shown.
            if (beginnerMode) {
                return;
            }
            if (seekBar.getId() == R.id.sbFlyHeight) {
                // Height bar max 110 plus 10 gives 10..120 m.
                flyHeight = progress + 10;
            } else if (seekBar.getId() == R.id.sbFlyLen) {
                // Length bar max 240 (190 when isS20AndS30) plus 10 gives 10..250 (10..200). It is
                // shown doubled, so 20..500 (20..400).
                flyLen = progress + 10;
            } else if (seekBar.getId() == R.id.sbReturnHeight) {
                // Return height may not exceed fly height. Example: with flyHeight 40, a progress
                // of 45 becomes 55, is clamped to 40, and the bar snaps back to 30.
                returnHeight = progress + 10;
                // The clamp runs on every change, so dragging past the fly height keeps pulling
                // the bar back.
                if (returnHeight >= flyHeight) {
                    returnHeight = flyHeight;
                    seekBar.setProgress(returnHeight - 10);
                }
            } else if (seekBar.getId() == R.id.sbFlySpeed) {
                // Speed has no offset: bar max 15 gives 0..15.
                flySpeed = progress;
            } else if (seekBar.getId() == R.id.sbReturnV) {
                // Return speed and return point bars have max 2, so with the +1 offset they give
                // 1..3.
                returnV = progress + 1;
            } else if (seekBar.getId() == R.id.sbReturnPoint) {
                // Matches the minus 1 used when the bar is filled from returnPoint.
                returnPoint = progress + 1;
            }
            // Refreshes every label from the fields, so the change shows straight away. The values
            // are saved only after the aircraft acknowledges them.
            updateFlyStatusValues(false);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Lowering the fly height below the return height clamps the return height once the finger
        // lifts, not during the drag.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // sbReturnHeight exists only once the popup has been built, and this listener is
            // attached only to bars inside that popup.
            if (seekBar.getId() == R.id.sbFlyHeight && returnHeight >= flyHeight) {
                returnHeight = flyHeight;
                sbReturnHeight.setProgress(returnHeight - 10);
            }
        }
    };

    /**
     * Settings edited in the popup and sent in the settings frame. They are in metres except where
     * noted, and flyLen is half the shown distance.
     */
    private int flyHeight;//飞行高度
    private int flyLen;//飞行长度
    private int returnHeight;//返航高度
    private int flySpeed;//飞行速度
    private int returnV;//返航速度
    private int returnPoint;//返航点
    /**
     * Persisted under the key "newfishMode". While it is true, sendSetThread overwrites all six
     * settings with the defaults before each send.
     */
    private boolean beginnerMode;//新手模式
    private SeekBar sbFlyLen, sbReturnHeight, sbFlySpeed, sbReturnV, sbReturnPoint, sbFlyHeight;
    private TextView tvFlyLen, tvReturnHeight, tvFlySpeed, tvReturnV, tvReturnPoint, tvFlyHeight;
    private Switch btnBeginnerMode;
    /**
     * Kept so that a settings acknowledgement can close the popup from data().
     */
    private PopupWindow settingFlyParamPw;
    private ProgressDialog saveFlyParamPd;
    /**
     * Last saved flyLen, as a float. It is 0 until the popup opens or a save happens, and while it
     * is 0 the distance-limit re-send stays off.
     */
    private float settingFlyLen;//设置飞行距离
    private String[] arrayFlyStatus;
    private AlertDialog calibrationDlg;

    /**
     * Runs on a plain background thread. The loop does not check for the reply, so all five frames
     * go out even after an acknowledgement.
     */
    Runnable sendSetThread = new Runnable() { // 发送设置数据线程
        public void run() {
            // The frame is sent five times, 1.5 s apart, about 7.5 s in all. A settings reply with
            // status 0 saves the values and closes the dialogs. Status 1 starts this runnable
            // again on a new thread.
            for (int i = 0; i < 5; i++) {
                // 32 is the normal settings flag and 47 the beginner flag. The aircraft tells the
                // two modes apart by byte 7.
                int nfFlag = 32;
                // Checked again on every pass, so turning beginner mode on during the loop changes
                // the frames that are still to be sent.
                if (beginnerMode) {
                    flyHeight = DEFAULT_FLY_HEIGHT;
                    flyLen = DEFAULT_FLY_LEN;
                    flySpeed = DEFAULT_FLY_SPEED;
                    returnHeight = DEFAULT_RETURN_HEIGHT;
                    returnV = DEFAULT_RETURN_V;
                    returnPoint = DEFAULT_RETURN_POINT;
                    nfFlag = 47;//新手模式设置标识
                }
                // Layout: bytes 0-1 are fixed leading bytes, bytes 2-3 are both 6, bytes 4-6 hold
                // height, length and return height, byte 7 is the mode flag, byte 8 is the
                // language, and byte 9 is the check byte.
                byte[] buf = new byte[10];
                buf[0] = (byte) 0x5A;
                buf[1] = (byte) 0x55;
                buf[2] = (byte) 6;
                buf[3] = (byte) 6;
                // Values above 127 keep their low 8 bits when cast. For example, a flyLen of 250
                // goes out as 0xFA.
                buf[4] = (byte) flyHeight;
                buf[5] = (byte) flyLen;
                buf[6] = (byte) returnHeight;
                buf[7] = (byte) nfFlag;

                // The language flag is 1 for Chinese, as detected by AppUtils.isZh at creation,
                // and 0 otherwise.
                if (chinese) {
                    buf[8] = 1;
                } else {
                    buf[8] = 0;
                }

                // XOR of bytes 2..8. Beginner defaults in a non-Chinese locale: 6^6=0, ^30=30,
                // ^15=17, ^25=8, ^47=39, ^0=39. The Chinese locale gives 38.
                buf[9] = (byte) (buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8]);

                LogUtils.i("发送设置");
                // Sent over TCP, while the control and short point frames go over UDP.
                MyApplication.getInstance().writeTCPCmd(buf);
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    LogUtils.e(e);
                }
            }
        }
    };

    /**
     * Loads the saved settings into the fields before the first settings frame is sent. Missing
     * keys fall back to the defaults.
     */
    private void initFlyParam() {
        SharedPreferences sharedPreferences = getSharedPreferences(ControlByGpsActivity.FILE, Context.MODE_PRIVATE);

        // The else branch sets the same defaults that missing keys would give.
        if (sharedPreferences != null) {
            flyHeight = sharedPreferences.getInt("flyHeight", DEFAULT_FLY_HEIGHT);
            flyLen = sharedPreferences.getInt("flyLen", DEFAULT_FLY_LEN);
            flySpeed = sharedPreferences.getInt("flySpeed", DEFAULT_FLY_SPEED);
            returnHeight = sharedPreferences.getInt("returnHeight", DEFAULT_RETURN_HEIGHT);
            returnV = sharedPreferences.getInt("returnV", DEFAULT_RETURN_V);
            returnPoint = sharedPreferences.getInt("returnPoint", DEFAULT_RETURN_POINT);

            beginnerMode = sharedPreferences.getBoolean("newfishMode", DEFAULT_BEGINNER_MODE);
        } else {
            flyHeight = DEFAULT_FLY_HEIGHT;
            flyLen = DEFAULT_FLY_LEN;
            flySpeed = DEFAULT_FLY_SPEED;
            returnHeight = DEFAULT_RETURN_HEIGHT;
            returnV = DEFAULT_RETURN_V;
            returnPoint = DEFAULT_RETURN_POINT;

            beginnerMode = DEFAULT_BEGINNER_MODE;
        }
    }

    /**
     * Builds the start intent. The flag switches the length bar's maximum (190 instead of 240) and
     * caps the stored length at 200.
     */
    public static Intent intent(Context packageContext, boolean isS20AndS30) {
        Intent intent = new Intent(packageContext, ControlByGpsActivity.class);
        intent.putExtra("S20_S30", isS20AndS30);
        return intent;
    }

    /**
     * Order matters: the views and handler exist before the listeners and telemetry callbacks use
     * them, and the settings are loaded before the first settings frame is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, presumably so the base class reads it during its own setup.
        setShowPhotoAnimation(false);//不显示拍照动画
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.activity_control_gps, null);
        // mLayout is the container supplied by the base class. layoutInit later takes its first
        // child as the video surface.
        mLayout.addView(view);

        rxPermissions = new RxPermissions(this);
        chinese = AppUtils.isZh(this);
        // Defaults to false when the extra is absent, which keeps the larger length range.
        isS20AndS30 = getIntent().getBooleanExtra("S20_S30", false);

        sharedPreferencesUtils = new SharedPreferencesUtils(getContext());

        // Also creates handler and the send-side helpers that later steps depend on.
        layoutInit(savedInstanceState, mLayout);
        // The follow helper starts tracking the phone's location straight away. Its accuracy then
        // gates the follow button.
        sendFollowThread = new SendFollowThread(getContext());
        sendFollowThread.startLocation();
        // Must come after layoutInit, because it attaches to mapLayout.
        setListener();

        // Must run before the settings thread starts, or the first frames would carry zeroed
        // settings.
        initFlyParam();
        // Starts the five settings frames at once, so the aircraft gets the stored settings on
        // every entry to this screen.
        new Thread(sendSetThread).start();
        // From here on, telemetry is routed to data() on this activity.
        MyApplication.getInstance().setAnalysisListener(this);

        // Asks the aircraft for its status. The replies arrive through data().
        sendGetPlaneInfo();

        LogUtils.i(new PlayInfo().toString());
    }


    /**
     * Exits only on a second back press within 2 s of the first. Each slower press shows the toast
     * again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        // mExitTime starts at 0, so the first press always shows the toast.
        if (curTime - mExitTime > 2000) {
            mExitTime = curTime;
            showToast(getText(R.string.id_doubleClickToExit).toString());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up and wires every control, seeds the tags that click handlers cast (Boolean for
     * toggles, Integer for the 3D, reverse, stop, take-off and land buttons), and starts the
     * sensor, compass, Wi-Fi poller and handler.
     */
    public void layoutInit(Bundle savedInstanceState, ViewGroup groupView) {
        // Built in code and added to the container, so it can show while the inflated control
        // layer is hidden.
        mRecoIndicator = new ETButton(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecoIndicator.setLayoutParams(lp);
        // Added after the surface, so the surface stays at index 0, which the touch listener setup
        // at the end of this method relies on.
        groupView.addView(mRecoIndicator);
        mRecoIndicator.setVisibility(View.GONE);

        // Receives the stream-info styling from handler.
        tvStreamInfo = new TextView(getContext());
        groupView.addView(tvStreamInfo);


        // 返回按钮
        mButtonBack = findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(btnClickListener);


        // 拍摄按钮
        mButtonPhoto = findViewById(R.id.button_photo);
        mButtonPhoto.setOnClickListener(btnClickListener);

        // 录像按钮
        mButtonReco = findViewById(R.id.button_reco);
        mButtonReco.setOnClickListener(btnClickListener);
        // Seeded before anything can read it: the auto-hide message, onPause and the record toggle
        // all cast this tag to boolean.
        mButtonReco.setTag(false);

        // 相册按钮
        mButtonAlbum = findViewById(R.id.button_album);
        mButtonAlbum.setOnClickListener(btnClickListener);

        // 显示/隐藏中间控件
        controlBtn = findViewById(R.id.control_btn);
        controlBtn.setOnClickListener(this);
        // false means the middle layout is hidden, which matches the GONE set further down.
        controlBtn.setTag(false);

        // 一键返航(go Home)
        goHomeBtn = findViewById(R.id.go_home_btn);
        goHomeBtn.setOnClickListener(this);
        goHomeBtn.setTag(false);

        //GPS跟随
        followMeBtn = findViewById(R.id.follow_me_btn);
        followMeBtn.setOnClickListener(this);
        // The plain tag holds whether follow is on. The keyed tag below marks that the user has
        // asked for a change and is waiting for the aircraft's reply.
        followMeBtn.setTag(false);
        // The follow reply casts this keyed tag, so it must be seeded before any reply arrives.
        followMeBtn.setTag(R.id.follow_me_btn, false);

        //菜单
        menuBtn = findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);
        menuBtn.setTag(false);

        //录音设置
        audioRecordBtn = findViewById(R.id.audio_record_btn);
        audioRecordBtn.setOnClickListener(this);
        audioRecordBtn.setTag(false);

        mButtonFlyRecord = findViewById(R.id.flight_record_btn);
        mButtonFlyRecord.setOnClickListener(btnClickListener);

        imageBg = findViewById(R.id.imageBg);
        imageBg.setAlpha(1.0f);// 设置背景不透明

        bar = findViewById(R.id.progressBar1);

        mButtonRev = findViewById(R.id.rev_btn);
        mButtonRev.setOnClickListener(btnClickListener);
        // Integer tags on these buttons are set but only the 3D tag is read, by CheckTouchTime.
        mButtonRev.setTag(0);

        mButton3D = findViewById(R.id.button_3d);
        mButton3D.setOnClickListener(btnClickListener);
        mButton3D.setImageResource(R.drawable.ic_3d_off);
        // Tag 0 means 3D is off. CheckTouchTime acts only on 1.
        mButton3D.setTag(0);


        //显示地图
        showMapBtn = findViewById(R.id.show_map_btn);
        showMapBtn.setOnClickListener(btnClickListener);
        showMapBtn.setTag(false);


        mButtonStop = findViewById(R.id.button_stop);
        mButtonStop.setOnClickListener(btnClickListener);
        mButtonStop.setTag(0);

        mButtonTofly = findViewById(R.id.button_tofly);
        mButtonTofly.setOnClickListener(btnClickListener);
        mButtonTofly.setTag(0);

        mButtonToLand = findViewById(R.id.button_toland);
        mButtonToLand.setOnClickListener(btnClickListener);
        mButtonToLand.setTag(0);


        // 左摇杆
        mLeftRocker = findViewById(R.id.rocker_left);
        // Stick range 127 matches the neutral 127 bytes that SendThread writes for pitch and roll.
        mLeftRocker.setMaxX(127);
        mLeftRocker.setMaxY(127);

        // 右摇杆
        mRightRocker = findViewById(R.id.rocker_right);
        mRightRocker.setMaxX(127);
        mRightRocker.setMaxY(127);

        // Status texts indexed by the drone-status code. Codes 0..6 are used, and index 6 is also
        // the text for a code of -1.
        arrayFlyStatus = getResources().getStringArray(R.array.flyStatus);

        /**
         * GPS相关
         */
        gpsStatusIv = findViewById(R.id.gps_status_iv);
        gpsStatusIv.setOnClickListener(btnClickListener);

        planeVIv = findViewById(R.id.plane_v_iv);

        controlVIv = findViewById(R.id.control_v_iv);
        controlVIv.setOnClickListener(btnClickListener);

        flyDistanceInfoTv = findViewById(R.id.fly_distance_info_tv);
        // Placeholder text until the first valid distance message arrives.
        flyDistanceInfoTv.setText("D: N/A H: N/A D.S: N/A V.S: N/A");

        flyAlertInfoTv = findViewById(R.id.fly_alert_info_tv);

        tvFlyInfo_01 = findViewById(R.id.flyInfo_01);
        info01 = findViewById(R.id.info01);
        info02 = findViewById(R.id.info02);
        info03 = findViewById(R.id.info03);

        mTrimLeft = findViewById(R.id.trim_left);
        mTrimRight = findViewById(R.id.trim_right);
        mTrimSide = findViewById(R.id.trim_side);


        /**
         * 日志相关
         */
        logSv = findViewById(R.id.log_sv);
        logTv = findViewById(R.id.log_tv);
        logControlLayout = findViewById(R.id.log_control_layout);
        cleanLogBtn = findViewById(R.id.clean_log_btn);
        cleanLogBtn.setOnClickListener(btnClickListener);
        closeLogBtn = findViewById(R.id.close_log_btn);
        closeLogBtn.setOnClickListener(btnClickListener);


        logScrollBtn = findViewById(R.id.log_scroll_btn);
        // Auto-scroll starts on. addLog casts this tag to Boolean.
        logScrollBtn.setTag(true);
        logScrollBtn.setOnClickListener(btnClickListener);

        showLogBtn = findViewById(R.id.show_log_btn);
        showLogBtn.setOnClickListener(btnClickListener);

        // 隐藏NO.2界面
        findViewById(R.id.layout_middle).setVisibility(View.GONE);
        // Seeds the photo debounce, so a photo tap within 800 ms of this setup is ignored.
        mLastTime = System.currentTimeMillis();

        /**
         * 声音相关
         */
        // 拍照
        mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // The load handle is kept, although photos play their sound through SoundPoolUtil. The
        // pool is released in layoutUnInit.
        mMusic = mSoundPool.load(getContext(), R.raw.photo, 1);

        //重力感应

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // On devices without a sensor service, tilt control stays off and no listener is
        // registered.
        if (mSensorManager == null) {
            Log.d(TAG, "deveice not support SensorManager");
        } else {
            mSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Unregistered in layoutUnInit. Events are still filtered on mGravityValue in the
            // listener.
            mSensorManager.registerListener(sensorListener, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        // WIFI
        mWifiCfg = new WLANCfg(getContext());

        hCheckSSID = new Handler();

        // One-byte command sent once on setup over UDP.
        MyApplication.getInstance().writeUDPCmd(new byte[]{0x1A});

        // The compass singleton is initialised here and unbound in layoutUnInit.
        mCompassManager = CompassManager.getInstance();
        mCompassManager.init(this);
        mCompassManager.addCompassLister(new CompassManager.CompassLister() {
            @Override
            public void onOrientationChange(float azimuth) {
                // Tenths of a degree keep one decimal in an int.
                mOrientation = (int) (azimuth * 10);
            }
        });

        wifiStatusIv = view.findViewById(R.id.wifi_status_iv);
        mapLayout = findViewById(R.id.map_layout);

        mapZoomBtn = findViewById(R.id.map_zoom_btn);
        mapZoomBtn.setOnClickListener(btnClickListener);
        mapZoomBtn.setTag(false);

        // Starts the 2-second RSSI poll. It needs wifiStatusIv found above and planeVIv, which the
        // no-signal case resets.
        initWifiStatus();

        // Must run before any telemetry reaches handler. onCbData channel 2 and data() use handler
        // without a null check.
        createHandler();

        // renderer
        mFrameRender = GLFrameRenderer.getInstance();

        //视频流点击监听器
        View surface = groupView.getChildAt(0);
        // The first child of the container is taken as the video surface. mRecoIndicator and
        // tvStreamInfo were appended after it, so they do not take index 0.
        surface.setOnTouchListener(surfaceTouchListener);
    }

    /**
     * A map tap becomes a point-flight request only when the plane has a fix, the tap lies inside
     * the allowed circle and no point flight is running. The user must then confirm.
     */
    private void setListener() {
        mapLayout.setOnMapClickListener(new CustomMapView.OnMapClickListener() {
            @Override
            public void onMapClick(LngLat lngLat) {
                LogUtils.i(lngLat);
                lngLatPoint = lngLat;
                // A 0 in either coordinate means no GPS fix from the aircraft yet, so it is
                // reported as a weak signal.
                if (0d == nowPlaneLon || 0d == nowPlaneLat) {
                    showToast(getString(R.string.weak_satellite_signal));
                    return;
                }
                // The circle radius is CIRCLE_RADIUS, set from the doubled fly length and capped
                // at 200.
                if (!mapLayout.isCircleContains(lngLat)) {
                    return;
                }

                // Taps during a point flight are ignored without any message.
                if (pointFlying) {
                    return;
                }

                // The frame is sent only on the positive button, and it uses the lngLatPoint
                // stored at the top of this tap.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.fly_alert));
                builder.setNegativeButton(getString(R.string.quit_beginner_mode_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Sends the short frame first. The long frame follows only if no receipt
                        // arrives within 500 ms.
                        sendPointFrame();
                    }
                });
                builder.show();

            }
        });
    }

    /**
     * Handles the toggles wired to the activity itself: middle layout, go-home, follow, settings
     * menu and audio recording.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The tag is flipped after the layout is shown or hidden.
            case R.id.control_btn:
                boolean isOn = !(boolean) controlBtn.getTag();
                HideClick(isOn);
                controlBtn.setTag(isOn);
                break;
            case R.id.go_home_btn:
                // Going home while follow is on first turns follow off through its own click path,
                // so the follow flags stay consistent.
                if ((boolean) followMeBtn.getTag()) {
                    followMeBtn.callOnClick();
                }
                // Go-home is a toggle. Each tap flips bit 2 in the control frame and streams it
                // for 1.5 s.
                boolean isGoHome = !(boolean) goHomeBtn.getTag();
                goHomeBtn.setTag(isGoHome);
                // While go-home is on, the follow button is dimmed so the two modes cannot run at
                // once.
                if (isGoHome) {
                    oneKeyBack = 1;
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_on);

                    startSendThread();

                    // Re-enabled on the off tap and in setDefaultStatus when the aircraft reports
                    // a stop.
                    ViewUtils.setEnabledByAlpha(followMeBtn, false);
                } else {
                    oneKeyBack = 0;
                    goHomeBtn.setImageResource(R.drawable.ic_go_home_off);

                    startSendThread();

                    ViewUtils.setEnabledByAlpha(followMeBtn, true);
                }
                // Unlike the pulses, the flag is left set. Only the stream stops after 1.5 s,
                // about 75 frames at 20 ms each.
                new Timer().schedule(new TimerTask() {
                    public void run() { //执行方法
                        closeSendThread();
                    }
                }, 1500);
                break;
            case R.id.follow_me_btn://GPS跟随
                // Turning follow on is refused when the phone's fix is too coarse.
                if (!(boolean) v.getTag() && sendFollowThread.getAccuracy() > MAX_FOLLOW_ACCURACY) {
                    Toast.makeText(getContext(), "Weak satellite signal", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached when follow is being turned off, or when it is turned on with
                    // accuracy at or below 6 m.
                    boolean isFollowMe = !(boolean) v.getTag();
                    if (isFollowMe) {
                        followMeBtn.setImageResource(R.drawable.ic_follow_me_on);
                    } else {
                        followMeBtn.setImageResource(R.drawable.ic_follow_me_off);
                    }
                    followMeBtn.setTag(isFollowMe);
                    // The follow helper gets the new state at once. The aircraft's follow reply
                    // later confirms or overrides it in data().
                    sendFollowThread.setFollow(isFollowMe);
                    // The keyed tag marks a user request, and the follow reply reads it.
                    followMeBtn.setTag(R.id.follow_me_btn,true);
                }
                break;
            case R.id.menu_btn:
                showSettingFlyParam(v);
                break;
            // Turning audio on asks for the microphone permission first. Turning it off needs no
            // permission.
            case R.id.audio_record_btn:
                // The tag holds whether audio is on. RecordClick reads it to decide if video
                // includes sound.
                isOn = (boolean) audioRecordBtn.getTag();
                if (!isOn) {
                    final RxPermissions rxPermissions = new RxPermissions(this);
                    // The result is observed on the main thread, so the button can be updated
                    // directly. A denial or an error only shows a toast and leaves audio off.
                    rxPermissions.request(Manifest.permission.RECORD_AUDIO).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                audioRecordBtn.setImageResource(R.drawable.ic_audio_record_on);
                                audioRecordBtn.setTag(true);
                            } else {
                                showToast("No permissions!");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable);
                            showToast("No permissions!");
                        }
                    });
                } else {
                    audioRecordBtn.setImageResource(R.drawable.ic_audio_record_off);
                    audioRecordBtn.setTag(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the main-thread handler that telemetry callbacks post to. Its message codes are
     * separate from those of mHandler.
     */
    public void createHandler() {
        // hRecTime exists only for play type 0, so recTimeThread can only be scheduled in that
        // mode.
        if (PlayInfo.playType == 0) {
            hRecTime = new Handler();
        }

        // bGetRecInfo is declared on the handler but not read in the code shown.
        handler = new Handler() {
            boolean bGetRecInfo = true;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The decoded stream text arrives in msg.obj. This case only styles
                    // tvStreamInfo.
                    case NOTIFY_UPDATE_STREAM_INFO: // 设置状态值
                        if (tvStreamInfo != null) {
                            tvStreamInfo.setTextSize(28);
                            tvStreamInfo.setTextColor(Color.WHITE);
                        }

                        break;
                    // Re-enables the photo button and marks it active.
                    case NOTIFY_PHOTO_CLOCK:
                        mButtonPhoto.setEnabled(true);
                        mButtonPhoto.setStatus(true);
                        break;
                    // Fades the cover image one step per frame event and records when the last
                    // frame came in.
                    case NOTIFY_HIDE_BG:// 隐藏背景
                        hideBackGround(true);
                        // Each frame event also clears haveDoneDisConnectWifi.
                        lastGetFrameTime = System.currentTimeMillis();
                        haveDoneDisConnectWifi = false;
                        break;
                    // Connect posts here with text in msg.obj, and this case shows nothing.
                    case NOTIFY_SHOW_STRING:// 不显示了
                    {
                    }
                    break;
                    // Shows the alert, logs it, and restarts the 5-second clear timer, so a run of
                    // alerts stays visible until 5 s after the last one.
                    case NOTIFY_UPDATE_FLY_INFO_05:
                        String log = (String) msg.obj;
                        flyAlertInfoTv.setText(log);
                        addLog(log);
                        // Removing the pending clear first stops an older alert's timer from
                        // wiping a newer alert early.
                        mHandler.removeMessages(NOTIFY_HIDE_FLY_ALERT);
                        mHandler.sendEmptyMessageDelayed(NOTIFY_HIDE_FLY_ALERT, MENU_REV_WAITING_TIME);
                        break;
                    // The plane marker moves only while the map is shown. Positions that arrive
                    // while it is hidden are not queued.
                    case NOTIFY_UPDATE_PLANE_LOCATION:
                        if ((Boolean) showMapBtn.getTag()) {
                            mapLayout.movePlane(nowPlaneLon, nowPlaneLat, nowPlaneAngle);
                        }
                        break;
                    // Posted through handler, so pointFlying is cleared on the main thread, where
                    // map taps read it.
                    case NOTIFY_STOP_POINTFLYING:
                        pointFlying = false;
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


    /**
     * Short point frame: fixed leading bytes, 0x09 and 0x03, longitude and latitude as big-endian
     * ints in units of 1e-7 degree, then an XOR check byte.
     */
    private void sendPointFrame() {
        // Cleared before sending, so a receipt still pending from an earlier point cannot stop the
        // follow-up long frame.
        pointSendSuccess = false;
        byte[] buffer = new byte[13];
        buffer[0] = (byte) 0x5A;
        buffer[1] = (byte) 0x55;
        buffer[2] = (byte) 0x09;
        buffer[3] = (byte) 0x03;

        // Scaling by 1e7 keeps the value within int range for any longitude: 180 degrees gives
        // 1,800,000,000, below 2,147,483,647. For example, 113.9 becomes 1,139,000,000.
        int Lon = (int) (lngLatPoint.getLongitude() * 10000000);
        int Lat = (int) (lngLatPoint.getLatitude() * 10000000);
        // Big-endian, most significant byte first. Negative values keep their two's-complement
        // bytes after the byte casts.
        buffer[4] = (byte) ((Lon & 0xff000000) >> 24);
        buffer[5] = (byte) ((Lon & 0x00ff0000) >> 16);
        buffer[6] = (byte) ((Lon & 0x0000ff00) >> 8);
        buffer[7] = (byte) (Lon & 0x000000ff);

        // Latitude uses the same layout as longitude, in bytes 8..11.
        buffer[8] = (byte) ((Lat & 0xff000000) >> 24);
        buffer[9] = (byte) ((Lat & 0x00ff0000) >> 16);
        buffer[10] = (byte) ((Lat & 0x0000ff00) >> 8);
        buffer[11] = (byte) (Lat & 0x000000ff);

        // XOR of bytes 2..11. The leading bytes are not included.
        buffer[12] = (byte) (buffer[2] ^ buffer[3] ^ buffer[4] ^ buffer[5] ^ buffer[6] ^ buffer[7] ^ buffer[8] ^ buffer[9] ^ buffer[10] ^ buffer[11]);
        LogUtils.i("发送指点数据111");
        // The short frame always goes over UDP, whatever the play type.
        MyApplication.getInstance().writeUDPCmd(buffer);

        //500毫秒无响应，发送第二包指点数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread 500 ms later. It is skipped if a receipt from the
                // aircraft set pointSendSuccess in the meantime.
                if (!pointSendSuccess) {
                    sendLongPointFrame();
                }
            }
        }, 500);

    }

    /**
     * Long point frame: a 133-byte frame with the same coordinates in bytes 4..11, zero padding in
     * bytes 12..131, and an XOR check byte at the end.
     */
    private void sendLongPointFrame() {
        // Bytes 12..131 stay zero.
        byte[] buffer = new byte[133];
        buffer[0] = (byte) 0x5A;
        buffer[1] = (byte) 0x55;
        buffer[2] = (byte) 0x81;
        buffer[3] = (byte) 0x07;

        // Same big-endian encoding as the short frame, so the two frames agree on the target.
        int Lon = (int) (lngLatPoint.getLongitude() * 10000000);
        int Lat = (int) (lngLatPoint.getLatitude() * 10000000);
        buffer[4] = (byte) ((Lon & 0xff000000) >> 24);
        buffer[5] = (byte) ((Lon & 0x00ff0000) >> 16);
        buffer[6] = (byte) ((Lon & 0x0000ff00) >> 8);
        buffer[7] = (byte) (Lon & 0x000000ff);

        buffer[8] = (byte) ((Lat & 0xff000000) >> 24);
        buffer[9] = (byte) ((Lat & 0x00ff0000) >> 16);
        buffer[10] = (byte) ((Lat & 0x0000ff00) >> 8);
        buffer[11] = (byte) (Lat & 0x000000ff);

        // The loop runs through the last index while buffer[132] is still 0, and the zero padding
        // adds nothing, so the check byte equals the XOR of bytes 2..11.
        byte xor = 0;
        for (int i = 2; i < buffer.length; i++) {
            xor ^= buffer[i];
        }

        // Written after the loop, so it is not included in its own XOR.
        buffer[132] = xor;
        LogUtils.i("发送指点数据222");

        // Play type 4 sends over TCP and every other play type over UDP.
        if (4 == PlayInfo.playType) {
            MyApplication.getInstance().writeTCPCmd(buffer);
        } else {
            MyApplication.getInstance().writeUDPCmd(buffer);
        }
    }

    /**
     * Stream callback from the base class. Channel 2 carries stream text, and channel 5 marks a
     * decoded frame.
     */
    @Override
    public void onCbData(int i, byte[] bytes, int length) {
        // The base class handles the callback first, then this class adds its own UI updates.
        super.onCbData(i, bytes, length);
        switch (i) {
            // Channel 2 posts to handler without a null check, so handler must already exist,
            // which layoutInit ensures.
            case 2:
                Message msg;
                String streamInfo = null;
                try {
                    // Decoded as GB2312. If the charset is unsupported, streamInfo stays null and
                    // is still posted.
                    streamInfo = new String(bytes, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                msg = handler.obtainMessage();
                msg.what = NOTIFY_UPDATE_STREAM_INFO;
                msg.obj = streamInfo;
                handler.sendMessage(msg);
                break;
            // Channel 5 may fire before createHandler runs, so the null check guards it.
            case 5:
                if (handler != null) {
                    handler.sendEmptyMessage(NOTIFY_HIDE_BG);// 隐藏背景
                }
                break;
        }
    }

    /**
     * 【TCP接口】用于返回TCP的一些数据 【UDP接口】用于返回UDP的一些数据
     */
    @Override
    public void data(int cmd, byte data[]) {
        // Telemetry dispatch. Each case checks the payload length before reading, and a short or
        // null payload is ignored.
        switch (cmd) {
            // Follow reply: 0 means follow is off and 1 means on. The aircraft's value overrides
            // whatever the button showed.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_FOLLOW:
                //是否跟随
                if (!hasLength(data, 1)) {
                    break;
                }
                // Read as a signed byte. Values other than 0 and 1 leave the state unchanged but
                // still clear the pending-request tag.
                byte value = data[0];
                LogUtils.e("跟随 " + value);
                if (value == 0) {
                    // The accuracy toast shows only when the user asked for follow and the
                    // aircraft turned it off. An unsolicited off reply changes the state quietly.
                    if ((Boolean) followMeBtn.getTag(R.id.follow_me_btn) && (Boolean) followMeBtn.getTag()) {
                        Toast toast = Toast.makeText(getContext(), "Inaccurate accuracy!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    // The helper is stopped along with the icon and tag, so it stops following on
                    // a refusal.
                    followMeBtn.setImageResource(R.drawable.ic_follow_me_off);
                    followMeBtn.setTag(false);
                    sendFollowThread.setFollow(false);

                } else if (1 == value) {
                    // The aircraft can turn follow on even without a tap, and the UI follows its
                    // state.
                    followMeBtn.setImageResource(R.drawable.ic_follow_me_on);
                    followMeBtn.setTag(true);
                    sendFollowThread.setFollow(true);
                }
                // Clears the request mark after any follow reply, so a later unsolicited off reply
                // shows no toast.
                followMeBtn.setTag(R.id.follow_me_btn,false);
                break;

            // Record command from the aircraft: 0x20 stops and 0x10 starts. Any other value is
            // ignored.
            case 0xd0:
                if (!hasLength(data, 1)) {
                    break;
                }
                // A start while already recording goes through RecordClick as usual.
                switch (data[0]) {
                    case 0x20:
                        RecordClick(false);
                        break;
                    case 0x10:
                        RecordClick(true);
                        break;
                    default:
                        break;
                }
                break;
            // Photo command. It runs through the normal click path, including its 800 ms debounce.
            case 0xd1:
                mButtonPhoto.performClick();
                break;
            // Plane voltage. A one-byte payload is converted by ElectricityUtils.toFloat. Two or
            // more bytes are read as a little-endian count of hundredths of a volt.
            case 0xd7://飞机电压
                if (!hasLength(data, 1)) {
                    break;
                }
                // Only the first two bytes are read. Any extra bytes are ignored.
                if (data.length == 1) {
                    flyInfoPlaneV = ElectricityUtils.toFloat(data[0]);
                } else {
                    // Example: {0xF4, 0x01} gives 0x01F4 = 500, which is 5.00 V.
                    int plane = ((data[1] & 0xFF) << 8) + (data[0] & 0xFF);
                    flyInfoPlaneV = (float) plane / 100;
                }

                // The tag can be null before onResume has run. Level 6 is used then, the same as
                // onResume and the no-Wi-Fi case.
                if (planeVIv.getTag() == null) {
                    planeVIv.setTag(6);
                }

                // newPlane receives the previous level held in the tag, so the tag must always
                // hold an Integer. Levels 1 and 3..6 come from here. Level 2 is set only by the
                // low-battery status of the settings reply.
                int planeFlag = ElectricityUtils.newPlane(flyInfoPlaneV, (int) planeVIv.getTag());
                // Other return values, including 2, leave the icon and tag unchanged.
                switch (planeFlag) {
                    case 1:
                        planeVIv.setImageResource(R.drawable.ic_aircraft_1);
                        planeVIv.setTag(1);
                        break;
                    case 3:
                        planeVIv.setImageResource(R.drawable.ic_aircraft_3);
                        planeVIv.setTag(3);
                        break;
                    case 4:
                        planeVIv.setImageResource(R.drawable.ic_aircraft_4);
                        planeVIv.setTag(4);
                        break;
                    case 5:
                        planeVIv.setImageResource(R.drawable.ic_aircraft_5);
                        planeVIv.setTag(5);
                        break;
                    case 6:
                        planeVIv.setImageResource(R.drawable.ic_aircraft_6);
                        planeVIv.setTag(6);
                        break;
                }


                break;
            // Remote-control voltage. It is decoded like the plane voltage and shown on its own
            // icon. Only the plane voltage is kept in a field.
            case 0xd8://遥控电压
                if (!hasLength(data, 1)) {
                    break;
                }
                float controlV;
                // A one-byte payload uses the same conversion as the plane voltage.
                if (data.length == 1) {
                    controlV = ElectricityUtils.toFloat(data[0]);
                } else {
                    int control = ((data[1] & 0xFF) << 8) + (data[0] & 0xFF);
                    controlV = (float) control / 100;
                }
                // Logs both voltages together. The plane value is the last one received and may be
                // older than this control value.
                addLog("飞机电压=" + flyInfoPlaneV + "    遥控电压=" + controlV);
                // Unlike the plane level, this level does not depend on the previous level. Values
                // outside 1..6 leave the icon unchanged.
                int controlFlag = ElectricityUtils.control(controlV);
                switch (controlFlag) {
                    case 1:
                        controlVIv.setImageResource(R.drawable.ic_telecontrol_1);
                        break;
                    case 2:
                        controlVIv.setImageResource(R.drawable.ic_telecontrol_2);
                        break;
                    case 3:
                        controlVIv.setImageResource(R.drawable.ic_telecontrol_3);
                        break;
                    case 4:
                        controlVIv.setImageResource(R.drawable.ic_telecontrol_4);
                        break;
                    case 5:
                        controlVIv.setImageResource(R.drawable.ic_telecontrol_5);
                        break;
                    case 6:
                        controlVIv.setImageResource(R.drawable.ic_telecontrol_6);
                        break;
                }

                break;
            // Alert text from the aircraft. It has no length check, and an empty or null payload
            // is still posted.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_ALERT://飞行提示信息
                String alertInfo = null;
                try {
                    // A failed decode posts null, and addLog skips null.
                    alertInfo = new String(data, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = NOTIFY_UPDATE_FLY_INFO_05;
                msg.obj = alertInfo;
                handler.sendMessage(msg);
                break;
            // Aircraft GPS quality 0..3 picks icon 1, 3, 4 or 6. Other values leave the previous
            // icon.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS_STATUS://飞机号盘GPS信息
                if (!hasLength(data, 1)) {
                    break;
                }
                // Stored as a signed byte value and also included in the position log.
                flyInfoGPS = data[0];
                // Levels 2 and 5 are not used by this mapping.
                if (flyInfoGPS == 0) {
                    gpsStatusIv.setImageResource(R.drawable.ic_gps_status_1);
                } else if (flyInfoGPS == 1) {
                    gpsStatusIv.setImageResource(R.drawable.ic_gps_status_3);
                } else if (flyInfoGPS == 2) {
                    gpsStatusIv.setImageResource(R.drawable.ic_gps_status_4);
                } else if (flyInfoGPS == 3) {
                    gpsStatusIv.setImageResource(R.drawable.ic_gps_status_6);
                }
                break;
            // Point-flight progress: 1 is receipt, 2 is start, 3 is interrupted, 4 is complete and
            // 5 is refused.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_POINT:
                if (!hasLength(data, 1)) {
                    break;
                }
                // Any other byte is ignored.
                switch (data[0]) {
                    // A receipt only stops the 500 ms long-frame retry. It does not mark the
                    // flight as started.
                    case 0x01:
                        LogUtils.i("飞机收到数据");
                        pointSendSuccess = true;
                        break;
                    // The map's flight line starts from the plane's last decoded position.
                    case 0x02:
                        LogUtils.i("开始飞行");
                        showToast(getString(R.string.begin_flying));
                        pointFlying = true;
                        mapLayout.beginFlying(nowPlaneLon, nowPlaneLat);
                        break;
                    // Interrupted, complete and refused all end the same way: the map line is
                    // finished and pointFlying is cleared through handler.
                    case 0x03:
                        LogUtils.i("飞行中断");
                        showToast(getString(R.string.flight_interruption));
                        mapLayout.finishFlying();
                        handler.sendEmptyMessage(NOTIFY_STOP_POINTFLYING);
                        break;
                    case 0x04:
                        LogUtils.i("飞行完成");
                        showToast(getString(R.string.flight_complete));
                        mapLayout.finishFlying();
                        handler.sendEmptyMessage(NOTIFY_STOP_POINTFLYING);
                        break;
                    // A refused flight may arrive without a start, and the same reset then just
                    // clears the flags again.
                    case 0x05:
                        LogUtils.i("不适合飞行");
                        showToast(getString(R.string.unsuitable_flying));
                        mapLayout.finishFlying();
                        handler.sendEmptyMessage(NOTIFY_STOP_POINTFLYING);
                        break;
                    default:
                        break;
                }

                break;
            // Settings and flight-state replies. 0 acknowledges the settings, 1 asks for them
            // again, 3 is take-off, 2 and 8 are stops, and 0x0f is low battery.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_SETTING:
                if (!hasLength(data, 1)) {
                    break;
                }
                // The byte is signed, so status values above 0x7F arrive negative and match none
                // of the branches.
                int status = data[0];
                // Only the acknowledgement saves the settings. Until then, edits exist only in
                // memory and are reloaded from preferences when the popup reopens.
                if (status == 0x00) {
                    LogUtils.i("飞机收到设置数据");
                    saveFlyParam();
                    if (saveFlyParamPd != null) {
                        saveFlyParamPd.dismiss();
                    }
                    if (settingFlyParamPw != null) {
                        settingFlyParamPw.dismiss();
                    }
                } else if (status == 0x01) {
                    // A new five-frame burst starts even if an earlier burst is still running.
                    LogUtils.e("----发送设置数据----");
                    new Thread(sendSetThread).start();
                } else if (status == 0x03) {
                    // Take-off starts a flight record if none exists. The distance message can
                    // also start one.
                    LogUtils.i("飞机起飞");

                    // A repeated take-off keeps the first record and its start time.
                    initFlightBean();//初始化飞行记录

                } else if (status == 0x02) {
                    // A normal stop and an emergency stop both reset go-home and follow and close
                    // the current flight record.
                    LogUtils.i("飞机正常停止");
                    setDefaultStatus();

                    // Writes the record and clears it, so the next flight starts a new one.
                    saveFlightBean();

                } else if (status == 0x08) {
                    // Same handling as a normal stop.
                    LogUtils.i("飞机紧急停止");
                    setDefaultStatus();

                    saveFlightBean();

                } else if (status == 0x0f) {
                    // Low battery forces the level-2 icon. Level 2 is reached only here.
                    LogUtils.i("飞机低电--------------");
                    if (planeVIv.getTag() == null) {
                        planeVIv.setTag(6);
                    }
                    // Applied only when the current level is 2 or higher, so a level-1 icon is not
                    // raised back to 2.
                    if ((int) planeVIv.getTag() >= 2) {
                        planeVIv.setImageResource(R.drawable.ic_aircraft_2);
                        planeVIv.setTag(2);
                    }
                }
                break;
            // Calibration or drone status, shown in a dialog that is reused between messages.
            case AnalysisUtils.NOTIFY_TYPE_DRONE_STATUS:
                if (!hasLength(data, 1)) {
                    break;
                }
                // A signed byte, so 0xFF arrives as -1, which closes the dialog.
                int statusCode = data[0];
                // The dialog is built once and reused, so each status replaces the previous
                // message.
                if (calibrationDlg == null) {
                    calibrationDlg = new AlertDialog.Builder(getContext()).create();
                }
                // Codes outside 0..6, or beyond the array length, show the raw code instead.
                if (statusCode >= 0 && statusCode <= 6 && statusCode < arrayFlyStatus.length) {
                    calibrationDlg.setMessage("" + arrayFlyStatus[statusCode]);
                } else {
                    calibrationDlg.setMessage("cmd = " + statusCode);
                }

                // For -1 the message is set to entry 6 and the dialog is dismissed straight away.
                // Every other code shows the dialog.
                if (statusCode == -1) {
                    if (arrayFlyStatus.length > 6) {
                        calibrationDlg.setMessage("" + arrayFlyStatus[6]);
                    }
                    calibrationDlg.dismiss();
                } else {
                    calibrationDlg.show();
                }
                break;
            // Heading. Only the first two bytes are used.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_ANGLE://地面航向角
                if (!hasLength(data, 2)) {
                    break;
                }
                int dir = 0;
                // Heading is big-endian, unlike the little-endian position. Example:
                // {0x01, 0x2C} gives 300.
                dir = dir | data[1] & 0xff;
                dir = dir | ((data[0] & 0xff) << 8);
                nowPlaneAngle = dir;
                break;
            // Plane position: two little-endian ints in units of 1e-7 degree, longitude in bytes
            // 0..3 and latitude in bytes 4..7.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_GPS://飞机经纬度
                if (!hasLength(data, 8)) {
                    break;
                }
                // Each byte is masked to 0..255 before shifting, so a negative byte cannot
                // sign-fill the higher bits.
                int lon = 0, lat = 0;//飞机经纬度

                // Example: {0x40, 0x4B, 0x4C, 0x00} gives 0x004C4B40 = 5,000,000, which is 0.5
                // degree.
                lon = lon | data[0] & 0xff;
                lon = lon | ((data[1] & 0xff) << 8);
                lon = lon | ((data[2] & 0xff) << 16);
                lon = lon | ((data[3] & 0xff) << 24);
                // Dividing by 1e7 gives degrees, the inverse of the scaling used in the outgoing
                // point frames.
                nowPlaneLon = lon / 10000000f;
                lat = lat | data[4] & 0xff;
                lat = lat | ((data[5] & 0xff) << 8);
                lat = lat | ((data[6] & 0xff) << 16);
                lat = lat | ((data[7] & 0xff) << 24);
                nowPlaneLat = lat / 10000000f;

                // A zero coordinate means no fix. It is not saved, the marker does not move, and
                // nothing is logged, but the fields still hold the zero.
                if (0d != nowPlaneLon && 0d != nowPlaneLat) {
                    sharedPreferencesUtils.savePlaneLastLocation(nowPlaneLon, nowPlaneLat);
                    handler.sendEmptyMessage(NOTIFY_UPDATE_PLANE_LOCATION);

                    // The phone's own position and accuracy come from the follow helper and are
                    // left empty before its first fix.
                    String gpsInfo = sendFollowThread.getMyLocation() == null ? "" : String.format("坐标:[%s , %s] 精度:%s",
                            sendFollowThread.getMyLocation().getLongitude(),
                            sendFollowThread.getMyLocation().getLatitude(),
                            sendFollowThread.getAccuracy());

                    addLog(String.format("飞机坐标[%s , %s]  gps信号:%s  角度:%s  前后倾斜角度:%s  左右倾斜角度:%s  手机gps信息:%s",
                            nowPlaneLon,
                            nowPlaneLat,
                            flyInfoGPS,
                            nowPlaneAngle,
                            planeYAngle,
                            planeXAngle,
                            gpsInfo));
                }
                break;
            // Two signed tilt bytes, kept only for the position log.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_HORIZONTAL_ANGLE://特殊功能角度
                if (!hasLength(data, 2)) {
                    break;
                }
                // Signed, so tilts are in -128..127.
                planeYAngle = data[0];
                planeXAngle = data[1];
                break;
            // Distance telemetry: four 2-byte values (distance, height, horizontal speed, vertical
            // speed) and a status byte.
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_INFO_DISTANCE://飞行信息 05
                if (!hasLength(data, 9)) {
                    break;
                }
                // The two-byte conversion is left to TransformationUtils.
                float distance = TransformationUtils.byte2ToFloat(new byte[]{data[0], data[1]});
                float altitude = TransformationUtils.byte2ToFloat(new byte[]{data[2], data[3]});
                float velocity = TransformationUtils.byte2ToFloat(new byte[]{data[4], data[5]});
                float velocity2 = TransformationUtils.byte2ToFloat(new byte[]{data[6], data[7]});

                // Keeps at most three entries. The oldest is dropped before the new one is added.
                if (flyInfoDistanceStats.size() >= 3) {
                    flyInfoDistanceStats.remove(0);
                }
                flyInfoDistanceStats.add(data[8]);// 离家距离状态
                // Three status bytes of 0xf in a row show all zeros. A single 0xf changes nothing
                // on screen, so an isolated one does not reset the display.
                if (flyInfoDistanceStats.size() >= 3
                        && flyInfoDistanceStats.get(0) == 0xf
                        && flyInfoDistanceStats.get(1) == 0xf
                        && flyInfoDistanceStats.get(2) == 0xf) {
                    flyDistanceInfoTv.setText("D:0.0 H:0.0 D.S:0.0 V.S:0.0");
                } else if (data[8] != 0xf) {
                    // Values are shown only when the current status byte is not 0xf. Each such
                    // message also creates a flight record if none exists, and records the largest
                    // values seen.
                    flyDistanceInfoTv.setText("D:" + distance + "  H:" + altitude + "  D.S:" + velocity + "  V.S:" + velocity2);
                    // A distance message in flight therefore starts a record even if the take-off
                    // status was missed.
                    initFlightBean();


                    // The stored distance is capped at 500. Example: a reading of 620 after a
                    // maximum of 300 stores 500.
                    if (distance > flightBean.getDistance()) {
                        // The cap applies only to the stored record. The screen shows the raw
                        // value.
                        if (distance > 500) {
                            distance = 500;
                        }
                        flightBean.setDistance(distance);
                    }
                    if (altitude > flightBean.getAltitude()) {
                        flightBean.setAltitude(altitude);
                    }
                    if (velocity > flightBean.getSpeed()) {
                        flightBean.setSpeed(velocity);
                    }

                    // Automatic re-send of a reduced flight length once the reported distance
                    // passes the limit. It needs non-beginner mode and a doubled settingFlyLen
                    // above 30. It fires when distance exceeds settingFlyLen*2 + 20. Example:
                    // settingFlyLen 100 gives a 200 m limit, so it fires past 220 m. Nothing
                    // latches it, so every distance message received while beyond the limit sends
                    // another frame.
                    if (!beginnerMode && settingFlyLen * 2f > 30f && settingFlyLen * 2f + 20f < distance) {
                        // Same frame layout as sendSetThread, with the length byte reduced.
                        byte[] buf = new byte[10];
                        buf[0] = (byte) 0x5A;
                        buf[1] = (byte) 0x55;
                        buf[2] = (byte) 6;
                        buf[3] = (byte) 6;
                        buf[4] = (byte) flyHeight;
                        // Length byte choice: doubled settingFlyLen up to 45 sends 15, and up to
                        // 64 sends 16. Above that, half of settingFlyLen is sent. Example:
                        // settingFlyLen 20 gives 40, so 15. 30 gives 60, so 16. 100 sends 50.
                        if (settingFlyLen * 2f <= 45f) {
                            buf[5] = (byte) 15;
                        } else if (settingFlyLen * 2f <= 64f) {
                            buf[5] = (byte) 16;
                        } else {
                            // The float is cast to a byte, so the fraction is dropped, for example
                            // 45.5 sends 45.
                            buf[5] = (byte) (settingFlyLen / 2);
                        }
                        buf[6] = (byte) returnHeight;
                        // This path always uses the normal flag 32. It is reached only when
                        // beginnerMode is false.
                        buf[7] = 32;
                        if (chinese) {
                            buf[8] = 1;
                        } else {
                            buf[8] = 0;
                        }
                        // XOR of bytes 2..8, the same check byte as the settings frame.
                        buf[9] = (byte) (buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8]);

                        LogUtils.i("发送设置");
                        addLog("超过飞行距离重新设置 " + buf[5] + "  " + settingFlyLen + " " + distance);
                        MyApplication.getInstance().writeTCPCmd(buf);
                    }


                }
                break;
            default:
                break;
        }
    }

    /**
     * True only for a non-null array with at least the given number of bytes. For example, a
     * 1-byte payload fails a check for 2.
     */
    private static boolean hasLength(byte[] data, int length) {
        return data != null && data.length >= length;
    }

    /**
     * Builds the settings popup each time it opens, reloads the values from preferences, and sets
     * the map circle radius. Unsaved edits from an earlier opening are therefore discarded.
     */
    public void showSettingFlyParam(View v) {
        View settingFlyParamView = inflater.inflate(R.layout.view_setting_fly_param, null);
        btnBeginnerMode = settingFlyParamView.findViewById(R.id.btn_newfish_mode);

        sbFlyHeight = settingFlyParamView.findViewById(R.id.sbFlyHeight);
        // Height and return-height bars have max 110, which the +10 offset turns into 10..120.
        sbFlyHeight.setMax(110);

        sbFlyLen = settingFlyParamView.findViewById(R.id.sbFlyLen);
        // Length range: isS20AndS30 allows progress up to 190, which is 200 stored and 400 shown.
        // Otherwise progress goes up to 240, which is 250 stored and 500 shown.
        if (isS20AndS30) {
            sbFlyLen.setMax(190);
        } else {
            sbFlyLen.setMax(240);
        }


        sbReturnHeight = settingFlyParamView.findViewById(R.id.sbReturnHeight);
        sbReturnHeight.setMax(110);

        sbFlySpeed = settingFlyParamView.findViewById(R.id.sbFlySpeed);
        // Speed progress maps directly to 0..15.
        sbFlySpeed.setMax(15);

        sbReturnV = settingFlyParamView.findViewById(R.id.sbReturnV);
        // Return speed and return point use 0..2, stored as 1..3.
        sbReturnV.setMax(2);

        sbReturnPoint = settingFlyParamView.findViewById(R.id.sbReturnPoint);
        sbReturnPoint.setMax(2);


        tvFlyHeight = settingFlyParamView.findViewById(R.id.tvFlyHeight);

        tvFlyLen = settingFlyParamView.findViewById(R.id.tvFlyLen);

        tvReturnHeight = settingFlyParamView.findViewById(R.id.tvReturnHeight);

        tvFlySpeed = settingFlyParamView.findViewById(R.id.tvFlySpeed);

        tvReturnV = settingFlyParamView.findViewById(R.id.tvReturnV);

        tvReturnPoint = settingFlyParamView.findViewById(R.id.tvReturnPoint);

        // Also refreshes the static sp, which saveFlyParam reuses.
        sp = getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (sp != null) {
            flyHeight = sp.getInt("flyHeight", DEFAULT_FLY_HEIGHT);
            flyLen = sp.getInt("flyLen", DEFAULT_FLY_LEN);
            flySpeed = sp.getInt("flySpeed", DEFAULT_FLY_SPEED);
            returnHeight = sp.getInt("returnHeight", DEFAULT_RETURN_HEIGHT);
            returnV = sp.getInt("returnV", DEFAULT_RETURN_V);
            returnPoint = sp.getInt("returnPoint", DEFAULT_RETURN_POINT);
            beginnerMode = sp.getBoolean("newfishMode", DEFAULT_BEGINNER_MODE);

            // Set before the change listener is attached below, so filling the switch does not
            // trigger the confirmation dialog.
            btnBeginnerMode.setChecked(beginnerMode);
            // Caps a stored length that was saved under the larger range. Example: 240 becomes 200
            // on these devices.
            if (isS20AndS30 && flyLen > 200) {
                flyLen = 200;
            }
            // The distance-limit re-send in data() starts from this value.
            settingFlyLen = flyLen;

            // The bar listeners are not attached yet, so these setProgress calls do not go back
            // through sbChangeListener.
            updateFlyStatusValues(beginnerMode);
            // Circle radius is the shown distance, twice flyLen, capped at 200. Example: 15 gives
            // 30, and 120 gives 200.
            if (flyLen * 2 > 200) {
                CustomMapView.CIRCLE_RADIUS = 200;
            } else {
                CustomMapView.CIRCLE_RADIUS = flyLen * 2;
            }
        } else {
            btnBeginnerMode.setChecked(true);
            updateFlyStatusValues(true);
            CustomMapView.CIRCLE_RADIUS = 30;
        }


        // Attached after the bars are filled, so edits made from here on update the fields.
        sbFlyHeight.setOnSeekBarChangeListener(sbChangeListener);
        sbFlyLen.setOnSeekBarChangeListener(sbChangeListener);
        sbReturnHeight.setOnSeekBarChangeListener(sbChangeListener);
        sbFlySpeed.setOnSeekBarChangeListener(sbChangeListener);
        sbReturnV.setOnSeekBarChangeListener(sbChangeListener);
        sbReturnPoint.setOnSeekBarChangeListener(sbChangeListener);

        // Focusable and full screen, so the popup takes input until it is dismissed.
        settingFlyParamPw = new PopupWindow(settingFlyParamView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        settingFlyParamPw.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Turning beginner mode on takes effect at once. Turning it off needs confirmation.
        btnBeginnerMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                // Switching on shows the defaults and disables the bars, and the next send
                // overwrites the fields with the defaults.
                if (b) {
                    beginnerMode = b;
                    updateFlyStatusValues(beginnerMode);
                } else {

                    // Not cancelable, so one of the two buttons must be chosen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.quit_beginner_mode_hint));
                    builder.setNegativeButton(getString(R.string.quit_beginner_mode_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Setting the switch back to checked fires this listener again with
                            // true, which sets beginner mode again through the first branch.
                            btnBeginnerMode.setChecked(!b);
                        }
                    });
                    builder.setPositiveButton(getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only after confirmation are the bars enabled, filled with the
                            // current field values.
                            beginnerMode = b;
                            updateFlyStatusValues(beginnerMode);
                        }
                    });
                    builder.show();
                }
            }
        });

        // Back closes the popup directly when nothing differs from the stored settings. Otherwise
        // it asks whether to send them.
        settingFlyParamView.findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares only height, length, return height and mode, so a change to speed,
                // return speed or return point alone closes without asking.
                if (isChangeFlyParam()) {
                    showAlertSaveParam();
                } else {
                    settingFlyParamPw.dismiss();
                }
            }
        });
        // Save sends the settings and waits for the acknowledgement. The popup closes only when
        // status 0 arrives.
        settingFlyParamView.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFlyParam();
            }
        });
    }

    /**
     * true shows the defaults and disables the bars, and false shows the fields and enables them.
     * Each bar gets its value minus its offset: 10 for heights and length, 0 for speed, 1 for
     * return speed and return point.
     */
    public void updateFlyStatusValues(boolean value) {
        // In beginner mode the fields themselves are left unchanged. sendSetThread replaces them
        // with the defaults when it sends.
        if (value) {
            // Length shows doubled, so 15 is shown as 30.
            tvFlyHeight.setText("" + DEFAULT_FLY_HEIGHT);
            tvFlyLen.setText("" + DEFAULT_FLY_LEN * 2);
            tvReturnHeight.setText("" + DEFAULT_RETURN_HEIGHT);
            tvFlySpeed.setText("" + DEFAULT_FLY_SPEED);
            tvReturnV.setText("" + DEFAULT_RETURN_V);
            tvReturnPoint.setText("" + DEFAULT_RETURN_POINT);

            // Default height 30 gives progress 20, and default length 15 gives progress 5.
            sbFlyHeight.setProgress(DEFAULT_FLY_HEIGHT - 10);
            sbFlyLen.setProgress(DEFAULT_FLY_LEN - 10);
            sbReturnHeight.setProgress(DEFAULT_RETURN_HEIGHT - 10);
            sbFlySpeed.setProgress(DEFAULT_FLY_SPEED);
            sbReturnV.setProgress(DEFAULT_RETURN_V - 1);
            sbReturnPoint.setProgress(DEFAULT_RETURN_POINT - 1);
        } else {
            tvFlyHeight.setText("" + flyHeight);
            tvFlyLen.setText("" + flyLen * 2);
            tvReturnHeight.setText("" + returnHeight);
            tvFlySpeed.setText("" + flySpeed);
            tvReturnV.setText("" + returnV);
            tvReturnPoint.setText("" + returnPoint);

            // These calls go back through sbChangeListener once it is attached. It recomputes the
            // same values from the progress.
            sbFlyHeight.setProgress(flyHeight - 10);
            sbFlyLen.setProgress(flyLen - 10);
            sbReturnHeight.setProgress(returnHeight - 10);
            // Speed progress equals its value, with no offset.
            sbFlySpeed.setProgress(flySpeed);
            sbReturnV.setProgress(returnV - 1);
            sbReturnPoint.setProgress(returnPoint - 1);
        }
        // The parameter is inverted here, so the bars are enabled exactly when the defaults are
        // not shown.
        value = !value;
        sbFlyHeight.setEnabled(value);
        sbFlyLen.setEnabled(value);
        sbReturnHeight.setEnabled(value);
        sbFlySpeed.setEnabled(value);
        sbReturnV.setEnabled(value);
        sbReturnPoint.setEnabled(value);
    }

    /**
     * Writes the current fields to preferences and applies the new length to the distance limit
     * and the map circle. It is called only from the settings acknowledgement.
     */
    private void saveFlyParam() {
        LogUtils.i("保存新手模式的参数");
        // Falls back to opening the file if the popup never set sp.
        if (sp == null) {
            sp = getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("flyHeight", flyHeight);
        editor.putInt("flyLen", flyLen);
        editor.putInt("returnHeight", returnHeight);
        editor.putInt("flySpeed", flySpeed);
        editor.putInt("returnV", returnV);
        editor.putInt("returnPoint", returnPoint);
        editor.putBoolean("newfishMode", beginnerMode);

        // Updated together with the stored value, so the distance-limit check uses the length the
        // aircraft acknowledged.
        settingFlyLen = flyLen;
        if (flyLen * 2 > 200) {
            CustomMapView.CIRCLE_RADIUS = 200;
        } else {
            CustomMapView.CIRCLE_RADIUS = flyLen * 2;
        }

        // commit writes synchronously, on the thread that handles the telemetry callback.
        editor.commit();
    }

    /**
     * Used by both the save button and the save prompt. Each call starts another five-frame burst
     * and a new progress dialog.
     */
    private void sendFlyParam() {
        // The progress dialog stays up until a settings reply with status 0 dismisses it, or until
        // it is touched outside.
        new Thread(sendSetThread).start();

        saveFlyParamPd = new ProgressDialog(getContext());
        saveFlyParamPd.setCanceledOnTouchOutside(true);
        saveFlyParamPd.setMessage("saving...");
        saveFlyParamPd.show();
    }

    /**
     * 保存数据 到手机SD卡
     *
     * @param fileName
     * @param arrayList
     */
    public boolean saveDataToSDcard(String fileName, ArrayList<HashMap<String, Object>> arrayList) {
        // Writes each map's FlyInfo under key "1" into a JSON object with key "x", joins the
        // objects in list form, and writes the text to a file in external storage. Returns true
        // only if storage was mounted and the write finished.
        boolean flag = false;
        FileOutputStream out = null;
        // The file name is resolved against the root of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        List<String> strList = new ArrayList<String>();


        // Each entry must hold a FlyInfo under key "1", or the cast fails.
        for (int i = 0; i < arrayList.size(); i++) {
            FlyInfo fly = (FlyInfo) arrayList.get(i).get(("1"));

            JSONObject jsonObject = new JSONObject();
            try {

                // The object is put as it is. How JSONObject turns it into text is decided by
                // org.json.
                jsonObject.put("x", fly);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String string = jsonObject.toString();
            strList.add(string);

        }
        // List form joins the items with ", " inside brackets, for example "[{...}, {...}]".
        String data = strList.toString();

        // 判断手机内存卡是否可用
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                // Overwrites any existing file of that name.
                out = new FileOutputStream(file);
                byte[] buff = data.getBytes();
                out.write(buff);
                if (out != null)
                    out.close();
                // Set only after the write and close succeed. An exception leaves it false.
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write still closes the stream.
                try {
                    if (out != null)
                        out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Also false when external storage is not mounted, in which case no file is touched.
        return flag;
    }

    /**
     * 开启服务，绑定监听器
     */
    public void startService() {
        //获取系统的LocationManager服务实例
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Created before the permission check, so stopService sees a listener even when
        // registration was skipped.
        locationListener = new LBSServiceListener();

        // Without either location permission it returns silently: no updates, no status listener
        // and no broadcast loop.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        //每隔minTime毫秒或位置变化超过minDistance米时更新位置信息
        locationManager.requestLocationUpdates("gps", minTime, minDistance, locationListener);


        // The status listener is registered only after the location updates succeed, and
        // stopService removes both.
        gpsSatelliteListener = new GpsSatelliteListener();
        locationManager.addGpsStatusListener(gpsSatelliteListener);
        Log.i(TAG, "in startService method.");
        // Starts the 100 ms broadcast loop, which stopService ends by clearing flag.
        doJob();
    }

    /**
     * 停止服务，释放资源
     */
    public void stopService() {
        //停止监听服务器
        if (locationManager != null && locationListener != null && gpsSatelliteListener != null) {
            // Both listeners are removed only when location permission is still granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Unregisters the listener that startService gave to requestLocationUpdates.
            locationManager.removeUpdates(locationListener);
            locationManager.removeGpsStatusListener(gpsSatelliteListener);
        }
        Log.i(TAG, "in stopService method.");
        // Cleared even when the listeners were not removed, so the loop thread ends either way.
        flag = false;
    }


    /**
     * Background loop that sends a broadcast about every 100 ms with the latest GPS fix and the
     * number of satellites used in it, until flag is cleared.
     */
    public void doJob() {
        new Thread() {
            @Override
            public void run() {
                // flag is set inside the new thread, so a stopService call just before the thread
                // starts is overwritten.
                flag = true;
                // Each pass sleeps first, so the first broadcast comes at least 100 ms after the
                // start.
                while (flag) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The intent action is fixed. Receivers must register for the same action
                    // string.
                    Intent intent = new Intent();
                    intent.setAction("com.exams.demo10_lbs");
                    // 获取经纬度信息
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Uses the last known GPS fix, which may be old.
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    //locationManager的getGpsStatus方法参数用于显示当前状态属性值，传null即可
                    gStatus = locationManager.getGpsStatus(null);
                    //GpsStatus：获取当前状态属性类
                    //当前最大卫星颗数
                    int maxSatellites = gStatus.getMaxSatellites();
                    //统计实际用于定位的卫星颗数
                    Iterator<GpsSatellite> iters = gStatus.getSatellites().iterator();
                    // Counts satellites that are used in the fix and have a non-zero
                    // signal-to-noise ratio. The loop also stops after maxSatellites + 1 entries.
                    int count = 0;
                    while (iters != null && iters.hasNext() && count <= maxSatellites) {
                        GpsSatellite gpsS = iters.next();
                        // A satellite with zero SNR is skipped even if it is marked as used.
                        if (gpsS.usedInFix()) { //卫星是否有用，能用于定位
                            if (gpsS.getSnr() != 0) { //信号噪音比
                                count++;
                            }
                        }
                    }
                    // Without any known fix, nothing is broadcast on this pass.
                    if (location != null) {
                        String Lat = "" + location.getLatitude();
                        String Lon = "" + location.getLongitude();
                        String Accuracy = "" + location.getAccuracy();
                        String Speed = "" + location.getSpeed();
                        float Bear = location.getBearing();
                        String inProvider = location.getProvider();
                        // Altitude falls back to the text "0.0" when the fix has no altitude.
                        String Altitude = location.hasAltitude() ? "" + location.getAltitude() : "0.0";
                        Bundle bundData = new Bundle();
                        bundData.putString("latitude", Lat);
                        bundData.putString("longitude", Lon);
                        bundData.putString("accuracy", "" + Accuracy);
                        bundData.putString("speed", "" + Speed);
                        bundData.putInt("number", count);
                        bundData.putString("bear", "" + Bear);
                        bundData.putString("provider", inProvider);
                        bundData.putString("altitude", Altitude);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String sysDate = sdf.format(new Date());
                        bundData.putString("date", "" + sysDate);
                        intent.putExtras(bundData);
                        // Sent by the activity as a normal broadcast, once per pass that has a
                        // fix.
                        sendBroadcast(intent);
                    }

                }
            }
        }.start();
    }

    /**
     * Tries to join the Wi-Fi network named strSSID. It returns false for an empty name, a network
     * missing from the scan, a network already joined, a null config or an exception. Otherwise it
     * returns the result of adding the network.
     */
    public boolean Connect(String strSSID, int index) {
        // A null or empty name is rejected before any scan.
        if (strSSID == null || strSSID.length() == 0) {
            return false;
        }
        boolean bRet = false;
        try {
            String strTmpSsid = null;
            boolean bFind = false; // WIFI热点有没有暴露

            // Recreated here if needed, so Connect also works before layoutInit has run.
            if (mWifiCfg == null) {
                mWifiCfg = new WLANCfg(getContext());
            }

            // Reads the scan list right after starting a scan, so the list may come from an
            // earlier scan.
            mWifiCfg.startScan();
            List<ScanResult> lstResult = mWifiCfg.getWifiList();
            if (lstResult != null) {
                for (int i = 0; i < lstResult.size(); i++) {
                    if (strSSID.equals(lstResult.get(i).SSID)) {
                        bFind = true;
                        break;
                    }
                }
            }

            // Not found: posts a message to handler, whose NOTIFY_SHOW_STRING case shows nothing,
            // and returns false.
            if (bFind == false) {
                Message msg = handler.obtainMessage();
                msg.what = NOTIFY_SHOW_STRING;
                msg.obj = "WIFI\u812a\u8129\u9732\u964b\u8122\u6402";
                handler.sendMessage(msg);
                return false;
            }

            // Enabling Wi-Fi blocks this thread in 100 ms steps until the state leaves ENABLING.
            if (mWifiCfg.checkState() == WifiManager.WIFI_STATE_DISABLED) {
                // 打开WIFI
                mWifiCfg.openWifi();
                // This wait has no time limit.
                while (mWifiCfg.checkState() == WifiManager.WIFI_STATE_ENABLING) {
                    try {
                        //为了避免程序一直while循环，让它睡个100毫秒在检测……
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                    }
                }
            }
            // Already joined to the same name with a network id above 0 counts as done and returns
            // false.
            if (mWifiCfg.checkState() == WifiManager.WIFI_STATE_ENABLED) {
                strTmpSsid = mWifiCfg.getSSID();
                // getNetWordId is the helper's name as it stands.
                if (strTmpSsid != null && strTmpSsid.equals(strSSID) && mWifiCfg.getNetWordId() > 0) {
                    return false;
                }
                Message msg = handler.obtainMessage();
                msg.what = NOTIFY_SHOW_STRING;
                msg.obj = "WIFI\u812a\u8129\u9732\u8127\u9a74\u964b, \u9c81\u5784\u8122\u812d\u8130\u8134\u8128\u8117\u8115\u5362\u9646\u812b";
                handler.sendMessage(msg);
            } else {
                strSSID = null;
            }
            // 先断开当前连接的wifi
            mWifiCfg.disConnectionWifi(mWifiCfg.getNetWordId());
            mWifiCfg.openWifi();
            // Builds a configuration for the name with the given index. If it cannot be built, the
            // method returns false.
            WifiConfiguration config = mWifiCfg.CreateWifiInfo(strSSID, null, index);
            if (config == null) {
                return false;
            }
            // Any saved profile with the same name is removed first, so the new configuration
            // replaces it.
            WifiConfiguration tempConfig = WLANCfg.IsExsits(strSSID);
            if (tempConfig != null) {
                mWifiCfg.removeNetWork(tempConfig.networkId);
            }
            // The return value comes from here. The reconnect that follows does not change it.
            bRet = mWifiCfg.addNetWork(config);
            strTmpSsid = mWifiCfg.getSSID();
            mWifiCfg.reconnect();
        } catch (Exception e) {
            // Any exception leaves bRet at its last value: false unless addNetWork had already
            // succeeded.
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * true fades the cover image by 0.03 per call, down to 0, so a fully opaque cover clears after
     * 34 frame events (1/0.03 ≈ 33.3). false makes the cover visible without changing its alpha.
     */
    public void hideBackGround(boolean gradient) {
        if (gradient) {
            // Once alpha reaches 0, further calls leave it alone.
            if (0.0f != imageBg.getAlpha()) {
                float value = imageBg.getAlpha() - 0.03f;
                // Clamps at 0 so alpha never goes negative.
                if (value < 0) {
                    value = 0;
                }
                imageBg.setAlpha(value);
            }
        } else {
            imageBg.setVisibility(View.VISIBLE);
        }
        // Either way, the loading spinner is hidden.
        if (bar != null) {
            bar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restarts the 3-second auto-hide. Removing the pending message first keeps repeated touches
     * from stacking hide events.
     */
    private void resetMsgSendTime() {
        mHandler.removeMessages(NOTIFY_VIEW_GONE);
        mHandler.sendEmptyMessageDelayed(NOTIFY_VIEW_GONE, MENU_AUTO_HIDE_TIME);
    }

    /**
     * Schedules the reverse button to be re-enabled 5 s later.
     */
    private void sendMsgWaitRev() {
        mHandler.sendEmptyMessageDelayed(NOTIFY_REV_WAITING, MENU_REV_WAITING_TIME);
    }

    private long mLastTime;
    private long mLastTouchTime = 0;

    /**
     * Starts or stops GL recording. The listener keeps the record button's tag and icon in step
     * with the real recording state, and dims the buttons that must not be used while recording.
     */
    private void RecordClick(boolean isRecording) {

        // These callbacks are the only places that change the record tag after setup, so the tag
        // follows what the helper reports, not the request.
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onStart() {
                mButtonReco.setTag(true);

                ViewUtils.setEnabledByAlpha(mButtonPhoto, false);
                ViewUtils.setEnabledByAlpha(mButtonAlbum, false);
                ViewUtils.setEnabledByAlpha(mButtonRev, false);
                ViewUtils.setEnabledByAlpha(audioRecordBtn,false);

                // The animation drawable is started by hand once it is set as the image.
                mButtonReco.setImageResource(R.drawable.anim_reco);
                ((AnimationDrawable) mButtonReco.getDrawable()).start();
            }

            @Override
            public void onStop() {
                mButtonReco.setTag(false);

                ViewUtils.setEnabledByAlpha(mButtonPhoto, true);
                ViewUtils.setEnabledByAlpha(mButtonAlbum, true);
                ViewUtils.setEnabledByAlpha(mButtonRev, true);
                ViewUtils.setEnabledByAlpha(audioRecordBtn,true);

                mButtonReco.setImageResource(R.drawable.ic_reco_off);
            }
        };

        // Audio is included only if the audio toggle was on when recording started.
        boolean isAudioRecord = (boolean) audioRecordBtn.getTag();
        // Passes both the requested state and the audio choice. Whether a duplicate start is
        // ignored is up to the helper.
        FunctionHelper.recordByGL(this, isRecording,isAudioRecord, listener);
    }

    /**
     * Takes a photo at most once every 800 ms. Faster taps are dropped, not queued.
     */
    private void PhotoClick() {
        long curTime = System.currentTimeMillis();
        // mLastTime was seeded at layout time, so a tap within 800 ms of setup is ignored.
        if (curTime - mLastTime > 800) {
            mLastTime = curTime;
            MediaPixel pixel = null;
            // The listed device types request 4K pixels. Any other type passes null and leaves the
            // size to the helper.
            if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1 || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2 || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K ||
                    PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K_30 || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K) {
                pixel = MediaPixel.P_4K;
            }
            // The shutter sound plays only on success.
            FunctionHelper.photograph(this, pixel, new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtil.play(getContext(), R.raw.photo);
                }
            });
        }
    }

    /**
     * Shows or hides the middle control layout.
     */
    private void HideClick(boolean isOpen) {
        if (isOpen) {
            findViewById(R.id.layout_middle).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_middle).setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if a thread already runs, so concurrent one-key actions share a single frame
     * stream.
     */
    private void startSendThread() {
        // Called from the UI thread. The null check and the assignment are not synchronised with
        // the Timer threads.
        if (mSendThread == null) {
            mSendThread = new SendThread();
            mSendThread.start();
        }
    }

    /**
     * Cancels and forgets the thread. A later startSendThread creates a new one.
     */
    private void closeSendThread() {
        if (mSendThread != null) {
            mSendThread.cancel();
            mSendThread = null;
        }
    }

    /**
     * Sends the control frame over UDP every 20 ms, about 50 frames a second, until it is
     * cancelled. Only byte 4 changes, taken from the one-key flags on every pass.
     */
    private class SendThread extends Thread {
        /**
         * Cleared by cancel. The loop checks it before building each frame.
         */
        private boolean isRun = true;

        public SendThread() {
        }

        /**
         * A new buffer is built on each pass, so flag changes show up within one frame.
         */
        public void run() {
            while (isRun) {
                byte buf[] = new byte[12];
                buf[0] = (byte) 0x5A;
                buf[1] = (byte) 0x55;
                buf[2] = (byte) 8;
                buf[3] = (byte) 2;
                // Byte 4 bits: 0 is take-off, 1 is land, 2 is go-home and 7 is stop. Example:
                // go-home alone gives 4, and stop alone gives 0x80, which is -128 as a byte.
                buf[4] |= mToflyValue;//起飞
                buf[4] |= mToLandValue << 1;//降落
                buf[4] |= oneKeyBack << 2;//一键返航
                buf[4] |= mStopValue << 7;//悬停
                // The stick bytes are fixed at these values on every frame, so this stream carries
                // only the one-key commands.
                buf[5] = 127;//俯仰，前后是Byte最大值
                buf[6] = 127;//横滚，左右是Byte最大值
                buf[7] = -128;//姚角，左右是Byte最小值
                buf[8] = -128;//总油门，上下是Byte最小值
                // Check byte over bytes 2..10. With byte 4 at 0: 8^2=10, the two 127s cancel, the
                // two -128s cancel, the two 0x20s cancel, so the result is 10. With go-home (4) it
                // becomes 14.
                buf[9] = 0x20;
                buf[10] = 0x20;
                //校验和
                buf[11] = (byte) (buf[2] ^ buf[3] ^ buf[4] ^ buf[5] ^ buf[6] ^ buf[7] ^ buf[8] ^ buf[9] ^ buf[10]);
                LogUtils.i("发送 飞控 数据------");
                // Sent over UDP on this thread. Send failures are handled by the application's
                // writer.
                MyApplication.getInstance().writeUDPCmd(buf);
                try {
                    // An interrupt from cancel ends the sleep early, and the loop then sees isRun
                    // false and stops.
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the stop flag and interrupts the sleep, so the thread exits without sending another
         * frame.
         */
        public void cancel() {
            isRun = false;
            // The interrupt only shortens the sleep. The loop exit depends on isRun.
            interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }

    /**
     * Releases the send-side helpers after the base class has finished, then destroys the map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the control stream, the follow helper, the compass, the Wi-Fi poller and the
        // sensor, and releases the sound pool.
        layoutUnInit();
        mapLayout.onDestroy();
    }

    /**
     * Each resource is released once. The Wi-Fi timer and the sensor manager are checked for null
     * because their setup can be skipped.
     */
    public void layoutUnInit() {
        if (mSendThread != null) {
            mSendThread.cancel();
            mSendThread = null;
        }
        // The follow helper was created in onCreate, so it is not null here.
        sendFollowThread.cancel();

        mCompassManager.unbind();
        if (wifiTimer != null) {
            wifiTimer.cancel();
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorListener);
        }
        // Released last. Later sound calls in this activity go through SoundPoolUtil.
        mSoundPool.release();
    }

    /**
     * Leaving the screen stops any control stream. A one-key pulse still pending restores its
     * button later through mHandler.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // The Timer threads of a pulse may still clear flags afterwards, but no frames are sent
        // once the thread is closed.
        closeSendThread();
    }

    /**
     * Resets the battery level to full on each return. The next voltage message then starts from
     * level 6.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also gives the low-battery and voltage paths an Integer tag before telemetry arrives.
        planeVIv.setTag(6);
        mapLayout.onResume();
    }

    /**
     * Pausing stops any recording, because recording is tied to this screen's GL output.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapLayout.onPause();
        // The tag is a Boolean from layoutInit, kept up to date by the record listener.
        boolean isReco = (boolean) mButtonReco.getTag();
        if (isReco) {
            RecordClick(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapLayout.onSaveInstanceState(outState);
    }

    /**
     * Creates the flight record lazily, stamped with the current time. Repeated calls keep the
     * first record and its start time.
     */
    private void initFlightBean() {
        // The null check keeps the first take-off time when both the status and distance paths
        // call this.
        if (flightBean == null) {
            flightBean = new FlightBean();
            flightBean.setDate(System.currentTimeMillis());
        }

    }

    /**
     * Saves the current record and drops it, so the next flight starts a new record. With no
     * record, it only logs.
     */
    private void saveFlightBean() {
        if (flightBean != null) {
            if (flightDao == null) {
                flightDao = new FlightDao(getContext());
            }
            flightDao.save(flightBean);
            LogUtils.i("保存飞行记录 " + flightBean);
            // Cleared after saving, so a second stop report in a row logs the failure branch
            // instead of saving twice.
            flightBean = null;
        } else {
            LogUtils.e("保存飞行记录失败");
        }
    }

    /**
     * Reports true when the height, length, return height or mode differ from the stored values,
     * or when preferences cannot be opened. Speed, return speed and return point are not compared.
     */
    private boolean isChangeFlyParam() {
        sp = getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (sp != null) {
            int flyHeight = sp.getInt("flyHeight", DEFAULT_FLY_HEIGHT);
            int flyLen = sp.getInt("flyLen", DEFAULT_FLY_LEN);
            int returnHeight = sp.getInt("returnHeight", DEFAULT_RETURN_HEIGHT);
            boolean beginnerMode = sp.getBoolean("newfishMode", DEFAULT_BEGINNER_MODE);

            // The locals shadow the fields, so the this. prefix compares the edited values with
            // the stored ones.
            if (this.flyHeight != flyHeight || this.flyLen != flyLen || this.returnHeight != returnHeight || this.beginnerMode != beginnerMode) {
                return true;
            }
        } else {
            // If preferences cannot be read, the edits count as changed, so the save prompt
            // appears.
            return true;
        }
        return false;
    }

    /**
     * Asks whether to send the edited settings. No closes the popup and drops the edits. Yes
     * starts the send and keeps the popup open until the acknowledgement.
     */
    private void showAlertSaveParam() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.save_flight_parameters));
        builder.setNegativeButton(getString(R.string.quit_beginner_mode_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (settingFlyParamPw != null) {
                    settingFlyParamPw.dismiss();
                }
            }
        });
        builder.setPositiveButton(getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The popup closes later, when data() gets status 0.
                sendFlyParam();
            }
        });
        builder.show();
    }

    /**
     * Switches isFlying from the four maximum flags. With all four set it leaves the flying state
     * and resets go-home and follow. With any of them clear it enters the flying state.
     */
    private void cleanFlyStatus() {
        // The reset runs only on the switch from flying to not flying, not on every call.
        if (isFlying) {
            if (isMaxFlyHeight && isMaxFlyDistance && isMaxFlyDs && isMaxFlyVs) {
                isFlying = false;
                setDefaultStatus();
            }
        } else {
            if (!isMaxFlyHeight || !isMaxFlyDistance || !isMaxFlyDs || !isMaxFlyVs) {
                isFlying = true;
            }
        }
    }

    /**
     * Resets the go-home and follow state after a stop: follow is enabled and marked off, go-home
     * is cleared, and any control stream is closed.
     */
    private void setDefaultStatus() {
        ViewUtils.setEnabledByAlpha(followMeBtn, true);
        // Only the follow tag is cleared here. The follow helper keeps whatever state it had.
        followMeBtn.setTag(false);

        oneKeyBack = 0;
        goHomeBtn.setImageResource(R.drawable.ic_go_home_off);
        goHomeBtn.setTag(false);

        // Closing the stream stops the go-home flag from being sent, because SendThread reads
        // oneKeyBack on each frame.
        closeSendThread();
    }

    /**
     * Polls the connected network's RSSI and maps it to one of four signal icons, or to the
     * no-signal icon, which also resets the battery level tag to 6.
     */
    private void initWifiStatus() {
        if (wifiStatusIv != null) {
            final WifiManager wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // Created on the main thread, so the Timer thread's results are shown on the UI
            // thread.
            final Handler myHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            wifiStatusIv.setImageResource(R.drawable.icon_wifi_1);
                            break;
                        case 2:
                            wifiStatusIv.setImageResource(R.drawable.icon_wifi_2);
                            break;
                        case 3:
                            wifiStatusIv.setImageResource(R.drawable.icon_wifi_3);
                            break;
                        case 4:
                            wifiStatusIv.setImageResource(R.drawable.icon_wifi_4);
                            break;
                        // Code 5 and any other code mean no usable signal.
                        default:

                            // Resets the battery level to full while the link is down, so the next
                            // voltage message starts from level 6.
                            planeVIv.setTag(6);
                            wifiStatusIv.setImageResource(R.drawable.icon_wifi_not);
                            break;
                    }
                }
            };
            // Cancelled in layoutUnInit. Until then it runs on its own timer thread.
            wifiTimer = new Timer();
            // Polls RSSI every 2 s after a 1 s delay, until layoutUnInit.
            wifiTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (wifiManager != null) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // Bands: 0..-50 gives 4, -51..-70 gives 3, -71..-80 gives 2 and -81..-100
                        // gives 1. For example, -65 shows three bars.
                        int level = wifiInfo.getRssi();
                        // The bounds are inclusive at the top of each band: -50 counts as 4 and
                        // -70 as 3.
                        if (level <= 0 && level >= -50) {

                            Message msg = new Message();
                            msg.what = 4;
                            myHandler.sendMessage(msg);

                        } else if (level < -50 && level >= -70) {

                            Message msg = new Message();
                            msg.what = 3;
                            myHandler.sendMessage(msg);

                        } else if (level < -70 && level >= -80) {

                            Message msg = new Message();
                            msg.what = 2;
                            myHandler.sendMessage(msg);

                        } else if (level < -80 && level >= -100) {

                            Message msg = new Message();
                            msg.what = 1;
                            myHandler.sendMessage(msg);

                        } else {
                            // Any value above 0 or below -100 counts as no signal.
                            Message msg = new Message();
                            msg.what = 5;
                            myHandler.sendMessage(msg);
                        }
                    }
                }
            }, 1000, 2000);
        }

    }

    /**
     * Fixed request frame. Its last byte follows the same XOR rule over bytes 2..4: 0x02^0x04^0x01
     * = 0x07.
     */
    private void sendGetPlaneInfo() {
        // Sent over UDP once, from onCreate.
        MyApplication.getInstance().writeUDPCmd(new byte[]{0x5a, 0x55, 0x02, 0x04, 0x01, 0x07});
    }

    /**
     * -----------------------------------日志相关-----------------------------------
     */
    @SuppressLint("SimpleDateFormat")
    private void addLog(String log) {
        // Each non-null entry is always passed to LogRecordUtils. It is appended to the on-screen
        // log only while that panel is visible, with an HH:mm:ss prefix.
        if (log != null) {
            LogRecordUtils.addLog(log);
            // Entries that arrive while the panel is hidden are not added to the view later.
            if (ViewUtils.isVisible(logSv)) {//日志控件可见才添加日志信息
                // The time uses the device's time zone and the US locale, so the digits are always
                // ASCII.
                log = "\n"
                        + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()))
                        + " : "
                        + log;
                logTv.append(log);
                //自动滚动到底部
                if ((Boolean) logScrollBtn.getTag()) {
                    logSv.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }
    }

    /**
     * Holds a record of flight timings. saveDataToSDcard casts map values to this class.
     */
    public class FlyInfo {
        /**
         * The field names are used as they stand.
         */
        int Return;
        int downTime;
        int exitDownTime;
        long flyTime;
        int stopQuickTime;
        int upTime;
    }

}
