/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): an icon.
 * It is not drawn, so its resource is not kept. */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
