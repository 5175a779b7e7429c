package ixdevia.dsnetwork.response;

import java.util.List;

/**
 * One day's stored heart rate readings.
 */
public class HeartDay {

    private List<HeartEntity> heartrates;

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }
}
