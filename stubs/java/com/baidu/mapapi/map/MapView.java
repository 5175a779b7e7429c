// Stand-in for the Baidu map SDK's MapView (not served by any registry): a plain view that draws
// its BaiduMap's polylines, markers and location dot in Web Mercator around the camera centre,
// on a plain background instead of map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    /** The pixel of a position: Web Mercator at the camera's zoom, centred on its target. */
    PointF toScreen(LatLng p) {
        MapStatus s = map.status;
        LatLng c = s.target != null ? s.target : p;
        double world = 256 * Math.pow(2, s.zoom);
        return new PointF((float) ((mercatorX(p) - mercatorX(c)) * world + getWidth() / 2.0),
                (float) ((mercatorY(p) - mercatorY(c)) * world + getHeight() / 2.0));
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(242, 239, 233));
        for (Overlay overlay : map.overlays) {
            overlay.draw(canvas, paint, this);
        }
        MyLocationData loc = map.myLocationData;
        if (map.myLocationEnabled && loc != null) {
            PointF p = toScreen(new LatLng(loc.latitude, loc.longitude));
            paint.setColor(Color.rgb(30, 136, 229));
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        final BaiduMap.OnMapLoadedCallback loaded = map.loadedCallback;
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
