package com.valdelix.baselibrary.opengles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.valdelix.baselibrary.Interface.MyMediaCodec;

/**
 * Plain stand-in for the GL renderer: turns a frame (JPEG bytes) into a Bitmap for the video view,
 * turned over when rev is set, and twice side by side in the 3D show mode.
 */
public class GLFrameRenderer {

    private static final GLFrameRenderer INSTANCE = new GLFrameRenderer();

    private volatile boolean rev;

    public static GLFrameRenderer getInstance() {
        return INSTANCE;
    }

    public boolean isRev() {
        return rev;
    }

    public void setRev(boolean rev) {
        this.rev = rev;
    }

    /** The picture to show for a frame, or null when it does not decode. */
    public Bitmap render(byte[] frame) {
        Bitmap src = BitmapFactory.decodeByteArray(frame, 0, frame.length);
        boolean vr = MyMediaCodec.getInstance().getShowMode() == MyMediaCodec.SHOW_MODE_3D;
        if (src == null || (!rev && !vr)) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(vr ? w * 2 : w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = new Matrix();
        if (rev) {
            matrix.setRotate(180, w / 2f, h / 2f);
        }
        canvas.drawBitmap(src, matrix, null);
        if (vr) {
            matrix.postTranslate(w, 0);
            canvas.drawBitmap(src, matrix, null);
        }
        return out;
    }
}
