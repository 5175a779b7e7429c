package ixdevia.dsnetwork.request;

/**
 * Asks the server to check the identifying code it sent to an account (gtype 2: sent by mail).
 */
public class CheckIdentify {

    private String username;
    private String pin;
    private int gtype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }
}
