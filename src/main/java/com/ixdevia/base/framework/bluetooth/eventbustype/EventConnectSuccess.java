/*
 * Posted by BLECoreCallback when a band connects, before the readiness check on the band handle.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

public class EventConnectSuccess {
    public DSBLEDevice dsbleDevice;

    public EventConnectSuccess(DSBLEDevice dsbleDevice) {
        this.dsbleDevice = dsbleDevice;
    }
}
