package ixdevia.dsnetwork.request;

/**
 * Removes the family member named by identity; operateFlag "1" is delete.
 */
public class DeleteFamilyInfo {

    private String username;
    private String identity;
    private String operateFlag;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getOperateFlag() {
        return operateFlag;
    }

    public void setOperateFlag(String operateFlag) {
        this.operateFlag = operateFlag;
    }
}
