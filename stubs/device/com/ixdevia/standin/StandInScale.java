package com.ixdevia.standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A stand-in for the HS10 body-fat scale, which cannot be had here. A weighing is advertised:
 * the manufacturer data holds the scale's address (low byte first), the 10-byte record and a
 * power byte. Connected, it speaks the scale's byte protocol on characteristic fff1 (write) and
 * fff4 (notify): F1 with a time sets its clock, F1 00 reads it, F1 01 clears its stored records,
 * F2 00 sends them; each answer is its data followed by the two command bytes. FD settings (unit,
 * pregnancy) get no answer. A record is the time (years since 2017 and month, day, hour, minute,
 * second), the kind and weight in 100 g (fat F, body E, 12 bits) and the impedance (24 bits, low
 * byte first).
 */
public class StandInScale extends StandInDevice {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    private final byte[] mac = new byte[6];
    private final List<byte[]> records = new ArrayList<>();
    private byte[] clock = time(new Date());

    /** Makes a scale of the given name (one the SDK's device list holds) advertise at mac. */
    public static StandInScale install(String name, String mac) {
        return new StandInScale(name, mac);
    }

    private StandInScale(String name, String mac) {
        // Flags, then room for the manufacturer data of a weighing; a zero length ends the data.
        super(name, mac, SERVICE, WRITE, NOTIFY, new byte[] {2, 1, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) this.mac[i] = (byte) Integer.parseInt(parts[5 - i], 16);
    }

    /** Someone steps on the scale: it advertises the weighing, which the next scan finds. */
    public void weigh(double kg, int impedance) {
        byte[] record = record(new Date(), kg, impedance);
        advertisement[3] = 18;
        advertisement[4] = (byte) 0xFF;
        System.arraycopy(mac, 0, advertisement, 5, 6);
        System.arraycopy(record, 0, advertisement, 11, 10);
    }

    /** A weighing the scale kept while no phone was near, for the next F2 00. */
    public synchronized void store(Date time, double kg, int impedance) {
        records.add(record(time, kg, impedance));
    }

    @Override
    protected synchronized void onWrite(byte[] data) {
        heard(data);
        int command = data[0] & 0xFF;
        if (command == 0xF1 && data.length == 6) {
            clock = new byte[] {data[1], data[2], data[3], data[4], data[5]};
        } else if (command == 0xF1 && data[1] == 1) {
            records.clear();
            send(new byte[] {data[0], data[1]});
            return;
        }
        if (command == 0xF1) {
            send(clock);
            send(new byte[] {(byte) 0xF1, 0});
        } else if (command == 0xF2) {
            for (byte[] record : records) send(record);
            send(new byte[] {(byte) 0xF2, 0});
        }
    }

    private static byte[] record(Date time, double kg, int impedance) {
        int weight = (int) Math.round(kg * 10);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(time(time), 0, 5);
        bytes.write((impedance > 0 ? 0xF0 : 0xE0) | weight >> 8 & 0x0F);
        bytes.write(weight);
        bytes.write(impedance);
        bytes.write(impedance >> 8);
        bytes.write(impedance >> 16);
        return bytes.toByteArray();
    }

    private static byte[] time(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new byte[] {(byte) ((calendar.get(Calendar.YEAR) - 2017) << 4 | calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)};
    }
}
