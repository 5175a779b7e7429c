package com.ixdevia.dsbluetooth.device.tracker

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.device.band.BindStep
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback

internal class BindController(private val device: Device) {

    // Assigning a step runs its action; finished binds reset the stored step to start
    var bindStep: BindStep = BindStep.start
    set(value) {
        when(value) {
            BindStep.bind -> {
                field = BindStep.bind
                // onStart fires before the bind request is sent.
                bindCallback?.onStart()
                // The reply to the bind request ends the bind: success or failed.
                device.internalMake(DSBLEFuncType.bind, null) { _, success ->
                    bindStep = if (success) BindStep.success else BindStep.failed
                }
            }
            BindStep.success -> {
                bindCallback?.onSuccess()
                field = BindStep.start
            }
            // The stored step is reset only after onFailed returns.
            BindStep.failed -> {
                bindCallback?.onFailed()
                field = BindStep.start
            }
            else -> Unit
        }
    }

    var bindCallback: DSBLEBindCallback? = null

    fun startBind() {
        if (bindStep == BindStep.start) {
            bindStep = BindStep.bind
        }
    }

}
