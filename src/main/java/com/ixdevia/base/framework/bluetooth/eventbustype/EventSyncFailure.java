/*
 * Data-free EventBus marker; subscribers react to its class alone.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventSyncFailure {
    public EventSyncFailure() {

    }
    // 通知同步数据失败
}
