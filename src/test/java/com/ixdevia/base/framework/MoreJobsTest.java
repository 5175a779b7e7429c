package com.ixdevia.base.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ixdevia.base.framework.fcm.FCMJobService;
import com.ixdevia.base.framework.fcm.FCMessagingService;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.map.RunDetailActivity;
import com.ixdevia.base.framework.share.ShareActivity;
import com.ixdevia.base.framework.ui.Activities.RunActivity;
import com.ixdevia.base.framework.ui.Activities.SevenWebActivity;
import com.ixdevia.base.framework.ui.Activities.SportRecordActivity;
import com.ixdevia.standin.StandInBand;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20, 21, 22 and 24 of JOBS.md, each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
    @After
    public void stopServer() {
        AppLauncher.endApp();
    }

    @Test
    public void aRunOnGpsFixesIsSavedAndItsRecordOpensFromTheHistory() throws Exception {
        StandInBand.install("B521", "C0:10:00:00:20:01");
        AppLauncher.logInAndBind("run@example.com", "secret12");
        AppLauncher.steps("tap:iv_goto_run;tap:btn_begin_run;wait:5");
        assertTrue(AppLauncher.screen instanceof RunDetailActivity);
        // about 130 m a fix, a minute and a quarter in all; held, the stop button pauses the run
        AppLauncher.steps("gps:52.5200,13.4050;wait:30;gps:52.5210,13.4060;wait:30;gps:52.5220,13.4070;wait:15;hold:tv_stop=1.5;tap:tv_finish");
        assertTrue(AppLauncher.screen instanceof RunActivity);
        AppLauncher.step("tap:history");
        assertTrue(AppLauncher.show().contains("\n0.26 km\n"));
        AppLauncher.step("item:mylist=0");
        assertTrue(AppLauncher.screen instanceof SportRecordActivity);
        String record = AppLauncher.show();
        assertTrue(record, record.contains("\n0.26\n"));
    }

    @Test
    public void theShareScreenHandsItsPictureToAndroidsShare() throws Exception {
        AppLauncher.startApp();
        AppLauncher.registerAndLogIn("share@example.com", "secret12");
        AppLauncher.steps("tap:ib_main_setting;tap:rl_share;wait:2");
        assertTrue(AppLauncher.screen instanceof ShareActivity);

        AppLauncher.screen.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(AppLauncher.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // the picture goes as the app's content, which the receiving app may read
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(AppLauncher.screen.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).read() != -1);
    }

    @Test
    public void aPushMessageIsShownAsANotificationAndItsDataRunsTheJob() throws Exception {
        AppLauncher.startApp();
        AppLauncher.registerAndLogIn("push@example.com", "secret12");
        Context app = RuntimeEnvironment.getApplication();
        app.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, FCMessagingService.class)
                .putExtra("from", "sender").putExtra("notification_title", "News").putExtra("notification_body", "A new dial")
                .putExtra("dial", "7"));
        AppLauncher.settle(1000);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
        assertEquals("News", shadowOf(shown).getContentTitle().toString());
        assertEquals("A new dial", shadowOf(shown).getContentText().toString());
        assertTrue(AppLauncher.services.get(AppLauncher.services.size() - 1) instanceof FCMJobService);
    }

    @Test
    public void theSevenMinuteWorkoutOpensItsPagesWithTheStoredToken() throws Exception {
        StandInBand.install("B521", "C0:10:00:00:00:01");
        AppLauncher.logInAndBind("seven@example.com", "secret12");
        AppLauncher.step("tap:iv_seven_mint");
        assertTrue(AppLauncher.screen instanceof SevenWebActivity);

        // The auto-login token is asked for at log-in in one package only; here it stays empty.
        String token = SharePreferencesUtil.getSharedPreferences(AppLauncher.screen).getAutoLoginToken();
        String url = shadowOf((WebView) AppLauncher.screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/auth/auto-login?token=" + token + "&redirect=training"));
    }
}
