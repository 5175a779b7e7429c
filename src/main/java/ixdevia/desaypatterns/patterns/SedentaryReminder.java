/*
 * Holds the sitting-reminder settings: an on/off switch, a duration in minutes, and start and end
 * times as four-character strings. It converts them to and from a comma-separated string. The
 * setters are private, so settings are replaced by building a new instance.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 久坐提醒类
 * 手环端计算久坐状态
 */
public class SedentaryReminder {


    boolean sedentary_enable;
    /**
     * 用户预定的结束时间（24小时制）如1800
     */
    private String sedentary_end_time;
    /**
     * 用户预定的久坐时长（Min）
     */
    private int sedentary_long;

    /**
     * 用户预定的起始时间（24小时制）如0900
     */
    private String sedentary_start_time;

    public SedentaryReminder(boolean enable, int sedentary_long, String sedentary_start_time, String sedentary_stop_time) {
        setSedentaryEnable(enable);
        setSedentaryEndTime(sedentary_stop_time);
        setSedentaryStartTime(sedentary_start_time);
        setSedentaryLong(sedentary_long);
    }

    /**
     * 设置预定的时长
     */
    private void setSedentaryLong(int l) {
        sedentary_long = l;
    }

    public int getSedentaryLong() {
        return sedentary_long;
    }

    /**
     * 设置结束时间（24小时制）如1800
     */
    private void setSedentaryEndTime(String end) {
        sedentary_end_time = end;
    }

    public String getSedentaryEndTime() {
        return sedentary_end_time;
    }

    /**
     * 设置起始时间（24小时制）如0900
     */
    private void setSedentaryStartTime(String start) {
        sedentary_start_time = start;
    }

    public String getSedentaryStartTime() {
        return sedentary_start_time;
    }

    /**
     * 设置开关
     */
    private void setSedentaryEnable(boolean enable) {
        sedentary_enable = enable;
    }

    /**
     * 读取开关
     *
     * @return
     */
    public boolean getSedentaryEnable() {
        return sedentary_enable;
    }

    /**
     * 从SedentaryReminder转换为String
     *
     * @param mReminder
     * @return
     */
    public static String getStringFromSedentary(SedentaryReminder mReminder) {
        // The format is switch,minutes,start,end. A null reminder gives the same defaults that
        // getSedentaryFromString falls back to. Example: on, 45 minutes, 0900 to 1800 gives
        // "1,45,0900,1800".
        String str = "0,30,0900,1800";
        if (mReminder != null) {
            str = "";
            str += mReminder.getSedentaryEnable() ? "1" : "0";
            str += ",";
            str += mReminder.getSedentaryLong();
            str += ",";
            str += mReminder.getSedentaryStartTime();
            str += ",";
            str += mReminder.getSedentaryEndTime();
        }
        return str;
    }

    public static SedentaryReminder getSedentaryFromString(String str) {
        SedentaryReminder mReminder =
                new SedentaryReminder(false, 30, "0900", "1800");
        // Falls back to off, 30, 0900, 1800 when the input is null, does not have exactly four
        // fields, or has a time that is not four characters long.
        if (str != null) {
            String[] strs = str.split(",");
            if (strs.length == 4) {
                if(strs[2].length()!=4||strs[3].length()!=4){
                    return mReminder;
                }
                // Only the length of the times is checked, so "abcd" passes. The switch is on if
                // its field contains 1. The minutes field must be a plain integer, since
                // Integer.parseInt throws NumberFormatException on " 45" or an empty field.
                mReminder =
                        new SedentaryReminder(
                                strs[0].contains("1"),
                                Integer.parseInt(strs[1]),
                                strs[2],
                                strs[3]);

            }
        }
        return mReminder;
    }


}
