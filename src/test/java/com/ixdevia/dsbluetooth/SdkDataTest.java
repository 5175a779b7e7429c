package com.ixdevia.dsbluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdevia.dsbluetooth.data.cmd.BandCommand2Base;
import com.ixdevia.dsbluetooth.data.enums.DSBLEHeartRateType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEScalesType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType;
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType;
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure;
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate;
import com.ixdevia.dsbluetooth.data.model.DSBLERestMode;
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock;
import com.ixdevia.dsbluetooth.data.model.DSBLESleepInfo;
import com.ixdevia.dsbluetooth.data.model.DSBLESport2;
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo;
import com.ixdevia.dsbluetooth.device.band.BandPacket;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncType;
import com.ixdevia.dsbluetooth.device.band.SyncDataParser;
import com.ixdevia.dsbluetooth.utils.BLESleepAlgorithm;
import com.ixdevia.dsbluetooth.utils.BLEUtil;
import com.ixdevia.dsbluetooth.utils.BroadcastInfo;
import com.ixdevia.dsbluetooth.utils.EndianManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The SDK's own parsing of what bands and scales send, and its sleep algorithms, fed with bytes built here. */
@RunWith(RobolectricTestRunner.class)
public class SdkDataTest {
    /** Band seconds count from 2010-01-01 UTC. */
    private static final long BAND_EPOCH = 1262304000L;

    static List<Byte> bytes(int... values) {
        List<Byte> list = new ArrayList<>();
        for (int v : values) list.add((byte) v);
        return list;
    }

    /** A band2 frame: 0xAB, flag, CRC-16/XMODEM of the body, body length, body (command, sequence, payload). */
    static List<Byte> frame(int flag, int... body) {
        List<Byte> list = bytes(0xAB, flag, 0, 0, 0, body.length);
        int crc = 0;
        for (int b : body) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        list.set(2, (byte) (crc >> 8));
        list.set(3, (byte) crc);
        list.addAll(bytes(body));
        return list;
    }

    private static BandPacket parse(List<Byte> data) {
        return BandPacket.Parser.parse(data, new BandCommand2Base());
    }

    @Test
    public void aBandReplyFrameIsCheckedAndSplit() {
        // battery reply: command 0x0D, sequence 1, payload 80
        BandPacket packet = parse(frame(0xA2, 0x0D, 0x01, 80));
        assertTrue(packet.isValid());
        assertEquals(0x0D, packet.getCommandType());
        assertEquals(1, packet.getSequence());
        assertEquals(bytes(80), packet.getPayload());
        assertFalse(packet.isReply() || packet.isData());

        // 0xB2 marks what the band pushes by itself; DATA and SYNC_DATA carry sync pages
        assertTrue(parse(frame(0xB2, 0xFE, 0x00, 72)).isReply());
        BandPacket header = parse(frame(0xA2, 0x18, 0x00, 0, 0, 0, 1));
        assertTrue(header.isData() && !header.isSyncData());
        assertTrue(parse(frame(0xA2, 0xFA, 0x00, 0, 8)).isSyncData());

        List<Byte> badCrc = frame(0xA2, 0x0D, 0x01, 80);
        badCrc.set(3, (byte) (badCrc.get(3) + 1));
        assertNull(parse(badCrc));
        List<Byte> shortBody = frame(0xA2, 0x0D, 0x01, 80);
        shortBody.remove(shortBody.size() - 1);
        assertNull(parse(shortBody));
        List<Byte> noHeader = frame(0xA2, 0x0D, 0x01, 80);
        noHeader.set(0, (byte) 0xAC);
        assertNull(parse(noHeader));
        assertNull(parse(bytes(0xAB, 0xA2, 0, 0, 0, 0)));
    }

    @Test
    public void syncRecordsKeepOnlyValidReadings() {
        long time = (0x10000000L + BAND_EPOCH) * 1000;
        // steps: one good record (Run, 0x210 steps), a blank slot, a time below the minimum, zero steps, a tail
        List<Byte> steps = bytes(0x10, 0, 0, 0, 0x12, 0x10,
                0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF,
                0x00, 0, 1, 0, 0x12, 0x10,
                0x10, 0, 0, 0x3C, 0x10, 0x00,
                0x10, 0);
        List<Object> stepInfos = SyncDataParser.INSTANCE.parseRecords(steps, DSBLESyncType.step, 0);
        assertEquals(1, stepInfos.size());
        DSBLEStepInfo step = (DSBLEStepInfo) stepInfos.get(0);
        assertEquals(new DSBLEStepInfo(new Date(time - 5 * 60 * 1000), new Date(time), DSBLESportType.Run, 528), step);

        // the timezone in seconds is taken off; a zero systole drops a blood pressure reading
        List<Object> bp = SyncDataParser.INSTANCE.parseRecords(
                bytes(0x10, 0, 0, 0, 0x78, 80, 0x10, 0, 0, 0x10, 0x00, 80), DSBLESyncType.bp, 3600);
        assertEquals(Arrays.asList(new DSBLEBloodPressure(new Date(time - 3600 * 1000), 120, 80)), bp);

        // kind 3 in the top two bits (sign bit set) is sport heart rate, which carries no oxygen value
        List<Object> hr = SyncDataParser.INSTANCE.parseRecords(bytes(0xD0, 0, 0, 0, 0x61, 120), DSBLESyncType.hr, 0);
        assertEquals(Arrays.asList(new DSBLEHeartrate(new Date(time), DSBLEHeartRateType.sport, 120, 0)), hr);
    }

    @Test
    public void sportBlocksPairAStartWithTheNextEnd() {
        // 8-byte blocks: little-endian Unix seconds, 24-bit value, sport type
        List<Byte> blocks = bytes(0x00, 0xF1, 0x53, 0x65, 100, 0, 0, 1,   // start, dropped by the invalid block after it
                0x05, 0, 0, 0, 0, 0, 0, 1,                                 // before 2010: no session
                0x08, 0xF8, 0x53, 0x65, 10, 0, 0, 1,                       // start at 1700001800
                0x10, 0xFF, 0x53, 0x65, 0xC4, 0x09, 0, 1);                 // end at 1700003600 with 2500
        List<Object> sports = SyncDataParser.INSTANCE.parseBlockRecords(blocks, 8, DSBLESyncType.sport, 0);
        assertEquals(1, sports.size());
        DSBLESport2 sport = (DSBLESport2) sports.get(0);
        assertEquals(1700001800000L, sport.getStartTime().getTime());
        assertEquals(1700003600000L, sport.getEndTime().getTime());
        assertEquals(DSBLESportType.Run, sport.getSType());
        assertEquals(2500, sport.getData());
    }

    @Test
    public void aScaleAdvertisementCarriesItsMacAndWeighing() {
        // flags, then 17 manufacturer bytes: MAC low byte first, a 10-byte weighing, one more byte
        byte[] advert = toArray(bytes(2, 0x01, 0x06, 18, 0xFF, 1, 2, 3, 4, 5, 6,
                0x33, 15, 8, 30, 0, 0xE1, 0x2C, 0x34, 0x12, 0x00, 85));
        BroadcastInfo info = BLEUtil.INSTANCE.broadcastInfoByData(advert);
        assertEquals("06:05:04:03:02:01", info.getMac());
        assertFalse(info.getOta());
        assertEquals(85, info.getPower());
        assertEquals(DSBLEScalesType.body, info.getScalesData().getType());
        assertEquals(30000.0, info.getScalesData().getWeight(), 0);
        assertEquals(4660, info.getScalesData().getImpedance());

        // a device in update mode says so and carries its MAC with each byte pair swapped
        info = BLEUtil.INSTANCE.broadcastInfoByData(toArray(bytes(2, 0x0A, 1, 7, 0x03, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66)));
        assertTrue(info.getOta());
        assertEquals("22:11:44:33:66:55", info.getMac());
    }

    private static byte[] toArray(List<Byte> list) {
        byte[] array = new byte[list.size()];
        for (int i = 0; i < array.length; i++) array[i] = list.get(i);
        return array;
    }

    private static DSBLESleepBlock block(int minute, DSBLESleepValueType value, DSBLESleepBlockType type) {
        return new DSBLESleepBlock(new Date(1700000000000L + minute * 60000L), value, type, 0);
    }

    @Test
    public void theNewSleepAlgorithmKeepsTheLongestNight() {
        List<DSBLESleepBlock> blocks = new ArrayList<>(Arrays.asList(
                block(0, DSBLESleepValueType.light, DSBLESleepBlockType.start),
                block(10, DSBLESleepValueType.light, DSBLESleepBlockType.entry),
                block(40, DSBLESleepValueType.deep, DSBLESleepBlockType.entry),
                block(70, DSBLESleepValueType.light, DSBLESleepBlockType.entry),
                block(130, DSBLESleepValueType.wake, DSBLESleepBlockType.end),
                // a nap of 40 minutes, too short to count
                block(300, DSBLESleepValueType.light, DSBLESleepBlockType.start),
                block(310, DSBLESleepValueType.deep, DSBLESleepBlockType.entry),
                block(350, DSBLESleepValueType.wake, DSBLESleepBlockType.end)));
        List<DSBLESleepInfo> infos = new BLESleepAlgorithm().analyzeSleepRawData(blocks, "Blink GO");
        assertEquals(1, infos.size());
        DSBLESleepInfo night = infos.get(0);
        assertEquals(blocks.get(1).getTime(), night.getBeginTime());
        assertEquals(blocks.get(4).getTime(), night.getEndTime());
        assertEquals(90, night.getLightSleepDuration());
        assertEquals(30, night.getDeepSleepDuration());
        assertEquals(3, night.getSleepStates().size());

        assertNull(new BLESleepAlgorithm().analyzeSleepRawData(blocks.subList(5, 8), "Blink GO"));
    }

    @Test
    public void theFirstSleepAlgorithmSumsANight() {
        List<DSBLESleepBlock> blocks = new ArrayList<>();
        blocks.add(block(0, DSBLESleepValueType.light, DSBLESleepBlockType.start));
        for (int m = 10; m < 300; m += 10) {
            blocks.add(block(m, (m / 60) % 2 == 0 ? DSBLESleepValueType.light : DSBLESleepValueType.deep,
                    DSBLESleepBlockType.entry));
        }
        blocks.add(block(300, DSBLESleepValueType.wake, DSBLESleepBlockType.end));
        List<DSBLESleepInfo> infos = new BLESleepAlgorithm().analyzeSleepRawData(blocks, "B521");
        assertEquals(1, infos.size());
        DSBLESleepInfo night = infos.get(0);
        // each block stands for the ten minutes before it
        assertEquals(blocks.get(0).getTime().getTime() - 10 * 60000L, night.getBeginTime().getTime());
        assertEquals(blocks.get(blocks.size() - 1).getTime(), night.getEndTime());
        assertEquals(190, night.getLightSleepDuration());
        assertEquals(120, night.getDeepSleepDuration());
        assertEquals(0, night.getAwakeDuration());
        assertEquals(5, night.getSleepStates().size());
        assertNull(new BLESleepAlgorithm().analyzeSleepRawData(new ArrayList<DSBLESleepBlock>(), "B521"));
    }

    @Test
    public void aRestModeWithoutItsTimesGoesOutAsSevenToSix() {
        DSBLERestMode mode = new DSBLERestMode(true, null, null);
        assertEquals("0700,1800,1", mode.send());
        assertEquals(bytes(1, 7, 0, 18, 0), mode.sendData());
    }

    @Test
    public void swappingToBigEndianFollowsTheNativeOrder() {
        int value = 0x01020304;
        int big = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN ? Integer.reverseBytes(value) : value;
        assertEquals(big, EndianManager.INSTANCE.SwapLittleToBig(value));
    }
}
