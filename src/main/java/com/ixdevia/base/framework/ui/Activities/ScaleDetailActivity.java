/*
 * Shows one stored body-composition record as a pager of detail pages, one page per metric, each
 * with a banded indicator, a value and a state label. onCreate loads the record and the profile.
 * initData then turns the body-fat library's rating tables into band edges, state strings and
 * drawable ids, all kept in fields. initLayout reads those fields while it inflates and fills the
 * pages, and initView attaches the pager to a tab strip and selects the tab given by the intent's
 * "index" extra. When the bound scale's type is 224, only the weight and BMI pages are built.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.ScaleCalculation;
import com.ixdevia.base.framework.share.ScaleShareActivity;
import com.ixdevia.base.framework.ui.widget.ScaleIndicatorView;
import com.ixdevia.base.framework.ui.widget.ViewPagerCanScroll;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.ArrayList;

/**
 * Listens for its own button clicks and pager page changes. The page-change and radio-group
 * callbacks are empty, so the only actions are back and share.
 */
public class ScaleDetailActivity extends BaseActivity implements  View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Pages built once by initLayout and handed out by MyPagerAdapter. The list holds 8 views, or
     * 2 when bTypeScaleFat is false, and its order matches titles and mImgs.
     */
    private ArrayList<View> mViews;
    private ImageButton btnBack,scale_detail_share;
    private HorizontalScrollView mHorizontalScrollView;
    private TabLayout mTabLayout;
    private ViewPagerCanScroll mViewPager;


    /**
     * Each page uses three parallel arrays of equal length: band values, band edges and band tip
     * strings. These are passed together to ScaleIndicatorView.setInitdata. The lengths are 4 for
     * weight and BMI, 5 for body fat, 3 for muscle, water, bone and visceral fat, and 2 for BMR.
     */
    private int[] LineColor1 = {-7225779, -11812011, -804275, -689557};
    /**
     * Entry 0 stays 0f. initData overwrites entries 1 to 3 with parsed BMI thresholds, so these
     * literals remain only when no rating list is available.
     */
    private float[] LineValue1 = {0f, 18.5f, 24.0f, 28f};
    private int[] strTip1 = {R.string.scale_weight_lean, R.string.scale_weight_standard, R.string.scale_weight_fat, R.string.scale_weight_fatter};

    private int[] LineColor2 = {-7225779, -11812011, -804275, -689557};
    private float[] LineValue2 = {0f, 18.5f, 24.0f, 28f};
    private int[] strTip2 = {R.string.scale_weight_lean, R.string.scale_weight_standard, R.string.scale_weight_fat, R.string.scale_weight_fatter};

    /**
     * Body fat has five bands, because four thresholds from the rating table fill entries 1 to 4.
     */
    private int[] LineColor3 = {-7225779, -11812011, -804275, -689557, -699842};
    private float[] LineValue3 = {0f, 10.0f, 21.0f, 26f, 35f};
    private int[] strTip3 = {R.string.scale_weight_lean2, R.string.scale_weight_standard1, R.string.scale_weight_standard2, R.string.scale_weight_fat2, R.string.scale_weight_fatter2};

    private int[] LineColor4 = {-7225779, -11812011, -804275};
    private float[] LineValue4 = {0f, 51f, 65f};
    private int[] strTip4 = {R.string.inadequate, R.string.standard, R.string.excellent};

    private int[] LineColor5 = {-7225779, -11812011, -804275};
    private float[] LineValue5 = {0f, 55f, 65f};
    private int[] strTip5 = {R.string.inadequate, R.string.standard, R.string.excellent};

    private int[] LineColor6 = {-7225779, -11812011, -804275};
    private float[] LineValue6 = {0f, 20.0f, 30f};
    private int[] strTip6 = {R.string.inadequate, R.string.standard, R.string.excellent};

    /**
     * Unlike the other pages, the first band here is labelled standard, because lower visceral fat
     * is rated better.
     */
    private int[] LineColor7 = {-11812011, -804275, -699842};
    private float[] LineValue7 = {0f, 10f, 15f};
    private int[] strTip7 = {R.string.standard, R.string.guard, R.string.dangerous};

    /**
     * BMR has one threshold, so it has two bands: below the edge and at or above it.
     */
    private int[] LineColor8 = {-7225779, -11812011};
    private float[] LineValue8 = {0f, 51f};
    private int[] strTip8 = {R.string.low, R.string.scale_to_standard};

    //当前选中用户的体重数据
    private BodyData bodyData;
    /**
     * Loads the stored record for an account and nickname pair.
     */
    private BodyDataOperator mBodyDataOperator;
    private UserInfo mUserInfo;
    /**
     * The tab to open first, read from the intent in onCreate. It must be below the number of
     * built pages, or getTabAt returns null in initView.
     */
    private int index = 0;

    private Handler handler = new Handler();

    //绑定的秤是否支持体脂测量
    boolean bTypeScaleFat = true;
    /**
     * State string resource ids chosen by initData. Each one stays 0 when its metric's rating list
     * is missing or empty.
     */
    private int strWaterStateId,strBoneStateId,strVfalStateId,strBmrStateId,strMuscleStateId,strBodyFatStateId,strbmiStateId;
    /**
     * Per-metric drawable selectors (0, 1 or 2) passed to ScaleIndicatorView.setDrawableAndValue.
     * In each metric, the middle bands use 0 and the outer bands use 1 or 2.
     */
    private int waterDrawableId,boneDrawableId,vfalDrawableId,bmrDrawableId,bodyfatDrawableId,muscleDrawableId,bmiDrawableId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_detail);
        if (mBodyDataOperator == null){
            mBodyDataOperator = new BodyDataOperator(this);
        }
        // The record is fetched only when both the logged-in user and the selected weight profile
        // exist. Otherwise bodyData stays null, and the pages show only their static text and
        // default bands.
        mUserInfo = IxdeviaUserUtil.loginUser;
        if (null != IxdeviaUserUtil.selectUserWeightInfo){
            if (null != mUserInfo){
                bodyData = mBodyDataOperator.getBodyData(mUserInfo.getUserAccount(), IxdeviaUserUtil.selectUserWeightInfo.getNikeName());
            }
        }
        // A bound scale of type 224 turns off every page after BMI in initLayout. This leaves two
        // pages, which initView then lays out as fixed tabs.
        if (mUserInfo != null && mUserInfo.getBindScale() != null){
            int scaleType = mUserInfo.getBindScale().getScaleType();
            if (scaleType == 224){
                bTypeScaleFat = false;
            }
        }
        // The launching intent must carry extras. getExtras() returning null would throw here,
        // before any view is built.
        index = getIntent().getExtras().getInt("index");
        //读取体脂数据
        initData();
        initView();
        initListener();
    }

    /**
     * Tab titles and icons share an order with the pages that initLayout adds: weight, BMI, body
     * fat, muscle, water, bone, visceral fat, BMR. Only the first mViews.size() entries are used.
     */
    private int[] titles = {R.string.weight, R.string.bmi, R.string.body_fat, R.string.scale_muscle, R.string.scale_body_water, R.string.scale_bone_mass, R.string.scale_visceral_fat, R.string.scale_bmr};
    private int[] mImgs = new int[]{
            R.drawable.scale_weight_selector, R.drawable.scale_bmi_selector, R.drawable.scale_bodyfat_selector, R.drawable.scale_muscle_selector, R.drawable.scale_water_selector, R.drawable.scale_bonemass_selector, R.drawable.scale_visceral_fat_selector, R.drawable.scale_bmr_selector
    };

    /**
     * Fills the band arrays and state fields from the rating lists that ScaleCalculation builds
     * for the measured weight and impedance. Each metric is handled on its own, so a missing list
     * leaves only that metric at its defaults. Each key read must be present and numeric, because
     * Float.parseFloat throws on null or on non-numeric text.
     */
    private void initData() {
        if (bodyData != null) {
            HTPeopleGeneral htPeopleGeneral = null;
            // The main user's weight profile is preferred as the basis for the ratings. The
            // logged-in user is used only when no main profile is set.
            if (IxdeviaUserUtil.mainUserWeightInfo != null){
                htPeopleGeneral = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.mainUserWeightInfo, bodyData.getWeight(), bodyData.getImpedance());
            }else{
                htPeopleGeneral = ScaleCalculation.getHTPeopleGeneral(IxdeviaUserUtil.loginUser, bodyData.getWeight(), bodyData.getImpedance());
            }
            // A null result leaves every array at its literal defaults and every state id at 0.
            if (null != htPeopleGeneral){
                // The BMI list is checked only for null, while the later lists also require size()
                // > 0.
                if (null != htPeopleGeneral.htBMIRatingList){
                    LineValue1[1] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u7626\uff0d\u666e\u901a"));
                    LineValue1[2] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u666e\u901a\uff0d\u504f\u80d6"));
                    LineValue1[3] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u504f\u80d6\uff0d\u80a5\u80d6"));

                    // The weight page and the BMI page both use the BMI thresholds, so the two
                    // arrays get the same three values.
                    LineValue2[1] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u7626\uff0d\u666e\u901a"));
                    LineValue2[2] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u666e\u901a\uff0d\u504f\u80d6"));
                    LineValue2[3] = Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u504f\u80d6\uff0d\u80a5\u80d6"));
                    float bmi = bodyData.getBmi();
                    // Bands are closed on the right, because each test uses <=. For example, with
                    // thresholds 18.5, 24.0 and 28, a BMI of 24.0 is standard (drawable 0), 25.3
                    // fails the first two tests and is fat (drawable 1), and 30 falls to fatter
                    // (drawable 2).
                    if (bmi <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u7626\uff0d\u666e\u901a"))){
                        strbmiStateId =  R.string.scale_weight_lean;
                        bmiDrawableId = 1;
                    }else if (bmi <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u666e\u901a\uff0d\u504f\u80d6"))){
                        strbmiStateId = R.string.scale_weight_standard;
                        bmiDrawableId = 0;
                    }else if (bmi <= Float.parseFloat(htPeopleGeneral.htBMIRatingList.get("\u504f\u80d6\uff0d\u80a5\u80d6"))){
                        strbmiStateId = R.string.scale_weight_fat;
                        bmiDrawableId = 1;
                    }else{
                        strbmiStateId = R.string.scale_weight_fatter;
                        bmiDrawableId = 2;
                    }
                }
                if (null != htPeopleGeneral.htBodyfatRatingList){
                    if (htPeopleGeneral.htBodyfatRatingList.size() > 0){
                        // Four keys give four edges, so five bands. Both middle bands (standard1
                        // and standard2) map to drawable 0.
                        LineValue3[1] = Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u504f\u7626\uff0d\u6807\u51c6"));
                        LineValue3[2] = Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u6807\u51c6\uff0d\u8b66\u60d5"));
                        LineValue3[3] = Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u8b66\u60d5\uff0d\u504f\u80d6"));
                        LineValue3[4] = Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u504f\u80d6\uff0d\u80a5\u80d6"));
                        float bodyFat = bodyData.getBodyFat();
                        // For example, with edges 10, 21, 26 and 35, a body fat of 23 passes only
                        // the third test and gets scale_weight_standard2 with drawable 0.
                        if (bodyFat <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u504f\u7626\uff0d\u6807\u51c6"))){

                            strBodyFatStateId = R.string.scale_weight_lean2;
                            bodyfatDrawableId = 1;
                        }else if (bodyFat <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u6807\u51c6\uff0d\u8b66\u60d5"))){
                            strBodyFatStateId = R.string.scale_weight_standard1;
                            bodyfatDrawableId = 0;
                        }else if (bodyFat <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u8b66\u60d5\uff0d\u504f\u80d6"))){
                            strBodyFatStateId = R.string.scale_weight_standard2;
                            bodyfatDrawableId = 0;
                        }else if (bodyFat <= Float.parseFloat(htPeopleGeneral.htBodyfatRatingList.get("\u504f\u80d6\uff0d\u80a5\u80d6"))){
                            strBodyFatStateId = R.string.scale_weight_fat2;
                            bodyfatDrawableId = 1;
                        }else{
                            strBodyFatStateId = R.string.scale_weight_fatter2;
                            bodyfatDrawableId = 2;
                        }

                    }
                }

                if (null != htPeopleGeneral.htMuscleRatingList){
                    if (htPeopleGeneral.htMuscleRatingList.size() > 0){
                        // Muscle, water and bone share the same two keys and a three-band pattern:
                        // at or below the first edge is inadequate, and everything above it uses
                        // drawable 0.
                        LineValue4[1] = Float.parseFloat(htPeopleGeneral.htMuscleRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"));
                        LineValue4[2] = Float.parseFloat(htPeopleGeneral.htMuscleRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"));
                        float muscle = bodyData.getMuscle();
                        // For example, with edges 51 and 65, a muscle value of 51 is inadequate
                        // (drawable 1), 60 is standard, and 70 is excellent.
                        if (muscle <= Float.parseFloat(htPeopleGeneral.htMuscleRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"))){
                            strMuscleStateId = R.string.inadequate;
                            muscleDrawableId = 1;
                        }else if (muscle <= Float.parseFloat(htPeopleGeneral.htMuscleRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"))){
                            strMuscleStateId = R.string.standard;
                            muscleDrawableId = 0;
                        }else{
                            strMuscleStateId = R.string.excellent;
                            muscleDrawableId = 0;
                        }
                    }
                }

                if (null != htPeopleGeneral.htWaterRatingList){
                    if (htPeopleGeneral.htWaterRatingList.size() > 0){
                        LineValue5[1] = Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"));
                        LineValue5[2] = Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"));
                        float waterPercent = bodyData.getWaterPercent();
                        if (waterPercent <= Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"))){
                            strWaterStateId = R.string.inadequate;
                            waterDrawableId = 1;
                        }else if (waterPercent <= Float.parseFloat(htPeopleGeneral.htWaterRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"))){
                            strWaterStateId = R.string.standard;
                            waterDrawableId = 0;
                        }else{
                            strWaterStateId = R.string.excellent;
                            waterDrawableId = 0;
                        }
                    }

                }

                if (null != htPeopleGeneral.htBoneRatingList){
                    if (htPeopleGeneral.htBoneRatingList.size() > 0){
                        LineValue6[1] = Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"));
                        LineValue6[2] = Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"));
                        // The rating is compared against the stored value, so the edges and the
                        // bone value are in the same unit. Any lb conversion happens only later,
                        // for display.
                        float htBone = bodyData.getHtBone();
                        if (htBone <= Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("\u4e0d\u8db3\uff0d\u6807\u51c6"))){
                            strBoneStateId = R.string.inadequate;
                            boneDrawableId = 1;
                        }else if (htBone <= Float.parseFloat(htPeopleGeneral.htBoneRatingList.get("\u6807\u51c6\uff0d\u4f18\u79c0"))){
                            strBoneStateId = R.string.standard;
                            boneDrawableId = 0;
                        }else{
                            strBoneStateId = R.string.excellent;
                            boneDrawableId = 0;
                        }
                    }
                }

                //内脏脂肪
                if (null != htPeopleGeneral.htVFALRatingList){
                    if (htPeopleGeneral.htVFALRatingList.size() > 0){
                        // Visceral fat ranks ascending values as standard, guard and dangerous,
                        // with drawables 0, 1 and 2.
                        LineValue7[1] = Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("\u6807\u51c6-\u8b66\u60d5"));
                        LineValue7[2] = Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("\u8b66\u60d5-\u5371\u9669"));
                        float htVFAL = bodyData.getHtVFAL();
                        if (htVFAL <= Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("\u6807\u51c6-\u8b66\u60d5"))){
                            strVfalStateId = R.string.standard;
                            vfalDrawableId = 0;
                        }else if (htVFAL <= Float.parseFloat(htPeopleGeneral.htVFALRatingList.get("\u8b66\u60d5-\u5371\u9669"))){
                            strVfalStateId = R.string.guard;
                            vfalDrawableId = 1;
                        }else{
                            strVfalStateId = R.string.dangerous;
                            vfalDrawableId = 2;
                        }
                    }
                }

                //根据基础代谢获取
                if (null != htPeopleGeneral.htBMRRatingList){
                    if (htPeopleGeneral.htBMRRatingList.size() > 0){
                        // The stored edge is truncated to a whole number by the int cast, but the
                        // comparison below uses the untruncated value. For example, 1350.7 is
                        // stored as the edge 1350.0, yet a BMR of 1350.5 is still rated low.
                        LineValue8[1] = (int)Float.parseFloat(htPeopleGeneral.htBMRRatingList.get("\u504f\u4f4e\uff0d\u8fbe\u6807"));
                        float htBMR = bodyData.getHtBMR();
                        if (htBMR <= Float.parseFloat(htPeopleGeneral.htBMRRatingList.get("\u504f\u4f4e\uff0d\u8fbe\u6807"))){
                            strBmrStateId = R.string.low;
                            bmrDrawableId = 1;
                        }else{
                            strBmrStateId = R.string.scale_to_standard;
                            bmrDrawableId = 0;
                        }
                    }
                }
            }
        }

    }

    /**
     * Inflates one scale_detail_page per metric in tab order. For each page it sets the picture,
     * title and description, gives the indicator its bands, and, when a record exists, the value,
     * state and marker. Metrics with a value of 0 or less hide the indicator and show the no-data
     * text instead. The adapter is set last, so the pager sees the full list.
     */
    private void initLayout() {

        mViews = new ArrayList<View>();
        View pagerView1 = getLayoutInflater().inflate(R.layout.scale_detail_page,null);
        initPageData(pagerView1, R.drawable.scale_weight, R.string.weight, R.string.scale_detail_1);
        ScaleIndicatorView indicatorView = (ScaleIndicatorView) pagerView1.findViewById(R.id.indicator);
        // The three boolean flags vary per page, and ScaleIndicatorView alone decides what they
        // mean.
        indicatorView.setInitdata(LineValue1, LineColor1, strTip1, false, false, false);
        mViews.add(pagerView1);

        //BMI
        View pagerView2 = getLayoutInflater().inflate(R.layout.scale_detail_page,null);
        initPageData(pagerView2, R.drawable.scale_bmi, R.string.bmi, R.string.scale_detail_2);
        ScaleIndicatorView indicatorView2 = (ScaleIndicatorView) pagerView2.findViewById(R.id.indicator);
        indicatorView2.setInitdata(LineValue2, LineColor2, strTip2, true, false, false);
        mViews.add(pagerView2);
        // The six fat-related pages are built only for scales that measure body fat, so mViews
        // ends with 8 pages here or 2 pages otherwise.
        if (bTypeScaleFat){
            //体脂率
            View pagerView3 = getLayoutInflater().inflate(R.layout.scale_detail_page,null);
            initPageData(pagerView3, R.drawable.scale_body_fat2, R.string.body_fat, R.string.scale_detail_3);
            ScaleIndicatorView indicatorView3 = (ScaleIndicatorView) pagerView3.findViewById(R.id.indicator);
            indicatorView3.setInitdata(LineValue3, LineColor3, strTip3, true, true, false);
            mViews.add(pagerView3);

            //肌肉率
            View pagerView4 = getLayoutInflater().inflate(R.layout.scale_detail_page,null);
            initPageData(pagerView4, R.drawable.scale_muscle2, R.string.scale_muscle, R.string.scale_detail_4);
            ScaleIndicatorView indicatorView4 = (ScaleIndicatorView) pagerView4.findViewById(R.id.indicator);
            indicatorView4.setInitdata(LineValue4, LineColor4, strTip4, true, true, false);
            mViews.add(pagerView4);

            //水分
            View pagerView5 = getLayoutInflater().inflate(R.layout.scale_detail_page,null);
            initPageData(pagerView5, R.drawable.scale_water, R.string.scale_body_water, R.string.scale_detail_5);
            ScaleIndicatorView indicatorView5 = (ScaleIndicatorView) pagerView5.findViewById(R.id.indicator);
            indicatorView5.setInitdata(LineValue5, LineColor5, strTip5, true, true, false);
            mViews.add(pagerView5);

            //骨含量
            View pagerView6 = getLayoutInflater().inflate(R.layout.scale_detail_page,null);
            initPageData(pagerView6, R.drawable.scale_bone_mass, R.string.scale_bone_mass, R.string.scale_detail_6);
            ScaleIndicatorView indicatorView6 = (ScaleIndicatorView) pagerView6.findViewById(R.id.indicator);
            indicatorView6.setInitdata(LineValue6, LineColor6, strTip6, true, false, true);
            mViews.add(pagerView6);

            //内脏脂肪
            View pagerView7 = getLayoutInflater().inflate(R.layout.scale_detail_page,null);
            initPageData(pagerView7, R.drawable.scale_visceral_fat, R.string.scale_visceral_fat, R.string.scale_detail_7);
            ScaleIndicatorView indicatorView7 = (ScaleIndicatorView) pagerView7.findViewById(R.id.indicator);
            indicatorView7.setInitdata(LineValue7, LineColor7, strTip7, true, false, false);
            mViews.add(pagerView7);

            //基础代谢
            View pagerView8 = getLayoutInflater().inflate(R.layout.scale_detail_page,null);
            initPageData(pagerView8, R.drawable.scale_bmr, R.string.scale_bmr, R.string.scale_detail_8);
            ScaleIndicatorView indicatorView8 = (ScaleIndicatorView) pagerView8.findViewById(R.id.indicator);
            indicatorView8.setInitdata(LineValue8, LineColor8, strTip8, true, false, false);
            mViews.add(pagerView8);
            if (bodyData != null){
                TextView data = (TextView) pagerView1.findViewById(R.id.data);
                TextView state = (TextView) pagerView1.findViewById(R.id.state);

                float htWeight = bodyData.getWeight();
                float htMuscle = bodyData.getMuscle();
                float htBone = bodyData.getHtBone();
                String strWeightUnit = "kg";
                // When the unit setting is not metric, weight and bone are converted once and
                // labelled "lb". The other metrics are percentages or plain numbers and keep their
                // stored values.
                if (!UnitUtil.unit_weight_Metric){
                    htWeight = UnitUtil.kgToLBForFatScale(htWeight);
                    htBone = UnitUtil.kgToLBForFatScale(htBone);
                    strWeightUnit = "lb";
                }
                data.setText(htWeight+strWeightUnit);
                state.setText(strbmiStateId);
                // The weight page marks the BMI value and uses the BMI state and drawable, since
                // its bands are the BMI thresholds.
                indicatorView.setDrawableAndValue(bmiDrawableId, bodyData.getBmi());


                TextView data2 = (TextView) pagerView2.findViewById(R.id.data);
                TextView state2 = (TextView) pagerView2.findViewById(R.id.state);

                data2.setText(""+bodyData.getBmi());
                state2.setText(strbmiStateId);
                indicatorView2.setDrawableAndValue(bmiDrawableId, bodyData.getBmi());
                // A value of 0 or less is treated as not measured. Only the indicator and the
                // no-data text change, and the page keeps its default value and state text.
                if (bodyData.getBodyFat() > 0){
                    TextView data3 = (TextView) pagerView3.findViewById(R.id.data);
                    TextView state3 = (TextView) pagerView3.findViewById(R.id.state);

                    data3.setText(bodyData.getBodyFat()+"%");
                    state3.setText(strBodyFatStateId);
                    indicatorView3.setDrawableAndValue(bodyfatDrawableId, bodyData.getBodyFat());
                }else {
                    indicatorView3.setVisibility(View.GONE);
                    TextView scale_no_data = (TextView) pagerView3.findViewById(R.id.scale_no_data);
                    scale_no_data.setVisibility(View.VISIBLE);
                }
                if (htMuscle > 0){
                    TextView data4 = (TextView) pagerView4.findViewById(R.id.data);
                    TextView state4 = (TextView) pagerView4.findViewById(R.id.state);

                    data4.setText(htMuscle+"%");
                    state4.setText(strMuscleStateId);
                    indicatorView4.setDrawableAndValue(muscleDrawableId, htMuscle);
                }else {
                    indicatorView4.setVisibility(View.GONE);
                    TextView scale_no_data = (TextView) pagerView4.findViewById(R.id.scale_no_data);
                    scale_no_data.setVisibility(View.VISIBLE);
                }
                if (bodyData.getWaterPercent() > 0){
                    TextView data5 = (TextView) pagerView5.findViewById(R.id.data);
                    TextView state5 = (TextView) pagerView5.findViewById(R.id.state);

                    data5.setText(""+bodyData.getWaterPercent()+"%");
                    state5.setText(strWaterStateId);
                    indicatorView5.setDrawableAndValue(waterDrawableId, bodyData.getWaterPercent());
                }else {
                    indicatorView5.setVisibility(View.GONE);
                    TextView scale_no_data = (TextView) pagerView5.findViewById(R.id.scale_no_data);
                    scale_no_data.setVisibility(View.VISIBLE);
                }

                // This test uses the value after any lb conversion. A positive kg value stays
                // positive once converted, so the outcome is the same in either unit.
                if (htBone > 0){
                    TextView data6 = (TextView) pagerView6.findViewById(R.id.data);
                    TextView state6 = (TextView) pagerView6.findViewById(R.id.state);

                    data6.setText(""+htBone+strWeightUnit);
                    state6.setText(strBoneStateId);
                    // The bands are in kg, so the marker takes the stored kg value.
                    indicatorView6.setDrawableAndValue(boneDrawableId, bodyData.getHtBone());
                }else {
                    indicatorView6.setVisibility(View.GONE);
                    TextView scale_no_data = (TextView) pagerView6.findViewById(R.id.scale_no_data);
                    scale_no_data.setVisibility(View.VISIBLE);
                }
                if (bodyData.getHtVFAL()>0){
                    TextView data7 = (TextView) pagerView7.findViewById(R.id.data);
                    TextView state7 = (TextView) pagerView7.findViewById(R.id.state);

                    data7.setText(""+bodyData.getHtVFAL());
                    state7.setText(strVfalStateId);
                    indicatorView7.setDrawableAndValue(vfalDrawableId, bodyData.getHtVFAL());
                }else {
                    indicatorView7.setVisibility(View.GONE);
                    TextView scale_no_data = (TextView) pagerView7.findViewById(R.id.scale_no_data);
                    scale_no_data.setVisibility(View.VISIBLE);
                }
                if (bodyData.getHtBMR()>0){
                    TextView data8 = (TextView) pagerView8.findViewById(R.id.data);
                    TextView state8 = (TextView) pagerView8.findViewById(R.id.state);

                    data8.setText(""+bodyData.getHtBMR());
                    state8.setText(strBmrStateId);
                    indicatorView8.setDrawableAndValue(bmrDrawableId, bodyData.getHtBMR());
                }else {
                    indicatorView8.setVisibility(View.GONE);
                    TextView scale_no_data = (TextView) pagerView8.findViewById(R.id.scale_no_data);
                    scale_no_data.setVisibility(View.VISIBLE);
                }

            }
        }
        // Runs for both scale kinds and sets the weight and BMI pages. With a fat scale these two
        // pages have already been filled above with identical values, so setting them again
        // changes nothing.
        if (bodyData != null){
            float htWeight = bodyData.getWeight();
            String strWeightUnit = "kg";
            if (!UnitUtil.unit_weight_Metric){
                htWeight = UnitUtil.kgToLBForFatScale(htWeight);
                strWeightUnit = "lb";
            }
            TextView data = (TextView) pagerView1.findViewById(R.id.data);
            TextView state = (TextView) pagerView1.findViewById(R.id.state);

            data.setText(htWeight+strWeightUnit);
            state.setText(strbmiStateId);
            indicatorView.setDrawableAndValue(bmiDrawableId, bodyData.getBmi());


            TextView data2 = (TextView) pagerView2.findViewById(R.id.data);
            TextView state2 = (TextView) pagerView2.findViewById(R.id.state);

            data2.setText(""+bodyData.getBmi());
            state2.setText(strbmiStateId);
            indicatorView2.setDrawableAndValue(bmiDrawableId, bodyData.getBmi());
        }
        // The adapter must be set before initView calls setupWithViewPager, because the tab strip
        // creates one tab per adapter page.
        mViewPager.setAdapter(new MyPagerAdapter());
    }

    /**
     * Fills the static parts of a page: background picture, title string and description string,
     * all given as resource ids.
     */
    private void initPageData(View v, int imgId, int titleId, int tipId){
        ((ImageView)v.findViewById(R.id.pic)).setBackgroundResource(imgId);
        ((TextView)v.findViewById(R.id.name)).setText(titleId);
        ((TextView)v.findViewById(R.id.info)).setText(tipId);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Must run after initView, because the button and pager fields are null until findViewById
     * assigns them.
     */
    private void initListener() {
        btnBack.setOnClickListener(this);
        scale_detail_share.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

    }

    /**
     * 初始化View
     */
    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        scale_detail_share = (ImageButton) findViewById(R.id.scale_detail_share);
        mViewPager = (ViewPagerCanScroll) findViewById(R.id.pager);
        scale_detail_share.setVisibility(View.VISIBLE);
        // Building the pages needs mViewPager, so the pager is looked up first.
        initLayout();

        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        // This creates one tab per page, replacing any tabs set earlier. The custom views below
        // are then applied to those generated tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSelectedTabIndicatorHeight(0);

        // Each tab gets the same custom layout, with its title and icon taken by position from
        // titles and mImgs.
        for (int i = 0; i < mViews.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.scale_item_tab);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_name)).setText(titles[i]);
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_img)).setImageResource(mImgs[i]);
            }

        }
        // Two pages means the scale has no body-fat measurement. The two tabs are then fixed and
        // stretched to fill the width, instead of scrolling.
        if (mViews.size() == 2) {
            //只有两个tab时固定并铺满
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // Selecting the tab also moves the pager to that page, because they are linked by
        // setupWithViewPager.
        mTabLayout.getTabAt(index).select();

        // The scroll waits 100 ms because a view's width is 0 until its first layout pass. After
        // the delay the tab width is measured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tabs from index 4 onward are scrolled into view, using the width of the selected
                // tab times its index as the offset. For example, a width of 180 px and an index
                // of 5 scroll to x = 900.
                if (index >= 4){
                    mTabLayout.smoothScrollTo(mTabLayout.getTabAt(index).getCustomView().getWidth() * index, 0);
                }
            }
        }, 100);
        mViewPager.setNoScroll(true);
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen. Share opens ScaleShareActivity without passing any data in the
        // intent.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.scale_detail_share) {
            gotoScaleShare();
        }
    }

    private void gotoScaleShare(){
        startActivity(new Intent(this, ScaleShareActivity.class));
    }

    /**
     * Serves the prebuilt views from mViews. Each view is both the page and its key, so
     * isViewFromObject is a reference comparison. Views are only added to and removed from the
     * container, never rebuilt, so content set in initLayout survives paging.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }


        /**
         * Removes by position from the same list, so the view removed is the one added for that
         * position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        /**
         * Adds the existing view rather than inflating a new one, and returns it as the key that
         * isViewFromObject later matches.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns null, so the adapter saves no page state of its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View view) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
}
