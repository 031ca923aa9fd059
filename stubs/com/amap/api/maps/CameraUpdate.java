/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): a camera
 * change: a whole new position, or a new zoom only. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {
    private final CameraPosition position;
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position : new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
