package ixdevia.databaselib;

import static ixdevia.databaselib.TestDb.A;
import static ixdevia.databaselib.TestDb.B;
import static ixdevia.databaselib.TestDb.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.ScaleDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.ScaleSelectData;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

@RunWith(RobolectricTestRunner.class)
public class ScaleOperatorsTest {
    private static final String MAIN = IxdeviaUserUtil.MAIN_WEIGHT_USER;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestDb.fresh();
        IxdeviaUserUtil.loginUser = new UserInfo(A);
        IxdeviaUserUtil.loginUser.setUserFirstName("Anna");
    }

    @After
    public void tearDown() {
        IxdeviaUserUtil.loginUser = null;
    }

    private static BodyData body(String account, String name, Date time, float weight) {
        return new BodyData(account, name, new BodyDataTime(time), weight, 500, 21.5f, 18.2f, 45.1f, 55.3f, 2.9f, 7, 1450, false);
    }

    @Test
    public void bodyDataStoreAndReadByDay() {
        BodyDataOperator operator = new BodyDataOperator(context);
        assertTrue(operator.insertBodyData(body(A, "Tom", at(10, 8, 0), 70.5f)));

        List<BodyData> day = operator.getBodyData(A, "Tom", at(10, 0, 0), false);
        assertEquals(1, day.size());
        BodyData read = day.get(0);
        assertEquals(A, read.getUserAccount());
        assertEquals("Tom", read.getUserName());
        assertEquals(at(10, 8, 0), read.getTime().getDate());
        assertEquals(70.5f, read.getWeight(), 0.001f);
        assertEquals(500, read.getImpedance());
        assertEquals(21.5f, read.getBmi(), 0.001f);
        assertEquals(18.2f, read.getBodyFat(), 0.001f);
        assertEquals(45.1f, read.getMuscle(), 0.001f);
        assertEquals(55.3f, read.getWaterPercent(), 0.001f);
        assertEquals(2.9f, read.getHtBone(), 0.001f);
        assertEquals(7, read.getHtVFAL());
        assertEquals(1450, read.getHtBMR());
        assertFalse(read.getSync());
    }

    @Test
    public void bodyDataStoresLoginUserAsMainAndQueriesPerUserAndDay() {
        BodyDataOperator operator = new BodyDataOperator(context);
        operator.insertBodyData(body(A, "Tom", at(10, 8, 0), 70.5f));
        assertFalse(operator.insertBodyData(body(A, "Tom", at(10, 8, 0), 71f)));
        operator.insertBodyData(body(A, "Tom", at(10, 20, 0), 70f));
        operator.insertBodyData(body(A, "Tom", at(11, 8, 0), 69.8f));
        assertTrue(operator.insertBodyData(body(A, "Anna", at(10, 9, 0), 60f)));
        assertFalse(operator.insertBodyData(body(A, "Anna", at(10, 9, 0), 61f)));
        operator.insertBatch(Arrays.asList(body(A, "Tom", at(10, 8, 0), 72f), body(A, "Anna", at(12, 9, 0), 59f)));
        operator.insertBodyData(body(B, "Tom", at(10, 8, 0), 90f));

        List<BodyData> anna = operator.getBodyData(A, null, at(10, 0, 0), false);
        assertEquals(1, anna.size());
        assertEquals(MAIN, anna.get(0).getUserName());
        assertEquals(1, operator.getBodyData(A, "Anna", at(12, 0, 0), false).size());
        assertEquals(59f, operator.getBodyData(A, "Anna").getWeight(), 0.001f);

        List<BodyData> tomDay = operator.getBodyData(A, "Tom", at(10, 0, 0), true);
        assertEquals(2, tomDay.size());
        assertEquals(70f, tomDay.get(0).getWeight(), 0.001f);
        assertEquals(70.5f, tomDay.get(1).getWeight(), 0.001f);
        List<BodyData> lastPerDay = operator.getBodyDataByDayLast(A, "Tom", true);
        assertEquals(2, lastPerDay.size());
        assertEquals(69.8f, lastPerDay.get(0).getWeight(), 0.001f);
        assertEquals(70f, lastPerDay.get(1).getWeight(), 0.001f);
        assertEquals(69.8f, operator.getBodyData(A, "Tom").getWeight(), 0.001f);
        TimeInterval range = new TimeInterval(at(10, 8, 0).getTime(), at(11, 8, 0).getTime());
        assertEquals(1, operator.getBodyData(A, "Tom", range).size());
        BodyDataTime day10 = new BodyDataTime(at(10, 0, 0));
        assertEquals(3, operator.getAllBodyData(A, day10, day10).size());

        List<BodyData> sent = operator.getUnSyncBodyData(A);
        assertEquals(5, sent.size());
        // a weighing stored while they upload stays for the next upload
        operator.insertBodyData(body(A, "Tom", at(13, 8, 0), 69f));
        operator.onCommitSuccess(sent);
        List<BodyData> left = operator.getUnSyncBodyData(A);
        assertEquals(1, left.size());
        assertEquals(69f, left.get(0).getWeight(), 0.001f);
        assertTrue(operator.getBodyData(A, "Anna").getSync());
        assertEquals(1, operator.getUnSyncBodyData(B).size());
    }

    @Test
    public void scaleDataStoreSelectAndKeepUsersApart() {
        ScaleDataOperator operator = new ScaleDataOperator(context);
        assertTrue(operator.insertScaleData(new ScaleSelectData(A, at(10, 8, 0), ScaleData.SCALE_FAT, 70.5f, 480, true)));
        assertFalse(operator.insertScaleData(new ScaleSelectData(A, at(10, 8, 0), ScaleData.SCALE_FAT, 71f, 490, true)));
        operator.insertScaleData(new ScaleSelectData(A, at(10, 9, 0), ScaleData.SCALE_BODY, 70f, 0, true));
        operator.insertScaleData(new ScaleSelectData(B, at(10, 8, 0), ScaleData.SCALE_FAT, 90f, 300, true));

        List<ScaleSelectData> open = operator.getUnSelectedData(A);
        assertEquals(2, open.size());
        ScaleSelectData read = open.get(1);
        assertEquals(A, read.getUserAccount());
        assertEquals(at(10, 8, 0), read.getDate());
        assertEquals(ScaleData.SCALE_FAT, read.getScaleType());
        assertEquals(70.5f, read.getWeight(), 0.001f);
        assertEquals(480, read.getImpedance());
        assertEquals(ScaleData.SCALE_BODY, open.get(0).getScaleType());

        assertTrue(operator.updateScaleData(new ScaleSelectData(A, at(10, 8, 0), ScaleData.SCALE_FAT, 71f, 490, true)));
        assertEquals(71f, operator.getUnSelectedData(A).get(1).getWeight(), 0.001f);
        operator.onDataSelected(A);
        assertTrue(operator.getUnSelectedData(A).isEmpty());
        assertEquals(1, operator.getUnSelectedData(B).size());
    }

    private static WeightUserInfo member(String account, String name, int weight) {
        return new WeightUserInfo(account, name, WeightUserInfo.SEX_FEMALE, new UserBirthday(1990, 7, 4), 165, weight, 55, 33, "p.png", true, false);
    }

    @Test
    public void weightUserStoreAndRead() {
        WeightUserDataOperator operator = new WeightUserDataOperator(context);
        assertTrue(operator.insertWeightUser(member(A, "Mia", 60)));

        WeightUserInfo read = operator.getWeightUser(A, "Mia");
        assertEquals(A, read.getAccount());
        assertEquals("Mia", read.getNikeName());
        assertEquals(WeightUserInfo.SEX_FEMALE, read.getUserSex());
        assertEquals("1990-7-4", read.getUserBirthdayString());
        assertEquals(165, read.getUserHeight());
        assertEquals(60, read.getUserWeight());
        assertEquals(55, read.getWeightAim());
        assertEquals(33, read.getUserAge());
        assertEquals("p.png", read.getUserPortraitUrl());
        assertTrue(read.getShowState());
        assertFalse(read.getSynState());
    }

    @Test
    public void weightUserUpdateHideReviveRenameAndCommitPerAccount() {
        WeightUserDataOperator operator = new WeightUserDataOperator(context);
        operator.insertWeightUser(member(A, "Mia", 60));
        assertTrue(operator.insertWeightUser(member(A, "Mia", 58)));
        operator.insertWeightUser(member(A, "Leo", 75));
        operator.insertWeightUser(member(B, "Mia", 50));
        assertEquals(2, operator.getWeightUsers(A).size());
        assertEquals(58, operator.getWeightUser(A, "Mia").getUserWeight());

        assertTrue(operator.deleteUser(member(A, "Mia", 58)));
        assertNull(operator.getWeightUser(A, "Mia"));
        assertEquals(1, operator.getWeightUsers(A).size());
        assertTrue(operator.insertWeightUser(member(A, "Mia", 57)));
        assertEquals(2, operator.getWeightUsers(A).size());

        assertTrue(operator.updateUserInfo(A, "Leo", 80));
        WeightUserInfo leo = operator.getWeightUser(A, "Leo");
        assertEquals(80, leo.getUserWeight());
        leo.setNikeName("Leon");
        assertTrue(operator.updateUserInfo(leo, "Leo", 0));
        assertNull(operator.getWeightUser(A, "Leo"));
        assertEquals(80, operator.getWeightUser(A, "Leon").getUserWeight());

        assertEquals(2, operator.getUnSynWeightUser(A).size());
        operator.onWeightUsersCommitSuccess(A);
        assertTrue(operator.getUnSynWeightUser(A).isEmpty());
        assertTrue(operator.getWeightUser(A, "Leon").getSynState());
        assertEquals(1, operator.getUnSynWeightUser(B).size());
    }
}
