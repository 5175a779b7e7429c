/*
 * One sleep block with a timestamp, a mutable state defaulting to wake, a type defaulting to end,
 * and an interval of zero.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import java.util.Date

data class DSBLESleepBlock(
    val time: Date,
    var value: DSBLESleepValueType = DSBLESleepValueType.wake,
    var type: DSBLESleepBlockType = DSBLESleepBlockType.end,
    val timeInterval: Long = 0
)
