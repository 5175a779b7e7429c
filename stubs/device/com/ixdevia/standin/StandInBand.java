package com.ixdevia.standin;

import android.content.res.AssetManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for a band of the B521 family (B521, B103, HW01, Z18F), which cannot be had here.
 * It speaks the bands' text protocol on characteristic 0001 (write) and 0002 (notify): each
 * "HEADER[=value]\r\n" the phone writes is answered "HEADER:value\r\n". A value written is kept
 * and echoed; a header written alone is answered with the value kept for it, or OK when it keeps
 * none (an action such as AT+ACT). Its clock (AT+DT) runs from the time written to it. AT+BOND
 * binds it. AT+DATA=page sends the records loaded into it, one record type a page, as six-byte
 * records ("AT+DATA:type,size,size,page,pages,0,0" then the bytes), and forgets them once the
 * page after the last is asked for. It also sends what a band sends by itself: findPhone,
 * takePhoto, nextTrack. pairTracker pairs an anti-lost tracker with it, so that AT+BONDSTATUS
 * answers 1 until a 0 is written. AT+HEART=1 measures the pulse set with pulse(). BT+VER answers
 * "SHOWN.UPDATE.MANUF" (the version the band's screen shows, the number that firmware updates
 * count, the manufacturer code of the SDK's device tables): 100.1.MANUF until an update brings
 * another. BT+RESET restarts it. It takes a firmware update through Dialog's SUOTA service (see
 * onWrite(UUID, byte[])).
 */
public class StandInBand extends StandInDevice {
    private static final UUID SERVICE = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");
    /** Record times count seconds from 2010-01-01 00:00 UTC, in the band's time zone. */
    private static final long EPOCH = 1262304000L;
    private static final int RECORDS_A_PAGE = 20;
    /** Dialog's SUOTA service (FEF5) and its characteristics, as the SDK's DialogConfig names them. */
    private static final UUID SUOTA = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    private static final UUID MEMORY = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    private static final UUID PARAMETERS = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    private static final UUID LENGTH = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    private static final UUID DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    private static final UUID STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    private final Map<String, String> values = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private final SimpleDateFormat clockFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private long clockOffset;
    private final List<Record> syncing = new ArrayList<>();
    private final List<byte[]> pages = new ArrayList<>();
    private final List<Integer> pageTypes = new ArrayList<>();
    private final String manuCode;
    private final List<Integer> pulse = new ArrayList<>();
    /** The image being written through SUOTA, null when none is; its block size and what has come of the block. */
    private ByteArrayOutputStream image;
    private boolean imageEnded;
    private int blockSize;
    private int blockReceived;

    /** One stored record: the sync type (0 step, 3 heart rate, 7 sleep, 8 blood pressure), its
     * time, a two-bit kind and a 16-bit value, as the band keeps them. */
    public static class Record {
        final int type;
        final Date time;
        final int kind;
        final int value;

        public Record(int type, Date time, int kind, int value) {
            this.type = type;
            this.time = time;
            this.kind = kind;
            this.value = value;
        }

        /** Steps (up to 4095) counted in the five minutes up to time, walking normally. */
        public static Record steps(Date time, int steps) {
            return new Record(0, time, 0, steps);
        }

        /** A heart rate measured by the band's monitor. */
        public static Record heartRate(Date time, int bpm) {
            return new Record(3, time, 1, bpm);
        }

        /** A sleep block of the given kind (0 start .. 3 end) and state (1 wake, 11 light, 12 deep). */
        public static Record sleep(Date time, int block, int state) {
            return new Record(7, time, block, state);
        }

        public static Record bloodPressure(Date time, int systole, int diastole) {
            return new Record(8, time, 0, systole << 8 | diastole);
        }
    }

    /** Makes a band of the given name (one the SDK's device list holds) advertise at mac. */
    public static StandInBand install(String name, String mac) {
        return new StandInBand(name, mac);
    }

    private StandInBand(String name, String mac) {
        super(name, mac, SERVICE, WRITE, NOTIFY, new byte[] {2, 1, 6});
        // A band advertises once a second: with the SDK's 500 ms delay before it connects, a faster one
        // would be found again by the scan its Dialog update starts just before connecting, and connected twice.
        advertisingInterval = 1000;
        manuCode = manuCode(name);
        offer(SUOTA, STATUS, MEMORY, PARAMETERS, LENGTH, DATA);
        values.put("BT+VER", "100.1." + manuCode);
        values.put("AT+SN", (mac.replace(":", "") + "0000").substring(0, 16));
        values.put("AT+BATT", "100");
        values.put("AT+TIMEZONE", "0");
    }

    /** Stores records, as a band does while it is worn, for the next sync. */
    public synchronized void load(Record... loaded) {
        for (Record record : loaded) records.add(record);
    }

    /** The find-phone key. */
    public void findPhone() {
        sendLine("NT+BEEP");
    }

    /** The camera key, while the phone's remote camera is on. */
    public void takePhoto() {
        sendLine("NT+CAMERA");
    }

    /** The music key that skips to the next track, while the phone's music control is on. */
    public void nextTrack() {
        sendLine("NT+MUSICNEXT");
    }

    /** The wearer's pulse as the band reads it at its next measurements, one each; the last one stays. */
    public synchronized void pulse(int... bpm) {
        pulse.clear();
        for (int each : bpm) pulse.add(each);
    }

    /** A tracker (such as a T06) pressed to pair with the band, which now keeps it bonded. */
    public synchronized void pairTracker() {
        values.put("AT+BONDSTATUS", "1");
    }

    @Override
    protected synchronized void onWrite(byte[] data) {
        line.write(data, 0, data.length);
        String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
        if (!text.endsWith("\r\n")) return;
        line.reset();
        String command = text.trim();
        heard(command);
        int equals = command.indexOf('=');
        String header = equals < 0 ? command : command.substring(0, equals);
        String value = equals < 0 ? null : command.substring(equals + 1);
        if (header.equals("AT+DATA")) {
            sendPage(Integer.parseInt(value));
            return;
        }
        if (header.equals("AT+DT")) {
            if (value != null) {
                try {
                    clockOffset = clockFormat.parse(value).getTime() - System.currentTimeMillis();
                } catch (ParseException e) {
                    sendLine(header + ":ERR");
                    return;
                }
            }
            value = clockFormat.format(new Date(System.currentTimeMillis() + clockOffset));
        } else if (header.equals("AT+BOND")) {
            value = "1";
        } else if (header.equals("AT+HEART") && "1".equals(value)) {
            // a band off the wrist reads no pulse
            value = String.valueOf(pulse.isEmpty() ? 0 : pulse.size() > 1 ? pulse.remove(0) : pulse.get(0));
        } else if (header.equals("BT+RESET")) {
            sendLine(header + ":OK");
            restart();
            return;
        }
        if (value != null) {
            values.put(header, value);
        } else {
            value = values.containsKey(header) ? values.get(header) : "OK";
        }
        sendLine(header + ":" + value);
    }

    /**
     * Dialog's SUOTA, as the SDK's DFUHandler drives it. The memory characteristic takes in turn
     * the memory to write the image to (bank, 0, 0, type), the image's end and the reboot into it;
     * the parameters (the GPIO map) are taken as written; the length (two bytes, low first) sets
     * the block size; the data characteristic takes the image block by block. The status
     * characteristic notifies 0x10 when the image starts, 0x02 after each block and at the end
     * when the XOR checksum (the last byte) checks out, else 0x04 (CRC_ERR), or 0x12 (INVAL_IMG_HDR)
     * for an image without the header of Dialog's SUOTA images (0x70 0x51). After the reboot the
     * band runs the image: BT+VER answers the version in its header (16 bytes from byte 12, NUL
     * padded, such as "200.2"), then its manufacturer code.
     */
    @Override
    protected synchronized void onWrite(UUID characteristic, byte[] data) {
        if (characteristic.equals(MEMORY) && image == null) {
            image = new ByteArrayOutputStream();
            imageEnded = false;
            send(STATUS, new byte[] {0x10});
        } else if (characteristic.equals(MEMORY) && !imageEnded) {
            byte[] bytes = image.toByteArray();
            byte checksum = 0;
            for (byte each : bytes) checksum ^= each;
            int status = checksum != 0 ? 0x04 : bytes.length < 28 || bytes[0] != 0x70 || bytes[1] != 0x51 ? 0x12 : 0x02;
            imageEnded = status == 0x02;
            if (!imageEnded) image = null;
            send(STATUS, new byte[] {(byte) status});
        } else if (characteristic.equals(MEMORY)) {
            // trim() drops the NULs that pad the version
            values.put("BT+VER", new String(image.toByteArray(), 12, 16, StandardCharsets.US_ASCII).trim() + "." + manuCode);
            image = null;
            restart();
        } else if (characteristic.equals(LENGTH)) {
            blockSize = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
            blockReceived = 0;
        } else if (characteristic.equals(DATA) && image != null) {
            image.write(data, 0, data.length);
            blockReceived += data.length;
            if (blockReceived >= blockSize) {
                blockReceived = 0;
                send(STATUS, new byte[] {0x02});
            }
        }
    }

    /** The manufacturer code that the SDK's device tables (assets DSBLEBand*.json) give the band's name. */
    private static String manuCode(String name) {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        try {
            for (String table : assets.list("")) {
                if (!table.startsWith("DSBLEBand")) continue;
                try (InputStream in = assets.open(table)) {
                    JSONObject device = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                            .getJSONObject("Devices").optJSONObject(name);
                    if (device != null) return device.getString("manuCode");
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no band " + name + " in the SDK's device tables");
    }

    private void sendLine(String text) {
        send((text + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Page 0 takes the records stored now; a page past the last says no more follow. */
    private void sendPage(int page) {
        if (page == 0) paginate();
        if (page < pages.size()) {
            byte[] bytes = pages.get(page);
            sendLine("AT+DATA:" + pageTypes.get(page) + "," + bytes.length + "," + bytes.length + "," + page + ","
                    + pages.size() + ",0,0");
            send(bytes);
        } else {
            records.removeAll(syncing);
            syncing.clear();
            sendLine("AT+DATA:99,0,0," + page + ",0,0,0");
        }
    }

    private void paginate() {
        syncing.clear();
        syncing.addAll(records);
        pages.clear();
        pageTypes.clear();
        Map<Integer, List<Record>> byType = new LinkedHashMap<>();
        for (Record record : syncing) {
            if (!byType.containsKey(record.type)) byType.put(record.type, new ArrayList<Record>());
            byType.get(record.type).add(record);
        }
        int timezone = Integer.parseInt(values.get("AT+TIMEZONE"));
        for (Map.Entry<Integer, List<Record>> entry : byType.entrySet()) {
            List<Record> typed = entry.getValue();
            for (int start = 0; start < typed.size(); start += RECORDS_A_PAGE) {
                List<Record> page = typed.subList(start, Math.min(start + RECORDS_A_PAGE, typed.size()));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (Record record : page) {
                    // Two bits of kind over 30 bits of band time, then the value's two bytes.
                    int time = record.kind << 30 | (int) (record.time.getTime() / 1000 - EPOCH + timezone);
                    bytes.write(new byte[] {(byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time,
                            (byte) (record.value >> 8), (byte) record.value}, 0, 6);
                }
                pages.add(bytes.toByteArray());
                pageTypes.add(entry.getKey());
            }
        }
    }
}
