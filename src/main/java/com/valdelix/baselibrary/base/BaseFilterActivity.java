package com.valdelix.baselibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.egl.manager.DrawManager;
import com.valdelix.baselibrary.opengles.GLFrameRenderer;
import com.valdelix.baselibrary.utils.CacheFrameHandler;
import com.valdelix.baselibrary.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The video screen. {@link #mLayout} is the content; its child 0 is the video view, and subclasses
 * add their own views on top. While the screen is started, frames from the camera come in through
 * {@link #onCbData(int, byte[], int)} and are shown through CacheFrameHandler and DrawManager.
 */
public class BaseFilterActivity extends Activity implements PlayInfo.Callback {

    /** Time after the first frame when the views set by setMJHideView are hidden. */
    private static final long MJ_HIDE_DELAY = 1500;

    /** The content; child 0 is the video view. */
    protected FrameLayout mLayout;
    private ImageView videoView;

    private boolean showPhotoAnimation = true;
    private View[] mjHideViews = new View[0];

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile CacheFrameHandler cacheFrameHandler;
    private volatile boolean waitingFirstFrame;

    private final DrawManager.OnFrameListener frameListener = new DrawManager.OnFrameListener() {
        @Override
        public void onFrame(byte[] frame) {
            Bitmap bitmap = GLFrameRenderer.getInstance().render(frame);
            if (bitmap != null) {
                videoView.setImageBitmap(bitmap);
            }
        }
    };

    private final Runnable hideMJViews = new Runnable() {
        @Override
        public void run() {
            for (View view : mjHideViews) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLayout = new FrameLayout(this);
        videoView = new ImageView(this);
        videoView.setBackgroundColor(Color.BLACK);
        mLayout.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        cacheFrameHandler = new CacheFrameHandler();
        waitingFirstFrame = true;
        DrawManager.getInstance().setFrameBufferYUV(null);
        DrawManager.getInstance().addOnFrameListener(frameListener);
        PlayInfo.startReceive(BaseApplication.videoPort, this);
    }

    @Override
    protected void onStop() {
        PlayInfo.stopReceive(this);
        DrawManager.getInstance().removeOnFrameListener(frameListener);
        cacheFrameHandler.release();
        cacheFrameHandler = null;
        mainHandler.removeCallbacks(hideMJViews);
        super.onStop();
    }

    /**
     * What the camera stream carries, called on the receiver thread: category 5 is a frame (one
     * JPEG image), 2 a text. Subclasses that override it call super to keep the video going.
     */
    @Override
    public void onCbData(int category, byte[] data, int size) {
        CacheFrameHandler cache = cacheFrameHandler;
        if (category == 5 && cache != null) {
            cache.addData(size == data.length ? data : Arrays.copyOf(data, size));
            if (waitingFirstFrame) {
                waitingFirstFrame = false;
                mainHandler.postDelayed(hideMJViews, MJ_HIDE_DELAY);
            }
        } else if (category == 2) {
            LogUtils.i("stream: " + new String(data, 0, size, StandardCharsets.US_ASCII));
        }
    }

    /** Whether photograph flashes the screen; set it before super.onCreate or later. */
    public void setShowPhotoAnimation(boolean show) {
        showPhotoAnimation = show;
    }

    public boolean isShowPhotoAnimation() {
        return showPhotoAnimation;
    }

    /**
     * The views that cover the video until it plays (a background and a progress bar). They are
     * hidden once the picture has played for a moment, so a subclass that fades them itself on the
     * first frames can finish its fade first.
     */
    public void setMJHideView(View background, View progress) {
        mjHideViews = new View[]{background, progress};
    }

    public Context getContext() {
        return this;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
