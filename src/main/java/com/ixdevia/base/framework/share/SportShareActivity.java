/*
 * Shows the sport page of the activity_share layout and shares a screenshot of it. initView makes
 * sport_activity visible, hides share_activity, and writes the app name with the current time into
 * tv_day_tip. After 500 ms, ll_current is captured, and the share tap sends that image path to
 * ShareUtils.shareMsg.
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

public class SportShareActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_share;
	private LinearLayout ll_current;
	private ImageView btn_back;
	/**
	 * Image path from the delayed capture; it is null before the capture runs, and the share tap
	 * passes it on unchanged.
	 */
	private String iconPathString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		initView();
		setListener();
		init();
		// take the screenshot once the layout has been drawn
		ShareUtils.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getCutScreen();
			}
		},500);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);

	}

	private void getCutScreen() {
		iconPathString = ShareUtils.getBitmappath(ll_current);
	}

	private void initView() {
		TextView tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
		TextView tv_time_length = (TextView) findViewById(R.id.tv_time_length);
		TextView sport_username = (TextView) findViewById(R.id.sport_username);
		TextView tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		TextView tv_tip3 = (TextView) findViewById(R.id.tv_tip3);
		TextView tv_tip4 = (TextView) findViewById(R.id.tv_tip4);
		TextView avg_step = (TextView) findViewById(R.id.avg_step);
		ImageView ib_photo = (ImageView) findViewById(R.id.ib_photo);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		ll_current = (LinearLayout)findViewById(R.id.ll_current);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		// GONE takes share_activity out of layout, so the sport page takes its place.
		this.findViewById(R.id.sport_activity).setVisibility(View.VISIBLE);
		this.findViewById(R.id.share_activity).setVisibility(View.GONE);
		TextView tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
		Calendar calendar = Calendar.getInstance();
		// Same tip line as the sleep share: the app name, a space, then the current time formatted
		// by SystemContant.timeFormat10.
		tv_day_tip.setText(getString(R.string.app_name) + " " + SystemContant.timeFormat10.format(calendar.getTime()));


	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.ll_share) {
			// No capture is attempted on tap, so sharing within the first 500 ms passes a null
			// path.
			ShareUtils.shareMsg("", "", "", iconPathString,"share.png", this);
		}

	}

	private void init() {
	}
}
