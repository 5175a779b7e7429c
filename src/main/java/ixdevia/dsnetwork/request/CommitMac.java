package ixdevia.dsnetwork.request;

/**
 * A bound device's address; gtype "0" is a band, any other a scale. An empty mac unbinds.
 */
public class CommitMac {

    private String username;
    private String mac;
    private String gtype;
    private String uuid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
