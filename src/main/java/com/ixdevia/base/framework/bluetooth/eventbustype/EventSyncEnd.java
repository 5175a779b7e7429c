/*
 * Data-free EventBus marker; subscribers react to its class alone.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventSyncEnd {
    public EventSyncEnd() {

    }
    // 通知结束同步
}
