/*
 * Holds the SUOTA service and characteristic identifiers as UUID strings, four plain integer
 * settings, and a private starting memory type and bank. It has no functions, so callers only read
 * the public values.
 */
package com.ixdevia.dsbluetooth.vendor.dialog

/**
 * SUOTA 配置常量
 * 使用 object 管理常量
 */
object DialogConfig {
    private const val shortServiceUuid = "FEF5"
    val memDevUuid = "8082CAA8-41A6-4021-91C6-56F9B954CC34"
    val gpioMapUuid = "724249F0-5EC3-4B5F-8804-42345AF08651"
    val patchLenUuid = "9D84B9A3-000C-49D8-9183-855B673FDA31"
    val patchDataUuid = "457871E8-D516-4CA1-9116-57D0B17B9CB2"
    val servStatusUuid = "5F78DF94-798C-46F5-990A-B3EB6A065C88"
    private const val vendorUuid = "6C53DB25-47A1-45FE-A022-7C92FB334FD4"
    
    // 配置值
    val configValueA = 5
    val configValueB = 6
    val configValueC = 3
    val configValueD = 0
    
    private var memType: DialogMemType = DialogMemType.SU_OTA_SPI
    private var memBank: DialogMemBank = DialogMemBank._1
}
