package com.ixdevia.base.framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.ixdevia.base.framework.ui.Activities.BindActivity;
import com.ixdevia.base.framework.ui.Activities.OTAActivity;
import com.ixdevia.base.framework.ui.Activities.ScaleDetailActivity;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.standin.StandInBand;
import com.ixdevia.standin.StandInBand2;
import com.ixdevia.standin.StandInScale;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.net.URL;
import java.util.Date;
import java.util.Scanner;

import ixdevia.databaselib.dataOperator.UserDataOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device jobs from the start, through the app's own screens and service, with the stand-in band and scale. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the update is left unanswered, in the SDK that outlives the test: it goes last
public class DeviceJobsTest {
    /** The app's screens and services go, so that none of them hears the next test's events. */
    @After
    public void stopApp() {
        AppLauncher.endApp();
        // the SDK outlives each test: a scan left running would keep the next one from starting
        BLEAPIManager.Companion.getInstance().stopScan();
        System.clearProperty("server.data");
    }

    /** Logs in a new account and binds the band at mac from MainActivity through BindActivity. */
    private static void logInAndBind(String email, String mac) throws Exception {
        AppLauncher.startApp();
        AppLauncher.registerAndLogIn(email, "secret12");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        AppLauncher.steps("tap:ib_main_setting;tap:bind;wait:3");
        assertTrue(AppLauncher.screen instanceof BindActivity);
        ListView list = AppLauncher.screen.findViewById(R.id.list_view);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppLauncher.settle(5000);
    }

    @Test
    public void bindsABandFromTheSettingsAndItsMacReachesTheServer() throws Exception {
        StandInBand.install("B521", "C0:10:00:00:06:01");
        logInAndBind("bind@example.com", "C0:10:00:00:06:01");
        assertTrue(AppLauncher.screen instanceof MainActivity);
        assertEquals("C0:10:00:00:06:01", new UserDataOperator(AppLauncher.screen).getLoginUser().getBindDevice().getDeviceAddress());
        assertTrue(server("downloadMac", "bind@example.com").contains("\"mac\":\"C0:10:00:00:06:01\""));

        // bound, the settings lead to the band's screen, and from there to unbinding
        AppLauncher.steps("tap:ib_main_setting;tap:bind;tap:btn_unbind;tap:tv_unband");
        assertTrue(AppLauncher.screen instanceof MainActivity);
        assertNull(new UserDataOperator(AppLauncher.screen).getLoginUser().getBindDevice());
        assertTrue(server("downloadMac", "bind@example.com").contains("\"mac\":\"\""));
    }

    @Test
    public void syncsTheBandsStepsIntoTheAppAndUpToTheServer() throws Exception {
        StandInBand band = StandInBand.install("B521", "C0:10:00:00:07:01");
        band.load(StandInBand.Record.steps(new Date(), 1234));
        logInAndBind("sync@example.com", "C0:10:00:00:07:01");
        AppLauncher.settle(10000);
        // the steps are on MainActivity and reached the server
        assertTrue(AppLauncher.show().contains("\n1234\n"));
        assertTrue(server("loadBizData", "sync@example.com").contains("\"step\":1234"));
    }

    @Test
    public void weighsOnTheBoundScaleAndShowsTheBodyFigures() throws Exception {
        StandInScale scale = StandInScale.install("HS10", "C0:20:00:00:13:01");
        AppLauncher.startApp();
        AppLauncher.steps("tap:tv_go_regist;type:edt_email=scale@example.com;type:edt_pwp1=secret12;type:edt_pwp2=secret12;tap:btn_finish;wait:3");
        // the scale was bound on another phone: its MAC is on the server
        post("commitMac?manufCode=1004", "{\"username\":\"scale@example.com\",\"mac\":\"C0:20:00:00:13:01\",\"gtype\":\"1\",\"uuid\":\"\"}");
        AppLauncher.steps("type:edt_account=scale@example.com;type:edt_pwd=secret12;tap:btn_login;tap:btn_finish");
        scale.weigh(51.5, 700);
        AppLauncher.step("wait:20");
        // the bound scale's next scan finds the weighing: its body figures are on the scale page and in its detail
        String main = AppLauncher.show();
        assertTrue(main, main.contains("\n51.5\n") && main.contains("\n14.8%\n"));
        AppLauncher.step("tap:spw");
        assertTrue(AppLauncher.screen instanceof ScaleDetailActivity);
        assertTrue(AppLauncher.show().contains("\n51.5kg\n"));
    }

    @Test
    public void withNewerFirmwareOnTheServerTheBandsScreenDownloadsItAndOpensTheUpdate() throws Exception {
        File data = Files.createTempDirectory("server-data").toFile();
        Files.write(new File(data, "51_02_99.bin").toPath(), "0123456789".getBytes("UTF-8"));
        System.setProperty("server.data", data.getPath());
        StandInBand2.install("DS-D6", "C0:10:00:00:19:01");
        logInAndBind("update@example.com", "C0:10:00:00:19:01");
        // the band's screen asks the server, downloads the newer firmware and offers it
        AppLauncher.steps("tap:ib_main_setting;tap:bind;tap:update;wait:5;tap:rl_done");
        assertTrue(AppLauncher.screen instanceof OTAActivity);
        String path = AppLauncher.screen.getIntent().getStringExtra("devicepath");
        assertEquals("0123456789", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        assertEquals("C0:10:00:00:19:01", AppLauncher.screen.getIntent().getStringExtra("deviceadress"));
    }

    /** What the server replacement holds for the account, as the app would load it. */
    private static String server(String call, String email) throws Exception {
        return post(call, "{\"username\":\"" + email + "\",\"startDate\":\"20000101000000\",\"endDate\":\"21000101000000\"}");
    }

    /** A call to the server replacement, as a phone makes it. */
    private static String post(String call, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppLauncher.server.getUrl() + call).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
