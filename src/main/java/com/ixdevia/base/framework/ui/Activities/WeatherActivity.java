/*
 * Shows the current weather and air quality for the position held in MainActivity's static
 * latitude and longitude. On creation it binds the views, registers with EventBus and calls
 * setWeatherUi, which fills those shared coordinates if they are zero and then posts an
 * EventUpdateWeather request. The WeatherData reply arrives in onMessageEvent on the main thread,
 * which passes it to refreshWeatherUi and closes the progress dialog. refreshWeatherUi starts a
 * Baidu reverse geocode for the city label and fills in temperature, icon, humidity, wind and
 * PM2.5, or shows placeholder text. setProgressTv then places the AQI marker along the
 * AirQualityProgress bar.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.TestWeatherActivity;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventUpdateWeather;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.LocationUtil;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.dialog.HttpRequestDialog;
import com.ixdevia.base.framework.ui.widget.AirQualityProgress;
import com.ixdevia.base.framework.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import ixdevia.dsnetwork.response.WeatherData;

import dolphin.tools.util.ToastUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherActivity extends BaseActivity implements View.OnClickListener {
    // 缓存2个小时的天气
    public static int USE_CACHE_WEATHER_TIME = 2*60*60*1000;

    /**
     * Sentinel codes: 998 is compared as the string "998" against the AQI and temperature, and 999
     * is what parseAqi returns for text it cannot parse; both make refreshWeatherUi show the AQI
     * as missing.
     */
    public static int AQI_AND_WEATHER_UN_GET = 998;
    public static int AQI_CITY_NOT_SUPPORY = 999;

    private BaseTextView tvCity, tvTime, tvReleaseTime, progressTv, weatherTempTv, weatherTempDetailTv,
            weatherAirQualityDes, humi, pm25, windLevel, windDirection, humiText;
    private ImageView weatherIconIv;
    private AirQualityProgress airQualityProgress;
    private SharedPreferences mPreferences;
    private LinearLayout llWeatherMp25;
    private HttpRequestDialog httpRequestDialog;
    private int progressTvMarginStart;
    private GeoCoder geoCoder;
    /**
     * Both callbacks fall back to LocationUtil's city name for the shared coordinates when the
     * result is null, has an error, or has an empty address or city, so the city label is still
     * filled.
     */
    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                    || TextUtils.isEmpty(result.getAddress())) {
                tvCity.setText(LocationUtil.getCityNameFromLatitudeAndLongitude(WeatherActivity.this, MainActivity.mLatitude, MainActivity.mLongitude));
                return;
            }
            tvCity.setText(result.getAddress());
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                    || TextUtils.isEmpty(result.getAddressDetail().city)) {
                tvCity.setText(LocationUtil.getCityNameFromLatitudeAndLongitude(WeatherActivity.this, MainActivity.mLatitude, MainActivity.mLongitude));
                return;
            }
            tvCity.setText(result.getAddressDetail().city);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK is initialized here, before refreshWeatherUi creates any GeoCoder.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_weather);
        init();
    }

    private void init() {
        airQualityProgress = (AirQualityProgress) findViewById(R.id.aqp_weather);
        progressTv = (BaseTextView) findViewById(R.id.tv_progress_tv);
        weatherTempTv = (BaseTextView) findViewById(R.id.tv_weather_temp);
        weatherTempDetailTv = (BaseTextView) findViewById(R.id.tv_weather_temp_detail);
        weatherIconIv = (ImageView) findViewById(R.id.iv_weather_icon);
        weatherAirQualityDes = (BaseTextView) findViewById(R.id.tv_weather_air_quality_des);
        pm25 = (BaseTextView) findViewById(R.id.tv_weather_pm25);
        humi = (BaseTextView) findViewById(R.id.tv_weather_humi);
        windLevel = (BaseTextView) findViewById(R.id.tv_weather_wind_level);
        tvTime = (BaseTextView) findViewById(R.id.tv_weather_data);
        tvReleaseTime = (BaseTextView) findViewById(R.id.tv_weather_release);
        llWeatherMp25 = (LinearLayout) findViewById(R.id.ll_weather_mp25);
        tvCity = (BaseTextView) findViewById(R.id.tv_weather_city);
        windDirection = (BaseTextView) findViewById(R.id.weather_wind_direction);
        humiText = (BaseTextView) findViewById(R.id.tv_weather_humi_text);
        findViewById(R.id.ib_back).setOnClickListener(this);
        httpRequestDialog = new HttpRequestDialog(WeatherActivity.this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Fixed start offset that setProgressTv adds to the computed marker position.
        progressTvMarginStart = getResources().getDimensionPixelSize(R.dimen.dp_13);

        tvTime.setText(IxdeviaTimeUtil.weatherDateToString(this));
        // The guard avoids registering twice, which EventBus rejects. Registration happens before
        // setWeatherUi posts its request so the WeatherData reply can be received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setWeatherUi();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // geoCoder is only created once a WeatherData event has arrived, so it may still be null
        // here.
        if (null != geoCoder) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    /**
     * 发送更新天气的请求，获取天气后通知WeatherActivity
     */
    private void setWeatherUi() {
        if (!httpRequestDialog.isShowing())
            httpRequestDialog.show();
        // A zero in either coordinate counts as an unknown position. In that case the device
        // location is read and written back into MainActivity's static fields, so later code and
        // the geocoder use the same point.
        if (MainActivity.mLatitude != 0 && MainActivity.mLongitude != 0) {
            EventBus.getDefault().post(new EventUpdateWeather());
        } else {
            Location location = LocationUtil.getLocation(this);
            if (location != null) {
                MainActivity.mLatitude = location.getLatitude();
                MainActivity.mLongitude = location.getLongitude();
                EventBus.getDefault().post(new EventUpdateWeather());
            } else {
                // No request is posted on this path, so onMessageEvent will not fire and close the
                // dialog; it has to be dismissed here.
                ToastUtil.shortShow(this, getString(R.string.weather_no_location));
                showNoDataUi();
                if (httpRequestDialog.isShowing()) {
                    httpRequestDialog.dismiss();
                }
            }
        }
    }

    private void refreshWeatherUi(final WeatherData weatherData) {
        // Reverse geocoding is started before the null check below, so the city label is set even
        // when weather data is missing or stale.
        geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(MainActivity.mLatitude, MainActivity.mLongitude)));
        geoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);

        // Data that is not for today is treated like no data: every field shows placeholders and
        // nothing else is filled.
        if (weatherData == null || !weatherData.isTodayData()) {
            showNoDataUi();
            return;
        }
        // 如果为空，"_ _"，AQI_AND_WEATHER_UN_GET
        if (TextUtils.isEmpty(weatherData.getAqi())
                || "998".equals(weatherData.getAqi())
                || parseAqi(weatherData.getAqi()) == 999) {
            showNoAqiUi();
        }else {
            progressTv.setVisibility(View.VISIBLE);
            // Posting to the view queue delays placement until layout is done, so the widths read
            // in setProgressTv are measured values.
            progressTv.post(new Runnable() {
                @Override
                public void run() {
                    setProgressTv(parseAqi(weatherData.getAqi()));
                }
            });
        }

        // AQI_AND_WEATHER_GET
        if(!"998".equals(weatherData.getTemp())) {
            weatherTempTv.setText(weatherData.getTemp() + "℃");
            // When TestWeatherActivity.selectLocation is set, the release time is derived from the
            // longitude. Otherwise updatetime is parsed as a UTC date using timeFormat9.
            Date weatherReleaseDate = TestWeatherActivity.selectLocation ?
                    weatherData.getLongitudeUpdateTime(MainActivity.mLongitude) :
                    IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, weatherData.getUpdatetime());
            tvReleaseTime.setText(IxdeviaTimeUtil.weatherServerDateToShowDate(weatherReleaseDate) + " release");
            weatherTempDetailTv.setText(weatherData.getDescw());
            setWeatherIcon(weatherData.getIconw());
            weatherIconIv.setVisibility(View.VISIBLE);
            // An empty PM2.5 value hides the whole PM2.5 row instead of showing a blank number.
            if (TextUtils.isEmpty(weatherData.getPm25())) {
                llWeatherMp25.setVisibility(View.GONE);
            } else {
                llWeatherMp25.setVisibility(View.VISIBLE);
                pm25.setText(weatherData.getPm25());
            }
            humi.setVisibility(View.VISIBLE);
            humi.setText(weatherData.getHumi());
            humiText.setText(getResources().getString(R.string.humidity));
            windLevel.setText(weatherData.getWindLevel());
            windLevel.setVisibility(View.VISIBLE);
            windDirection.setText(weatherData.getWindDeg());
        }else{
            showNoWeatherUi();
        }
    }

    /**
     * Parses as a double and truncates toward zero, so "42.9" becomes 42 and "-3.5" becomes -3.
     * Any text that throws NumberFormatException maps to 999.
     */
    public static int parseAqi(String aqi) {
        try {
            return (int) Double.parseDouble(aqi);
        } catch (NumberFormatException e) {
            return AQI_CITY_NOT_SUPPORY;
        }
    }

    /**
     * Codes are matched by substring in the order shown, and the first hit wins, so "10n" selects
     * the 10 icon. A null code leaves the current image unchanged, while an unmatched code clears
     * it.
     */
    private void setWeatherIcon(String iconCode) {
        if (iconCode == null) {
            return;
        }
        if (iconCode.contains("01")) {
            weatherIconIv.setImageResource(R.drawable.wearther_01d);
        } else if (iconCode.contains("02")) {
            weatherIconIv.setImageResource(R.drawable.wearther_02d);
        } else if (iconCode.contains("03")) {
            weatherIconIv.setImageResource(R.drawable.wearther_03d);
        } else if (iconCode.contains("04")) {
            weatherIconIv.setImageResource(R.drawable.wearther_04d);
        } else if (iconCode.contains("09")) {
            weatherIconIv.setImageResource(R.drawable.wearther_09d);
        } else if (iconCode.contains("10")) {
            weatherIconIv.setImageResource(R.drawable.wearther_10d);
        } else if (iconCode.contains("11")) {
            weatherIconIv.setImageResource(R.drawable.wearther_11d);
        } else if (iconCode.contains("13")) {
            weatherIconIv.setImageResource(R.drawable.wearther_13d);
        } else if (iconCode.contains("50")) {
            weatherIconIv.setImageResource(R.drawable.wearther_50d);
        }else{
            weatherIconIv.setImageBitmap(null);
        }
    }

    /**
     * AQI is clamped to 0..500. From 0 to 200, each band of 50 covers one child segment of
     * progressChildWidth, and segments are separated by interval gaps. With interval 4 and width
     * 100, AQI 75 gives 1*4 + 1.5*100 = 154. Exact multiples of 50 sit just before the next gap:
     * AQI 100 gives (2-1)*4 - 1 + 200 = 203. Above 200, the last segment spans 300 AQI points over
     * twice the child width. With count 5, AQI 350 gives 400 + 16 + 150/300*2*100 = 516.
     */
    private void setProgressTv(int aqiInt) {
        progressTv.setVisibility(View.VISIBLE);
        if (aqiInt < 0) {
            aqiInt = 0;
        }
        if (aqiInt > 500) {
            aqiInt = 500;
        }

        int interval = airQualityProgress.getInterval();
        int progressChildWidth = airQualityProgress.getProgressChildWidth();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressTv.getLayoutParams();
        int marginLeft = 0;
        if (aqiInt <= 200) {
            if (aqiInt % 50 == 0 && aqiInt != 0) {
                marginLeft = (aqiInt / 50 - 1) * interval - 1;
            } else {
                marginLeft = aqiInt / 50 * interval;
            }
            marginLeft += (int) ((double) aqiInt / 50 * progressChildWidth);
            // Label and background follow bands 0-50, 51-100, 101-150 and 151-200; every value up
            // to 200 falls in one of them.
            if (aqiInt < 51) {
                progressTv.setBackgroundResource(R.drawable.weather_num_perfect_bg);
                weatherAirQualityDes.setText("Perfect：" + aqiInt);
            } else if (aqiInt < 101) {
                progressTv.setBackgroundResource(R.drawable.weather_num_good_bg);
                weatherAirQualityDes.setText("Good：" + aqiInt);
            } else if (aqiInt < 151) {
                progressTv.setBackgroundResource(R.drawable.weather_num_light_bg);
                weatherAirQualityDes.setText("Light：" + aqiInt);
            } else if (aqiInt < 201) {
                progressTv.setBackgroundResource(R.drawable.weather_num_medium_bg);
                weatherAirQualityDes.setText("Medium：" + aqiInt);
            }
        } else {
            marginLeft = progressChildWidth * (airQualityProgress.getCount() - 1)
                    + interval * (airQualityProgress.getCount() - 1) + (int) ((double) (aqiInt - 200) / 300 * 2.0 * (double) progressChildWidth);
            progressTv.setBackgroundResource(R.drawable.weather_num_serious_bg);
            weatherAirQualityDes.setText("Serious：" + aqiInt);
        }
        progressTv.setText(aqiInt + "");
        // Subtracting half the marker width centres it on the computed point, so this relies on
        // progressTv already being laid out. When the result is not positive, leftMargin keeps its
        // previous value.
        int margin = progressTvMarginStart + marginLeft - (progressTv.getWidth() >> 1);
        if (margin > 0)
            lp.leftMargin = margin;
    }

    /**
     * Clears both the AQI area and the weather area when there is no usable data at all.
     */
    private void showNoDataUi() {
        showNoAqiUi();
        showNoWeatherUi();
    }

    private void showNoAqiUi() {
        weatherAirQualityDes.setText("- -");
        // INVISIBLE rather than GONE keeps the marker's layout space, so the bar does not shift.
        progressTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets every weather field to placeholders and hides the icon, humidity, wind level and
     * PM2.5 row.
     */
    private void showNoWeatherUi(){
        weatherTempDetailTv.setText("");
        weatherTempTv.setText("_ _℃");
        weatherIconIv.setVisibility(View.INVISIBLE);
        tvReleaseTime.setText("-- release");
        humiText.setText("_ _");
        humi.setVisibility(View.INVISIBLE);
        windLevel.setVisibility(View.INVISIBLE);
        windDirection.setText("_ _");
        llWeatherMp25.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ib_back) {
            finish();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so views can be updated directly here.
     * The dialog opened by setWeatherUi is closed after the UI has been refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeatherData weatherData) {
        IxdeviaLog.d("WeatherData:WeatherActivity updateUi");
        refreshWeatherUi(weatherData);
        if (httpRequestDialog.isShowing())
            httpRequestDialog.dismiss();
    }

}
