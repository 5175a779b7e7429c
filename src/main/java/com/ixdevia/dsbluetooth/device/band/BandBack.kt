package com.ixdevia.dsbluetooth.device.band

/**
 * 设备回包的结构化结果。
 *
 * @param cmd     指令名称
 * @param header  帧头标识
 * @param payload 解包后的数据
 * @param success 标记该包是否成功
 */
data class BandBack(
    val cmd: String,
    val header: String,
    val payload: String,
    val success: Boolean,
)
