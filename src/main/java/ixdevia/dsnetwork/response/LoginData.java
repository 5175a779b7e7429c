package ixdevia.dsnetwork.response;

import java.util.List;

/**
 * What login returns of an account: its profile, bound devices, settings, goals and family.
 */
public class LoginData {

    private UserInfoData info;
    private List<MacInfo> mac;
    private ParamSetdata set;
    private AimSetdata aim;
    private List<FamilyInfoData> familyinfo;

    public UserInfoData getInfo() {
        return info;
    }

    public void setInfo(UserInfoData info) {
        this.info = info;
    }

    public List<MacInfo> getMac() {
        return mac;
    }

    public void setMac(List<MacInfo> mac) {
        this.mac = mac;
    }

    public ParamSetdata getSet() {
        return set;
    }

    public void setSet(ParamSetdata set) {
        this.set = set;
    }

    public AimSetdata getAim() {
        return aim;
    }

    public void setAim(AimSetdata aim) {
        this.aim = aim;
    }

    public List<FamilyInfoData> getFamilyinfo() {
        return familyinfo;
    }

    public void setFamilyinfo(List<FamilyInfoData> familyinfo) {
        this.familyinfo = familyinfo;
    }
}
