/*
 * Extends BLEDevice with caller-supplied OTA flag, scales data, power and bond values, and derives
 * the device type from the Bluetooth name.
 */
package com.ixdevia.dsbluetooth.manager.keep

import android.bluetooth.BluetoothDevice

import com.ixdevia.dsbluetooth.data.DSBLEDeviceType
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.utils.BLEUtil

class DSBLEDevice : BLEDevice {

    val ota: Boolean
    val scalesData: DSBLEScalesData?
    val power: Int
    val bond: Boolean

    constructor(
        device: BluetoothDevice,
        rssi: Int? = null,
        scanRecord: ByteArray? = null,
        ota: Boolean = false,
        scalesData: DSBLEScalesData? = null,
        power: Int = 0,
        bond: Boolean = false
    ) : super(device, rssi, scanRecord) {
        this.ota = ota
        this.scalesData = scalesData
        this.power = power
        this.bond = bond
    }

    /**
     * Recomputed on each call from device.name, which Android may report as null.
     */
    fun getType(): DSBLEDeviceType {
        return BLEUtil.deviceType(device.name)
    }

}
