package ixdevia.dsnetwork.request;

/**
 * Asks the server to send an identifying code to an account (gtype 2: by mail).
 */
public class RequestIdentify {

    private String username;
    private int gtype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }
}
