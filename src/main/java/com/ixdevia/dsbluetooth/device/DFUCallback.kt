/*
 * Declares the callbacks an implementer receives about DFU work: device discovery, readiness
 * changes, characteristic changes and writes, descriptor writes, and a DFU on/off state.
 */
package com.ixdevia.dsbluetooth.device

import android.bluetooth.BluetoothGattCharacteristic
import com.ixdevia.dsbluetooth.manager.BLEDevice

interface DFUCallback {
    fun onDFUDiscoverDevice(device: BLEDevice)
    fun onDFUDeviceStateChange(device: BLEDevice, isReady: Boolean)
    fun onDFUDataChanged(device: BLEDevice, characteristic: BluetoothGattCharacteristic)
    fun onDFUDataWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic)
    fun onDFUDescriptorWrite(device: BLEDevice)

    fun onBLEDFUStateChange(on: Boolean)
}
