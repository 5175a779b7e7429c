/*
 * Converts numeric values between little- and big-endian byte order, depending on the device's
 * native order. endtianOrder probes the native order on every call, and each public swap compares
 * it with its fixed target. When they match, the value comes back unchanged; otherwise its bytes
 * are reversed by writing it into a ByteBuffer in one order and reading it back in the other.
 * Because the probe always answers BIG_ENDIAN or LITTLE_ENDIAN, on any device exactly one of the
 * two swaps reverses bytes and the other returns its input. Results are typed Any?, so callers
 * must cast them.
 */
package com.ixdevia.dsbluetooth.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Stateless singleton; nothing is cached, so calls need no particular order.
 */
object EndianManager {

    private fun endtianOrder(): ByteOrder
    {
        // The buffer is set to the native order, so byte 0 holds 0x01 on a big-endian device and
        // 0x08 on a little-endian one.
        val bb = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
        bb.putLong(0x0102030405060708L)
        // Reading byte 0 by absolute index shows which end of the long was stored first, so the
        // result always matches ByteOrder.nativeOrder().
        val byte = bb.get(0)
        val byteOrder = when (byte.toInt()) {
            0x1 -> ByteOrder.BIG_ENDIAN
            0x8 -> ByteOrder.LITTLE_ENDIAN
            else ->
            {
                // Kotlin's assert throws AssertionError only when JVM assertions are enabled;
                // otherwise execution falls through to the native order.
                assert(false)
                ByteOrder.nativeOrder()
            }
        }
        return byteOrder
    }

    // 小端转大端
    fun <T> SwapLittleToBig(data: T): Any? {
        //目标大端
        val dstByteOrder = ByteOrder.BIG_ENDIAN
        //当前本地字节序与目标字节序相同，返回原值
        val isDifByteOrder = dstByteOrder != endtianOrder()
        // On a little-endian device each supported type is returned with its bytes reversed.
        when (data) {
            is Int -> {
                // Smart cast from T; the local shadows the generic parameter so the buffer calls
                // take an Int.
                val data: Int = data
                if (isDifByteOrder) {
                    // Only the first 4 of the 8 bytes are used, because getInt(0) reads at
                    // absolute index 0 whatever position putInt left.
                    var localByteBuffer = ByteBuffer.allocate(8)
                    localByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    localByteBuffer.putInt(data.toInt())
                    localByteBuffer.order(dstByteOrder)
                    // Example: 0x01020304 is stored as 04 03 02 01, and reading those bytes
                    // big-endian gives 0x04030201.
                    return localByteBuffer.getInt(0)
                } else {
                    return data
                }
            }
            is Short -> {
                val data: Short = data
                if (isDifByteOrder) {
                    var localByteBuffer = ByteBuffer.allocate(4)
                    localByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    localByteBuffer.putShort(data.toShort())
                    localByteBuffer.order(dstByteOrder)
                    // Example: 0x0102 is stored as 02 01 and read back as 0x0201.
                    return localByteBuffer.getShort(0)
                } else {
                    return data
                }
            }
            is Double -> {
                val data: Double = data
                if (isDifByteOrder){
                    var localByteBuffer = ByteBuffer.allocate(16)
                    localByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    localByteBuffer.putDouble(data.toDouble())
                    localByteBuffer.order(dstByteOrder)
                    // Reversing the bytes of a Double reinterprets its bit pattern, so the result
                    // is a different number, not a rounded one.
                    return localByteBuffer.getDouble(0)
                }else{
                    return data
                }
            }
            is Long -> {
                val data: Long = data
                if (isDifByteOrder){
                    var localByteBuffer = ByteBuffer.allocate(16)
                    localByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    localByteBuffer.putLong(data.toLong())
                    localByteBuffer.order(dstByteOrder)
                    return localByteBuffer.getLong(0)
                }else{
                    return data
                }
            }
            is Float -> {
                val data: Float = data
                if (isDifByteOrder){
                    var localByteBuffer = ByteBuffer.allocate(8)
                    localByteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                    localByteBuffer.putFloat(data.toFloat())
                    localByteBuffer.order(dstByteOrder)
                    return localByteBuffer.getFloat(0)
                }else{
                    return data
                }
            }
            else -> {
                // Any other type, including Byte, String or a null argument, yields null rather
                // than an error.
                return null
            }
        }
    }

    // 大端转小端
    fun <T> SwapBigToLittle(data: T): Any? {
        // Mirror of SwapLittleToBig: values are written big-endian and read little-endian, so
        // bytes are reversed only on a big-endian device, and a little-endian one gets the input
        // back unchanged.
        val dstByteOrder = ByteOrder.LITTLE_ENDIAN
        // On a big-endian device each supported value has its bytes reversed.
        val isDifByteOrder = dstByteOrder != endtianOrder()
        when (data) {
            is Int -> {
                val data: Int = data
                if (isDifByteOrder) {
                    var localByteBuffer = ByteBuffer.allocate(8)
                    localByteBuffer.order(ByteOrder.BIG_ENDIAN)
                    localByteBuffer.putInt(data.toInt())
                    localByteBuffer.order(dstByteOrder)
                    // Example on a big-endian device: 0x01020304 is stored as 01 02 03 04 and read
                    // little-endian as 0x04030201.
                    return localByteBuffer.getInt(0)
                } else {
                    return data
                }
            }
            is Short -> {
                val data: Short = data
                if (isDifByteOrder) {
                    var localByteBuffer = ByteBuffer.allocate(4)
                    localByteBuffer.order(ByteOrder.BIG_ENDIAN)
                    localByteBuffer.putShort(data.toShort())
                    localByteBuffer.order(dstByteOrder)
                    return localByteBuffer.getShort(0)
                } else {
                    return data
                }
            }
            is Double -> {
                val data: Double = data
                if (isDifByteOrder){
                    var localByteBuffer = ByteBuffer.allocate(16)
                    localByteBuffer.order(ByteOrder.BIG_ENDIAN)
                    localByteBuffer.putDouble(data.toDouble())
                    localByteBuffer.order(dstByteOrder)
                    return localByteBuffer.getDouble(0)
                }else{
                    return data
                }
            }
            is Long -> {
                val data: Long = data
                if (isDifByteOrder){
                    var localByteBuffer = ByteBuffer.allocate(16)
                    localByteBuffer.order(ByteOrder.BIG_ENDIAN)
                    localByteBuffer.putLong(data.toLong())
                    localByteBuffer.order(dstByteOrder)
                    // The Long occupies only the first 8 of the 16 allocated bytes.
                    return localByteBuffer.getLong(0)
                }else{
                    return data
                }
            }
            is Float -> {
                val data: Float = data
                if (isDifByteOrder){
                    var localByteBuffer = ByteBuffer.allocate(8)
                    localByteBuffer.order(ByteOrder.BIG_ENDIAN)
                    localByteBuffer.putFloat(data.toFloat())
                    localByteBuffer.order(dstByteOrder)
                    return localByteBuffer.getFloat(0)
                }else{
                    return data
                }
            }
            else -> {
                // Unsupported types and null give null here too.
                return null
            }
        }
    }
}
