/*
 * Turns a list of timed sleep blocks, each standing for a 10-minute step, into sleep sessions with
 * per-state timelines and minute totals. analyzeSleepRawData sorts the blocks and feeds them one
 * at a time to parserSleepBlock, which cuts segments at awake-like values or time gaps and hands
 * each segment to generateSleepInfo. That method trims deep runs judged too long, applies length
 * and light-ratio tests, and appends what passes to sleepArray. connectSleepInfo then keeps,
 * merges and drops entries around morning hours, and converToSleepInfo builds the output. The two
 * list fields are shared by these steps and are reset at the start of each analysis call.
 */
package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESleepInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESleepState
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlin.math.max

class BLESleepAlgorithmB1 {

    /**
     * Candidate sleeps built by generateSleepInfo, later reshaped in place or replaced by
     * connectSleepInfo and read by converToSleepInfo.
     */
    private var sleepArray = mutableListOf<MergeOriginSleep>()
    /**
     * Blocks of the segment now being collected; parserSleepBlock empties it after each flush.
     */
    private var sleepBlockArray = mutableListOf<DSBLESleepBlock>()

    /**
     * Returns null for empty input or when no sleep survives the filters; otherwise one
     * DSBLESleepInfo per remaining sleep, in time order.
     */
    fun analyzeSleepRawData(rawData: List<DSBLESleepBlock>): List<DSBLESleepInfo>? {
        if (rawData.isEmpty()) {
            return null
        }
        // Both fields are reset here so that results of an earlier call on the same instance don't
        // leak into this one.
        sleepArray = mutableListOf()
        sleepBlockArray = mutableListOf()

        var sortedBlocks = rawData.sortedBy{
            it.time
        }.toMutableList()

        // Appending an end-typed copy of the last block means the final segment always reaches the
        // flushing branch below.
        if (sortedBlocks.last().type != DSBLESleepBlockType.end) {
            sortedBlocks.add(sortedBlocks.last().copy(type = DSBLESleepBlockType.end))
        }

        for(block in sortedBlocks) {
            // An end block that carries light, deep or any other non-awake value gets wake written
            // onto the block object itself; sortedBy copies only the list, so for every block
            // except the appended copy this is the caller's instance. A wake value makes
            // parserSleepBlock flush.
            if(block.type == DSBLESleepBlockType.end) {
                when(block.value) {
                    DSBLESleepValueType.run, DSBLESleepValueType.wake, DSBLESleepValueType.walk,DSBLESleepValueType.none -> {}
                    else -> {block.value = DSBLESleepValueType.wake}
                }
            }
            parserSleepBlock(block)
        }

        if(sleepArray.size>0) {
            connectSleepInfo()
        }

        return converToSleepInfo()
    }

    /**
     * Collects blocks until one closes the segment, then passes the whole segment, including the
     * closing block, to generateSleepInfo.
     */
    private fun parserSleepBlock(block: DSBLESleepBlock) {
        sleepBlockArray.add(block)

        BLELog("Time:${block.time}) Type:${block.type}) Value:${block.value}")

        var splitBlock = false

        if (sleepBlockArray.size>1) {
            val lastBlock = sleepBlockArray[sleepBlockArray.size-2]
            // A gap of more than 11 minutes (660000 ms) to the previous block ends the segment
            // even when the value is a sleep value; exactly 11 minutes does not.
            if ((block.time.time - lastBlock.time.time) > 11*60*1000) {
                splitBlock = true
            }

        }


        // The block that triggers the flush is included in the flushed segment and is not carried
        // into the next one, since the list is cleared right after.
        if (block.value == DSBLESleepValueType.none || block.value == DSBLESleepValueType.wake || block.value == DSBLESleepValueType.walk || block.value == DSBLESleepValueType.run || splitBlock) {
            // Segments of one or two blocks are discarded; for example light, wake gives size 2
            // and is dropped, while light, light, wake gives size 3 and is analysed.
            if(sleepBlockArray.size>2) {
                generateSleepInfo(sleepBlockArray)
            }
            sleepBlockArray.clear()
        }

    }
    /**
     * Scans the segment for runs of consecutive deep blocks, judges each run against a time-of-day
     * threshold, and may cut the collected blocks in tempArray; what is left becomes a candidate
     * sleep only if it is long enough and light enough.
     */
    private fun generateSleepInfo(blockArray: List<DSBLESleepBlock>) {
        val algorithmConfiguration = BLESleepAlgorithmConfiguration()

        val calendar = GregorianCalendar.getInstance()
        val max_night_deep_thresh = algorithmConfiguration.maxNightDeepSleepThresh
        val max_day_deep_thresh = algorithmConfiguration.maxDayDeepSleepThresh

        var tempArray = mutableListOf<DSBLESleepBlock>()
        var max_deep_slp = 0
        var startTimeArr : Date? = null
        var endTimeArr : Date?

        var deepTypeCnt = 0
        var isExitRepeat = false
        var repeatStartIndex = -1
        var isDayDeepSleep = false


        for(block in blockArray) {
            // The start time is refreshed on every non-deep block, so when a deep run begins it
            // holds the time of the run's first deep block.
            if (deepTypeCnt == 0) {
                startTimeArr = block.time
            }

            if(block.value == DSBLESleepValueType.deep) {
                deepTypeCnt++

            } else {
                // A deep run is judged only when a non-deep block follows it, so a run at the very
                // end of the segment is never checked.
                max_deep_slp = max(max_deep_slp, deepTypeCnt)

                // Only runs whose length lies between the day and night thresholds get the
                // time-of-day rule; longer runs fall to the branch that discards the collected
                // blocks.
                if (deepTypeCnt >= max_day_deep_thresh && deepTypeCnt <= max_night_deep_thresh) {

                    calendar.time = startTimeArr
                    val deepSleepStartHour = calendar.get(GregorianCalendar.HOUR_OF_DAY)
                    // The run's end is estimated as start plus 10 minutes per deep block; for
                    // example 6 blocks from 22:40 give 23:40, so start and end hour are both 23
                    // and the run counts as night.
                    calendar.add(GregorianCalendar.SECOND, deepTypeCnt*10*60)
                    endTimeArr = calendar.time
                    val deepSleepEndHour = calendar.get(GregorianCalendar.HOUR_OF_DAY)
                    val daytimeDeepSleep = (deepSleepStartHour >= 9 && deepSleepEndHour <= 23 && deepSleepStartHour < deepSleepEndHour)
                    val nightDeepSleep = (deepSleepStartHour == 23 && deepSleepEndHour == 23) || (deepSleepStartHour >= 0 && deepSleepEndHour < 9) || (deepSleepStartHour >= 23 && deepSleepEndHour < 9)
                    val crossedEvening = (deepSleepStartHour < 9 && deepSleepEndHour> 9)
                    val crossedNight = (deepSleepStartHour > 9 && deepSleepEndHour < 23)
                    BLELog("深睡是否在9:00~23:00之间 $daytimeDeepSleep")
                    BLELog("深睡是在23:00~23:59或者0:00~9:00或者23:00~次日9:00之间的睡眠数据 $nightDeepSleep")
                    BLELog("深睡是交叉时间点的话 S<9:00,E>9:00 $crossedEvening")
                    BLELog("深睡是交叉时间点的话 9:00<S<23:00 $crossedNight")

                    // The threshold starts at the day value and is replaced by the first matching
                    // case below; when no case matches it stays at the day value.
                    var max_deep_slp_thresh_satisty = max_day_deep_thresh
                    //相应的深睡阈值
                    if (daytimeDeepSleep) {
                        max_deep_slp_thresh_satisty = max_day_deep_thresh
                        isDayDeepSleep = true
                    } else if (nightDeepSleep) {
                        max_deep_slp_thresh_satisty = max_night_deep_thresh
                    } else if (crossedEvening) {
                        // k is the share of the run lying after 9:00, measured in whole hours; for
                        // example a start at 7:xx with 18 blocks ends at 10:xx, so k = 60 / 180 ≈
                        // 0.33 and the threshold becomes about one third day value plus two thirds
                        // night value, truncated.
                        var k = ((deepSleepEndHour - 9) * 60.0 / (deepTypeCnt * 10.0)).toFloat()
                        max_deep_slp_thresh_satisty = (k * max_day_deep_thresh + (1.0 - k) * max_night_deep_thresh).toInt()

                    } else if (crossedNight) {
                        // Same blending, with k taken as the whole hours from the start hour up to
                        // 23:00 over the run length.
                        var k: Float = ((23 - deepSleepStartHour) * 60.0 / (deepTypeCnt * 10.0)).toFloat()
                        max_deep_slp_thresh_satisty = (k * max_day_deep_thresh + (1.0 - k) * max_night_deep_thresh).toInt()
                    }
                    BLELog("最大深睡眠阈值(max_deep_slp) = $max_deep_slp_thresh_satisty,深睡开始时间 = ${startTimeArr},深睡结束时间 = $endTimeArr")
                    //如果可能有多余的深睡数据 并记录位置
                    if (deepTypeCnt > max_deep_slp_thresh_satisty) {
                        // Runs longer than the chosen threshold drop blocks from tempArray: all of
                        // them when it holds no more blocks than the run, or when a daytime run
                        // has already been seen in this segment.
                        if (startTimeArr != null) {
                            if (tempArray.count() > deepTypeCnt) {
                                //正好是深睡部分剔除
                                if (isDayDeepSleep) {
                                    tempArray = mutableListOf<DSBLESleepBlock>()
                                } else {
                                    tempArray.subList(0,tempArray.count()-deepTypeCnt)
                                    isExitRepeat = true
                                    // When tempArray holds more than the run, its deep blocks are
                                    // its last deepTypeCnt entries, so this index is where the run
                                    // begins; the actual cut happens after the loop.
                                    repeatStartIndex = tempArray.count()-deepTypeCnt
                                }
                            } else {
                                tempArray = mutableListOf<DSBLESleepBlock>()
                            }
                        }
                    }
                } else if (deepTypeCnt > max_night_deep_thresh) {
                    // Runs longer than the night threshold discard everything collected so far.
                    tempArray = mutableListOf<DSBLESleepBlock>()
                }
                deepTypeCnt = 0
            }
            // The current block is kept even right after a reset, so a non-deep block that closes
            // a run opens the new collection.
            tempArray.add(block)
        }


            var asl_v = 0
            var qasl_v = 0

            // Cuts tempArray at the recorded run start; for example with 10 blocks and index 6, 10
            // − 6 = 4 is not above 6 so the first 6 blocks go, while with index 3, 7 is above 3 so
            // the span from 3 to 7 goes.
            if (isExitRepeat) {
                BLELog("处理深睡发生了剔除数据," + "剔除的位置:$repeatStartIndex)，当前有效数据块的个数:" + tempArray.count())

                if (repeatStartIndex>=0) {
                    //剩余个数不大于剔除位置时剔除开头到剔除位置的数据，否则剔除从剔除位置开始的数据
                    val startIndex = tempArray.size-repeatStartIndex
                    val endIndex = repeatStartIndex
                    if (startIndex <= endIndex) {
                        tempArray.removeAll(tempArray.subList(0, endIndex))
                    } else {
                        tempArray.removeAll(tempArray.subList(endIndex, startIndex))
                    }
                }
            }

            // Nothing is produced when every block was discarded.
            if(tempArray.isEmpty()) {return}

            val firstSleepBlock = tempArray[0]
            val lastSleepBlock = tempArray[tempArray.count() - 1]

            calendar.time = firstSleepBlock.time
            val hour = calendar.get(GregorianCalendar.HOUR_OF_DAY)


            var sleepLenThresh = 0
            //睡眠阈值  睡眠最小长度
            if (hour >= 8 && hour < 22) {
                // The minimum length is picked by the hour of the first kept block: 8:00 to 21:59
                // uses the day value, any other hour uses the other value.
                sleepLenThresh = algorithmConfiguration.daySleepThresh
            } else {
                sleepLenThresh = algorithmConfiguration.otherSleepThresh
            }

            //记录每个值的个数
            val totalDuration = ((lastSleepBlock.time.time) - (firstSleepBlock.time.time)) / 60000
            // The thresholds count 10-minute blocks, so they are multiplied by 10 before comparing
            // with the span in minutes, and the span must be strictly greater.
            if (totalDuration > sleepLenThresh * 10) {
                for (v in tempArray) {
                    if (v.value == DSBLESleepValueType.deep) {
                        asl_v += 10
                    } else if (v.value == DSBLESleepValueType.light) {
                        qasl_v += 10
                    }
                }

                // Each light or deep block adds 10 minutes; for example 6 light and 2 deep give 60
                // / (20 + 60) = 0.75. With neither kind present the ratio is NaN, which fails the
                // comparison, so the segment is not kept.
                val qsleepRaw = (qasl_v * 1.0)
                val qsleepPercent = (qsleepRaw / (asl_v + qasl_v) * 1.0).toFloat()
                if (qsleepPercent > algorithmConfiguration.ligntSleepPercentThresh) {

                    //生成睡眠
                    val originSleep = MergeOriginSleep()
                    // Start and end come from the first and last kept blocks, so awake-like blocks
                    // at the edges still stretch the time span even though their values are left
                    // out below.
                    originSleep.startTime = tempArray[0].time
                    originSleep.endTime = tempArray[tempArray.count() - 1].time
                    // Only none, wake, walk and run are dropped, and the light-ratio test above
                    // needs at least one light or deep block, so every stored sleep has a
                    // non-empty value list.
                    for (value in tempArray) {
                        //删掉none、wake、walk和run
                        if (value.value != DSBLESleepValueType.wake && value.value != DSBLESleepValueType.walk && value.value != DSBLESleepValueType.run &&  value.value != DSBLESleepValueType.none) {
                            originSleep.values.add(value.value)
                        }
                    }
                    var outputErrMsg = ""
                    outputErrMsg += "\n\t一条准备合并睡眠,最大深睡:" + max_deep_slp + ",时长:" + totalDuration + ",浅睡比例:" + qsleepPercent
                    outputErrMsg += "\n\t" + originSleep.startTime
                    outputErrMsg += "\n\t" + originSleep.endTime
                    outputErrMsg += "\n\t"
                    for (value in originSleep.values) {
                        outputErrMsg += value.type.toString() + ","
                    }
                    BLELog(outputErrMsg)

                    sleepArray.add(originSleep)
                }
            }
    }

    /**
     * Runs three passes over sleepArray: a pass keyed on the first sleep ending before noon, a
     * pass keyed on the first sleep starting between 6:00 and 11:59, and a pass merging any
     * neighbours that are close in time. Merged sleeps get wake values filling the gap between
     * them.
     */
    private fun connectSleepInfo() {
        BLELog("开始合并睡眠：")
        val algorithmConfiguration = BLESleepAlgorithmConfiguration()
        val calendar = GregorianCalendar.getInstance()
        var startlocation0 = -1
        // Finds the first sleep whose end hour is 0 to 11; when none exists every candidate is
        // dropped below.
        for((index, sleep) in sleepArray.withIndex()) {
            calendar.time = sleep.endTime
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            if (hour in 0..11) {
                startlocation0 = index
                BLELog("查询到Location0的位置:$startlocation0")
                break
            }
        }

        if (startlocation0 != -1) {
            if (startlocation0!=0) {
                //计算当前睡眠的开始和上一个睡眠的结束之间的距离
                val curSleep = sleepArray[startlocation0]
                val lastSleep = sleepArray[startlocation0-1]
                val lastTime = curSleep.startTime
                val fronTime = lastSleep.endTime
                val distance = (lastTime.time-fronTime.time)/(60*1000)

                //合并睡眠
                if (distance < algorithmConfiguration.wakeupThresh) {
                    // A gap shorter than wakeupThresh minutes joins the previous sleep onto this
                    // one, and the result replaces the entry at the found index.
                    var mergeValue = mutableListOf<DSBLESleepValueType>()
                    for (value in lastSleep.values) {
                        if (value == DSBLESleepValueType.none) {
                            continue
                        }
                        mergeValue.add(value)
                    }

                    // The gap is rounded up to whole 10-minute wake steps; for example 25 minutes
                    // gives 3 wakes and 30 minutes also gives 3.
                    val quantity = if (distance%10 == 0L) distance/10 else distance/10 + 1
                    for (i in 0 until quantity.toInt()) {
                        mergeValue.add(DSBLESleepValueType.wake)
                    }
                    for (value in curSleep.values) {
                        if (value == DSBLESleepValueType.none) {
                            continue
                        }
                        mergeValue.add(value)
                    }

                    val startTime = lastSleep.startTime
                    val endTime = curSleep.endTime

                    val originSleep = MergeOriginSleep()
                    originSleep.startTime = startTime
                    originSleep.values.addAll(mergeValue)
                    originSleep.endTime = endTime

                    sleepArray[startlocation0] = originSleep
                }
                // Every sleep before the found index is dropped whether or not the merge happened,
                // so the list now starts with the first sleep ending before noon.
                val leftIndex = sleepArray.subList(startlocation0, sleepArray.size).toMutableList()
                sleepArray = leftIndex
            }
        } else {
            sleepArray.clear()
        }

        if(sleepArray.size == 0) {return}
        BLELog("过滤掉睡前洗刷造成的睡眠")

        var group18Index = -1
        // Finds the first sleep starting between 6:00 and 11:59; when it is at index 0 or absent
        // this pass changes nothing.
        for((index, sleep) in sleepArray.withIndex()) {
            calendar.time = sleep.startTime
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            if (hour in 6..11) {
                group18Index = index
                BLELog("查询到Location6的位置:$group18Index")
                break
            }
        }
        if(group18Index != -1){
            if (group18Index != 0) {
                val curSleep = sleepArray[group18Index]
                val lastSleep = sleepArray[group18Index-1]
                val lastTime = curSleep.startTime
                val fronTime = lastSleep.endTime
                val distance = (lastTime.time-fronTime.time)/(60*1000)

                //合并睡眠
                if (distance < algorithmConfiguration.wakeupThresh) {
                    // Here the merge is stored at the previous index and the gap is rounded down,
                    // so 25 minutes gives 2 wakes.
                    var mergeValue = mutableListOf<DSBLESleepValueType>()
                    for (value in lastSleep.values) {
                        if (value == DSBLESleepValueType.none) {
                            continue
                        }
                        mergeValue.add(value)
                    }
                    val quantity = distance/10
                    for (i in 0 until quantity.toInt()) {
                        mergeValue.add(DSBLESleepValueType.wake)
                    }
                    for (value in curSleep.values) {
                        if (value == DSBLESleepValueType.none) {
                            continue
                        }
                        mergeValue.add(value)
                    }

                    val startTime = lastSleep.startTime
                    val endTime = curSleep.endTime

                    val originSleep = MergeOriginSleep()
                    originSleep.startTime = startTime
                    originSleep.values.addAll(mergeValue)
                    originSleep.endTime = endTime

                    sleepArray[group18Index-1] = originSleep
                }
                // The list is cut to the entries before the found index, so that sleep and every
                // later one are removed, and when merged its span lives on in the previous entry.
                val leftIndex = sleepArray.subList(0, group18Index)
                sleepArray = leftIndex.toMutableList()
            }
        }



        if (sleepArray.size == 0) {
            return
        }

        BLELog("过滤掉6点之后丢在桌子上的多余睡眠")
        // Merges each pair of neighbours whose gap is zero, negative or below wakeupThresh.
        // Because the merge result is written into the second slot, chains collapse: three close
        // sleeps A, B, C become A+B at index 1, then A+B+C at index 2, and indices 0 and 1 are
        // removed.
        if (sleepArray.size>1) {
            val origin = sleepArray
            val mergedIndices = mutableSetOf<Int>()
            for(i in 0 until origin.size-1) {
                val firstSleep = origin[i]
                val secondSleep = origin[i+1]

                var mergeValue = mutableListOf<DSBLESleepValueType>()
                for (value in firstSleep.values) {
                    if (value != DSBLESleepValueType.none) {
                        mergeValue.add(value)
                    }
                }
                val distance = (secondSleep.startTime.time-firstSleep.endTime.time)/(60*1000)
                val quantity = (distance/10)
                // A negative gap gives a negative count, so the loop below adds no wakes and the
                // value lists are simply joined.
                if (distance <= 0 || distance < algorithmConfiguration.wakeupThresh) {
                    for (v in 0 until quantity.toInt()) {
                        mergeValue.add(DSBLESleepValueType.wake)
                    }

                    for (value in secondSleep.values) {
                        if (value != DSBLESleepValueType.none) {
                            mergeValue.add(value)
                        }
                    }
                    val startTime = firstSleep.startTime
                    val endTime = secondSleep.endTime
                    val originSleep = MergeOriginSleep()
                    originSleep.startTime = startTime
                    originSleep.values.addAll(mergeValue.toList())
                    originSleep.endTime = endTime
                    origin[i+1] = originSleep
                    mergedIndices.add(i)
                }
            }
            // origin and sleepArray are the same list, so the writes above already changed it;
            // this keeps only the entries not folded into a later one.
            sleepArray = origin.filterIndexed { index, _ -> index !in mergedIndices }.toMutableList()
        }

        var outputErrMsg = "\n\t合并后的睡眠"
        for (oSleep in sleepArray) {
            outputErrMsg += "\n\t${oSleep.startTime}"
            outputErrMsg += "\n\t${oSleep.endTime}"
            outputErrMsg += "\n\t"
            for (value in oSleep.values) {
                outputErrMsg += value.type.toString()+","
            }
            outputErrMsg += "\n"
        }
        BLELog(outputErrMsg)
    }

    /**
     * Converts each remaining sleep into a DSBLESleepInfo whose states are runs of equal mapped
     * type. For example values light, light, deep from 1:00 to 1:20 give a begin of 0:50, a light
     * state 0:50 to 1:10 of 20 minutes and a deep state 1:10 to 1:20 of 10 minutes.
     */
    private fun converToSleepInfo(): List<DSBLESleepInfo>? {
        if (sleepArray.isEmpty()) {return null}
        var sleepInfoArray = mutableListOf<DSBLESleepInfo>()
        for(oSleep in sleepArray) {
            //转换成睡眠信息
            var startTime = oSleep.startTime
            // The reported begin is 10 minutes before the first block time, so the first value
            // covers the step ending at that block.
            var endTime = oSleep.endTime

            val sleepInfo = DSBLESleepInfo(Date(startTime.time-10*60*1000),endTime)
            var tempArray = mutableListOf<DSBLESleepState>()

            var split = 0
            var lightSleepDuration = 0
            var deepSleepDuration = 0
            var awakeDuration = 0

            var count =  oSleep.values.count()
            // first() needs a non-empty list, which holds for every sleep here since each one was
            // built from at least one light or deep block.
            val oValue = oSleep.values.first()

            var lastType = convertType(oValue)
            var tempState = DSBLESleepState(sleepInfo.beginTime,startTime,lastType)

            var i = 1
            while (i < count) {
                val daValue = oSleep.values[i]
                val oValue = convertType(daValue)

                // Each value moves the time forward 10 minutes, but the last one snaps to the
                // sleep's end time, so merged sleeps whose value count doesn't match their span
                // still end on time.
                if (i == count - 1) {
                    startTime = endTime
                } else {
                    startTime = Date(startTime.time + 10*60*1000)
                }
                // On a type change the finished state is stored and its whole minutes added to the
                // matching total, and the next state begins where it ended.
                if (lastType != oValue) {
                    tempArray.add(tempState)
                    val duration = ((tempState.endTime.time - tempState.beginTime.time) / 60000).toInt()
                    if (tempState.state == DSBLESleepType.deep) {
                        deepSleepDuration += duration
                    } else if (tempState.state == DSBLESleepType.light) {
                        lightSleepDuration += duration

                    } else if (tempState.state == DSBLESleepType.awake) {
                        awakeDuration += duration
                    }
                    tempState = DSBLESleepState(tempState.endTime,startTime, oValue)
                    lastType = oValue
                    split = i
                } else {
                    tempState.endTime = startTime
                }
                i++
            }

            // The open state is closed at the sleep's end and is stored and counted only when it
            // has a positive length.
            if (i>split) {
                tempState.endTime = sleepInfo.endTime
                if (tempState.endTime.time>tempState.beginTime.time) {
                    tempArray.add(tempState)

                    val duration = ((tempState.endTime.time - tempState.beginTime.time) / 60000).toInt()
                    if (tempState.state == DSBLESleepType.deep) {
                        deepSleepDuration += duration
                    } else if (tempState.state == DSBLESleepType.light) {
                        lightSleepDuration += duration
                    } else if (tempState.state == DSBLESleepType.awake) {
                        awakeDuration += duration
                    }

                }
            }
            sleepInfo.lightSleepDuration = lightSleepDuration
            sleepInfo.deepSleepDuration = deepSleepDuration
            sleepInfo.awakeDuration = awakeDuration
            sleepInfo.sleepStates = tempArray.toList()

            //测试
            var outputErrMsg = "\n\t生成的睡眠结果"
            outputErrMsg += "\n\t开始时间:${sleepInfo.beginTime}"
            outputErrMsg += "\n\t结束时间:${sleepInfo.endTime}"
            outputErrMsg += "\n\t状态个数:${sleepInfo.sleepStates.count()}\n\t"
            for (state in sleepInfo.sleepStates) {
                outputErrMsg += "${state.state},"
            }
            outputErrMsg += "\n\t总的时长:${sleepInfo.lightSleepDuration+sleepInfo.deepSleepDuration+sleepInfo.awakeDuration}"
            outputErrMsg += "\n\t浅睡时长:${sleepInfo.lightSleepDuration}"
            outputErrMsg += "\n\t深睡时长:${sleepInfo.deepSleepDuration}"
            outputErrMsg += "\n\t醒来时长:${sleepInfo.awakeDuration}"
            BLELog(outputErrMsg)
            sleepInfoArray.add(sleepInfo)
        }
        return sleepInfoArray.toList()
    }

    /**
     * light and deep keep their kind; none, wake, walk and run, and any value not listed, become
     * awake.
     */
    private fun convertType(oriType: DSBLESleepValueType) : DSBLESleepType {
        var type = DSBLESleepType.awake

        when(oriType) {
            DSBLESleepValueType.none -> {type = DSBLESleepType.awake}
            DSBLESleepValueType.wake -> {type = DSBLESleepType.awake}
            DSBLESleepValueType.walk -> {type = DSBLESleepType.awake}
            DSBLESleepValueType.run  -> {type = DSBLESleepType.awake}
            DSBLESleepValueType.light -> {type = DSBLESleepType.light}
            DSBLESleepValueType.deep -> {type = DSBLESleepType.deep}
        }

        return  type
    }
}
