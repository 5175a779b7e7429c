/*
 * Request body carrying a username and real-time sport records. Each RTsportdata holds Detail
 * entries, and each Detail carries summary numbers plus its own lists of Location points and
 * HeartRate samples.
 */
package ixdevia.dsnetwork.request;

import java.util.List;

public class CommitRealSport {

    List<RTsportdata> rtsportdata;
    String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<RTsportdata> getRtsportdata() {
        return rtsportdata;
    }

    public void setRtsportdata(List<RTsportdata> rtsportdata) {
        this.rtsportdata = rtsportdata;
    }

    /**
     * These nested classes use public fields with no accessors. Boxed Integer and Float fields
     * stay null when unset rather than defaulting to zero, while longitude and latitude default to
     * 0.0.
     */
    public static class Location{
        public String time;
        public double longitude;
        public double latitude;
        public Integer speed;
        public Integer direct;

    }
    public static class HeartRate{
        public String gt;
        public String gv;
    }
    public static class Detail{
        public String startTime;//	运动开始时间
        public String endTime;//	运动结束时间
        public Integer speed;//	速度 m/s
        public Integer step;//	步数
        public Integer freq;//	步频
        public Integer pace;//	步幅
        public Float calorie;//	卡路里 Kilocalorie
        public Integer distance;//	距离 m
        public Integer type;//	运动类型
        public Integer foreland;//	跑步/跑步机 - 腾空时间
        public List<Location> location ;//	位置坐标 经纬度
        public List<HeartRate> heartrates;
    }

    public static class RTsportdata{
        public List<Detail> detail;
    }
}
