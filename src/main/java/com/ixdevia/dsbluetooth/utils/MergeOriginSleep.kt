/*
 * Mutable holder pairing a start and end Date with a list of DSBLESleepValueType values; both
 * dates default to the moment of construction.
 */
package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType

import java.util.ArrayList
import java.util.Date

internal class MergeOriginSleep {
    var startTime = Date();
    var endTime = Date();
    var values : MutableList<DSBLESleepValueType> = ArrayList()
}
