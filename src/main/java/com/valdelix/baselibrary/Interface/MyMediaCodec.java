package com.valdelix.baselibrary.Interface;

/**
 * Holds how the video is shown: normally, or twice side by side for VR glasses (3D).
 */
public class MyMediaCodec {

    public static final int SHOW_MODE_NORMAL = 0;
    public static final int SHOW_MODE_3D = 1;

    private static final MyMediaCodec INSTANCE = new MyMediaCodec();

    private volatile int showMode = SHOW_MODE_NORMAL;

    public static MyMediaCodec getInstance() {
        return INSTANCE;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }
}
