/*
 * Holds one alarm's on/off switch, cycle string and time string exactly as given, with no format
 * checks, and all three can be changed through public setters.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 闹钟参数类
 */
public class IxdeviaAlarm {

    /**
     * 开关
     */
    boolean enable = false;
    /**
     * 循环设置
     */
    String cycle_time = "1111111";

    /**
     * 时间
     */
    String alarm_time = "0800";

    public IxdeviaAlarm(boolean enable, String cycle, String time_minute) {
        // The constructor always overwrites the field defaults, so passing null leaves a null time
        // or cycle.
        setAlarmTime(time_minute);
        setCycleTime(cycle);
        setEnable(enable);
    }

    public void setAlarmTime(String time_minute) {
        alarm_time = time_minute;
    }

    public void setCycleTime(String cycle) {
        cycle_time = cycle;
    }

    public void setEnable(boolean check) {
        enable = check;
    }

    public String getAlarmTime() {
        return alarm_time;
    }

    public String getCycleTime() {
        return cycle_time;
    }

    public boolean getEnable() {
        return enable;
    }


}
