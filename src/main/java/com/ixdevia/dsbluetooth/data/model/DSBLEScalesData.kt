/*
 * Holds one timestamped scale reading with its type, weight and impedance.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEScalesType

import java.util.Date

data class DSBLEScalesData(
    val time: Date,
    val type: DSBLEScalesType,
    val weight: Double,
    val impedance: Int
)
