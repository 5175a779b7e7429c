package com.ixdevia.dsbluetooth.device.shoe

/**
 * One 8-byte shoe step record: start time in seconds, type nibble, step count and duration.
 */
internal class ShoeStepRecord {
    var typeCode = 0
    var startSeconds = 0
    var steps = 0
    var duration = 0
}
