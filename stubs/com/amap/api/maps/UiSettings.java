/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): the
 * map's own controls and gestures. Nothing is drawn, so the settings are not kept. */
package com.amap.api.maps;

public class UiSettings {
    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
