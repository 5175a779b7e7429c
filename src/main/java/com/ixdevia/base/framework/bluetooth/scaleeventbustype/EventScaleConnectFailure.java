package com.ixdevia.base.framework.bluetooth.scaleeventbustype;

import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

/**
 * Posted when a scale disconnects.
 */
public class EventScaleConnectFailure {
    public DSBLEDevice dsbleDevice;

    public EventScaleConnectFailure(DSBLEDevice dsbleDevice) {
        this.dsbleDevice = dsbleDevice;
    }
}
