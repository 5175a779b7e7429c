/*
 * Immutable record of one shoe step entry: time, activity type, steps and duration.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEShoeStepType
import java.util.Date

data class DSBLEShoeStepInfo(
    val time: Date,
    val type: DSBLEShoeStepType,
    val step: Int,
    val duration: Int) : DSBLEObjectProtocol()
