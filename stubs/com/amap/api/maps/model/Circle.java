/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): a circle
 * on the map: centre and radius in metres. */
package com.amap.api.maps.model;

public class Circle {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371000;
    private LatLng center;
    private double radius;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Whether the point is within the radius of the centre, by great-circle (haversine) distance.
     */
    public boolean contains(LatLng p) {
        double dLat = Math.toRadians(p.latitude - center.latitude);
        double dLng = Math.toRadians(p.longitude - center.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(center.latitude))
                * Math.cos(Math.toRadians(p.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))) <= radius;
    }
}
