/*
 * Lists status codes with their integer values. The codes run from 0x01 to 0x09 and from 0x10 to
 * 0x16, so 0x0A to 0x0F have no entry.
 */
package com.ixdevia.dsbluetooth.vendor.dialog

enum class DialogStatus(val type: Int) {
    SRV_STARTED(0x01),
    CMP_OK(0x02),
    SRV_EXIT(0x03),
    CRC_ERR(0x04),
    PATCH_LEN_ERR(0x05),
    EXT_MEM_WRITE_ERR(0x06),
    INT_MEM_ERR(0x07),
    INVAL_MEM_TYPE(0x08),
    APP_ERROR(0x09),
    IMG_STARTED(0x10),
    INVAL_IMG_BANK(0x11),
    INVAL_IMG_HDR(0x12),
    INVAL_IMG_SIZE(0x13),
    INVAL_PRODUCT_HDR(0x14),
    SAME_IMG_ERR(0x15),
    EXT_MEM_READ_ERR(0x16)
}
