/*
 * Shows one recorded workout. It reads start and end times, distance, pace and average heart rate
 * from the launching Intent, loads the logged-in user's stored track points for that time window,
 * and fills the summary text views. A Baidu LocationClient reports whether the device is inside
 * China, and its listener posts IN_CN or OUT_CN to mHandler, which shows either the Baidu MapView
 * or the Google map fragment. Both paths draw the track as a polyline with start and end markers,
 * wait, and then show a bitmap snapshot of the map in snapshotHolder. mBdMapLoaded is shared
 * between the Baidu load callbacks and the snapshot step, which can run on a worker thread.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportRecordActivity extends BaseActivity implements
        OnMapReadyCallback {
    private LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    private GoogleMap mMap;
    private BaiduMap mBdMap;
    private SupportMapFragment mMapView;
    private MapView bdView;
    private FrameLayout mMapFrameLayout;
    private Intent intent;
    private List<LocationPoint> locations;
    /**
     * Message codes that the location listener sends to mHandler to choose the Baidu map (IN_CN)
     * or the Google map (OUT_CN).
     */
    private final static int IN_CN = 100;
    private final static int OUT_CN = 200;
    /**
     * This Handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper; the map view changes it makes therefore run on the UI thread whatever
     * thread the location callback uses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IN_CN:
                    // Brings the Baidu view in front of the Google fragment inside the shared
                    // frame, then starts drawing the track on it.
                    bdView.setVisibility(View.VISIBLE);
                    bdView.bringToFront();
                    baiduPoint();
                    mMapFrameLayout.setVisibility(View.VISIBLE);
                    break;
                case OUT_CN:
                    mMapFrameLayout.setVisibility(View.VISIBLE);
                    // Google path: onMapReady is called once the fragment's map is available and
                    // does all the drawing there.
                    mMapView.getMapAsync(SportRecordActivity.this);
                    break;
            }
        }
    };
    private TextView tv_day_tip;
    private TextView tv_time;
    private TextView tv_pace;
    private TextView tv_distance;
    private TextView tv_time_length;
    private TextView run_record_total_unit;
    private TextView tv_avg_heart_rate;
    private LinearLayout rl_vift_logo;
    private LinearLayout ll_share;
    private LinearLayout rl_share;
    Polyline mBaiPolyline;
    /**
     * Start and end marker icons for the Baidu map, built once in onCreate.
     */
    private BitmapDescriptor bdst;
    private BitmapDescriptor bden;
    private String paceHis;
    private String iconPathString;
    private int typeHis;
    private ImageView snapshotHolder;
    private Handler handler;
    /**
     * Volatile because the Baidu load callbacks write it and takeSnapshot2 reads it from the
     * worker thread started in baiduPoint.
     */
    private volatile boolean mBdMapLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu SDK must be initialized before setContentView inflates the layout that
        // contains the Baidu MapView.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_record);
        intent = getIntent();
        paceHis = intent.getStringExtra("pace");
        typeHis = intent.getIntExtra("type", -1);
        LocationPointsDataOperator locOper = new LocationPointsDataOperator(
                this);
        UserDataOperator mDataOperator = new UserDataOperator(this);
        // Track points come from local storage, keyed by the user account and the
        // start_time–end_time interval; both extras default to 0 when absent. Each point's y is
        // used as latitude and its x as longitude.
        locations = locOper.getPoints(mDataOperator.getLoginUser()
                        .getUserAccount(),
                new TimeInterval(intent.getLongExtra("start_time", 0),
                        intent.getLongExtra("end_time", 0)));
        snapshotHolder = (ImageView) findViewById(R.id.snapshot_holder);
        mMapView = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mMapFrameLayout = (FrameLayout) findViewById(R.id.fl_activity_sport_record);
        bdView = (MapView) findViewById(R.id.baiduMap);
        // 设置marker图标
        mBdMap = bdView.getMap();
        // Records that the Baidu map has finished loading so takeSnapshot2 can snapshot at once
        // instead of waiting.
        mBdMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mBdMapLoaded = true;
            }
        });
        bdst = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        bden = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        // Starts location updates. No map is drawn until the first location result chooses a
        // provider.
        getLocation();
        initView();
        initUnit();
        initData();
        initProgress();
        initListener();
        handler = new Handler();
    }

    private void getLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    /**
     * 百度标注地图，通过获取路线点数组，选择掉中间的一个点作为当前位置，中心名称，各自画点，连线，然后拍摄地图
     */
    private void baiduPoint() {
        // The drawing and the 2.5 s wait run off the main thread so the sleep does not block the
        // UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("locations", locations.size() + "");
                // The Baidu path draws only with more than two points. With two or fewer, nothing
                // is drawn, but a snapshot is still taken after the wait.
                if (locations != null && locations.size() > 2) {
                    // 构造定位数据
                    LocationPoint center = locations.get(locations.size() / 2);
                    Log.i("locationZx", center.getPoint_y() + "========"
                            + center.getPoint_x());
                    MyLocationData locData = new MyLocationData.Builder()
                            .direction(100).latitude(center.getPoint_y())
                            .longitude(center.getPoint_x())
                            .build();
                    // 设置定位数据
                    mBdMap.setMyLocationData(locData);
                    // 设置是否显示定位图层
                    mBdMap.setMyLocationEnabled(true);

                    // 设置地图中心点以及缩放级别
                    LatLng lngCenter = new LatLng(center.getPoint_y(), center
                            .getPoint_x());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(lngCenter).zoom(17.0f);
                    mBdMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                    List<LatLng> mpoints = new ArrayList<>();
                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint location = locations.get(i);
                        mpoints.add(new LatLng(location.getPoint_y(), location
                                .getPoint_x()));
                        IxdeviaLog.e(location.getPoint_y() + "========"
                                + location.getPoint_x());
                    }
                    // The track is a 10 px polyline with a partly transparent ARGB color.
                    PolylineOptions ooPolyline = new PolylineOptions().width(10)
                            .color(0xAAFF0000).points(mpoints);
                    // The first point gets the start icon and the last point gets the end icon,
                    // both at zIndex 9 so they sit above the line.
                    MarkerOptions ostOption = new MarkerOptions()
                            .position(mpoints.get(0)).icon(bdst).zIndex(9)
                            .draggable(true);
                    Marker startMarker = (Marker) (mBdMap.addOverlay(ostOption));
                    MarkerOptions enOptions = new MarkerOptions()
                            .position(mpoints.get(mpoints.size() - 1)).icon(bden)
                            .zIndex(9).draggable(true);
                    Marker endMarker = (Marker) (mBdMap.addOverlay(enOptions));
                    mBaiPolyline = (Polyline) (bdView.getMap().addOverlay(ooPolyline));
                }
                try {
                    // Gives the camera animation and overlays time to render before the map is
                    // captured.
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                takeSnapshot2();
            }
        }).start();
    }

    /**
     * Captures the Baidu map. If it has already loaded, the snapshot is taken now; otherwise a
     * load callback replacing the one from onCreate sets the flag and snapshots then. The bitmap
     * then takes the place of the MapView, which is hidden.
     */
    private void takeSnapshot2() {
        if (bdView.getMap() == null) {
            return;
        }
        final BaiduMap.SnapshotReadyCallback snapshotCallback = new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                snapshotHolder.setImageBitmap(bitmap);
                snapshotHolder.setVisibility(View.VISIBLE);
                bdView.setVisibility(View.GONE);
            }
        };
        if (mBdMapLoaded) {
            bdView.getMap().snapshot(snapshotCallback);
            return;
        }
        bdView.getMap().setOnMapLoadedCallback(
                new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        mBdMapLoaded = true;
                        bdView.getMap().snapshot(snapshotCallback);
                    }
                });
    }

    /**
     * Google version of the capture: the snapshot is requested only when the map reports it has
     * loaded, and the map fragment stays visible under the image.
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
            }
        };
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.snapshot(callback);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView needs the activity lifecycle forwarded to it; onPause and onDestroy do
        // the same.
        bdView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Enables pan and zoom, then draws after a 1000 ms delay posted to the main thread.
        mMap = map;
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the Baidu path, two points are enough here.
                if (locations != null && locations.size() > 1) {
                    List<com.google.android.gms.maps.model.LatLng> mpoints = new ArrayList<>();
                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint location = locations.get(i);
                        mpoints.add(new com.google.android.gms.maps.model.LatLng(location.getPoint_y(), location.getPoint_x()));
                    }
                    Double north = null;
                    Double south = null;
                    Double west = null;
                    Double east = null;
                    // The bounding box is taken from index 2 onward, so the first two points do
                    // not widen it. For example, with 5 points only points 2, 3 and 4 set the box.
                    // With exactly 2 points, all four edges stay null.
                    for (int i = 2; i < mpoints.size(); i++) {
                        com.google.android.gms.maps.model.LatLng mpoint = mpoints.get(i);
                        if (north == null) {
                            north = mpoint.latitude;
                        } else {
                            if (mpoint.latitude > north) {
                                north = mpoint.latitude;
                            }
                        }
                        if (south == null) {
                            south = mpoint.latitude;
                        } else {
                            if (mpoint.latitude < south) {
                                south = mpoint.latitude;
                            }
                        }
                        if (west == null) {
                            west = mpoint.longitude;
                        } else {
                            if (mpoint.longitude < west) {
                                west = mpoint.longitude;
                            }
                        }
                        if (east == null) {
                            east = mpoint.longitude;
                        } else {
                            if (mpoint.longitude > east) {
                                east = mpoint.longitude;
                            }
                        }
                    }
                    try {
                        // bounds stay null when there are too few points
                        LatLngBounds bounds = new LatLngBounds(new com.google.android.gms.maps.model.LatLng(south, west), new com.google.android.gms.maps.model.LatLng(north, east));
                        // Fits the box into the view with 40 px padding.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
                    } catch (Exception e) {

                    }
                    com.google.android.gms.maps.model.PolylineOptions rectOptions = new com.google.android.gms.maps.model.PolylineOptions();
                    // Green 10 px track through every point in stored order.
                    rectOptions.color(Color.parseColor("#3BCA30"));
                    rectOptions.width(10);
                    for (int i = 0; i < locations.size(); i++) {
                        LocationPoint location = locations.get(i);
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(location.getPoint_y(), location.getPoint_x());
                        rectOptions.add(latLng);
                    }
                    mMap.addPolyline(rectOptions);
                    // Start and end markers are decoded from the same drawables that the Baidu
                    // path uses.
                    mMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(mpoints.get(0)).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_st))));
                    mMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(mpoints.get(mpoints.size() - 1)).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_en))));
                }
                // Runs even when no points were drawn, so a snapshot is always requested once the
                // map is ready.
                takeSnapshot();
            }
        }, 1000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        bdView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the client stops further results from posting messages after
        // the activity is gone.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        bdView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        run_record_total_unit = (TextView) findViewById(R.id.run_record_total_unit);
        tv_time_length = (TextView) findViewById(R.id.tv_time_length);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_distance = (TextView) findViewById(R.id.tv_dis);
        tv_avg_heart_rate = (TextView) findViewById(R.id.tv_heart);
        rl_vift_logo = (LinearLayout) findViewById(R.id.rl_vift_logo);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        rl_share = (LinearLayout) findViewById(R.id.rl_share);
        tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
    }

    private void initUnit() {
        // In imperial mode, swaps the pace label and the total unit to mile strings. In metric
        // mode, the layout's own text stays.
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            tv_km.setText(getString(R.string.share_pace_eng));
            run_record_total_unit.setText(getString(R.string.mi));
        }
    }

    private void initData() {
        tv_distance.setText(intent.getStringExtra("distance"));
        // Duration in whole seconds, absolute so reversed times still give a positive value. For
        // example, start 1,000,000 ms and end 1,905,000 ms gives 905 s.
        int time_length = (int) (Math.abs(intent.getLongExtra("end_time", 0)
                - intent.getLongExtra("start_time", 0)) / 1000);
        tv_time_length.setText(StringFormatUtil.formatTimeToString2(this,
                time_length));
        tv_pace.setText(paceHis);
        // Shows "--" when no average heart rate extra was passed.
        if (intent.getStringExtra("avg") != null) {
            tv_avg_heart_rate.setText(intent.getStringExtra("avg"));
        } else {
            tv_avg_heart_rate.setText("--");
        }
        // The date of the start, then the start and end clock times joined by "-", using the
        // shared formatters.
        String timeInfo = SystemContant.timeFormat10.format(new Date(intent
                .getLongExtra("start_time", 0)))
                + " "
                + SystemContant.timeFormat0.format(intent.getLongExtra(
                "start_time", 0))
                + "-"
                + SystemContant.timeFormat0.format(intent.getLongExtra(
                "end_time", 0));
        tv_time.setText(timeInfo);
        tv_day_tip.setText(SystemContant.timeFormat13.format(
                intent.getLongExtra("start_time", 0)));

    }

    private void initProgress() {

    }

    private void initListener() {
        findViewById(R.id.ib_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SportRecordActivity.this.finish();
                    }
                }
        );
    }

    /****
     * 接收异步返回的定位结果，参数是BDLocation类型参数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // 1: inside China, 0: outside China
            switch (location.getLocationWhere()) {
                case 1:
                    mHandler.sendEmptyMessage(IN_CN);
                    break;
                case 0:
                    mHandler.sendEmptyMessage(OUT_CN);
                    break;
            }

        }
    }

}
