// Stand-in for Google Maps' MapView (not served by any registry): a plain view that draws its
// GoogleMap's polylines and markers in Web Mercator around the camera centre, on a plain
// background instead of map tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float[] toScreen(LatLng p) {
        double world = 256 * Math.pow(2, map.zoom);
        int[] pad = map.padding;
        float cx = pad[0] + (getWidth() - pad[0] - pad[2]) / 2f;
        float cy = pad[1] + (getHeight() - pad[1] - pad[3]) / 2f;
        return new float[]{(float) ((mercatorX(p) - mercatorX(map.target)) * world + cx),
                (float) ((mercatorY(p) - mercatorY(map.target)) * world + cy)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(229, 227, 223));
        for (Polyline line : map.polylines) {
            List<LatLng> points = line.options.points;
            paint.setColor(line.options.color);
            paint.setStrokeWidth(line.options.width);
            for (int i = 1; i < points.size(); i++) {
                float[] a = toScreen(points.get(i - 1));
                float[] b = toScreen(points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        for (Marker marker : map.markers) {
            if (marker.options.position != null && marker.options.icon != null
                    && marker.options.icon.bitmap != null) {
                float[] p = toScreen(marker.options.position);
                canvas.drawBitmap(marker.options.icon.bitmap,
                        p[0] - marker.options.icon.bitmap.getWidth() / 2f,
                        p[1] - marker.options.icon.bitmap.getHeight(), paint);
            }
        }
        final GoogleMap.OnMapLoadedCallback loaded = map.loadedCallback;
        if (loaded != null) {
            map.loadedCallback = null;
            post(new Runnable() {
                @Override
                public void run() {
                    loaded.onMapLoaded();
                }
            });
        }
    }
}
