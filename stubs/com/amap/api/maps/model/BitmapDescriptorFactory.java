/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): makes
 * icons. */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
