package ixdevia.dsnetwork.response;

/**
 * A version: gtype "02" band firmware, "03" the app; appurl is where its file is.
 */
public class DeviceVer {

    private String appurl;
    private String explains;
    private String explainsEN;
    private int ver;
    private int manufCode;
    private String gtype;

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public String getExplainsEN() {
        return explainsEN;
    }

    public void setExplainsEN(String explainsEN) {
        this.explainsEN = explainsEN;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getManufCode() {
        return manufCode;
    }

    public void setManufCode(int manufCode) {
        this.manufCode = manufCode;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }
}
