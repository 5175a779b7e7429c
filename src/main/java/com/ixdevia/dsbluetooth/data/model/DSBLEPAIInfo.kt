/*
 * Holds one timestamped PAI record with its type, value and interval, which default to low, 0 and
 * 0.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEPAIValueType

import java.util.Date

data class DSBLEPAIInfo(val time: Date,
                        val type: DSBLEPAIValueType = DSBLEPAIValueType.low,
                        val value: Int = 0,
                        val interval: Int = 0)
