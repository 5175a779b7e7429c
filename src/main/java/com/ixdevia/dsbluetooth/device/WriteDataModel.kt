/*
 * Holds one pending write: the payload bytes, target characteristic UUID, function type, version
 * and an optional callback.
 */
package com.ixdevia.dsbluetooth.device

import com.ixdevia.dsbluetooth.data.DSBLEFuncType

/**
 * 待发送的写入指令模型，包含目标特征、发送版本与可选回调。
 */
data class WriteDataModel(
    val data: ByteArray,
    val uuid: String,
    val callback: ((Any?, Boolean) -> Unit)?,
    val type: DSBLEFuncType,
    val version: Int,
) {
    /**
     * Prints the array contents, because the data class default would print only the array
     * reference.
     */
    override fun toString(): String {
        return "WriteDataModel(data=${data.contentToString()}, uuid=$uuid," +
                " callback=$callback, type=$type, version=$version)"
    }
}
