// Stand-in for Google Maps' Marker (not served by any registry): a marker on the map.
package com.google.android.gms.maps.model;

public class Marker {

    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
