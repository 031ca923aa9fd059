/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): a camera
 * change to a whole new position. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
