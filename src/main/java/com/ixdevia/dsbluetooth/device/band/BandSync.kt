/*
 * Runs a band data sync as a state machine held in the observed `step` property. startSync moves
 * it to start, which prepares the device and enters syncing once saveStep succeeds; syncing then
 * requests pages one at a time. Each page reply comes through onDataReceived, which stores the
 * payload and asks for the next page, then moves to afterSyn to send time, timezone and auto-step
 * settings. On a separate thread it merges payloads by type and hands parsed records to the
 * callback. A failed device command moves to error, and both end and error fall back to willStart.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate
import com.ixdevia.dsbluetooth.data.model.DSBLEPAIInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESport
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread
import kotlin.properties.Delegates

internal class BandSync(val device: Device) {

    var callback: DSBLESyncCallback? = null

    /**
     * Set from the string reply to the timezone command during start and passed to the parser for
     * every record type.
     */
    private var total = 0

    /**
     * Keyed by packet index, so a repeated index overwrites the earlier payload; replaced with a
     * new map on each start.
     */
    private var receivedData: MutableMap<Int, Pair<SyncDataModel, ByteArray>> = mutableMapOf()

    /**
     * The observer runs after every assignment, so a branch that sets step re-enters it at once,
     * which is how end and error reset to willStart.
     */
    private var step: SyncStep by Delegates.observable(SyncStep.willStart) { _, o, n ->
        BLELog("Sync Step: ${o.name} -> ${n.name}")

        when (n) {
            SyncStep.start -> {
                total = 0
                receivedData = mutableMapOf()

                BLELog("Before Syn ")
                device.internalMake(DSBLEFuncType.autoStep, false, null)

                device.internalMake(DSBLEFuncType.syncIcon, true, null)
                // Sent with a null argument; a String reply is parsed with toInt, and any other
                // reply sends the sync to error.
                device.internalMake(DSBLEFuncType.timezone, null) { obj, _ ->
                    if (obj is String) {
                        total = obj.toInt()
                    } else {
                        step = SyncStep.error
                    }
                }
                // Only a successful saveStep reply advances to syncing and starts paging.
                device.internalMake(DSBLEFuncType.saveStep, null) { _, success ->
                    if (success) {
                        step = SyncStep.syncing
                    } else {
                        step = SyncStep.error
                    }
                }
            }
            SyncStep.syncing -> {
                BLELog("Syncing")
                requestPage(0)
            }
            SyncStep.afterSyn -> {
                BLELog("After Syn")
                device.internalMake(DSBLEFuncType.time, Date(), null)
                // Pattern "Z" gives text like "+0530": sign "+", hour "05", minute "30", so the
                // offset is 5*3600 + 30*60 = 19800 seconds, and "-0800" gives -28800.
                val timeZone = SimpleDateFormat("Z").format(Date())
                val plusOrMinus = timeZone.substring(0, 1)
                val hour = timeZone.substring(1, 3)
                val minute = timeZone.substring(3, 5)
                val offsetSecond = hour.toInt() * 60 * 60 + minute.toInt() * 60

                val timeZoneSucArgs = if ("-" == plusOrMinus) -offsetSecond else offsetSecond
                device.internalMake(DSBLEFuncType.timezone, timeZoneSucArgs, null)
                device.internalMake(DSBLEFuncType.syncIcon, false, null)
                device.internalMake(DSBLEFuncType.autoStep, true) { _, success ->
                    if (!success) {
                        step = SyncStep.error
                    } else {
                        step = SyncStep.end
                    }
                }
            }
            SyncStep.end -> {
                BLELog("Sync end")
                // onSuccess is reported separately by reportSyncData, so it is not ordered with
                // respect to onWillEnd.
                callback?.onWillEnd()
                step = SyncStep.willStart
            }
            SyncStep.error -> {
                BLELog("Sync error")
                // Turns the sync icon off and re-enables auto-step before reporting failure.
                device.internalMake(DSBLEFuncType.syncIcon, false, null)
                device.internalMake(DSBLEFuncType.autoStep, true, null)
                callback?.onFailed()
                step = SyncStep.willStart
            }
            else -> {
            }
        }
    }

    fun startSync() {
        // Calls made while a sync is in any other step are ignored.
        if (this.step == SyncStep.willStart) {
            this.step = SyncStep.start
        }
    }

    fun onDataReceived(receiveData: ByteArray, model: SyncDataModel) {
        if (receiveData.isNotEmpty()) {
            receivedData[model.packetIndex] = Pair(model, receiveData)
        }

        // Example: packetIndex 2 of 10 gives 0.3. A totalPacketCount of 0 is treated as 1 so the
        // division stays defined.
        val progress = (model.packetIndex + 1.0) / (if (model.totalPacketCount == 0) 1 else model.totalPacketCount)
        callback?.onSyncProgress(progress)


        // With totalPacketCount 5, indexes 0 through 4 request the next page and index 5 ends
        // paging. In debug mode, index 4 already ends it.
        val shouldSyncPage = if (BLEAPIManager.debug) model.totalPacketCount - 2 else model.totalPacketCount - 1
        if (model.packetIndex <= shouldSyncPage) {
            requestPage(model.packetIndex + 1)
        } else {
            this.step = SyncStep.afterSyn
            // Parsing runs on a new thread, so callbacks from reportSyncData arrive off the
            // caller's thread while afterSyn commands proceed.
            thread {
                reportSyncData(receivedData)
            }
        }
    }

    private fun reportSyncData(map: Map<Int, Pair<SyncDataModel, ByteArray>>) {
        // No stored payloads counts as success with no data, not as failure.
        if (map.isEmpty()) {
            BLELog("SYNC data is nil , sync-->finish")
            callback?.onSuccess(null)
            return
        }

        val stepData = ArrayList<Byte>()
        val heartData = ArrayList<Byte>()
        val sleepData = ArrayList<Byte>()
        val bpData = ArrayList<Byte>()
        val paiData = ArrayList<Byte>()
        val sportData = ArrayList<Byte>()

        // Sorting by packet index concatenates each type's payloads in page order. Types outside
        // these six are dropped.
        map.values.sortedBy {
            it.first.packetIndex
        }.forEach {
            when (it.first.type) {
                DSBLESyncType.step -> stepData.addAll(it.second.toList())
                DSBLESyncType.asleep -> sleepData.addAll(it.second.toList())
                DSBLESyncType.hr -> heartData.addAll(it.second.toList())
                DSBLESyncType.bp -> bpData.addAll(it.second.toList())
                DSBLESyncType.pai -> paiData.addAll(it.second.toList())
                DSBLESyncType.sport -> sportData.addAll(it.second.toList())
                else -> {
                }
            }
        }
        val steps = SyncDataParser.parseRecords(stepData, DSBLESyncType.step, total) as List<DSBLEStepInfo>
        val heartrates = SyncDataParser.parseRecords(heartData, DSBLESyncType.hr, total) as List<DSBLEHeartrate>
        val sleeps = SyncDataParser.parseRecords(sleepData, DSBLESyncType.asleep, total) as List<DSBLESleepBlock>
        val bloodPressures = SyncDataParser.parseRecords(bpData, DSBLESyncType.bp, total) as List<DSBLEBloodPressure>
        val pais = SyncDataParser.parseRecords(paiData, DSBLESyncType.pai, total) as List<DSBLEPAIInfo>
        val sports = SyncDataParser.parseRecords(sportData, DSBLESyncType.sport, total) as List<DSBLESport>
        val syncData = DSBLESyncData().apply {
            this.sleeps = sleeps
            this.steps = steps
            this.heartratesAndBloodOxygens = heartrates
            this.bloodPressures = bloodPressures
            this.pais = pais
            // Only sports are reordered, by time; other lists keep parser order.
            this.sports = sports.sortedBy { it.time }
        }
        this.callback?.onSuccess(syncData)
    }

    private fun requestPage(page: Int) {
        // Page 0 marks the start of paging, so onWillStart fires once per sync.
        if (page == 0) {
            callback?.onWillStart()
        }
        device.internalMake(DSBLEFuncType.sync, page) { _, s ->
            if (!s) {
                this.step = SyncStep.error
            }
        }
    }
}
