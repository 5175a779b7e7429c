package com.ixdevia.base.framework;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.Activities.BloodContentActivity;
import com.ixdevia.base.framework.ui.Activities.BloodInputDataActivity;
import com.ixdevia.base.framework.ui.Activities.HeartRateContentNewActivity;
import com.ixdevia.base.framework.ui.Activities.HeartRateHistoryNewActivity;
import com.ixdevia.base.framework.ui.Activities.HeartRateSettingActivity;
import com.ixdevia.base.framework.ui.Activities.SleepContentActivity;
import com.ixdevia.base.framework.ui.Activities.SleepHistoryActivity;
import com.ixdevia.base.framework.ui.Activities.SportContentActivity;
import com.ixdevia.base.framework.ui.Activities.SportHistoryActivity;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.widget.MyWheelView;
import com.ixdevia.standin.StandInBand;
import com.ixdevia.standin.StandInBand2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import static org.junit.Assert.assertTrue;

/** The data screens (jobs 8 to 12), opened from MainActivity with what the app synced from a bound band or stored. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    private static final String MAC = "C0:10:00:00:00:08";

    /** Logs in and binds a band as BindActivity stores it; the app's next start reconnects it and syncs. */
    private static void logInWithBand(String name) throws Exception {
        AppLauncher.startApp();
        AppLauncher.registerAndLogIn("dana@example.com", "secret12");
        UserDataOperator operator = new UserDataOperator(AppLauncher.screen);
        UserInfo user = operator.getLoginUser();
        BindDevice bindDevice = new BindDevice(name, MAC, null);
        user.setBindDevice(bindDevice);
        IxdeviaUserUtil.loginUser.setBindDevice(bindDevice);
        operator.updateUserInfo(user, 608);
        new NetWorkManager(AppLauncher.screen.getApplicationContext()).commitMac(name, MAC, "0");
        AppLauncher.settle(3000);
        AppLauncher.step("relaunch");
        AppLauncher.settle(20000);
    }

    /** A B521 that holds today's steps and heart rate and last night's sleep. */
    private static void logInWithARecordingBand() throws Exception {
        StandInBand band = StandInBand.install("B521", MAC);
        band.load(StandInBand.Record.steps(new Date(System.currentTimeMillis() - 1800000L), 1234),
                StandInBand.Record.heartRate(new Date(System.currentTimeMillis() - 1200000L), 77));
        Calendar night = Calendar.getInstance();
        night.add(Calendar.DAY_OF_YEAR, -1);
        night.set(Calendar.HOUR_OF_DAY, 23);
        night.set(Calendar.MINUTE, 0);
        night.set(Calendar.SECOND, 0);
        // A block each ten minutes, as the band keeps them: an hour light, then an hour deep, from 23:00 to 06:00.
        for (int i = 0; i <= 42; i++) {
            band.load(StandInBand.Record.sleep(new Date(night.getTimeInMillis() + i * 600000L), i == 0 ? 0 : i == 42 ? 3 : 1,
                    i == 42 ? 1 : i / 6 % 2 == 0 ? 11 : 12));
        }
        logInWithBand("B521");
    }

    /** Ends the app as its process would end, so that its services and screens stop listening before the next test. */
    @After
    public void endApp() {
        AppLauncher.endApp();
    }

    private static ViewPager pager() {
        return (ViewPager) AppLauncher.screen.findViewById(R.id.main_viewpager);
    }

    /** Swipes MainActivity's pager to a page and taps the detail button. */
    private static String detailOfPage(int page) {
        pager().setCurrentItem(page);
        AppLauncher.settle(1000);
        AppLauncher.step("tap:ib_main_detail");
        return AppLauncher.show();
    }

    /** The texts of one of MainActivity's pages, in view or not. */
    private static String page(int page) {
        return AppLauncher.show(((FragmentPagerAdapter) pager().getAdapter()).getItem(page).getView());
    }

    /** Taps a view of one of MainActivity's pages. */
    private static String tap(int page, int id) {
        pager().setCurrentItem(page);
        AppLauncher.settle(1000);
        ((FragmentPagerAdapter) pager().getAdapter()).getItem(page).getView().findViewById(id).performClick();
        AppLauncher.settle(2000);
        return AppLauncher.show();
    }

    @Test
    public void todayShowsTheSyncedStepsSleepAndHeartRate() throws Exception {
        logInWithARecordingBand();
        assertTrue(AppLauncher.screen instanceof MainActivity);
        // right after the sync, with the sport page in front, the sleep and heart pages already show theirs
        String shown = AppLauncher.show() + page(1) + page(2);
        assertTrue(shown, shown.contains("1234") && shown.contains("77") && shown.contains("3h 00 min Deep sleep"));
    }

    @Test
    public void sportContentAndHistoryShowTheSyncedSteps() throws Exception {
        logInWithARecordingBand();
        String shown = tap(0, R.id.spw);
        assertTrue(AppLauncher.screen instanceof SportContentActivity);
        assertTrue(shown, shown.contains("1234"));
        AppLauncher.step("back");
        shown = detailOfPage(0);
        assertTrue(AppLauncher.screen instanceof SportHistoryActivity);
        assertTrue(shown, shown.contains("1234"));
    }

    @Test
    public void sleepHistoryAndContentShowTheNightTheSdkAnalysed() throws Exception {
        logInWithARecordingBand();
        String shown = detailOfPage(1);
        assertTrue(AppLauncher.screen instanceof SleepHistoryActivity);
        assertTrue(shown, shown.contains("7h 10 min") && shown.contains("3h 0 min") && shown.contains("4h 10 min"));
        AppLauncher.step("back");
        shown = tap(1, R.id.spw);
        assertTrue(AppLauncher.screen instanceof SleepContentActivity);
        assertTrue(shown, shown.contains("Woke up 06:00") && shown.contains("3h 0 min"));
    }

    @Test
    public void heartRateHistoryContentAndSettingOpenFromToday() throws Exception {
        logInWithARecordingBand();
        String shown = detailOfPage(2);
        assertTrue(AppLauncher.screen instanceof HeartRateHistoryNewActivity);
        assertTrue(shown, shown.contains("77"));
        AppLauncher.step("back");
        shown = tap(2, R.id.spw);
        assertTrue(AppLauncher.screen instanceof HeartRateContentNewActivity);
        assertTrue(shown, shown.contains("77"));
        AppLauncher.step("back");
        tap(2, R.id.iv_heart_Setting);
        assertTrue(AppLauncher.screen instanceof HeartRateSettingActivity);
    }

    @Test
    public void theBloodPageMeasuresTheBoundBandsBloodPressureAndOxygen() throws Exception {
        StandInBand2 band = StandInBand2.install("DS-D8", MAC);
        band.pulse(72);
        band.blood(128, 84, 97);
        AppLauncher.logInAndBind("dora@example.com", "secret12");
        AppLauncher.settle(7000);
        tap(3, R.id.measure);
        AppLauncher.step("tap:dlg_enter");
        String shown = AppLauncher.show();
        assertTrue(shown, shown.contains("128/84"));
        // the oxygen is kept with the pulse the band measured with it
        pager().setCurrentItem(2);
        AppLauncher.settle(1000);
        shown = AppLauncher.show();
        assertTrue(shown, shown.contains("\n72\n") && shown.contains("SpO2:97%"));
    }

    @Test
    public void aTypedBloodPressureIsStoredAndShown() throws Exception {
        logInWithBand("DS-D8");
        tap(3, R.id.input);
        assertTrue(AppLauncher.screen instanceof BloodInputDataActivity);
        AppLauncher.step("tap:rl_measure_value");
        // The user turns the wheels to 135 over 85.
        ((MyWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv1)).setSeletion(45);
        ((MyWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv2)).setSeletion(35);
        AppLauncher.steps("tap:btn_ok;tap:done");
        AppLauncher.steps("back;tap:arrow");
        String shown = AppLauncher.show();
        assertTrue(shown, shown.contains("135/85"));
        shown = detailOfPage(3);
        assertTrue(AppLauncher.screen instanceof BloodContentActivity);
        assertTrue(shown, shown.contains("135/85"));
    }
}
