/*
 * Builds a time span from two Dates, trimmed to whole seconds, and stores its length in
 * milliseconds plus a day key taken from the end time. The static helpers turn a Date into a key
 * of year*365 plus day of year, and turn a key back into a Date. The constructor sets all state;
 * setEndTime later changes only the end reference, not the length or the key.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

public class DataTime {
    private static long ONE_DAY = 60 * 60 * 24 * 1000;
    private Date data_start_time;
    private Date data_end_time;
    private long data_day;
    private long data_long = 0;
    private final int WRONG_TIME = -1001;

    /**
     * 开始时间和结束时间
     *
     * @param mStartTime
     * @param mEndTime
     */
    public DataTime(Date mStartTime, Date mEndTime) {

        // Trims the caller's Date in place, so 10:00:00.700 also becomes 10:00:00 for the caller.
        mStartTime.setTime((mStartTime.getTime() / 1000) * 1000);
        setStartTime(mStartTime);
        setDay(mEndTime);
        if (mEndTime.getTime() != 0) {
            mEndTime.setTime((mEndTime.getTime() / 1000) * 1000);
            setEndTime(mEndTime);
            // Example: 10:00:00 to 10:00:05 stores 5000. An end at or before the start stores
            // -1001, and an end time of 0 leaves the length at 0 and the end reference null.
            if (mEndTime.getTime() > mStartTime.getTime()) {
                setDataLong(mEndTime.getTime() - mStartTime.getTime());
            } else {
                setDataLong(WRONG_TIME);
            }
        }
    }

    private void setDataLong(long l) {
        data_long = l;
    }

    public long getDataLong() {
        return data_long;
    }

    private void setStartTime(Date mStartTime) {
        data_start_time = mStartTime;
    }

    public Date getStartTime() {
        return data_start_time;
    }


    /**
     * 结束时间
     *
     * @param mEndTime
     */
    public void setEndTime(Date mEndTime) {
        data_end_time = mEndTime;
    }

    public Date getEndTime() {
        return data_end_time;
    }


    private void setDay(Date cd) {
        data_day = getDayFromDate(cd);
    }

    public long getDay() {
        return data_day;
    }


    public static long getDayFromDate(Date cd) {
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(cd);
        return mCal.get(Calendar.YEAR) * 365 + mCal.get(Calendar.DAY_OF_YEAR);
    }

    public static Date getDateFromDay(long day) {
        Calendar mCal = Calendar.getInstance();
        // Example: 738770 (day 10 of 2024) splits into year 738769/365 = 2024 and day 738769%365+1
        // = 10.
        int t = (int) day;
        // Splits a key back into year and day of year, day 365 included. The time of day keeps
        // the current clock value from Calendar.getInstance().
        mCal.set(Calendar.YEAR, (t - 1) / 365);
        mCal.set(Calendar.DAY_OF_YEAR, (t - 1) % 365 + 1);
        return mCal.getTime();
    }
}
