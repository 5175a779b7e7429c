/*
 * Tracker is a Device subclass that turns tracker function types into the generic make call. It
 * also holds a notify handler and a bind callback, which callers set.
 */
package com.ixdevia.dsbluetooth.device.tracker

import com.ixdevia.dsbluetooth.data.DSBLETrackerAutoType
import com.ixdevia.dsbluetooth.data.DSBLETrackerFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.trackerTypeFor
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback
import com.ixdevia.dsbluetooth.manager.BLEDevice

open class Tracker(device: BLEDevice, deviceData: DeviceData): Device(device, deviceData) {

    var notify: ((trackType: DSBLETrackerAutoType, data: Any?) -> Unit)? = null

    open var bindCallback: DSBLEBindCallback? = null

    fun makeFunc(funcType: DSBLETrackerFuncType, data: Any? = null,
                 callback: ((data: Any?, success: Boolean) -> Unit)? = null) {
        // The type comes from trackerTypeFor, called on funcType with funcType as its argument;
        // data and callback go to make unchanged.
        make(funcType.trackerTypeFor(funcType), data, callback)
    }

}
