package ixdevia.dsnetwork.request;

import java.util.List;

/**
 * Blood pressure readings (gt: time, sbp and dbp in mmHg).
 */
public class CommitBloodPressure {

    private String username;
    private List<BloodPressure> bloodPressure;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<BloodPressure> getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(List<BloodPressure> bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public static class BloodPressure {
        private String gt;
        private int sbp;
        private int dbp;

        public String getGt() {
            return gt;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }

        public int getSbp() {
            return sbp;
        }

        public void setSbp(int sbp) {
            this.sbp = sbp;
        }

        public int getDbp() {
            return dbp;
        }

        public void setDbp(int dbp) {
            this.dbp = dbp;
        }
    }
}
