/*
 * Extends ListView to paint an extra header view pinned over the top of the list and to route
 * scroll events through itself to a caller's listener. The adapter must also implement
 * PinnedHeaderAdapter: after the normal measure and layout passes, the header is measured with the
 * list's specs, laid out at the top, and the adapter is asked its state for the first visible
 * position. dispatchDraw then paints the header over the rows when that state allows. Scroll
 * callbacks arrive here because the list registers itself with the superclass and forwards them to
 * the stored listener.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int PULL_LOAD_MORE_DELTA = 50;
    private static final float OFFSET_RADIO = 1.8f;
    private IXListViewListener mListViewListener;
    private Scroller mScroller;
    private OnScrollListener mScrollListener;
    private float mLastY = -1;
    private static final int SCROLL_DURATION = 400;

    private View mHeaderView;
    private PinnedHeaderAdapter mPinnedHeaderAdapter;
    // -- footer view
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * 总的Item数量
     */
    private int mTotalItemCount;
    /**
     * Set by controlPinnedHeader; when false, dispatchDraw skips the header.
     */
    private boolean mDrawFlag = true;
    // -- header view
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private int mScrollBack;
    private static final int SCROLLBACK_FOOTER = 1;
    private Context context;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        this.context = context;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);
    }

    /**
     * The header is measured and placed on the layout pass requested here; a null view turns the
     * pinned header off.
     */
    public void setPinnedHeader(View headerView) {
        mHeaderView = headerView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, so it can be as wide as the list.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mMeasuredWidth = mHeaderView.getMeasuredWidth();
            mMeasuredHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header is first placed at the top, then controlPinnedHeader moves or hides it;
            // this needs an adapter set through setAdapter, since the state comes from it.
            mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
            int firstVisiblePos = getFirstVisiblePosition();

            controlPinnedHeader(firstVisiblePos);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mDrawFlag) {
            // Drawn after the rows so the header covers whatever row lies beneath it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * Public so it can also be called with a new first visible position outside onLayout; a state
     * other than the three constants leaves both the header and mDrawFlag unchanged.
     */
    public void controlPinnedHeader(int firstVisiblePos) {
        if (mHeaderView == null) {
            return;
        }
        int position = firstVisiblePos;
        int state = mPinnedHeaderAdapter.getPinnedHeaderState(firstVisiblePos);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
                mDrawFlag = false;
                break;
            }

            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
                mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position,
                        0);
                mDrawFlag = true;
                mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
                break;
            }

            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, position,
                        0);
                mDrawFlag = true;
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    int y;
                    // The header slides up with the first row once that row's bottom rises above
                    // the header height: a 40 px header over a row whose bottom is at 25 px is
                    // laid out from -15 to 25. Layout is repeated only when the top actually
                    // changes, and with no row the header stays where it was.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                    } else {
                        y = 0;
                    }
                    if (mHeaderView.getTop() != y) {
                        mHeaderView.layout(0, y, mMeasuredWidth, mMeasuredHeight + y);
                    }

                }
                break;
            }
        }
    }

    /**
     * 提供该接口，便于调用者设置mPinnedHeaderAdapter
     */
    public static interface PinnedHeaderAdapter {
        public static int PINNED_HEADER_GONE = 0;
        public static int PINNED_HEADER_VISIBLE = 1;
        public static int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * 确定头的状态（是否可见，如果可见是固定在上面还是可以和其他的同步向上移动）
         *
         * @param position
         */
        public int getPinnedHeaderState(int position);

        /**
         * 头的的初始化(头中所有需要显示的信息在该方法中设置，包括文字，图片等)
         *
         * @param header
         * @param position
         * @param alpha
         */
        public void configurePinnedHeader(View header, int position, int alpha);
    }

    /**
     * 在构造此类的时候，使用setAdapter方法将我们的adapter给传进来
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter throws ClassCastException here; a
        // null adapter leaves mPinnedHeaderAdapter null, which makes the next layout with a pinned
        // header fail.
        mPinnedHeaderAdapter = (PinnedHeaderAdapter) adapter;
    }

    private void invokeOnScrolling() {
        // Only listeners that implement OnXScrollListener receive onXScrolling; plain
        // OnScrollListeners are skipped.
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener is only stored, not registered with the superclass; the list stays
        // registered as itself and forwards both callbacks, so mTotalItemCount keeps updating
        // whatever listener is set.
        mScrollListener = l;
    }

    /**
     * you can listen ListView.OnScrollListener or this one.
     */
    public interface OnXScrollListener extends OnScrollListener {
        public void onXScrolling(View view);
    }

    /**
     * implements this interface to get load more event.
     */
    public interface IXListViewListener {
        public void onLoadMore();
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

}
