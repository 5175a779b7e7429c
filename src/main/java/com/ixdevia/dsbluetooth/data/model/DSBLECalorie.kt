/*
 * Holds a timestamped calorie amount for one sport type.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import java.util.Date

data class DSBLECalorie(public var time: Date, public var sType: DSBLESportType, public var data: Int)
