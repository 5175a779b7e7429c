/*
 * Wraps the shared BLEAPIManager singleton behind one lazily created object that scans, connects
 * and disconnects by device object or by address, and checks whether the band and scales handles
 * are ready. Creating the instance installs a BLECoreCallback on BLEAPIManager, so scan, connect
 * and disconnect results arrive later as EventBus events rather than as return values. Each
 * disconnect method posts EventDisconnect straight after making the request, before any callback
 * confirms it.
 */
package com.ixdevia.base.framework.bluetooth;

import android.util.Log;

import com.ixdevia.base.framework.bluetooth.callback.BLECoreCallback;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventDisconnect;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;

import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BleScanAndConnectManager {

    private static volatile BleScanAndConnectManager Instance;

    /**
     * Double-checked locking: the volatile field stops another thread from seeing a half-built
     * instance, and the second null check inside the lock keeps the constructor to a single run.
     */
    public static BleScanAndConnectManager getInstance() {
        if (Instance == null) {
            synchronized (BleScanAndConnectManager.class) {
                if (Instance == null) {
                    Instance = new BleScanAndConnectManager();
                }
            }
        }
        return Instance;
    }

    /**
     * Every BLEAPIManager result this class triggers is routed through this BLECoreCallback, which
     * turns it into EventBus posts.
     */
    private BleScanAndConnectManager() {
        BLEAPIManager.Companion.getInstance().setCallback(new BLECoreCallback());
    }

    /**
     * 广播扫描
     */
    public void startScan() {
        // Both filters are passed as null, so no UUID or address restriction is requested; each
        // device found comes back as EventScan through the callback.
        BLEAPIManager.Companion.getInstance().scan(null, null);
    }

    public void startScan(UUID[] uuids, Set<String> address) {
        BLEAPIManager.Companion.getInstance().scan(uuids, address);
    }

    /**
     * 广播停止扫描
     */
    public void stopScan() {
        BLEAPIManager.Companion.getInstance().stopScan();
    }

    /**
     * 通过object连设备
     */
    public void connect(DSBLEDevice dsbleDevice) {
        BLEAPIManager.Companion.getInstance().connect(dsbleDevice);
    }

    /**
     * 通过mac地址连设备
     */
    public void connect(String mac, boolean isDirect) {
        Log.i("dsble", "address: " + mac + "，isDirect：" + isDirect);
        BLEAPIManager.Companion.getInstance().connectWithMac(mac, isDirect);
    }

    /**
     * 通过object断设备
     */
    public void disconnect(DSBLEDevice dsbleDevice) {
        BLEAPIManager.Companion.getInstance().disconnect(dsbleDevice);
        // Posted synchronously after the request and not on confirmation, so subscribers can see
        // it before BLECoreCallback reports the disconnect.
        EventBus.getDefault().post(new EventDisconnect());
    }

    /**
     * 通过mac地址断设备
     */
    public void disconnect(String mac) {
        BLEAPIManager.Companion.getInstance().disconnectWithMac(mac);
        EventBus.getDefault().post(new EventDisconnect());
    }

    /**
     * 是否连接
     * @return true:连接 false:断开
     */
    public boolean isConnect() {
        // A null handle means no band object exists yet; getBand() is read again after this check
        // rather than cached.
        if (BLEAPIManager.Companion.getInstance().getBand() == null)
            return false;
        return BLEAPIManager.Companion.getInstance().getBand().isReady();
    }

    /**
     * 是否连接上乐心
     * @return true:连接 false:断开
     */
    public boolean isScaleConnect() {
        if (BLEAPIManager.Companion.getInstance().getScales() == null)
            return false;
        return BLEAPIManager.Companion.getInstance().getScales().isReady();
    }

    /**
     * 乐心断开连接
     */
    public void scaleDisconnect() {

        // The readiness guard means disconnect() is only called on a scales handle that is
        // non-null and ready.
        if (isScaleConnect()) {
            BLEAPIManager.Companion.getInstance().getScales().disconnect();
        }
    }

    /**
     * 断开手环
     */
    public void bandDisconnect() {

        if (isConnect()) {
            BLEAPIManager.Companion.getInstance().getBand().disconnect();
        }
    }

    /**
     * 获取绑定设备device
     */
    public Set<DSBLEDevice> getBondedDevices() {
        // Passes null as the filter argument to bondDevices.
        return BLEAPIManager.Companion.getInstance().bondDevices(null);
    }
}
