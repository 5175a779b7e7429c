/*
 * Property delegate that runs the sync phases each time the controller's step is assigned. Start
 * resets the controller's buffers and sends a timezone request, and syncing asks for packet 0.
 * AfterSyn sends time and timezone and moves to end. End and error report to the callback and
 * return to willStart. Several branches set the step again from inside afterChange, so those
 * transitions nest within the current call.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.utils.BLELog
import java.util.Date
import java.util.TimeZone
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class StepObserver(
    private val defaultStep: SyncStep,
    initialStep: SyncStep,
    private val controller: SyncController,
) : ObservableProperty<SyncStep>(initialStep) {
    override fun afterChange(property: KProperty<*>, oldValue: SyncStep, newValue: SyncStep) {
        BLELog("Sync Step: ${oldValue.name} -> ${newValue.name}")

        when (newValue) {
            SyncStep.willStart -> {
                //等待开始
            }

            SyncStep.start -> {
                //开始
                controller.baseIndex = 0
                controller.pendingPackets = mutableMapOf()
                BLELog("Before Syn ");
                // Only an Int result counts as success here; anything else, including null, moves
                // to error.
                controller.device.internalMake(DSBLEFuncType.timezone, null) { it, result ->
                    if (it is Int) {
                        controller.setStep(SyncStep.syncing)
                    } else {
                        controller.setStep(SyncStep.error)
                    }
                }
            }

            SyncStep.syncing -> {
                //同步中
                BLELog("Syncing");
                controller.requestPacket(index = 0)
            }

            SyncStep.afterSyn -> {
                //同步后
                BLELog("After Syn");

                // Both writes pass no completion, so their results are not awaited before moving
                // to end.
                controller.device.internalMake(DSBLEFuncType.time, Date(), null)
                controller.device.internalMake(DSBLEFuncType.timezone, TimeZone.getDefault(), null)

                controller.setStep(SyncStep.end)
            }

            SyncStep.end -> {
                //同步完成
                BLELog("Sync end");
                controller.callback?.onWillEnd()
                controller.setStep(SyncStep.willStart)
            }

            SyncStep.error -> {
                //同步失败，错误处理
                BLELog("Sync error")

                controller.callback?.onFailed()
                controller.setStep(SyncStep.willStart)
            }
        }
    }
}
