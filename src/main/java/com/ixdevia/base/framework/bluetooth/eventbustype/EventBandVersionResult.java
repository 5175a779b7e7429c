/*
 * EventBus message wrapping one DSBLEVersion object, stored by reference as given.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

import com.ixdevia.dsbluetooth.data.model.DSBLEVersion;

public class EventBandVersionResult {
    public DSBLEVersion version;

    public EventBandVersionResult(DSBLEVersion version) {
        this.version = version;
    }
}
