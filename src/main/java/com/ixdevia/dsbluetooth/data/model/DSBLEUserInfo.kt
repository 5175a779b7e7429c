/*
 * Encodes user body data as text carrying only height and weight, or as three bytes that also pack
 * gender and age, and parses each form back. Parsing the text form leaves gender and age at male
 * and 0.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEGender
import com.ixdevia.dsbluetooth.utils.toUInt

data class DSBLEUserInfo(
    val height: Int = 0,
    val weight: Int = 0,
    val gender: DSBLEGender = DSBLEGender.male,
    val age: Int = 0
) : DSBLEObjectProtocol() {

    override fun send(): String? {
        return "i," + "%03d".format(height) + "," + "%03d".format(weight)
    }

    override fun sendData(): List<Byte>? {
        // 8bit
        var firstByte = 0x00
        // Bit 7 is 1 for any gender other than male, and age fills the low bits, so a female aged
        // 30 gives 0x80 or 30 = 0x9E.
        firstByte = firstByte or ((if (gender == DSBLEGender.male) 0 else 1) shl 7)
        // 后7bit
        firstByte = firstByte or age

        return listOf(firstByte.toByte(), height.toByte(), weight.toByte())
    }

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val subData = data.split(",")
            if (subData.size != 3) return null

            // Field 0 is the "i" prefix written by send, so it is skipped.
            return DSBLEUserInfo(subData[1].toInt(), subData[2].toInt())
        }

        fun receiveData(data: List<Byte>, version: Int): DSBLEObjectProtocol? {
            if (data.isEmpty()) return null
            if (data.size != 3) return null

            // 8bit
            val firstByte = data[0].toUInt()

            // Bit 7 selects the gender and the low 7 bits give the age, so 0x9E decodes to female,
            // age 30.
            return DSBLEUserInfo(
                data[1].toUInt(),
                data[2].toUInt(),
                if ((firstByte and 0x80) == 0) DSBLEGender.male else DSBLEGender.female,
                (firstByte and 0x7F)

            )
        }
    }

}
