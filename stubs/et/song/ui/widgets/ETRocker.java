// Stand-in for the et.song widgets library: a touch stick.
package et.song.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch stick: a circular base and a knob. X grows to the right and Y grows upwards, each
 * 0..max with the centre at max / 2. On release the stick returns to the centre when locked;
 * when unlocked Y stays where it was released and only X returns. With manual input off
 * (setManual(false)) touches are ignored and only the setters move it.
 */
public class ETRocker extends View {
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxX = 255, maxY = 255;
    // Read by the send threads.
    private volatile int xv = maxX / 2, yv = maxY / 2;
    private boolean lock = true;
    private boolean manual = true;

    public ETRocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(96, 0, 0, 0));
        knobPaint.setColor(Color.argb(200, 255, 255, 255));
    }

    public void setMaxX(int max) {
        maxX = max;
        xv = max / 2;
        invalidate();
    }

    public void setMaxY(int max) {
        maxY = max;
        yv = max / 2;
        invalidate();
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setXV(int value) {
        xv = Math.max(0, Math.min(maxX, value));
    }

    public void setYV(int value) {
        yv = Math.max(0, Math.min(maxY, value));
    }

    public int getXV() {
        return xv;
    }

    public int getYV() {
        return yv;
    }

    /** Redraws the knob at the current values; callable from any thread. */
    public void Refresh() {
        postInvalidate();
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isLock() {
        return lock;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float knob = r / 3;
        float travel = r - knob;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, basePaint);
        float fx = xv * 2f / maxX - 1, fy = yv * 2f / maxY - 1;
        canvas.drawCircle(cx + fx * travel, cy - fy * travel, knob, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!manual) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float travel = radius() * 2 / 3;
                float fx = (event.getX() - getWidth() / 2f) / travel;
                float fy = (getHeight() / 2f - event.getY()) / travel;
                float len = (float) Math.hypot(fx, fy);
                if (len > 1) {
                    fx /= len;
                    fy /= len;
                }
                setXV(maxX / 2 + Math.round(fx * maxX / 2f));
                setYV(maxY / 2 + Math.round(fy * maxY / 2f));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                xv = maxX / 2;
                if (lock) {
                    yv = maxY / 2;
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
