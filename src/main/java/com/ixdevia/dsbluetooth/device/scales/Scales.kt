/*
 * Base for scale devices that routes scale-specific function types into Device's generic command
 * path.
 */
package com.ixdevia.dsbluetooth.device.scales

import com.ixdevia.dsbluetooth.data.DSBLEScalesFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.scalesTypeFor
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.manager.BLEDevice

open class Scales(
        device: BLEDevice,
        deviceData: DeviceData
) : Device(device, deviceData) {

    fun makeFunc(funcType: DSBLEScalesFuncType, data: Any? = null, callback: ((Any?, Boolean) -> Unit)? = null) {
        // Converts the type through scalesTypeFor, then passes it, the data and the callback to
        // the inherited make.
        make(funcType.scalesTypeFor(funcType), data, callback)
    }
}
