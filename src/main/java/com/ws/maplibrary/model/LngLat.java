/*
 * An immutable point, longitude then latitude in degrees, which the constructor stores unchecked.
 */
package com.ws.maplibrary.model;

/**
 * A WGS-84 point in degrees.
 */
public class LngLat {
    private final double longitude;
    private final double latitude;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        // Gives longitude before latitude, the same order the constructor takes them.
        return "LngLat{longitude=" + longitude + ", latitude=" + latitude + "}";
    }
}
