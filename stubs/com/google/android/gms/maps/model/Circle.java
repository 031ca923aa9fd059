/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): a circle
 * on the map. It is not drawn, and the project measures taps itself, so nothing is kept. */
package com.google.android.gms.maps.model;

public class Circle {
    /** Made by GoogleMap.addCircle. */
    public Circle() {
    }

    public void setCenter(LatLng center) {
    }

    public void setRadius(double radius) {
    }
}
