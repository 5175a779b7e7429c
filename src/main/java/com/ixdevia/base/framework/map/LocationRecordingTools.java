/*
 * Records GPS fixes while a recording is active, keeping the accepted points and the summed path
 * length. It also passes each accepted fix on to registered listeners. startRecord subscribes to
 * GPS updates, onLocationChanged filters and stores the fixes, and stopRecord clears the state and
 * unsubscribes. getInstance keeps one shared instance, and the first context passed to it is the
 * one that instance uses.
 */
package com.ixdevia.base.framework.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationRecordingTools implements LocationListener{

    private final Context context;
    private List<Location> recordList;
    private LocationManager locationManager;
    private List<LocationListener> listteners;

    /**
     * Total path length in meters, summed from consecutive accepted fixes. It goes back to 0 only
     * in stopRecord, so two starts in a row keep adding to it.
     */
    private float distance;
    private static LocationRecordingTools instance;

    public static LocationRecordingTools getInstance(Context context) {
        if (instance==null){
            instance=new LocationRecordingTools(context);
        }
        return instance;
    }

    public LocationRecordingTools(Context context) {
        this.context = context;
        this.recordList=new ArrayList<>();
        this.listteners=new ArrayList<>();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint("MissingPermission")
    void startRecord() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The 0 ms and 0 m arguments ask for every GPS update, with no time or distance
        // throttling.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        // Clearing happens after subscribing, so listeners added before startRecord are dropped.
        // Add them after it instead.
        listteners.clear();
        recordList.clear();
    }

    @SuppressLint("MissingPermission")
    void stopRecord(){
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        recordList.clear();
        listteners.clear();
        distance=0;
        if (locationManager!=null)
            locationManager.removeUpdates(this);
    }

    public void addListener(LocationListener listener){
        listteners.add(listener);
    }
    public void deleteListener(LocationListener listener){
        listteners.remove(listener);
    }

    /**
     * Returns the live list, so callers see later additions and the clearing done by start and
     * stop.
     */
    public List<Location>  getRecords(){
        return recordList;
    }

    public float getDistance() {
        return distance;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onLocationChanged(Location location) {
        float accuracy = location.getAccuracy();
        Log.i("accuracy","" + accuracy);
        // Fixes whose reported accuracy radius exceeds 16 m are dropped entirely. They are not
        // stored, not counted in distance and not forwarded.
        if (accuracy > 16) {
            location.removeAccuracy();
            return;
        }

        recordList.add(location);
        Log.i("recordList.add(location",""+recordList.size());
        if (recordList.size() >= 2) {
            // Only the segment between the newest two points is added. For example, fixes A, B and
            // C that lie 10 m and 15 m apart give a distance of 25 m after C arrives.
            distance+= Math.abs(recordList.get(recordList.size() - 1).distanceTo(recordList.get(recordList.size() - 2)));
            Log.i("distance +=","" + distance);
        }
        for (LocationListener listener : listteners) {
            listener.onLocationChanged(location);
        }
        // This runs after storing and notifying, so the Location objects kept in recordList report
        // no accuracy afterward.
        location.removeAccuracy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation(){
        // Returns null until startRecord has fetched the LocationManager.
        if (locationManager==null)
            return null;
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

}
