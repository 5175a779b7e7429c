/*
 * Stacks a collapsible header above a refreshable list, and vertical drags resize the header
 * between its full measured height and a smaller top height. The first layout pass caches both
 * heights and the leaf views that fade with the header. Interception chooses which gestures this
 * layout takes, based on the header state and the drag direction. onTouchEvent sets the height and
 * the fade from the drag. On release, a background task steps the header to the opposite end from
 * where the gesture began, and each step is applied on the UI thread.
 */
package com.ixdevia.base.framework.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdevia.base.framework.R;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawlerLayout extends LinearLayout{
	private View child0;
	public static final int SCROLL_SPEED = -20;
	private RefreshableView child1;
	private int touchSlop;
	private boolean loadOnce;

	private float interceptDown;

	private int child1Height;

	private int child0Height;

	private ViewGroup.LayoutParams child0LayoutParams;

	private boolean canMove=true;

	/**
	 * The header height when the current gesture went down. A gesture starting fully expanded can
	 * only collapse, and one starting collapsed can only expand.
	 */
	private int lastChild0Height;

	private float yDown;

	/**
	 * The collapsed header height. The two-argument constructor replaces this 200 px default with
	 * 155 dp.
	 */
	private int topHeight=200;

	private List<View> view_list;
	private RelativeLayout ll_point;
	private ViewPagerCanScroll viewPagerCanScroll;

	private boolean ableToPull;

	/**
	 * The full header height minus topHeight. Drag distances are clamped to it, and the fade
	 * ratios divide by it.
	 */
	private int maxScroll;

	private Context context;

	public DrawlerLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public DrawlerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		topHeight= DensityUtil.dip2px(context,155);
		setOrientation(VERTICAL);
		touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DrawlerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t,
			int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Heights are only known after layout, so they are read once, on the first pass.
		if(!loadOnce){
			loadOnce=true;
			child0 = getChildAt(0);
			viewPagerCanScroll=(ViewPagerCanScroll)child0.findViewById(R.id.main_viewpager);
			ll_point=(RelativeLayout) child0.findViewById(R.id.ll_point);
			view_list =new ArrayList<>();
			getAlphaView();
			child1 = (RefreshableView) getChildAt(1);

			//child0.getHeight() 不能在onMesure方法里面get
			child0Height=child0.getHeight();
			child1Height=child1.getHeight();
			child0LayoutParams=child0.getLayoutParams();
			maxScroll=child0Height-topHeight;
		}
	}
	/**
	 * Rebuilds view_list from the leaf views under each pager page's rl_alpha and under ll_point.
	 * It does nothing before the first layout has found those views.
	 */
	public void getAlphaView(){

		if (!loadOnce)return;
		if(view_list!=null){
			view_list.clear();
		}
		for (int i=0;i<viewPagerCanScroll.getChildCount();i++){
			addAllView(viewPagerCanScroll.getChildAt(i).findViewById(R.id.rl_alpha));
		}
		addAllView(ll_point);

	}

	/**
	 * Recurses through view groups and keeps only the leaves, so containers never get an alpha
	 * set.
	 */
	private void addAllView(View view) {
		if (view instanceof ViewGroup){
			ViewGroup viewGroup=(ViewGroup)view;
			for (int i=0;i<viewGroup.getChildCount();i++){
				addAllView(viewGroup.getChildAt(i));
			}
		}else {
			view_list.add(view);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canMove){
			return false;
		}
		float r;
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				interceptDown=ev.getRawY();
				yDown=interceptDown;
				lastChild0Height=child0.getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				// While the header is between collapsed and full, the gesture is taken if the
				// finger has moved up from where it went down.
				if(child0.getHeight()<=child0Height&&child0.getHeight()>topHeight){
					r=interceptDown;
					//向上拉动Drawler的时候拦截事件
					if (r>ev.getRawY()){
						return true;
					}
				}else if(child0.getHeight()<=topHeight){
					r=interceptDown;
					//向下拉动Drawler的时候拦截事件
					if(r<ev.getRawY()){
						if(child1.isOntheTop()){
							return true;
						}
					}
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canMove){
			return super.onTouchEvent(event);
		}
		// A drag only counts when the raw screen y is greater than the header's current height.
		setIsAbleToPull(event);
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if(ableToPull){
					int distance=(int) (event.getRawY() - yDown);
					//绝对值 负为上滑标识
					int absDistance= Math.abs(distance);
					if(absDistance<touchSlop){
						return false;
					}

					// For a 600 px header with a 400 px top height, maxScroll is 200, so a 300 px
					// pull becomes 200.
					if(absDistance>maxScroll){
						if(distance<0){
							distance=-maxScroll;
						}else if(distance>0){
							distance=maxScroll;
						}
					}
						//向上滑动
						if(lastChild0Height==child0Height&&child0.getHeight()>topHeight&&distance<0){
							child0LayoutParams.height=child0Height+distance;
							child0.setLayoutParams(child0LayoutParams);
							for (View v:view_list
									) {
								// The collapsing fade runs from 0.5 at full height down toward 0.
								// A 500 px header gives 0.25, and any value at or below 0.2 snaps
								// to 0. The height is read from the last layout pass.
								float a= (float) ((child0.getHeight()-topHeight)*0.5/(child0Height-topHeight));
								if(a>0.2){
									v.setAlpha(a);
								}else{
									v.setAlpha(0);
								}
							}
						}
						//向下滑动
						else if (lastChild0Height==topHeight&&child0.getHeight()<child0Height&&distance>0){

							child0LayoutParams.height=topHeight+distance;
							child0.setLayoutParams(child0LayoutParams);
							// The expanding fade grows three times as fast: a 500 px header gives
							// 100 * 1.5 / 200 = 0.75, and the alpha reaches 1 two thirds of the
							// way up.
							float a= (float) ((child0.getHeight()-topHeight)*1.5/(child0Height-topHeight));

							for (View v:view_list
									) {
								if(a<1){
                                   v.setAlpha(a);
								}else{
									v.setAlpha(1);
								}
							}

						}
				}

				break;
			default:
				// Any action other than down or move, release included, animates to the opposite
				// end from where the gesture began, whatever the drag distance.
				if (lastChild0Height==topHeight){
					new PullingTask().execute();
				}else if(lastChild0Height==child0Height){
					new ShrinkingTask().execute();
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	private void setIsAbleToPull(MotionEvent event) {
		if(event.getRawY()>child0.getHeight()){
			ableToPull=true;
		}else{
			ableToPull=false;
		}
	}

	private void sleep(int times){
		try {
			Thread.sleep(times);
		} catch (InterruptedException e) {
			e.printStackTrace();
			IxdeviaLog.e("sleep e = "+e.toString());
		}
	}
	//异步任务将人为设置的高度直接赋值
	class ShrinkingTask extends AsyncTask<Void,Integer,Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Steps down 20 px every 10 ms. The step that would reach or pass topHeight is
			// replaced by topHeight itself, so from 500 with a top of 400 it publishes 480, 460,
			// 440, 420, then 400.
			int height=child0LayoutParams.height;
			while (true){
				height=height+SCROLL_SPEED;
				if(height<=topHeight){
					break;
				}
				publishProgress(height);
				sleep(10);
			}
			publishProgress(topHeight);

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread and applies each step with the same fade as a collapsing drag.
			child0LayoutParams.height=values[0];
			child0.setLayoutParams(child0LayoutParams);


			for (View v:view_list
					) {
				float a= (float) ((child0.getHeight()-topHeight)*0.5/(child0Height-topHeight));
				if(a>0.2){
					v.setAlpha(a);
				}else{
					v.setAlpha(0);
				}
			}
		}
	}
	class PullingTask extends AsyncTask<Void,Integer,Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Subtracting the negative speed adds 20 px per step until the height reaches
			// child0Height, which is then published exactly.
			int height=child0LayoutParams.height;
			while (true){
				height=height-SCROLL_SPEED;
				if(height>=child0Height){
					break;
				}
				publishProgress(height);
				sleep(10);
			}
			publishProgress(child0Height);

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			child0LayoutParams.height=values[0];
			child0.setLayoutParams(child0LayoutParams);

			for (View v:view_list
					) {
				float a= (float) ((child0.getHeight()-topHeight)*1.5/(child0Height-topHeight));
				if(a<1){
					v.setAlpha(a);
				}else{
					v.setAlpha(1);
				}
			}
		}
	}
	public boolean isCanMove() {
		return canMove;
	}

	/**
	 * When this is false, interception is refused and touches go straight to the default
	 * LinearLayout handling.
	 */
	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}
}
