/*
 * Data-free EventBus marker; subscribers react to its class alone.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventStartOTAOrLogout {
    public EventStartOTAOrLogout() {
    }
}
