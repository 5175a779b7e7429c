package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventResetBle {
    /**
     * Data-free EventBus marker; subscribers react to its class alone.
     */
    public EventResetBle() {
    }
}
