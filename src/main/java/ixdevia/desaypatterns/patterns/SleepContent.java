/*
 * Holds one sleep session as a start time, an end time and a list of detail segments, each a time
 * range with a state code. The bounds are either given directly or derived from the segments. The
 * list is kept by reference, so later changes to it, including through setDetailList, do not move
 * the stored bounds.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;
import java.util.List;

/**
 * Sleep数据存储
 */

public class SleepContent {

    /**
     * 开始时间
     */
    private Date start_time = new Date();

    /**
     * 结束时间
     */
    private Date end_time = new Date();


    private List<SleepDetail> detailList;
    public SleepContent(Date startPoint, Date endPoint, List<SleepDetail> detailList) {
        setStartTime(startPoint);
        setEndTime(endPoint);
        setDetailList(detailList);
    }

    /**
     * 根据详情列表计算起止时间
     */
    public SleepContent(List<SleepDetail> detailList) {
        setStartTimeAndEndTimeFormDetail(detailList);
        setDetailList(detailList);
    }

    private void setStartTimeAndEndTimeFormDetail(List<SleepDetail> detailList) {
        // With a null or empty list, the bounds stay at the construction moment set by the field
        // initialisers.
        if (detailList != null && detailList.size() > 0) {
            Date startTime = detailList.get(0).getStartTime();
            Date endTime = detailList.get(0).getEndTime();
            // Takes the earliest start and the latest end over all segments, which need not be
            // sorted or contiguous. Example: 22:00–23:30, 23:30–02:00 and 21:45–22:00 give 21:45
            // to 02:00. A segment with a null time throws NullPointerException.
            for (SleepDetail sleepDetail : detailList) {
                Date tmp = sleepDetail.getStartTime();
                Date endTmp = sleepDetail.getEndTime();
                startTime = tmp.getTime() < startTime.getTime() ? tmp : startTime;
                endTime = endTmp.getTime() > endTime.getTime() ? endTmp : endTime;
            }
            start_time = startTime;
            end_time = endTime;
        }
    }

    public List<SleepDetail> getDetailList() {
        return detailList;
    }


    public void setDetailList(List<SleepDetail> detailList) {
        this.detailList = detailList;
    }


    private void setStartTime(Date sp) {
        start_time = sp;
    }

    public Date getStartTime() {
        return start_time;
    }

    private void setEndTime(Date ep) {
        end_time = ep;
    }

    public Date getEndTime() {
        return end_time;
    }

    /**
     * State codes are stored as given, and nothing here interprets them.
     */
    public static class SleepDetail {
        private Date startTime;
        private Date endTime;
        private int stateCode;

        public SleepDetail(Date startTime, Date endTime, int stateCode) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.stateCode = stateCode;
        }

        public Date getStartTime() {
            return startTime;
        }

        public void setStartTime(Date startTime) {
            this.startTime = startTime;
        }

        public Date getEndTime() {
            return endTime;
        }

        public void setEndTime(Date endTime) {
            this.endTime = endTime;
        }

        public int getStateCode() {
            return stateCode;
        }

        public void setStateCode(int stateCode) {
            this.stateCode = stateCode;
        }

    }
}
