/*
 * EventBus message carrying one boolean status flag, set at construction.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventAntiToolStatus {
    public boolean status;

    public EventAntiToolStatus(boolean status) {
        this.status = status;
    }
}
