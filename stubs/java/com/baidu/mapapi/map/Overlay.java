// Stand-in for the Baidu map SDK's Overlay (not served by any registry): something drawn on the
// map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {

    abstract void draw(Canvas canvas, Paint paint, MapView view);
}
