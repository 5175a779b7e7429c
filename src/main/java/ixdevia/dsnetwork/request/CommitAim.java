package ixdevia.dsnetwork.request;

/**
 * The account's daily step goal and weight goal.
 */
public class CommitAim {

    private String username;
    private String sportAim;
    private String bodyfatAim;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSportAim() {
        return sportAim;
    }

    public void setSportAim(String sportAim) {
        this.sportAim = sportAim;
    }

    public String getBodyfatAim() {
        return bodyfatAim;
    }

    public void setBodyfatAim(String bodyfatAim) {
        this.bodyfatAim = bodyfatAim;
    }
}
