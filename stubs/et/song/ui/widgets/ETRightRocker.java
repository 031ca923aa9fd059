// Stand-in for the et.song widgets library: the right touch stick, an ETRocker.
package et.song.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ETRightRocker extends ETRocker {

    public ETRightRocker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
