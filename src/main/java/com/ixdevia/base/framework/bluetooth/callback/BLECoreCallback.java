/*
 * Receives the BLEAPIManager callbacks registered by BleScanAndConnectManager and re-posts them on
 * the default EventBus, so screens subscribe to event classes instead of the BLE library.
 * Discovered devices and DFU connections are forwarded as they come. A successful connect is split
 * by device type, and for a band that is ready it also registers a notify handler that maps each
 * kind of pushed data to its own event. Devices of type other are dropped by address as soon as
 * they connect. Disconnects become failure events per type.
 */
package com.ixdevia.base.framework.bluetooth.callback;

import com.ixdevia.base.framework.bluetooth.eventbustype.EventConnectFailure;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventConnectSuccess;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventDeviceOTAState;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventFindPhone;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventMeasurBloodResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventMeasurHeartResult;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventMusicControl;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventNotifyCalorie;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventNotifyStep;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventScan;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventSportHeart;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventTakePhoto;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScaleConnectFailure;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScaleConnectSuccess;
import com.ixdevia.dsbluetooth.data.DSBLEAutoType;
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.dsbluetooth.manager.keep.DSBLECallback;
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;

public class BLECoreCallback implements DSBLECallback {
    @Override
    public void onDiscoverDevice(DSBLEDevice dsbleDevice) {
        // 扫描到设备，转发给界面
        EventBus.getDefault().post(new EventScan(dsbleDevice));
        IxdeviaLog.e("dsbleDevice: " + dsbleDevice.getAddress() + " , type:" + dsbleDevice.getType());
    }

    @Override
    public void onBLEStateChange(boolean isEnabled) {
        // 蓝牙状态改变
    }

    @Override
    public void onConnectDFUDevice(DSBLEDevice dsbleDevice) {
        // 连接上DFU设备，通知界面OTA状态
        IxdeviaLog.e("dsble，onConnectDFUDevice: " + dsbleDevice.getAddress());

        EventBus.getDefault().post(new EventDeviceOTAState(dsbleDevice));
    }

    @Override
    public void onConnectDevice(DSBLEDevice dsbleDevice) {
        // 连接设备成功，通过dsbleDevice的type确定具体设备type，传递信息给界面
        IxdeviaLog.e("dsble，onConnectDevice: " + dsbleDevice.getAddress() + ", name：" + dsbleDevice.getDevice().getName() + "，dsbleDevice.getType()：" + dsbleDevice.getType());
        // Switching on a null type would throw NullPointerException; any type without a case here
        // posts nothing and is not disconnected.
        switch (dsbleDevice.getType()) {
            case band:
                // Posted before the readiness check, so subscribers hear of the band even when no
                // notify handler is registered below.
                EventBus.getDefault().post(new EventConnectSuccess(dsbleDevice));
                if (BLEAPIManager.Companion.getInstance().getBand() == null || !BLEAPIManager.Companion.getInstance().getBand().isReady())
                    return;
                // A handler is registered on every band connect. It runs for each pushed value,
                // with the data kind as the first argument and the payload as the second.
                BLEAPIManager.Companion.getInstance().getBand().setNotify(new Function2<DSBLEAutoType, Object, Unit>() {
                    @Override
                    public Unit invoke(DSBLEAutoType dsbleAutoType, Object o) {
                        // Step, heart rate, music and calorie payloads go out as their toString()
                        // text, so subscribers must parse them; a null payload would throw here.
                        switch (dsbleAutoType) {
                            case step:
                                EventBus.getDefault().post(new EventNotifyStep(o.toString()));
                                break;
                            case findPhone:
                                EventBus.getDefault().post(new EventFindPhone());
                                break;
                            case camera:
                                EventBus.getDefault().post(new EventTakePhoto());
                                break;
                            case sportHR:
                                EventBus.getDefault().post(new EventSportHeart(o.toString()));
                                break;
                            case checkHR:
                                EventBus.getDefault().post(new EventMeasurHeartResult(o.toString()));
                                break;
                            case bloodPressure:
                                // Blood pressure must be a DSBLEBloodPressure and oxygen an
                                // Integer, or the cast throws ClassCastException; both are posted
                                // with the same event class, EventMeasurBloodResult.
                                EventBus.getDefault().post(new EventMeasurBloodResult((DSBLEBloodPressure) o));
                                break;
                            case oxygen:
                                EventBus.getDefault().post(new EventMeasurBloodResult((Integer) o));
                                break;
                            case musicControl:
                                EventBus.getDefault().post(new EventMusicControl(o.toString()));
                                break;
                            case calorie:
                                EventBus.getDefault().post(new EventNotifyCalorie(o.toString()));
                                break;

                        }
                        // Kotlin's Function2 needs a return value, and null is returned where Unit
                        // is expected.
                        return null;
                    }
                });
                break;
            case scales:
                EventBus.getDefault().post(new EventScaleConnectSuccess(dsbleDevice));
                break;
            case other:
                IxdeviaLog.e("连接有误，直接断开");
                // A device of type other gets no success event; it is dropped by address right
                // after connecting.
                BLEAPIManager.Companion.getInstance().disconnectWithMac(dsbleDevice.getAddress());
                break;
        }
    }

    @Override
    public void onDisconnectDevice(DSBLEDevice dsbleDevice) {
        // 断开连接设备
        IxdeviaLog.e("dsble，onDisconnectDevice: " + dsbleDevice.getAddress() + ", name：" + dsbleDevice.getDevice().getName() + "，dsbleDevice.getType()：" + dsbleDevice.getType());
        switch (dsbleDevice.getType()) {
            case band:
                EventBus.getDefault().post(new EventConnectFailure(dsbleDevice));
                break;
            case scales:
                EventBus.getDefault().post(new EventScaleConnectFailure(dsbleDevice));
                break;
            case other:
                // This shares EventConnectFailure with band, so subscribers must check
                // dsbleDevice.getType() to tell the two apart.
                EventBus.getDefault().post(new EventConnectFailure(dsbleDevice));
                break;
        }
    }
}
