/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): makes
 * camera changes. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
