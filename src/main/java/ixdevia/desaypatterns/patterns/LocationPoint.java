/*
 * Holds one recorded location fix: coordinates, heading, speed, time, account, location mode and
 * sync flag. Every value is set as given through public setters with no range checks. The full
 * constructor calls each setter once.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

/**
 * 记录每一个GPS 点的数据结构
 */
public class LocationPoint {
    /**
     * 记录有效点坐标
     **/
    private float point_x;
    private float point_y;
    /**
     * 记录方向角度
     **/
    private float point_direct;

    /**
     * 记录运行速度
     **/
    private float point_speed;

    /**
     * 记录更新时间
     **/
    private Date point_time;
    private String user_account;
    /**
     * The LOCATION_MODE constants are 1, 2 and 3. setLocationMode stores any int, and the
     * no-argument constructor leaves 0, which matches none of them.
     */
    private int location_mode;
    /**
     * Set to 1 or 0 from the full constructor's boolean, but setLocationSyn stores any int.
     */
    private int location_syn;

    public static final int LOCATION_MODE_GPS = 1;
    public static final int LOCATION_MODE_WIFI = 2;
    public static final int LOCATION_MODE_GPRS = 3;

    /**
     * Leaves the numbers at 0 and the time and account null, to be filled through the setters.
     */
    public LocationPoint() {

    }

    public LocationPoint(String account, Date mTime, float point_x, float point_y, float point_speed, float point_direct, int mode, boolean syn) {
        setLocationMode(mode);
        setPoint_x(point_x);
        setPoint_y(point_y);
        setPointDirect(point_direct);
        setPointSpeed(point_speed);
        setUserAccount(account);
        // The Date is stored by reference, so later changes to it show through getPointTime.
        setPointTime(mTime);
        setLocationSyn(syn ? 1 : 0);
    }

    public void setLocationSyn(int syn) {
        location_syn = syn;
    }

    public int getLocationSyn() {
        return location_syn;
    }

    public void setLocationMode(int mode) {
        location_mode = mode;
    }


    /**
     * 移动方向
     *
     * @param direct
     */
    public void setPointDirect(float direct) {
        point_direct = direct;
    }

    /**
     * 移动速度
     *
     * @param speed
     */
    public void setPointSpeed(float speed) {
        point_speed = speed;
    }

    public void setPointTime(Date mTime) {
        point_time = mTime;
    }

    public void setPoint_x(float px) {
        point_x = px;
    }

    public void setPoint_y(float py) {
        point_y = py;
    }

    public void setUserAccount(String account) {
        user_account = account;
    }

    public Date getPointTime() {
        return point_time;
    }

    public float getPointDirect() {
        return point_direct;
    }

    public float getPointSpeed() {
        return point_speed;
    }

    public float getPoint_x() {
        return point_x;
    }

    public float getPoint_y() {
        return point_y;
    }

    public int getLocationMode() {
        return location_mode;
    }

    public String getUserAccount() {
        return user_account;
    }


}
