/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): a line
 * on the map: its points. remove() takes it off the map. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Polyline> map;
    private List<LatLng> points;

    /** Made by AMap.addPolyline; map is the map's line list. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }
}
