/*
 * Runs a packet-by-packet sync with a shoe device and turns the collected packets into step data
 * for syncCallback. startSync moves the step state machine from willStart to start. That turns
 * autoStep off and, on success, enters syncing, which sends a sync request with no index.
 * onModelReady then supplies the packet model and asks for packet 0. Each onDataReceived stores
 * the reply under currentIndex and asks for the next index until the model's limit is passed.
 * Ending or failing turns autoStep back on and falls back to willStart, and the stored packets are
 * parsed on a separate thread.
 */
package com.ixdevia.dsbluetooth.device.shoe

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import java.util.Comparator
import kotlin.concurrent.thread
import kotlin.properties.Delegates

class ShoeSyncManager(val device: Device) {

    var syncCallback: DSBLESyncCallback? = null

    /**
     * Each assignment runs the matching branch. The end and error branches set step again inside
     * the observer, so the willStart branch runs right after them and clears model and
     * currentIndex.
     */
    private var step: ShoeSyncStep by Delegates.observable(ShoeSyncStep.willStart) { _, oldValue, newValue ->
        BLELog("Sync Step: ${oldValue.name} -> ${newValue.name}")
        when (newValue) {
            ShoeSyncStep.start -> {
                // Packets are cleared only here, when a new sync starts, so the map passed to
                // assembleSyncData after end still holds this sync's data.
                receivedPackets = mutableMapOf()
                model = null
                currentIndex = -1
                device.internalMake(DSBLEFuncType.autoStep, false) { value, status ->
                    if (!status) {
                        this@ShoeSyncManager.step = ShoeSyncStep.error
                    } else {
                        this@ShoeSyncManager.step = ShoeSyncStep.syncing
                    }
                }
            }

            ShoeSyncStep.syncing -> {
                BLELog("Syncing")
                requestPacket(-1)
            }

            ShoeSyncStep.end -> {
                BLELog("Sync end")
                device.internalMake(DSBLEFuncType.autoStep, true, null)
                syncCallback?.onWillEnd()
                step = ShoeSyncStep.willStart
            }

            ShoeSyncStep.willStart -> {
                model = null
                currentIndex = -1
            }

            ShoeSyncStep.error -> {
                BLELog("Sync error")
                device.internalMake(DSBLEFuncType.autoStep, true, null)
                syncCallback?.onFailed()
                step = ShoeSyncStep.willStart
            }

            else -> {}
        }

    }

    private var model: ShoeSyncDataModel? = null
    private var receivedPackets = mutableMapOf<Int, ByteArray>()

    /**
     * Index of the packet last requested; -1 means the opening request without an index.
     * onDataReceived files each reply under this key.
     */
    private var currentIndex = -1

    fun startSync() {
        if (step == ShoeSyncStep.willStart) {
            this.step = ShoeSyncStep.start
        }
    }

    fun onModelReady(model: ShoeSyncDataModel) {
        // Accepted only once per sync, right after the opening request; later or repeated models
        // are ignored.
        if (step == ShoeSyncStep.syncing && currentIndex == -1 && this.model == null) {
            this.model = model
            requestPacket(0)
        }
    }

    fun onDataReceived(receiveData: ByteArray) {
        if (receiveData.isNotEmpty()) {
            // Empty replies are not stored but still move the sync on.
            receivedPackets[currentIndex] = receiveData
        }
        val model = this.model
        if (model != null) {
            val total = model.totalPacketCount
            val index = model.packetIndex
            // Example: packetIndex 4 with totalPacketCount 10 gives 5 / 10 = 0.5. A count of 0 is
            // replaced by 1 so the division has a nonzero divisor.
            val progress = (index + 1).toDouble() / (if (total == 0) 1 else total).toDouble()
            syncCallback?.onSyncProgress(progress)
            // In debug mode the limit is one lower, so one fewer packet is requested before the
            // sync ends.
            val maxIndex = if (BLEAPIManager.debug) model.totalPacketCount - 2 else model.totalPacketCount - 1
            if (index <= maxIndex) {
                requestPacket(index + 1)
                // packetIndex is advanced after the request is sent, so the next reply is measured
                // against the new index.
                model.packetIndex = index + 1
            } else {
                step = ShoeSyncStep.end
                thread {
                    assembleSyncData(receivedPackets)
                }
            }
        } else {
            // Without a model the sync ends at once and parses whatever packets were stored.
            step = ShoeSyncStep.end
            thread {
                assembleSyncData(receivedPackets)
            }
        }
    }

    private fun requestPacket(i: Int) {
        if (i == -1) {
            syncCallback?.onWillStart()
            device.internalMake(DSBLEFuncType.sync, null) { value, status ->
                if (!status) {
                    this@ShoeSyncManager.step = ShoeSyncStep.error
                }
            }
        } else {
            device.internalMake(DSBLEFuncType.sync, i) { value, status ->
                if (!status) {
                    this@ShoeSyncManager.step = ShoeSyncStep.error
                }
            }
        }
        // Set after the request is sent, so replies to this request are filed under i.
        currentIndex = i
    }

    private fun assembleSyncData(map: Map<Int, ByteArray>) {
        if (map.isEmpty()) {
            BLELog("SYNC data is nil , sync-->finish")
            syncCallback?.onSuccess(null)
            return
        }
        val validBytes = mutableListOf<Byte>()
        // Keys are sorted in ascending order so packets are joined in index order; a -1 key, if
        // stored, comes first.
        map.keys.sortedWith(IntKeyComparator()).forEach { key ->
            val data = map[key]
            // only full 120-byte packets are used, without their first 7 bytes
            if (data != null && data.size == 120) {
                // Each kept packet adds 113 bytes, so two full packets give 226 bytes to parse.
                val validData = data.asList().subList(7, data.size)
                validBytes.addAll(validData)
            }
        }
        val steps = ShoeStepParser.parseSteps(validBytes)
        val sportData = DSBLESyncData().apply {
            this.shoeSteps = steps
        }
        syncCallback?.onSuccess(sportData)
    }

    /**
     * Both values are cast to Number, so a key that is not a number throws ClassCastException.
     */
    internal class IntKeyComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Number).toInt(), (o2 as Number).toInt())
        }
    }

}
