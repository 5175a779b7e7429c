/*
 * Parses a device version from dotted text or from three raw bytes; send returns an empty string,
 * so the record is only built from incoming data.
 */
package com.ixdevia.dsbluetooth.data.model

data class DSBLEVersion(val display: String,
                        val version: Int = 0,
                        val vendor: String,
                        val data: String): DSBLEObjectProtocol()
{
    override fun send(): String? {
        return ""
    }

    companion object {

        fun receive(data: String,
                    version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            // Exactly three dot-separated parts are required: "A.12.B" gives version 12, and a
            // non-numeric middle part makes toInt throw.
            val list = data.split(".")
            if (list.size != 3) return null
            return DSBLEVersion(
                list[0],
                list[1].toInt(),
                list[2],
                data
            )
        }

        fun receiveData(data: MutableList<Byte>,
                    version: Int): DSBLEObjectProtocol? {
            if (data.isEmpty() || data.size != 3) return null
            // Bytes [1, 2, 3] are stored in data as "1,2,3".
            val data_ = "${data[0]},${data[1]},${data[2]}"
            return DSBLEVersion(
                data[0].toString(),
                data[1].toInt(),
                data[2].toString(),
                data_
            )
        }
    }
}
