/*
 * Runs a live outdoor workout screen. A handler tick fires once a second, counts unpaused seconds
 * and recomputes pace, speed and the display into the shared static SpecialSports record. A map
 * SDK location client delivers positions every two seconds; each is quality-filtered, added to the
 * distance and drawn as a track. Heart-rate, step and calorie events from the bound BLE device
 * arrive over EventBus and feed the heart-zone timers and the record. Holding a stop button for
 * about a second pauses; finish then shows a saving dialog whose dismissal stores the record and
 * track points, stops the device and closes the screen.
 */
package com.ixdevia.base.framework.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventCheckPace;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventNotifyCalorie;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSportHeart;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.widget.RoundProgressBar;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements touch handling for the hold-to-pause stop buttons and click handling for continue,
 * finish and map-mode buttons.
 */
public class RunInBdMapActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Equatorial earth radius in metres; getDistance scales the central angle by it to get a
     * ground distance.
     */
    private final static double EARTH_RADIUS = 6378137.0;
    private TextView tv_stop;
    private TextView tv_continue;
    private TextView tv_continue2;
    private TextView tv_finish;
    private TextView tv_finish2;
    private TextView tv_speed;
    private TextView tv_step_freq;
    private TextView tv_distance;
    private TextView tv_distance2;
    private TextView tv_heart_rate;
    private TextView tv_heart_fat_burning_time;
    private TextView tv_heart_cardio_time;
    private TextView tv_heart_peak_exercise_time;
    private TextView tv_time_escape;
    private TextView tv_time_escape2;
    private TextView tv_stop2;
    private TextView tv_km2;
    private ImageView iv_gps;
    private TextView tv_gps_enable;
    private TextView tv_gps_enable2;
    private TextView tv_map_mode;
    private TextView tv_map_mode2;
    private ImageView iv_gps_enable;

    private ImageView iv_gps_enable2;
    private RoundProgressBar stop_progress;
    private RoundProgressBar stop_progress2;
    private LinearLayout ll_heart_Range;
    private ProgressBar pb_heart_fat_progress;
    private ProgressBar pb_heart_cardio_progress;
    private ProgressBar pb_heart_peak_progress;
    /**
     * Elapsed workout seconds; the tick increments it only while not paused, so pause time is
     * excluded.
     */
    private int mUseSecond = 0;
    /**
     * Value of mUseSecond when the last heart sample was stored; onHeartReaded credits the seconds
     * since then to one zone.
     */
    private int mTempTime = 0;
    /**
     * Seconds credited so far to the lowest, middle and highest heart zones, in that order across
     * these three fields.
     */
    private int mHFBTime;
    private int mHCTime;
    private int mHPETime;
    /**
     * Counts heart readings received; only every tenth one is stored and classified.
     */
    private int count = 0;
    /**
     * Number of EventCheckPace events received; the second one closes the saving dialog early.
     */
    private int checkCount=0;

    private NetWorkManager mNetWorkManager;
    private UserDataOperator mUserDataOperator;
    HeartRateDataOperator heartRateDataOperator;
    private UserInfo mUserInfo;
    private String mUserAccount = "";
    /**
     * Static, so it outlives this instance; initView reloads it from the logged-in user and
     * distans reads its weight.
     */
    static UserInfo user;
    /**
     * Copied into the record's step count by updateData on every unpaused tick.
     */
    Integer runStep = 0;

    /**
     * Heart-zone bounds computed in onCreate from the user's age; a heart rate is compared against
     * them in onHeartReaded.
     */
    private int firstSportHeartValue = 0;
    private int secondSportHeartValue = 0;
    private int thirdSportHeartValue = 0;

    /**
     * True while a stop button is held; doOnActionDown reads it to decide whether to keep filling
     * the progress ring.
     */
    private boolean isdown;
    /**
     * Set by gotoChoose and cleared by doContinue; while true the tick stops counting and distans
     * adds no distance.
     */
    private boolean isPause;
    /**
     * Remembers which layout was visible when doContinue started its animation, for the animation
     * listener that runs later.
     */
    private boolean isVist;
    static boolean mFinish;
    /**
     * Static heart-sample list for this session; onCreate clears it because a static list keeps
     * entries from earlier instances, and saveRunData averages it.
     */
    static ArrayList<DataHeartRate> mHeartRateList = new ArrayList<>();
    private LinearLayout mDetail;
    private RelativeLayout mRunMap;

    private DataTime startRunTime;
    /**
     * Static session record written by the tick, the location listener and the device events, and
     * inserted into the database on finish.
     */
    static SpecialSports mSportReal;

    /**
     * Message codes handled by the handler: ring drain, ring fill, one-second tick and
     * saving-dialog timeout.
     */
    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = 1;
    private final int TIMER_1000 = 2;
    private final int FINISH_DIALOG = 3;

    MapView mMapView;
    BaiduMap mBaiduMap;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    BitmapDescriptor mCurrentMarker;

    /**
     * Points appended in pairs by addLines and drawn as the polyline, while latLngs holds every
     * accepted position.
     */
    private List<LatLng> myPoints;
    private List<LatLng> latLngs;
    /**
     * bdLocations and bdDates are appended in the same listener call, so index i of each refers to
     * the same position; saveRunData depends on this pairing.
     */
    private List<BDLocation> bdLocations;
    /**
     * Running sum of getDistance results between consecutive accepted positions while not paused.
     */
    private float bdDistance;
    private List<Date> bdDates;
    Polyline mBaiPolyline;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Lets the listener center the map and enable the location layer only on the very first result
     * it receives.
     */
    boolean isFirstLoc = true;

    /**
     * Filters each location result, updates the map, accumulates distance and extends the drawn
     * track; it is called once per update requested in initBaiDuMap.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null)
                return;
            // The first result centers the map at zoom 18 and shows it before any quality
            // filtering, so even a coarse first position moves the camera.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                Log.i("location.getLatitude()", location.getLatitude() + "经纬" + location.getLongitude());
                mMapView.setVisibility(View.VISIBLE);
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                mBaiduMap.setMyLocationEnabled(true);
            }
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            // A result within one millionth of a degree of (0,0) on both axes counts as having no
            // position and is dropped.
            if (Math.abs(lat - 0) < 0.000001 && Math.abs(lon - 0) < 0.000001) {
                LogUtil.i("当前查询无轨迹点");
                return;
            }
            int gpsStrength = location.getSatelliteNumber();
            float gpsAccuracy = location.getRadius();
            LogUtil.i("gpsAccuracy gpsAccuracy=" + gpsAccuracy);
            // GPS results with fewer than five satellites are dropped, and so is any GPS or
            // network result whose accuracy radius exceeds 10; for example a wifi result with
            // radius 25 returns here unrecorded.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                if (gpsStrength < 5 || gpsAccuracy > 10.0f) {
                    LogUtil.i("gpsStrength low ,return");
                    return;
                }
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {//网络定位结果
                // Both network sub-branches, wifi and the other type, apply the same radius limit
                // of 10 and differ only in their log text.
                if (location.getNetworkLocationType().equalsIgnoreCase("wf")) {
                    if (gpsAccuracy > 10.0f) {
                        LogUtil.i("wifi radius to big ,return！ gpsAccuracy=" + gpsAccuracy);
                        return;
                    }
                } else {
                    if (gpsAccuracy > 10.0f) {
                        LogUtil.i("jizhan radius to big ,return！ gpsAccuracy=" + gpsAccuracy);
                        return;
                    }
                }
            }
            // Once some distance has been counted, each accepted result moves the location marker
            // and recenters the map at zoom 18.
            if (mSportReal.getSportsDistance() > 0.0f) {

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                mBaiduMap.setMyLocationData(locData);
                LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().target(center).zoom(18).build());
                mBaiduMap.setMapStatus(u);

            }
            // distans reads the last two entries, so it runs only from the third accepted position
            // on; the segment between the first two accepted positions is never added to the
            // distance.
            bdLocations.add(location);
            if (bdLocations.size() > 2) {
                distans();
            }
            // Appended after distans in the same call so that bdDates stays index-aligned with
            // bdLocations.
            bdDates.add(new Date());
            latLngs.add(new LatLng(location.getLatitude(), location.getLongitude()));
            addLines();
        }
    }

    /**
     * Set in initView from the bound device name; it gates the pause, start and periodic info
     * commands sent to the device.
     */
    private boolean isSpeciaDevice = false;
    private BindDevice mBindDevice;
    private Dialog connectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_detail_bd);
        // Clears any pace value the BLE manager holds from an earlier session.
        BleInteractionManager.setPace(null);
        // Workout kind comes from the intent extra "state" and defaults to 1; a value outside 1 to
        // 3 leaves sportType at its Run default.
        mState = getIntent().getIntExtra("state", 1);
        switch (mState) {
            case 1:
                sportType = DSBLESportType.Run;
                break;
            case 2:
                sportType = DSBLESportType.Cycling;
                break;
            case 3:
                sportType = DSBLESportType.Walk;
                break;
            default:
                break;
        }

        mFinish = false;
        // The list is static, so samples from an earlier session are dropped here.
        mHeartRateList.clear();
        mUserDataOperator = new UserDataOperator(RunInBdMapActivity.this);
        heartRateDataOperator = new HeartRateDataOperator(RunInBdMapActivity.this);
        mNetWorkManager = new NetWorkManager(RunInBdMapActivity.this);
        mUserAccount = mUserDataOperator.getLoginUser().getUserAccount();

        mUserInfo = mUserDataOperator.getLoginUser();
        // The birth year is the first four characters of the stored birthday, and age is the
        // current year minus it. Example: age 30 gives a maximum of 206 - 21 = 185, and after
        // truncation zone bounds of 92, 129 and 157.
        String year = mUserInfo.getUserBirthday().substring(0, 4);
        int birthYear = Integer.parseInt(year);
        int nowYear = Integer.parseInt(SystemContant.timeFormat14.format(new Date()));
        double age = nowYear - birthYear;
        int maxHeartRate = (int) (206 - 0.7 * age);
        firstSportHeartValue = (int) (0.5 * maxHeartRate);
        secondSportHeartValue = (int) (0.7 * maxHeartRate);
        thirdSportHeartValue = (int) (0.85 * maxHeartRate);
        if (mUserInfo != null) {
            mBindDevice = mUserInfo.getBindDevice();
        }
        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before initBaiDuMap: it finds mMapView, which initBaiDuMap reads, and
        // creates mSportReal, which the location listener writes.
        initView();
        initUnit();
        checkGps();
        setListener();
        initBaiDuMap();
    }

    private int mSteps = 0;
    private DSBLESportType sportType = DSBLESportType.Run;
    private int mState = 1; // 1：跑步 2：骑行 3：健走


    /**
     * Asks for fine location if needed, then configures a high-accuracy client with GPS, bd09ll
     * coordinates and a 2000 ms interval. It creates the track lists before starting, so the
     * listener never finds them null.
     */
    private void initBaiDuMap() {
        //请求权限
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                "android.permission.ACCESS_FINE_LOCATION")) {
            // Permission is requested only when it is not granted and no rationale is due; a
            // result of 0 from checkSelfPermission means granted.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 110);
        }

        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_geo);

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        // The map and its location layer are set up only if the layout supplied the map view.
        if (mMapView != null) {
            mBaiduMap = mMapView.getMap();
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
        }

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //使用gps
        option.setOpenGps(true);
        //返回百度经纬度坐标
        option.setCoorType("bd09ll");

        //发起定位请求的间隔，单位ms
        option.setScanSpan(2000);

        // Lets the client accept simulated GPS positions.
        option.setEnableSimulateGps(true);

        mLocClient.setLocOption(option);
        myPoints = new ArrayList<>();
        latLngs = new ArrayList<>();
        bdLocations = new ArrayList<>();
        bdDates = new ArrayList<>();

        // Location results start arriving at myListener after this call.
        mLocClient.start();
    }


    /**
     * Continue resumes the workout. Finish pushes final info to the device when supported and
     * opens the saving dialog. Map mode swaps the detail and map layouts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
            case R.id.tv_continue2:
                doContinue();
                break;
            case R.id.tv_finish:
            case R.id.tv_finish2:
                BleInteractionManager.setPace(null);
                if (isSpeciaDevice) {
                    setRunInfo();
                }
                showDialog();
                // If the device does not answer within 10 seconds, the FINISH_DIALOG message
                // dismisses the dialog, and the dismissal saves the run and closes the screen.
                handler.sendEmptyMessageDelayed(FINISH_DIALOG, 10000);
                break;
            case R.id.tv_mapMode:
            case R.id.tv_mapMode2:
                gotoMapMode();
                break;
        }
        // Registers this listener again on all six buttons after every click.
        tv_continue.setOnClickListener(this);
        tv_continue2.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_finish2.setOnClickListener(this);
        tv_map_mode.setOnClickListener(this);
        tv_map_mode2.setOnClickListener(this);
    }


    /**
     * The segment is added to bdDistance and copied to mSportReal only while not paused, so
     * distance covered during a pause is not counted.
     */
    private void distans() {
        // Reads the two newest positions; the caller runs this only when at least three are
        // stored.
        BDLocation latLng = bdLocations.get(bdLocations.size() - 1);
        BDLocation latLng2 = bdLocations.get(bdLocations.size() - 2);
        if (isPause) {
            return;
        }
        double d = bdDistance;

        // getDistance takes longitude before latitude for each point.
        double distances = getDistance(latLng.getLongitude(), latLng.getLatitude(), latLng2.getLongitude(), latLng2.getLatitude());
        bdDistance = (float) (d + distances);
        Log.i("bdDistance =", bdDistance + "m 或者" + StringFormatUtil.formatDistanceToStringForShare(bdDistance));
        if (isPause) {
            return;
        }
        // Only the record's distance is refreshed here; pace and speed follow on the next tick
        // through updateData.
        mSportReal.setSportsDistance(bdDistance);
        // Calories are recomputed from weight and distance only for running and walking; cycling
        // keeps whatever value EventNotifyCalorie last stored.
        if (mState == 1 || mState == 3) {
            mSportReal.setSportsCalorie(SportsCalculation.getCalorie(Float.valueOf(user.getUserWeight()), mSportReal
                    .getSportsDistance() * 1000));
        }

    }


    /**
     * 通过经纬度获取距离(单位：米)
     *
     * @return 距离
     */
    public double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places by multiplying by 10000, rounding to a long and dividing
        // back.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * 转化为弧度(rad)
     */
    private double rad(double d) {
        // Degrees times π/180; for example 180 becomes π and 90 becomes π/2.
        return d * Math.PI / 180.0;
    }

    /**
     * Draws only once more than four positions exist. Each call appends the two newest points to
     * myPoints and adds a new polyline overlay containing all of them. Trace: on the fifth
     * position myPoints becomes [p3, p4], and on the sixth [p3, p4, p4, p5].
     */
    private void addLines() {

        // Returns when neither fine nor coarse location is granted; 0 is the granted result.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0 &&
                ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return;
        }
        if (latLngs.size() > 4) {
            LatLng po1 = latLngs.get(latLngs.size() - 2);
            LatLng po2 = latLngs.get(latLngs.size() - 1);
            Log.i("onReceivePoi", "inginginginging");
            myPoints.add(po1);
            myPoints.add(po2);
            Log.i("myPoints.size()", "" + myPoints.size());
            PolylineOptions ooPolyline = new PolylineOptions().width(10)
                    .color(Color.parseColor("#3BCA30")).points(myPoints);
            mBaiPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        }
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Shows a long toast when the GPS provider is off, but only on API 23 and above; the workout
     * continues either way.
     */
    private void checkGps() {
        LocationManager lm;
        boolean gps_enabled = false;

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            if (Build.VERSION.SDK_INT >= 23) {
                ToastUtil.longShow(RunInBdMapActivity.this, getString(R.string.gps_hint));
            }

        }
    }

    /**
     * Binds views, reads the device's capabilities and creates the session record. It then starts
     * the tick at once with sendEmptyMessage, so counting begins when the screen is created.
     */
    private void initView() {
        user = new UserDataOperator(RunInBdMapActivity.this).getLoginUser();
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_stop2 = (TextView) findViewById(R.id.tv_stop2);
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        stop_progress2 = (RoundProgressBar) findViewById(R.id.stop_progress2);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish2 = (TextView) findViewById(R.id.tv_finish2);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_continue2 = (TextView) findViewById(R.id.tv_continue2);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_time_escape2 = (TextView) findViewById(R.id.tv_time_escape2);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_step_freq = (TextView) findViewById(R.id.tv_step_freq);
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_distance2 = (TextView) findViewById(R.id.tv_pace2);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heartRate);
        iv_gps = (ImageView) findViewById(R.id.iv_gps_enable);
        tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        tv_gps_enable2 = (TextView) findViewById(R.id.tv_gps_enable2);
        tv_map_mode = (TextView) findViewById(R.id.tv_mapMode);
        tv_map_mode2 = (TextView) findViewById(R.id.tv_mapMode2);
        tv_km2 = (TextView) findViewById(R.id.tv_km2);
        iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        iv_gps_enable2 = (ImageView) findViewById(R.id.iv_gps_enable2);
        tv_heart_fat_burning_time = (TextView) findViewById(R.id.heart_fat_burning_time);
        tv_heart_cardio_time = (TextView) findViewById(R.id.heart_cardio_time);
        tv_heart_peak_exercise_time = (TextView) findViewById(R.id.heart_peak_exercise_time);
        pb_heart_fat_progress = (ProgressBar) findViewById(R.id.heart_fat_progress);
        pb_heart_cardio_progress = (ProgressBar) findViewById(R.id.heart_cardio_progress);
        pb_heart_peak_progress = (ProgressBar) findViewById(R.id.heart_peak_progress);
        ll_heart_Range = (LinearLayout) findViewById(R.id.ll_heart_Range);

        mMapView = (MapView) findViewById(R.id.bmapView2);
        mDetail = (LinearLayout) findViewById(R.id.detail);
        mRunMap = (RelativeLayout) findViewById(R.id.runmap_detail);
        gpsIsEnable();
        UserInfo loginUser = new UserDataOperator(RunInBdMapActivity.this).getLoginUser();
        if (loginUser != null && loginUser.getBindDevice() != null) {
            // The bound device's name decides whether pause, start and periodic info commands go
            // to it and whether the heart-zone panel is shown.
            isSpeciaDevice = Producter.isPauseSport(loginUser.getBindDevice().getDeviceName());
            if (!Producter.hasHeartRate(loginUser.getBindDevice().getDeviceName())) {
                ll_heart_Range.setVisibility(View.GONE);
            }
        }
        // The same DataTime object is later given its end time in saveRunData.
        startRunTime = new DataTime(new Date(), new Date());
        // Fresh record for this session, keyed by the user's account and tagged with mState as the
        // workout kind.
        mSportReal = new SpecialSports(user.getUserAccount(), startRunTime, 0L, 0.0f, 0.0f, 0.0f, 0.0f, mState, 0, false);
        handler.sendEmptyMessage(TIMER_1000);
    }

    /**
     * Refreshes the GPS label and icon in both layouts; the tick calls it every second, so the
     * indicator follows changes to the system setting.
     */
    private void gpsIsEnable() {
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText(getString(R.string.gps_enable));
            tv_gps_enable2.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
            iv_gps_enable2.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            tv_gps_enable2.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
            iv_gps_enable2.setImageResource(R.drawable.gps_disable);
        }
    }

    /**
     * For imperial units, sets the pace label and both distance labels to imperial strings. For
     * metric, only one distance label is set, and the others keep their layout text.
     */
    private void initUnit() {
        TextView mKM = (TextView) findViewById(R.id.tv_km);
        TextView mKM2 = (TextView) findViewById(R.id.distance);
        if (UnitUtil.unit_length_Metric == false) {
            mKM.setText(getString(R.string.share_pace_eng));
            mKM2.setText(getString(R.string.mi));
            tv_km2.setText(getString(R.string.mi));
        } else {
            mKM2.setText(getString(R.string.km));
        }
    }

    /**
     * 心率更新
     */

    public void onHeartReaded(int heartRate) {
        // Seconds since the previous stored sample; computed before mTempTime is reset below.
        int time = mUseSecond - mTempTime;

        pb_heart_fat_progress.setMax(mUseSecond);
        pb_heart_cardio_progress.setMax(mUseSecond);
        pb_heart_peak_progress.setMax(mUseSecond);
        DataTime dataTime = new DataTime(new Date(), new Date());
        if (mHeartRateList != null) {
            if (mHeartRateList.size() > 0) {
                DataHeartRate lastHear = mHeartRateList.get(mHeartRateList.size() - 1);
                // Skips the reading when its millisecond timestamp equals that of the last stored
                // sample.
                if (lastHear.getTime().getStartTime().getTime() == dataTime.getStartTime().getTime()) {
                    return;
                }
            }

        }
        count++;
        if (count % 10 == 0) {
            // Reset even when the reading falls below every zone, so those seconds are credited to
            // no zone.
            mTempTime = mUseSecond;
            // A stored sample goes both to the database and to the static list used for the
            // session average.
            DataHeartRate dataHeartRate = new DataHeartRate(user.getUserAccount(), dataTime, 203, heartRate, false);
            if (heartRateDataOperator != null) {
                heartRateDataOperator.insertHeartRate(dataHeartRate);
            }

            mHeartRateList.add(dataHeartRate);
            if (heartRate < firstSportHeartValue) {

            } else if (heartRate >= firstSportHeartValue && heartRate < secondSportHeartValue) {
                mHFBTime = mHFBTime + time;
                tv_heart_fat_burning_time.setText(StringFormatUtil.formatTimeToString6(mHFBTime));
                pb_heart_fat_progress.setProgress(mHFBTime);
                IxdeviaLog.e("onHeartRate: mHFBTime" + mUseSecond + "\t" + mHFBTime);
            } else if (heartRate >= secondSportHeartValue && heartRate < thirdSportHeartValue) {
                mHCTime = mHCTime + time;
                tv_heart_cardio_time.setText(StringFormatUtil.formatTimeToString6(mHCTime));
                pb_heart_cardio_progress.setProgress(mHCTime);
                IxdeviaLog.e("onHeartRate: mHCTime" + mUseSecond + "\t" + mHCTime);
            } else if (heartRate >= thirdSportHeartValue) {
                mHPETime = mHPETime + time;
                tv_heart_peak_exercise_time.setText(StringFormatUtil.formatTimeToString6(mHPETime));
                pb_heart_peak_progress.setProgress(mHPETime);
                IxdeviaLog.e("onHeartRate: mHPETime" + mUseSecond + "\t" + mHPETime);
            }
        }
        IxdeviaLog.e("RunInBDMap onHeartReaded" + "time = " + new Date() + "  value = " + heartRate + "  mUseSecond:" +
                mUseSecond);
        tv_heart_rate.setText("" + heartRate);
    }

    /**
     * Derives steps, pace and speed from elapsed time and distance. It runs after mUseSecond is
     * incremented, so the duration is at least one second. Pace is stored multiplied by 100. Speed
     * is 3.6 × distance ÷ milliseconds × 10; for example, 1000 over 600000 ms gives 3.6 ×
     * 0.0016667 × 10 = 0.06.
     */
    private void updateData() {
        RunInBdMapActivity.mSportReal.setSportsSteps(runStep);
        // An int holding milliseconds; the division below is done in float because the distance is
        // a float.
        int sportsDurations = mUseSecond * 1000;
        double pace = SportsCalculation.getPace(sportsDurations / 1000D / 60D, RunInBdMapActivity.mSportReal
                .getSportsDistance());
        RunInBdMapActivity.mSportReal.setSportsPace((float) (pace * 100));
        RunInBdMapActivity.mSportReal.setSportsSpeed((float) (3.6 * (RunInBdMapActivity.mSportReal.getSportsDistance()
                / sportsDurations) * 10));
    }

    /**
     * The speed view actually shows pace. The stored value is divided by 100 and multiplied by 60,
     * so a stored 550 displays as 330 seconds formatted.
     */
    private void updataUI() {
        tv_time_escape.setText(IxdeviaTimeUtil.formatTimeString1(mUseSecond));
        tv_time_escape2.setText(IxdeviaTimeUtil.formatTimeString1(mUseSecond));
        tv_speed.setText(StringFormatUtil.formatTimeToString6((int) (mSportReal.getSportsPace() / 100D * 60)));
        tv_distance.setText(StringFormatUtil.formatDistanceToStringForShare(mSportReal.getSportsDistance()));
        tv_distance2.setText(StringFormatUtil.formatDistanceToStringForShare(mSportReal.getSportsDistance()));
        if (mState == 1 || mState == 3) {
            // Dividing by 1000 reverses the scaling used when calories are stored; this view is
            // updated only for running and walking.
            tv_step_freq.setText(StringFormatUtil.formatCalorieToString(mSportReal.getSportsCalorie() / 1000));
        }
    }

    /**
     * Stop buttons use touch events for the hold-to-pause ring, while the other four buttons use
     * plain clicks.
     */
    private void setListener() {
        tv_stop.setOnTouchListener(this);
        tv_stop2.setOnTouchListener(this);
        tv_continue.setOnClickListener(this);
        tv_continue2.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_finish2.setOnClickListener(this);
        tv_map_mode.setOnClickListener(this);
        tv_map_mode2.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.tv_stop || v.getId() == R.id.tv_stop2) {


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press shows the ring of whichever layout is visible and starts filling it.
                    isdown = true;
                    if (mDetail.getVisibility() == View.VISIBLE) {
                        stop_progress.setVisibility(View.VISIBLE);
                    } else {
                        stop_progress2.setVisibility(View.VISIBLE);
                    }
                    doOnActionDown();
                    break;
                case MotionEvent.ACTION_UP:
                    isdown = false;
                    doOnActionUp();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void doOnActionUp() {
        // Drains the ring by 2 every 8 ms through PROGRESS_DOWN until it is empty.
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    /**
     * Fills the ring by 2 every 20 ms while held; from 0, 50 steps take about one second to reach
     * 100. After release isdown is false, so no further fill step is posted.
     */
    private void doOnActionDown() {
        if (!isdown) {
            return;
        }
        handler.sendEmptyMessageDelayed(PROGRESS_UP, 20);
    }

    /**
     * Creates the saving dialog, which cannot be closed by a touch outside it. Any dismissal, by
     * the 10-second timeout or the second EventCheckPace, saves the run, sends stop to the device
     * and finishes the activity.
     */
    private void showDialog() {
        connectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        connectDialog.setCanceledOnTouchOutside(false);
        connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveRunData();
                stopRun();
                finish();
            }
        });
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for a non-repeated back key swallows it, so back does not close
                // the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        };
        connectDialog.setOnKeyListener(onKeyListener);
        // Replaces the dialog's content with the saving layout, sized 200 dp square, and spins its
        // refresh image with a linear interpolator.
        if (!connectDialog.isShowing()) {
            connectDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);
            connectDialog.getWindow().setContentView(view);
            connectDialog.getWindow().setLayout(DensityUtil.dip2px(this, 200), DensityUtil.dip2px(this,
                    200));
            ImageView imageView_refresh = (ImageView) view.findViewById(R.id.imageView_refresh);
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.matta_0);
            operatingAnim.setInterpolator(new LinearInterpolator());
            imageView_refresh.startAnimation(operatingAnim);
        }
    }

    /**
     * Handler created on the main thread during construction. It overrides dispatchMessage, so it
     * handles every message itself, and the ring cases act on whichever layout is visible when the
     * message runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int bosVisibility = mDetail.getVisibility();
            boolean isVisibility2 = bosVisibility == View.VISIBLE;
            switch (msg.what) {
                case PROGRESS_DOWN: {
                    if (isVisibility2) {
                        int curProgress = stop_progress.getProgress();
                        // A partly filled ring keeps draining, an empty ring is hidden, and a full
                        // ring (pause already triggered) is reset to 0 for the next press.
                        if (curProgress > 0 && curProgress < 100) {
                            stop_progress.setProgress(curProgress - 2);
                            doOnActionUp();
                        } else if (curProgress == 0) {
                            stop_progress.setVisibility(View.GONE);
                        } else if (curProgress == 100) {
                            stop_progress.setProgress(0);
                        }
                    } else {
                        int curProgress = stop_progress2.getProgress();
                        if (curProgress > 0 && curProgress < 100) {
                            stop_progress2.setProgress(curProgress - 2);
                            doOnActionUp();
                        } else if (curProgress == 0) {
                            stop_progress2.setVisibility(View.GONE);
                        } else if (curProgress == 100) {
                            stop_progress2.setProgress(0);
                        }
                    }


                    break;
                }
                case PROGRESS_UP: {
                    if (isVisibility2) {
                        int curProgress = stop_progress.getProgress();
                        // Below 100 the ring fills and reschedules; at exactly 100 gotoChoose
                        // pauses. Steps of 2 from 0 land on 100 exactly, so the equality test is
                        // reached.
                        if (curProgress < 100) {
                            stop_progress.setProgress(curProgress + 2);
                            doOnActionDown();
                        } else if (curProgress == 100) {
                            gotoChoose();
                        }
                    } else {
                        int curProgress = stop_progress2.getProgress();
                        if (curProgress < 100) {
                            stop_progress2.setProgress(curProgress + 2);
                            doOnActionDown();
                        } else if (curProgress == 100) {
                            gotoChoose();
                        }
                    }

                    break;
                }
                // Reschedules itself every second for the life of the screen, and onDestroy's
                // removeCallbacksAndMessages ends the loop. While paused, only the GPS indicator
                // refreshes. Every tenth unpaused second sends progress to the device.
                case TIMER_1000: {
                    /**
                     * 运动时操作
                     */
                    if (!isPause) {
                        mUseSecond++;
                        updateData();
                        updataUI();
                        if (mUseSecond % 10 == 0) {
                            setRunInfo();
                        }

                    }
                    gpsIsEnable();
                    handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;
                }
                // Timeout for the saving dialog. mSteps is zeroed before dismissal, so a record
                // saved on this path gets 0 steps.
                case FINISH_DIALOG: {
                    if (connectDialog != null && connectDialog.isShowing()) {
                        mSteps = 0;
                        connectDialog.dismiss();
                    }
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        LocationRecordingTools.getInstance(RunInBdMapActivity.this).stopRecord();

        super.onDestroy();

    }

    /**
     * Toggles between the detail panel and the map, keeping exactly one of them visible.
     */
    private void gotoMapMode() {
        if (mDetail.getVisibility() == View.INVISIBLE) {
            mDetail.setVisibility(View.VISIBLE);
            mRunMap.setVisibility(View.INVISIBLE);
        } else {
            mDetail.setVisibility(View.INVISIBLE);
            mRunMap.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports a network only when there is an active network and background data is allowed.
     */
    private boolean isNetwork() {
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final TelephonyManager mobNetInfoManager = (TelephonyManager)
                this.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        boolean isEnable = cwjManager.getBackgroundDataSetting();
        if (info == null || !isEnable) {
            return false;
        }
        return true;
    }

    /**
     * Drops sessions under 100 in distance or under 60 seconds, with a toast; the dismiss listener
     * still stops the device and closes the screen afterwards. The average heart rate uses integer
     * division; for example 120, 125 and 131 give 376 / 3 = 125.
     */
    private void saveRunData() {
        float distance = mSportReal.getSportsDistance();
        if (distance < 100/*m*/ || mUseSecond < 60) {
            ToastUtil.shortShow(RunInBdMapActivity.this, getString(R.string.dis_too_short));
            return;
        }
        LocationRecordingTools locationRecordingTools = LocationRecordingTools.getInstance(RunInBdMapActivity.this);
        locationRecordingTools.getRecords();
        ArrayList<LocationPoint> locationPoints = new ArrayList<>();
        LocationPoint locationPoint;

        // Track points are built only when more than three positions exist, from index 2 onward,
        // each paired with the bdDates entry at the same index.
        if(bdLocations.size()>3){
            for (int i = 2; i < bdLocations.size(); i++) {
                Log.i("bdLocationszb", bdLocations.get(i).getLongitude()+"===="+bdLocations.get(i).getLatitude());
                locationPoint = new LocationPoint();
                locationPoint.setPointTime(bdDates.get(i));
                locationPoint.setPoint_x((float) (bdLocations.get(i).getLongitude()));
                locationPoint.setPoint_y((float) (bdLocations.get(i).getLatitude()));
                locationPoint.setPointSpeed(bdLocations.get(i).getSpeed());
                locationPoint.setPointDirect(bdLocations.get(i).getDirection());
                locationPoint.setUserAccount(user.getUserAccount());
                locationPoints.add(locationPoint);
            }
        }

        if (mHeartRateList.size() > 0) {
            int sum = 0;
            for (DataHeartRate dataHeartRate : mHeartRateList) {
                sum += dataHeartRate.getHeartRateValue();
            }
            int avg = sum / mHeartRateList.size();
            mSportReal.setHeartRateAvg(avg);
        }
        // End time is set now and attached to the record just before it is inserted.
        startRunTime.setEndTime(new Date());
        mSportReal.setmDataTime(startRunTime);
        saveRunSport(mSportReal, locationPoints);
        locationRecordingTools.stopRecord();


    }

    /**
     * Overwrites the record's steps with mSteps from device events, inserts the record, then
     * inserts each track point one at a time.
     */
    private void saveRunSport(SpecialSports runSport, ArrayList<LocationPoint> locationPoints) {
        SpecialSportsOperator specialSportsOperator = new SpecialSportsOperator(RunInBdMapActivity.this);
        if (runSport != null) {
            runSport.setSportsSteps(mSteps);
            specialSportsOperator.insertSpecialSports(runSport);
        }

        LocationPointsDataOperator locationPointsDataOperator = new LocationPointsDataOperator
                (RunInBdMapActivity.this);
        if (locationPoints != null && locationPoints.size() > 0) {
            for (LocationPoint point : locationPoints) {
                locationPointsDataOperator.insertLocationPoint(point);
            }
        }
    }

    /**
     * Sends stop with elapsed seconds, unlike pause and start, without checking isSpeciaDevice.
     * Formatting with %05d and parsing back gives the same value, for example 75 → "00075" → 75.
     */
    private void stopRun() {
        String second = String.format("%05d", mUseSecond);
        BleInteractionManager.sportControl(DSBLESportState.stop, sportType, Integer.parseInt(second));
    }

    /**
     * Clears isPause so the tick and distance resume, and sends start to the device when
     * supported. On the visible layout, finish slides right and continue slides left while both
     * fade out over 500 ms.
     */
    private void doContinue() {
        isPause = false;
        startToRun();
        AnimationSet animationSetFinish = new AnimationSet(false);
        AnimationSet animationSetContinue = new AnimationSet(false);
        TranslateAnimation translateFinish = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation
                .RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation translateContinue = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimationNo = new AlphaAnimation(1, 0);
        AlphaAnimation alphaAnimationNo2 = new AlphaAnimation(1, 0);
        translateFinish.setDuration(500);
        translateContinue.setDuration(500);
        alphaAnimationNo.setDuration(500);
        alphaAnimationNo2.setDuration(500);
        animationSetFinish.addAnimation(translateFinish);
        animationSetFinish.addAnimation(alphaAnimationNo);
        animationSetContinue.addAnimation(translateContinue);
        animationSetContinue.addAnimation(alphaAnimationNo2);
        // Stored in a field because the animation listener reads it after this method returns.
        isVist = mDetail.getVisibility() == View.VISIBLE;
        if (isVist) {
            tv_finish.startAnimation(animationSetFinish);
            tv_continue.startAnimation(animationSetContinue);
        } else {
            tv_finish2.startAnimation(animationSetFinish);
            tv_continue2.startAnimation(animationSetContinue);
        }

        // When the finish animation ends, both layouts hide finish and continue and show stop, so
        // either layout shows the running state afterwards.
        translateFinish.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isVist) {
                    tv_finish.setVisibility(View.GONE);
                    tv_continue.setVisibility(View.GONE);
                    tv_stop.setVisibility(View.VISIBLE);

                    tv_finish2.setVisibility(View.GONE);
                    tv_continue2.setVisibility(View.GONE);
                    tv_stop2.setVisibility(View.VISIBLE);

                } else {
                    tv_finish.setVisibility(View.GONE);
                    tv_continue.setVisibility(View.GONE);
                    tv_stop.setVisibility(View.VISIBLE);

                    tv_finish2.setVisibility(View.GONE);
                    tv_continue2.setVisibility(View.GONE);
                    tv_stop2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


    /**
     * Pauses the workout and sends pause to the device when supported. On the visible layout,
     * finish slides in from the right and continue from the left over 500 ms, while the other
     * layout switches at once. Stop buttons and rings become invisible, so the hold gesture cannot
     * start while paused.
     */
    private void gotoChoose() {
        isPause = true;
        pauseToRun();
        TranslateAnimation translateFinish = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation
                .RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation translateContinue = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateFinish.setDuration(500);
        translateContinue.setDuration(500);
        if (mDetail.getVisibility() == View.VISIBLE) {
            tv_finish.setVisibility(View.VISIBLE);
            tv_continue.setVisibility(View.VISIBLE);
            tv_stop.setVisibility(View.INVISIBLE);
            stop_progress.setVisibility(View.INVISIBLE);
            tv_finish.startAnimation(translateFinish);
            tv_continue.startAnimation(translateContinue);
            tv_finish2.setVisibility(View.VISIBLE);
            tv_continue2.setVisibility(View.VISIBLE);
            tv_stop2.setVisibility(View.INVISIBLE);
            stop_progress2.setVisibility(View.INVISIBLE);
        } else {
            tv_finish2.setVisibility(View.VISIBLE);
            tv_continue2.setVisibility(View.VISIBLE);
            tv_stop2.setVisibility(View.INVISIBLE);
            stop_progress2.setVisibility(View.INVISIBLE);
            tv_finish2.startAnimation(translateFinish);
            tv_continue2.startAnimation(translateContinue);
            tv_finish.setVisibility(View.VISIBLE);
            tv_continue.setVisibility(View.VISIBLE);
            tv_stop.setVisibility(View.INVISIBLE);
            stop_progress.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Sends pause with the elapsed seconds, only for devices that support pausing.
     */
    private void pauseToRun() {
        if (!isSpeciaDevice) {
            return;
        }
        String second = String.format("%05d", mUseSecond);
        BleInteractionManager.sportControl(DSBLESportState.pause, sportType, Integer.parseInt(second));
    }

    /**
     * Sends start with the elapsed seconds, only for devices that support pausing.
     */
    private void startToRun() {
        if (!isSpeciaDevice) {
            return;
        }
        String second = String.format("%05d", mUseSecond);
        BleInteractionManager.sportControl(DSBLESportState.start, sportType, Integer.parseInt(second));
    }

    /**
     * Sends elapsed seconds, distance and calories, each truncated to an int (distance 1234.7
     * becomes 1234), only for supported devices.
     */
    private void setRunInfo() {
        if (!isSpeciaDevice) {
            return;
        }
        String second = String.format("%05d", mUseSecond);
        String distance = String.format("%05d", (int) mSportReal.getSportsDistance());
        String calore = String.format("%05d", (int) mSportReal.getSportsCalorie());
        BleInteractionManager.sportInfo(Integer.parseInt(second), Integer.parseInt(distance), Integer.parseInt
                (calore));
    }


    /**
     * 平滑处理轨迹首尾各两个点
     */
    public List<LatLng> optimizePoints(List<LatLng> latLngList) {
        int size = latLngList.size();
        // Fewer than five points are returned untouched, since the end formulas read up to the
        // fifth point from each end.
        if (size < 5) {
            return latLngList;
        }
        //第0个点的处理
        latLngList.set(
                0,
                new LatLng((3 * latLngList.get(0).latitude + 2 * latLngList.get(1).latitude + latLngList.get(2).latitude
                        - latLngList.get(4).latitude) / 5, (3 * latLngList.get(0).longitude + 2 * latLngList.get(1).longitude +
                        latLngList.get(2).longitude - latLngList.get(4).longitude) / 5));

        //第1个点的处理
        latLngList.set(
                1,
                new LatLng((4 * latLngList.get(0).latitude + 3 * latLngList.get(1).latitude + 2 * latLngList.get(2).latitude +
                        latLngList.get(3).latitude) / 10,
                        (4 * latLngList.get(0).longitude + 3 * latLngList.get(1).longitude + 2 * latLngList.get(2).longitude +
                                latLngList.get(3).longitude) / 10));

        //倒数第2个点的处理
        latLngList.set(
                size - 2,
                new LatLng((4 * latLngList.get(size - 1).latitude + 3 * latLngList.get(size - 2).latitude + 2
                        * latLngList.get(size - 3).latitude + latLngList.get(size - 4).latitude) / 10,
                        (4 * latLngList.get(size - 1).longitude + 3 * latLngList.get(size - 2).longitude +
                                2 * latLngList.get(size - 3).longitude + latLngList.get(size - 4).longitude) / 10));

        //倒数第1个点的处理
        latLngList.set(
                size - 1,
                new LatLng((3 * latLngList.get(size - 1).latitude + 2 * latLngList.get(size - 2).latitude +
                        latLngList.get(size - 3).latitude - latLngList.get(size - 5).latitude) / 5, (3 *
                        latLngList.get(size - 1).longitude + 2 * latLngList.get(size - 2).longitude +
                        latLngList.get(size - 3).longitude - latLngList.get(size - 5).longitude) / 5));
        return latLngList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSportHeart value) {
        if (value != null) {
            onHeartReaded(Integer.parseInt(value.heartValue));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCheckPace value) {
        // mSteps becomes the latest step value minus the previous mSteps. The second event closes
        // the dialog and removes the pending timeout so it cannot fire later.
        mSteps = value.step - mSteps;
        checkCount++;
        if (checkCount ==2&&connectDialog!=null&&connectDialog.isShowing()){
            connectDialog.dismiss();
            handler.removeMessages(FINISH_DIALOG);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventNotifyCalorie value) {
        // An "ok" value is skipped. Any other value is shown as is and stored times 1000, so
        // "12.5" is stored as 12500, which updataUI divides back.
        if (!"ok".equalsIgnoreCase(value.calorie)) {
            tv_step_freq.setText("" + Float.parseFloat(value.calorie));
            mSportReal.setSportsCalorie(Float.parseFloat(value.calorie) * 1000);
        }
    }

}
