package ixdevia.dsnetwork.response;

import java.util.List;

/**
 * A stored night's sleep with its states.
 */
public class SleepListData {

    private String sleepTime;
    private String wakeupTime;
    private List<SleepState> sleepState;

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public List<SleepState> getSleepState() {
        return sleepState;
    }

    public void setSleepState(List<SleepState> sleepState) {
        this.sleepState = sleepState;
    }
}
