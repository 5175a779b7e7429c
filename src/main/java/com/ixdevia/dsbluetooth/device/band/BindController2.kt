/*
 * Runs one pairing attempt for a Device as a small step machine. startBind acts only while the
 * step is start; the bind step then notifies onStart and sends the bind command. A failed send
 * leads to failed. Both success and failed report through the callback and put the step back to
 * start.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.device.Device

/**
 * 配对管理
 *
 */
class BindController2(private val device: Device) {
    internal var callback: DSBLEBindCallback? = null

    /**
     * Blocks a second startBind until success or failed sets it back to start.
     */
    private var step = BindStep.start

    internal fun changeStep(value: BindStep) {
        when (value) {
            BindStep.start -> {
                //开始
            }

            BindStep.bind -> {
                //绑定
                step = BindStep.bind
                callback?.onStart()
                device.internalMake(DSBLEFuncType.bind, null) { _, result ->
                    if (!result) {
                        //绑定错误
                        changeStep(BindStep.failed)
                    }
                }
            }

            // This bind has no activation step; the band reports the result itself.
            BindStep.active -> {
            }

            BindStep.success -> {
                //配对成功
                callback?.onSuccess()
                step = BindStep.start;
            }

            BindStep.failed -> {
                //配对失败，错误处理
                callback?.onFailed()
                step = BindStep.start;
            }
        }
    }

    /**
     * 开始配对
     */
    internal fun startBind() {
        if (step == BindStep.start) {
            changeStep(BindStep.bind)
        }
    }
}
