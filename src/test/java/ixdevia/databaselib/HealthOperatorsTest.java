package ixdevia.databaselib;

import static ixdevia.databaselib.TestDb.A;
import static ixdevia.databaselib.TestDb.B;
import static ixdevia.databaselib.TestDb.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ixdevia.databaselib.dataOperator.BloodDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SleepChipsOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.SleepContent.SleepDetail;
import ixdevia.desaypatterns.patterns.TimeInterval;

@RunWith(RobolectricTestRunner.class)
public class HealthOperatorsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestDb.fresh();
    }

    private static TimeInterval between(Date start, Date end) {
        return new TimeInterval(start.getTime(), end.getTime());
    }

    /** A night from 9 March 23:00 to 10 March 07:00, as the band service builds it. */
    private static DataSleep night(String account, int light, int deep, int wake, SleepDetail... details) {
        DataTime time = new DataTime(at(9, 23, 0), at(10, 7, 0));
        SleepContent content = new SleepContent(at(9, 23, 0), at(10, 7, 0), Arrays.asList(details));
        return new DataSleep(account, content, time, false, light, deep, wake, light + deep + wake);
    }

    @Test
    public void sleepStoreAndReadByDay() {
        SleepDataOperator operator = new SleepDataOperator(context);
        assertTrue(operator.insertSleep(night(A, 180, 200, 40,
                new SleepDetail(at(9, 23, 0), at(10, 1, 0), 11), new SleepDetail(at(10, 1, 0), at(10, 7, 0), 12))));

        DataSleep read = operator.getSleep(A, at(10, 12, 0));
        assertEquals(A, read.getUserAccount());
        assertEquals(180, read.getLightSleepLong());
        assertEquals(200, read.getDeepSleepLong());
        assertEquals(40, read.getWakeUpLong());
        assertEquals(420, read.getSleepLong());
        assertFalse(read.getIsSleepSyncServer());
        assertEquals(at(9, 23, 0), read.getTime().getStartTime());
        assertEquals(at(10, 7, 0), read.getTime().getEndTime());
        List<SleepDetail> details = read.getSleepContent().getDetailList();
        assertEquals(2, details.size());
        assertEquals(at(10, 1, 0), details.get(1).getStartTime());
        assertEquals(at(10, 7, 0), details.get(1).getEndTime());
        assertEquals(12, details.get(1).getStateCode());
    }

    @Test
    public void sleepKeepsLongerNightPerUserAndCommitKeepsDetails() {
        SleepDataOperator operator = new SleepDataOperator(context);
        operator.insertSleep(night(A, 180, 200, 40, new SleepDetail(at(9, 23, 0), at(10, 7, 0), 11)));
        assertFalse(operator.insertSleep(night(A, 100, 100, 0, new SleepDetail(at(9, 23, 0), at(10, 7, 0), 13))));
        assertEquals(420, operator.getSleep(A, at(10, 0, 0)).getSleepLong());

        assertTrue(operator.insertSleep(night(A, 200, 200, 40,
                new SleepDetail(at(9, 23, 0), at(10, 2, 0), 11), new SleepDetail(at(10, 2, 0), at(10, 7, 0), 12))));
        operator.insertSleep(night(B, 10, 10, 10, new SleepDetail(at(9, 23, 0), at(10, 7, 0), 11)));
        DataSleep read = operator.getSleep(A, at(10, 0, 0));
        assertEquals(440, read.getSleepLong());
        assertEquals(2, read.getSleepContent().getDetailList().size());
        assertEquals(30, operator.getSleep(B, at(10, 0, 0)).getSleepLong());
        assertNull(operator.getSleep(A, at(11, 0, 0)));

        assertEquals(1, operator.getUnSyncSleep(A).size());
        operator.onCommitSuccess(A);
        assertTrue(operator.getUnSyncSleep(A).isEmpty());
        read = operator.getSleep(A, at(10, 0, 0));
        assertTrue(read.getIsSleepSyncServer());
        assertEquals(2, read.getSleepContent().getDetailList().size());
        assertEquals(1, operator.getUnSyncSleep(B).size());

        assertTrue(operator.deleteSleep(A, at(10, 0, 0)));
        assertNull(operator.getSleep(A, at(10, 0, 0)));
    }

    @Test
    public void sleepChipsStoreOverwriteAndReadInclusiveRange() {
        SleepChipsOperator operator = new SleepChipsOperator(context);
        assertTrue(operator.insertSleepChips(new DataSleepChip(A, at(9, 23, 0), DataSleepChip.SLEEP_TYPE_LIGHT_SLEEP, 5)));
        operator.insertSleepChips(new DataSleepChip(A, at(10, 1, 0), DataSleepChip.SLEEP_TYPE_LIGHT_SLEEP, 3));
        assertTrue(operator.insertSleepChips(new DataSleepChip(A, at(10, 1, 0), DataSleepChip.SLEEP_TYPE_DEEP_SLEEP, 7)));
        operator.insertSleepChips(new DataSleepChip(B, at(10, 1, 0), DataSleepChip.SLEEP_TYPE_LIGHT_SLEEP, 1));

        List<DataSleepChip> chips = operator.getSleepChipTimeQuantum(A, at(9, 23, 0), at(10, 1, 0));
        assertEquals(2, chips.size());
        assertEquals(A, chips.get(0).getUserAccount());
        assertEquals(at(9, 23, 0), chips.get(0).getSleepChipsTime());
        assertEquals(DataSleepChip.SLEEP_TYPE_LIGHT_SLEEP, chips.get(0).getSleepChipsType());
        assertEquals(5, chips.get(0).getSleepChipsValue());
        assertEquals(DataSleepChip.SLEEP_TYPE_DEEP_SLEEP, chips.get(1).getSleepChipsType());
        assertEquals(7, chips.get(1).getSleepChipsValue());

        assertTrue(operator.deleteUserSleepChips(A));
        assertTrue(operator.getSleepChipTimeQuantum(A, at(9, 0, 0), at(11, 0, 0)).isEmpty());
        assertEquals(1, operator.getSleepChipTimeQuantum(B, at(9, 0, 0), at(11, 0, 0)).size());
    }

    private static DataHeartRate heartRate(String account, Date time, int type, int value) {
        return new DataHeartRate(account, new DataTime(time, new Date(time.getTime())), type, value, false, 98);
    }

    @Test
    public void heartRateStoreAndReadByDay() {
        HeartRateDataOperator operator = new HeartRateDataOperator(context);
        assertTrue(operator.insertHeartRate(heartRate(A, at(10, 8, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, 72)));

        List<DataHeartRate> day = operator.getHeartRate(A, at(10, 0, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, false);
        assertEquals(1, day.size());
        DataHeartRate read = day.get(0);
        assertEquals(A, read.getUserAccount());
        assertEquals(at(10, 8, 0), read.getTime().getStartTime());
        assertEquals(DataHeartRate.HEART_RATE_TYPE_AUTO, read.getHeartRateType());
        assertEquals(72, read.getHeartRateValue());
        assertEquals(98, read.getBlood_oxygen());
        assertFalse(read.getIsSyncServer());
    }

    @Test
    public void heartRateKeepsFirstReadingAndFiltersByUserTypeAndTime() {
        HeartRateDataOperator operator = new HeartRateDataOperator(context);
        operator.insertHeartRate(heartRate(A, at(10, 8, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, 72));
        assertFalse(operator.insertHeartRate(heartRate(A, at(10, 8, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, 99)));
        operator.insertBatch(Arrays.asList(heartRate(A, at(10, 9, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, 80),
                heartRate(A, at(10, 9, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, 81),
                heartRate(A, at(10, 10, 0), DataHeartRate.HEART_RATE_TYPE_RUN, 150)));
        operator.insertHeartRate(heartRate(B, at(10, 8, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, 60));

        List<DataHeartRate> auto = operator.getHeartRate(A, at(10, 0, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, true);
        assertEquals(2, auto.size());
        assertEquals(80, auto.get(0).getHeartRateValue());
        assertEquals(72, auto.get(1).getHeartRateValue());
        assertEquals(80, operator.getLastHeartRate(A, at(10, 0, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, true).getHeartRateValue());
        assertEquals(72, operator.getHeartRateExist(A, at(10, 8, 0)).getHeartRateValue());
        // The day list leaves sport readings (type 203) out.
        assertEquals(2, operator.getHeartRate(A, at(10, 0, 0), false).size());
        List<DataHeartRate> inside = operator.getHeartRate(A, between(at(10, 8, 0), at(10, 10, 0)), DataHeartRate.HEART_RATE_TYPE_AUTO, false);
        assertEquals(1, inside.size());
        assertEquals(80, inside.get(0).getHeartRateValue());
        assertEquals(1, operator.getUserHeartRateDayCount(A).size());

        operator.onCommitSuccess(A);
        assertTrue(operator.getUnSyncHeartRate(A).isEmpty());
        assertTrue(operator.getHeartRate(A, at(10, 0, 0), DataHeartRate.HEART_RATE_TYPE_AUTO, false).get(0).getIsSyncServer());
        assertEquals(1, operator.getUnSyncHeartRate(B).size());
    }

    private static DataBlood blood(String account, Date time, int type, int dbp, int sbp) {
        return new DataBlood(account, new DataTime(time, new Date(time.getTime())), type, dbp, sbp, false);
    }

    @Test
    public void bloodStoreAndReadByDay() {
        BloodDataOperator operator = new BloodDataOperator(context);
        assertTrue(operator.insertBlood(blood(A, at(10, 8, 0), DataBlood.BLOOD_TYPE_USER, 80, 120)));

        List<DataBlood> day = operator.getBlood(A, at(10, 0, 0), DataBlood.BLOOD_TYPE_USER);
        assertEquals(1, day.size());
        DataBlood read = day.get(0);
        assertEquals(A, read.getUserAccount());
        assertEquals(at(10, 8, 0), read.getTime().getStartTime());
        assertEquals(DataBlood.BLOOD_TYPE_USER, read.getBlood_type());
        assertEquals(80, read.getBlood_dbp_value());
        assertEquals(120, read.getBlood_sbp_value());
        assertFalse(read.getIsSyncServer());
    }

    @Test
    public void bloodKeepsFirstReadingUpdatesValuesAndQueriesPerUserAndDay() {
        BloodDataOperator operator = new BloodDataOperator(context);
        operator.insertBlood(blood(A, at(10, 8, 0), DataBlood.BLOOD_TYPE_USER, 80, 120));
        assertFalse(operator.insertBlood(blood(A, at(10, 8, 0), DataBlood.BLOOD_TYPE_USER, 70, 110)));
        DataBlood changed = blood(A, at(10, 8, 0), DataBlood.BLOOD_TYPE_USER, 85, 125);
        changed.setIsSyncServer(true);
        assertTrue(operator.updateBloodInfo(changed));
        operator.insertBlood(blood(A, at(10, 9, 0), DataBlood.BLOOD_TYPE_AUTO, 75, 115));
        operator.insertBlood(blood(A, at(11, 8, 0), DataBlood.BLOOD_TYPE_USER, 78, 118));
        operator.insertBlood(blood(B, at(10, 8, 0), DataBlood.BLOOD_TYPE_USER, 60, 100));

        List<DataBlood> day = operator.getBlood(A, at(10, 0, 0));
        assertEquals(2, day.size());
        assertEquals(75, day.get(0).getBlood_dbp_value());
        assertEquals(85, day.get(1).getBlood_dbp_value());
        assertEquals(125, day.get(1).getBlood_sbp_value());
        assertFalse(day.get(1).getIsSyncServer());
        assertEquals(1, operator.getBlood(A, at(10, 0, 0), DataBlood.BLOOD_TYPE_AUTO).size());
        List<DataBlood> all = operator.getBlood(A);
        assertEquals(3, all.size());
        assertEquals(at(11, 8, 0), all.get(2).getTime().getStartTime());
        List<DataBlood> inside = operator.getBlood(A, between(at(10, 8, 0), at(11, 8, 0)));
        assertEquals(1, inside.size());
        assertEquals(75, inside.get(0).getBlood_dbp_value());
        assertEquals(3, operator.getUnSyncBlood(A).size());
        assertEquals(2, operator.getUserBloodCount(A).size());

        assertTrue(operator.deleteBlood(blood(A, at(10, 9, 0), 0, 0, 0)));
        assertEquals(2, operator.getBlood(A).size());
        assertTrue(operator.deleteUserBlood(A));
        assertTrue(operator.getBlood(A).isEmpty());
        assertEquals(1, operator.getBlood(B).size());
    }

    private static LocationPoint point(String account, Date time, float x) {
        return new LocationPoint(account, time, x, 22.5f, 3.5f, 90f, LocationPoint.LOCATION_MODE_GPS, false);
    }

    @Test
    public void locationStoreAndReadInRange() {
        LocationPointsDataOperator operator = new LocationPointsDataOperator(context);
        assertTrue(operator.insertLocationPoint(point(A, at(10, 8, 0), 113.5f)));

        List<LocationPoint> points = operator.getPoints(A, between(at(10, 7, 0), at(10, 9, 0)));
        assertEquals(1, points.size());
        LocationPoint read = points.get(0);
        assertEquals(A, read.getUserAccount());
        assertEquals(at(10, 8, 0), read.getPointTime());
        assertEquals(113.5f, read.getPoint_x(), 0.0001f);
        assertEquals(22.5f, read.getPoint_y(), 0.0001f);
        assertEquals(3.5f, read.getPointSpeed(), 0.0001f);
        assertEquals(90f, read.getPointDirect(), 0.0001f);
        assertEquals(LocationPoint.LOCATION_MODE_GPS, read.getLocationMode());
        assertEquals(0, read.getLocationSyn());
    }

    @Test
    public void locationOverwritesSameTimeOrdersRangeAndCommitsPerUser() {
        LocationPointsDataOperator operator = new LocationPointsDataOperator(context);
        operator.insertLocationPoint(point(A, at(10, 8, 0), 1f));
        assertTrue(operator.insertLocationPoint(point(A, at(10, 8, 0), 2f)));
        operator.insertBatch(Arrays.asList(point(A, at(10, 8, 2), 4f), point(A, at(10, 8, 1), 3f), point(A, at(10, 8, 3), 5f)));
        operator.insertLocationPoint(point(B, at(10, 8, 1), 9f));

        List<LocationPoint> points = operator.getPoints(A, between(at(10, 8, 0), at(10, 8, 3)));
        assertEquals(2, points.size());
        assertEquals(3f, points.get(0).getPoint_x(), 0.0001f);
        assertEquals(4f, points.get(1).getPoint_x(), 0.0001f);
        assertEquals(2f, operator.getPoints(A, between(at(10, 7, 0), at(10, 8, 1))).get(0).getPoint_x(), 0.0001f);

        assertEquals(4, operator.getUnSyncPoints(A).size());
        operator.onCommitSuccess(A);
        assertTrue(operator.getUnSyncPoints(A).isEmpty());
        assertEquals(1, operator.getPoints(A, between(at(10, 7, 0), at(10, 8, 1))).get(0).getLocationSyn());
        assertEquals(1, operator.getUnSyncPoints(B).size());

        assertTrue(operator.deletePoint(point(A, at(10, 8, 0), 0f)));
        assertEquals(3, operator.getPoints(A, between(at(10, 7, 0), at(10, 9, 0))).size());
    }
}
