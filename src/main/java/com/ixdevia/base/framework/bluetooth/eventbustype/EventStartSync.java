/*
 * Data-free EventBus marker; subscribers react to its class alone.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventStartSync {
    public EventStartSync() {

    }
    // 通知开始同步数据
}
