// Stand-in for the Baidu location SDK's LocationClient (not served by any registry): hands on to
// its listeners each position that Android's LocationManager reports from the network provider
// and, when the option opens it, the GPS provider. Without location permission it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(new BDLocation(location));
            }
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
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        request(LocationManager.NETWORK_PROVIDER);
        if (option.openGps) {
            request(LocationManager.GPS_PROVIDER);
        }
    }

    private void request(String provider) {
        try {
            if (!manager.getAllProviders().contains(provider)) {
                return;
            }
            if (option.scanSpan >= 1000) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            } else {
                manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: nothing is reported
        }
    }

    public void stop() {
        manager.removeUpdates(updates);
    }
}
