/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): the look
 * of the location dot, which is not drawn, so nothing is kept. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
