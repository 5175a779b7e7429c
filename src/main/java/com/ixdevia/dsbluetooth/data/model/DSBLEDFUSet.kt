/*
 * Groups the device name, MAC, file path and file type, with the type defaulting to Firmware.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEOTAFileType

data class DSBLEDFUSet(val deviceName: String,
                       val deviceMac: String,
                       val filePath: String,
                       val fileType: DSBLEOTAFileType = DSBLEOTAFileType.Firmware)
