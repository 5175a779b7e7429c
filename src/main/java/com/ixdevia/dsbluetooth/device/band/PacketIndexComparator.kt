/*
 * Orders Pair elements by the packetIndex of their SyncDataModel first member; other element types
 * make the casts throw.
 */
package com.ixdevia.dsbluetooth.device.band

import kotlin.comparisons.compareValues

class PacketIndexComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues(
            ((left as Pair<*, *>).first as SyncDataModel).packetIndex,
            ((right as Pair<*, *>).first as SyncDataModel).packetIndex
        )
    }
}
