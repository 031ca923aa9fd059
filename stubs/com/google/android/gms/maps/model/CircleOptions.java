/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): what a
 * new circle starts with. It is not drawn, so nothing is kept. */
package com.google.android.gms.maps.model;

public class CircleOptions {
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
