package ixdevia.dsnetwork.response;

/**
 * A stored blood pressure reading.
 */
public class BloodPressureEntity {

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
