/*
 * Turns a list of raw sleep blocks into one sleep summary, or null. The blocks are sorted by time
 * and closed with an end block if one is missing. They are then split into sessions between start
 * and end markers, sessions under 60 minutes are dropped, and sessions at most 30 minutes apart
 * are merged. The longest merged run is walked block by block to build state segments and
 * per-state minute totals. Every stage logs its intermediate lists through BLELog.
 */
package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESleepInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESleepState

internal class BLESleepAlgorithmB2 {

    /**
     * Both thresholds are in milliseconds: 30 minutes (1,800,000.0) is the largest gap that still
     * merges two sessions, and 60 minutes (3,600,000.0) is the shortest session kept.
     */
    private val baseInterval = 30 * 60_000.0
    private val baseDuration = 60 * 60_000.0

    private fun log(title: String, data: List<DSBLESleepBlock>) {
        var log = title
        data.forEach { block ->
            log += "\n${block.time}: ${block.type.type}, ${block.value.type}"
        }
        BLELog(log)
    }

    private fun logA(data: List<List<DSBLESleepBlock>>) =
            data.forEachIndexed { index, _ -> log("第 $index 块数据", data[index]) }

    fun analyzeSleepRawData(rawData: List<DSBLESleepBlock>): DSBLESleepInfo? {
        // 数据为空
        if (rawData.isEmpty()) return null
        val data = arrayListOf<DSBLESleepBlock>()
        // The sort is stable and ascending by time, so blocks with equal times keep their input
        // order.
        data.addAll(rawData.sortedWith(Comparator { o1, o2 -> o1.time.compareTo(o2.time) }))
        log("排序后的数据", data)
        // Appending an end copy of the last block, with the same time and value, closes a trailing
        // open session so it is not lost.
        if (data.last().type != DSBLESleepBlockType.end)
            data.add(data.last().copy(type = DSBLESleepBlockType.end))

        // 分割好的单次睡眠数据
        var b = arrayListOf<DSBLESleepBlock>()
        val rawA = arrayListOf<List<DSBLESleepBlock>>()
        var ready = false
        for (block in data) {
            // ready is true between a start and the next end, and the start block itself is never
            // stored. A second start while ready throws away the blocks collected so far. Blocks
            // outside any start..end pair are ignored.
            if (block.type == DSBLESleepBlockType.start) {
                if (ready) b = arrayListOf()
                else ready = true
            } else if (block.type == DSBLESleepBlockType.end) {
                if (ready) {
                    // The end block is kept as the session's last element. So start@0, light@10,
                    // deep@50, end@80 yields [light@10, deep@50, end@80], a span of 70 minutes.
                    b.add(block)
                    if (b.size > 0) rawA.add(b)
                }
                b = arrayListOf()
                ready = false
            } else if (ready) b.add(block)
        }
        BLELog("==睡眠分块")
        logA(rawA)

        // 过滤小于 60分钟的小段睡眠
        val dataA = arrayListOf<List<DSBLESleepBlock>>()
        rawA.forEach {
            // The span is measured from the first to the last block, so a session of exactly 60
            // minutes is kept.
            if (it.last().time.time - it.first().time.time >= baseDuration) dataA.add(it)
        }
        if (dataA.size == 0) return null
        BLELog("==过滤 小于 60分钟的小段睡眠")
        logA(dataA)

        // 合并小于间隔 30分钟的睡眠
        val dataB = arrayListOf<List<DSBLESleepBlock>>()
        // dataBA accumulates the current merged run, starting from the first kept session.
        var dataBA: MutableList<DSBLESleepBlock> = dataA.first().toMutableList()
        if (dataA.size == 1) dataB.add(dataBA)
        else {
            for (i in 1 until dataA.size) {
                val up = dataA[i]
                // The gap runs from the current run's last block to the next session's first
                // block. For example, a run ending 01:00 and a session starting 01:20 give a
                // 20-minute gap, so they merge.
                val betwwen = up.first().time.time - dataBA.last().time.time
                when {
                    betwwen > baseInterval -> {
                        dataB.add(dataBA)
                        // On the last index the pending session must be emitted here, because the
                        // loop ends without another pass.
                        if (i == dataA.size - 1) dataB.add(up)
                        else dataBA = up.toMutableList()
                    }
                    else -> {
                        // A positive gap gets a wake block stamped at the next session's first
                        // time. Touching or overlapping sessions merge without one.
                        if (betwwen > 0)
                            dataBA.add(DSBLESleepBlock(up.first().time, DSBLESleepValueType.wake))
                        dataBA.addAll(up)
                        if (i == dataA.size - 1) dataB.add(dataBA)
                    }
                }
            }
        }
        BLELog("==合并睡眠 小于间隔30分钟")
        logA(dataB)

        // 取最长的一段睡眠
        var dataC = dataB.first()
        // The sequence is lazy, so each element is compared against the dataC already updated by
        // earlier ones, giving a running maximum. The strict > means ties keep the earlier run.
        val seq = (1 until dataB.size).asSequence().map { dataB[it] }
        seq.filter { (it.last().time.time - it.first().time.time) > (dataC.last().time.time - dataC.first().time.time) }
                .forEach { dataC = it }
        log("==取最长的一段睡眠", dataC)

        // 睡眠分析信息
        if (dataC.size <= 1) return null
        val info = DSBLESleepInfo(
                dataC.first().time, dataC.last().time
        )
        val states = arrayListOf<DSBLESleepState>()
        var dayLightSleepDuration: Double = 0.0
        var dayDeepSleepDuration: Double = 0.0
        var dayAwakeDuration: Double = 0.0

        var state: DSBLESleepState? = null
        dataC.forEach {
            // Light and deep map directly, and any other value counts as awake.
            val sleepState = when (it.value) {
                DSBLESleepValueType.light -> DSBLESleepType.light
                DSBLESleepValueType.deep -> DSBLESleepType.deep
                else -> DSBLESleepType.awake
            }
            state?.let { s ->
                s.endTime = it.time
                when {
                    // 最后一片 直接保留
                    it == dataC.last() -> {
                        states.add(s)
                        // 睡眠时间
                        val time = (s.endTime.time - s.beginTime.time).toDouble()
                        when (s.state) {
                            DSBLESleepType.light -> dayLightSleepDuration += time
                            DSBLESleepType.deep -> dayDeepSleepDuration += time
                            DSBLESleepType.awake -> dayAwakeDuration += time
                            else -> {
                            }
                        }
                    }
                    // 不一致 另段
                    s.state != sleepState -> {
                        states.add(s)
                        // 睡眠时间
                        val time = (s.endTime.time - s.beginTime.time).toDouble()
                        when (s.state) {
                            DSBLESleepType.light -> dayLightSleepDuration += time
                            DSBLESleepType.deep -> dayDeepSleepDuration += time
                            DSBLESleepType.awake -> dayAwakeDuration += time
                            else -> {
                            }
                        }
                        state = DSBLESleepState(it.time, it.time, sleepState)
                    }
                }
            } ?: run{
                // 首段数据
                state = DSBLESleepState(it.time, it.time, sleepState)
            }
        }
        // Milliseconds become whole minutes, truncated: 5,430,000 ms is 90.5 minutes, stored as
        // 90.
        info.lightSleepDuration = (dayLightSleepDuration / 60 / 1000).toInt()
        info.deepSleepDuration = (dayDeepSleepDuration / 60 / 1000).toInt()
        info.awakeDuration = (dayAwakeDuration / 60 / 1000).toInt()
        info.sleepStates = states

        BLELog ("==睡眠结果\n${info.beginTime}\n${info.endTime}\n深睡:${info.deepSleepDuration}" +
            "\n浅睡:${info.lightSleepDuration}\n清醒:${info.awakeDuration}")

        return info
    }
}
