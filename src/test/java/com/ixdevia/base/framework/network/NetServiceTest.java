package com.ixdevia.base.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;

import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.dsnetwork.request.CheckIdentify;
import ixdevia.dsnetwork.request.CommitAddress;
import ixdevia.dsnetwork.request.CommitAim;
import ixdevia.dsnetwork.request.CommitBloodOxygen;
import ixdevia.dsnetwork.request.CommitBloodPressure;
import ixdevia.dsnetwork.request.CommitBody;
import ixdevia.dsnetwork.request.CommitFamilyInfo;
import ixdevia.dsnetwork.request.CommitHeartRate;
import ixdevia.dsnetwork.request.CommitMac;
import ixdevia.dsnetwork.request.CommitRealSport;
import ixdevia.dsnetwork.request.CommitSetting;
import ixdevia.dsnetwork.request.CommitSportData;
import ixdevia.dsnetwork.request.CommitUserInfo;
import ixdevia.dsnetwork.request.DeleteFamilyInfo;
import ixdevia.dsnetwork.request.LoadBizDataReq;
import ixdevia.dsnetwork.request.LoadVersion;
import ixdevia.dsnetwork.request.Login;
import ixdevia.dsnetwork.request.NewCommitSleep;
import ixdevia.dsnetwork.request.Register;
import ixdevia.dsnetwork.request.RequestIdentify;
import ixdevia.dsnetwork.response.BodyfatData;
import ixdevia.dsnetwork.response.DeviceVer;
import ixdevia.dsnetwork.response.LoadBizData;
import ixdevia.dsnetwork.response.LoginData;
import ixdevia.dsnetwork.response.ResponseEntity;
import ixdevia.dsnetwork.response.VersionData;
import ixdevia.dsnetwork.response.WeatherData;
import ixdevia.stubserver.IxdeviaServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives IxdeviaNetWork through NetService against the replacement server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IxdeviaServer server;
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        File data = folder.getRoot();
        Files.write(new File(data, "1_02_6.bin").toPath(), new byte[]{6});
        Files.write(new File(data, "1_02_7.bin").toPath(), new byte[]{7, 7});
        Files.write(new File(data, "weather.json").toPath(), ("[{\"city\":\"North\",\"longitude\":10,\"latitude\":60,\"temp\":\"-3\"},"
                + "{\"city\":\"South\",\"longitude\":10,\"latitude\":40,\"temp\":\"21\"}]").getBytes("UTF-8"));
        server = new IxdeviaServer(0, data);
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
        Robolectric.setupService(NetService.class);
        NetService.setOnServiceNetWorkCallBackListener(new NetService.OnServiceNetWorkCallBackListener() {
            @Override
            public void OnNetworkEventCallBack(int requestType, ResponseEntity<?> mData) {
                answers.add(new Object[]{requestType, mData});
            }

            @Override
            public void OnNetworkErrorCallBack(int requestType, int requestCode) {
                answers.add(new Object[]{requestType, requestCode});
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object next(int requestType) throws InterruptedException {
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertEquals(requestType, answer[0]);
        return answer[1];
    }

    private ResponseEntity<?> ok(int requestType) throws InterruptedException {
        ResponseEntity<?> answer = (ResponseEntity<?>) next(requestType);
        assertEquals(answer.getMsg(), "001", answer.getStateCode());
        return answer;
    }

    private String failure(int requestType) throws InterruptedException {
        ResponseEntity<?> answer = (ResponseEntity<?>) next(requestType);
        assertEquals("002", answer.getStateCode());
        return answer.getMsg();
    }

    private static <T> T json(ResponseEntity<?> answer, Class<T> type) {
        return JSON.parseObject(answer.getData(), type);
    }

    /**
     * Sends an identifying code to the account and checks the one the server issued.
     */
    private void identify(String username) throws InterruptedException {
        RequestIdentify requestIdentify = new RequestIdentify();
        requestIdentify.setUsername(username);
        requestIdentify.setGtype(2);
        NetService.requestIdentifyCard(requestIdentify, "001");
        ok(2001);
        CheckIdentify checkIdentify = new CheckIdentify();
        checkIdentify.setUsername(username);
        checkIdentify.setPin(server.issuedCode(username));
        NetService.checkIdentifyCard(checkIdentify, "001");
        ok(2002);
    }

    private static Register account(String username, String passwd, String pin) {
        Register register = new Register();
        register.setUsername(username);
        register.setPasswd(passwd);
        register.setPin(pin);
        return register;
    }

    private static Login login(String username, String passwd) {
        Login login = new Login();
        login.setUsername(username);
        login.setPasswd(passwd);
        return login;
    }

    @Test
    public void registersWithCodeLogsInAndResetsPassword() throws Exception {
        RequestIdentify requestIdentify = new RequestIdentify();
        requestIdentify.setUsername("ann@example.org");
        NetService.requestIdentifyCard(requestIdentify, "001");
        ok(2001);
        NetService.register(account("ann@example.org", "secret1", server.issuedCode("ann@example.org")), "001");
        ok(2005);
        NetService.register(account("ann@example.org", "other", "pin"), "001");
        assertEquals("The account exists already", failure(2005));
        NetService.login(login("ann@example.org", "wrong"), "001");
        assertEquals("Wrong password", failure(2006));
        NetService.login(login("bob@example.org", "secret1"), "001");
        assertEquals("Unknown account", failure(2006));
        NetService.login(login("ann@example.org", "secret1"), "001");
        assertNull(json(ok(2006), LoginData.class).getInfo());

        NetService.modifyPassword(account("ann@example.org", "secret2", null), "001");
        assertEquals("The identifying code has not been checked", failure(2004));
        NetService.requestIdentifyCard(requestIdentify, "001");
        ok(2001);
        CheckIdentify wrongCode = new CheckIdentify();
        wrongCode.setUsername("ann@example.org");
        wrongCode.setPin(server.issuedCode("ann@example.org").equals("000000") ? "111111" : "000000");
        NetService.checkIdentifyCard(wrongCode, "001");
        assertEquals("Wrong identifying code", failure(2002));
        identify("ann@example.org");
        NetService.modifyPassword(account("ann@example.org", "secret2", null), "001");
        ok(2004);
        NetService.login(login("ann@example.org", "secret1"), "001");
        assertEquals("Wrong password", failure(2006));
        NetService.login(login("ann@example.org", "secret2"), "001");
        ok(2006);
    }

    @Test
    public void commitsEachKindOfDataAndLoadsItBack() throws Exception {
        NetService.register(account("cai@example.org", "pw", "pin"), "001");
        ok(2005);

        CommitUserInfo userInfo = new CommitUserInfo();
        userInfo.setUsername("cai@example.org");
        userInfo.setNickname("Cai-Lin");
        userInfo.setSexCode(1);
        userInfo.setHeight(172);
        NetService.commitUserInfo(userInfo, "001");
        ok(2007);
        CommitSetting setting = new CommitSetting();
        setting.setUsername("cai@example.org");
        setting.setMusic("1");
        NetService.commitSetting(setting, "001");
        ok(2016);
        CommitAim aim = new CommitAim();
        aim.setUsername("cai@example.org");
        aim.setSportAim("9000");
        NetService.commitAim(aim, "001");
        ok(2019);
        CommitMac mac = new CommitMac();
        mac.setUsername("cai@example.org");
        mac.setMac("AA:BB:CC:DD:EE:FF");
        mac.setGtype("0");
        NetService.commitMac(mac, "007");
        ok(2018);
        for (String name : Arrays.asList("Mia", "Leo")) {
            CommitFamilyInfo family = new CommitFamilyInfo();
            family.setUsername("cai@example.org");
            family.setIdentity(name);
            family.setNickname(name);
            NetService.commitFamilyInfo(family, "001");
            ok(2027);
        }
        DeleteFamilyInfo delete = new DeleteFamilyInfo();
        delete.setUsername("cai@example.org");
        delete.setIdentity("Leo");
        NetService.deleteFamilyInfo(delete, "001");
        ok(2028);
        NetService.deleteFamilyInfo(delete, "001");
        assertEquals("No such family member", failure(2028));

        CommitSportData.Detail inRange = new CommitSportData.Detail();
        inRange.setStartTime("20240301100000");
        inRange.setStep(420);
        CommitSportData.Detail tooEarly = new CommitSportData.Detail();
        tooEarly.setStartTime("20231231235500");
        CommitSportData.Day day = new CommitSportData.Day();
        day.setDetail(Arrays.asList(inRange, tooEarly));
        CommitSportData sport = new CommitSportData();
        sport.setUsername("cai@example.org");
        sport.setSportdata(Collections.singletonList(day));
        NetService.commitSportData(sport, "001");
        ok(2011);
        NewCommitSleep.upLoadsleep night = new NewCommitSleep.upLoadsleep();
        night.setSleepTime("202403012300");
        night.setWakeupTIme("20240302063000");
        NewCommitSleep sleep = new NewCommitSleep();
        sleep.setUsername("cai@example.org");
        sleep.setSleep(new ArrayList<>(Collections.singletonList(night)));
        NetService.commitSleepData(sleep, "001");
        ok(2008);
        CommitHeartRate.HeartRateDay heartRateDay = new CommitHeartRate.HeartRateDay();
        ArrayList<CommitHeartRate.HeartRate> rates = new ArrayList<>();
        for (String time : Arrays.asList("20240301080000", "20240302080000", "20240302080000")) {
            CommitHeartRate.HeartRate rate = new CommitHeartRate.HeartRate();
            rate.setGt(time);
            rate.setGv(70 + rates.size());
            rates.add(rate);
        }
        heartRateDay.setHeartrates(rates);
        CommitHeartRate heartRate = new CommitHeartRate();
        heartRate.setUsername("cai@example.org");
        heartRate.setDayHeartrates(Collections.singletonList(heartRateDay));
        NetService.commitHeartRateData(heartRate, "001");
        ok(2009);
        CommitRealSport.Detail run = new CommitRealSport.Detail();
        run.startTime = "20240303070000";
        run.type = 2;
        run.location = Collections.singletonList(new CommitRealSport.Location());
        CommitRealSport.RTsportdata runs = new CommitRealSport.RTsportdata();
        runs.detail = Collections.singletonList(run);
        CommitRealSport realSport = new CommitRealSport();
        realSport.setUsername("cai@example.org");
        realSport.setRtsportdata(Collections.singletonList(runs));
        NetService.commitRealSport(realSport, "001");
        ok(2010);
        BodyfatData weighing = new BodyfatData();
        weighing.setIdentity("Mia");
        weighing.setTime("20240304070000");
        weighing.setWeight(61.5f);
        CommitBody body = new CommitBody();
        body.setUsername("cai@example.org");
        body.setBodyfats(Collections.singletonList(weighing));
        NetService.commitBodyData(body, "001");
        ok(2026);
        CommitBloodPressure.BloodPressure pressure = new CommitBloodPressure.BloodPressure();
        pressure.setGt("20240305070000");
        pressure.setSbp(120);
        CommitBloodPressure bloodPressure = new CommitBloodPressure();
        bloodPressure.setUsername("cai@example.org");
        bloodPressure.setBloodPressure(Collections.singletonList(pressure));
        NetService.commitBloodPressureData(bloodPressure, "001");
        ok(2021);
        CommitBloodOxygen.bloodOxygen oxygen = new CommitBloodOxygen.bloodOxygen();
        oxygen.setGt("20240305070000");
        oxygen.setBo(97);
        CommitBloodOxygen bloodOxygen = new CommitBloodOxygen();
        bloodOxygen.setUsername("cai@example.org");
        bloodOxygen.setBloodOxygen(new ArrayList<>(Collections.singletonList(oxygen)));
        NetService.commitBloodOxygenData(bloodOxygen, "001");
        ok(2022);

        LoadBizDataReq load = new LoadBizDataReq();
        load.setUsername("cai@example.org");
        load.setStartDate("20240101000000");
        load.setEndDate("20241231235959");
        NetService.loadBizData(load, "001");
        LoadBizData stored = json(ok(2015), LoadBizData.class);
        assertEquals(1, stored.getSports().size());
        assertEquals(420, stored.getSports().get(0).getStep());
        assertEquals("20240302063000", stored.getSleeps().get(0).getWakeupTime());
        assertEquals(2, stored.getDayHeartrates().size());
        assertEquals(72, stored.getDayHeartrates().get(1).getHeartrates().get(0).getGv());
        assertEquals(2, stored.getRtsports().get(0).getType());
        assertEquals(1, stored.getRtsports().get(0).getLocation().size());
        assertEquals(61.5f, stored.getBodyfats().get(0).getWeight(), 0);
        assertEquals(120, stored.getBpLD().get(0).getSbp());
        assertEquals(97, stored.getBoLD().get(0).getBo());

        NetService.login(login("cai@example.org", "pw"), "001");
        LoginData loginData = json(ok(2006), LoginData.class);
        assertEquals("Cai-Lin", loginData.getInfo().getNickname());
        assertEquals("1", loginData.getInfo().getSexCode());
        assertEquals("1", loginData.getSet().getMusic());
        assertEquals(9000, loginData.getAim().getSportAim());
        assertEquals(7, (int) loginData.getMac().get(0).manufCode);
        assertEquals(1, loginData.getFamilyinfo().size());

        NetService.clearUserData(login("cai@example.org", "wrong"), "001");
        assertEquals("Wrong password", failure(2031));
        NetService.clearUserData(login("cai@example.org", "pw"), "001");
        ok(2031);
        NetService.loadBizData(load, "001");
        assertTrue(json(ok(2015), LoadBizData.class).getSports().isEmpty());
    }

    @Test
    public void servesLatestFirmwareAndNearestWeather() throws Exception {
        LoadVersion loadVersion = new LoadVersion();
        loadVersion.setGtype("03");
        NetService.loadVersion(loadVersion, "001");
        DeviceVer latest = json(ok(2014), VersionData.class).getDeviceVer().get(0);
        assertEquals(7, latest.getVer());
        assertEquals("02", latest.getGtype());
        try (InputStream in = new URL(latest.getAppurl()).openStream()) {
            assertEquals(7, in.read());
            assertEquals(7, in.read());
            assertEquals(-1, in.read());
        }
        NetService.loadVersion(loadVersion, "002");
        assertNull(json(ok(2014), VersionData.class).getDeviceVer());

        CommitAddress address = new CommitAddress();
        address.setLongitude("11.2");
        address.setLatitude("44.5");
        NetService.downloadWeather(address, "001");
        WeatherData weather = json(ok(2029), WeatherData.class);
        assertEquals("South", weather.getCity());
        assertTrue(weather.isTodayData());
        address.setLatitude("north");
        NetService.downloadWeather(address, "001");
        assertEquals("Bad position", failure(2029));

        server.stop();
        NetService.downloadWeather(address, "001");
        assertEquals(-1000, next(2029));
    }

    @Test
    public void aPhoneWithoutNetworkFailsTheLoginAndNoOtherRequestAsOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", "http://offline.invalid/").commit();
        final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        NetWorkManager manager = new NetWorkManager(context);
        manager.setOnNetWorkManagerCallBackListener(new NetWorkManager.OnNetWorkManagerCallBackListener() {
            @Override
            public void OnNetworkEventCallBack(int eventCode, int result, String msg) {
                events.add(new Object[]{eventCode, msg});
            }

            @Override
            public void OnNetworkEventCallBack(int eventCode, int result, int msg) {
                events.add(new Object[]{eventCode, msg});
            }

            @Override
            public void onBandVersionDownLoad(int eventCode, int result, BandVersion bandVersion) {
            }

            @Override
            public void onNetworkDataHandleCallBack(int eventCode, int result) {
            }
        });
        manager.requestIdentifyCard("eve@example.org");
        assertEquals(2001, events.poll(30, TimeUnit.SECONDS)[0]);
        // A login failure would send the main screen back to the login screen.
        assertNull(events.poll(1, TimeUnit.SECONDS));
        manager.login("eve@example.org", "pw");
        Object[] event;
        do {
            event = events.poll(30, TimeUnit.SECONDS);
        } while (!(event[1] instanceof String));
        assertEquals(2006, event[0]);
    }

    @Test
    public void visitTokenChainsIntoAutoLoginToken() throws Exception {
        NetService.register(account("dan@example.org", "pw", "pin"), "001");
        ok(2005);
        Context context = RuntimeEnvironment.getApplication();
        NetService.requestVisitToken("dan@example.org", "pw");
        long deadline = System.currentTimeMillis() + 10000;
        while (SharePreferencesUtil.getSharedPreferences(context).getAutoLoginToken().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(SharePreferencesUtil.getSharedPreferences(context).getAccessToken().startsWith("Bearer "));
        assertTrue(SharePreferencesUtil.getSharedPreferences(context).getAutoLoginTokenTime() > System.currentTimeMillis());
    }
}
