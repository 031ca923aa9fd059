package melratro.app.sjtst.utils;

import android.content.Context;

import com.ws.maplibrary.utils.CompassUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared compass for the app's screens: the sensor work is CompassUtils', this hands each
 * heading (degrees clockwise from north) to every added listener.
 */
public class CompassManager {

    public interface CompassLister extends CompassUtils.CompassLister {
    }

    private static final CompassManager INSTANCE = new CompassManager();

    private final List<CompassLister> listers = new CopyOnWriteArrayList<>();
    private CompassUtils compassUtils;

    public static CompassManager getInstance() {
        return INSTANCE;
    }

    /** Starts the sensors; a second call before unbind() keeps the running ones. */
    public void init(Context context) {
        if (compassUtils == null) {
            compassUtils = new CompassUtils(context);
            compassUtils.setCompassLister(new CompassUtils.CompassLister() {
                @Override
                public void onOrientationChange(float orientation) {
                    for (CompassLister lister : listers) {
                        lister.onOrientationChange(orientation);
                    }
                }
            });
        }
    }

    public void addCompassLister(CompassLister lister) {
        listers.add(lister);
    }

    /** Stops the sensors and drops every listener. */
    public void unbind() {
        if (compassUtils != null) {
            compassUtils.unbind();
            compassUtils = null;
        }
        listers.clear();
    }
}
