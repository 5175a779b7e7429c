/*
 * Holds a device's displayed version, update code and product code, and converts them to and from
 * a dot-separated string in that order. Instances are fixed once built, since all fields and
 * setters are private.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 手环相关版本信息
 */
public class DeviceVersion {

    /**
     * 产品代号
     */
    private String productCode;

    /**
     * 升级代号
     */

    private int updateCode;

    /**
     * 显示版本号
     */
    private String viewVersions;


    public DeviceVersion(String mVersions, int code, String mProductCode) {
        setProductCode(mProductCode);
        setUpdateCode(code);
        setViewVersions(mVersions);
    }

    private void setProductCode(String mCode) {
        productCode = mCode;
    }

    public String getProductCode() {
        return productCode;
    }

    private void setUpdateCode(int code) {
        updateCode = code;
    }

    public int getUpdateCode() {
        return updateCode;
    }

    private void setViewVersions(String mVersion) {
        viewVersions = mVersion;
    }

    public String getViewVersions() {
        return viewVersions;
    }

    /**
     * 从String类型转换为DeviceVersion
     *
     * @param mVersion
     * @return 如果为空或不含"."，默认返回"0", 0, "1"
     */
    public static DeviceVersion getDeviceVersionFromString(String mVersion) {
        // Example: "2.15.B103" gives view "2", update 15 and product "B103", and any parts after
        // the third are ignored. A string with a dot but fewer than three parts, or with a middle
        // part that is not an integer, throws instead of returning this default.
        DeviceVersion mDV = new DeviceVersion("0", 0, "1");
        if (mVersion != null && mVersion.contains(".")) {
            String[] strs = mVersion.split("\\.");
            mDV = new DeviceVersion(strs[0], Integer.parseInt(strs[1]), strs[2]);
        }
        return mDV;

    }

    /**
     * 从DeviceVersion转换为String
     * @param mDV
     * @return
     */
    public static String getVersionStringFromDeviceVersion(DeviceVersion mDV) {
        if (mDV != null) {
            return mDV.getViewVersions()+"."+mDV.getUpdateCode()+"."+mDV.getProductCode();
        }
        return "1.0.0";
    }
}
