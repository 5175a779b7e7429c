/*
 * Carries three strings, CHmsg, ENmsg and gevent, each stored and returned unchanged by its setter
 * and getter; all three start null.
 */
package ixdevia.dsnetwork.response;

public class GoldRuledata {
    private String CHmsg;
    private String ENmsg;
    private String gevent;

    public String getGevent() {
        return gevent;
    }

    public void setGevent(String gevent) {
        this.gevent = gevent;
    }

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
