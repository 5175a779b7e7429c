/*
 * Runs the live map screen of a run, walk or cycling session whose state lives in static fields of
 * RunDetailActivity, which this activity reads and updates. A handler tick fires once a second: it
 * advances the shared second counter, derives pace, speed and calorie into the shared
 * SpecialSports, refreshes the labels and pushes data to the bound device. Recorded locations from
 * LocationRecordingTools are drawn on a Google map, first as a whole track and then one segment
 * per update. Holding the stop button fills a round progress bar; when it is full, the session
 * pauses and finish and continue buttons slide in. Finish shows a saving dialog that closes on the
 * second EventCheckPace event or after ten seconds, and closing it saves to the database, sends
 * the stop command and leaves. The text-mode button leaves instead and returns the running or
 * paused state as the result.
 */
package com.ixdevia.base.framework.map;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventCheckPace;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventNotifyCalorie;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.LocationUtil;
import com.ixdevia.base.framework.dsUtils.PermissionUtils;
import com.ixdevia.base.framework.dsUtils.SportsCalculation;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.widget.RoundProgressBar;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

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
import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RunInMapActivity extends FragmentActivity implements OnMapReadyCallback, LocationListener, View.OnTouchListener, View.OnClickListener {
    private GoogleMap mMap;

    private TextView tv_stop, tv_finish, tv_continue, tv_time_escape, tv_distance, tv_text_mode;
    private RoundProgressBar stop_progress;

    /**
     * True from ACTION_DOWN to ACTION_UP on the stop button; while it is false, PROGRESS_UP stops
     * rescheduling itself.
     */
    private boolean isdown;
    private UserDataOperator mUserDataOperator;//用户相关操作
    private UserInfo mUserInfo;//用户实体信息
    private BindDevice mBindDevice;//绑定设备
    private NetWorkManager mNetWorkManager;
    /**
     * Written into the sport's step count on every tick by updateData; saveRunSport later
     * overwrites the steps with mSteps.
     */
    Integer runStep = 0;
    /**
     * These three fields take the same object references as RunDetailActivity's static fields in
     * onCreate, so changes made through them land on the objects that activity holds.
     */
    UserInfo user = null;
    SpecialSports mSportReal = null;
    ArrayList<DataHeartRate> mHeartRateList = null;
    /**
     * While true, the tick skips counting and every data update, but it keeps rescheduling itself.
     */
    private boolean isPause = false;

    /**
     * Set in initView from Producter.isPauseSport on the bound device name; start, pause and info
     * commands are sent only when it is true, while stopRun sends its command either way.
     */
    private boolean isSpeciaDevice = false;
    private String mUserAccount = "";
    private Dialog connectDialog;

    /**
     * True while the session runs and false while the finish or continue choice is shown; it is
     * read from and returned as the "sport_state" extra.
     */
    private boolean mSportFlag = true;

    /**
     * Starts from the "step" extra, is replaced by a difference on each EventCheckPace, is reset
     * to 0 when the dialog times out, and becomes the saved step count.
     */
    private int mSteps = 0;
    /**
     * 1 is run, 2 is cycling and 3 is walk, as mapped in onCreate; only 1 and 3 get the calorie
     * computed on each tick.
     */
    private int mState = 1;

    //蓝牙设备
    private DSBLESportType sportType = DSBLESportType.Run;


    /**
     * Seeded from the "checkCount" extra; the saving dialog closes when an EventCheckPace raises
     * it to exactly 2.
     */
    public int checkCount = 0;
    public boolean isfirst = true;
    private int useTime = 0;


    /**
     * Message codes handled by the handler below: two animate the stop progress, one drives the
     * one-second clock and one closes the saving dialog on timeout.
     */
    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = 1;
    private final int TIMER_1000 = 2;
    private final int FINISH_DIALOG = 3;
    /**
     * Created during construction, so it uses that thread's looper; by overriding dispatchMessage
     * it handles each code directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_DOWN:
                    // After release the bar shrinks by 2 every 8 ms, so from 40 it takes 20 steps
                    // to reach 0, which hides it. A full bar at 100 is reset to 0 instead.
                    int progress_down = stop_progress.getProgress();
                    if (progress_down > 0 && progress_down < 100) {
                        stop_progress.setProgress(progress_down - 2);
                        doOnActionUp();
                    } else if (progress_down == 0) {
                        stop_progress.setVisibility(View.GONE);
                    } else if (progress_down == 100) {
                        stop_progress.setProgress(0);
                    }
                    break;
                case PROGRESS_UP:
                    // While held, the bar grows by 2 every 20 ms, so 50 steps (about one second)
                    // take it from 0 to 100. At 100 nothing is rescheduled and gotoChoose pauses
                    // the session.
                    int progress_up = stop_progress.getProgress();
                    if (progress_up < 100) {
                        stop_progress.setProgress(progress_up + 2);
                        doOnActionDown();
                    } else if (progress_up == 100) {
                        gotoChoose();
                    }
                    break;
                // The tick reschedules itself even while paused, so the clock resumes with no
                // restart. Pending ticks are removed at the text-mode exit and on destroy. Every 10th
                // counted second also pushes live data to the device.
                case TIMER_1000:
                    if (!isPause) {
                        RunDetailActivity.mUseSecond++;
                        updateData();
                        updataUI();
                        if (RunDetailActivity.mUseSecond % 10 == 0) {
                            setRunInfo();
                        }
                    }
                    handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;
                case FINISH_DIALOG:
                    // Timeout path of the saving dialog: it zeroes mSteps first, so the step count
                    // saved by the dismiss listener is 0.
                    if (connectDialog != null) {
                        if (connectDialog.isShowing()) {
                            mSteps = 0;
                            connectDialog.dismiss();
                        }
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_run_map);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The extras give the sport kind, the starting step count, the event count and later
        // whether the session is paused.
        mState = getIntent().getIntExtra("state", 1);
        mSteps = getIntent().getIntExtra("step", 0);
        checkCount = getIntent().getIntExtra("checkCount", 0);
        // Any other state value keeps the Run default.
        switch (mState) {
            case 1:
                sportType = DSBLESportType.Run;
                break;
            case 3:
                sportType = DSBLESportType.Walk;
                break;
            case 2:
                sportType = DSBLESportType.Cycling;
                break;
        }
        mSportReal = RunDetailActivity.mSportReal;
        user = RunDetailActivity.user;
        mHeartRateList = RunDetailActivity.mHeartRateList;

        mNetWorkManager = new NetWorkManager(this);
        mUserDataOperator = new UserDataOperator(this);
        mUserInfo = mUserDataOperator.getLoginUser();
        if (mUserInfo != null) {
            mBindDevice = mUserInfo.getBindDevice();
        }
        initView();
        initUnit();
        setListener();
        // Registering here delivers new fixes to onLocationChanged; onDestroy removes the
        // listener.
        checkGps();
        LocationRecordingTools.getInstance(this).addListener(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, so both it and onLocationChanged check that mMap is set.
        mapFragment.getMapAsync(this);
        // A "sport_state" of false means the session was already paused, so the choice buttons
        // appear at once; for a paused-sport device this also sends the pause command again.
        mSportFlag = getIntent().getBooleanExtra("sport_state", true);
        if (!mSportFlag) {
            gotoChoose();
        }
    }

    /**
     * Only a toast results, and only on API 23 and above when the GPS provider is off; nothing is
     * blocked.
     */
    private void checkGps() {
        //获取地理位置管理器
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //判断是否有GPS
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= 23) {
                ToastUtil.longShow(RunInMapActivity.this, getString(R.string.gps_hint));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // Either fine or coarse permission is enough to draw; enableMyLocation then asks for fine
        // permission if it is missing.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            Location location = LocationRecordingTools.getInstance(this).getLastKnownLocation();
            if (location != null && mMap != null) {
                Log.d("location", "google map location:" + "getLatitude -- :" + location.getLatitude() + "，" + "getLongitude -- :" + location.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15), 500, null);
            } else {
                Location aMapLocation = LocationUtil.getLocation(this);
                if (aMapLocation != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15), 500, null);
                }
            }
            List<Location> locationList = LocationRecordingTools.getInstance(this).getRecords();
            if (locationList.size() > 0) {
                Location lastLocation = locationList.get(locationList.size() - 1);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15), 500, null);
                PolylineOptions mPolylineOptions = new PolylineOptions();
                mPolylineOptions.color(Color.parseColor("#3BCA30"));
                mPolylineOptions.width(8f);
                for (int i = 0; i < locationList.size(); i++) {
                    Location aLocation = locationList.get(i);
                    mPolylineOptions.add(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
                }
                mMap.addPolyline(mPolylineOptions);
            }
            enableMyLocation();
        }
    }

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private boolean mPermissionDenied = false;

    /**
     * Turns on the blue my-location layer only with fine permission and requests it otherwise;
     * onRequestPermissionsResult calls this again when it is granted. The 400-pixel top padding is
     * applied in both cases.
     */
    private void enableMyLocation() {
        // 1. Check if permission has been granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 2. If it has not been granted, request the permission
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
        mMap.setPadding(0, 400, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are ignored; a denial only sets a flag, and the error
        // dialog is shown from onResumeFragments.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            enableMyLocation();
        } else {
            mPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The dialog fragment is shown once fragments have resumed, and clearing the flag keeps it
        // from showing again on the next resume.
        if (mPermissionDenied) {
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mMap == null)
            return;
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15), 500, null);

        List<Location> locationList = LocationRecordingTools.getInstance(this).getRecords();
        if (locationList.size() > 1) {
            PolylineOptions mPolylineOptions = new PolylineOptions();
            mPolylineOptions.color(Color.parseColor("#3BCA30"));
            mPolylineOptions.width(8f);
            Location start = locationList.get(locationList.size() - 2);
            Location end = locationList.get(locationList.size() - 1);
            mPolylineOptions.add(new LatLng(start.getLatitude(), start.getLongitude()));
            mPolylineOptions.add(new LatLng(end.getLatitude(), end.getLongitude()));
            mMap.addPolyline(mPolylineOptions);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Finds the views, sets the GPS indicator once, decides isSpeciaDevice and starts the clock.
     * The first TIMER_1000 is sent with no delay, so the counter advances by one as soon as the
     * queue runs it.
     */
    private void initView() {
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_text_mode = (TextView) findViewById(R.id.tv_textMode);
        TextView tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText(R.string.gps_enable);
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText(R.string.gps_disable);
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }
        UserDataOperator userDataOperator = new UserDataOperator(this);
        UserInfo userInfo = userDataOperator.getLoginUser();
        if (userInfo != null) {
            mUserAccount = userInfo.getUserAccount();
        }
        if (userInfo != null && userInfo.getBindDevice() != null) {

            isSpeciaDevice = Producter.isPauseSport(userInfo.getBindDevice().getDeviceName());
        }
        handler.sendEmptyMessage(TIMER_1000);
    }

    /**
     * 初始化单位
     */
    private void initUnit() {
        // Only the unit label changes to " mi"; formatting of the number itself is left to
        // StringFormatUtil.
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            tv_km.setText(" mi");
        }
    }


    /**
     * 更新实时数据
     */
    private void updateData() {
        // With no shared sport, nothing is updated. Pace and speed are derived from elapsed time;
        // for example, 600 seconds gives 600000 ms and min = 600000 / 1000 / 60.0 = 10.0. Pace is
        // stored multiplied by 100.
        if (mSportReal == null) {
            return;
        }
        mSportReal.setSportsSteps(runStep);
        if (mState == 1 || mState == 3) {
            mSportReal.setSportsCalorie(SportsCalculation.getCalorie(
                    Float.valueOf(user.getUserWeight()),
                    mSportReal.getSportsDistance() * 1000));
        }
        long mUseMilliSecond = RunDetailActivity.mUseSecond * 1000;
        useTime = RunDetailActivity.mUseSecond;
        double min = mUseMilliSecond / 1000 / 60.0;
        double pace = SportsCalculation.getPace(min, mSportReal
                .getSportsDistance());
        mSportReal.setSportsPace((float) (pace * 100));

        // 速度 公里/小时
        mSportReal.setSportsSpeed((float) (mSportReal.getSportsDistance()
                / mUseMilliSecond * 3.6 * 10));
    }

    /**
     * 更新界面
     */
    private void updataUI() {
        // Reads useTime, which updateData sets earlier in the same tick, so the tick's order of
        // updateData then updataUI matters.
        tv_time_escape.setText(IxdeviaTimeUtil.formatTimeString1(useTime));
        tv_distance.setText(StringFormatUtil.formatDistanceToString(mSportReal
                .getSportsDistance()));
    }

    /**
     * 设置单击事件
     */
    private void setListener() {
        // Stop uses a touch listener for press-and-hold, while the other three buttons use clicks.
        tv_stop.setOnTouchListener(this);
        tv_continue.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_text_mode.setOnClickListener(this);
    }

    /**
     * 跳出保存界面直接回到首页
     */
    private void jumpOut() {
        // Raises the shared RunDetailActivity.mFinish flag before closing this screen.
        RunDetailActivity.mFinish = true;
        finish();
    }

    /**
     * 保存跑步数据
     */
    private void saveRunData() {

        LocationRecordingTools tools = LocationRecordingTools.getInstance(this);
        // Sessions with a distance under 10 or shorter than 60 seconds only get a toast and are
        // not saved, and recording is not stopped here. The dismiss listener still goes on to
        // stopRun and jumpOut.
        if (mSportReal.getSportsDistance() < 10 || RunDetailActivity.mUseSecond < 60) {
            ToastUtil.shortShow(this, getString(R.string.dis_too_short));
            return;
        }
        List<Location> locationList = tools.getRecords();
        ArrayList<LocationPoint> locationPointArrayList = new ArrayList<>();
        // Each recorded fix becomes a LocationPoint, with longitude as x and latitude as y, both
        // narrowed to float, plus time, speed and bearing.
        for (Location lk : locationList) {
            LocationPoint locationPoint = new LocationPoint();
            locationPoint.setPointTime(new Date(lk.getTime()));
            locationPoint.setPoint_x((float) lk.getLongitude());
            locationPoint.setPoint_y((float) lk.getLatitude());
            locationPoint.setPointSpeed(lk.getSpeed());
            locationPoint.setPointDirect(lk.getBearing());
            locationPoint.setUserAccount(user.getUserAccount());
            locationPointArrayList.add(locationPoint);
        }

        for (int i = 0; i < locationPointArrayList.size(); i++) {
            IxdeviaLog.e("account = " + locationPointArrayList.get(i).getUserAccount() + ",time = " + locationPointArrayList.get(i).getPointTime() +
                    ",x = " + locationPointArrayList.get(i).getPoint_x() + ",y = " + locationPointArrayList.get(i).getPoint_y() + ",speed = " +
                    locationPointArrayList.get(i).getPointSpeed() + ",direct = " + locationPointArrayList.get(i).getPointDirect());
        }
        //平均心率
        if (mHeartRateList != null && mHeartRateList.size() > 0) {
            // Integer average that truncates, so 70 and 71 give 141 / 2 = 70.
            int heartRateSum = 0;
            for (DataHeartRate dataHeartRate : mHeartRateList) {
                heartRateSum += dataHeartRate.getHeartRateValue();
            }
            mSportReal.setHeartRateAvg(heartRateSum / mHeartRateList.size());
        }

        // Sets the end time on the shared start-time object itself before attaching it to the
        // sport.
        DataTime dataTime = RunDetailActivity.startRunTime;
        dataTime.setEndTime(new Date());
        mSportReal.setmDataTime(dataTime);

        //保存
        saveRunSport(
                mSportReal,
                locationPointArrayList);
        // Recording stops only after a successful save.
        LocationRecordingTools.getInstance(this).stopRecord();
    }

    /**
     * 保存跑步数据
     */
    private void saveRunSport(SpecialSports specialSports, ArrayList<LocationPoint> locationPointArrayList) {
        // Each row is inserted separately; the sport's steps are replaced by mSteps, the
        // event-derived count, right before insertion.
        SpecialSportsOperator specialSportsOperator = new SpecialSportsOperator(this);
        if (specialSports != null) {
            specialSports.setSportsSteps(mSteps);
            specialSportsOperator.insertSpecialSports(specialSports);
        }

        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
        if (mHeartRateList != null && mHeartRateList.size() > 0) {
            for (DataHeartRate dataHeartRate : mHeartRateList) {
                heartRateDataOperator.insertHeartRate(dataHeartRate);
            }
        }

        LocationPointsDataOperator locationPointsDataOperator = new LocationPointsDataOperator(this);
        if (locationPointArrayList != null && locationPointArrayList.size() > 0) {
            for (LocationPoint locationPoint : locationPointArrayList) {
                IxdeviaLog.d("insert = " + locationPointsDataOperator.insertLocationPoint(locationPoint));
            }
        }
        IxdeviaLog.d("Google运动数据保存...");
    }

    /**
     * 结束一次跑步，发送指令
     */
    private void stopRun() {
        // Padding to five digits and parsing back gives the same number, so the device receives
        // the elapsed seconds; this command is sent whatever the device type.
        String mStrUseSecond = String.format("%05d", RunDetailActivity.mUseSecond);
        BleInteractionManager.sportControl(DSBLESportState.stop, sportType, Integer.parseInt(mStrUseSecond));
    }


    /**
     * 从结束恢复跑步
     */
    private void doContinue() {
        // Resumes counting, sends start, then slides finish right and continue left while fading
        // them out. When the translation on finish ends, both are hidden and the stop button
        // returns.
        isPause = false;
        startToRun();
        AnimationSet set = new AnimationSet(false);
        AnimationSet set2 = new AnimationSet(false);
        TranslateAnimation trans = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation trans2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation al = new AlphaAnimation(1.0f, 0.0f);
        AlphaAnimation al2 = new AlphaAnimation(1.0f, 0.0f);
        trans.setDuration(500);
        trans2.setDuration(500);
        al.setDuration(500);
        al2.setDuration(500);
        set.addAnimation(trans);
        set.addAnimation(al);
        set2.addAnimation(trans2);
        set2.addAnimation(al2);
        tv_finish.startAnimation(set);
        tv_continue.startAnimation(set2);
        trans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_finish.setVisibility(View.GONE);
                tv_continue.setVisibility(View.GONE);
                tv_stop.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * 切换到继续，需要发送指令
     */
    private void pauseToRun() {
        // Sends the pause command with the elapsed seconds; it does nothing for other devices.
        if (!isSpeciaDevice) {
            return;
        }
        String mStrUseSecond = String.format("%05d", RunDetailActivity.mUseSecond);
        BleInteractionManager.sportControl(DSBLESportState.pause, sportType, Integer.parseInt(mStrUseSecond));
    }

    /**
     * 切换到暂停，需要发送指令
     */
    private void startToRun() {
        // Sends the start command with the elapsed seconds; it does nothing for other devices.
        if (!isSpeciaDevice) {
            return;
        }
        String mStrUseSecond = String.format("%05d", RunDetailActivity.mUseSecond);
        BleInteractionManager.sportControl(DSBLESportState.start, sportType, Integer.parseInt(mStrUseSecond));
    }

    /**
     * 3g 信息下发
     */
    private void setRunInfo() {
        // Pushes the elapsed seconds, the distance in the step slot and the calorie, with the last
        // two truncated to int; it runs every tenth counted second and once on finish.
        if (!isSpeciaDevice) {
            return;
        }
        String secondStr = String.format("%05d", RunDetailActivity.mUseSecond);
        String stepStr = String.format("%05d", (int) mSportReal.getSportsDistance());//单位为米
        String caloriesStr = String.format("%05d", (int) mSportReal.getSportsCalorie());
        BleInteractionManager.sportInfo(Integer.parseInt(secondStr), Integer.parseInt(stepStr), Integer.parseInt(caloriesStr));
    }

    /**
     * 进入挑选界面
     * <B>方法名称：</B>gotoChoose<BR>
     * <B>概要说明：</B>点击结束按钮之后的视图转变<BR>
     */
    private void gotoChoose() {
        // Pauses the counter and the device, then slides finish in from the right and continue in
        // from the left, the reverse of doContinue. It also hides the progress bar so a late
        // PROGRESS_DOWN finds nothing visible.
        isPause = true;
        pauseToRun();
        TranslateAnimation trans = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation trans2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0);
        trans.setDuration(500);
        trans2.setDuration(500);

        tv_finish.setVisibility(View.VISIBLE);
        tv_continue.setVisibility(View.VISIBLE);
        tv_stop.setVisibility(View.GONE);
        stop_progress.setVisibility(View.GONE);
        tv_finish.startAnimation(trans);
        tv_continue.startAnimation(trans2);
        mSportFlag = false;
    }

    /**
     * Each call queues one more shrink step; the PROGRESS_DOWN handler keeps the chain going until
     * the bar is empty.
     */
    private void doOnActionUp() {
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    /**
     * Growth continues only while the finger is down, so releasing ends the PROGRESS_UP chain at
     * the next step.
     */
    private void doOnActionDown() {
        if (isdown) {
            handler.sendEmptyMessageDelayed(PROGRESS_UP, 20);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes every event, so ACTION_UP also reaches this listener after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isdown = true;
                stop_progress.setVisibility(View.VISIBLE);
                doOnActionDown();
                break;
            case MotionEvent.ACTION_UP:
                isdown = false;
                doOnActionUp();
                break;
        }

        return true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the session can only be left through finish or text mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        tv_stop.setOnTouchListener(this);
        tv_continue.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_text_mode.setOnClickListener(this);
        int id = view.getId();
        // Continue resumes the session and marks it as running for a later text-mode exit.
        if (id == R.id.tv_continue) {
            // 从开始到结束的点击继续
            doContinue();
            mSportFlag = true;
        } else if (id == R.id.tv_finish) {
            // 从结束到最后的点击结束
            //停止蓝牙上传的配速
            BleInteractionManager.setPace(null);
            // A last info push gives the device the final values before the saving dialog; the
            // 10-second FINISH_DIALOG is the fallback close if no events arrive.
            if (isSpeciaDevice) {
                setRunInfo();
            }
            showDialog();
            handler.sendEmptyMessageDelayed(FINISH_DIALOG, 1000 * 10);
        } else if (id == R.id.tv_textMode) {
            // The clock stops before leaving; the seconds live on RunDetailActivity, so the count
            // is kept, and the result tells the caller whether the session is paused.
            handler.removeMessages(TIMER_1000);
            Intent intent = new Intent();
            intent.putExtra("sport_state", mSportFlag);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-rescheduling tick and detaches from location updates and EventBus so no
        // callbacks reach this activity after destroy.
        handler.removeMessages(TIMER_1000);
        LocationRecordingTools.getInstance(this).deleteListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 弹出加载框
     */
    private void showDialog() {
        // Both close paths, the second EventCheckPace and the timeout, go through dismiss, so this
        // listener is where save, the stop command and the exit happen.
        connectDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        connectDialog.setCanceledOnTouchOutside(false);
        connectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveRunData();
                stopRun();
                jumpOut();
            }
        });

        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event, with repeat count 0, is consumed; touches outside are
                // ignored as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        };

        connectDialog.setOnKeyListener(onKeyListener);
        // The custom layout is set on the window after show(), replacing the AlertDialog's own
        // content, and sized 200 dp square with a spinning image.
        if (!connectDialog.isShowing()) {
            connectDialog.show();
            View vi = LayoutInflater.from(this).inflate(R.layout.dialog_save, null);

            connectDialog.getWindow().setContentView(vi);
            connectDialog.getWindow().setLayout(DensityUtil.dip2px(this, 200), DensityUtil.dip2px(this, 200));
            ImageView imageView_refresh = (ImageView) vi.findViewById(R.id.imageView_refresh);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.matta_0);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            imageView_refresh.startAnimation(animation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventCheckPace checkPace) {
        // Replaces mSteps by the reported step count minus its current value; for example, a
        // starting count of 1200 and a report of 1500 leave 300.
        mSteps = checkPace.step - mSteps;
        checkCount++;
        // The dialog closes only when the increment lands exactly on 2; the pending timeout is
        // then removed so it cannot zero mSteps.
        if (checkCount == 2) {
            //消失弹窗
            if (connectDialog != null) {
                if (connectDialog.isShowing()) {
                    connectDialog.dismiss();
                    handler.removeMessages(FINISH_DIALOG);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventNotifyCalorie checkPace) {
        // Any value but "ok", in any case, is parsed as a float and stored times 1000, so "0.25"
        // becomes 250. For run and walk the next counted tick overwrites it with the computed
        // calorie.
        if (!"ok".equalsIgnoreCase(checkPace.calorie)) {
            mSportReal.setSportsCalorie(Float.parseFloat(checkPace.calorie) * 1000);
            Log.i("tv_step_freq", "tv_step_freq: " + Float.parseFloat(checkPace.calorie));
        }

    }
}
