/*
 * Sets up a B521Band subclass for the B103 model. Its init installs the B103 command set and the
 * notify UUID, and every write goes to one characteristic.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommandB103
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import java.util.UUID

class BandDeviceB103(
    device: BLEDevice,
    deviceData: DeviceData
) : B521Band(device, deviceData) {

    init {
        this.command = BandCommandB103()
        // Sets the UUID list on the manager shared through BLEAPIManager.instance, not on this
        // device alone.
        BLEAPIManager.instance.mBLEManager.serviceUuids = arrayOf(
            UUID.fromString(B103CharacteristicUUID.dataNotify.con)
        )
    }

    /**
     * funcType is ignored, so every function type writes to dataWrite.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        return B103CharacteristicUUID.dataWrite.con
    }
}
