/*
 * Request body carrying a username and a list of sleep records. Each upLoadsleep holds sleep and
 * wake-up time strings, the gtime and wakeup integers, a float quantity and a list of sleepState
 * segments. Each segment is a state code with start and end time strings.
 */
package ixdevia.dsnetwork.request;

import java.util.ArrayList;
import java.util.List;

public class NewCommitSleep {
    private String username;
    private ArrayList<upLoadsleep> mSleepData;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The accessors are named getSleep and setSleep while the field is mSleepData, so anything
     * that maps by accessor sees sleep and anything that maps by field sees mSleepData.
     */
    public ArrayList<upLoadsleep> getSleep() {
        return mSleepData;
    }


    public void setSleep(ArrayList<upLoadsleep> mSleepData) {
        this.mSleepData = mSleepData;
    }

    public static class upLoadsleep{
        private String sleepTime;
        private String  wakeupTIme;
        /**
         * gtime is a boxed Integer, so it is null until setGtime is called, while wakeup and
         * quantity start at 0. setGtime takes an int, so it can never set gtime back to null.
         */
        private Integer gtime;
        private int wakeup;
        private float quantity;
        private List<sleepState> sleepState;

        public void setWakeup(int mWakeup){
            this.wakeup = mWakeup;
        }

        public int getWakeup(){
            return wakeup;
        }
        public void setSleepTime(String mSleepTime){
            this.sleepTime = mSleepTime;
        }
        public String getSleepTime(){
            return sleepTime;
        }

        public void setGtime(int mGtime){
            this.gtime = mGtime;
        }

        public Integer getGtime() {
            return gtime;
        }

        public void setWakeupTIme(String mWakeupTime){
            this.wakeupTIme = mWakeupTime;
        }
        public String getWakeupTIme(){
            return wakeupTIme;
        }

        public void setQuantity(float quantity) {
            this.quantity = quantity;
        }

        public float getQuantity() {
            return quantity;
        }

        public List<sleepState> getSleepState() {
            return sleepState;
        }

        public void setSleepState(List<sleepState> sleepState) {
            this.sleepState = sleepState;
        }
    }
    /**
     * All three fields are strings, stateCode included, and times are stored as given, with no
     * check that startTime comes before endTime.
     */
    public static class sleepState{
        private String stateCode;//睡眠状态：0:待唤状态 1:深睡眠,2:浅睡眠,3:清醒,4:眼动 ；
        private String endTime;
        private String startTime;
        public void setEndTime(String endTime){
            this.endTime = endTime;
        }
        public void setStartTime(String startTime){
            this.startTime = startTime;
        }
        public void setStateCode(String stateCode){
            this.stateCode = stateCode;
        }
        public String getEndTime(){
            return endTime;
        }

        public String getStartTime(){
            return startTime;
        }
        public String getStateCode(){
            return stateCode;
        }
    }
}
