/*
 * Shows one of three shareable pages inside the activity_share layout and shares a screenshot of
 * it. initView loads the logged-in user and looks up the views. init then picks the page from the
 * intent's type: no type builds today's summary from stored sports, sleep and settings data, "1"
 * shows sport figures passed as extras, and "2" shows sleep figures passed as extras. Callers
 * build that intent with starttoShareActivity. 500 ms after creation, or on a share tap that comes
 * earlier, ll_current is rendered to an image whose path goes to ShareUtils.shareMsg.
 */
package com.ixdevia.base.framework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.BitmapUtil;
import com.ixdevia.base.framework.dsUtils.GlideUtil;
import com.ixdevia.base.framework.dsUtils.LocaleUtil;
import com.ixdevia.base.framework.dsUtils.ShareUtils;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import com.ixdevia.base.framework.ui.widget.BaseTextView;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Path of the captured image from ShareUtils.getBitmappath; null until getCutScreen has run,
	 * and each capture overwrites it.
	 */
	private String iconPathString;

	/**
	 * Intent extra keys, together with the sleep keys further down; starttoShareActivity writes
	 * and init reads every value through these same constants, so a value changed here stays
	 * matched on both sides.
	 */
	private static final String SLEEP_DATE = "sleep_date";
	private static final String TOTAL_STEPS = "total_steps";
	private static final String TIME = "time";
	private static final String DISTANCE = "distance";
	private static final String TODAY_CA_BU = "todat_ca_bu";
	private static final String SPORT_DESC = "sport_desc";
	private static final String TODAY_STEPS = "today_steps";
	private FrameLayout fl_share;
	private LinearLayout ll_share;
	private LinearLayout ll_current;
	private ImageView btn_back;
	private BaseTextView tv3;
	private TextView username;
	private TextView sport_username;
	private TextView tv_username;
	private TextView tv_sleep_time;
	private TextView share_step;
	private TextView share_over_user;
	private TextView share_day_dis;
	private TextView share_today_heat;
	private TextView share_sleep_time;
	private TextView tv_day_tip;
	private TextView tv_tip2;
	private TextView tv_tip3;
	private TextView tv_tip4;
	private TextView tv_time_length;
	private TextView sleep_tv_time_length;
	private TextView tv_sport_step;
	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_deep;
	private TextView tv_light;
	private TextView avg;
	private ImageView sleep_ib_photo;
	private TextView avg_sleep;
	/**
	 * Stays null when no user is logged in, because init only loads it for a non-null mUserInfo;
	 * the summary page then skips the distance and calorie lines.
	 */
	private UserSettings settings;
	private ImageView share_user_photo;
	private ImageView ib_photo;
	private static final String LIGHT_SLEEP = "light_sleep";
	private static final String DEEP_SLEEP = "deep_sleep";
	private static final String SLEEP_TIME = "sleep_time";
	private static final String SLEEP_TYPE = "sleepType";
	private static final String WOKEUP_SLEEP = "wokeup_sleep";
	private static final String FELL_SLEEP = "fell_sleep";
	private UserDataOperator mUserDataOperator;
	/**
	 * Logged-in user from UserDataOperator.getLoginUser, set in initView; it may be null, in which
	 * case names stay unset and the photo load gets a null URL.
	 */
	private UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// initView must run first: init reads mUserInfo and every view field that initView
		// assigns.
		initView();
		init();
		setListener();

		// take the screenshot once the layout has been drawn
		ShareUtils.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// iconPathString stays null until this runs; a tap on ll_share within the first
				// 500 ms captures the screen itself.
				getCutScreen();
			}
		},500);

	}


	/**
	 * Converts seconds to a zero-padded minutes:seconds string, e.g. 125 gives minute 2 and second
	 * 5, so "02:05". The "00" pattern pads but never truncates, so 6000 seconds gives "100:00".
	 */
	public String formatTimeString(int second) {
		DecimalFormat df = new DecimalFormat("00");
		int minute = second / 60;
		second = second % 60;
		StringBuilder sb = new StringBuilder();
		sb.append(df.format(minute));
		sb.append(":");
		sb.append(df.format(second));
		return sb.toString();
	}

	private void init() {
		// the intent type selects which page is shown
		Intent intent = getIntent();
		// Intent.getType is the MIME type field set by starttoShareActivity; a type other than
		// null, "1" or "2" leaves every page's visibility as the layout declares it.
		String type = intent.getType();

		DecimalFormat df = new DecimalFormat("0.0");
		SettingDataOperator operator = new SettingDataOperator(this);
		if (mUserInfo != null) {
			settings = operator.getUserSettings(mUserInfo.getUserAccount());
		}
		int today_step = 0;

		// no type: today's summary
		if (type == null) {
			// Children 0, 1 and 2 of fl_share are the summary, sport and sleep pages; each branch
			// makes exactly one of them visible.
			fl_share.getChildAt(0).setVisibility(View.VISIBLE);
			fl_share.getChildAt(1).setVisibility(View.INVISIBLE);
			fl_share.getChildAt(2).setVisibility(View.INVISIBLE);
			setHeadImg(share_user_photo, username);
		
			if (mUserInfo != null && mUserInfo.getUserAccount() != null) {
				SportsDataOperator sportsOperator = new SportsDataOperator(this);
				List<DataSports> dataSportsList = sportsOperator.getSports(
						mUserInfo.getUserAccount(), new Date());

				if (dataSportsList != null && dataSportsList.size() > 0) {
					// Adds up the steps of every sports record stored for today, e.g. records of
					// 1200 and 800 give 2000. With no records, share_step keeps its layout text
					// and today_step stays 0 for the distance below.
					for (DataSports dataSports : dataSportsList) {
						today_step += dataSports.getSteps();
					}
					share_step.setText(today_step+"");
				}
			}

			if (mUserInfo != null && mUserInfo.getUserAccount() != null) {
				if (settings != null) {
					settings.getWeightUnit();
					int distanceUnit = settings.getDistanceUnit();

					int userHight = mUserInfo.getUserHeight();
					int userWeight = mUserInfo.getUserWeight();

					// Distance comes from the step total and the user's height, and calories come
					// from the weight and that distance.
					float distance = SportsCalculation.getDistanceByStep(today_step,userHight);
					float calories = SportsCalculation.getCalorie(userWeight,distance);
					// Unit 1 picks the km label; any other unit picks the feet-based one.
					tv3.setText(getString(distanceUnit == 1 ? R.string.share_day_dis
							: R.string.share_day_disft));
					if (distance == 0) {
						share_day_dis.setText("0");
					} else {
						share_day_dis.setText(UnitUtil.formatmiAndMDistanceToString(distance)
								+ "");
					}
					// The calorie text is keyed on distance, not on the calorie value: a zero
					// distance always shows "0".
					if (distance == 0) {
						share_today_heat.setText("0");
					} else {
						share_today_heat.setText(StringFormatUtil
								.formatCalorieToString(calories));
					}

				}
					// Sleep is read whenever the user and account exist, even if settings is null;
					// a missing record shows "0".
					Date today = new Date();
					SleepDataOperator sleepOperator = new SleepDataOperator(this);
					DataSleep dataSleep = sleepOperator.getSleep(mUserInfo.getUserAccount(), today);
					if (dataSleep != null) {
						String sleep = StringFormatUtil.formatTimeToString2(dataSleep.getSleepLong());
						share_sleep_time.setText(sleep);
					} else {
						share_sleep_time.setText("0");
					}
				}

		} else if ("1".equals(type)) {
			fl_share.getChildAt(0).setVisibility(View.INVISIBLE);
			fl_share.getChildAt(1).setVisibility(View.VISIBLE);
			fl_share.getChildAt(2).setVisibility(View.INVISIBLE);
			// sport chart share
			String totalSteps = intent.getStringExtra(TOTAL_STEPS);
			String time = intent.getStringExtra(TIME);
			float distance = intent.getFloatExtra(DISTANCE, 0);
			float calories = intent.getFloatExtra(TODAY_CA_BU, 0);
			String sportDesc = intent.getStringExtra(SPORT_DESC);

			tv_time_length.setText(time);
			// totalSteps must hold a number, because Float.parseFloat throws on null or
			// non-numeric text. With zero steps only the count is set, and the distance, calorie
			// and description lines keep their layout text.
			if (0 != Float.parseFloat(totalSteps)) {
				tv_sport_step.setText(totalSteps);
				// Unit 1 appends km, anything else mi; without stored settings UnitUtil's unit,
				// which formats the number, decides.
				tv_tip2.setText(getString(R.string.sport_share_activited) + UnitUtil.formatmiAndMDistanceToString(distance)
						+ getString((settings == null ? UnitUtil.unit_length_Metric : settings.getDistanceUnit() == 1) ? R.string.km : R.string.mi));
				// Calories use the "0.0" pattern, so 123.46 shows as 123.5.
				tv_tip3.setText(getString(R.string.sprot_share_burned)
						+ df.format(calories) + getString(R.string.kk));
				tv_tip4.setText(sportDesc);
			} else {
				tv_sport_step.setText("0");
			}
			setHeadImg(ib_photo, sport_username);
		} else if ("2".equals(type)) {

			fl_share.getChildAt(0).setVisibility(View.INVISIBLE);
			fl_share.getChildAt(1).setVisibility(View.INVISIBLE);
			fl_share.getChildAt(2).setVisibility(View.VISIBLE);

			String sleepTime = intent.getStringExtra(SLEEP_TIME);
			String deepSleep = intent.getStringExtra(DEEP_SLEEP);
			String lightSleep = intent.getStringExtra(LIGHT_SLEEP);
			String start = intent.getStringExtra(FELL_SLEEP);
			String end = intent.getStringExtra(WOKEUP_SLEEP);
			String date1 = intent.getStringExtra(SLEEP_DATE);
			String sleepType = intent.getStringExtra(SLEEP_TYPE);
			// sleepType "0" fills the start and end times, while "1" shows the average label and
			// hides line2; any other value changes neither.
			if ("0".equals(sleepType)) {
				tv_start.setText(getString(R.string.RemaindStartTimeLabel)+":"+start);
				tv_end.setText(getString(R.string.RemaindEndTimeLablel)+":"+end);
			} else if ("1".equals(sleepType)) {
				avg.setVisibility(View.VISIBLE);
				avg_sleep.setText(R.string.avg_sleep);
				this.findViewById(R.id.line2).setVisibility(View.GONE);
			}
			tv_sleep_time.setText(sleepTime);
			sleep_tv_time_length.setText(date1);
			tv_deep.setText(getString(R.string.sleep_day_deep) + ":" + deepSleep);
			tv_light.setText(getString(R.string.sleep_day_light) + ":" + lightSleep);
			setHeadImg(sleep_ib_photo, tv_username);
		}

	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		ll_share.setOnClickListener(this);

	}

	/**
	 * Builds the intent for every page: all sport and sleep extras are put whatever the type, and
	 * init reads only those of the page the type selects. Pass null as type for today's summary,
	 * "1" for sport or "2" for sleep.
	 */
	public static Intent starttoShareActivity(Context context, String type,
			String sleepType, String totalSteps, String time, float distance,
			float calories, String sportDesc, String sleepTime,
			String deepSleep, String light, String start, String end, String date) {

		Intent intent = new Intent(context, ShareActivity.class);

		// sport data
		intent.putExtra(TOTAL_STEPS, totalSteps);
		intent.putExtra(TIME, time);
		// Distance and calories go in as floats to match init's getFloatExtra, which falls back to
		// 0 when they are absent.
		intent.putExtra(DISTANCE, distance);
		intent.putExtra(TODAY_CA_BU, calories);
		intent.putExtra(SPORT_DESC, sportDesc);

		// sleep data
		intent.putExtra(SLEEP_TIME, sleepTime);
		intent.putExtra(SLEEP_DATE, date);
		intent.putExtra(DEEP_SLEEP, deepSleep);
		intent.putExtra(LIGHT_SLEEP, light);
		intent.putExtra(FELL_SLEEP, start);
		intent.putExtra(WOKEUP_SLEEP, end);
		intent.putExtra(SLEEP_TYPE, sleepType);

		// the type tells the activity which page to show
		intent.setType(type);
		return intent;
	}

	//初始化控件
	private void initView() {
		// Loading the user here, before init and setHeadImg run, is what makes mUserInfo available
		// to them.
		mUserDataOperator= new UserDataOperator(this);
		mUserInfo = mUserDataOperator.getLoginUser();
		username = (TextView) findViewById(R.id.username);
		sport_username = (TextView) findViewById(R.id.sport_username);
		tv_username = (TextView) findViewById(R.id.tv_username);
		share_step = (TextView) findViewById(R.id.share_step);
		share_over_user = (TextView) findViewById(R.id.share_over_user);
		share_day_dis = (TextView) findViewById(R.id.share_day_dis);
		share_today_heat = (TextView) findViewById(R.id.share_today_heat);
		share_sleep_time = (TextView) findViewById(R.id.share_sleep_time);
		tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);

		tv_tip4 = (TextView) findViewById(R.id.tv_tip4);
		tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
		tv_time_length = (TextView) findViewById(R.id.tv_time_length);
		tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
		tv_tip3 = (TextView) findViewById(R.id.tv_tip3);
		tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
		sleep_tv_time_length = (TextView) findViewById(R.id.sleep_tv_time_length);
		tv_deep = (TextView) findViewById(R.id.tv_deep);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_light = (TextView) findViewById(R.id.tv_light);
		tv_start = (TextView) findViewById(R.id.tv_start);
		avg_sleep = (TextView) findViewById(R.id.avg_sleep);
		avg = (TextView) findViewById(R.id.avg);

		share_user_photo = (ImageView) findViewById(R.id.share_user_photo);
		sleep_ib_photo = (ImageView) findViewById(R.id.sleep_ib_photo);
		ib_photo = (ImageView) findViewById(R.id.ib_photo);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		// fl_share holds the three page children that init toggles; ll_current is the view
		// getCutScreen renders, and ll_share is the share tap target.
		fl_share = (FrameLayout)findViewById(R.id.fl_share);
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		ll_current = (LinearLayout) findViewById(R.id.ll_current);
		tv3 = (BaseTextView)findViewById(R.id.tv3);
	}

	/**
	 * Fills in the name in locale order and loads the portrait into photoView asynchronously. In
	 * Chinese the family name comes first with no space, e.g. family A and first B give "AB";
	 * otherwise the result is "B A". With no user the name is left unset and a null URL is loaded.
	 */
	public void setHeadImg(final ImageView photoView, TextView nameTextView) {
		String url = null;
		if (mUserInfo != null) {
			if (LocaleUtil.isZh(this)) {
				nameTextView.setText(mUserInfo
						.getUserFamilyName()+mUserInfo
						.getUserFirstName());
			} else {
				nameTextView.setText(mUserInfo
						.getUserFirstName()+" "+mUserInfo
						.getUserFamilyName());
			}
			url = mUserInfo.getUserPortraitUrl();
		}
		// Glide applies GlideUtil's default options and delivers the drawable to the callback
		// below rather than straight into the view, so the image can be rounded first.
		Glide.with(this)
				.setDefaultRequestOptions(GlideUtil.getRequestOptions())
				.load(url)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						// Only a BitmapDrawable is rounded; any other drawable type is shown as it is.
						if (!(resource instanceof BitmapDrawable)) {
							photoView.setImageDrawable(resource);
							return;
						}
						BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;

						photoView.setImageBitmap(BitmapUtil.toRoundBitmap(bitmapDrawable.getBitmap()));
					}
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.ll_share) {
			// Captures synchronously when the delayed capture has not run yet, so a path is
			// requested before sharing.
			if (iconPathString == null) {
				getCutScreen();
			}
			// The first three arguments are empty strings; only the captured image path and the
			// "share.png" name carry content.
			ShareUtils.shareMsg("", "", "", iconPathString, "share.png", this);
		}
	}

	private void getCutScreen() {
		// Only the ll_current subtree is rendered, and each call replaces the stored path.
		iconPathString = ShareUtils.getBitmappath(ll_current);
	}

}
