/*
 * Parses a reply into a total and an interval, or into a bare success flag; send carries no
 * payload.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.BLEDefine

data class DSBLENoSleep(
    val total: Int = 0,
    val timeInterval: Int = 0,
    val isSuccess: Boolean = false
): DSBLEObjectProtocol() {
    override fun send(): String? {
        return ""
    }

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            // A reply equal to BLEDefine.resultOK yields success with total and interval left at
            // 0.
            if (data == BLEDefine.resultOK) return DSBLENoSleep(isSuccess = true)
            val datas = data.split(",")
            // Exactly two fields are needed, e.g. "30,5" gives total 30 and interval 5; other
            // counts yield null.
            if (datas.count() != 2) return null
            return DSBLENoSleep(
                total = Integer.parseInt(datas[0]),
                timeInterval = Integer.parseInt(datas[1]),
                isSuccess = true
            )
        }
    }
}
