/*
 * Builds the Device subclass for a connected BLE device. It looks up the device's name in
 * DeviceDataLoader.devicesStore and merges the functions and exceptions inherited along the
 * parentDevice chain. It then drops the excluded functions, writes the results back into the
 * shared DeviceData, and picks a class by protocolName.
 */
package com.ixdevia.dsbluetooth.device

import android.content.Context
import com.ixdevia.dsbluetooth.data.DSBLEProtocolType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.data.FunctionData
import com.ixdevia.dsbluetooth.device.band.B521Device
import com.ixdevia.dsbluetooth.device.band.BandDeviceB103
import com.ixdevia.dsbluetooth.device.band.BandDeviceB521
import com.ixdevia.dsbluetooth.device.band.BandProtocolHandler
import com.ixdevia.dsbluetooth.device.band.PushCommandConverter
import com.ixdevia.dsbluetooth.device.scales.ScalesHS10Device
import com.ixdevia.dsbluetooth.device.shoe.ShoeProtocolDevice
import com.ixdevia.dsbluetooth.device.tracker.TrackerT06
import com.ixdevia.dsbluetooth.manager.BLEDevice

object DeviceFactory {
    /**
     * Returns null when the device has no name, no stored data, or a protocolName that matches no
     * branch.
     */
    fun createDevice (
        device: BLEDevice, context: Context
    ): Device? {
        val deviceName = device.device.name
        if (deviceName != null) {
            val deviceData = DeviceDataLoader.devicesStore[deviceName]
            if (deviceData != null) {
                val funcAndExp = collectFunctions(deviceData)
                // The merged exceptions and the pruned functions are written into the stored
                // DeviceData, so other holders of that object see them too.
                deviceData.exceptions = funcAndExp.exceptions
                // A fresh map is needed because collectFunctions can return the stored map itself
                // when there is no parent.
                var functions = mutableMapOf<String, FunctionData>()
                functions.putAll(funcAndExp.functions)
                // For example, a parent with A and B, a child with B and C, and child exception A
                // give {B from the child, C}.
                val keys = funcAndExp.exceptions.toList()
                keys.forEach {
                    functions.remove(it)
                }
                deviceData.functions = functions
                when (deviceData.protocolName) {
                    DSBLEProtocolType.other.con -> return Device(device, deviceData)
                    DSBLEProtocolType.band1_103.con -> return BandDeviceB103(device, deviceData)
                    DSBLEProtocolType.band1_521.con -> return BandDeviceB521(device, deviceData)
                    DSBLEProtocolType.band1_Z18F.con -> return B521Device(device, deviceData)
                    DSBLEProtocolType.scalesLF.con -> return ScalesHS10Device(device, deviceData)
                    DSBLEProtocolType.shoeDS.con -> return ShoeProtocolDevice(device, deviceData)
                    DSBLEProtocolType.band2.con -> return BandProtocolHandler(device, deviceData)
                    DSBLEProtocolType.bandd15ww.con -> return PushCommandConverter(device, deviceData)
                    DSBLEProtocolType.tracker06.con -> return TrackerT06(device, deviceData)
                }
            }
        }
        return null
    }

    /**
     * Recurses up the parentDevice chain, which must end without a cycle. A child's entries
     * overwrite its parent's on the same key because they are added second, and the exception sets
     * are unioned.
     */
    private fun collectFunctions (
        data: DeviceData
    ): FunctionsAndExceptions {
        val functions = mutableMapOf<String, FunctionData>()
        val exceptions = mutableSetOf<String>()

        val parentData = DeviceDataLoader.devicesStore[data.parentDevice]

        if (parentData != null) {
            val parentFunAndExp = collectFunctions(parentData)
            functions.putAll(parentFunAndExp.functions)
            functions.putAll(data.functions)

            exceptions.addAll(parentFunAndExp.exceptions)
            exceptions.addAll(data.exceptions)
            return FunctionsAndExceptions(functions, exceptions)
        } else {
            // With no parent, the device's own map and set are returned directly, not copied.
            return FunctionsAndExceptions(data.functions, data.exceptions)
        }
    }

    /**
     * Pairs the merged functions with the exception keys, comparing both by content.
     */
    private class FunctionsAndExceptions(private val funcs: Map<String, FunctionData>, private val exps: Set<String>) {
        val functions: Map<String, FunctionData>
            get() = funcs

        val exceptions: Set<String>
            get() = exps

        override fun equals(other: Any?): Boolean {
            return this === other || other is FunctionsAndExceptions && funcs == other.funcs && exps == other.exps
        }

        override fun hashCode(): Int {
            // Combines both hashes so that equal pairs hash alike, matching equals.
            return 31 * funcs.hashCode() + exps.hashCode()
        }

        override fun toString(): String {
            return "FunctionsAndAutos(funcs=$funcs, exps=$exps)"
        }
    }
}
