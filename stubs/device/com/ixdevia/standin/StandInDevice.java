package com.ixdevia.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for a Bluetooth LE device that cannot be had here (the bands and scales the app
 * talks to). It lives in Robolectric's Bluetooth shadows: every 100 ms of main-looper time it
 * advertises under its name and address to the scans ShadowBluetoothLeScanner holds, it accepts
 * a GATT connection through ShadowBluetoothDevice's interceptor, offers one service with a write
 * and a notify characteristic for discovery, reads what the phone writes and notifies its
 * replies from a thread of its own, 20 ms later. The protocol is its subclass's: StandInBand,
 * StandInBand2 and StandInScale.
 */
public abstract class StandInDevice {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final BluetoothDevice device;
    /** The advertising data; each advertisement reads this array, so a rewrite is advertised. */
    protected final byte[] advertisement;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    /** Replies go out one message at a time, after the write that asked for them has returned. */
    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private volatile Link link;

    protected StandInDevice(String name, String mac, UUID serviceUuid, UUID write, UUID notify, byte[] advertisement) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::accept);

        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        this.notify = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        this.notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(this.notify);

        this.advertisement = advertisement;
        final ScanResult scanResult = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -60, 0);
        final ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        final Handler handler = new Handler(Looper.getMainLooper());
        // Advertises while no phone is connected, to the scans running then. Results added to the
        // shadow scanner would come inside startScan itself, before the SDK marks the scan started.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (link == null) {
                    for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult);
                    }
                }
                handler.postDelayed(this, 100);
            }
        });
    }

    /** Called with each write of the phone, in order, on the thread that wrote it. */
    protected abstract void onWrite(byte[] data);

    /** Notifies one message to the connected phone, in 20-byte packets as a BLE link carries it. */
    protected void send(final byte[] message) {
        air.execute(() -> {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            Link current = link;
            if (current == null) return;
            for (int i = 0; i < message.length; i += 20) {
                notify.setValue(Arrays.copyOfRange(message, i, Math.min(i + 20, message.length)));
                current.app.onCharacteristicChanged(current.gatt, notify);
            }
        });
    }

    /** Takes the phone's new connection: offers the service, then reports the link as connected. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        Link accepted = new Link(gatt, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(accepted);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        link = accepted;
        shadowGatt.notifyConnection(device.getAddress());
    }

    /** Stands between the phone's GATT callback and the shadow, to see what the phone writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && link == this) link = null;
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] data = characteristic.getValue().clone();
            app.onCharacteristicWrite(gatt, characteristic, status);
            onWrite(data);
        }
    }
}
