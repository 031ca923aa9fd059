/* Plain stand-in for the AMap map SDK (a renderer fed by map servers; no tiles): a marker
 * on the map: position and title as set. remove() takes it off the map. */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> map;
    private LatLng position;
    private String title;

    /** Made by AMap.addMarker; map is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The icon is not drawn, so its rotation is not kept. */
    public void setRotateAngle(float rotateAngle) {
    }

    public void remove() {
        map.remove(this);
    }
}
