package ixdevia.dsnetwork.request;

/**
 * The accounts, joined by commas, whose public profile is asked for.
 */
public class Usernames {

    private String usernames;

    public String getUsernames() {
        return usernames;
    }

    public void setUsernames(String usernames) {
        this.usernames = usernames;
    }

    public Usernames(String usernames) {
        this.usernames = usernames;
    }
}
