// Stand-in for the et.song widgets library: a horizontal trim bar.
package et.song.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A trim bar: a tap on the "-" half lowers the position one step, a tap on the "+" half raises
 * it. Positions run 0..MAX with NEUTRAL in the middle (getPos() * 2 == 0x20). This one is
 * horizontal: "-" left, "+" right.
 */
public class ETTrim extends View {
    private static final int MAX = 32;
    private static final int NEUTRAL = MAX / 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Read by the send thread.
    private volatile int pos = NEUTRAL;

    public ETTrim(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getPos() {
        return pos;
    }

    /** True for a bar with "+" on top and "-" below. */
    protected boolean isVertical() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        boolean vertical = isVertical();
        paint.setColor(Color.argb(96, 0, 0, 0));
        canvas.drawRect(0, 0, w, h, paint);
        // The marker moves towards "+" as the position grows.
        float f = pos / (float) MAX;
        paint.setColor(Color.WHITE);
        if (vertical) {
            float y = h - f * h;
            canvas.drawRect(0, y - 2, w, y + 2, paint);
        } else {
            float x = f * w;
            canvas.drawRect(x - 2, 0, x + 2, h, paint);
        }
        paint.setTextSize(Math.min(w, h) * 0.8f);
        float base = (paint.descent() + paint.ascent()) / 2;
        if (vertical) {
            canvas.drawText("+", w / 2f, h / 4f - base, paint);
            canvas.drawText("-", w / 2f, h * 3 / 4f - base, paint);
        } else {
            canvas.drawText("-", w / 4f, h / 2f - base, paint);
            canvas.drawText("+", w * 3 / 4f, h / 2f - base, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean plus = isVertical() ? event.getY() < getHeight() / 2f : event.getX() > getWidth() / 2f;
            pos = Math.max(0, Math.min(MAX, pos + (plus ? 1 : -1)));
            invalidate();
        }
        return true;
    }
}
