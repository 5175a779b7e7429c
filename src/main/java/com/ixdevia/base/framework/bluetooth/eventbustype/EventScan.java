/*
 * Posted by BLECoreCallback for each device discovered while scanning, carrying that device
 * object.
 */
package com.ixdevia.base.framework.bluetooth.eventbustype;

import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

public class EventScan {
    public DSBLEDevice dsbleDevice;

    public EventScan(DSBLEDevice dsbleDevice) {
        this.dsbleDevice = dsbleDevice;
    }
}
