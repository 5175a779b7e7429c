package com.ixdevia.dsbluetooth.utils

object CrcUtil {

    /**
     * CRC-16/XMODEM: polynomial 0x1021, initial value 0, no reflection, no final XOR. The result
     * is in 0..0xFFFF; "123456789" gives 0x31C3.
     */
    fun crc16XModem(data: ByteArray): Int {
        var crc = 0
        for (b in data) {
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            for (i in 0 until 8) {
                crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1
            }
        }
        return crc and 0xFFFF
    }
}
