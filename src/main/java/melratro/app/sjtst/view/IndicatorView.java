/*
 * Draws a horizontal row of dot views as a position indicator. setSize rebuilds the row with every
 * dot unselected. setIndex then gives one dot the focused background at 8 dp and resets the others
 * to the unfocused 7 dp look.
 */
package melratro.app.sjtst.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.util.ViewUtils;

import melratro.app.sjtst.R;

public class IndicatorView extends LinearLayout {
    /**
     * These sizes are static, so all instances share them, and each construction overwrites them
     * using its own context's density.
     */
    private static int UNSELECTED_SIZE;
    private static int SELECTED_SIZE;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        SELECTED_SIZE = ViewUtils.dp2px(context, 8.0f);
        UNSELECTED_SIZE = ViewUtils.dp2px(context, 7.0f);
    }

    /**
     * Replaces any existing dots with size new unselected ones; zero or a negative size leaves the
     * row empty. The margins are raw pixels, not dp.
     */
    public void setSize(int size) {
        removeAllViews();
        for (int i = 0; i < size; i++) {
            View s = new View(getContext());
            s.setBackgroundResource(R.drawable.indicator_unfocused);
            LayoutParams params = new LayoutParams(UNSELECTED_SIZE, UNSELECTED_SIZE);
            params.leftMargin = 10;
            params.rightMargin = 10;
            addView(s, params);
        }
    }

    /**
     * An index at or past the dot count changes nothing, while a negative index leaves every dot
     * unselected.
     */
    public void setIndex(int index) {
        if (index < getChildCount()) {
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                LayoutParams params = (LayoutParams) c.getLayoutParams();
                if (i == index) {
                    c.setBackgroundResource(R.drawable.indicator_focused);
                    params.width = SELECTED_SIZE;
                    params.height = SELECTED_SIZE;
                } else {
                    c.setBackgroundResource(R.drawable.indicator_unfocused);
                    params.width = UNSELECTED_SIZE;
                    params.height = UNSELECTED_SIZE;
                }
                // The layout params were edited in place, so a new layout pass is needed to apply
                // the new size.
                c.requestLayout();
            }
        }
    }
}
