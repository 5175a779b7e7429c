/*
 * Holds a scale measurement tied to a user account, with a flag for the newest search result, a
 * selection flag and a nickname. The measurement, the account and the newest-result flag are fixed
 * at construction through private setters. Only the selection flag and the nickname can change
 * afterwards.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class ScaleSelectData {
    /**
     * 测量数据类型
     */
    private int scaleType = ScaleData.SCALE_FAT;

    /**
     * 测量体重
     */
    private float weight = 0f;

    /**
     * 测量阻抗
     */
    private int impedance = 0;

    /**
     * 测量时间精度到秒
     */
    Date time;

    /**
     * 是否是最新搜索的结果
     */
    private boolean pick = false;

    /**
     * 用户账号
     */
    private String userAccount;

    /**
     * 是否被选中
     */
    private boolean select = false;

    /**
     * 存放昵称
     */
    private String userNikeName = null;

    /**
     * The nickname is null until set, since the constructor sets neither the nickname nor the
     * selection flag.
     */
    public void setUserNikeName(String name) {
        userNikeName = name;
    }

    public String getUserNikeName() {
        return userNikeName;
    }

    public void setSelect(boolean s) {
        select = s;
    }

    public boolean getSelect() {
        return select;
    }

    private void setPick(boolean p) {
        pick = p;
    }

    public boolean getPick() {
        return pick;
    }

    private void setUserAccount(String ua) {
        userAccount = ua;
    }

    public String getUserAccount() {
        return userAccount;
    }


    public ScaleSelectData(String mUserAccount, Date mTime, int mScaleType, float wei, int imp, boolean pick) {
        setDate(mTime);
        setImpedance(imp);
        setScaleType(mScaleType);
        setWeight(wei);
        setUserAccount(mUserAccount);
        setPick(pick);
    }

    private void setWeight(float wei) {
        weight = wei;
    }

    private void setScaleType(int mScaleType) {
        scaleType = mScaleType;
    }

    private void setDate(Date mTime) {
        time = mTime;
    }


    private void setImpedance(int imp) {
        impedance = imp;
    }

    public int getScaleType() {
        return scaleType;
    }

    /**
     * Returns the time field. Here the getter is named getDate, not getTime as in ScaleData.
     */
    public Date getDate() {
        return time;
    }


    public int getImpedance() {
        return impedance;
    }

    public float getWeight() {
        return weight;
    }
}
