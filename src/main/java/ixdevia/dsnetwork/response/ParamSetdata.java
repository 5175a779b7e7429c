/*
 * Holds a set of settings, each as a String with a getter and setter that store and return the
 * value unchanged. No field is parsed or checked here, so whatever text a caller sets is exactly
 * what later reads return. Every field is given an initial value, so a fresh object never returns
 * null from any getter until a setter stores null.
 */
package ixdevia.dsnetwork.response;

public class ParamSetdata {

    /**
     * Most fields start as an empty string rather than null, so a read of a value that was never
     * set still yields a String without a null check.
     */
    private String alarm = "";
    private String caller = "";
    private String sedentary = "";
    private String music = "";
    private String sleep = "";
    private String aim = "";
    private String distanceUnit = "";
    private String weightUnit = "";
    private String smartReminder = "";
    private String sms = "";
    /**
     * wearHabit starts at "0" instead of an empty string; pushDisplay below does the same, and
     * these two are the only fields with a non-empty default.
     */
    private String wearHabit = "0";
    private String antiLost = "";
    private String heartRateMonitor = "";
    private String findPhone = "";
    private String motor = "";
    private String datedisplay = "";
    private String pregnant = "";
    private String anti = "";
    private String restmode = "";
    private String pushDisplay = "0";
    private String bright = "";

    /**
     * The setters place no restriction on their input, so a null passed to any of them replaces
     * the default and the matching getter then returns null.
     */
    public String getBright() {
        return bright;
    }

    public void setBright(String bright) {
        this.bright = bright;
    }

    public String getAnti() {
        return anti;
    }

    public void setAnti(String anti) {
        this.anti = anti;
    }

    public String getRestmode() {
        return restmode;
    }

    public void setRestmode(String restmode) {
        this.restmode = restmode;
    }

    public void setAntiLost(String antiLost) {
        this.antiLost = antiLost;
    }

    public String getAntiLost() {
        return antiLost;
    }

    public void setFindPhone(String findPhone) {
        this.findPhone = findPhone;
    }

    public String getFindPhone() {
        return findPhone;
    }

    public void setHeartRateMonitor(String heartRateMonitor) {
        this.heartRateMonitor = heartRateMonitor;
    }

    public String getHeartRateMonitor() {
        return heartRateMonitor;
    }

    public void setWearHabit(String wearHabit) {
        this.wearHabit = wearHabit;
    }

    public String getWearHabit() {
        return wearHabit;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getSms() {
        return sms;
    }

    public void setSmartReminder(String smartReminder) {
        this.smartReminder = smartReminder;
    }

    public String getSmartReminder() {
        return smartReminder;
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

}
