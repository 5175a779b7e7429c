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
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A stand-in for a Bluetooth LE device that cannot be had here (the bands and scales the app
 * talks to). It lives in Robolectric's Bluetooth shadows: every advertisingInterval (100 ms of
 * main-looper time unless its subclass sets another) it advertises under its name and address to
 * the scans ShadowBluetoothLeScanner holds, it accepts a GATT connection through
 * ShadowBluetoothDevice's interceptor, offers one service with a write
 * and a notify characteristic for discovery (and the services its subclass offers besides),
 * reads what the phone writes and, from a thread of its own, acknowledges each write and notifies
 * each reply, 20 ms after what went before. A restart drops the link without a word; the phone
 * hears of it when the link's supervision timeout runs out. The protocol is its subclass's:
 * StandInBand, StandInBand2 and StandInScale.
 */
public abstract class StandInDevice {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** How long the phone's side of a link waits for a silent device before it calls the link lost. */
    private static final long SUPERVISION_TIMEOUT_S = 20;

    protected final BluetoothDevice device;
    /** The advertising data; each advertisement reads this array, so a rewrite is advertised. */
    protected final byte[] advertisement;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    private final List<BluetoothGattService> offered = new ArrayList<>();
    /** Acknowledgements and replies go out one at a time, after the write that asked for them has returned. */
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor();
    /** Acknowledgements and replies of every stand-in that are not out yet. */
    private static final AtomicInteger ON_AIR = new AtomicInteger();
    private volatile Link link;
    /** Milliseconds of main-looper time between two advertisements. */
    protected long advertisingInterval = 100;
    private final List<String> heard = new ArrayList<>();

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
                handler.postDelayed(this, advertisingInterval);
            }
        });
    }

    /** Called with each write of the phone, in order, on the thread that wrote it. */
    protected abstract void onWrite(byte[] data);

    /** Called with each write to a characteristic of a service offered besides the first. */
    protected void onWrite(UUID characteristic, byte[] data) {
    }

    /** Offers one more service for discovery, with a notify characteristic and write characteristics. */
    protected void offer(UUID serviceUuid, UUID notify, UUID... writes) {
        BluetoothGattService extra = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID write : writes) {
            extra.addCharacteristic(new BluetoothGattCharacteristic(write,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        BluetoothGattCharacteristic status = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        status.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        extra.addCharacteristic(status);
        offered.add(extra);
    }

    /** Notifies one value on the notify characteristic of an offered service. */
    protected void send(UUID characteristic, byte[] value) {
        for (BluetoothGattService extra : offered) {
            if (extra.getCharacteristic(characteristic) != null) notify(extra.getCharacteristic(characteristic), value);
        }
    }

    /** Restarts, as at a reset: the link drops with no word to the phone, and the device advertises again. */
    protected void restart() {
        air.execute(() -> {
            final Link lost = link;
            link = null;
            if (lost != null) {
                air.schedule(() -> {
                    if (!lost.closed) lost.shadow.notifyDisconnection(device.getAddress());
                }, SUPERVISION_TIMEOUT_S, TimeUnit.SECONDS);
            }
        });
    }

    /** Keeps a whole message the phone wrote, as the device read it, for takeHeard. */
    protected synchronized void heard(String message) {
        heard.add(message);
    }

    /** Keeps a whole message of a byte protocol, in hex. */
    protected void heard(byte[] message) {
        StringBuilder hex = new StringBuilder();
        for (byte b : message) hex.append(String.format("%02X ", b));
        heard(hex.toString().trim());
    }

    /** The messages heard since the last call. */
    public synchronized List<String> takeHeard() {
        List<String> taken = new ArrayList<>(heard);
        heard.clear();
        return taken;
    }

    /** Notifies one message to the connected phone, in 20-byte packets as a BLE link carries it. */
    protected void send(final byte[] message) {
        notify(notify, message);
    }

    private void notify(final BluetoothGattCharacteristic characteristic, final byte[] message) {
        later(() -> {
            Link current = link;
            if (current == null) return;
            for (int i = 0; i < message.length; i += 20) {
                characteristic.setValue(Arrays.copyOfRange(message, i, Math.min(i + 20, message.length)));
                current.app.onCharacteristicChanged(current.gatt, characteristic);
            }
        });
    }

    /** Runs on the device's thread 20 ms later, after what went before, as the air carries it. */
    private void later(Runnable run) {
        ON_AIR.incrementAndGet();
        air.execute(() -> {
            try {
                Thread.sleep(20);
                run.run();
            } catch (InterruptedException e) {
                // the device is gone
            } finally {
                ON_AIR.decrementAndGet();
            }
        });
    }

    /**
     * Waits, 5 s at most, until every stand-in has sent what it owes the phone. A device answers
     * within milliseconds, so main-looper time is not let run on past its answers while a slow or
     * busy machine keeps the device's thread from running.
     */
    public static void quiet() {
        for (long end = System.currentTimeMillis() + 5000; ON_AIR.get() > 0 && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
    }

    /** Takes the phone's new connection: offers the service, then reports the link as connected. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        Link accepted = new Link(gatt, shadowGatt);
        shadowGatt.setGattCallback(accepted);
        shadowGatt.addDiscoverableService(service);
        for (BluetoothGattService extra : offered) shadowGatt.addDiscoverableService(extra);
        shadowGatt.allowCharacteristicNotification(notify);
        link = accepted;
        shadowGatt.notifyConnection(device.getAddress());
    }

    /** Stands between the phone's GATT callback and the shadow, to see what the phone writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        volatile boolean closed;

        Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow) {
            this.gatt = gatt;
            this.shadow = shadow;
            this.app = shadow.getGattCallback();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closed = true;
                if (link == this) link = null;
            }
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
            later(() -> {
                if (link == this) app.onCharacteristicWrite(gatt, characteristic, status);
            });
            if (characteristic.getService() == service) {
                onWrite(data);
            } else {
                onWrite(characteristic.getUuid(), data);
            }
        }
    }
}
