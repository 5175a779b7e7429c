/*
 * Holds five mutable integer fields, each starting at zero.
 */
package com.ixdevia.dsbluetooth.device.band

/** 包含 5 个整型数据项。 */
internal class BandCounterSetA {
    var first: Int = 0
    var second: Int = 0
    var third: Int = 0
    var fourth: Int = 0
    var fifth: Int = 0
}
