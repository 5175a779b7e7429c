/*
 * Posted by BleScanAndConnectManager right after each disconnect request; carries no data.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventDisconnect {
    public EventDisconnect() {

    }
}
