package dolphin.tools.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dolphin.tools.R;

/** The three progress widgets draw their value; the filled (shaded) shapes are recorded. */
@RunWith(RobolectricTestRunner.class)
public class ProgressBarsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Keeps the arcs ("start/sweep") and round rects drawn with a gradient. */
    static class Recorder extends Canvas {
        final List<String> arcs = new ArrayList<>();
        final List<RectF> roundRects = new ArrayList<>();

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            if (paint.getShader() != null) {
                arcs.add((int) startAngle + "/" + (int) sweepAngle);
            }
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            if (paint.getShader() != null) {
                roundRects.add(new RectF(rect));
            }
        }
    }

    private static Recorder draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Recorder canvas = new Recorder();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void doughnutSweepsItsShareOfMaxProgress() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxProgress, "200").build();
        DoughnutProgressBar bar = new DoughnutProgressBar(context, attrs);
        bar.setProgress(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[-90/90]", draw(bar, 200, 200).arcs.toString());
    }

    @Test
    public void trackFillsTheFirstArcAndHalfTheTopBarAt25() {
        TrackProgressBar bar = new TrackProgressBar(context, Robolectric.buildAttributeSet().build());
        bar.setProgress(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Recorder canvas = draw(bar, 250, 100);
        assertEquals("[-180/90]", canvas.arcs.toString());
        // top bar between the arc centres is 126 px; half of it plus the 18 px round ends
        assertEquals(1, canvas.roundRects.size());
        assertEquals(81f, canvas.roundRects.get(0).width(), 0.01f);
    }

    @Test
    public void gradientBarIsTrackWidthThickAndCentred() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.trackWidth, "10dp").build();
        Recorder canvas = draw(new PlotGradientColorBar(context, attrs), 200, 40);
        assertEquals(1, canvas.roundRects.size());
        assertEquals(new RectF(0, 15, 200, 25), canvas.roundRects.get(0));
    }
}
