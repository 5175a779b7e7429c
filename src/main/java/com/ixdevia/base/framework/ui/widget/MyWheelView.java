package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker that shows the chosen item between two lines with offset items above and
 * below it. Dragging moves the items; on release the nearest item is chosen and the listener is
 * told. Item indexes are 0-based into the list; the listener gets the index plus offset.
 */
public class MyWheelView extends View {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    protected float textSize;
    protected float selectedTextSize;
    protected int textColor = 0xffbbbbbb;
    protected int selectedTextColor = 0xff333333;
    private final float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selected = 0;
    private float downY;
    private float dragY;
    private OnWheelViewListener listener;

    public MyWheelView(Context context) {
        this(context, null);
    }

    public MyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textSize = 16 * density;
        selectedTextSize = 20 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * How many items show above and below the chosen one.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the items; the chosen index stays, held inside the new list.
     */
    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        selected = clamp(selected);
        requestLayout();
        invalidate();
    }

    /**
     * Chooses the item at position, held inside the list (a missing item, -1, chooses the first).
     */
    public void setSeletion(int position) {
        selected = clamp(position);
        invalidate();
    }

    /**
     * The chosen item, or "" when there are no items.
     */
    public String getSeletedItem() {
        return items.isEmpty() ? "" : items.get(selected);
    }

    /**
     * The chosen item's index, or -1 when there are no items.
     */
    public int getSeletedIndex() {
        return items.isEmpty() ? -1 : selected;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(items.size() - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * (offset * 2 + 1));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        paint.setColor(selectedTextColor);
        paint.setStrokeWidth(1);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selected) * itemHeight + dragY;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean centre = Math.abs(y - centerY) < itemHeight / 2;
            paint.setTextSize(centre ? selectedTextSize : textSize);
            paint.setColor(centre ? selectedTextColor : textColor);
            canvas.drawText(items.get(i), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The list is not dragged past its first or last item.
                dragY = Math.max((selected - items.size() + 1) * itemHeight,
                        Math.min(selected * itemHeight, event.getY() - downY));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int chosen = clamp(selected - Math.round(dragY / itemHeight));
                dragY = 0;
                boolean changed = chosen != selected;
                selected = chosen;
                invalidate();
                if (changed && listener != null && !items.isEmpty()) {
                    listener.onSelected(selected + offset, items.get(selected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
