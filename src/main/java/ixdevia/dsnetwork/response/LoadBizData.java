/*
 * Groups several kinds of record lists in one object, one field per kind, each set and read
 * through a plain accessor pair. Every field starts null and stays null until its setter runs, so
 * a caller must check before iterating. The getters hand back the very list held, not a copy, so
 * adding to or clearing a returned list changes this object's contents.
 */
package ixdevia.dsnetwork.response;

import ixdevia.desaypatterns.patterns.BodyfatData;

import java.util.List;

public class LoadBizData {

    private List<SleepListData> sleeps;
    private List<SportListdata> sports;
    /**
     * Unlike the other fields, golds holds a single GoldListdata object rather than a list.
     */
    private GoldListdata golds;
    private List<SportListDataReal> rtsports;
    private List<HeartDay> dayHeartrates;
    private List<BodyfatData> bodyfats;
    private List<BloodPressureEntity> bpLD;
    private List<BloodOxygenEntity> boLD;

    public List<SleepListData> getSleeps() {
        return sleeps;
    }

    public void setSleeps(List<SleepListData> sleeps) {
        this.sleeps = sleeps;
    }

    public List<SportListdata> getSports() {
        return sports;
    }

    public void setSports(List<SportListdata> sports) {
        this.sports = sports;
    }

    public GoldListdata getGolds() {
        return golds;
    }

    public void setGolds(GoldListdata golds) {
        this.golds = golds;
    }

    public List<SportListDataReal> getRtsports() {
        return rtsports;
    }

    public void setRtsports(List<SportListDataReal> rtsports) {
        this.rtsports = rtsports;
    }

    public List<HeartDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }

    public List<BodyfatData> getBodyfats() {
        return bodyfats;
    }

    public void setBodyfats(List<BodyfatData> bodyfats) {
        this.bodyfats = bodyfats;
    }

    public List<BloodPressureEntity> getBpLD() {
        return bpLD;
    }

    public void setBpLD(List<BloodPressureEntity> bpLD) {
        this.bpLD = bpLD;
    }

    public List<BloodOxygenEntity> getBoLD() {
        return boLD;
    }

    public void setBoLD(List<BloodOxygenEntity> boLD) {
        this.boLD = boLD;
    }
}
