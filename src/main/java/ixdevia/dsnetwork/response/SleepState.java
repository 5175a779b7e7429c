package ixdevia.dsnetwork.response;

/**
 * A span of one sleep state: 0 or 1 awake, 2 light, 3 deep.
 */
public class SleepState {

    private String stateCode;
    private String startTime;
    private String endTime;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
