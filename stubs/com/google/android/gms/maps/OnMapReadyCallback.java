/* Plain stand-in for the Google Maps SDK (a renderer fed by map servers; no tiles): told
 * when MapView's map is ready. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
