/*
 * Runs the start screen, where a pager of model pictures drives the shown model name, the page
 * indicator and the learn-to-fly link, and tiles open the quick start, control, album and support
 * screens. The model name text is the shared state: a dropdown of variants for the current page
 * can overwrite it, and isGps, isS20orS30 and the quick-start intent all read it back from the
 * TextView. onCreate binds the views, builds the variant lists, sets up views and listeners, and
 * starts a handler that rewrites the version text every second until onDestroy. The control and
 * album screens open only after the runtime permissions they need are granted.
 */
package melratro.app.sjtst;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RawRes;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import melratro.app.sjtst.adapter.ImageAdapter;
import melratro.app.sjtst.base.BaseActivity;
import melratro.app.sjtst.quickStart.QuickStartActivity;
import melratro.app.sjtst.utils.DeviceUtils;
import melratro.app.sjtst.view.IndicatorView;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Links opened by the learn-fly tile and the logo; selectVideoId picks one of them by model
     * name, or none.
     */
    private static final String LEARN_S70_EN = "https://youtu.be/tLJQW62rnTU";
    private static final String LEARN_S20S30_EN = "https://youtu.be/Zie96w_zUHg";

    @Bind(R.id.image_vp)
    ViewPager imageVp;
    @Bind(R.id.image_name_tv)
    TextView imageNameTv;
    @Bind(R.id.image_name_layout)
    RelativeLayout imageNameLayout;
    @Bind(R.id.quick_start_layout)
    RelativeLayout quickStartLayout;
    @Bind(R.id.control_layout)
    RelativeLayout controlLayout;
    @Bind(R.id.learn_fly_layout)
    RelativeLayout learnFlyLayout;
    @Bind(R.id.album_layout)
    RelativeLayout albumLayout;
    @Bind(R.id.support_layout)
    RelativeLayout supportLayout;
    @Bind(R.id.indicator_view)
    IndicatorView indicatorView;
    @Bind(R.id.logo_iv)
    ImageView logoIv;
    @Bind(R.id.version_tv)
    TextView versionTv;

    /**
     * Pictures and names are parallel arrays indexed by pager position, and allPlane is built in
     * the same order, so all three must keep the same length and order.
     */
    private static final int[] imageIds = {R.drawable.img_s20w, R.drawable.img_s30w, R.drawable.img_s70w, R.drawable.img_x300s1, R.drawable.img_x300s2};

    private static final String[] imageNames = {"S20W720P-D(GPS)", "S30W720P-D(GPS)", "S70W720P-D(GPS)", "X300S1W", "X300S2W"};

    /**
     * Message code for the version-refresh loop, used only as the handler's what value.
     */
    private static final int GET_PLAY_INFO = 2017;
    /**
     * Holds the variant popup so a later tap on one of its rows can dismiss it; replaced each time
     * the dropdown opens.
     */
    private PopupWindow imageSelectPw;
    private RxPermissions rxPermissions;
    /**
     * One variant list per pager page; each starts with that page's entry from imageNames so the
     * dropdown can switch back to it.
     */
    private List<List<String>> allPlane = new ArrayList<>();
    private @RawRes
    int learnFlyVideoId;
    /**
     * Empty when the current model has no learn video, in which case the learn tile and the logo
     * do nothing.
     */
    private String learnUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView and come before initView and setListener, which
        // dereference the bound fields.
        ButterKnife.bind(this);
        rxPermissions = new RxPermissions(this);

        // The plane data must be ready before any tap on the name row, which indexes allPlane by
        // pager position.
        initPlaneData();
        initView();
        setListener();
        PlayInfo.decodeType = 0;
        // Starts the once-per-second version refresh. The handler re-posts itself after each run
        // until onDestroy.
        myHandler.sendEmptyMessage(GET_PLAY_INFO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the version refresh with the screen.
        myHandler.removeMessages(GET_PLAY_INFO);
    }

    /**
     * Shows the first model by hand, since the pager's page-change listener is not called for the
     * initial page; this also sets learnUrl for that model.
     */
    private void initView() {
        imageNameTv.setText(imageNames[0]);
        selectVideoId(imageNames[0]);
        imageVp.setAdapter(new ImageAdapter(getContext(), imageIds));
        indicatorView.setSize(imageIds.length);
        indicatorView.setIndex(0);
    }

    /**
     * Appends to allPlane and runs once from onCreate; a second call would add five more lists
     * after the first five, while lookups by page index would keep reading the first five.
     */
    public void initPlaneData() {
        List<String> s20 = new ArrayList<>();
        s20.add(imageNames[0]);
        s20.add("S20W1080P(GPS)");
        s20.add("S20VR");
        allPlane.add(s20);

        List<String> s30 = new ArrayList<>();
        s30.add(imageNames[1]);
        s30.add("S30W1080P(GPS)");
        s30.add("S30VR");
        allPlane.add(s30);

        List<String> s70 = new ArrayList<>();
        s70.add(imageNames[2]);
        s70.add("S70W1080P(GPS)");
        s70.add("S70VR");
        allPlane.add(s70);

        // The X300 models have four variants, so the dropdown size differs by page.
        List<String> x300s1 = new ArrayList<>();
        x300s1.add(imageNames[3]);
        x300s1.add("X300S1W720P");
        x300s1.add("X300S1W720P-D");
        x300s1.add("X300VR");
        allPlane.add(x300s1);

        List<String> x300s2 = new ArrayList<>();
        x300s2.add(imageNames[4]);
        x300s2.add("X300S2W720P");
        x300s2.add("X300S2W720P-D");
        x300s2.add("X300VR");
        allPlane.add(x300s2);
    }

    /**
     * Created on the main thread with no explicit looper, so messages are handled there and
     * readVerInfo may touch the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PLAY_INFO:
                    readVerInfo();
                    // The delay starts after readVerInfo returns, so runs are at least one second
                    // apart.
                    myHandler.sendEmptyMessageDelayed(GET_PLAY_INFO, 1000);
                    break;
            }
        }
    };

    /**
     * The learn tile and the logo share one branch in onClick, so both open the same link.
     */
    private void setListener() {
        quickStartLayout.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        learnFlyLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
        imageNameLayout.setOnClickListener(this);
        logoIv.setOnClickListener(this);

        imageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Keeps the name, learn link and indicator in step with the page; swiping replaces any
            // variant picked from the dropdown with the page's base name, e.g. page 2 shows
            // S70W720P-D(GPS).
            @Override
            public void onPageSelected(int position) {
                imageNameTv.setText(imageNames[position]);
                selectVideoId(imageNames[position]);
                indicatorView.setIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Dispatches on view id; the dropdown rows created below all share R.id.name_item, so their
     * taps also arrive here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_start_layout:
                // Passes whatever name is displayed, which may be a dropdown variant rather than
                // the page's base name.
                String name = imageNameTv.getText().toString();
                startActivity(QuickStartActivity.intent(getContext(), name));
                break;
            case R.id.control_layout:
                // GPS models need storage and both location permissions plus a passing
                // DeviceUtils.isSupport check; other models need storage only.
                if (isGps()) {
                    if (DeviceUtils.isSupport(this)) {
                        // RxPermissions emits one Boolean that is true only if every requested
                        // permission is granted; observeOn keeps the toast and startActivity on
                        // the main thread.
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                               @Override
                                               public void accept(Boolean aBoolean) throws Exception {
                                                   if (aBoolean) {
                                                       // The save path is set up before the control screen
                                                       // starts, and only once the storage permission is
                                                       // held.
                                                       MyApplication.getInstance().initMainSaveFilePath();
                                                       startActivity(ControlByGpsActivity.intent(getContext(), isS20orS30()));
                                                   } else {
                                                       Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                                   }
                                               }
                                           }
                                        , new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                LogUtils.e(throwable);
                                                Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                            }
                                        });
                    } else {
                        // When the device check fails, a dialog explains it and the control screen
                        // is not opened.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getString(R.string.error));
                        builder.setMessage(getString(R.string.not_gps_alert));
                        builder.setPositiveButton(getString(R.string.quit_beginner_mode_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } else {
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                           @Override
                                           public void accept(Boolean aBoolean) throws Exception {
                                               if (aBoolean) {
                                                   MyApplication.getInstance().initMainSaveFilePath();
                                                   startActivity(ControlActivity.class);
                                               } else {
                                                   Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                               }
                                           }
                                       }
                                    , new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            LogUtils.e(throwable);
                                            Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                        }
                                    });
                }
                break;
            case R.id.learn_fly_layout:
            case R.id.logo_iv:
                // Models without a link, e.g. X300S1W, leave learnUrl empty and the tap is
                // ignored.
                if (learnUrl != null && !learnUrl.isEmpty()) {
                    Uri uri = Uri.parse(learnUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            case R.id.album_layout:
                // The album needs both storage permissions and receives MyApplication.SAVE_PATH
                // only after initMainSaveFilePath has run.
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                                       @Override
                                       public void accept(Boolean aBoolean) throws Exception {
                                           LogUtils.i(aBoolean);
                                           if (aBoolean) {
                                               MyApplication.getInstance().initMainSaveFilePath();
                                               startActivity(MediaActivity.intent(getContext(), MyApplication.SAVE_PATH));
                                           } else {
                                               Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                           }
                                       }
                                   }
                                , new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        LogUtils.e(throwable);
                                        Toast.makeText(getContext(), getString(R.string.error_permissions), Toast.LENGTH_LONG).show();
                                    }
                                });
                break;
            case R.id.support_layout:
                // The support screen is told whether isGps counts the displayed model as GPS.
                startActivity(SupportActivity.intent(getContext(), isGps()));
                break;
            case R.id.image_name_layout:
                // The list follows the pager page, not the displayed text, so after a dropdown
                // pick it still offers that page's variants.
                final List<String> names = allPlane.get(imageVp.getCurrentItem());

                LinearLayout namesLayout = new LinearLayout(getContext());
                namesLayout.setOrientation(LinearLayout.VERTICAL);
                namesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                namesLayout.setBackgroundResource(R.drawable.image_name_select_bg);
                // The theme's selectableItemBackground attribute is resolved to a resource id and
                // read back through a TypedArray so each row shows the standard touch feedback;
                // the array is recycled only after the loop, once every row has its drawable.
                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                int[] attrs = new int[]{
                        android.R.attr.selectableItemBackground /* index 0 */
                };
                TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(outValue.resourceId, attrs);

                // Each row carries its name as a tag, the height of the tapped name row, and this
                // activity as its click listener; e.g. page 3 yields four rows, from X300S1W to
                // X300VR.
                for (int i = 0; i < names.size(); i++) {
                    final String n = names.get(i);
                    final TextView nameItem = new TextView(getContext());
                    nameItem.setId(R.id.name_item);
                    nameItem.setTag(n);
                    nameItem.setTextSize(20);
                    nameItem.setGravity(Gravity.CENTER);
                    nameItem.setText(n);

                    // setBackground exists from API 16; older versions fall back to the deprecated
                    // setter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        nameItem.setBackground(typedArray.getDrawable(0));
                    } else {
                        //noinspection deprecation
                        nameItem.setBackgroundDrawable(typedArray.getDrawable(0));
                    }
                    namesLayout.addView(nameItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, v.getHeight()));
                    nameItem.setOnClickListener(this);
                }
                typedArray.recycle();
                // The popup is as wide as the name row and drops below it; with a transparent
                // background, focus and outside touches enabled, a tap elsewhere closes it.
                imageSelectPw = new PopupWindow(namesLayout, v.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                imageSelectPw.setFocusable(true);
                imageSelectPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                imageSelectPw.setOutsideTouchable(true);
                imageSelectPw.showAsDropDown(v);
                break;
            case R.id.name_item:
                // A picked variant updates the name and the learn link but not the pager page or
                // the indicator.
                imageNameTv.setText((CharSequence) v.getTag());
                selectVideoId((String) v.getTag());
                if (imageSelectPw != null && imageSelectPw.isShowing()) {
                    imageSelectPw.dismiss();
                }
                break;
        }
    }

    /**
     * Any name containing gps counts, plus names without that tag that start with s20 or s30 or
     * equal s70vr; e.g. S20VR and S70VR give true, X300VR gives false.
     */
    private boolean isGps() {
        String str = imageNameTv.getText().toString().toLowerCase();
        if (str.contains("gps")) {
            return true;
        } else {
            return str.startsWith("s20") || str.startsWith("s30") || str.equals("s70vr");
        }
    }

    /**
     * Lower-cased prefix test, e.g. S30VR gives true and S70VR false; the result is handed to the
     * GPS control screen.
     */
    private boolean isS20orS30() {
        String str = imageNameTv.getText().toString().toLowerCase();
        return str.startsWith("s20") || str.startsWith("s30");
    }

    /**
     * 读取版本号信息
     */
    private void readVerInfo() {
        // The text is rewritten from scratch on each run, so the firmware line appears once
        // PlayInfo.firmwareVer becomes non-empty and is never doubled.
        versionTv.setText("app ver : 2.3.1");
        if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty()) {
            versionTv.append("\nfirmware ver : " + PlayInfo.firmwareVer);
        }
    }

    /**
     * Resets both outputs first, so a name matching no rule leaves learnUrl empty and the id zero.
     * S20 and S30 match by case-sensitive prefix, S70 only by its three exact names; e.g.
     * S70W1080P(GPS) gets the S70 link and X300S2W720P gets none.
     */
    private void selectVideoId(String name) {
        learnUrl = "";
        learnFlyVideoId = 0;
        if (name.startsWith("S20") || name.startsWith("S30")) {
            learnUrl = LEARN_S20S30_EN;
        } else if (name.equals("S70W720P-D(GPS)") || name.equals("S70W1080P(GPS)") || name.equals("S70VR")) {
            learnUrl = LEARN_S70_EN;
        }
    }
}
