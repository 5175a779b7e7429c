/*
 * Runs a two-stage bind on a device: it sends bind, then active, through internalMake, and each
 * result callback picks the next step. A failure at either stage ends in failed, and two successes
 * end in success; either end notifies the callback and resets step.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.device.Device

class BindController(
    private val device: Device
) {
    /**
     * Stays bind through both command stages; only success and failed set it back to start.
     */
    private var step: BindStep = BindStep.start
    var callback: DSBLEBindCallback? = null

    fun moveTo(value: BindStep) {
        when (value) {
            BindStep.start -> {
            }
            BindStep.bind -> {
                step = BindStep.bind
                callback?.onStart()
                device.internalMake(DSBLEFuncType.bind, null, {
                        _, isSuccess ->
                    if (isSuccess) {
                        moveTo(BindStep.active)
                    } else {
                        moveTo(BindStep.failed)
                    }

                })
            }
            BindStep.active -> {
                device.internalMake(DSBLEFuncType.active, null, {
                        _, isSuccess ->
                    if (isSuccess) {
                        moveTo(BindStep.success)
                    } else {
                        moveTo(BindStep.failed)
                    }
                })
            }
            BindStep.success -> {
                callback?.onSuccess()
                step = BindStep.start
            }
            BindStep.failed -> {
                callback?.onFailed()
                step = BindStep.start
            }
        }
    }

    fun startBind() {
        // Drops calls while a sequence is running, so overlapping binds are not started.
        if (step == BindStep.start) {
            moveTo(BindStep.bind)
        }
    }
}
