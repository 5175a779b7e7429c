/*
 * Extension helpers that print bytes as uppercase two-digit hex and read big-endian byte arrays as
 * numbers; a null array gives empty text, and an array whose length differs from the type's width
 * gives zero.
 */
package com.ixdevia.dsbluetooth.utils

import java.nio.ByteBuffer

/**
 * 将ByteArray转换为16进制String
 */
fun ByteArray?.getHexString(): String{
    if(this==null) return ""
    var result = ""
    for(i in this){
        // Masking keeps a negative byte such as -1 as 255, so it prints FF.
        val int = i.toInt() and 0xFF
        val s = Integer.toHexString(int).let {
            if(it.length==1) "0$it" else it
        }.uppercase()
        result += s
    }
    return result
}

/**
 * The same text as getHexString, read as a property.
 */
val ByteArray?.hexString: String
    /**
     * The JvmName avoids a JVM signature clash between this getter and the getHexString function
     * above.
     */
    @JvmName("hexString") get() = getHexString()

/**byteArray转Int**/
fun ByteArray.toInt() =
    if(size != Int.SIZE_BYTES) 0 else
        ByteBuffer.wrap(this).int

/**byteArray转Short**/
fun ByteArray.toShort() =
    if(size != Short.SIZE_BYTES) 0.toShort() else
        ByteBuffer.wrap(this).short

/**byteArray转Float**/
fun ByteArray.toFloat() =
    if(size != Float.SIZE_BYTES) 0f else
        ByteBuffer.wrap(this).float

/**byteArray转Long**/
fun ByteArray.toLong() =
    if(size != Long.SIZE_BYTES) 0L else
        ByteBuffer.wrap(this).long
