/*
 * Byte helpers: hex text to bytes, numbers to big-endian byte arrays or lists, and unsigned
 * widening of a byte.
 */
package com.ixdevia.dsbluetooth.utils

import java.nio.ByteBuffer

fun String?.getBytes(): ByteArray {
    val byteArray: ByteArray
    if (this == null) {
        return byteArrayOf()
    }
    // Hex digits are read in pairs, and an odd trailing character is dropped, e.g. "ABC" gives the
    // single byte 0xAB.
    val len: Int = this.length / 2
    val charArray: CharArray = toCharArray()
    val strArray: Array<String?> = arrayOfNulls(len)
    byteArray = ByteArray(len)
    var i = 0
    var j = 0
    while (i < len) {
        strArray[i] = "" + charArray[j] + charArray[j + 1]
        // Throws NumberFormatException on a non-hex pair; values above 0x7F wrap negative, e.g.
        // "FF" becomes -1.
        byteArray[i] = Integer.parseInt(strArray[i], 16).toByte()
        j += 2
        i++
    }
    return byteArray
}


/**
 * ByteBuffer is big-endian by default, so the Int 1 gives [0,0,0,1]; any other type yields null.
 */
fun <T> T.ByteArrayInit(): ByteArray? {
    return when (this) {
        is Int -> ByteBuffer.allocate(4).putInt(this).array()
        is Short -> ByteBuffer.allocate(2).putShort(this).array()
        is Float -> ByteBuffer.allocate(4).putFloat(this).array()
        is Double -> ByteBuffer.allocate(8).putDouble(this).array()
        is Long -> ByteBuffer.allocate(8).putLong(this).array()
        else -> null
    }
}

fun <T> T.ListByteInit(): List<Byte>? {
    return when (this) {
        is Int -> ByteBuffer.allocate(4).putInt(this).array().asList()
        is Short -> ByteBuffer.allocate(2).putShort(this).array().asList()
        is Float -> ByteBuffer.allocate(4).putFloat(this).array().asList()
        is Double -> ByteBuffer.allocate(8).putDouble(this).array().asList()
        is Long -> ByteBuffer.allocate(8).putLong(this).array().asList()
        else -> null
    }
}


/**
 * Masks sign extension, so the byte -1 reads as 255.
 */
fun Byte.toUInt(): Int = (toInt().and(0xff))
