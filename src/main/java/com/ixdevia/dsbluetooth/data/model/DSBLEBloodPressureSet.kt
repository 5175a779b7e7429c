/*
 * Holds a blood pressure setting: an on flag plus systole and diastole. send writes it as three
 * comma-separated fields, and receive reads them back.
 */
package com.ixdevia.dsbluetooth.data.model

data class DSBLEBloodPressureSet(val on: Boolean = false, val systole: Int = 120, val diastole: Int = 60) : DSBLEObjectProtocol(){
    override fun send(): String? {
        var result :String = ""

        result += if (on) "1" else "0"
        result += ","
        // Three-digit padding means the defaults encode as "0,120,060", or as "1,120,060" when on.
        result += String.format("%03d", systole)
        result += ","
        result += String.format("%03d", diastole)

        return result
    }

    companion object {

        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.length == 0) {
                return null
            }

            val array = data.split(",")
            if (array.size != 3) {
                return null
            }

            // Only the exact text "1" means on, so any other text, such as "true", reads as off.
            val on = array[0] == "1"
            val systole = array[1].toInt()
            val diastole = array[2].toInt()

            return DSBLEBloodPressureSet(on, systole, diastole)
        }
    }
}
