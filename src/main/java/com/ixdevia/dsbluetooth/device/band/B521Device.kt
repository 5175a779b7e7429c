/*
 * Configures a B521 band: construction installs BandCommandB521 as the command builder and sets
 * the shared BLE manager's service UUID list to the notify characteristic's UUID.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommandB521
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import java.util.UUID

class B521Device(device: BLEDevice, deviceData: DeviceData) : B521Band(device, deviceData) {
    init {
        command = BandCommandB521()
        BLEAPIManager.instance.mBLEManager.serviceUuids = arrayOf(UUID.fromString(B521CharacteristicUUID.dataNotify.con))
    }

    /**
     * Ignores funcType, so every function type is written to the same data-write characteristic.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        return B521CharacteristicUUID.dataWrite.con
    }
}
