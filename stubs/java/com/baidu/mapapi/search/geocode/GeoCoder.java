// Stand-in for the Baidu map SDK's GeoCoder (not served by any registry): answers a reverse
// lookup with the city Android's Geocoder finds at the position given, off the main thread, and
// tells the listener on the main thread; with no city found the result says RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                try {
                    List<Address> found = new Geocoder(SDKInitializer.getContext(), Locale.getDefault())
                            .getFromLocation(option.location.latitude, option.location.longitude, 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        result.getAddressDetail().city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                    }
                } catch (Exception e) {
                    // no geocoder service or no network: nothing found
                }
                if (result.getAddressDetail().city == null) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (l != null && !destroyed) {
                            l.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
