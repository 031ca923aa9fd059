// Stand-in for the et.song widgets library: a vertical (top/bottom) trim bar.
package et.song.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** An ETTrim standing upright: "+" is the top half, "-" the bottom half. */
public class ETTBTrim extends ETTrim {

    public ETTBTrim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
