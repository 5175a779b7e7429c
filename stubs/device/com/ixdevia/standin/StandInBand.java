package com.ixdevia.standin;

import java.io.ByteArrayOutputStream;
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
 * answers 1 until a 0 is written.
 */
public class StandInBand extends StandInDevice {
    private static final UUID SERVICE = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");
    /** Record times count seconds from 2010-01-01 00:00 UTC, in the band's time zone. */
    private static final long EPOCH = 1262304000L;
    private static final int RECORDS_A_PAGE = 20;

    private final Map<String, String> values = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private final SimpleDateFormat clockFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private long clockOffset;
    private final List<Record> syncing = new ArrayList<>();
    private final List<byte[]> pages = new ArrayList<>();
    private final List<Integer> pageTypes = new ArrayList<>();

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
        values.put("BT+VER", name + ".1.0");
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
        }
        if (value != null) {
            values.put(header, value);
        } else {
            value = values.containsKey(header) ? values.get(header) : "OK";
        }
        sendLine(header + ":" + value);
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
