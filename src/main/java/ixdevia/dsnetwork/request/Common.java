package ixdevia.dsnetwork.request;

/**
 * A request that names only the account.
 */
public class Common {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Common(String username) {
        this.username = username;
    }
}
