/*
 * Computes a day key for a sleep start time with the same year*365 plus day-of-year formula as
 * DataTime, but shifted six hours later, so times from 18:00 onward count toward the next day.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Calendar;
import java.util.Date;

/**
 * 数据类型作为Key
 */
public class SleepChipsTime {
    private static long DAY_OFFSET = 60 * 60 * 6 * 1000;
    private Date data_start_time;
    private long data_day;

    /**
     * 开始时间
     *
     * @param mStartTime
     */
    public SleepChipsTime(Date mStartTime) {
        setStartTime(mStartTime);
        setDay(new Date(mStartTime.getTime()));
    }
    private void setStartTime(Date mStartTime) {
        data_start_time = mStartTime;
    }

    public Date getStartTime() {
        return data_start_time;
    }

    private void setDay(Date cd) {
        data_day = getDayFromDate(cd);
    }

    public long getDay() {
        return data_day;
    }


    public static long getDayFromDate(Date cd) {
        // Example: 2024-03-05 20:00 moves to 03-06 02:00, day 66 of 2024, giving 2024*365+66 =
        // 738826. A time of 17:59 stays on its own day.
        long t=cd.getTime() + DAY_OFFSET;
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(new Date(t));
        return mCal.get(Calendar.YEAR) * 365+ mCal.get(Calendar.DAY_OF_YEAR) ;
    }




}
