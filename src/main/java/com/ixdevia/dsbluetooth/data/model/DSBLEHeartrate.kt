/*
 * Holds one heart-rate reading: its time, a type defaulting to test, and hr and bo values.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEHeartRateType
import java.util.Date

data class DSBLEHeartrate (
    val time: Date,
    var type: DSBLEHeartRateType = DSBLEHeartRateType.test,
    val hr: Int = 0,
    val bo: Int = 0
)
