// Stand-in for the et.song widgets library: the left touch stick, an ETRocker.
package et.song.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ETLeftRocker extends ETRocker {

    public ETLeftRocker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
