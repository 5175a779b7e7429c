/*
 * OTA file kinds stored as Byte codes, Firmware 0x00 and AGPS 0x04, which are not contiguous.
 */
package com.ixdevia.dsbluetooth.data.enums

 enum class DSBLEOTAFileType(val con: Byte) {
    Firmware(0x00),
    AGPS(0x04)
}
