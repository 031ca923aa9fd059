/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): an icon.
 * It is not drawn, so its resource is not kept. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
