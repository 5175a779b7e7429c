/*
 * Holds one parsed device entry, with functions keyed by function name and a set of exception
 * strings.
 */
package com.ixdevia.dsbluetooth.data

data class DeviceData(
    val deviceName: String,
    val manuCode: String,
    val deviceType: String,
    val protocolName: String,
    val parentDevice: String,
    var functions: MutableMap<String, FunctionData>,
    var exceptions: Set<String>,
    val vendor: String
)
