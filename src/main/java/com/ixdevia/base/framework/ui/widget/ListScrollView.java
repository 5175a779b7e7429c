/*
 * A ScrollView that leaves touches over a registered inner view to that view:
 * onInterceptTouchEvent declines to intercept whenever checkArea finds the touch inside the view's
 * on-screen bounds, and otherwise scrolls normally.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ListScrollView extends ScrollView{

	private View innerView;

	public ListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ListScrollView(Context context) {
		super(context);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(innerView != null) {
			if(checkArea(innerView, ev) == true) {
				return false;
			}else {
				return super.onInterceptTouchEvent(ev);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	/**
	 * Compares raw screen coordinates with the view's screen position. Edges are excluded, so a
	 * touch exactly on a border lets the scroll view intercept.
	 */
	private boolean checkArea(View view, MotionEvent ev) {
		float x_touch = ev.getRawX();
		float y_touch = ev.getRawY();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		int width = view.getWidth();
		int height =view.getHeight();
		if(x < x_touch && x_touch < x + width && y < y_touch && y_touch < y + height) {
			return true;
		}
		return false;
	}
	
	public View getInnerView() {
		return innerView;
	}
	/**
	 * Until this is called, or after null is passed, every touch is handled as in a plain
	 * ScrollView.
	 */
	public void setListView(View listView) {
		this.innerView = listView;
	}
}
