package com.ixdevia.base.framework;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevia.base.framework.ui.Activities.OTAActivity;
import com.ixdevia.base.framework.ui.Activities.ProductScaleActivity;
import com.ixdevia.base.framework.ui.Activities.ScaleDetailActivity;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.standin.StandInBand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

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
import static org.robolectric.Shadows.shadowOf;

/** The device jobs from the start, through the app's own screens and service, with the stand-in band and scale. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /** The app's screens and services go, so that none of them hears the next test's events. */
    @After
    public void stopApp() {
        AppLauncher.endApp();
        System.clearProperty("server.data");
    }

    @Test
    public void bindsABandFromTheSettingsAndItsMacReachesTheServer() throws Exception {
        StandInBand.install("B521", "C0:10:00:00:06:01");
        AppLauncher.logInAndBind("bind@example.com", "secret12");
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
        AppLauncher.logInAndBind("sync@example.com", "secret12");
        AppLauncher.settle(10000);
        // the steps are on MainActivity and reached the server
        assertTrue(AppLauncher.show().contains("\n1234\n"));
        assertTrue(server("loadBizData", "sync@example.com").contains("\"step\":1234"));
    }

    @Test
    public void weighsOnTheBoundScaleAndShowsTheBodyFigures() throws Exception {
        AppLauncher.startApp();
        // the account's other phone put the scale on its device list: logging in binds it
        AppLauncher.installScale("HS10", "C0:20:00:00:13:01");
        AppLauncher.registerAndLogIn("scale@example.com", "secret12");
        AppLauncher.scale.weigh(51.5, 700);
        AppLauncher.step("wait:30");
        // the bound scale's next scan finds the weighing: its body figures are on the scale page, and it reaches the server
        String main = AppLauncher.show();
        assertTrue(main, main.contains("\n51.5\n") && main.contains("\n14.8%\n"));
        assertTrue(server("loadBizData", "scale@example.com").contains("\"weight\":51.5"));
        // saving it kept the scale bound: the next weighing is found too, and shown in its detail
        AppLauncher.step("weigh:52.3");
        AppLauncher.step("wait:20");
        AppLauncher.step("tap:spw");
        assertTrue(AppLauncher.screen instanceof ScaleDetailActivity);
        assertTrue(AppLauncher.show().contains("\n52.3kg\n"));
        // the indicator leaves room on its page for the figure under it
        View page = ((ViewGroup) AppLauncher.screen.findViewById(R.id.pager)).getChildAt(0);
        assertTrue(page.findViewById(R.id.data).getHeight() > 0);
        // the share screen's CSV export reaches Android's share as content that the receiver may read
        AppLauncher.steps("tap:scale_detail_share;tap:ib_main_setting");
        AppLauncher.screen.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(AppLauncher.screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String csv = new Scanner(AppLauncher.screen.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))).useDelimiter("\\A").next();
        assertTrue(csv, csv.contains("\"52.3\""));
        AppLauncher.steps("back;back");
        // with a scale and no band, Settings > Bind opens the scale's screen; pregnant mode set there reaches the server
        AppLauncher.steps("back;tap:ib_main_setting;tap:bind");
        assertTrue(AppLauncher.screen instanceof ProductScaleActivity);
        AppLauncher.steps("tap:cb_pregnant;tap:ib_back");
        assertTrue(server("downloadSetting", "scale@example.com").contains("\"pregnant\":\"1\""));
    }

    @Test
    public void measuringOnTheHeartPageShowsTheBandsReading() throws Exception {
        StandInBand band = StandInBand.install("B521", "C0:10:00:00:08:01");
        band.pulse(72);
        AppLauncher.logInAndBind("heart@example.com", "secret12");
        AppLauncher.settle(10000);
        ViewPager pager = AppLauncher.screen.findViewById(R.id.main_viewpager);
        pager.setCurrentItem(2);
        AppLauncher.settle(1000);
        ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.measure).performClick();
        AppLauncher.settle(15000);
        String shown = AppLauncher.show();
        assertTrue(shown, shown.contains("\n72\n") && !shown.contains("Measuring failed"));
    }

    @Test
    public void withNewerFirmwareOnTheServerTheBandsScreenUpdatesTheBand() throws Exception {
        File data = Files.createTempDirectory("server-data").toFile();
        System.setProperty("server.data", data.getPath());
        StandInBand.install("B521", "C0:10:00:00:19:01");
        AppLauncher.logInAndBind("update@example.com", "secret12");
        // newer firmware comes out: a Dialog SUOTA image, whose header carries its version (shown as 2.0.0, update 2)
        byte[] image = new byte[300];
        image[0] = 0x70;
        image[1] = 0x51;
        System.arraycopy("200.2".getBytes("UTF-8"), 0, image, 12, 5);
        for (int i = 64; i < image.length; i++) image[i] = (byte) i;
        Files.write(new File(data, "16_02_2.bin").toPath(), image);
        // the band's screen asks the server with the band's manufacturer code, downloads the newer firmware and offers it
        AppLauncher.steps("tap:ib_main_setting;tap:bind");
        String shown = AppLauncher.show();
        assertTrue(shown, shown.contains("\nV1.0.0\n"));
        AppLauncher.steps("tap:update;wait:5;tap:rl_done");
        assertTrue(AppLauncher.screen instanceof OTAActivity);
        // the SDK writes it to the band through Dialog's SUOTA, and the band restarts into it; the SDK's own pauses take 12 s
        for (long end = System.currentTimeMillis() + 120000; AppLauncher.screen instanceof OTAActivity && System.currentTimeMillis() < end; ) {
            AppLauncher.settle(1000);
        }
        assertTrue(ShadowLog.getLogsForTag("dsble").stream().anyMatch(log -> log.msg.startsWith("onSuccess"))
                && ShadowLog.getLogsForTag("dsble").stream().noneMatch(log -> log.msg.startsWith("onError")));
        // the app connects again and asks the band's version: the new one, and the server has none newer
        UserDataOperator users = new UserDataOperator(AppLauncher.screen);
        for (int i = 0; i < 60 && !"200.2.016".equals(users.getLoginUser().getBindDevice().getDeviceVersionString()); i++) {
            AppLauncher.settle(1000);
        }
        AppLauncher.steps("back;tap:bind");
        shown = AppLauncher.show();
        assertTrue(shown, shown.contains("\nV2.0.0\n"));
        AppLauncher.steps("tap:update;wait:5");
        assertTrue(AppLauncher.show().contains("toast: This is the latest version"));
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
