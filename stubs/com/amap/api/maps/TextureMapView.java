/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): the map
 * view, an empty FrameLayout. After its first layout it posts the map's loaded call; it takes
 * every touch and hands it to the map's OnMapTouchListener. The lifecycle calls do nothing. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap();
    private boolean loaded;

    public TextureMapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (map.onMapTouchListener != null) {
            map.onMapTouchListener.onTouch(ev);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void onCreate(Bundle bundle) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle bundle) {
    }
}
