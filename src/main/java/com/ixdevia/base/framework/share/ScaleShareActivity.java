/*
 * Builds a shareable summary card from the logged-in account's body record for the member chosen
 * in IxdeviaUserUtil. onCreate loads the user and record, and initView binds the views and then
 * fills the header and data. setData rates BMI and body fat against thresholds from
 * ScaleCalculation's HTPeopleGeneral and feeds the BMI bands to ScaleIndicatorView. Half a second
 * after creation, ll_current is captured into iconPathString, which the share button passes to
 * ShareUtils; the settings button opens ShareScaleDataActivity.
 */
package com.ixdevia.base.framework.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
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
import com.ixdevia.base.framework.dsUtils.ScaleCalculation;
import com.ixdevia.base.framework.dsUtils.ShareUtils;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.Activities.ShareScaleDataActivity;
import com.ixdevia.base.framework.ui.widget.ScaleIndicatorView;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.Date;

/**
 * Shows body data for the logged-in account and the user held in
 * IxdeviaUserUtil.selectUserWeightInfo. The share button sends a screenshot of ll_current.
 */
public class ScaleShareActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_share;
    private ImageView btn_back, ivPhoto;
    private ScaleIndicatorView indicatorView;
    private TextView tvBmi, tvBodyFat, tvWeight, tvUserName, tvWeightState, tvBmiState, tvBodyFatState, tvTime;
    private LinearLayout ll_current;
    private String iconPathString;
    private UserDataOperator mUserDataOperator;
    private UserInfo mUserInfo;
    private BodyDataOperator mBodyDataOperator;
    private BodyData bodyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_scale);
        mUserDataOperator = new UserDataOperator(this);
        mUserInfo = mUserDataOperator.getLoginUser();
        mBodyDataOperator = new BodyDataOperator(this);
        // bodyData stays null when no member is selected or nobody is logged in; setData then
        // shows only the current time.
        if (IxdeviaUserUtil.selectUserWeightInfo != null && mUserInfo != null)
            bodyData = mBodyDataOperator.getBodyData(mUserInfo.getUserAccount(), IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
        initView();
        init();
        setListener();
        // The capture is posted to ShareUtils' handler with a 500 ms delay instead of running
        // inside onCreate, while ll_current has not yet been laid out.
        ShareUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCutScreen();
            }
        }, 500);
    }

    private void getCutScreen() {
        // iconPathString is null until this runs, so a share tap before then runs this first.
        iconPathString = ShareUtils.getBitmappath(ll_current);

    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        findViewById(R.id.ib_main_setting).setOnClickListener(this);

    }

    private void init() {

    }

    private void initView() {
        ivPhoto = (ImageView) findViewById(R.id.share_user_photo);
        tvUserName = (TextView) findViewById(R.id.username);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_current = (LinearLayout) findViewById(R.id.ll_current);

        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvBmi = (TextView) findViewById(R.id.tv_bmi);
        tvBodyFat = (TextView) findViewById(R.id.tv_body_fat);
        tvWeightState = (TextView) findViewById(R.id.weight_state);
        tvBmiState = (TextView) findViewById(R.id.bmi_state);
        tvBodyFatState = (TextView) findViewById(R.id.body_fat_state);
        indicatorView = (ScaleIndicatorView) findViewById(R.id.indicator);
        tvTime = (TextView) findViewById(R.id.share_time);
        // Both calls write into the views bound above, so they must come last here, and bodyData
        // must already be loaded by onCreate.
        setHeadImg(ivPhoto, tvUserName);
        setData(bodyData);
    }

    /**
     * The three arrays are parallel, one entry per indicator band. LineValue1 holds each band's
     * lower bound from 0, with defaults 18.5, 24 and 28 that setData overwrites with the
     * rating-list thresholds.
     */
    private int[] LineColor1 = {0xFF91BE4D, 0xFF4BC355, 0xFFF3BA4D, 0xFFF57A6B};
    private float[] LineValue1 = {0.0f, 18.5f, 24f, 28f};
    private int[] strTip1 = {R.string.scale_weight_lean, R.string.scale_weight_standard, R.string.scale_weight_fat, R.string.scale_weight_fatter};

    public void setData(BodyData body) {
        bodyData = body;
        if (bodyData != null) {
            // The rating thresholds come from the user's profile plus this record's weight and
            // impedance.
            HTPeopleGeneral htPeopleGeneral = ScaleCalculation.getHTPeopleGeneral(mUserInfo, bodyData.getWeight(), bodyData.getImpedance());
            tvWeight.setText(bodyData.getWeight() + "kg");
            tvBmi.setText("" + bodyData.getBmi());
            tvBodyFat.setText(bodyData.getBodyFat() + "%");
            tvTime.setText(SystemContant.timeFormat2a.format(bodyData.getTime().getDate()));
            // Each comparison uses <=, so a BMI equal to a threshold falls into the lower band.
            // Example with thresholds 18.5, 24 and 28: a BMI of 25.3 is above 24 and at most 28,
            // so it reads as fat with level 1. Lean and fat both give level 1, standard gives 0
            // and fatter gives 2.
            int level = 1;
            if (htPeopleGeneral.htBMIRatingList != null) {
                // These writes change the shared LineValue1 field, so the indicator below draws
                // the user-specific boundaries rather than the defaults.
                LineValue1[1] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("瘦－普通"));
                LineValue1[2] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("普通－偏胖"));
                LineValue1[3] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("偏胖－肥胖"));
                if (bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("瘦－普通"))) {
                    tvWeightState.setText(R.string.scale_weight_lean);
                    tvBmiState.setText(R.string.scale_weight_lean);
                    level = 1;
                } else if (bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("普通－偏胖"))) {
                    tvWeightState.setText(R.string.scale_weight_standard);
                    tvBmiState.setText(R.string.scale_weight_standard);
                    level = 0;
                } else if (bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("偏胖－肥胖"))) {
                    tvWeightState.setText(R.string.scale_weight_fat);
                    tvBmiState.setText(R.string.scale_weight_fat);
                    level = 1;
                } else {
                    tvWeightState.setText(R.string.scale_weight_fatter);
                    tvBmiState.setText(R.string.scale_weight_fatter);
                    level = 2;
                }
                indicatorView.setInitdata(LineValue1, LineColor1, strTip1, false, false, false);
                indicatorView.setDrawableAndValue(level, bodyData.getBmi());
            }
            // Four body-fat thresholds split the value into five labels; an absent or empty list
            // replaces the percentage set above with "--".
            if (htPeopleGeneral.htBodyfatRatingList != null
                    && htPeopleGeneral.htBodyfatRatingList.size() > 0) {
                if (bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("偏瘦－标准"))) {
                    tvBodyFatState.setText(R.string.scale_weight_lean);
                } else if (bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("标准－警惕"))) {
                    tvBodyFatState.setText(R.string.scale_weight_standard1);
                } else if (bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("警惕－偏胖"))) {
                    tvBodyFatState.setText(R.string.scale_weight_standard2);
                } else if (bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("偏胖－肥胖"))) {
                    tvBodyFatState.setText(R.string.scale_weight_fat);
                } else {
                    tvBodyFatState.setText(R.string.scale_weight_fatter);
                }
            } else {
                tvBodyFat.setText("--");
            }
        } else {
            // Without a record only the time is filled, using the current moment; the other views
            // keep their layout values.
            tvTime.setText(SystemContant.timeFormat2a.format(new Date()));
        }
    }

    public void setHeadImg(final ImageView imageView, TextView nameView) {
        String userPortraitUrl = null;
        if (mUserInfo != null) {
            // Chinese locales put the family name first with no space, and others show the first
            // name, a space and the family name.
            if (LocaleUtil.isZh(this)) {
                nameView.setText(mUserInfo.getUserFamilyName() + mUserInfo.getUserFirstName());
            } else {
                nameView.setText(mUserInfo.getUserFirstName() + " " + mUserInfo.getUserFamilyName());
            }
            userPortraitUrl = mUserInfo.getUserPortraitUrl();
        }
        // userPortraitUrl stays null when nobody is logged in, and GlideUtil supplies the default
        // request options.
        Glide.with(this).setDefaultRequestOptions(GlideUtil.getRequestOptions()).load(userPortraitUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Only a BitmapDrawable is rounded; any other drawable type is shown as it is.
                if (!(resource instanceof BitmapDrawable)) {
                    imageView.setImageDrawable(resource);
                    return;
                }
                BitmapDrawable bd = (BitmapDrawable) resource;
                Bitmap head = bd.getBitmap();
                // Only bitmap-backed drawables can be cropped, so the bitmap is cut to a round
                // shape before display.
                Bitmap roundHead = BitmapUtil.toRoundBitmap(head);
                imageView.setImageBitmap(roundHead);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.ll_share) {
            // If share is tapped before the delayed capture has run, the capture happens here so a
            // path exists to share.
            if (iconPathString == null) {
                getCutScreen();
            }
            // The share text fields are empty; only the captured image path and the file name
            // "share.png" are passed.
            ShareUtils.shareMsg("", "", "", iconPathString, "share.png", this);
        } else if (id == R.id.ib_main_setting) {
            startActivity(new Intent(this, ShareScaleDataActivity.class));
        }
    }

}
