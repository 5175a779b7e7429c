// Stand-in for Google Maps' OnMapReadyCallback (not served by any registry).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
