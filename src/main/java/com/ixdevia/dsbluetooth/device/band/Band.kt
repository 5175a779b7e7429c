package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.bandTypeFor
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.manager.BLEDevice

open class Band(device: BLEDevice, deviceData: DeviceData) : Device(device, deviceData) {
    /** 手环回调：向 App 层抛出自动上报数据。 */
    var notify: ((DSBLEAutoType, Any?) -> Unit)? = null

    /**
     * 绑定流程的状态回调（start/success/failed）。
     */
    open var bindCallback: DSBLEBindCallback? = null

    /** 同步流程的状态回调（willStart/progress/success/willEnd/failed）。 */
    open var syncCallback: DSBLESyncCallback? = null

    /** 下发手环功能指令。 */
    fun makeFunc(funcType: DSBLEBandFuncType, data: Any? = null, callback: ((Any?, Boolean) -> Unit)? = null) {
        // bandTypeFor receives funcType as receiver and argument; data and callback, null when
        // omitted, pass to make unchanged.
        make(funcType.bandTypeFor(funcType), data, callback)
    }
}
