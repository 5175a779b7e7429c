package ixdevia.dsnetwork.response;

/**
 * A heart rate reading: gt its time, gv beats a minute.
 */
public class HeartEntity {

    private String gt;
    private int gv;

    public String getGt() {
        return gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public int getGv() {
        return gv;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }
}
