// Stand-in for the Baidu map SDK's Marker (not served by any registry): an image standing on a
// position.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    @Override
    void draw(Canvas canvas, Paint paint, MapView view) {
        PointF p = view.toScreen(position);
        if (icon != null && icon.bitmap != null) {
            canvas.drawBitmap(icon.bitmap, p.x - icon.bitmap.getWidth() / 2f,
                    p.y - icon.bitmap.getHeight(), paint);
        }
    }
}
