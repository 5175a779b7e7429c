/*
 * Posted by BLECoreCallback when a DFU device connects, carrying that device object.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

public class EventDeviceOTAState {
    public DSBLEDevice dsbleDevice;

    public EventDeviceOTAState(DSBLEDevice dsbleDevice) {
        this.dsbleDevice = dsbleDevice;
    }
}
