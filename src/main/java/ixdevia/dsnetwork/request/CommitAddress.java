package ixdevia.dsnetwork.request;

/**
 * The phone's position, for the weather there.
 */
public class CommitAddress {

    private String username;
    private String longitude;
    private String latitude;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
