// Stand-in for Google Maps' Polyline (not served by any registry): a line on the map.
package com.google.android.gms.maps.model;

public class Polyline {

    public final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
