/*
 * Holds one weather report as strings and turns its update time into Date values.
 * getLongitudeUpdateTime parses updatetime with the object's own sdf and shifts it by whole hours
 * derived from a longitude. isTodayData instead parses it with an external formatter, adds the
 * default zone's raw offset through getUtcDate, and compares the resulting calendar day with
 * today's. aqi and temp start at the APP_NO_GET constants; every other string starts empty.
 */
package ixdevia.dsnetwork.response;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class WeatherData {

    /**
     * aqi and temp start at these values; a getter returning one means no setter replaced it, or a
     * setter stored the same text.
     */
    public static final String APP_NO_GET_TEMP = "998";
    public static final String APP_NO_GET_AQI = "998";

    /**
     * Static but not final; sdf reads it once as each WeatherData is built, so a later change
     * affects only objects created afterwards.
     */
    public static String WEATHER_DATA_UPDATE_TIME_FORMAT = "yyyyMMddHHmmss";
    private String aqi = APP_NO_GET_AQI;
    private String city = "";
    private String windDeg = "";
    private String windLevel = "";
    private String humi = "";
    private String pm25 = "";
    private String temp = APP_NO_GET_TEMP; // 温度
    private String temp_max = "";
    private String temp_min = "";
    private String updatetime = "";
    private String iconw = "";
    private String descw = "";

    private SimpleDateFormat sdf = new SimpleDateFormat(
            WEATHER_DATA_UPDATE_TIME_FORMAT);

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public String getHumi() {
        return humi;
    }

    public void setHumi(String humi) {
        this.humi = humi;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getTemp() {
        return temp;
    }

    /**
     * The value is stored exactly as given, since formatCalorieString returns its argument
     * unchanged.
     */
    public void setTemp(String value) {
        this.temp = formatCalorieString(value);
    }

    public String getTemp_max() {
        return temp_max;
    }

    public void setTemp_max(String value) {
        this.temp_max = formatCalorieString(value);
    }

    public String getTemp_min() {
        return temp_min;
    }

    public void setTemp_min(String value) {
        this.temp_min = formatCalorieString(value);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWindDeg() {
        return windDeg;
    }

    public void setWindDeg(String windDeg) {
        this.windDeg = windDeg;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    // 将默认的日期转换为经度得到的日期
    public Date getLongitudeUpdateTime(double longitude) {
        // The hour shift is the longitude over 15, rounded. For 120 that is 8 hours, and for
        // -80 it is -5. A longitude of exactly 0 gives no shift.
        int time;
        if (longitude != 0) {
            time = (int) Math.round(longitude / 15); // 时区
        } else {
            time = 0;
        }

        try {
            Date parse = sdf.parse(updatetime);

            // For longitudes between -180 and 180 the shift is at most 12 hours, 43,200,000 ms,
            // well within int range; 8 hours adds 28,800,000 ms.
            return new Date(parse.getTime() + time * 60 * 60 * 1000);
        } catch (Exception e) {
            // On failure parsing is tried once more, and a success there is returned without the
            // hour shift; a second ParseException returns the current time.
            e.printStackTrace();
            try {
                return sdf.parse(updatetime);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return new Date();
            }
        }
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getIconw() {
        return iconw;
    }

    public void setIconw(String iconw) {
        this.iconw = iconw;
    }

    public String getDescw() {
        return descw;
    }

    public void setDescw(String descw) {
        this.descw = descw;
    }


    public boolean isTodayData() {
        try {
            // A parse failure inside getUtcDate yields null, so an unreadable
            // updatetime does not count as today.
            Date parse = getUtcDate(SystemContant.timeFormat9, this.getUpdatetime());
            if (parse == null) {
                return false;
            }
            Date now = new Date();
            // Both calendars use the default time zone, so the day comparison is made in local
            // terms after getUtcDate's shift.
            Calendar cal = Calendar.getInstance();
            cal.setTime(parse);
            Calendar calNow = Calendar.getInstance();
            calNow.setTime(now);
            // The year and the day of year are both compared.
            return cal.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)
                    && cal.get(Calendar.DAY_OF_YEAR) == calNow.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private Date getUtcDate(SimpleDateFormat formatter, String dateString) {
        Date line2Date = new Date();
        try {
            // The initial new Date() is replaced on success and never returned, since a
            // ParseException returns null.
            line2Date = formatter.parse(dateString);
        } catch (ParseException e) {
            IxdeviaLog.e("getUtcDate error = " + e.toString());
            return null;
        }
        // getRawOffset leaves out daylight saving, so in a UTC+8 zone the parsed time moves
        // forward 28,800,000 ms in every season.
        TimeZone local = TimeZone.getDefault();
        int offSet = local.getRawOffset();
        return new Date(line2Date.getTime() + offSet);
    }

    private String formatCalorieString(String s) {
        return s;
    }
}
