/*
 * Data-free EventBus marker; subscribers react to its class alone.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

public class EventOTAResult {

    public EventOTAResult() {

    }
    // 手环升级结果反馈
}
