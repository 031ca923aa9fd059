/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): the
 * source of fixes for the map's location layer; GoogleMap.setMyLocationEnabled(true) activates it. */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
