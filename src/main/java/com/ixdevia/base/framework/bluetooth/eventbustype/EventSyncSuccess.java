/*
 * EventBus message that hands one DSBLESyncData object to subscribers, stored by reference.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

import com.ixdevia.dsbluetooth.data.model.DSBLESyncData;

public class EventSyncSuccess {
    public DSBLESyncData dsbleSyncData;

    public EventSyncSuccess(DSBLESyncData sync) {
        this.dsbleSyncData = sync;
    }

// 同步数据成功，传递DSBLESyncData
}
