/*
 * Shows a map and, once it is ready, places a plane marker at the last location stored through
 * SharedPreferencesUtils, or shows a toast when none is stored. The activity forwards its resume,
 * pause, destroy and save-state calls to the map view so the map follows the screen's lifecycle.
 */
package melratro.app.sjtst;

import android.os.Bundle;
import android.view.View;

import com.ws.maplibrary.CustomMapView;

import melratro.app.sjtst.base.BaseActivity;
import melratro.app.sjtst.utils.SharedPreferencesUtils;

/**
 * 寻找飞机Activity
 */

public class SeekPlaneActivity extends BaseActivity {

    private CustomMapView customMv;
    private SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_plane);
        customMv = findViewById(R.id.custom_mv);
        customMv.init(this);
        // The ready listener is attached only in initListener, after this object is created, and
        // its callback reads from it.
        sharedPreferencesUtils = new SharedPreferencesUtils(getContext());
        initListener();
    }

    private void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        customMv.setOnMapReadyListener(new CustomMapView.OnMapReadyListener() {
            @Override
            public void onMapReady() {
                double[] location = sharedPreferencesUtils.getPlaneLastLocation();
                // Both values must be nonzero, so a stored pair such as (0, 0) or (22.5, 0) counts
                // as no position and gives the toast.
                if(location[0] != 0 && location[1] != 0) {
                    customMv.addPlaneMarker(location[0],location[1],0);
                } else {
                    showToast(R.string.no_plane_position);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        customMv.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        customMv.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customMv.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        customMv.onSaveInstanceState(outState);
    }

}
