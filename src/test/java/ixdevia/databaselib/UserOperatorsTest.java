package ixdevia.databaselib;

import static ixdevia.databaselib.TestDb.A;
import static ixdevia.databaselib.TestDb.B;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.ScaleData;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class UserOperatorsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = TestDb.fresh();
    }

    private static UserInfo user(String account, BindDevice device, BindScale scale) {
        return new UserInfo(account, "Anna", "Li", UserInfo.SEX_FEMALE, "1990-7-4", 165, 60, 88, 70, 95, "a.png", false, true, device, scale);
    }

    @Test
    public void userStoreAndRead() {
        UserDataOperator operator = new UserDataOperator(context);
        assertTrue(operator.insertUser(user(A, new BindDevice("Band", "AA:BB", "1.23.B103"), new BindScale("CC:DD", "Scale", ScaleData.SCALE_BODY))));

        UserInfo read = operator.getUserInfo(A);
        assertEquals(A, read.getUserAccount());
        assertEquals("Anna", read.getUserFirstName());
        assertEquals("Li", read.getUserFamilyName());
        assertEquals(UserInfo.SEX_FEMALE, read.getUserSex());
        assertEquals("1990-7-4", read.getUserBirthday());
        assertEquals(165, read.getUserHeight());
        assertEquals(60, read.getUserWeight());
        assertEquals(88, read.getUserBust());
        assertEquals(70, read.getUserWaist());
        assertEquals(95, read.getUserHip());
        assertEquals("a.png", read.getUserPortraitUrl());
        // A new account is stored logged in and not synced, whatever the object says.
        assertTrue(read.getLoginState());
        assertFalse(read.getSynState());
        assertEquals("Band", read.getBindDevice().getDeviceName());
        assertEquals("AA:BB", read.getBindDevice().getDeviceAddress());
        assertEquals("1.23.B103", read.getBindDevice().getDeviceVersionString());
        assertEquals("CC:DD", read.getBindScale().getScaleMac());
        assertEquals("Scale", read.getBindScale().getScaleName());
        assertEquals(ScaleData.SCALE_BODY, read.getBindScale().getScaleType());
        assertEquals(A, operator.getLoginUser().getUserAccount());
    }

    @Test
    public void userInsertOfKnownAccountUpdatesAndSingleColumnUpdateTouchesOnlyThatUser() {
        UserDataOperator operator = new UserDataOperator(context);
        operator.insertUser(user(A, new BindDevice("Band", "AA:BB", "1.23.B103"), new BindScale("CC:DD", "Scale", ScaleData.SCALE_BODY)));
        UserInfo again = user(A, null, null);
        again.setLoginState(true);
        again.setUserWeight(58);
        assertTrue(operator.insertUser(again));

        UserInfo login = operator.getLoginUser();
        assertEquals(58, login.getUserWeight());
        assertTrue(login.getSynState());
        assertNull(login.getBindDevice());
        assertNull(login.getBindScale());
        assertNotNull(new SettingDataOperator(context).getUserSettings(A));

        operator.insertUser(user(B, null, null));
        UserInfo change = new UserInfo(B);
        change.setUserHeight(180);
        assertTrue(operator.updateUserInfo(change, UserDataOperator.USER_INFO_HEIGHT));
        assertFalse(operator.updateUserInfo(change, UserDataOperator.USER_INFO_FIRST_NAME));
        assertEquals(180, operator.getUserInfo(B).getUserHeight());
        assertEquals("Anna", operator.getUserInfo(B).getUserFirstName());
        assertEquals(165, operator.getUserInfo(A).getUserHeight());
        assertFalse(operator.updateUserInfo(new UserInfo("nobody"), UserDataOperator.USER_INFO_HEIGHT));

        assertTrue(operator.updateUserInfo(new UserInfo(A), UserDataOperator.USER_INFO_LOGIN_STATE));
        assertEquals(B, operator.getLoginUser().getUserAccount());
        assertTrue(operator.deleteUser(B));
        assertNull(operator.getUserInfo(B));
        assertNull(operator.getLoginUser());
    }

    private static UserSettings settings(String account) {
        UserSettings s = new UserSettings(account);
        s.setAlarms(Arrays.asList(new IxdeviaAlarm(true, "1111100", "0730"), new IxdeviaAlarm(false, "0000011", "0900")));
        s.setDistanceUnit(2);
        s.setWeightUnit(2);
        s.setGoalNumber(8000);
        s.setWeightAim(70);
        s.setGoalRemind(false);
        s.setPhoneCallRemind(true);
        s.setIxdeviaReminder(new IxdeviaReminder(true, false, false, false, false, false, false, false, false, true));
        s.setSedentaryReminder(new SedentaryReminder(true, 45, "0830", "1730"));
        s.setRaisingLight(1);
        s.setSport_max_heartrate(150);
        s.setVibrate(2);
        s.setDisplay(1);
        s.setAnti_tool("1,1");
        s.setRest_mode("0,2200,0600");
        s.setPushDisplay(1);
        return s;
    }

    @Test
    public void settingsStoreAndRead() {
        SettingDataOperator operator = new SettingDataOperator(context);
        assertTrue(operator.insertSettings(settings(A)));

        UserSettings read = operator.getUserSettings(A);
        List<IxdeviaAlarm> alarms = read.getAlarms();
        assertEquals(2, alarms.size());
        assertTrue(alarms.get(0).getEnable());
        assertEquals("1111100", alarms.get(0).getCycleTime());
        assertEquals("0730", alarms.get(0).getAlarmTime());
        assertFalse(alarms.get(1).getEnable());
        assertEquals("0000011", alarms.get(1).getCycleTime());
        assertEquals(2, read.getDistanceUnit());
        assertEquals(2, read.getWeightUnit());
        assertEquals(8000, read.getGoalNumber());
        assertEquals(70, read.getWeightAim());
        assertFalse(read.getGoalRemind());
        assertTrue(read.getPhoneCallRemind());
        assertFalse(read.getMmsRemind());
        assertTrue(read.getIxdeviaReminder().getReminderQq());
        assertFalse(read.getIxdeviaReminder().getReminderSkype());
        assertTrue(read.getIxdeviaReminder().getReminder_weibo());
        SedentaryReminder sedentary = read.getSedentaryReminder();
        assertTrue(sedentary.getSedentaryEnable());
        assertEquals(45, sedentary.getSedentaryLong());
        assertEquals("0830", sedentary.getSedentaryStartTime());
        assertEquals("1730", sedentary.getSedentaryEndTime());
        assertEquals(1, read.getRaisingLight());
        assertEquals(150, read.getSport_max_heartrate());
        assertEquals(2, read.getVibrate());
        assertEquals(1, read.getDisplay());
        assertEquals("1,1", read.getAnti_tool());
        assertEquals("0,2200,0600", read.getRest_mode());
        assertEquals(1, read.getPushDisplay());
    }

    @Test
    public void settingsOverwriteKeepsDeviceStateAndUpdatesOnlyKnownAccounts() {
        SettingDataOperator operator = new SettingDataOperator(context);
        operator.insertSettings(settings(A));
        operator.insertSettings(settings(B));
        UserSettings synced = new UserSettings(A);
        synced.setSettingsSyn(true);
        assertTrue(operator.updateSettings(SettingDataOperator.DATA_SETTING_SYN_STATE, synced));

        UserSettings second = settings(A);
        second.setGoalNumber(12000);
        second.setWeightAim(65);
        second.setSport_max_heartrate(130);
        second.setIxdeviaReminder(null);
        assertTrue(operator.insertSettings(second));
        UserSettings read = operator.getUserSettings(A);
        assertEquals(12000, read.getGoalNumber());
        assertEquals(65, read.getWeightAim());
        assertFalse(read.getIxdeviaReminder().getReminderQq());
        assertTrue(read.getSettingsSyn());
        assertEquals(150, read.getSport_max_heartrate());
        assertEquals(8000, operator.getUserSettings(B).getGoalNumber());

        second.setDistanceUnit(1);
        second.setVibrate(3);
        assertTrue(operator.updateSettings(new int[]{SettingDataOperator.DATA_SETTING_DISTANCE_UNIT, SettingDataOperator.DATA_SETTING_VIBRATE}, second));
        read = operator.getUserSettings(A);
        assertEquals(1, read.getDistanceUnit());
        assertEquals(3, read.getVibrate());
        assertFalse(operator.updateSettings(SettingDataOperator.DATA_SETTING_GOAL_NUMBER, settings("nobody")));
        assertNull(operator.getUserSettings("nobody"));
        assertTrue(operator.deleteSettings(A));
        assertNull(operator.getUserSettings(A));
    }

    @Test
    public void deviceVersionStoreAndRead() {
        DeviceVersionsOperator operator = new DeviceVersionsOperator(context);
        assertTrue(operator.insertBandVersion(new BandVersion("cn text", "en text", "/fw/b23.bin", 23, 7, "G1")));

        BandVersion read = operator.getBandVersion(7, 23, "G1");
        assertEquals("cn text", read.getVersionDescriptionCn());
        assertEquals("en text", read.getVersionDescriptionEn());
        assertEquals("/fw/b23.bin", read.getVersionPath());
        assertEquals(23, read.getVersionCode());
        assertEquals(7, read.getManufCode());
        assertEquals("G1", read.getGtype());
    }

    @Test
    public void deviceVersionKeyIsMakerCodeAndGtypeAndLatestNeedsAPath() {
        DeviceVersionsOperator operator = new DeviceVersionsOperator(context);
        operator.insertBandVersion(new BandVersion("a", "a", "/fw/b23.bin", 23, 7, "G1"));
        assertFalse(operator.insertBandVersion(new BandVersion("b", "b", "/fw/other.bin", 23, 7, "G1")));
        assertTrue(operator.insertBandVersion(new BandVersion("c", "c", "/fw/g2.bin", 23, 7, "G2")));
        operator.insertBandVersion(new BandVersion("d", "d", "/fw/b24.bin", 24, 7, "G1"));
        operator.insertBandVersion(new BandVersion("e", "e", "", 25, 7, "G1"));
        operator.insertBandVersion(new BandVersion("f", "f", "/fw/m8.bin", 30, 8, "G1"));

        assertEquals("/fw/b23.bin", operator.getBandVersion(7, 23, "G1").getVersionPath());
        assertEquals("/fw/b24.bin", operator.getBandLatestVersion(7, "G1").getVersionPath());
        assertEquals(23, operator.getBandLatestVersion(7, "G2").getVersionCode());
        assertNull(operator.getBandLatestVersion(9, "G1"));
        assertNull(operator.getBandVersion(7, 26, "G1"));
    }
}
