package dolphin.tools.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide all BLE functionality like connect, disconnect, send instruction,
 * write data ...
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleServer {
    /**
     * Scan timeout in milliseconds, used by scanLeDevice when timeOut is null.
     */
    public static final long DEFAULT_SCAN_PERIOD = 5000L;

    private static BleServer instance;
    public BluetoothGatt mBluetoothGatt;
    /**
     * connect sets CONNECTING here, and BleCallback later sets CONNECTED or DISCONNECTED.
     */
    public BleConnectState mConnectionState = BleConnectState.DISCONNECTED;
    private Context context;
    private Handler handler;
    public BtDevice btDevice;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BleCallback bleCallback;
    private boolean scanning;
    private Runnable scanTimeoutRunnable;
    /**
     * Counts failed startLeScan attempts. Success or a stop resets it to 0.
     */
    private int retryCount = 0;

    private BleServer(Context context) {
        this.context = context;
        // A Handler built without a Looper binds to the calling thread. The first getInstance must
        // therefore run on a thread with a Looper, and scan timeouts and connects are posted
        // there.
        this.handler = new Handler();
        this.btDevice = new BtDevice();
    }

    /**
     * Only the static reference is cleared and the GATT is not closed. The next getInstance builds
     * a new server with the context it is given.
     */
    public void release() {
        instance = null;
    }

    public BleCallback getBleCallback() {
        return bleCallback;
    }

    /**
     * Must be set before sendCharacteristic, which reads bleSendBuff from it, and before connect,
     * which registers it with the GATT.
     */
    public void setBleCallback(BleCallback bleCallback) {
        this.bleCallback = bleCallback;
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // Use this check to determine whether BLE is supported on the device.
        // Then you can selectively disable BLE-related features.
        if (bluetoothManager == null) {
            // The manager is looked up once and kept, while the adapter below is fetched again on
            // every call.
            bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtil.e("Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtil.e("Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Scan device forever. until u call stop scan.
     *
     * @param enable      enable or disable.
     * @param preCallback called once scanning has started.
     * @param callback    scan callback.
     * @return false if scanning could not be started after retrying.
     */
    public boolean scanLeDeviceForever(final boolean enable,
                                       final PreScanCallback preCallback, final LeScanCallback callback) {
        // Requires initialize() to have succeeded, because bluetoothAdapter is used here without a
        // null check.
        if (enable) {
            // A call while already scanning does nothing and returns true.
            if (!scanning) {
                scanning = true;
                if (bluetoothAdapter.startLeScan(callback)) {
                    if (preCallback != null) {
                        preCallback.callback();
                    }
                    retryCount = 0;
                } else {
                    // allow the retry below to start a new scan
                    scanning = false;
                    try {
                        // Blocks the calling thread for 500 ms per failed start.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        retryCount = 0;
                    }

                    // The post-increment check lets counts 0 to 3 retry. Five failed starts and
                    // 2.5 s of sleep pass before false is returned.
                    if (retryCount++ > 3) {
                        return false;
                    } else {
                        return scanLeDeviceForever(enable, preCallback, callback);
                    }
                }
            }
        } else {
            scanning = false;
            // stopLeScan must be given the same callback instance that started the scan.
            bluetoothAdapter.stopLeScan(callback);
            retryCount = 0;
        }
        return true;
    }

    /**
     * Scan device, stop scan until connect succeed or timeout.
     *
     * @param enable   enable or disable.
     * @param timeOut  scan timeout default '5000'.
     * @param callback scan callback.
     * @return false if scanning could not be started.
     */
    public boolean scanLeDevice(final boolean enable, final Long timeOut,
                                final PreScanCallback preCallback, final LeScanCallback callback) {

        boolean result = true;
        // If a scan is already running this returns true, and the timed stop is posted again.
        result = scanLeDeviceForever(enable, preCallback, callback);

        if (scanTimeoutRunnable != null) {
            handler.removeCallbacks(scanTimeoutRunnable);
            scanTimeoutRunnable = null;
        }
        if (enable && result) {
            scanTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    bluetoothAdapter.stopLeScan(callback);
                }
            };
            handler.postDelayed(scanTimeoutRunnable, timeOut == null ? DEFAULT_SCAN_PERIOD : timeOut);
        }
        return result;
    }

    /**
     * Scan device to connect, stop scan until connect succeed or timeout.
     *
     * @param enable true enable, false disable.
     */
    public boolean scanLeDevice(final boolean enable) {
        // Uses the default callback, which connects on a mac or name match.
        return scanLeDevice(enable, null, null, leScanCallback);
    }

    /**
     * Scan and connect when match mac or name.
     * <p>
     * {@link #scanLeDevice(boolean)}
     *
     * @param mac       mac address.
     * @param deviceName device's bt name.
     */
    public boolean scanAndConnect(String mac, String deviceName) {
        // btDevice is filled first because it is the match target for the default callback.
        btDevice.mac = mac;
        btDevice.name = deviceName;
        return scanLeDevice(true);
    }

    /**
     * Scan until connect succeed when match mac or name.
     * <p>
     * {@link #scanLeDeviceForever(boolean, PreScanCallback, android.bluetooth.BluetoothAdapter.LeScanCallback)}
     *
     * @param mac       mac address.
     * @param deviceName device's bt name.
     */
    public boolean scanUntilConnect(String mac, String deviceName) {
        btDevice.mac = mac;
        btDevice.name = deviceName;
        return scanLeDeviceForever(true, null, leScanCallback);
    }

    /**
     * Default {@link LeScanCallback}
     */
    private LeScanCallback leScanCallback = new LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            // With a null btDevice.mac only the name can match. Devices that report no name never
            // match by name.
            if ((btDevice.mac != null && device.getAddress().equals(
                    btDevice.mac))
                    || (device.getName() != null && device.getName().equals(btDevice.name))) {
                // Scanning stops before connecting. The connect itself is posted to the handler
                // thread rather than run inside the scan callback.
                BleServer.this.scanLeDevice(false);
                scanning = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BleUtil.connect(context, device.getAddress());
                    }
                });
            }
        }
    };

    /**
     * Connect bt device.
     *
     * @param mac mac address.
     * @return result.
     */
    public boolean connect(String mac) {
        if (bluetoothAdapter == null || mac == null) {
            LogUtil.w("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device. Try to reconnect.
        if (mBluetoothGatt != null
                && mac.equals(mBluetoothGatt.getDevice().getAddress())) {
            LogUtil.d("Trying to use an existing mBluetoothGatt for connection.");
            // The existing GATT is reused only for the same mac. A different mac falls through and
            // replaces mBluetoothGatt.
            if (mBluetoothGatt.connect()) {
                mConnectionState = BleConnectState.CONNECTING;
                return true;
            } else {
                LogUtil.w("Reconnect fail.");
                return false;
            }
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        if (device == null) {
            LogUtil.w("Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the
        // autoConnect
        // parameter to false.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        mBluetoothGatt = device.connectGatt(context, false,
                bleCallback);
        LogUtil.d("Trying to create a new connection.");
        // Stored after connectGatt so that a later connect to this mac takes the reuse path.
        btDevice.mac = mac;
        // CONNECTED arrives later through BleCallback.onConnectionStateChange.
        mConnectionState = BleConnectState.CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange} callback.
     */
    public void disconnect() {
        // The state is set before the null check, so it reads DISCONNECTED even when there is
        // nothing to disconnect.
        mConnectionState = BleConnectState.DISCONNECTED;

        if (bluetoothAdapter == null || mBluetoothGatt == null) {
            LogUtil.w("BluetoothAdapter or BluetoothGatt not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        mConnectionState = BleConnectState.DISCONNECTED;

        if (mBluetoothGatt == null) {
            LogUtil.w("BluetoothGatt not initialized");
            return;
        }
        mBluetoothGatt.close();
        // Clearing it makes the next connect create a new GATT instead of reusing this one.
        mBluetoothGatt = null;
    }

    /**
     * Send characteristic.
     */
    public synchronized void sendCharacteristic(Instruction instruction) {

        if (bluetoothAdapter == null || mBluetoothGatt == null) {
            LogUtil.w("BluetoothAdapter not initialized");
            return;
        }

        // Returns without sending when the connected device lacks the service.
        if (mBluetoothGatt.getService(instruction.gattService.getUuid()) == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = mBluetoothGatt
                .getService(instruction.gattService.getUuid())
                .getCharacteristic(instruction.characteristic.getUuid());
        if (characteristic == null) {
            return;
        }
        // Fixed 20-byte chunks, matching the default ATT payload (MTU 23 minus 3).
        int pageSize = 20;

        byte[] data = instruction.characteristic.getValue();
        // Integer division runs before floor. 45 bytes gives 44 / 20 = 2, plus 1, so 3 chunks of
        // 20, 20 and 5. 20 bytes gives 1 chunk, and an empty array gives 1 empty chunk.
        double pageCount = Math.floor((data.length - 1) / pageSize) + 1;
        byte[] tmpData;
        List characteristicBuff;
        LogUtil.i("add buff count=" + (int) pageCount);
        characteristicBuff = new ArrayList();
        for (int i = 0; i < pageCount; i++) {
            int size = i * pageSize;
            int len = data.length - size < pageSize ? data.length
                    - size
                    : pageSize;
            tmpData = new byte[len];
            System.arraycopy(data, size, tmpData, 0, len);
            characteristicBuff.add(tmpData);
        }

        // Chunks for a characteristic that still has pending data go after that data, and
        // onCharacteristicWrite drains the queue head first.
        if (bleCallback.bleSendBuff
                .containsKey(characteristic)) {
            List tempBuff = (List) bleCallback.bleSendBuff
                    .get(characteristic);
            tempBuff.addAll(characteristicBuff);
        } else {
            bleCallback.bleSendBuff.put(characteristic,
                    characteristicBuff);
        }
        // Only the first chunk is handed over here. The rest go out one per onCharacteristicWrite.
        characteristic.setValue((byte[]) characteristicBuff.get(0));

        // Any other type queues the chunks but sends nothing.
        switch (instruction.type) {
            case characteristicRead:
                mBluetoothGatt.readCharacteristic(characteristic);
                break;
            case characteristicWrite:
                mBluetoothGatt.writeCharacteristic(characteristic);
                break;
        }

    }

    /**
     * Set notification.
     */
    public synchronized void setCharacteristicNotification(
            Instruction instruction) {

        if (bluetoothAdapter == null || mBluetoothGatt == null) {
            LogUtil.w("BluetoothAdapter not initialized");
            return;
        }

        mBluetoothGatt.setCharacteristicNotification(
                instruction.characteristic,
                instruction.notificationToggle);
    }

    /**
     * Send descriptor.
     */
    public synchronized void sendDescriptor(Instruction instruction) {
        if (bluetoothAdapter == null || mBluetoothGatt == null) {
            LogUtil.w("BluetoothAdapter not initialized");
            return;
        }

        switch (instruction.type) {
            case descriptorRead:
                mBluetoothGatt.readDescriptor(instruction.descriptor);
                break;
            case descriptorWrite:
                mBluetoothGatt.writeDescriptor(instruction.descriptor);
                break;
        }
    }

    public List getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            // Null before the first connect and after close.
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    public boolean isScanning() {
        return scanning;
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /**
     * Only the first context is kept. Later ones are ignored until release().
     */
    public static synchronized BleServer getInstance(Context ctx) {
        if (instance == null) {
            instance = new BleServer(ctx);
        }
        return instance;
    }
}
