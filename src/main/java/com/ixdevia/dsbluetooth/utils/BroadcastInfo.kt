/*
 * Immutable value grouping a nullable mac, an ota flag, optional scalesData and a power number.
 */
package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData

data class BroadcastInfo(
    val mac: String?,
    val ota: Boolean,
    val scalesData: DSBLEScalesData?,
    val power: Int
)
