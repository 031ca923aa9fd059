/*
 * Drives a remote-control screen for an aircraft over a video preview. Buttons and two rockers set
 * flight values, and a background thread packs them into 12-byte commands sent by UDP every 20 ms.
 * Incoming device reports update the battery icons, the recording state and the alert text. Toggle
 * state lives in view tags set in initView and in int fields that SendControlThread reads on every
 * loop, so a click only changes a field and the next packet carries it. The sender is started and
 * stopped by controlIsShow, the stop button and the lifecycle methods. Timed flags such as
 * take-off, landing and stop are cleared through delayed Handler messages.
 */
package melratro.app.sjtst;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.app.util.AppUtils;
import com.app.util.SensorUtils;
import com.app.util.ViewUtils;
import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;

import et.song.ui.widgets.ETButton;
import et.song.ui.widgets.ETLeftRocker;
import et.song.ui.widgets.ETRightRocker;
import et.song.ui.widgets.ETTBTrim;
import et.song.ui.widgets.ETTrim;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;

import melratro.app.sjtst.utils.AnalysisUtils;
import melratro.app.sjtst.utils.ElectricityUtils;

/**
 * Every tag read through a (boolean) or (int) cast assumes initView or data has already set that
 * tag, because unboxing a null tag throws.
 */
public class ControlActivity extends BaseFilterActivity implements View.OnClickListener, AnalysisListener {


    @Bind(R.id.atmospheric_btn)
    ETButton atmosphericBtn;
    @Bind(R.id.control_btn)
    ETButton controlBtn;
    @Bind(R.id.rocker_left)
    ETLeftRocker mLeftRocker;
    @Bind(R.id.rocker_right)
    ETRightRocker mRightRocker;
    @Bind(R.id.trim_left)
    ETTrim leftTrim;
    @Bind(R.id.trim_right)
    ETTrim rightTrim;
    @Bind(R.id.trim_side)
    ETTBTrim sideTrim;
    @Bind(R.id.fly_btn)
    ETButton flyBtn;
    @Bind(R.id.land_btn)
    ETButton landBtn;
    @Bind(R.id.play_bg_iv)
    ImageView playBgIv;
    @Bind(R.id.button_back)
    ETButton backBtn;
    @Bind(R.id.progressBar1)
    ProgressBar progressBar1;
    @Bind(R.id.album_btn)
    ETButton albumBtn;
    @Bind(R.id.photograph_btn)
    ETButton photographBtn;
    @Bind(R.id.video_recording_btn)
    ETButton videoRecordingBtn;
    @Bind(R.id.rev_btn)
    ETButton revBtn;
    @Bind(R.id.vr_btn)
    ETButton vrBtn;
    @Bind(R.id.speed_btn)
    ETButton speedBtn;
    @Bind(R.id.gravity_btn)
    ETButton gravityBtn;
    @Bind(R.id.wutou_btn)
    ETButton wutouBtn;
    @Bind(R.id.telecontrol_iv)
    ImageView telecontrolIv;
    @Bind(R.id.aircraft_iv)
    ImageView aircraftIv;
    @Bind(R.id.stop_btn)
    ETButton stopBtn;
    @Bind(R.id.audio_record_btn)
    ETButton audioRecordBtn;
    @Bind(R.id.fly_alert_info_tv)
    TextView flyAlertInfoTv;

    /**
     * Moves the right rocker from the device's tilt while gravity control is on.
     */
    private SensorUtils sensorUtils;

    private long mExitTime;//返回键标识


    /**
     * Most flag fields here hold 0 or 1. The speed, take-off, landing, one-key-back, headless and
     * stop values are shifted into bits of command byte 4 by SendControlThread. They are written
     * from click and Handler code and read on the sender thread.
     */
    private int mSpeedValue = 0; //速度
    private int mGravityValue = 0;
    private int mStopValue = 0;
    private int m360RollValue = 0;//360度翻滚

    private int mToflyValue = 0;//一键起飞
    private int mToLandValue = 0;//一键降落
    private int oneKeyBack = 0;//一键返航
    private int mZhidian = 0;//指点飞行
    private int mWutouValue = 0;//无头模式
    private int mGenshui = 0;//跟随
    private int mJiaoZhun = 0;//校准

    /**
     * Picks the language byte of the settings command built in sendSetThread; it is set once in
     * onCreate.
     */
    private boolean chinese;//是中文

    /**
     * Created on the activity's thread, so the delayed messages from onClick and onCbData run
     * where view calls are allowed. Most cases restore a button after a timed command.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2004://隐藏背景
                    hideBackGround();
                    break;
                case 2007://急停值改变
                    mStopValue = 0;
                    stopBtn.setImageResource(R.drawable.ic_stop_off);
                    stopBtn.setEnabled(true);
                    // The stop button starts a sender only when the remote is off, so the sender
                    // is shut down here only in that case. With the remote on, the sender keeps
                    // running.
                    if (!(boolean) controlBtn.getTag() && mSendControlThread != null) {//未开启遥控，发送线程安全关闭
                        mSendControlThread.cancel();
                        mSendControlThread = null;
                    }
                    break;
                case 2005://一键起飞
                    // Clearing the flag 1500 ms after the click means the sender carries the
                    // take-off bit for that span, which is at most about 75 packets at one per 20
                    // ms.
                    mToflyValue = 0;
                    flyBtn.setImageResource(R.drawable.ic_to_fly);
                    flyBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(landBtn, true);
                    break;
                case 2006://一键降落
                    // Mirrors the take-off case for landing, re-enabling the take-off button.
                    mToLandValue = 0;
                    landBtn.setImageResource(R.drawable.ic_to_land);
                    landBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(flyBtn, true);

                    break;
                case 3008://拍照按钮复位
                    photographBtn.setStatus(false);
                    break;
                default:
                    break;
            }
        }
    };

    private SendControlThread mSendControlThread;
    private long mPhotographLastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowPhotoAnimation(false);
        super.onCreate(savedInstanceState);
        // The layout is inflated into the base class's mLayout container. Binding runs after
        // addView so ButterKnife can find the views through the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_control, null);
        mLayout.addView(view);
        ButterKnife.bind(this);

        chinese = AppUtils.isZh(this);

        initView();
        // Routes the device's parsed reports to data() on this instance.
        MyApplication.getInstance().setAnalysisListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the stored aircraft level to 6, so the next voltage report is judged
        // from that level.
        aircraftIv.setTag(6);
        // The sender cancelled on stop starts again while remote control is on.
        if ((boolean) controlBtn.getTag() && mSendControlThread == null) {
            mSendControlThread = new SendControlThread();
            mSendControlThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any video recording ends when the screen leaves the foreground; the call is made whether
        // or not a recording is running.
        videoRecording(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The sender is cancelled on stop, and onResume starts it again.
        if (mSendControlThread != null) {
            mSendControlThread.cancel();
            mSendControlThread = null;
        }
    }

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();//获取第一次按键时间
        // A second press within 2000 ms of the first exits. Pressing at 10000 ms and then 11500 ms
        // exits; pressing at 10000 ms and then 12500 ms shows the toast again and restarts the
        // window.
        if ((mNowTime - mExitTime) > 2000) {
            mExitTime = mNowTime;
            showToast(getText(R.string.id_doubleClickToExit).toString());
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        sensorUtils = new SensorUtils(getContext());
        setMJHideView(playBgIv, progressBar1);
        // Altitude hold starts on, with the left rocker locked, and the remote starts off. These
        // tags are read back with casts throughout.
        atmosphericBtn.setTag(true);
        controlBtn.setTag(false);
        mLeftRocker.setLock(true);
        // Both rockers are capped at 127 on each axis, and the sender doubles each axis into one
        // byte.
        mLeftRocker.setMaxX(127);
        mLeftRocker.setMaxY(127);
        mRightRocker.setMaxX(127);
        mRightRocker.setMaxY(127);
        videoRecordingBtn.setTag(false);
        vrBtn.setTag(0);
        speedBtn.setTag(0);
        gravityBtn.setTag(false);
        wutouBtn.setTag(false);
        controlBtn.setOnClickListener(this);
        atmosphericBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        albumBtn.setOnClickListener(this);
        photographBtn.setOnClickListener(this);
        videoRecordingBtn.setOnClickListener(this);
        revBtn.setOnClickListener(this);
        vrBtn.setOnClickListener(this);
        flyBtn.setOnClickListener(this);
        landBtn.setOnClickListener(this);
        speedBtn.setOnClickListener(this);
        gravityBtn.setOnClickListener(this);
        wutouBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        audioRecordBtn.setTag(false);
        audioRecordBtn.setOnClickListener(this);

        // Because the remote starts hidden, no sender runs until the remote or stop button is
        // pressed. The altitude button stays dimmed until the remote opens.
        controlIsShow(false);
        ViewUtils.setEnabledByAlpha(atmosphericBtn, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://退出
                finish();
                break;
            case R.id.control_btn://遥控
                // Toggling the remote also toggles whether the altitude button is usable, and
                // controlIsShow starts or cancels the sender to match.
                boolean open = !(boolean) controlBtn.getTag();
                if (open) {
                    controlBtn.setImageResource(R.drawable.ic_control_on);
                } else {
                    controlBtn.setImageResource(R.drawable.ic_control_off);
                }
                controlIsShow(open);
                ViewUtils.setEnabledByAlpha(atmosphericBtn, open);
                controlBtn.setTag(open);
                break;
            case R.id.atmospheric_btn://定高
                // Turning altitude hold on locks the left rocker and centres both axes at 127 / 2
                // = 63 by integer division. Turning it off unlocks the rocker and drops only its Y
                // axis to 0, leaving X where it was.
                boolean altitudeHold = !(boolean) atmosphericBtn.getTag();
                if (altitudeHold) {
                    atmosphericBtn.setImageResource(R.drawable.ic_atmospheric_on);
                    flyBtn.setVisibility(View.VISIBLE);
                    landBtn.setVisibility(View.VISIBLE);
                    mLeftRocker.setLock(true);
                    mLeftRocker.setXV(mLeftRocker.getMaxX() / 2);
                    mLeftRocker.setYV(mLeftRocker.getMaxY() / 2);
                    mLeftRocker.Refresh();//手动回中

                } else {
                    atmosphericBtn.setImageResource(R.drawable.ic_atmospheric_off);
                    flyBtn.setVisibility(View.GONE);
                    landBtn.setVisibility(View.GONE);
                    mLeftRocker.setLock(false);
                    mLeftRocker.setYV(0);
                    mLeftRocker.Refresh();//手动回中
                }
                atmosphericBtn.setTag(altitudeHold);
                break;
            case R.id.album_btn://相册
                // The album screen is given this class and the save path. This screen then
                // finishes, and the resulting onStop cancels any running sender.
                startActivity(MediaActivity.intent(getContext(), ControlActivity.class, MyApplication.SAVE_PATH));
                finish();
                break;
            case R.id.photograph_btn://拍照
                photograph();
                break;
            case R.id.video_recording_btn://录制视频
                videoRecording(!(boolean) videoRecordingBtn.getTag());
                break;
            case R.id.rev_btn:
                FunctionHelper.switchRev(new OnRevListener() {
                    @Override
                    public void onStart() {
                        // The rev button is dimmed while the switch runs and is restored in onEnd,
                        // so a second press cannot start an overlapping switch from this button.
                        ViewUtils.setEnabledByAlpha(revBtn, false);
                    }

                    @Override
                    public void onEnd() {
                        ViewUtils.setEnabledByAlpha(revBtn, true);
                    }
                }, 4000);
                break;
            case R.id.vr_btn://VR
                FunctionHelper.switchVRMode(ControlActivity.this, new OnSwitchVRModeListener() {
                    @Override
                    public void onOpen() {
                        vrBtn.setImageResource(R.drawable.ic_3d_on);
                    }

                    @Override
                    public void onClose() {
                        vrBtn.setImageResource(R.drawable.ic_3d_off);
                    }
                });
                break;
            case R.id.fly_btn://一键起飞
                // Sets the take-off flag to 1 and dims the landing button; message 2005 clears
                // both after 1500 ms, so take-off and landing cannot be pressed together from the
                // UI.
                mToflyValue = 1;
                flyBtn.setImageResource(R.drawable.ic_to_fly_on);
                flyBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(landBtn, false);
                myHandler.sendEmptyMessageDelayed(2005, 1500);
                break;
            case R.id.land_btn://一键降落
                mToLandValue = 1;
                landBtn.setImageResource(R.drawable.ic_to_land_on);
                landBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(flyBtn, false);
                myHandler.sendEmptyMessageDelayed(2006, 1500);
                break;
            case R.id.speed_btn://速度
                // Speed alternates between 0 and 1, which ends up in bit 3 of command byte 4.
                if (mSpeedValue == 1) {
                    mSpeedValue = 0;
                    speedBtn.setImageResource(R.drawable.ic_speed_1);
                } else {
                    mSpeedValue = 1;
                    speedBtn.setImageResource(R.drawable.ic_speed_2);
                }
                break;
            case R.id.gravity_btn:
                // With gravity on, the right rocker is unlocked and taken out of manual mode so
                // the sensor helper can move it. Its position then reaches the packet the same way
                // a touch would.
                boolean gravityOn = !(boolean) gravityBtn.getTag();
                if (gravityOn) {
                    mGravityValue = 1;
                    gravityBtn.setImageResource(R.drawable.ic_gravity_on);
                    mRightRocker.setLock(false);
                    mRightRocker.setManual(false);
                    sensorUtils.startGravityControl(mRightRocker);
                } else {
                    mGravityValue = 0;
                    gravityBtn.setImageResource(R.drawable.ic_gravity_off);
                    mRightRocker.setLock(true);
                    mRightRocker.setManual(true);
                    sensorUtils.closeGravityControl();
                }
                gravityBtn.setTag(gravityOn);
                break;
            case R.id.wutou_btn://无头模式
                boolean headless = !(boolean) wutouBtn.getTag();
                if (headless) {
                    mWutouValue = 1;
                    wutouBtn.setImageResource(R.drawable.ic_wutou_on);
                } else {
                    mWutouValue = 0;
                    wutouBtn.setImageResource(R.drawable.ic_wutou_off);
                }
                wutouBtn.setTag(headless);
                break;
            case R.id.stop_btn://急停
                // The stop command needs a running sender, so one is started if the remote is off.
                // Message 2007 clears the stop bit after 2000 ms and cancels that sender again if
                // the remote is still off. Example: with the remote off, pressing stop sends at
                // most about 100 packets with bit 7 of byte 4 set, then sending ends.
                if (!(boolean) controlBtn.getTag() && mSendControlThread == null) {//未开启遥控，发送线程安全打开
                    mSendControlThread = new SendControlThread();
                    mSendControlThread.start();
                }
                mStopValue = 1;
                stopBtn.setImageResource(R.drawable.ic_stop_on);
                stopBtn.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(2007, 2000);
                break;
            case R.id.audio_record_btn://录音
                if (!(boolean) audioRecordBtn.getTag()) {
                    // Audio is enabled only after RECORD_AUDIO is granted, and the result is
                    // observed on the main thread because the callback changes the button. A
                    // denial or an error leaves the tag false and shows a toast.
                    new RxPermissions(this).request(android.Manifest.permission.RECORD_AUDIO).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean b) throws Exception {
                            if (b) {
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
                    // Turning audio off needs no permission check. The tag is read only when
                    // videoRecording calls recordByGL.
                    audioRecordBtn.setImageResource(R.drawable.ic_audio_record_off);
                    audioRecordBtn.setTag(false);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 遥控控制
     */
    private void controlIsShow(boolean isShow) {
        // Showing the remote reveals the rockers and trims, shows take-off and landing only under
        // altitude hold, and starts a sender if none is referenced. Hiding the remote also hides
        // those buttons and cancels the sender.
        if (isShow) {
            playBgIv.setBackgroundColor(Color.parseColor("#c9c9ca"));
            mLeftRocker.setVisibility(View.VISIBLE);
            mRightRocker.setVisibility(View.VISIBLE);
            leftTrim.setVisibility(View.VISIBLE);
            rightTrim.setVisibility(View.VISIBLE);
            sideTrim.setVisibility(View.VISIBLE);
            if ((boolean) atmosphericBtn.getTag()) {
                flyBtn.setVisibility(View.VISIBLE);
                landBtn.setVisibility(View.VISIBLE);
            } else {
                // Without altitude hold, an unlocked left rocker is dropped to Y 0 when the remote
                // opens.
                if (!mLeftRocker.isLock()) {
                    mLeftRocker.setYV(0);
                    mLeftRocker.Refresh();//手动回中
                }
            }
            // The null check keeps a sender already started by the stop button from being doubled.
            // That sender then stays, because message 2007 cancels only while the remote is off.
            if (mSendControlThread == null) {
                mSendControlThread = new SendControlThread();
                mSendControlThread.start();
            }
        } else {
            playBgIv.setBackgroundResource(R.drawable.img_play_sjrc_bg);
            mLeftRocker.setVisibility(View.GONE);
            mRightRocker.setVisibility(View.GONE);
            leftTrim.setVisibility(View.GONE);
            rightTrim.setVisibility(View.GONE);
            sideTrim.setVisibility(View.GONE);
            flyBtn.setVisibility(View.GONE);
            landBtn.setVisibility(View.GONE);
            if (mSendControlThread != null) {
                mSendControlThread.cancel();
                mSendControlThread = null;
            }
        }
    }


    public void hideBackGround() {
        if (playBgIv != null) {
            // The fade starts only from full opacity, so repeated 2004 messages do not restart it.
            // After the 1000 ms fade the view is set GONE, so later calls skip it.
            if (ViewUtils.isVisible(playBgIv) && playBgIv.getAlpha() >= 1f) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(playBgIv, "alpha", 1.f, 0.f);
                animator.setDuration(1000);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        playBgIv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animator.start();
            }
        }
        if (progressBar1 != null && ViewUtils.isVisible(progressBar1))
            progressBar1.setVisibility(View.GONE);
    }

    @Override
    public void onCbData(int category, byte[] bytes, int size) {
        super.onCbData(category, bytes, size);
        // Category 5 hides the cover image through message 2004, so the view work runs on the
        // Handler's thread rather than the callback's.
        if (category == 5 && myHandler != null) {
            myHandler.sendEmptyMessage(2004);
        }
    }

    @Override
    public void data(int type, byte[] message) {
        switch (type) {
            case 208://录像
                byte re = message[0];
                LogUtils.i("录像 " + re);
                // Only 0x20 and 0x10 act: 0x20 stops recording, 0x10 starts it, and any other byte
                // is only logged.
                if (re == (byte) 0x20) {
                    videoRecording(false);
                } else if (re == (byte) 0x10) {
                    videoRecording(true);
                }
                break;
            case 209://拍照
                LogUtils.i("拍照");
                // Going through performClick reuses the click path, so the 800 ms photo debounce
                // also limits shutter reports from the device.
                photographBtn.performClick();
                break;
            case 215://飞机电压
                float value;
                if (message.length == 1) {
                    value = ElectricityUtils.toFloat(message[0]);
                } else {
                    // Two bytes are read as little-endian hundredths: [0x9A, 0x01] gives 154 + 256
                    // = 410, which is 4.10. A single byte is converted by ElectricityUtils
                    // instead.
                    value = ((message[0] & 0xff) + ((message[1] & 0xff) << 8)) / 100f;
                }
                // Defaulting a null tag to 6 keeps the (int) cast below from failing.
                if (aircraftIv.getTag() == null) {
                    aircraftIv.setTag(6);
                }
                int currentPlane = (int) aircraftIv.getTag();
                LogUtils.i("电压：" + value + "    " + currentPlane);
                // newPlane gets both the reading and the current level. A result other than 1, 3,
                // 4, 5 or 6 leaves the icon and tag unchanged; level 2 is set only by the
                // low-battery status.
                int planeNum = ElectricityUtils.newPlane(value, currentPlane);
                switch (planeNum) {
                    case 1:
                        aircraftIv.setImageResource(R.drawable.ic_aircraft_1);
                        aircraftIv.setTag(1);
                        break;
                    case 3:
                        aircraftIv.setImageResource(R.drawable.ic_aircraft_3);
                        aircraftIv.setTag(3);
                        break;
                    case 4:
                        aircraftIv.setImageResource(R.drawable.ic_aircraft_4);
                        aircraftIv.setTag(4);
                        break;
                    case 5:
                        aircraftIv.setImageResource(R.drawable.ic_aircraft_5);
                        aircraftIv.setTag(5);
                        break;
                    case 6:
                        aircraftIv.setImageResource(R.drawable.ic_aircraft_6);
                        aircraftIv.setTag(6);
                        break;
                    default:
                        break;
                }
                break;
            case 2016:
                // Resets the stored level to 6 without changing the icon.
                aircraftIv.setTag(6);
                break;
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_SETTING:
                byte status = message[0];
                // Status 15 drops the icon to level 2 unless it is already at 1, so a low-battery
                // alarm never raises the shown level.
                if (status == 15) {//低电量报警
                    LogUtils.i("飞机低电--------------");
                    if (aircraftIv.getTag() == null) {
                        aircraftIv.setTag(6);
                    }
                    if ((int) aircraftIv.getTag() >= 2) {
                        aircraftIv.setImageResource(R.drawable.ic_aircraft_2);
                        aircraftIv.setTag(2);
                    }
                } else if (status == 1) {//同步指令
                    // Status 1 runs the settings write on a new thread instead of the one that
                    // delivered this report.
                    new Thread(sendSetThread).start();
                }
                break;
            case 216://遥控器电压
                float controlValue;
                if (message.length == 1) {
                    controlValue = ElectricityUtils.toFloat(message[0]);
                } else {
                    // Uses the same two-byte little-endian hundredths as the aircraft voltage.
                    // Unlike that path, the remote level keeps no tag, and control() gets only the
                    // reading.
                    controlValue = ((message[0] & 0xff) + ((message[1] & 0xff) << 8)) / 100f;
                }
                int signal = ElectricityUtils.control(controlValue);
                switch (signal) {
                    case 1:
                        telecontrolIv.setImageResource(R.drawable.ic_telecontrol_1);
                        break;
                    case 2:
                        telecontrolIv.setImageResource(R.drawable.ic_telecontrol_2);
                        break;
                    case 3:
                        telecontrolIv.setImageResource(R.drawable.ic_telecontrol_3);
                        break;
                    case 4:
                        telecontrolIv.setImageResource(R.drawable.ic_telecontrol_4);
                        break;
                    case 5:
                        telecontrolIv.setImageResource(R.drawable.ic_telecontrol_5);
                        break;
                    case 6:
                        telecontrolIv.setImageResource(R.drawable.ic_telecontrol_6);
                        break;
                    default:
                        break;
                }
                break;
            case AnalysisUtils.NOTIFY_TYPE_UPDATE_FLY_ALERT://飞行提示信息
                String msgStr = null;
                try {
                    // Decodes the alert text as GB2312. If that charset is unsupported, msgStr
                    // stays null and the text view is cleared.
                    msgStr = new String(message, "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                flyAlertInfoTv.setText(msgStr);
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    private void photograph() {
        long nowTime = System.currentTimeMillis();
        // Presses within 800 ms of the last accepted one are dropped. The time is recorded before
        // the capture starts, so a failed capture still blocks the next 800 ms.
        if (nowTime - mPhotographLastTime > 800) {
            mPhotographLastTime = nowTime;
            // The listed device types request MediaPixel.P_4K; every other type passes null.
            boolean is4K = PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080
                    || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_1
                    || PlayInfo.deviceType == PlayInfo.DeviceType.HZ_5G_1080_2
                    || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K
                    || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K_30
                    || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K
                    || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_4K;
            FunctionHelper.photograph(this, is4K ? MediaPixel.P_4K : null, new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    // The shutter sound plays only on success.
                    SoundPoolUtil.play(getContext(), R.raw.photo);
                }
            });
        }
    }

    /**
     * 录像
     *
     * @param start true 开始录像，false 停止录像
     */
    private void videoRecording(boolean start) {
        // The listener mirrors recording state. onStart sets the tag true, dims the photo, album,
        // rev and audio buttons and starts the frame animation; onStop reverses all of it. The tag
        // therefore follows FunctionHelper's callbacks, not the requested start value.
        OnRecordListener onRecordListener = new OnRecordListener() {
            @Override
            public void onStart() {
                videoRecordingBtn.setTag(true);
                ViewUtils.setEnabledByAlpha(photographBtn, false);
                ViewUtils.setEnabledByAlpha(albumBtn, false);
                ViewUtils.setEnabledByAlpha(revBtn, false);
                ViewUtils.setEnabledByAlpha(audioRecordBtn, false);
                videoRecordingBtn.setImageResource(R.drawable.anim_reco);
                ((AnimationDrawable) videoRecordingBtn.getDrawable()).start();
            }

            @Override
            public void onStop() {
                videoRecordingBtn.setTag(false);
                ViewUtils.setEnabledByAlpha(photographBtn, true);
                ViewUtils.setEnabledByAlpha(albumBtn, true);
                ViewUtils.setEnabledByAlpha(revBtn, true);
                ViewUtils.setEnabledByAlpha(audioRecordBtn, true);
                videoRecordingBtn.setImageResource(R.drawable.ic_reco_off);
            }
        };
        // The audio flag passed is the audio button's tag at the moment of the call.
        FunctionHelper.recordByGL(ControlActivity.this, start, (boolean) audioRecordBtn.getTag(), onRecordListener);
    }

    Runnable sendSetThread = new Runnable() {
        @Override
        public void run() {
            // Builds a 10-byte settings command whose last byte is the XOR of bytes 2 to 8. Only
            // byte 8 varies: 1 when chinese is set, 0 otherwise.
            byte[] cmd = new byte[10];
            cmd[0] = (byte) 0x5a;
            cmd[1] = (byte) 0x55;
            cmd[2] = (byte) 0x06;
            cmd[3] = (byte) 0x06;
            cmd[4] = (byte) 0x1e;
            cmd[5] = (byte) 0x0f;
            cmd[6] = (byte) 0x19;
            cmd[7] = (byte) 0x20;

            if (chinese) {
                cmd[8] = (byte) 1;//中文
            } else {
                cmd[8] = (byte) 0;//英文
            }
            cmd[9] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8]);
            // udpDevType 4 selects UDP; any other value selects TCP.
            if (PlayInfo.udpDevType == 4) {
                MyApplication.getInstance().writeUDPCmd(cmd);
            } else {
                MyApplication.getInstance().writeTCPCmd(cmd);
            }
        }
    };

    /**
     * 发送控制数据
     */
    private class SendControlThread extends Thread {
        /**
         * cancel clears isRun, and the loop checks it once per packet. interrupt cuts the 20 ms
         * sleep short: the caught exception is printed, and the loop then sees isRun false and
         * exits.
         */
        private boolean isRun = true;

        public SendControlThread() {
        }

        @Override
        public void run() {
            while (isRun) {
                // A fresh array on every pass matters because byte 4 is built with |= and must
                // start at 0.
                byte[] cmd = new byte[12];
                cmd[0] = (byte) 0x5a;
                cmd[1] = (byte) 0x55;
                cmd[2] = (byte) 0x08;
                cmd[3] = (byte) 0x02;
                // Byte 4 packs the flags as bit 0 take-off, bit 1 landing, bit 2 one-key-back, bit
                // 3 speed, bit 5 headless and bit 7 stop. Take-off, speed and stop together give 1
                // + 8 + 128 = 137, which is stored as byte -119.
                cmd[4] |= mToflyValue;
                cmd[4] |= (mToLandValue << 1);
                cmd[4] |= (oneKeyBack << 2);
                cmd[4] |= (mSpeedValue << 3);
                cmd[4] |= (mWutouValue << 5);
                cmd[4] |= (mStopValue << 7);
                // Doubling maps a rocker value of 64 to 128, which the byte cast stores as -128
                // with the same bit pattern, 0x80.
                cmd[5] = (byte) (mLeftRocker.getYV() * 2);      //2 * [0,127]=[0,254]

                // Packet order is byte 5 left Y, byte 6 right Y, byte 7 right X, byte 8 left X,
                // then the right trim and the side trim; leftTrim is not sent.
                cmd[6] = (byte) (mRightRocker.getYV() * 2);
                cmd[7] = (byte) (mRightRocker.getXV() * 2);
                cmd[8] = (byte) (mLeftRocker.getXV() * 2);

                cmd[9] = (byte) (rightTrim.getPos() * 2);
                cmd[10] = (byte) (sideTrim.getPos() * 2);

                // Example: bytes 2 to 10 of 0x08, 0x02 and seven zeros XOR to 0x0A.
                cmd[11] = (byte) (cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5] ^ cmd[6] ^ cmd[7] ^ cmd[8] ^ cmd[9] ^ cmd[10]);//校验
                // Control packets always go by UDP, whatever udpDevType is, unlike the settings
                // command.
                MyApplication.getInstance().writeUDPCmd(cmd);
                try {
                    Thread.sleep(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Callers drop their reference right after cancel, so the next start creates a new thread,
         * since a Thread cannot be started twice.
         */
        public void cancel() {
            isRun = false;
            interrupt();
        }

        /**
         * Returns true until cancel has been called.
         */
        public boolean getRun() {
            return isRun;
        }
    }

}
