/*
 * Turns a DialogStatus into a fixed English sentence for a log or screen. The lookup uses only the
 * enum constant, not its integer code.
 */
package com.ixdevia.dsbluetooth.vendor.dialog

fun describe(dialogStatus: DialogStatus): String =
    when (dialogStatus) {
        DialogStatus.SRV_STARTED -> "Valid memory device has been configured by initiator. No sleep state while in this mode"
        DialogStatus.CMP_OK -> "SPOTA process completed successfully."
        DialogStatus.SRV_EXIT -> "Forced exit of SPOTAR service."
        DialogStatus.CRC_ERR -> "Overall Patch Data CRC failed"
        DialogStatus.PATCH_LEN_ERR -> "Received patch Length not equal to PATCH_LEN characteristic value"
        DialogStatus.EXT_MEM_WRITE_ERR -> "External Mem Error (Writing to external device failed)"
        DialogStatus.INT_MEM_ERR -> "Internal Mem Error (not enough space for Patch)"
        DialogStatus.INVAL_MEM_TYPE -> "Invalid memory device"
        DialogStatus.APP_ERROR -> "Application error"
        DialogStatus.IMG_STARTED -> "SPOTA started for downloading image (SUOTA application)"
        DialogStatus.INVAL_IMG_BANK -> "Invalid image bank"
        DialogStatus.INVAL_IMG_HDR -> "Invalid image header"
        DialogStatus.INVAL_IMG_SIZE -> "Invalid image size"
        DialogStatus.INVAL_PRODUCT_HDR -> "Invalid product header"
        DialogStatus.SAME_IMG_ERR -> "Same Image Error"
        DialogStatus.EXT_MEM_READ_ERR -> "Failed to read from external memory device"
    }
