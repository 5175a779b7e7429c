// Stand-in for Google Maps' GoogleMap (not served by any registry): keeps the polylines, markers,
// camera and padding set on it and has its MapView draw them; it renders no map tiles.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    volatile LatLng target = new LatLng(0, 0);
    volatile float zoom = 2f;
    final int[] padding = new int[4];
    volatile OnMapLoadedCallback loadedCallback;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.postInvalidate();
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    /** Moves the camera; fitting a box needs the map's size and throws while it is 0. */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            target = update.target;
            zoom = update.zoom;
        } else {
            int w = view.getWidth() - padding[0] - padding[2] - 2 * update.padding;
            int h = view.getHeight() - padding[1] - padding[3] - 2 * update.padding;
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("Map size can't be 0");
            }
            LatLngBounds b = update.bounds;
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                    (b.southwest.longitude + b.northeast.longitude) / 2);
            double dx = Math.max(1e-9, MapView.mercatorX(b.northeast) - MapView.mercatorX(b.southwest));
            double dy = Math.max(1e-9, MapView.mercatorY(b.southwest) - MapView.mercatorY(b.northeast));
            zoom = (float) Math.min(21, Math.log(Math.min(w / dx, h / dy) / 256) / Math.log(2));
        }
        view.postInvalidate();
    }

    /** Moves the camera at once and reports it finished; the stand-in does not animate. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** The stand-in draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        view.postInvalidate();
    }

    /** The callback is told once, after the map next finishes drawing. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        view.postInvalidate();
    }

    /** Draws the map as it stands into a bitmap and hands it to the callback on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
                        Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
