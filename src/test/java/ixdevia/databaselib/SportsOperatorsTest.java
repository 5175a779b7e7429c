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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.SportsChipsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.SpecialSports;

@RunWith(RobolectricTestRunner.class)
public class SportsOperatorsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestDb.fresh();
    }

    private static DataSports sports(String account, int hour, int steps, int attribute) {
        return new DataSports(account, new DataTime(at(10, hour, 0), at(10, hour, 30)), steps, attribute, false);
    }

    @Test
    public void sportsStoreAndReadByDay() {
        SportsDataOperator operator = new SportsDataOperator(context);
        assertTrue(operator.insertSports(sports(A, 8, 1200, DataSports.SPORTS_TYPE_WALK)));

        List<DataSports> day = operator.getSports(A, at(10, 20, 0));
        assertEquals(1, day.size());
        DataSports read = day.get(0);
        assertEquals(A, read.getUserAccount());
        assertEquals(at(10, 8, 0), read.getTime().getStartTime());
        assertEquals(at(10, 8, 30), read.getTime().getEndTime());
        assertEquals(1200, read.getSteps());
        assertEquals(DataSports.SPORTS_TYPE_WALK, read.getSportAttri());
        assertFalse(read.getIsSportsSyncServer());
    }

    @Test
    public void sportsUpdateSameEndInsertOtherAndQueryPerUserAndDay() {
        SportsDataOperator operator = new SportsDataOperator(context);
        operator.insertSports(sports(A, 8, 1200, DataSports.SPORTS_TYPE_WALK));
        assertTrue(operator.insertSports(sports(A, 8, 1500, DataSports.SPORTS_TYPE_WALK)));
        operator.insertSports(sports(A, 9, 3000, DataSports.SPORTS_TYPE_RUN));
        operator.insertSports(sports(B, 8, 700, DataSports.SPORTS_TYPE_WALK));

        List<DataSports> day = operator.getSports(A, at(10, 0, 0));
        assertEquals(2, day.size());
        assertEquals(3000, day.get(0).getSteps());
        assertEquals(1500, day.get(1).getSteps());
        assertEquals(1, operator.getSports(A, at(10, 0, 0), DataSports.SPORTS_TYPE_RUN).size());
        assertEquals(1, operator.getSports(A, 2000, at(10, 0, 0)).size());
        assertEquals(1, operator.getSports(A, at(10, 0, 0), at(10, 23, 0), DataSports.SPORTS_TYPE_WALK).size());
        assertEquals(1, operator.getSports(B, at(10, 0, 0)).size());
        assertTrue(operator.getSports(A, at(11, 0, 0)).isEmpty());

        // A server copy never overwrites the local record; a batch skips stored records.
        assertTrue(operator.netWorkInsertSports(sports(A, 8, 10, DataSports.SPORTS_TYPE_WALK)));
        operator.insertBatch(Arrays.asList(sports(A, 8, 20, DataSports.SPORTS_TYPE_WALK), sports(A, 11, 40, DataSports.SPORTS_TYPE_WALK)));
        day = operator.getSports(A, at(10, 0, 0));
        assertEquals(3, day.size());
        assertEquals(1500, day.get(2).getSteps());

        // A walk's update leaves a run that ends at the same time alone.
        operator.insertSports(sports(A, 8, 900, DataSports.SPORTS_TYPE_RUN));
        operator.insertSports(sports(A, 8, 1600, DataSports.SPORTS_TYPE_WALK));
        assertEquals(2, operator.getSports(A, at(10, 0, 0), DataSports.SPORTS_TYPE_RUN).size());
    }

    @Test
    public void sportsCommitMarksOnlyThatUserSynced() {
        SportsDataOperator operator = new SportsDataOperator(context);
        operator.insertSports(sports(A, 8, 1200, DataSports.SPORTS_TYPE_WALK));
        operator.insertSports(sports(B, 8, 700, DataSports.SPORTS_TYPE_WALK));
        assertEquals(1, operator.getUnSyncSports(A).size());

        operator.onCommitSuccess(A);

        assertTrue(operator.getUnSyncSports(A).isEmpty());
        assertTrue(operator.getSports(A, at(10, 0, 0)).get(0).getIsSportsSyncServer());
        assertEquals(1, operator.getUnSyncSports(B).size());
    }

    private static DataSportsChips chip(String account, int minute, int steps, int type) {
        DataSportsChips chip = new DataSportsChips(account, new DataTime(at(10, 9, minute), at(10, 9, minute + 10)), steps);
        chip.setSportsChipsType(type);
        return chip;
    }

    @Test
    public void sportsChipsStoreAndReadByDay() {
        SportsChipsOperator operator = new SportsChipsOperator(context);
        assertTrue(operator.insertSportsChips(chip(A, 0, 120, DataSportsChips.SPORTS_TYPE_RUN)));

        List<DataSportsChips> day = operator.getSportsChip(A, at(10, 0, 0));
        assertEquals(1, day.size());
        DataSportsChips read = day.get(0);
        assertEquals(A, read.getUserAccount());
        assertEquals(at(10, 9, 0), read.getTime().getStartTime());
        assertEquals(at(10, 9, 10), read.getTime().getEndTime());
        assertEquals(120, read.getSportsChipSteps());
        assertEquals(DataSportsChips.SPORTS_TYPE_RUN, read.getSportsChipsType());
    }

    @Test
    public void sportsChipsRepeatedChipAddsStepsAndQueriesKeepUsersAndTypesApart() {
        SportsChipsOperator operator = new SportsChipsOperator(context);
        operator.insertSportsChips(chip(A, 0, 120, DataSportsChips.SPORTS_TYPE_RUN));
        assertTrue(operator.insertSportsChips(chip(A, 0, 30, DataSportsChips.SPORTS_TYPE_WALK)));
        assertFalse(operator.insertSportsChips(chip(A, 0, 150, DataSportsChips.SPORTS_TYPE_WALK)));
        operator.insertSportsChips(chip(A, 20, 60, DataSportsChips.SPORTS_TYPE_WALK));
        operator.insertSportsChips(chip(B, 0, 99, DataSportsChips.SPORTS_TYPE_WALK));

        DataSportsChips merged = operator.getSportsChip(chip(A, 0, 0, 0));
        assertEquals(150, merged.getSportsChipSteps());
        assertEquals(DataSportsChips.SPORTS_TYPE_RUN, merged.getSportsChipsType());
        List<DataSportsChips> day = operator.getSportsChip(A, at(10, 0, 0));
        assertEquals(2, day.size());
        assertEquals(at(10, 9, 0), day.get(0).getTime().getStartTime());
        assertEquals(60, operator.getSportsChip(A, at(10, 0, 0), DataSportsChips.SPORTS_TYPE_WALK).get(0).getSportsChipSteps());

        assertTrue(operator.deleteUserSportsChips(A));
        assertTrue(operator.getSportsChip(A, at(10, 0, 0)).isEmpty());
        assertEquals(1, operator.getSportsChip(B, at(10, 0, 0)).size());
    }

    private static DataHistorySports history(String account, int day, boolean sync, int aerobicSteps) {
        return new DataHistorySports(account, at(day, 0, 0), sync, aerobicSteps, 10, 200, 20, 300, 30, 600, 60);
    }

    @Test
    public void historyStoreAndReadByDay() {
        SportsHistoryDataOperator operator = new SportsHistoryDataOperator(context);
        assertTrue(operator.insertHistorySports(history(A, 10, false, 100)));

        DataHistorySports read = operator.getHistorySportsByDay(A, at(10, 15, 0));
        assertEquals(A, read.getUserAccount());
        assertEquals(DataTime.getDayFromDate(at(10, 0, 0)), read.getSportsDay());
        assertEquals(100, read.getAerobicSportsSteps());
        assertEquals(10, read.getAerobicSportsLong());
        assertEquals(200, read.getWalkSportsSteps());
        assertEquals(20, read.getWalkSportsLong());
        assertEquals(300, read.getRunSportsSteps());
        assertEquals(30, read.getRunSportsLong());
        assertEquals(600, read.getTotalSportsSteps());
        assertEquals(60, read.getTotalSportsLong());
        assertFalse(read.getSync());

        // the 365th day of a leap year reads back on its own day, not the next
        Date leapDay365 = new GregorianCalendar(2024, Calendar.DECEMBER, 30).getTime();
        operator.insertHistorySports(new DataHistorySports(A, leapDay365, false, 1, 1, 1, 1, 1, 1, 1, 1));
        assertEquals(DataTime.getDayFromDate(leapDay365), operator.getHistorySportsByDay(A, leapDay365).getSportsDay());
    }

    @Test
    public void historyUpdateSameDayAndQueryPerUserAndDay() {
        SportsHistoryDataOperator operator = new SportsHistoryDataOperator(context);
        operator.insertHistorySports(history(A, 10, false, 100));
        assertTrue(operator.insertHistorySports(history(A, 10, false, 150)));
        assertTrue(operator.networkInsertHistorySports(history(A, 10, true, 999)));
        operator.insertHistorySports(history(A, 11, true, 300));
        operator.insertHistorySports(history(B, 10, false, 50));

        assertEquals(150, operator.getHistorySportsByDay(A, at(10, 0, 0)).getAerobicSportsSteps());
        List<DataHistorySports> all = operator.getAllHistorySports(A);
        assertEquals(2, all.size());
        assertEquals(300, all.get(0).getAerobicSportsSteps());
        List<DataHistorySports> unSync = operator.getUnSyncHistorySports(A);
        assertEquals(1, unSync.size());
        assertEquals(150, unSync.get(0).getAerobicSportsSteps());
        assertEquals(50, operator.getHistorySportsByDay(B, DataTime.getDayFromDate(at(10, 0, 0))).getAerobicSportsSteps());

        // A day without a record: the Date form gives a zero record, the day-number form null.
        assertEquals(0, operator.getHistorySportsByDay(A, at(12, 0, 0)).getTotalSportsSteps());
        assertNull(operator.getHistorySportsByDay(A, DataTime.getDayFromDate(at(12, 0, 0))));
    }

    private static SpecialSports special(String account, int hour, long steps) {
        return new SpecialSports(account, new DataTime(at(10, hour, 0), at(10, hour, 40)), steps, 3.2f, 210.5f, 100f, 4.8f, 2, 130, false);
    }

    @Test
    public void specialSportsStoreAndReadByDay() {
        SpecialSportsOperator operator = new SpecialSportsOperator(context);
        assertTrue(operator.insertSpecialSports(special(A, 9, 4000)));

        List<SpecialSports> day = operator.getSpecialSports(A, at(10, 0, 0));
        assertEquals(1, day.size());
        SpecialSports read = day.get(0);
        assertEquals(A, read.getUserAccount());
        assertEquals(at(10, 9, 0), read.getTime().getStartTime());
        assertEquals(at(10, 9, 40), read.getTime().getEndTime());
        assertEquals(4000, read.getSportsSteps());
        assertEquals(3.2f, read.getSportsDistance(), 0.001f);
        assertEquals(210.5f, read.getSportsCalorie(), 0.001f);
        assertEquals(100f, read.getSportsPace(), 0.001f);
        assertEquals(4.8f, read.getSportsSpeed(), 0.001f);
        assertEquals(2, read.getSports_type());
        assertEquals(130, read.getHeartRateAvg());
        assertEquals(0, read.getSportsSyn());
    }

    @Test
    public void specialSportsUpdateSameStartOrderSyncAndDeletePerUser() {
        SpecialSportsOperator operator = new SpecialSportsOperator(context);
        operator.insertSpecialSports(special(A, 9, 4000));
        assertTrue(operator.insertSpecialSports(special(A, 9, 4500)));
        operator.insertBatch(Arrays.asList(special(A, 7, 1000), special(A, 9, 4600)));
        operator.insertSpecialSports(special(B, 9, 800));

        List<SpecialSports> day = operator.getSpecialSports(A, at(10, 0, 0));
        assertEquals(2, day.size());
        assertEquals(1000, day.get(0).getSportsSteps());
        assertEquals(4600, day.get(1).getSportsSteps());
        assertEquals(4600, operator.getLatestSports(A).get(0).getSportsSteps());

        operator.onCommitSuccess(A);
        assertTrue(operator.getUnSyncSports(A).isEmpty());
        assertEquals(1, operator.getLatestSports(A).get(0).getSportsSyn());
        assertEquals(1, operator.getUnSyncSports(B).size());

        assertTrue(operator.deleteSports(special(A, 23, 0)));
        assertTrue(operator.getLatestSports(A).isEmpty());
        assertEquals(1, operator.getLatestSports(B).size());
    }
}
