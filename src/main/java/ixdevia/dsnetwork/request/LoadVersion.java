package ixdevia.dsnetwork.request;

/**
 * Asks for the latest firmware and app versions of the manufacturer named by the request's tag.
 */
public class LoadVersion {

    private String username;
    private String gtype;
    private int goldVer;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public int getGoldVer() {
        return goldVer;
    }

    public void setGoldVer(int goldVer) {
        this.goldVer = goldVer;
    }
}
