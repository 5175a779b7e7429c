/*
 * Wraps a Bluetooth device with optional scan data. When it is built from a GATT connection, it
 * also keeps that connection's services and a flattened list of their characteristics, which
 * characteristicBy searches by UUID.
 */
package com.ixdevia.dsbluetooth.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import java.util.UUID

open class BLEDevice {

    val device: BluetoothDevice
    val rssi: Int?
    val scanRecord: ByteArray?
    var address: String
        internal set
    internal var gatt: BluetoothGatt? = null
    internal var services: List<BluetoothGattService> = emptyList()
    internal var characteristics: List<BluetoothGattCharacteristic> = emptyList()

    constructor(device: BluetoothDevice, rssi: Int? = null, scanRecord: ByteArray? = null) {
        this.device = device
        this.rssi = rssi
        this.scanRecord = scanRecord
        this.address = device.address
    }

    /**
     * Services and characteristics are read once here, so services discovered later do not show up
     * until the internal lists are reassigned.
     */
    constructor(gatt: BluetoothGatt) : this(gatt.device) {
        this.gatt = gatt
        services = gatt.services
        characteristics = services.flatMap { it.characteristics }.toMutableList()
    }


    fun characteristicBy(uuid: UUID): BluetoothGattCharacteristic? {
        // Returns the first match, or null; the scan-only constructor leaves the list empty.
        return characteristics.firstOrNull { it.uuid == uuid }
    }

}
