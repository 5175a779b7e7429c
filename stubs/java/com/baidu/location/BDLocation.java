// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): a position that
// Android's LocationManager reported, in its own WGS-84 coordinates.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** The accuracy radius in metres. */
    public float getRadius() {
        return location.getAccuracy();
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return location.getSpeed() * 3.6f;
    }

    /** Bearing in degrees clockwise from north. */
    public float getDirection() {
        return location.getBearing();
    }

    /** Satellites used, as the GPS provider reports them in the "satellites" extra, else 0. */
    public int getSatelliteNumber() {
        return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites", 0);
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    /** "wf" for a Wi-Fi fix and "cl" for a cell fix; Android's network provider tells neither, so "cl". */
    public String getNetworkLocationType() {
        return "cl";
    }

    /** 1 inside China, 0 outside, by the rough bounding box of its territory. */
    public int getLocationWhere() {
        double lat = getLatitude();
        double lon = getLongitude();
        return lat >= 18 && lat <= 53.6 && lon >= 73.5 && lon <= 135.1 ? 1 : 0;
    }
}
