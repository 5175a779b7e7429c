/*
 * Request body holding one user's device settings as strings, one field per setting, each with a
 * plain getter and setter, plus a toString for logging. Nothing here checks or converts values:
 * every setter stores what it is given, and every field stays null until set.
 */
package ixdevia.dsnetwork.request;

public class CommitSetting {

    /**
     * Every field is a String, toggles and units included, so how on/off states or unit codes are
     * written is decided by the callers that fill this object, not here.
     */
    private String username;
    private String alarm;
    private String caller;
    private String sedentary;
    private String music;
    private String sleep;
    private String aim;
    /**
     * distanceUnit and weightUnit are strings here, unlike the int codes UnitUtil.setUnit takes,
     * so a caller moving values between the two has to convert them.
     */
    private String distanceUnit;
    private String weightUnit;
    private String sms;
    private String findPhone;
    private String heartRateMonitor;
    private String restmode;
    private String bright;
    private String antiLost;
    private String wearHabit;
    private String smartReminder;
    private String anti;//勿扰
    private String motor;//电机
    private String datedisplay;// 日期显示设置
    private String pregnant;// 孕期设置
    private String pushDisplay;// 消息推送显示设置

    /**
     * The accessors are not in field order, but each pair reads or writes exactly the field it is
     * named after.
     */
    public String getBright() {
        return bright;
    }

    public void setBright(String bright) {
        this.bright = bright;
    }

    public String getRestmode() {
        return restmode;
    }

    public void setRestmode(String restmode) {
        this.restmode = restmode;
    }

    public String getAnti() {
        return anti;
    }

    public void setAnti(String anti) {
        this.anti = anti;
    }

    public String getSmartReminder() {
        return smartReminder;
    }

    public void setSmartReminder(String smartReminder) {
        this.smartReminder = smartReminder;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getFindPhone() {
        return findPhone;
    }

    public void setFindPhone(String findPhone) {
        this.findPhone = findPhone;
    }

    public String getHeartRateMonitor() {
        return heartRateMonitor;
    }

    public void setHeartRateMonitor(String heartRateMonitor) {
        this.heartRateMonitor = heartRateMonitor;
    }

    public String getAntiLost() {
        return antiLost;
    }

    public void setAntiLost(String antiLost) {
        this.antiLost = antiLost;
    }

    public String getWearHabit() {
        return wearHabit;
    }

    public void setWearHabit(String wearHabit) {
        this.wearHabit = wearHabit;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getSedentary() {
        return sedentary;
    }

    public void setSedentary(String sedentary) {
        this.sedentary = sedentary;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getAim() {
        return aim;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public String getDatedisplay() {
        return datedisplay;
    }

    public void setDatedisplay(String datedisplay) {
        this.datedisplay = datedisplay;
    }

    public String getPregnant() {
        return pregnant;
    }

    public void setPregnant(String pregnant) {
        this.pregnant = pregnant;
    }

    public String getPushDisplay() {
        return pushDisplay;
    }

    public void setPushDisplay(String pushDisplay) {
        this.pushDisplay = pushDisplay;
    }

    /**
     * Builds one line of name='value' pairs in declaration order for nineteen of the fields.
     * restmode, bright and anti are not printed, so a field added to this class shows up in the
     * log only if it is also added here.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset value prints as
        // 'null' inside the quotes, the same as a field set to the string "null".
        return "CommitSetting{" +
                "username='" + username + '\'' +
                ", alarm='" + alarm + '\'' +
                ", caller='" + caller + '\'' +
                ", sedentary='" + sedentary + '\'' +
                ", music='" + music + '\'' +
                ", sleep='" + sleep + '\'' +
                ", aim='" + aim + '\'' +
                ", distanceUnit='" + distanceUnit + '\'' +
                ", weightUnit='" + weightUnit + '\'' +
                ", sms='" + sms + '\'' +
                ", findPhone='" + findPhone + '\'' +
                ", heartRateMonitor='" + heartRateMonitor + '\'' +
                ", antiLost='" + antiLost + '\'' +
                ", wearHabit='" + wearHabit + '\'' +
                ", smartReminder='" + smartReminder + '\'' +
                ", motor='" + motor + '\'' +
                ", datedisplay='" + datedisplay + '\'' +
                ", pregnant='" + pregnant + '\'' +
                ", pushDisplay='" + pushDisplay + '\'' +
                '}';
    }
}
