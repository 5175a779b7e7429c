/*
 * Posted by BLECoreCallback when a band or other-typed device disconnects, carrying that device.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

public class EventConnectFailure {
    public DSBLEDevice dsbleDevice;

    public EventConnectFailure(DSBLEDevice deviceDSBLE) {
        this.dsbleDevice = deviceDSBLE;
    }
}
