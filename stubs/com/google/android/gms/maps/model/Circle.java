/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): a circle
 * on the map: centre and radius in metres. */
package com.google.android.gms.maps.model;

public class Circle {
    private LatLng center;
    private double radius;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
