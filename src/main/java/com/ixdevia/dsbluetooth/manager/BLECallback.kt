/*
 * Listener contract for Bluetooth LE events: adapter on/off, discovered devices, readiness
 * changes, descriptor writes, and characteristic notifications or writes, each tied to a
 * BLEDevice.
 */
package com.ixdevia.dsbluetooth.manager

import android.bluetooth.BluetoothGattCharacteristic

interface BLECallback {

    fun onBLEStateChange(on: Boolean)

    fun onDiscoverDevice(device: BLEDevice)

    fun onDeviceStateChange(device: BLEDevice, isReady: Boolean)

    fun onDescriptorWrite(device: BLEDevice)

    fun onDataChanged(device: BLEDevice, characteristic: BluetoothGattCharacteristic)

    fun onDataWrite(device: BLEDevice, characteristic: BluetoothGattCharacteristic)

}
