package com.ixdevia.standin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for a band of the Band2 protocol (DS-D6), which cannot be had here. It speaks the
 * framed byte protocol on characteristic 0003 (write) and 0004 (notify): a frame is AB, a flag
 * (A1 from the phone, B2 for what the band sends by itself), the CRC-16/XMODEM of the body, the
 * body's length and the body: command, length or sequence, content. Each command is answered in
 * a frame of its own code: a setting that has a read command (time, pace, user info, time zone)
 * is kept and answered 00, and the read answers the kept content (the time from the clock it
 * set); version, serial number and battery are the band's own; any other command is answered
 * 00. Bind (00) is answered 00, then the band reports the bond (F6 00). Sync (18 with a page)
 * sends the records loaded into it, one type a page: a header (18: page, pages) and the data
 * (FA: type, 8, then 8-byte blocks of time, 24-bit value and kind); the page after the last is
 * answered with no pages, and the band forgets the records it sent. A measurement (12 01) is
 * answered 00, then the band sends what it read: the pulse (FE) set with pulse(), 0 when none
 * is, then the blood pressure (F8: systolic, diastolic) and oxygen (F9) set with blood().
 */
public class StandInBand2 extends StandInDevice {
    private static final UUID SERVICE = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("00000004-0000-1000-8000-00805f9b34fb");
    private static final int RECORDS_A_PAGE = 20;
    /** Read command of each setting that the band keeps: time, pace, user info, time zone. */
    private static final Map<Integer, Integer> READ_OF_SETTING = new HashMap<>();

    static {
        READ_OF_SETTING.put(0x02, 0x0F);
        READ_OF_SETTING.put(0x06, 0x10);
        READ_OF_SETTING.put(0x03, 0x11);
        READ_OF_SETTING.put(0x15, 0x16);
    }

    private final Map<Integer, byte[]> values = new HashMap<>();
    private final List<StandInBand.Record> records = new ArrayList<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private long clockOffset;
    private final List<StandInBand.Record> syncing = new ArrayList<>();
    private final List<byte[]> pages = new ArrayList<>();
    private int pulse;
    /** Systolic, diastolic and oxygen, or null while the band reads none. */
    private int[] blood;

    /** Makes a band of the given name (one the SDK's device list holds) advertise at mac. */
    public static StandInBand2 install(String name, String mac) {
        return new StandInBand2(name, mac);
    }

    private StandInBand2(String name, String mac) {
        super(name, mac, SERVICE, WRITE, NOTIFY, new byte[] {2, 1, 6});
        values.put(0x01, new byte[] {1, 0, 0});
        values.put(0x0C, (mac.replace(":", "") + "0000").substring(0, 16).getBytes(StandardCharsets.US_ASCII));
        values.put(0x0D, new byte[] {100});
        values.put(0x16, new byte[] {0, 0});
    }

    /** Stores steps, heart rates and sleep, as a band does while it is worn, for the next sync. */
    public synchronized void load(StandInBand.Record... loaded) {
        records.addAll(Arrays.asList(loaded));
    }

    /** The wearer's pulse as the band reads it at its next measurements. */
    public synchronized void pulse(int bpm) {
        pulse = bpm;
    }

    /** The wearer's blood pressure and oxygen (%) as the band reads them at its next measurements. */
    public synchronized void blood(int systolic, int diastolic, int oxygen) {
        blood = new int[] {systolic, diastolic, oxygen};
    }

    /** The find-phone key. */
    public void findPhone() {
        send(frame(0xB2, 0xFD, new byte[] {1}));
    }

    @Override
    protected synchronized void onWrite(byte[] data) {
        frame.write(data, 0, data.length);
        byte[] bytes = frame.toByteArray();
        if (bytes.length < 6 || bytes.length < 6 + ((bytes[4] & 0xFF) << 8 | bytes[5] & 0xFF)) return;
        frame.reset();
        heard(bytes);
        int command = bytes[6] & 0xFF;
        byte[] content = Arrays.copyOfRange(bytes, 8, bytes.length);
        if (command == 0x18) {
            sendPage(ByteBuffer.wrap(content).getShort());
            return;
        }
        if (command == 0x02) clockOffset = ByteBuffer.wrap(content).getInt() * 1000L - System.currentTimeMillis();
        if (command == 0x0F) {
            content = ByteBuffer.allocate(4).putInt((int) ((System.currentTimeMillis() + clockOffset) / 1000)).array();
        } else if (READ_OF_SETTING.containsKey(command)) {
            values.put(READ_OF_SETTING.get(command), content);
            content = new byte[] {0};
        } else {
            content = values.containsKey(command) ? values.get(command) : new byte[] {0};
        }
        send(frame(0xA1, command, content));
        if (command == 0x00) send(frame(0xB2, 0xF6, new byte[] {0}));
        if (command == 0x12 && bytes[8] == 1) {
            send(frame(0xB2, 0xFE, new byte[] {(byte) pulse}));
            if (blood != null) {
                send(frame(0xB2, 0xF8, new byte[] {(byte) blood[0], (byte) blood[1]}));
                send(frame(0xB2, 0xF9, new byte[] {(byte) blood[2]}));
            }
        }
    }

    private static byte[] frame(int flag, int command, byte[] content) {
        byte[] body = new byte[content.length + 2];
        body[0] = (byte) command;
        System.arraycopy(content, 0, body, 2, content.length);
        int crc = 0;
        for (byte b : body) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
        }
        return ByteBuffer.allocate(body.length + 6).put((byte) 0xAB).put((byte) flag).putShort((short) crc)
                .putShort((short) body.length).put(body).array();
    }

    /** Page 0 takes the records stored now; a page past the last says no more follow. */
    private void sendPage(int page) {
        if (page == 0) paginate();
        int count = page < pages.size() ? pages.size() : 0;
        send(frame(0xA1, 0x18, ByteBuffer.allocate(4).putShort((short) page).putShort((short) count).array()));
        if (count > 0) {
            send(frame(0xA1, 0xFA, pages.get(page)));
        } else {
            records.removeAll(syncing);
            syncing.clear();
        }
    }

    private void paginate() {
        syncing.clear();
        syncing.addAll(records);
        pages.clear();
        // This band's own type codes: 0 steps, 1 sleep, 2 heart rate.
        Map<Integer, List<StandInBand.Record>> byType = new LinkedHashMap<>();
        for (StandInBand.Record record : syncing) {
            int type = record.type == 0 ? 0 : record.type == 7 ? 1 : record.type == 3 ? 2 : -1;
            if (type < 0) continue;
            if (!byType.containsKey(type)) byType.put(type, new ArrayList<StandInBand.Record>());
            byType.get(type).add(record);
        }
        for (Map.Entry<Integer, List<StandInBand.Record>> entry : byType.entrySet()) {
            List<StandInBand.Record> typed = entry.getValue();
            for (int start = 0; start < typed.size(); start += RECORDS_A_PAGE) {
                List<StandInBand.Record> page = typed.subList(start, Math.min(start + RECORDS_A_PAGE, typed.size()));
                ByteBuffer bytes = ByteBuffer.allocate(2 + 8 * page.size());
                bytes.put(entry.getKey().byteValue()).put((byte) 8);
                for (StandInBand.Record record : page) {
                    // Unix seconds and the value, low byte first; the kind in the last byte, where
                    // sleep keeps its block in the low nibble and the others theirs in the high one.
                    int time = (int) (record.time.getTime() / 1000);
                    bytes.put((byte) time).put((byte) (time >> 8)).put((byte) (time >> 16)).put((byte) (time >> 24))
                            .put((byte) record.value).put((byte) (record.value >> 8)).put((byte) (record.value >> 16))
                            .put((byte) (entry.getKey() == 1 ? record.kind : record.kind << 4));
                }
                pages.add(bytes.array());
            }
        }
    }
}
