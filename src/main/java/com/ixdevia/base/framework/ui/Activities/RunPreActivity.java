/*
 * Three-step countdown shown before a workout, after which it opens the next screen. The intent
 * extra "state" (default 1) decides the target. A value of 0 opens SevenMinuActivity. Any other
 * value opens a run map screen chosen by inCN and forwards the state. One TranslateAnimation is
 * reused: its end listener waits 300 ms, then either shows the next number and restarts the
 * animation or navigates, with count holding how many numbers remain.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.LocationJudge;
import com.ixdevia.base.framework.dsUtils.LocationUtil;
import com.ixdevia.base.framework.map.RunDetailActivity;
import com.ixdevia.base.framework.map.RunInBdMapActivity;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

public class RunPreActivity extends BaseActivity {

	private TranslateAnimation ta;
	private TextView tv_count;
	private boolean inCN = false;
	private int state = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_pre);

		this.state = getIntent().getIntExtra("state", 1);

		Location location = LocationUtil.getLocation(RunPreActivity.this);
		if (location == null) {
			inCN = false;
		} else {
			// Holds the result of isLocationInChina; true picks RunInBdMapActivity. Without a
			// fix it stays false.
			inCN = LocationJudge.INSTANCE.isLocationInChina(location.getLatitude(),
					location.getLongitude());
			IxdeviaLog.e("gps ---- 坐标 --->" + " mLatitude:"
					+ location.getLatitude() + " , mLongitude:"
					+ location.getLongitude());
		}

		initView();
	}

	private void initView() {
		tv_count = (TextView) findViewById(R.id.tv_count);
		initAnimation();
	}

	/**
	 * Numbers still to show after the first drop: 2, then 1, so the animation plays three times
	 * before navigating.
	 */
	private int count = 2;

	private void initAnimation() {
		// Slides the text down from one view-height above into place over 700 ms.
		ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, -1.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(700); 
		 
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_count.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The first end shows "2" (count becomes 1), the second shows "1" (count
						// becomes 0), and the third navigates. The first pass shows whatever text
						// the layout gives tv_count.
						if (count > 0) {
							tv_count.setText("" + count);
							count--;
							tv_count.startAnimation(ta);
						} else {
							if (state == 0) {
								startActivity(new Intent(RunPreActivity.this,SevenMinuActivity.class));
								// Finishing removes the countdown from the back stack, so Back
								// does not replay it.
								finish();
							} else {
								gotoRunDetailActivity();
							}
						}
					}
				}, 300);
			}
		});
		tv_count.startAnimation(ta); 
	}

	private void gotoRunDetailActivity() {
		Intent oneintent = null;
		if (inCN) {
			oneintent = new Intent(RunPreActivity.this,
					RunInBdMapActivity.class);
		} else {
			oneintent = new Intent(RunPreActivity.this, RunDetailActivity.class);
		}
		// Forwards the same state value the countdown received to the map screen.
		oneintent.putExtra("state", state);
		startActivity(oneintent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
