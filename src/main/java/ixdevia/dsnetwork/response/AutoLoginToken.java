package ixdevia.dsnetwork.response;

/**
 * A token for the workout web pages; it expires at expires_at_timestamp, in seconds.
 */
public class AutoLoginToken {

    private String token;
    private String expires_at_timestamp;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpires_at_timestamp() {
        return expires_at_timestamp;
    }

    public void setExpires_at_timestamp(String expires_at_timestamp) {
        this.expires_at_timestamp = expires_at_timestamp;
    }
}
