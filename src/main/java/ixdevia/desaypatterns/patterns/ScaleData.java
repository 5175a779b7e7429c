/*
 * Holds one scale measurement: type code, weight, impedance and time. All fields have public
 * setters, and the constructor sets each one once, with no check that the type is one of the SCALE
 * constants.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

public class ScaleData {

    /**
     * 厨房秤
     */
    public static final int SCALE_KITCHEN = 160;

    /**
     * 人体秤
     */
    public static final int SCALE_BODY = 224;

    /**
     * 脂肪秤
     */
    public static final int SCALE_FAT = 240;
    /**
     * 母婴称
     */
    public static final int SCALE_BABY = 176;
    /**
     * 测量数据类型
     */
    private int scaleType = SCALE_FAT;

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


    public ScaleData(Date mTime, int mScaleType, float wei, int imp) {
        setTime(mTime);
        setImpedance(imp);
        setScaleType(mScaleType);
        setWeight(wei);
    }

    public void setWeight(float wight) {
        weight = wight;
    }

    public void setScaleType(int mScaleType) {
        scaleType = mScaleType;
    }

    /**
     * Stores the Date by reference in a package-visible field, so code in this package can also
     * read it without the getter.
     */
    public void setTime(Date mTime) {
        time = mTime;
    }


    public void setImpedance(int imp) {
        impedance = imp;
    }

    public int getScaleType() {
        return scaleType;
    }

    public Date getTime() {
        return time;
    }


    public int getImpedance() {
        return impedance;
    }

    public float getWeight() {
        return weight;
    }
}
