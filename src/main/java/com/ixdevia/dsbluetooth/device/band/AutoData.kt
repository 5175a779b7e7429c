package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEAutoType

/** 自动上报数据包装。 */
data class AutoData(
    val type: DSBLEAutoType,
    val data: Any?,
)
