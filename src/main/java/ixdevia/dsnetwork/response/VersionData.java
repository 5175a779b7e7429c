package ixdevia.dsnetwork.response;

import java.util.List;

/**
 * The latest versions the server holds for a manufacturer.
 */
public class VersionData {

    private List<DeviceVer> deviceVer;

    public List<DeviceVer> getDeviceVer() {
        return deviceVer;
    }

    public void setDeviceVer(List<DeviceVer> deviceVer) {
        this.deviceVer = deviceVer;
    }
}
