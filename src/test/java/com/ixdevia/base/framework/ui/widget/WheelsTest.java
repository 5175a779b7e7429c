package com.ixdevia.base.framework.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pickers the settings dialogs read their values from.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelsTest {

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void wheelRangesAndSelection() {
        MyWheelView wheel = new MyWheelView(RuntimeEnvironment.getApplication());
        assertEquals("", wheel.getSeletedItem());
        assertEquals(-1, wheel.getSeletedIndex());
        wheel.setOffset(2);
        wheel.setItems(Arrays.asList("28", "29", "30", "31"));
        // A value missing from the list (indexOf -1) chooses the first item.
        wheel.setSeletion(-1);
        assertEquals("28", wheel.getSeletedItem());
        wheel.setSeletion(3);
        // A shorter list keeps the choice inside it.
        wheel.setItems(Arrays.asList("28", "29"));
        assertEquals("29", wheel.getSeletedItem());
        assertEquals(1, wheel.getSeletedIndex());

        final List<String> told = new ArrayList<>();
        wheel.setOnWheelViewListener(new MyWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                told.add(selectedIndex + ":" + item);
            }
        });
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        float item = wheel.getMeasuredHeight() / 5f;
        // Pulling down by an item shows the one before; the listener gets index plus offset.
        drag(wheel, 100, 100 + item);
        assertEquals("28", wheel.getSeletedItem());
        assertEquals(Arrays.asList("2:28"), told);
        // A pull past the first item stops at it and tells nothing new.
        drag(wheel, 100, 100 + 3 * item);
        assertEquals(1, told.size());
    }

    @Test
    public void rulerSnapsToTicksInRange() {
        DecimalScaleRulerView ruler = new DecimalScaleRulerView(RuntimeEnvironment.getApplication());
        ruler.initViewParam(6, 0, 12, 1);
        assertEquals(6f, ruler.getValue(), 0);
        final List<Float> told = new ArrayList<>();
        ruler.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                told.add(value);
            }
        });
        float tick = 8 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500 - 5 * tick, 10, 0));
        assertEquals(6.5f, ruler.getValue(), 0);
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500 - 200 * tick, 10, 0));
        assertEquals(Arrays.asList(6.5f, 12f), told);
        ruler.canDrag = false;
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500 + 50 * tick, 10, 0));
        assertEquals(12f, ruler.getValue(), 0);
    }
}
