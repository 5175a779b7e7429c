/*
 * Request body pairing a username with a list of blood-oxygen readings, each holding a measurement
 * time string, a measurement type and a value. It only stores what the setters are given.
 */
package ixdevia.dsnetwork.request;

import java.util.ArrayList;

public class CommitBloodOxygen {
    String username;
    ArrayList<bloodOxygen> bloodOxygen;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ArrayList<CommitBloodOxygen.bloodOxygen> getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(ArrayList<CommitBloodOxygen.bloodOxygen> bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    /**
     * The fields are package-private and start as null for gt and 0 for type and bo until set.
     */
    public static class bloodOxygen {
        String gt;//string	最晚测量时间
        int type;//int	0:手动测量(回调) 1:定时测量
        int bo;//int	血氧值
        public String getGt() {
            return gt;
        }
        public void setGt(String gt) {
            this.gt = gt;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public int getBo() {
            return bo;
        }
        public void setBo(int bo) {
            this.bo = bo;
        }
    }
}
