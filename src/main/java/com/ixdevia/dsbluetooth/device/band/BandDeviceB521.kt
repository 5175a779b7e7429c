/*
 * Sets up an open B521Band subclass for the B521 model. Its init installs the B521 command set and
 * registers both notify UUIDs with the shared manager, and writes always target dataWrite.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommandB521
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import java.util.UUID

open class BandDeviceB521 (
    device: BLEDevice,
    deviceData: DeviceData
) : B521Band(device, deviceData) {

    init {
        this.command = BandCommandB521()
        // Registers both the data notify and the service notify characteristics.
        BLEAPIManager.instance.mBLEManager.serviceUuids = arrayOf(
            UUID.fromString(B521CharacteristicUUID.dataNotify.con),
            UUID.fromString(B521CharacteristicUUID.serviceNotify.con)
        )
    }

    /**
     * funcType is ignored, so serviceWrite is never chosen here.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        return B521CharacteristicUUID.dataWrite.con
    }
}
