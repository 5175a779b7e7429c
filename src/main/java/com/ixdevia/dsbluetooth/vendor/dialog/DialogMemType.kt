/*
 * Maps each memory type name to its integer code, held in type.
 */
package com.ixdevia.dsbluetooth.vendor.dialog

enum class DialogMemType(val type: Int) {
    SU_OTA_I2C(0x12),
    SU_OTA_SPI(0x13),
    SU_OTA_SYSTEM_RAM(0x00),
    OTA_RETENTION_RAM(0x01),
    SP_OTA_I2C(0x02),
    SP_OTA_SPI(0x03)
}
