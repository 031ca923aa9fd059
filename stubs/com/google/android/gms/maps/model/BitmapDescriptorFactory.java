/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): makes
 * icons. */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
