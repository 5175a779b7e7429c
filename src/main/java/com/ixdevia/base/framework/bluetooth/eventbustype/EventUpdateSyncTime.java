/*
 * EventBus message holding one string, read through getTimeStr(); the constructor overwrites the
 * empty default, even with null.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventUpdateSyncTime {
    private String timeStr = "";

    public EventUpdateSyncTime(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTimeStr() {
        return timeStr;
    }
}
