package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevia.base.framework.R;

/**
 * Pull-to-refresh box: a header with a message and a progress bar sits hidden above the content
 * (the layout's child). Pulling the content down from its top shows the header; letting go once
 * it is fully out starts a refresh, which stays until finishRefreshing. refreshManual starts one
 * from code. The status is one of the STATUS_ values; a new view counts as finished.
 */
public class RefreshableView extends LinearLayout {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    public static final int STATUS_PULL_TO_REFRESH = 0;
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 2;
    public static final int STATUS_REFRESH_FINISHED = 3;

    private final LinearLayout header;
    private final TextView description;
    private final ProgressBar progressBar;
    private final int touchSlop;
    private PullToRefreshListener listener;
    private int currentStatus = STATUS_REFRESH_FINISHED;
    private boolean ablePull = true;
    private float speed = 0.5f;
    private float yDown;
    private boolean dragging;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        description = new TextView(context);
        description.setText(R.string.pull_to_refresh);
        header.addView(description);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        header.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * id tells several refreshable views apart in one listener; it is not used here.
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setAblePull(boolean ablePull) {
        this.ablePull = ablePull;
    }

    /**
     * How far the header follows the finger, as a share of the finger's way (0.5 at first).
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void updateStateMessage(String message) {
        description.setText(message);
    }

    /**
     * Shows the refresh's progress, 0 to 100, under the message.
     */
    public void updateProgressState(int progress) {
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
    }

    /**
     * Shows the header and starts a refresh, as if pulled.
     */
    public void refreshManual() {
        startRefresh();
    }

    public void finishRefreshing() {
        currentStatus = STATUS_REFRESH_FINISHED;
        description.setText(R.string.pull_to_refresh);
        progressBar.setVisibility(GONE);
        setHeaderTop(-header.getHeight());
    }

    /**
     * True when the content is scrolled to its very top, so a pull would reveal the header.
     */
    public boolean isOntheTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return content == null || content.getScrollY() == 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The header starts hidden: it is measured now, so it can be moved up by its own height.
        if (changed && currentStatus != STATUS_REFRESHING && ((LayoutParams) header.getLayoutParams()).topMargin == 0 && header.getHeight() > 0) {
            setHeaderTop(-header.getHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!ablePull || currentStatus == STATUS_REFRESHING) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            yDown = ev.getRawY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawY() - yDown > touchSlop && isOntheTop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ablePull || currentStatus == STATUS_REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = (event.getRawY() - yDown) * speed;
                if (distance <= 0) {
                    return false;
                }
                setHeaderTop((int) (distance - header.getHeight()));
                currentStatus = distance > header.getHeight() ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                description.setText(currentStatus == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                    startRefresh();
                } else {
                    finishRefreshing();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRefresh() {
        currentStatus = STATUS_REFRESHING;
        description.setText(R.string.refreshing);
        setHeaderTop(0);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void setHeaderTop(int top) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = top;
        header.setLayoutParams(params);
    }
}
