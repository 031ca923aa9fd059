/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): what a
 * new marker starts with. */
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** The icon is not drawn, so not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
