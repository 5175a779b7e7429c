/*
 * Represents a shoe device on top of Device. makeFunc converts a shoe function type with
 * shoeTypeFor and hands it to make. notify is a hook for events the device reports on its own, and
 * syncCallback reads and writes through to a ShoeSyncManager.
 */
package com.ixdevia.dsbluetooth.device.shoe

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEShoeFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.shoeTypeFor
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback
import com.ixdevia.dsbluetooth.manager.BLEDevice

open class Shoe(device: BLEDevice, deviceData: DeviceData) : Device(device, deviceData) {
    public var notify: ((DSBLEAutoType, Any?) -> Unit)? = null

    /**
     * Built on first access, so reading or setting syncCallback also creates the manager.
     */
    internal val syncHandler: ShoeSyncManager by lazy {
        ShoeSyncManager(this)
    }

    public var syncCallback: DSBLESyncCallback?
        get() = syncHandler.syncCallback
        set(value) {
            syncHandler.syncCallback = value
        }

    public fun makeFunc(
        funcType: DSBLEShoeFuncType,
        data: Any? = null,
        callback: ((Any?, Boolean) -> Unit)? = null
    ) {
        val deviceFuncType = funcType.shoeTypeFor(funcType)
        make(deviceFuncType, data, callback)
    }
}
