/*
 * Holds five mutable integer fields named by Greek letters, each starting at zero.
 */
package com.ixdevia.dsbluetooth.device.band

/** 包含 5 个整型数据项。 */
internal class BandCounterSetB {
    var alpha: Int = 0
    var beta: Int = 0
    var gamma: Int = 0
    var delta: Int = 0
    var epsilon: Int = 0
}
