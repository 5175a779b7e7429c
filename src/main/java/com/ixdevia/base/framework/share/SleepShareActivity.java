/*
 * Shows the sleep page of the shared activity_share layout and shares a screenshot of it. initView
 * looks up the views and writes the app name plus the current time into tv_day_tip. init hides
 * share_activity and shows sleep_activity. 500 ms after creation, ll_current is captured to an
 * image path that the share tap passes to ShareUtils.shareMsg.
 */
package com.ixdevia.base.framework.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.ShareUtils;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.util.Calendar;

public class SleepShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null until the delayed capture runs.
	 */
	private String iconPathString;
	private LinearLayout share_activity;
	private LinearLayout sleep_activity;
	private LinearLayout ll_share;
	private LinearLayout ll_current;
	private ImageView btn_back;
	private TextView tv_day_tip;
	private TextView tv_sleep_time;
	private TextView tv_username;
	private TextView sleep_tv_time_length;
	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_deep;
	private TextView tv_light;
	private TextView avg;
	private ImageView sleep_ib_photo;
	private TextView avg_sleep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		initView();
		init();

		setListener();

		// take the screenshot once the layout has been drawn
		ShareUtils.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getCutScreen();
			}
		},500);
	}

	private void getCutScreen() {
		iconPathString = ShareUtils.getBitmappath(ll_current);
	}

	/**
	 * GONE removes share_activity from layout, so sleep_activity takes its space.
	 */
	private void init() {
		share_activity.setVisibility(View.GONE);
		sleep_activity.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);

	}

	private void initView() {
		share_activity = (LinearLayout) findViewById(R.id.share_activity);
		sleep_activity = (LinearLayout) findViewById(R.id.sleep_activity);
		avg_sleep = (TextView) findViewById(R.id.avg_sleep);
		sleep_tv_time_length = (TextView) findViewById(R.id.sleep_tv_time_length);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_deep = (TextView) findViewById(R.id.tv_deep);
		tv_light = (TextView) findViewById(R.id.tv_light);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		sleep_ib_photo = (ImageView) findViewById(R.id.sleep_ib_photo);
		avg = (TextView) findViewById(R.id.avg);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		ll_current = (LinearLayout)findViewById(R.id.ll_current);
		tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
		Calendar calendar = Calendar.getInstance();
		// Puts the app name, a space, and the current time formatted by
		// SystemContant.timeFormat10.
		tv_day_tip.setText(getString(R.string.app_name) + " " + SystemContant.timeFormat10.format(calendar.getTime()));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.ll_share) {
			// No capture happens here, so a tap within the first 500 ms passes a null path.
			ShareUtils.shareMsg("", "", "", iconPathString,"share.png", this);
		}

	}
}
