package ixdevia.dsnetwork.response;

/**
 * A stored blood oxygen reading (type 0 measured by hand, 1 on schedule).
 */
public class BloodOxygenEntity {

    private String gt;
    private int type;
    private int bo;

    public String getGt() {
        return gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBo() {
        return bo;
    }

    public void setBo(int bo) {
        this.bo = bo;
    }
}
