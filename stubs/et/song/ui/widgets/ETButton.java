// Stand-in for the et.song widgets library: an image button with an on/off state.
package et.song.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose on/off state is the selected state, so a selector drawable
 * (state_selected) can show the two apart.
 */
public class ETButton extends ImageButton {

    public ETButton(Context context) {
        super(context);
    }

    public ETButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(boolean on) {
        setSelected(on);
    }
}
