/*
 * Holds one timestamped blood pressure reading, with systole and diastole defaulting to 0.
 */
package com.ixdevia.dsbluetooth.data.model

import java.util.Date

public data class DSBLEBloodPressure(public val time: Date, public  val systole: Int = 0, public val diastole:Int = 0)
