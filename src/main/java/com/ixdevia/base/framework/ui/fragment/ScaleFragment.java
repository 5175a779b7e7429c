/*
 * Shows the latest body measurement (weight, BMI and body fat) for the selected weight user, or
 * for the logged-in user when none is selected, with a text rating for each value and the user's
 * portrait drawn as a circle. onCreateView binds the views and listeners, and setData then fills
 * them from a stored BodyData. While the fragment is not added, setData only stores the data, and
 * onResume and refreshUnit redisplay it later. The ratings compare each value against threshold
 * maps in an HTPeopleGeneral that ScaleCalculation builds from the user, the weight and the
 * impedance. The three wheels and the portrait open the detail or user-picker screens unless the
 * host activity reports a sync in progress.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.BitmapUtil;
import com.ixdevia.base.framework.dsUtils.GlideUtil;
import com.ixdevia.base.framework.dsUtils.ScaleCalculation;
import com.ixdevia.base.framework.ui.Activities.ScaleDetailActivity;
import com.ixdevia.base.framework.ui.Activities.SelectWeightUserActivity;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.widget.SuperProgressWheel;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

public class ScaleFragment extends MainBaseFragment {

    /**
     * The portrait image also works as the button that opens the weight-user picker.
     */
    private ImageView main_scale_user_select;
    private TextView main_scale_user_name, scale_fragment_unit;

    /**
     * Wheels 1 to 3 open ScaleDetailActivity with index 0, 1 and 2.
     */
    private SuperProgressWheel progress1;
    private SuperProgressWheel progress2;
    private SuperProgressWheel progress3;

    private TextView tvWeight;
    private TextView tvWeightState;
    private TextView tvBmi;
    private TextView tvBmiState;
    private TextView tvBodyFat;
    private TextView tvBodyFatState;

    /**
     * The last measurement passed to setData; null makes setData show "--" placeholders.
     */
    private BodyData bodyData;

    private UserDataOperator userDataOperator;


    private boolean isInit = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_scale, null);
        // The host must be a MainActivity, or this cast throws; the listeners use it for
        // isSynData() and as the Intent context.
        act = (MainActivity) getActivity();
        // initView must run before setListener, because the listeners are attached to the fields
        // it assigns.
        initView();
        isInit = true;
        setListener();
        return rootView;
    }

    private void initView() {
        progress1 = rootView.findViewById(R.id.spw);
        progress2 = rootView.findViewById(R.id.spw1);
        progress3 = rootView.findViewById(R.id.spw2);
        main_scale_user_select = rootView.findViewById(R.id.main_scale_user_select);
        main_scale_user_name = rootView.findViewById(R.id.main_scale_user_name);
        // The name is shown before any measurement arrives; setData writes it again later.
        if (IxdeviaUserUtil.selectUserWeightInfo != null) {
            main_scale_user_name.setText(IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
        }

        tvWeight = rootView.findViewById(R.id.tv_weight);
        tvWeightState = rootView.findViewById(R.id.weight_state);
        scale_fragment_unit = rootView.findViewById(R.id.scale_fragment_unit);
        tvBmi = rootView.findViewById(R.id.tv_bmi);
        tvBmiState = rootView.findViewById(R.id.bmi_state);
        tvBodyFat = rootView.findViewById(R.id.tv_body_fat);
        tvBodyFatState = rootView.findViewById(R.id.body_fat_state);
        userDataOperator = new UserDataOperator(getActivity());

        // Draws ll_1 above any overlapping siblings in the same parent.
        rootView.findViewById(R.id.ll_1).bringToFront();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAdded()) //防止空指针
        {
            return;
        }
        // Re-renders the stored measurement, so changes made while the fragment was off screen,
        // such as a new selected user or weight unit, appear on return.
        setData(bodyData);
        if (IxdeviaUserUtil.selectUserWeightInfo != null) {
            String userPortraitUrl = IxdeviaUserUtil.selectUserWeightInfo.getUserPortraitUrl();
            // The image goes into a SimpleTarget instead of straight into the ImageView, so the
            // bitmap can be rounded before it is shown.
            Glide.with(this).setDefaultRequestOptions(GlideUtil.getRequestOptions())
                    .load(userPortraitUrl).into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Only a BitmapDrawable is rounded; any other drawable type is shown as it is.
                    if (!(resource instanceof BitmapDrawable)) {
                        main_scale_user_select.setImageDrawable(resource);
                        return;
                    }
                    BitmapDrawable drawable = (BitmapDrawable) resource;
                    main_scale_user_select.setImageBitmap(BitmapUtil.toRoundBitmap(drawable.getBitmap()));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Each of the four click handlers does nothing but show a toast while act.isSynData() is true.
     */
    private void setListener() {
        progress1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!act.isSynData()) {
                    gotoScaleDatail(0);
                } else {
                    Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }
            }
        });
        progress2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!act.isSynData()) {
                    gotoScaleDatail(1);
                } else {
                    Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }

            }
        });
        progress3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!act.isSynData()) {
                    gotoScaleDatail(2);
                } else {
                    Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }

            }
        });

        main_scale_user_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!act.isSynData()) {
                    gotoSelectWeightUser();
                } else {
                    Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The position reaches ScaleDetailActivity as the int extra "index".
     */
    private void gotoScaleDatail(int position) {
        Intent i = new Intent(act, ScaleDetailActivity.class);
        i.putExtra("index", position);
        startActivity(i);
    }

    private void gotoSelectWeightUser() {
        // The host activity and request code 311 are passed to the picker's own launcher.
        SelectWeightUserActivity.gotoWeightUsersActivity(getActivity(), 311);
    }

    /**
     * The data is stored before the isAdded check, so a call made while detached is not lost;
     * onResume will display it.
     */
    public void setData(BodyData bodyData) {
        this.bodyData = bodyData;
        if (!isAdded()) //防止空指针
        {
            return;
        }

        if (this.bodyData != null) {


            HTPeopleGeneral htPeopleGeneral = null;
            // The selected weight user takes precedence over the login user; if both are null, no
            // profile is built and the value views keep their previous text.
            if (IxdeviaUserUtil.selectUserWeightInfo != null) {

                main_scale_user_name.setText(IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
                htPeopleGeneral = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.selectUserWeightInfo, this.bodyData.getWeight(), this.bodyData.getImpedance());
            } else if (IxdeviaUserUtil.loginUser != null) {
                main_scale_user_name.setText(IxdeviaUserUtil.loginUser.getUserFirstName());
                htPeopleGeneral = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.loginUser, this.bodyData.getWeight(), this.bodyData.getImpedance());
            }

            // Values and ratings are written only when a profile could be built for the user.
            if (htPeopleGeneral != null) {

                float weight = this.bodyData.getWeight();

                // Only the displayed number is converted; bodyData keeps the value it was given,
                // which is treated as kilograms.
                if (!UnitUtil.unit_weight_Metric) {//设置单位
                    scale_fragment_unit.setText("lb");
                    weight = UnitUtil.kgToLBForFatScale(weight);
                } else {
                    scale_fragment_unit.setText("kg");
                }

                tvWeight.setText("" + weight);
                // BMI and body fat are shown as stored, with no unit conversion.
                tvBmi.setText("" + this.bodyData.getBmi());
                tvBodyFat.setText(this.bodyData.getBodyFat() + "%");
                // Float.parseFloat throws when a threshold key is missing (null) or not numeric;
                // the exception is logged, and any labels already set in this pass remain.
                try {
                    if (htPeopleGeneral.htBMIRatingList != null) {

                        // The thresholds are tested in order and the first upper bound that the
                        // BMI does not exceed picks the label; with bounds 18.5, 24.0 and 28.0, a
                        // BMI of 25.1 fails the first two tests and is rated fat. The weight label
                        // always mirrors the BMI label.
                        if (this.bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("瘦－普通"))) {
                            tvWeightState.setText(R.string.scale_weight_lean);
                            tvBmiState.setText(R.string.scale_weight_lean);

                        } else if (this.bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("普通－偏胖"))) {
                            tvWeightState.setText(R.string.scale_weight_standard);
                            tvBmiState.setText(R.string.scale_weight_standard);

                        } else if (this.bodyData.getBmi() <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("偏胖－肥胖"))) {
                            tvWeightState.setText(R.string.scale_weight_fat);
                            tvBmiState.setText(R.string.scale_weight_fat);

                        } else {
                            tvWeightState.setText(R.string.scale_weight_fatter);
                            tvBmiState.setText(R.string.scale_weight_fatter);

                        }
                    }

                    // Body fat uses four bounds and therefore five bands, with two separate
                    // "standard" strings. An empty map is skipped here, while the BMI branch
                    // checks only for null.
                    if (htPeopleGeneral.htBodyfatRatingList != null && htPeopleGeneral.htBodyfatRatingList.size() > 0) {

                        if (this.bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("偏瘦－标准"))) {
                            tvBodyFatState.setText(R.string.scale_weight_lean);

                        } else if (this.bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("标准－警惕"))) {
                            tvBodyFatState.setText(R.string.scale_weight_standard1);

                        } else if (this.bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("警惕－偏胖"))) {
                            tvBodyFatState.setText(R.string.scale_weight_standard2);

                        } else if (this.bodyData.getBodyFat() <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("偏胖－肥胖"))) {
                            tvBodyFatState.setText(R.string.scale_weight_fat);

                        } else {
                            tvBodyFatState.setText(R.string.scale_weight_fatter);

                        }
                    }
                } catch (Exception e) {
                    IxdeviaLog.e("秤的SDK返回有误：" + e.toString());
                }
            }
        } else {
            // Even without a measurement, the user name is refreshed, and every value and rating
            // falls back to "--".
            if (IxdeviaUserUtil.selectUserWeightInfo != null) {
                main_scale_user_name.setText(IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
            } else if (IxdeviaUserUtil.loginUser != null) {
                main_scale_user_name.setText(IxdeviaUserUtil.loginUser.getUserFirstName());
            }
            tvWeight.setText("--");
            tvBmi.setText("--");
            tvBodyFat.setText("--");
            tvWeightState.setText("--");
            tvBmiState.setText("--");
            tvBodyFatState.setText("--");


        }

    }


    /**
     * Re-renders the stored data, so the unit label and the lb conversion follow the current
     * UnitUtil.unit_weight_Metric.
     */
    public void refreshUnit() {
        setData(bodyData);
    }


    @Override
    public void update(Context context, int isDelectedOnlyOne) {


    }
}
