/*
 * Shows one recorded workout: the time range, distance, pace, calories and step values come from
 * intent extras, and the location points and heart-rate samples for that range are read from local
 * data operators. The route is drawn on a Baidu map or a Google map, chosen by whether the
 * device's current location is in China. Each map is then replaced by a bitmap snapshot in
 * snapshotHolder. Heart-rate samples are sent as JSON to a chart page in a bridge web view, and
 * the time spent in each of three heart-rate zones fills three progress bars.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.LocationJudge;
import com.ixdevia.base.framework.dsUtils.LocationUtil;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.fragment.ExerciseTipsDialog;
import com.ixdevia.base.framework.ui.widget.MapFrameLayout;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 新的运动详情界面
 */

public class NewSportRecordActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Logged-in user from UserDataOperator; its account keys both database queries and its
     * birthday feeds the zone thresholds in initData.
     */
    private UserInfo loginUser;
    /**
     * Route points for the workout's time interval; getPoint_y is used as latitude and getPoint_x
     * as longitude in both map branches.
     */
    private List<LocationPoint> locations;
    /**
     * Heart-rate samples for the same interval, used both for the web chart and for the zone
     * totals.
     */
    private List<DataHeartRate> heartRateList;

    /**
     * Set only in onMapReady, so it stays null on the Baidu branch and takeSnapshot then returns
     * at once.
     */
    private GoogleMap mMap;
    private com.google.android.gms.maps.MapView mMapView;
    private MapFrameLayout mMapFrameLayout;
    private BaiduMap mBdMap;
    private com.baidu.mapapi.map.MapView bdView;
    /**
     * Shows the map snapshot bitmap, and the snapshot callbacks hide the live map view it
     * replaces.
     */
    private ImageView snapshotHolder;

    /**
     * 心率相关
     */
    private View ll_chart;
    private TextView tv_sport_fat_burning;
    private TextView tv_sport_heart_and_lungs;
    private TextView tv_sport_Peak;
    private ProgressBar heart_fat_progress;
    private ProgressBar heart_and_lungs_progress;
    private ProgressBar heart_peak_progress;
    private ImageView help_image;
    private TextView tv_time;
    private TextView tv_time_length;
    private TextView tv_pace;
    private TextView tv_distance;
    private TextView tv_kcal;
    private TextView tv_step;
    private TextView tv_avg_heart;
    /**
     * Maximum heart value from the age formula in initData; the next three fields are the zone
     * boundaries taken from it.
     */
    private int maxSportHeartValue = 0;
    private int firstSportHeartValue = 0;
    private int secondSportHeartValue = 0;
    private int thirdSportHeartValue = 0;
    private LinearLayout sport_record_heart_ll;
    private View layout_map;
    /**
     * Start and end marker icons for the Baidu map, built once in onCreate and reused by
     * baiduPoint.
     */
    private BitmapDescriptor bdst;
    private BitmapDescriptor bden;

    private ScrollView mScrollView;
    private Intent intent;
    private BridgeWebView webView;

    private TextView tv_unit;
    private ExerciseTipsDialog exerciseTipsDialog;
    /**
     * Pace text from the "pace" extra, shown as is in tv_pace.
     */
    private String paceHis;
    @Deprecated
    private int typeHis;
    /**
     * Value of the "stype" extra, default 0; types 2, 4 and 5 force the step field to "--".
     */
    private int mSportType;
    /**
     * Message codes for mHandler: IN_CN selects the Baidu map, OUT_CN selects the Google map.
     */
    private static final int IN_CN = 100;
    private static final int OUT_CN = 200;

    /**
     * Created in a field initializer, so the no-argument Handler binds to the looper of the thread
     * constructing the activity and runs these branches there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows and raises the Baidu view, starts the background route drawing, and hides
                // the Google view inside the shared frame.
                case IN_CN:
                    bdView.setVisibility(View.VISIBLE);
                    bdView.bringToFront();
                    baiduPoint();
                    mMapFrameLayout.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.GONE);
                    break;
                case OUT_CN:
                    // 创建谷歌地图
                    mMapFrameLayout.setVisibility(View.VISIBLE);
                    // getMapAsync later calls onMapReady on this activity, which draws the route
                    // and takes the snapshot.
                    mMapView.getMapAsync(NewSportRecordActivity.this);
                    mMapView.setVisibility(View.VISIBLE);
                    bdView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Route overlay added by baiduPoint; nothing else in this class reads it.
     */
    Polyline mBaiPolyline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView, so the Baidu SDK is initialized before the layout that
        // contains the Baidu map view is inflated.
        SDKInitializer.initialize(getApplicationContext());
        // setStatusBarColor needs API 21. The black status bar with a fullscreen layout flag is
        // applied only for the package name checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (getPackageName().equals("com.ixdevia.base.framework")){
                window.setStatusBarColor(getResources().getColor(R.color.black));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sport_record);

        // Extras read here: pace, type, stype, and start_time and end_time in epoch milliseconds
        // (default 0); distance, kcal, step and avg are read later in initData.
        intent = getIntent();
        paceHis = intent.getStringExtra("pace");
        typeHis = intent.getIntExtra("type", -1);
        mSportType = intent.getIntExtra("stype", 0);

        LocationPointsDataOperator locationPointsDataOperator = new LocationPointsDataOperator(this);
        UserDataOperator userDataOperator = new UserDataOperator(this);
        loginUser = userDataOperator.getLoginUser();
        // Points are limited to the user's account and the interval between the start_time and
        // end_time extras.
        locations = locationPointsDataOperator.getPoints(loginUser.getUserAccount(),
                new TimeInterval(intent.getLongExtra("start_time", 0), intent.getLongExtra("end_time", 0)));

        snapshotHolder = (ImageView) findViewById(R.id.snapshot_holder);
        mMapView = (com.google.android.gms.maps.MapView) findViewById(R.id.map);
        // If the Google map view fails to create, the error is only logged and the activity
        // carries on with the rest of setup.
        try {
            mMapView.onCreate(savedInstanceState);
        } catch (Exception e) {
            IxdeviaLog.e("创建谷歌地图报错:" + e.getMessage());
        }
       // 获取地图
        bdView = (com.baidu.mapapi.map.MapView) findViewById(R.id.baiduMap);
        mMapFrameLayout = (MapFrameLayout) findViewById(R.id.fl_activity_sport_record);
        mBdMap = bdView.getMap();
        // fromResource turns the drawables into Baidu bitmap descriptors that the marker options
        // in baiduPoint can use.
        bdst = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_st);
         bden = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_en);
        //获取心率
        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(this);
        TimeInterval sport = new TimeInterval(intent.getLongExtra("start_time", 0), intent.getLongExtra("end_time", 0));
        // The same interval as the location query is used here; the extra int and boolean
        // arguments are passed to the operator as they stand.
        heartRateList = heartRateDataOperator.getHeartRate(loginUser.getUserAccount(), sport, 203, false);
        initView();

        // The map branch is posted rather than run directly, so it executes after the rest of
        // onCreate, including initView and initData. IN_CN is posted only when a location is known
        // and isLocationInChina returns true. A null location always takes OUT_CN.
        Location location = LocationUtil.getLocation(this);
        if (location != null && LocationJudge.INSTANCE.isLocationInChina(location.getLatitude(), location.getLongitude())) {
            mHandler.sendEmptyMessage(IN_CN);
        } else {
            mHandler.sendEmptyMessage(OUT_CN);
        }
        // Order matters: initUnit and initData use views bound by initView, and initData also
        // needs loginUser and heartRateList loaded above.
        initUnit();
        initData();
        initProgress();
        initListener();


        // With no route points the whole map section is hidden, although a map branch has still
        // been posted.
        if (locations == null || locations.isEmpty()) {
            layout_map.setVisibility(View.GONE);
        }
        // Without samples both the chart area and the zone bars are hidden.
        if (heartRateList == null || heartRateList.isEmpty()) {
            ll_chart.setVisibility(View.GONE);
            sport_record_heart_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a new thread: it draws the route when there are more than two points, then always
     * waits 2.5 seconds and calls takeSnapshot2.
     */
    private void baiduPoint() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("locations", (locations == null ? 0 : locations.size()) + "");
                if (locations != null && locations.size() > 2) {
                    // The middle point is the map centre, for example index 3 of 7 points or index
                    // 4 of 8.
                    LocationPoint locationPoint = locations.get(locations.size() / 2);
                    Log.i("locationZx", locationPoint.getPoint_y() + "========" + locationPoint.getPoint_x());
                    MyLocationData locData = new MyLocationData.Builder()
                            .direction(100)
                            .latitude(locationPoint.getPoint_y())
                            .longitude(locationPoint.getPoint_x())
                            .build();
                    mBdMap.setMyLocationData(locData);
                    mBdMap.setMyLocationEnabled(true);
                    LatLng cenpt = new LatLng(locationPoint.getPoint_y(), locationPoint.getPoint_x());
                    //定义地图状态
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Centres on that middle point at zoom 17 with an animated status change, not
                    // on the bounds of the whole route.
                    builder.target(cenpt).zoom(17);
                    mBdMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // Every point, including the first two, goes into the polyline; the first and
                    // last entries also place the start and end markers.
                    List<LatLng> option = new ArrayList<>();
                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint point = locations.get(i);
                        option.add(new LatLng(point.getPoint_y(), point.getPoint_x()));
                    }
                    PolylineOptions ooPolyline = new PolylineOptions().width(10)
                            .color(0xAAFF0000).points(option);

                    // The start marker uses bdst at the first point with a drop animation; zIndex
                    // 9 is shared with the end marker.
                    MarkerOptions ooStart = new MarkerOptions().position(option.get(0))
                            .icon(bdst).zIndex(9).draggable(true);
                    //掉下动画
                    ooStart.animateType(MarkerOptions.MarkerAnimateType.drop);
                    Marker mMarkerA = (Marker) mBdMap.addOverlay(ooStart);

                    MarkerOptions ooEnd = new MarkerOptions().position(option.get(option.size() - 1))
                            .icon(bden).zIndex(9).draggable(true);
                    // 掉下动画
                    ooEnd.animateType(MarkerOptions.MarkerAnimateType.drop);
                    Marker mMoveMarker = (Marker) mBdMap.addOverlay(ooEnd);
                    // Added through bdView.getMap(), which is the same map held in mBdMap.
                    mBaiPolyline = (Polyline) bdView.getMap().addOverlay(ooPolyline);
                } else {
                    // With two or fewer points the Baidu view is made invisible on the UI thread
                    // and its location layer is turned off.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bdView.setVisibility(View.INVISIBLE);
                        }
                    });
                    bdView.getMap().setMyLocationEnabled(false);
                }
                // The 2.5 second pause comes before the snapshot request in both branches.
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                takeSnapshot2();
            }
        }).start();
    }

    /**
     * Registers a map-loaded callback that requests a snapshot; the snapshot callback shows the
     * bitmap in snapshotHolder and removes bdView from the layout.
     */
    private void takeSnapshot2() {
        // No map means no callback is registered, so the live view stays visible.
        if (bdView.getMap() == null) {
            return;
        }

        final BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                snapshotHolder.setImageBitmap(snapshot);
                snapshotHolder.setVisibility(View.VISIBLE);
                bdView.setVisibility(View.GONE);
            }
        };
        bdView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                bdView.getMap().snapshot(callback);
            }
        });
    }

    /**
     * Google-map version of takeSnapshot2: when the map reports it has loaded, the snapshot
     * replaces mMapView in snapshotHolder.
     */
    private void takeSnapshot() {
        if (mMap == null) {
            return;
        }

        final GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                snapshotHolder.setImageBitmap(snapshot);
                snapshotHolder.setVisibility(View.VISIBLE);
                mMapView.setVisibility(View.GONE);
            }
        };
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.snapshot(callback);
            }
        });
    }

    /**
     * Resumes both map views; the pause, destroy, low-memory and save-state overrides below
     * forward only to the Google MapView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        bdView.onResume();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Scroll gestures are off, so the camera stays where the bounds below place it.
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        // The drawing waits one second on a Handler bound to the thread that runs onMapReady, and
        // takeSnapshot runs at the end whether or not a route was drawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Google branch draws with two or more points, while the Baidu branch needs
                // three or more.
                if (locations != null && locations.size() > 1) {
                    List<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<>();
                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint point = locations.get(i);
                        latLngs.add(new com.google.android.gms.maps.model.LatLng(point.getPoint_y(), point.getPoint_x()));
                    }

                    Double maxLat = null, minLat = null, maxLon = null, minLon = null;
                    // Example: with 5 points only indices 2, 3 and 4 set the box, and with 2
                    // points no index is read, so every bound stays null.
                    for (int i = 2; i < latLngs.size(); i++) {
                        com.google.android.gms.maps.model.LatLng point = latLngs.get(i);
                        if (maxLat == null || point.latitude > maxLat) {
                            maxLat = point.latitude;
                        }
                        if (minLat == null || point.latitude < minLat) {
                            minLat = point.latitude;
                        }
                        if (minLon == null || point.longitude < minLon) {
                            minLon = point.longitude;
                        }
                        if (maxLon == null || point.longitude > maxLon) {
                            maxLon = point.longitude;
                        }
                    }

                    // 边界只由第三个点起计算，点数不足时不移动镜头
                    if (maxLat != null) {
                        // The southwest corner is (minLat, minLon) and the northeast corner is
                        // (maxLat, maxLon).
                        LatLngBounds bounds = new LatLngBounds(
                                new com.google.android.gms.maps.model.LatLng(minLat, minLon),
                                new com.google.android.gms.maps.model.LatLng(maxLat, maxLon)
                        );
                        try {
                            // Padding is 40 pixels; any exception from the camera move is caught
                            // and ignored, and the polyline and markers are still added.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
                        } catch (Exception e) {
                        }
                    }

                    // Green route, width 8, made from every point in order.
                    com.google.android.gms.maps.model.PolylineOptions options = new com.google.android.gms.maps.model.PolylineOptions();
                    options.color(Color.parseColor("#3BCA30"));
                    options.width(8);

                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint point = locations.get(i);
                        options.add(new com.google.android.gms.maps.model.LatLng(point.getPoint_y(), point.getPoint_x()));
                    }
                    mMap.addPolyline(options);

                    // Start and end markers decode the same drawables used for the Baidu markers
                    // and are placed at the first and last LatLng.
                    mMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLngs.get(0))
                            .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_st))));
                    mMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLngs.get(latLngs.size() - 1))
                            .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_en))));

                }

                takeSnapshot();

            }
        }, 1000L);
    }

    /**
     * The Google MapView lifecycle calls mirror the activity's: pause before super, destroy before
     * super.
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Binds every view used later, sets up the bridge web view and loads the chart page; it must
     * run before initUnit and initData.
     */
    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scroll_activity_new_sport_record);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_length = (TextView) findViewById(R.id.tv_time_length);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_distance = (TextView) findViewById(R.id.tv_dis);
        tv_kcal = (TextView) findViewById(R.id.tv_kcal);
        tv_step = (TextView) findViewById(R.id.tv_step);
        tv_avg_heart = (TextView) findViewById(R.id.tv_avg_heart_rate);
        tv_sport_fat_burning = (TextView) findViewById(R.id.sport_fat_burning);
        tv_sport_heart_and_lungs = (TextView) findViewById(R.id.sport_heart_and_lungs);
        tv_sport_Peak = (TextView) findViewById(R.id.sport_Peak);
        heart_fat_progress = (ProgressBar) findViewById(R.id.heart_fat_progress);
        heart_and_lungs_progress = (ProgressBar) findViewById(R.id.heart_and_lungs_progress);
        heart_peak_progress = (ProgressBar) findViewById(R.id.heart_peak_progress);
        help_image = (ImageView) findViewById(R.id.help_image);
        sport_record_heart_ll = (LinearLayout) findViewById(R.id.sport_record_heart_ll);
        layout_map = findViewById(R.id.layout_map);
        ll_chart = findViewById(R.id.ll_chart);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        webView = (BridgeWebView) findViewById(R.id.webView_chart);
        webView.setDefaultHandler(new DefaultHandler());
        // Chrome client whose openFileChooser overloads do nothing; the two- and three-argument
        // forms delegate to the one-argument form.
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                this.openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                this.openFileChooser(uploadMsg);
            }
        });
        // Bundled chart page that initData later feeds through the "onResultLoad" handler.
        webView.loadUrl("file:///android_asset/www/chartHeartrate.html");
        //切换到顶部
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }

    /**
     * When UnitUtil reports non-metric lengths, the pace label and the distance unit switch to the
     * imperial strings; in metric mode the layout text is kept.
     */
    private void initUnit() {
        TextView tv_km = (TextView) findViewById(R.id.tv_km);
        if (!UnitUtil.unit_length_Metric) {
            tv_km.setText(getString(R.string.share_pace_eng));
            tv_unit.setText(getString(R.string.mi));
        }
    }

    private void initData() {
        // The first four characters of the birthday are taken as the birth year; a shorter or
        // non-numeric value makes substring or parseInt throw.
        String year = loginUser.getUserBirthday().substring(0, 4);

        // Age is the integer parsed from timeFormat14's rendering of the current date minus that
        // birth year.
        int age = Integer.parseInt(SystemContant.timeFormat14.format(new Date())) - Integer.parseInt(year);
        // Example for age 30: max = (int)(206 - 21) = 185, and the three boundaries are (int)92.5
        // = 92, (int)129.5 = 129 and (int)157.25 = 157.
        maxSportHeartValue = (int) (206 - 0.7 * (age));
        firstSportHeartValue = (int) (0.5 * maxSportHeartValue);
        secondSportHeartValue = (int) (0.7 * maxSportHeartValue);
        thirdSportHeartValue = (int) (0.85 * maxSportHeartValue);
        tv_distance.setText(intent.getStringExtra("distance"));
        // Duration in seconds is the absolute difference of the extras divided by 1000, for
        // example 1,800,000 ms becomes 1800.
        tv_time_length.setText(StringFormatUtil.formatTimeToString2(NewSportRecordActivity.this, (int) (Math.abs(intent.getLongExtra("end_time", 0) - intent.getLongExtra("start_time", 0)) / 1000)));
        tv_pace.setText(paceHis);
        // Date of the start time, then the start and end clock times joined by "-", using the
        // formats provided by SystemContant.
        tv_time.setText(SystemContant.timeFormat10.format(new Date(intent.getLongExtra("start_time", 0))) + " " + SystemContant.timeFormat0.format(intent.getLongExtra("start_time", 0)) + "-" + SystemContant.timeFormat0.format(intent.getLongExtra("end_time", 0)));
        tv_kcal.setText(intent.getStringExtra("kcal"));
        // A step count of 0, including a missing extra, shows "--"; the type check below then
        // overrides any count for types 2, 4 and 5.
        if (intent.getLongExtra("step", 0) == 0) {
            tv_step.setText("--");
        } else {
            tv_step.setText(intent.getLongExtra("step", 0) + "");
        }
        if (mSportType == 2 || mSportType == 4 || mSportType == 5) {
            tv_step.setText("--");
        }
        // The "avg" extra is parsed with Integer.valueOf, so it must be a decimal integer string,
        // and it is formatted into the sport_avg_heart string.
        if (intent.getStringExtra("avg") != null) {
            tv_avg_heart.setText(String.format(getString(R.string.sport_avg_heart), Integer.valueOf(intent.getStringExtra("avg"))));
        }
        // Any exception while building the chart data, the zone bars or the bridge call is caught
        // and ignored, so the chart and bars keep their initial state.
        try {
            JsDataObj jsdata = new JsDataObj();
            jsdata.height = 200;
            jsdata.age = age;
            // Chart colour 2 is chosen for the package name checked here and 1 for every other
            // package; height is fixed at 200.
            if (getPackageName().equals("com.cctechhk.efitapp")) {
                jsdata.color = 2;
            } else {
                jsdata.color = 1;
            }
            List<JsDataDetailObj> dataDetailObjs = new ArrayList<>();
            // The zone bars are set only when there are samples, but the bridge call below still
            // sends the age, height and colour without any data list.
            if (heartRateList.size() > 0) {
                long firstTime = 0;
                long secondTime = 0;
                long thridTime = 0;

                // Starts at the workout start, so the first sample's interval is measured from
                // start_time.
                long lastTime = intent.getLongExtra("start_time", 0);
                for (DataHeartRate dataHeartRate : heartRateList) {
                    JsDataDetailObj obj = new JsDataDetailObj();
                    obj.setGt(dataHeartRate.getTime().getStartTime());
                    obj.setGv(dataHeartRate.getHeartRateValue());
                    dataDetailObjs.add(obj);
                    // Each sample's interval since the previous sample goes to the zone of the
                    // current sample; a sample below the first boundary only moves lastTime
                    // forward.
                    if (dataHeartRate.getHeartRateValue() < firstSportHeartValue) {

                        lastTime = dataHeartRate.getTime().getStartTime().getTime();
                    } else if (dataHeartRate.getHeartRateValue() < secondSportHeartValue) {
                        // Example with boundaries 92, 129 and 157: a sample of 140 at 60 s after
                        // the previous one falls in the second band and adds 60 to secondTime.
                        firstTime += (dataHeartRate.getTime().getStartTime().getTime() - lastTime) / 1000;
                        lastTime = dataHeartRate.getTime().getStartTime().getTime();
                    } else if (dataHeartRate.getHeartRateValue() < thirdSportHeartValue) {
                        secondTime += (dataHeartRate.getTime().getStartTime().getTime() - lastTime) / 1000;
                        lastTime = dataHeartRate.getTime().getStartTime().getTime();
                    } else {
                        thridTime += (dataHeartRate.getTime().getStartTime().getTime() - lastTime) / 1000;
                        lastTime = dataHeartRate.getTime().getStartTime().getTime();
                    }

                }
                jsdata.data = dataDetailObjs;

                // Totals are made non-negative, since a sample stamped before start_time would
                // give a negative interval.
                firstTime = Math.abs(firstTime);
                secondTime = Math.abs(secondTime);
                thridTime = Math.abs(thridTime);

                // All three bars share the session length in seconds as their maximum, so each bar
                // shows that zone's share of the workout.
                int time_length = (int) (Math.abs(intent.getLongExtra("end_time", 0) - intent.getLongExtra("start_time", 0)) / 1000);
                this.heart_fat_progress.setMax(time_length);
                this.heart_fat_progress.setProgress((int) firstTime);
                this.heart_and_lungs_progress.setMax(time_length);
                this.heart_and_lungs_progress.setProgress((int) secondTime);
                this.heart_peak_progress.setMax(time_length);
                this.heart_peak_progress.setProgress((int) thridTime);
                tv_sport_fat_burning.setText(StringFormatUtil.formatTimeToString6((int) firstTime));
                tv_sport_heart_and_lungs.setText(StringFormatUtil.formatTimeToString6((int) secondTime));
                tv_sport_Peak.setText(StringFormatUtil.formatTimeToString6((int) thridTime));
            }
            // Sends the serialized JsDataObj to the page's "onResultLoad" handler; the reply is
            // ignored.
            webView.callHandler("onResultLoad", JSON.toJSONString(jsdata), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Payload serialized by fastjson through its public fields: chart height, user age, chart
     * colour choice and the list of samples.
     */
    static class JsDataObj {
        public int height;
        public int age;
        public List<JsDataDetailObj> data;
        public int color;

    }

    /**
     * One chart sample: gt holds the sample time as a string in timeFormat9 and gv holds the heart
     * value, both exposed through getters for serialization.
     */
    class JsDataDetailObj {
        private String gt;
        private int gv;

        public String getGt() {
            return gt;
        }

        /**
         * Takes a Date but stores the formatted string, so getGt returns text, not a Date.
         */
        public void setGt(Date gt) {
            this.gt = SystemContant.timeFormat9.format(gt);
        }

        public int getGv() {
            return gv;
        }

        public void setGv(int gv) {
            this.gv = gv;
        }
    }

    /**
     * The back button finishes the activity; the help icon opens the exercise tips dialog.
     */
    private void initListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        help_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on the first click and reused on later ones, each time
                // shown with its class name as the fragment tag.
                if (exerciseTipsDialog == null)
                    exerciseTipsDialog = new ExerciseTipsDialog();
                exerciseTipsDialog.show(getSupportFragmentManager(), ExerciseTipsDialog.class.getName());
            }
        });
    }

    /**
     * Empty, so calling it in onCreate has no effect.
     */
    private void initProgress() {
    }


}
