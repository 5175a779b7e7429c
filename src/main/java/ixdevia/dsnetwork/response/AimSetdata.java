/*
 * Holds three goal values with plain accessors; sleepAim starts null and sportAim starts at 0,
 * while bodyfatAim has its own default.
 */
package ixdevia.dsnetwork.response;

public class AimSetdata {
    private String sleepAim;
    private int sportAim;
    /**
     * Reads 50 until setBodyfatAim stores another value.
     */
    private int bodyfatAim = 50;

    public String getSleepAim() {
        return sleepAim;
    }

    public void setSleepAim(String sleepAim) {
        this.sleepAim = sleepAim;
    }

    public int getSportAim() {
        return sportAim;
    }

    public void setSportAim(int sportAim) {
        this.sportAim = sportAim;
    }

    public void setBodyfatAim(int bodyfatAim) {
        this.bodyfatAim = bodyfatAim;
    }

    public int getBodyfatAim() {
        return bodyfatAim;
    }
}
