/*
 * Parses a slash-separated function string into a name plus sendV and backV counts, both
 * defaulting to 1.
 */
package com.ixdevia.dsbluetooth.data

class FunctionData(
    var function: String,
    var sendV: Int = 1,
    var backV: Int = 1,
) {
    companion object {
        fun createFunction(data: String): FunctionData? {
            if (data.isEmpty()){
                return null
            }
            // "a/2" sets both counts to 2, and "a/2/3" gives 2 and 3. Four or more parts return
            // null, and a non-numeric count throws NumberFormatException.
            val split = data.split("/")
            if (split.size == 1) {
                return FunctionData(split[0])
            } else if (split.size == 2) {
                return FunctionData(split[0], split[1].toInt(), split[1].toInt())
            } else if (split.size == 3) {
                return FunctionData(split[0], split[1].toInt(), split[2].toInt())
            }
            return null
        }
    }
}
