// Stand-in for Google Maps' UiSettings (not served by any registry): the stand-in map takes no
// gestures, so the switches are only kept.
package com.google.android.gms.maps;

public class UiSettings {

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
