package com.ixdevia.base.framework.ui;

public class SleepListDate {
    public int typesleep;

    public int onetime;
    public int twotime;

    /**
     * Argument order is typesleep, twotime, onetime: twotime comes before onetime.
     */
    public SleepListDate(int typesleep, int twotime, int onetime) {
        this.typesleep = typesleep;
        this.twotime = twotime;
        this.onetime = onetime;
    }

    public int getTypesleep() {
        return typesleep;
    }

    public void setTypesleep(int typesleep) {
        this.typesleep = typesleep;
    }

    public int getOnetime() {
        return onetime;
    }

    public void setOnetime(int onetime) {
        this.onetime = onetime;
    }

    public int getTwotime() {
        return twotime;
    }

    public void setTwotime(int twotime) {
        this.twotime = twotime;
    }
}
