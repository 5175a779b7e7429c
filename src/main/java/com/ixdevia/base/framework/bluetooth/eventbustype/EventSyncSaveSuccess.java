/*
 * Data-free EventBus marker; subscribers react to its class alone.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventSyncSaveSuccess {

    public EventSyncSaveSuccess() {
    }
    // 同步数据保存成功
}
