/*
 * Decodes a real-time step payload into walk, run, cycle, downstairs and upstairs counters, each
 * read from four bytes through the shared toInt conversion.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.toInt

data class DSBLEShoeRTStep(val walk: Int, val run: Int, val cycle: Int, val downstairs: Int, val upstairs: Int) : DSBLEObjectProtocol() {

    companion object {
        fun receiveData(data: List<Byte>, version: Int) : DSBLEObjectProtocol? {

            // Only the length is checked, and version is ignored.
            if (data.size != 20) {
                return null
            }

            // Five 4-byte counters; upstairs comes before downstairs in the payload
            return DSBLEShoeRTStep(data.subList(0, 4).toByteArray().toInt(),
                data.subList(4, 8).toByteArray().toInt(),
                data.subList(8, 12).toByteArray().toInt(),
                    data.subList(16, 20).toByteArray().toInt(),
                data.subList(12, 16).toByteArray().toInt())
        }
    }
}
