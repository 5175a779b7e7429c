package ixdevia.dsnetwork.request;

import java.util.List;

/**
 * Step records, one Detail for each five minutes, grouped in days.
 */
public class CommitSportData {

    private String username;
    private List<String> bind;
    private List<Day> sportdata;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<String> getBind() {
        return bind;
    }

    public void setBind(List<String> bind) {
        this.bind = bind;
    }

    public List<Day> getSportdata() {
        return sportdata;
    }

    public void setSportdata(List<Day> sportdata) {
        this.sportdata = sportdata;
    }

    public static class Day {
        private List<Detail> detail;

        public List<Detail> getDetail() {
            return detail;
        }

        public void setDetail(List<Detail> detail) {
            this.detail = detail;
        }
    }

    public static class Detail {
        private String startTime;
        private String endTime;
        private int step;
        private int mode;
        private int distance;
        private float calorie;
        private String livenCode;
        private int state;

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

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public float getCalorie() {
            return calorie;
        }

        public void setCalorie(float calorie) {
            this.calorie = calorie;
        }

        public String getLivenCode() {
            return livenCode;
        }

        public void setLivenCode(String livenCode) {
            this.livenCode = livenCode;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
