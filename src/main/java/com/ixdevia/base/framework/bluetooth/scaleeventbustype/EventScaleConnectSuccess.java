package com.ixdevia.base.framework.bluetooth.scaleeventbustype;

import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

/**
 * Posted on scale connect. Subscribers of higher priority may cancel it.
 */
public class EventScaleConnectSuccess {
    public DSBLEDevice dsbleDevice;

    public EventScaleConnectSuccess(DSBLEDevice dsbleDevice) {
        this.dsbleDevice = dsbleDevice;
    }
}
