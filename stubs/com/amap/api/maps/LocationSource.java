/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): the
 * source of fixes for the map's location layer; AMap.setMyLocationEnabled(true) activates it. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
