package com.ixdevia.dsbluetooth.data.enums

/**
 * Codes 0 to 3 are contiguous; the side-specific modes take the two highest codes.
 */
enum class DSBLEWristingType(val type: Int) {
    off(0), // 默认关闭翻腕
    auto(1), //不区分手腕翻腕，只调用翻腕接口

    left(2), //左手翻腕，只在配置左手翻腕时生效
    right(3) //右手翻腕，只在配置右手翻腕时生效
}
