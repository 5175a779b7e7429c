/*
 * Collects a band's history sync packet by packet and turns it into one DSBLESyncData. startSync
 * sets the step, and its StepObserver delegate runs each phase; syncing requests packet 0. Each
 * received packet is stored by index and reported as progress, and then the next index is
 * requested until the last one. After that the step moves to afterSyn, and a background thread
 * parses the buffered packets. The observer resets pendingPackets and baseIndex at start, and that
 * thread reads them.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure
import com.ixdevia.dsbluetooth.data.model.DSBLECalorie
import com.ixdevia.dsbluetooth.data.model.DSBLEGPS
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate
import com.ixdevia.dsbluetooth.data.model.DSBLEPAIInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESport2
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.hexString
import com.ixdevia.dsbluetooth.utils.toUInt
import kotlin.concurrent.thread

/**
 * 同步管理
 *
 */
class SyncController(val device: Device) {
    /**
     * 同步回调
     */
    internal var callback: DSBLESyncCallback? = null

    /**
     * 存放接收到的数据包，按包序号索引
     */
    internal var pendingPackets: MutableMap<Int, Pair<SyncDataModel, ByteArray>> = mutableMapOf()

    /**
     * 解析数据时传入的基准值
     */
    internal var baseIndex: Int = 0


    /**
     * 当前状态
     */
    private var step: SyncStep by StepObserver(SyncStep.willStart, SyncStep.willStart, this)

    /**
     * 开始同步
     */
    internal fun startSync() {
        // Ignores calls while a sync is running; end and error both return the step to willStart.
        if (step == SyncStep.willStart) {
            setStep(SyncStep.start)
        }
    }

    /**
     * 处理同步数据
     *
     * @param receiveData ByteArray  接收到的数据
     */
    internal fun handleReceivedPacket(
        receiveData: ByteArray,
        model: SyncDataModel
    ) {
        // Empty payloads still advance progress and the request loop but are not buffered; a
        // repeated index overwrites the earlier packet.
        if (receiveData.isNotEmpty()) {
            pendingPackets[model.packetIndex] = Pair(model, receiveData)
        }

        // Progress is one-based: packet 4 of 10 gives (4 + 1) / 10 = 0.5, and a zero total divides
        // by 1 instead.
        val rate =
            (model.packetIndex.toDouble() + 1) / (if (model.totalPacketCount == 0) 1.0 else model.totalPacketCount.toDouble())

        callback?.onSyncProgress(rate)

        // With a total of 10, debug mode stops after receiving index 9, because only 8 or less
        // requests another packet. Normal mode also requests index 10 after receiving 9.
        if (BLEAPIManager.debug) {
            if (model.packetIndex <= model.totalPacketCount - 2) {
                requestPacket(model.packetIndex + 1)
                return
            }
        } else {
            if (model.packetIndex <= model.totalPacketCount - 1) {
                requestPacket(model.packetIndex + 1)
                return
            }
        }

        setStep(SyncStep.afterSyn)

        //结果转换判断
        thread {
            // By now the observer has chained afterSyn through end back to willStart; the thread
            // keeps this map reference even if a new sync replaces pendingPackets.
            handleSyncResults(pendingPackets)
        }
    }

    /**
     * 下一个同步请求
     *
     * @param index Int
     */
    internal fun requestPacket(index: Int) {
        // onWillStart fires only for the first request of a sync.
        if (index == 0) {
            callback?.onWillStart()
        }

        // Only a failure is handled here, by moving to error; the next request comes from
        // handleReceivedPacket.
        device.internalMake(DSBLEFuncType.sync, index) { _, result ->
            if (!result) {
                setStep(SyncStep.error)
            }
        }
    }

    /**
     * 处理返回结果
     *
     */
    private fun handleSyncResults(dataModels: Map<Int, Pair<SyncDataModel, ByteArray>>) {
        // Empty means no packet had a payload; the callback gets null instead of an empty
        // DSBLESyncData.
        if (dataModels.isEmpty()) {
            BLELog("SYNC data is nil , sync-->finish")
            callback?.onSuccess(null)
            return;
        }

        //Raw data
        val stepRawData = mutableListOf<Byte>()
        var stepTotalPackets = 0
        val hrRawData = mutableListOf<Byte>()
        var hrTotalPackets = 0
        val sleepRawData = mutableListOf<Byte>()
        var sleepTotalPackets = 0
        val bpRawData = mutableListOf<Byte>()
        var bpTotalPackets = 0
        val paiRawData = mutableListOf<Byte>()
        var paiTotalPackets = 0
        val sportRawData = mutableListOf<Byte>()
        var sportTotalPackets = 0
        val gpsRawData =
            mutableListOf<Byte>()
        var gpsTotalPackets = 0
        val calorieRawData = mutableListOf<Byte>()
        var calorieTotalPackets = 0

        // Sorting by packet index concatenates each type's bytes in packet order, whatever order
        // they were stored in.
        for (packet in dataModels.values.sortedWith(compareBy { it.first.packetIndex })) {
            packet.let {
                val model = it.first;
                val receiveData = it.second
                BLELog("handlerSyncResult ByteArray = ${receiveData.hexString}")

                //判断类型
                val type = receiveData[0].toUInt();
                val packetIndex = receiveData[1].toUInt();
                val list = receiveData.copyOfRange(2, receiveData.size).toTypedArray().asList()

                when (type) {
                    0 -> {
                        stepRawData.addAll(list)
                        stepTotalPackets = packetIndex
                    }

                    2 -> {
                        hrRawData.addAll(list)
                        hrTotalPackets = packetIndex
                    }

                    1 -> {
                        sleepRawData.addAll(list)
                        sleepTotalPackets = packetIndex
                    }

                    5 -> {
                        paiRawData.addAll(list)
                        paiTotalPackets = packetIndex
                    }

                    4 -> {
                        sportRawData.addAll(list)
                    }

                    3 -> {
                        gpsRawData.addAll(list)
                        gpsTotalPackets = packetIndex
                    }

                    8 -> {
                        calorieRawData.addAll(list)
                        calorieTotalPackets = packetIndex
                    }
                }
            }
        }

        //合并数据集合
        val step =
            SyncDataParser.parseBlockRecords(stepRawData, stepTotalPackets, DSBLESyncType.step, baseIndex) as List<DSBLEStepInfo>
        val hr =
            SyncDataParser.parseBlockRecords(hrRawData, hrTotalPackets, DSBLESyncType.hr, baseIndex) as List<DSBLEHeartrate>
        val sleep = SyncDataParser.parseBlockRecords(
            sleepRawData,
            sleepTotalPackets,
            DSBLESyncType.asleep,
            baseIndex
        ) as List<DSBLESleepBlock>
        val bp =
            SyncDataParser.parseBlockRecords(bpRawData, bpTotalPackets, DSBLESyncType.bp, baseIndex) as List<DSBLEBloodPressure>
        val pai =
            SyncDataParser.parseBlockRecords(paiRawData, paiTotalPackets, DSBLESyncType.pai, baseIndex) as List<DSBLEPAIInfo>
        val sport = SyncDataParser.parseBlockRecords(
            sportRawData,
            sportTotalPackets,
            DSBLESyncType.sport,baseIndex
        ) as List<DSBLESport2>
        val gps = SyncDataParser.parseBlockRecords(gpsRawData, gpsTotalPackets, DSBLESyncType.gps,baseIndex) as List<DSBLEGPS>
        val cals = SyncDataParser.parseBlockRecords(
            calorieRawData,
            calorieTotalPackets,
            DSBLESyncType.calorie,baseIndex
        ) as List<DSBLECalorie>

        // Gives each sport the data of every calorie record with the same sType whose time falls
        // within the sport's start and end, inclusive; when several match, the last one in list
        // order wins.
        cals.forEach { cal ->
            sport.forEach {
                if (cal.sType == it.sType && cal.time.time >= it.startTime.time && cal.time.time <= it.endTime.time) {
                    it.cal = cal.data
                }
            }
        }

        // The calorie list itself is not stored; its values reach the caller only through the
        // matched sports.
        val syncData = DSBLESyncData().apply {
            sleeps = sleep
            steps = step
            heartratesAndBloodOxygens = hr
            bloodPressures = bp
            pais = pai
            sports2 = sport
            this.gps = gps
        }

        callback?.onSuccess(syncData)
    }

    internal fun setStep(step: SyncStep) {
        this.step = step
    }
}
