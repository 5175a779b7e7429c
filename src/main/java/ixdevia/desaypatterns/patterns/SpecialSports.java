/*
 * Holds one exercise session for an account: its DataTime span, steps, distance, calories, step
 * rate, speed, average heart rate, sport type and sync flag. The constructor passes each argument
 * to its setter unchanged. No value is derived from another, so steps, distance and speed are not
 * checked against each other.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 特殊运动数据
 */

public class SpecialSports {

    /**
     * 数据产生时间
     */
    private DataTime mDataTime;

    /**
     * 当前用户账号
     */
    private String userAccount;

    /**
     * 当日的步数
     */
    private long sports_steps;

    /**
     * 当日的距离单位为(m)
     */
    private float sports_distance;

    /**
     * 当日的卡路里单位为(Kcal)
     */
    private float sports_calorie;

    /**
     * 当日的步频（step/min）
     */
    private float sports_pace;

    /**
     * 当日的速度（km/h）
     */
    private float sports_speed;


    /**
     * 是否已同步于服务器
     */
    private int sports_syn;

    /**
     * 心跳（bpm）
     */
    private int heartRate_avg;

    /**
     * 运动类型
     */
    private int sports_type;

    /**
     * @param account   账号
     * @param time      时间
     * @param steps     步数
     * @param dis       距离
     * @param calorie   卡路里
     * @param pace      步数节奏
     * @param speed     速度
     * @param type      运动类型
     * @param heartRate 平均心率
     * @param synced    是否已经同步
     */
    public SpecialSports(String account, DataTime time, long steps, float dis, float calorie, float pace, float speed, int type, int heartRate, boolean synced) {
        setUserAccount(account);
        setSportsSteps(steps);
        setSportsDistance(dis);
        setSportsCalorie(calorie);
        setSportsPace(pace);
        setSportsSpeed(speed);
        setHeartRateAvg(heartRate);
        // The boolean is stored as 1 or 0, but setSportsSyn later accepts any int.
        setSportsSyn(synced ? 1 : 0);
        // The DataTime is kept by reference, so its start, end and length are whatever the caller
        // built.
        setmDataTime(time);
        setSports_type(type);
    }

    public void setmDataTime(DataTime mTime) {
        mDataTime = mTime;
    }

    /**
     * Returns the same DataTime object set through setmDataTime, not a Date.
     */
    public DataTime getTime() {
        return mDataTime;
    }

    public void setSportsSyn(int syn) {
        sports_syn = syn;
    }

    public int getSportsSyn() {
        return sports_syn;
    }

    public void setHeartRateAvg(int heart) {
        heartRate_avg = heart;
    }

    public void setSportsCalorie(float cal) {
        sports_calorie = cal;
    }

    public void setSportsDistance(float dis) {
        sports_distance = dis;
    }

    public void setSportsPace(float pace) {
        sports_pace = pace;
    }

    public void setSportsSpeed(float spd) {
        sports_speed = spd;
    }

    public void setSportsSteps(long steps) {
        sports_steps = steps;
    }

    public void setUserAccount(String account) {
        userAccount = account;
    }

    public float getSportsCalorie() {
        return sports_calorie;
    }

    public float getSportsDistance() {
        return sports_distance;
    }

    public float getSportsPace() {
        return sports_pace;
    }

    public float getSportsSpeed() {
        return sports_speed;
    }

    public int getHeartRateAvg() {
        return heartRate_avg;
    }

    public long getSportsSteps() {
        return sports_steps;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getSports_type() {
        return sports_type;
    }

    /**
     * The type is an int code stored without checks, and this class defines no constants for it.
     */
    public void setSports_type(int sports_type) {
        this.sports_type = sports_type;
    }
}
