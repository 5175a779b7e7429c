/*
 * EventBus message carrying one double progress value, stored without range checks.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventSyncProgress {
    public double progress;

    public EventSyncProgress(double progress) {
        this.progress = progress;
    }
}
