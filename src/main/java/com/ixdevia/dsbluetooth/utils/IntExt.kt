/*
 * Reinterprets signed values as unsigned by keeping only their low 16, 32 or 8 bits.
 */
package com.ixdevia.dsbluetooth.utils

fun Int.toUInt16()
    = (this.toUInt() and 0x0000FFFF.toUInt()).toInt()

fun Long.toUInt32()
    = (this.toULong() and 0x00000000FFFFFFFF.toULong()).toLong()

/**
 * Example: (-1).toShort() gives 255.
 */
fun Short.toUInt8() = (this.toUInt() and 0x0000_00FF.toUInt()).toShort()
