/*
 * Holds two strings, CHmsg and ENmsg, stored and returned unchanged by their accessors; both start
 * null.
 */
package ixdevia.dsnetwork.response;

public class Message {
    private String CHmsg;
    private String ENmsg;

    public String getCHmsg() {
        return CHmsg;
    }

    public void setCHmsg(String value) {
        this.CHmsg = value;
    }

    public String getENmsg() {
        return ENmsg;
    }

    public void setENmsg(String value) {
        this.ENmsg = value;
    }
}
