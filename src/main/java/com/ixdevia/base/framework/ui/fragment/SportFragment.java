/*
 * Shows today's step count, distance, calories and weather for the logged-in user around a
 * progress ring, and opens the detail, run, weather and web screens on tap. Step counts can arrive
 * through setData or update before the view exists; they are kept in steps and only drawn once
 * isInit is set, and onResume draws them again. setData(int) derives distance and calories from
 * the user's height, weight and unit settings, then the private setData styles and fills the views
 * by whether the user has a bound device. The ring shows steps as a percentage of the goal loaded
 * by refreshSportAim.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import com.ixdevia.base.framework.ui.Activities.NewRunActivity;
import com.ixdevia.base.framework.ui.Activities.RunActivity;
import com.ixdevia.base.framework.ui.Activities.SevenWebActivity;
import com.ixdevia.base.framework.ui.Activities.SportContentActivity;
import com.ixdevia.base.framework.ui.Activities.WeatherActivity;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.ui.widget.SuperProgressWheel;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;
import ixdevia.dsnetwork.response.WeatherData;

public class SportFragment extends MainBaseFragment {
    SuperProgressWheel sport_progress;
    private UserDataOperator userDataOperator;
    private SettingDataOperator mSettingDataOperator;
    private UserInfo mUserInfo;
    private ImageView iv_goto_run;
    private TextView tv_calorie;
    private TextView tv_distance;
    private TextView tv_sport_tip;
    private TextView tv_day_step;
    private int sportAim;
    private BaseTextView tvTemp;
    private ImageView ivWeather;
    private LinearLayout weatherLl;
    private View view;
    private ImageView iv_seven_mint;


    /**
     * Becomes true once onCreateView has found the views; until then setData only records the step
     * count.
     */
    private boolean isInit = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_sport, null);
        act = (MainActivity) getActivity();
        initView();
        // mUserInfo was loaded by initView; with no user or no bound device the texts, ring and
        // run icon start in the unbound look.
        if (mUserInfo==null||mUserInfo.getBindDevice()==null){
            int mTextColorUnbind = Color.parseColor("#787878");
            // One specific application package keeps its own progress color in this case.
            if(!act.getPackageName().equals("com.intex.ivoomi")){
                sport_progress.setRoundProgressColor(mTextColorUnbind);
            }
            tv_calorie.setTextColor(mTextColorUnbind);
            tv_distance.setTextColor(mTextColorUnbind);
            tv_sport_tip.setTextColor(mTextColorUnbind);
            iv_goto_run.setImageResource(R.drawable.run_man_band);
            tv_day_step.setTextColor(mTextColorUnbind);
        }
        // Set before returning so later setData calls fill the views instead of only storing
        // steps.
        isInit = true;
        setListener();
        return rootView;
    }

    private void initView() {
        sport_progress = rootView.findViewById(R.id.spw);
        iv_goto_run = rootView.findViewById(R.id.iv_goto_run);
        tv_calorie = rootView.findViewById(R.id.tv_calorie);
        tv_distance = rootView.findViewById(R.id.tv_pace);
        tv_sport_tip = rootView.findViewById(R.id.tv_sport_tip);
        tv_day_step = rootView.findViewById(R.id.tv_day_step);
        tvTemp = rootView.findViewById(R.id.tv_sport_temp);
        ivWeather = rootView.findViewById(R.id.iv_sport_weather);
        weatherLl = rootView.findViewById(R.id.ll_sport_weather);
        view = rootView.findViewById(R.id.view);
        iv_seven_mint = (ImageView) rootView.findViewById(R.id.iv_seven_mint);
        userDataOperator = new UserDataOperator(getActivity());
        mSettingDataOperator = new SettingDataOperator(getActivity());
        mUserInfo = userDataOperator.getLoginUser();
        // Must come after sport_progress is found, because refreshSportAim writes the progress to
        // it.
        refreshSportAim();
    }

    public void refreshWeatherUi(@Nullable WeatherData weatherData) {
        // Falls back to the default icon and a dashed temperature when there is no data, the data
        // is not for today, or its temperature string equals the value checked here.
        if (weatherData == null || "998".equals(weatherData.getTemp()) ||
                !weatherData.isTodayData()) {
            ivWeather.setImageResource(R.drawable.wearther_02d);
            tvTemp.setText("--℃");
            return;
        }
        tvTemp.setText(weatherData.getTemp() + "℃");
        String icon = weatherData.getIconw();

        // An empty icon code leaves the previous icon in place even though the temperature text
        // has already been updated.
        if (TextUtils.isEmpty(icon)) {
            return;
        }

        // Codes are matched by substring in this order and the first match wins; a code matching
        // none of them clears the image.
        if (icon.contains("01")) {
            ivWeather.setImageResource(R.drawable.wearther_01d);
        } else if (icon.contains("02")) {
            ivWeather.setImageResource(R.drawable.wearther_02d);
        } else if (icon.contains("03")) {
            ivWeather.setImageResource(R.drawable.wearther_03d);
        } else if (icon.contains("04")) {
            ivWeather.setImageResource(R.drawable.wearther_04d);
        } else if (icon.contains("09")) {
            ivWeather.setImageResource(R.drawable.wearther_09d);
        } else if (icon.contains("10")) {
            ivWeather.setImageResource(R.drawable.wearther_10d);
        } else if (icon.contains("11")) {
            ivWeather.setImageResource(R.drawable.wearther_11d);
        } else if (icon.contains("13")) {
            ivWeather.setImageResource(R.drawable.wearther_13d);
        } else if (icon.contains("50")) {
            ivWeather.setImageResource(R.drawable.wearther_50d);
        } else {
            ivWeather.setImageBitmap(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the step count stored while the view did not exist; for example, a setData(5000)
        // received before onCreateView shows 5000 here.
        if (isAdded()){
            setData(steps);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setListener() {
        sport_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the ring and the run icon are blocked with a toast while MainActivity
                // reports a sync, while the weather and web icons open their screens regardless.
                if (!act.isSynData()) {
                    gotoSportContent();
                } else {
                    Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_goto_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!act.isSynData()) {
                    gotoSportRun();
                } else {
                    Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }
            }
        });

        weatherLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WeatherActivity.class);
                startActivity(intent);
            }
        });

        iv_seven_mint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SevenWebActivity.class);
                startActivity(intent);
            }
        });

    }


    private void gotoSportRun() {
        // Without a bound device the tap does nothing; otherwise the Producter check on the device
        // name chooses NewRunActivity or RunActivity.
        if (mUserInfo == null || mUserInfo.getBindDevice() == null) return;
        Intent intent;
        if (Producter.haveMoreSport(mUserInfo.getBindDevice().getDeviceName())) {
            intent = new Intent(act, NewRunActivity.class);
        } else {
            intent = new Intent(act, RunActivity.class);
        }
        startActivity(intent);
    }

    private void gotoSportContent() {
        Intent intent = new Intent(act, SportContentActivity.class);
        startActivity(intent);
    }

    /**
     * Last step count passed to setData, kept so onResume, refreshSportAim and refreshUnit can
     * redraw without a new count.
     */
    private int steps = 0;

    /**
     * Before the view exists only the count is kept. Afterwards the user is reloaded, distance is
     * derived from steps and height, calories from weight and that distance, and both are
     * formatted with their unit strings.
     */
    public void setData(int mSteps) {
        if (!isInit) {
            steps = mSteps;
            return;
        }
        mUserInfo = userDataOperator.getLoginUser();

        steps = mSteps;
        String mDistance = "";
        String kcal = "";
        if (mUserInfo != null) {
            UserSettings settings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
            // With no user, no settings or a detached fragment, distance and calories stay empty
            // strings while the step count is still shown.
            if (settings != null && isAdded()) {
                settings.getWeightUnit();
                int distanceUnit = settings.getDistanceUnit();
                int mHeight = mUserInfo.getUserHeight();
                int mWeight = mUserInfo.getUserWeight();
                float distance = SportsCalculation.getDistanceByStep(mSteps, mHeight);
                float calorie = SportsCalculation.getCalorie(mWeight, distance);
                mDistance = UnitUtil.formatmiAndMDistanceToString(distance) +
                        (distanceUnit == 1 ? getString(R.string.km) : getString(R.string.mi));
                kcal = StringFormatUtil.formatCalorieToString(calorie) + getString(R.string.kk);
            }
        }
        setData(kcal, mDistance, String.valueOf(mSteps));
    }

    @Override
    public void update(Context context, int stepCount) {
        IxdeviaLog.e("sportsFragment isAdd = " + isAdded());
        if (isAdded())
            setData(stepCount);
    }

    /**
     * Reloads the user only when none is cached, then fills the views for either the bound or the
     * unbound state. In both branches the same three texts and progress are written; only the
     * colors and run icon differ.
     */
    private void setData(String kcal, String mDistance, String string) {
        if (!isInit) return;
        if (mUserInfo == null) {
            mUserInfo = userDataOperator.getLoginUser();
        }
        boolean is_bend = false;
        if (mUserInfo != null && mUserInfo.getBindDevice() != null) {
            is_bend = true;
        }
        if (!is_bend) {
            int bind_color = getResources().getColor(R.color.info_item_rig);
            sport_progress.setRoundColor(getResources().getColor(R.color.no_band_color));
            tv_calorie.setTextColor(bind_color);
            tv_distance.setTextColor(bind_color);
            tv_sport_tip.setTextColor(bind_color);
            view.setBackgroundColor(getResources().getColor(R.color.white_10));
            tv_day_step.setTextColor(bind_color);
            iv_goto_run.setImageResource(R.drawable.run_man_unband);
            tv_calorie.setText(kcal);
            tv_day_step.setText(string);
            // Integer percentage of the goal: 7500 steps with a goal of 10000 gives 75, and counts
            // above the goal give values above 100, such as 12000 giving 120.
            sport_progress.setProgress(steps * 100 / sportAim);
            tv_distance.setText(mDistance);
        } else {
            // The ring's progress color depends on the application package name: two packages get
            // their own colors and all others share a default.
            int mTextColor = act.getResources().getColor(R.color.sport_fragment_tv_sync_band);
            String pname = act.getPackageName();
            if (pname.equals("com.intex.ivoomi")) {
                sport_progress.setRoundProgressColor(getResources().getColor(R.color.main_progress));
            } else if (pname.equals("com.cctechhk.efitapp")) {
                sport_progress.setRoundProgressColor(getResources().getColor(R.color.sportfragment_color_1));
            } else {
                sport_progress.setRoundProgressColor(getResources().getColor(R.color.sport_spw_color));
            }
            tv_calorie.setTextColor(mTextColor);
            tv_distance.setTextColor(mTextColor);
            tv_sport_tip.setTextColor(mTextColor);
            view.setBackgroundColor(getResources().getColor(R.color.sport_fragment_tv_sync_band));
            iv_goto_run.setImageResource(R.drawable.run_man_band);
            tv_day_step.setTextColor(getResources().getColor(R.color.sport_spw_color));
            tv_calorie.setText(kcal);
            tv_day_step.setText(string);
            sport_progress.setProgress(steps * 100 / sportAim);
            tv_distance.setText(mDistance);
        }
    }

    /**
     * The goal becomes 10000 when there is no user, no settings, or a stored goal of 0. This keeps
     * sportAim above zero for the divisions that follow.
     */
    public void refreshSportAim() {
        mUserInfo = userDataOperator.getLoginUser();
        if (mUserInfo != null) {
            UserSettings settings = mSettingDataOperator.getUserSettings(mUserInfo.getUserAccount());
            if (settings != null) {
                sportAim = settings.getGoalNumber();
                if (sportAim == 0) {
                    sportAim = 10000;
                }
            } else {
                sportAim = 10000;
            }
        } else {
            sportAim = 10000;
        }

        sport_progress.setProgress(steps * 100 / sportAim);
    }

    /**
     * Recomputes the texts from the stored step count, so a changed distance unit shows without
     * waiting for new step data.
     */
    public void refreshUnit() {
        setData(steps);
    }
}
