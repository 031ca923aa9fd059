/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): an icon,
 * named by its drawable resource. */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
