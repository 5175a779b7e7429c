package ixdevia.dsnetwork.request;

/**
 * An account and its encrypted password, for login and for clearing the account's data.
 */
public class Login {

    private String username;
    private String passwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
