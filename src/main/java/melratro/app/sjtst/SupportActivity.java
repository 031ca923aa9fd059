/*
 * Shows a support image chosen by language and by the GPS flag from the launching intent, with a
 * back button. Tapping the image quickly enough times opens the log list screen. Build the
 * launching intent with intent() so the flag is stored under the key onCreate reads.
 */
package melratro.app.sjtst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.app.util.AppUtils;
import com.valdelix.baselibrary.activity.LogListActivity;

import melratro.app.sjtst.base.BaseActivity;

/**
 * 飞机各项支持界面
 */

public class SupportActivity extends BaseActivity {

    //EXTRA
    private static final String IS_GPS = "IS_GPS";
    //VIEW
    @Bind(R.id.support_iv)
    ImageView supportIv;
    @Bind(R.id.back_btn)
    ImageView backBtn;

    //DATA
    private boolean isGps;
    /**
     * clickTime holds the time of the previous tap. clickCount counts taps that each came within
     * 700 ms of the one before.
     */
    private long clickTime = 0;
    private int clickCount = 0;

    public static Intent intent(Context context, boolean isGps){
        Intent intent = new Intent(context,SupportActivity.class);
        intent.putExtra(IS_GPS,isGps);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        ButterKnife.bind(this);
        this.isGps = getIntent().getBooleanExtra(IS_GPS,false);
        initView();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        supportIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // A slow tap resets the count to 0 rather than 1, so nine quick taps are needed.
                // The first starts the run, and the next eight, each under 700 ms apart, raise the
                // count to 8.
                if(now - clickTime < 700) {
                    clickCount++;
                } else {
                    clickCount = 0;
                }
                clickTime = now;
                if(clickCount >= 8) {
                    clickCount = 0;
                    startActivity(LogListActivity.class);
                }
            }
        });
    }

    /**
     * Picks one of four drawables: the zh_cn or en set according to AppUtils.isZh, then the gps
     * variant when isGps is true.
     */
    private void initView(){
        if(AppUtils.isZh(getContext())) {
            if(isGps) {
                supportIv.setBackgroundResource(R.drawable.img_support_gps_zh_cn);
            } else {
                supportIv.setBackgroundResource(R.drawable.img_support_zh_cn);
            }
        } else {
            if(isGps) {
                supportIv.setBackgroundResource(R.drawable.img_support_gps_en);
            } else {
                supportIv.setBackgroundResource(R.drawable.img_support_en);
            }
        }
    }

}
