package com.ixdevia.dsbluetooth.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType;
import com.ixdevia.dsbluetooth.data.DSBLEScalesFuncType;
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure;
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate;
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType;
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData;
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock;
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData;
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.dsbluetooth.manager.keep.DSBLECallback;
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice;
import com.ixdevia.standin.StandInBand;
import com.ixdevia.standin.StandInBand2;
import com.ixdevia.standin.StandInScale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The SDK's own band and scale code against the stand-in devices, through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class StandInDeviceTest {
    private final List<DSBLEDevice> discovered = new CopyOnWriteArrayList<>();
    private BLEAPIManager api;

    @Before
    public void setUp() {
        BLEAPIManager.setContext(RuntimeEnvironment.getApplication());
        api = BLEAPIManager.getInstance();
        api.setCallback(new DSBLECallback() {
            @Override public void onBLEStateChange(boolean on) {}
            @Override public void onDiscoverDevice(DSBLEDevice device) { discovered.add(device); }
            @Override public void onConnectDevice(DSBLEDevice device) {}
            @Override public void onConnectDFUDevice(DSBLEDevice device) {}
            @Override public void onDisconnectDevice(DSBLEDevice device) {}
        });
    }

    @Test
    public void bindsABand() {
        StandInBand.install("B521", "C0:10:00:00:00:01");
        connect("C0:10:00:00:00:01", api::getBand);
        AtomicReference<Boolean> bound = new AtomicReference<>();
        api.getBand().setBindCallback(new DSBLEBindCallback() {
            @Override public void onStart() {}
            @Override public void onSuccess() { bound.set(true); }
            @Override public void onFailed() { bound.set(false); }
        });

        api.getBand().makeFunc(DSBLEBandFuncType.bind, null, null);

        await(() -> bound.get() != null);
        assertEquals(true, bound.get());
    }

    @Test
    public void syncsTheBandsStoredRecords() {
        StandInBand band = StandInBand.install("B521", "C0:10:00:00:00:02");
        Date time = new Date(1700000000000L);
        band.load(StandInBand.Record.steps(time, 1234), StandInBand.Record.heartRate(time, 72),
                StandInBand.Record.bloodPressure(time, 121, 79));
        connect("C0:10:00:00:00:02", api::getBand);
        AtomicReference<DSBLESyncData> synced = new AtomicReference<>();
        api.getBand().setSyncCallback(new DSBLESyncCallback() {
            @Override public void onWillStart() {}
            @Override public void onSyncProgress(double progress) {}
            @Override public void onSuccess(DSBLESyncData data) { synced.set(data); }
            @Override public void onWillEnd() {}
            @Override public void onFailed() {}
        });

        api.getBand().makeFunc(DSBLEBandFuncType.sync, null, null);

        await(() -> synced.get() != null);
        assertEquals(1234, synced.get().getSteps().get(0).getStep());
        assertEquals(time, synced.get().getSteps().get(0).getTime());
        DSBLEHeartrate heartrate = synced.get().getHeartratesAndBloodOxygens().get(0);
        assertEquals(72, heartrate.getHr());
        DSBLEBloodPressure pressure = synced.get().getBloodPressures().get(0);
        assertEquals(121, pressure.getSystole());
        assertEquals(79, pressure.getDiastole());
    }

    @Test
    public void bindsAndSyncsABandOfTheFramedProtocol() {
        StandInBand2 band = StandInBand2.install("DS-D6", "C0:10:00:00:00:04");
        Date time = new Date(1700000000000L);
        band.load(StandInBand.Record.steps(time, 5678), StandInBand.Record.sleep(time, 2, 12));
        connect("C0:10:00:00:00:04", api::getBand);
        AtomicReference<Boolean> bound = new AtomicReference<>();
        api.getBand().setBindCallback(new DSBLEBindCallback() {
            @Override public void onStart() {}
            @Override public void onSuccess() { bound.set(true); }
            @Override public void onFailed() { bound.set(false); }
        });
        AtomicReference<DSBLESyncData> synced = new AtomicReference<>();
        api.getBand().setSyncCallback(new DSBLESyncCallback() {
            @Override public void onWillStart() {}
            @Override public void onSyncProgress(double progress) {}
            @Override public void onSuccess(DSBLESyncData data) { synced.set(data); }
            @Override public void onWillEnd() {}
            @Override public void onFailed() {}
        });

        api.getBand().makeFunc(DSBLEBandFuncType.bind, null, null);
        await(() -> bound.get() != null);
        api.getBand().makeFunc(DSBLEBandFuncType.sync, null, null);

        await(() -> synced.get() != null);
        assertEquals(true, bound.get());
        assertEquals(5678, synced.get().getSteps().get(0).getStep());
        assertEquals(time, synced.get().getSteps().get(0).getTime());
        DSBLESleepBlock sleep = synced.get().getSleeps().get(0);
        assertEquals(DSBLESleepBlockType.deep, sleep.getType());
        assertEquals(DSBLESleepValueType.deep, sleep.getValue());
    }

    @Test
    public void weighsOnTheScale() {
        StandInScale scale = StandInScale.install("HS10", "C0:10:00:00:00:03");
        Date kept = new Date(1700000000000L);
        scale.store(kept, 71.3, 510);

        scale.weigh(70.5, 500);
        api.scan(null, null);

        await(() -> found("C0:10:00:00:00:03") != null);
        DSBLEScalesData weighing = found("C0:10:00:00:00:03").getScalesData();
        assertEquals(70500.0, weighing.getWeight(), 0.001);
        assertEquals(500, weighing.getImpedance());

        connect("C0:10:00:00:00:03", api::getScales);
        AtomicReference<Object> records = new AtomicReference<>();
        api.getScales().makeFunc(DSBLEScalesFuncType.sync, null, (result, success) -> {
            records.set(result);
            return null;
        });
        await(() -> records.get() != null);
        DSBLEScalesData record = ((List<DSBLEScalesData>) records.get()).get(0);
        assertEquals(71300.0, record.getWeight(), 0.001);
        assertEquals(510, record.getImpedance());
        assertEquals(kept, record.getTime());
    }

    private DSBLEDevice found(String mac) {
        for (DSBLEDevice device : discovered) if (device.getAddress().equals(mac)) return device;
        return null;
    }

    /** Scans for mac, connects when it is found and lets the connection and discovery run. */
    private void connect(String mac, Supplier<? extends Device> slot) {
        api.connectWithMac(mac, false);
        await(() -> slot.get() != null && slot.get().getDevice().getAddress().equals(mac) && slot.get().isReady());
    }

    /** Lets the main looper's time and the SDK's threads run until condition holds. */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
