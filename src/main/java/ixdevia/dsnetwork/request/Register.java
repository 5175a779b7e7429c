package ixdevia.dsnetwork.request;

/**
 * A new account, or a new password for one (modifyPassword); passwd is already encrypted by the caller.
 */
public class Register {

    private String username;
    private String passwd;
    private String email;
    private String pin;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
