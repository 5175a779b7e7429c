/*
 * Merges fragmented step chips that lie close together in time into longer sessions, then turns
 * each remaining chip into a DataSports record. Both builders use the same method: walk adjacent
 * pairs, fold the current chip into the next one in place when the gap is under MAX_INTERVAL_TIME,
 * and remove the absorbed chips at the end. The caller's list is changed in place. Each call
 * assigns a new result list to the static mDataSportsList and returns it.
 */
package com.ixdevia.base.framework.dsUtils.DataBuiler;

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;

import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportsBuilder {
    /**
     * 15 × 60 × 1000 = 900000 ms, so a gap of under 15 minutes between one chip's end and the next
     * chip's start counts as one session.
     */
    private static long MAX_INTERVAL_TIME = 15*60*1000;
    private static List<DataSports> mDataSportsList;

    /**
     * Runs of chips merge step by step because the merged chip replaces next and becomes current
     * on the following iteration. For example, chips of 10:00–10:05 (100 steps) and 10:12–10:20
     * (200 steps) have a 7-minute gap and become 10:00–10:20 with 300 steps. A chip starting at
     * 10:40 is 20 minutes later, so it stays separate. An empty or one-element list skips the loop
     * and yields one record per chip.
     */
    public static List<DataSports> buildSportsData(List<DataSportsChips> mDataSportsChipsList){
        mDataSportsList = new ArrayList<>();
        List<DataSportsChips> tempDataSportsChipsList = new ArrayList<>();
        //步数除0进行整合
        for(int i = 0; i < mDataSportsChipsList.size()-1;i++){
            DataSportsChips current = mDataSportsChipsList.get(i);
            DataSportsChips next = mDataSportsChipsList.get(i+1);

            int currentStartTime_Hour = current.getTime().getStartTime().getHours();
            int nextStartTime_Hour = next.getTime().getStartTime().getHours();
            // A chip starting or ending in hour 23 followed by hour 0 is never merged, so a session cannot run across midnight.
            // getHours() gives the hour in the default time zone.
            if((currentStartTime_Hour == 23 || current.getTime().getEndTime().getHours() == 23) && nextStartTime_Hour == 0){
                IxdeviaLog.e("跨夜了，不整合");
                continue;
            }
            // The gap is measured from the end of the possibly already merged current chip.
            // Overlapping chips give a negative gap, which is also below the limit and so merges.
            if(next.getTime().getStartTime().getTime() - current.getTime().getEndTime().getTime() < MAX_INTERVAL_TIME){
                String userAccount = current.getUserAccount();
                Date startTime = new Date(current.getTime().getStartTime().getTime());
                Date endTime = new Date(next.getTime().getEndTime().getTime());
                DataTime dataTime = new DataTime(startTime,endTime);
                int steps = current.getSportsChipSteps() + next.getSportsChipSteps();
                //更新mDataSportsChipsList，记录整合的时间跟步数
                mDataSportsChipsList.set(i+1,new DataSportsChips(userAccount,dataTime,steps));
                //加入待删除的List
                tempDataSportsChipsList.add(mDataSportsChipsList.get(i));
            }
        }
        //删除零散的步数
        mDataSportsChipsList.removeAll(tempDataSportsChipsList);
        for (DataSportsChips sportsChips : mDataSportsChipsList) {
            String userAccount = sportsChips.getUserAccount();
            int steps = sportsChips.getSportsChipSteps();
            long timeInterval = sportsChips.getTime().getDataLong()/1000;
            //转换为对应的体育数据
            DataSports dataSports = new DataSports(userAccount,sportsChips.getTime(),steps,0,false);
            mDataSportsList.add(dataSports);
        }
        return mDataSportsList;
    }


    /**
     * 根据D15芯片获得的连续步数+运动数据，取连续有效的步数数据进行整合
     */
    public static List<DataSports> buildD15SportsData(List<DataSportsChips> mDataSportsChipsList){
        mDataSportsList = new ArrayList<>();
        List<DataSportsChips> tempDataSportsChipsList = new ArrayList<>();

        for(int i = 0; i < mDataSportsChipsList.size()-1;i++){
            DataSportsChips current = mDataSportsChipsList.get(i);
            DataSportsChips next = mDataSportsChipsList.get(i+1);

            int currentStartTime_Hour = current.getTime().getStartTime().getHours();
            int nextStartTime_Hour = next.getTime().getStartTime().getHours();
            // Only a current chip and a next chip both of type Normal are merged. The merged chip keeps the type of
            // current.
            if(((currentStartTime_Hour == 23 || current.getTime().getEndTime().getHours() == 23) && nextStartTime_Hour == 0) || current.getSportsChipsType() != DSBLESportType.Normal.getType()
                    || next.getSportsChipsType() != DSBLESportType.Normal.getType()){
                IxdeviaLog.e("跨夜了或者类型不同，不整合");
                continue;
            }
            // Reached only for two Normal chips that do not cross midnight.
            if(next.getTime().getStartTime().getTime() - current.getTime().getEndTime().getTime() < MAX_INTERVAL_TIME){
                String userAccount = current.getUserAccount();
                Date startTime = new Date(current.getTime().getStartTime().getTime());
                Date endTime = new Date(next.getTime().getEndTime().getTime());
                DataTime dataTime = new DataTime(startTime,endTime);
                int steps = current.getSportsChipSteps() + next.getSportsChipSteps();
                //记录整合的时间跟步数
                DataSportsChips dataSportsChips = new DataSportsChips(userAccount,dataTime,steps);
                dataSportsChips.setSportsChipsType(current.getSportsChipsType());
                IxdeviaLog.e("buildD15SportsData current.getSportsChipsType() -> " + current.getSportsChipsType());
                //更新mDataSportsChipsList
                mDataSportsChipsList.set(i+1,dataSportsChips);
                //加入待删除的List
                tempDataSportsChipsList.add(mDataSportsChipsList.get(i));
            }
        }
        //删除零散的步数
        mDataSportsChipsList.removeAll(tempDataSportsChipsList);
        // Chips merged earlier carry the type of the chip they started from, so every output
        // record keeps a type from the input.
        for (DataSportsChips sportsChips : mDataSportsChipsList) {
            String userAccount = sportsChips.getUserAccount();
            int sportsType = sportsChips.getSportsChipsType();
            int steps = sportsChips.getSportsChipSteps();
            IxdeviaLog.e("buildD15SportsData sprottype -> " + sportsType);
            //转换为对应的体育数据
            DataSports dataSports = new DataSports(userAccount,sportsChips.getTime(),steps,sportsType,false);
            mDataSportsList.add(dataSports);
        }
        return mDataSportsList;
    }
}
