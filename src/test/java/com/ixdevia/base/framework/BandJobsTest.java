package com.ixdevia.base.framework;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.ixdevia.base.framework.bluetooth.BLEManagerService;
import com.ixdevia.base.framework.dsUtils.SdCardUtil;
import com.ixdevia.base.framework.remind.NotificationReceiverService;
import com.ixdevia.base.framework.ui.Activities.AntiLostToolActivity;
import com.ixdevia.base.framework.ui.Activities.ProductActivity;
import com.ixdevia.base.framework.ui.Activities.TakePhotoActivity2;
import com.ixdevia.standin.StandInBand;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does with a bound band (jobs 14, 15, 17, 18), the stand-in band bound through BindActivity. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {
    private StandInBand band;
    private String account;

    @After
    public void stopServer() {
        AppLauncher.server.stop();
        // The app's singletons outlive a test here, as they never outlive the app's process.
        ReflectionHelpers.setStaticField(SQLiteHelper.class, "Instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        IxdeviaUserUtil.loginUser = null;
    }

    /** Registers, binds the stand-in band from the scan list and opens its ProductActivity. */
    private void bindBandAndOpenProduct(int number) throws Exception {
        AppLauncher.startApp();
        band = StandInBand.install("B521", "C0:10:00:00:01:0" + number);
        account = "band" + number + "@example.com";
        AppLauncher.registerAndLogIn(account, "secret12");
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        }
        AppLauncher.steps("tap:ib_main_setting;tap:bind;wait:4");
        ((ListView) AppLauncher.screen.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        AppLauncher.settle(6000);
        AppLauncher.steps("tap:ib_main_setting;tap:bind");
        assertTrue(AppLauncher.screen instanceof ProductActivity);
    }

    /** What the band keeps of each setting written to it. */
    @SuppressWarnings("unchecked")
    private String kept(String header) {
        return ((Map<String, String>) ReflectionHelpers.getField(band, "values")).get(header);
    }

    private UserSettings stored() {
        return new SettingDataOperator(RuntimeEnvironment.getApplication()).getUserSettings(account);
    }

    @Test
    public void settingsFromTheProductScreenReachTheBandAndAreStored() throws Exception {
        bindBandAndOpenProduct(1);
        AppLauncher.steps("tap:cb_music;tap:cb_find_phone;tap:rl_display;tap:checkbox_1;tap:btn_back"
                + ";tap:rl_vibrate;tap:checkbox_high;tap:btn_back;tap:rl_alarm;tap:checkbox_clockSw1;tap:ib_back;tap:ib_back");

        assertEquals("1", kept("AT+MUSIC"));
        assertEquals("1", kept("AT+FINDPHONE"));
        assertEquals("1", kept("AT+DISMOD"));
        assertEquals("13", kept("AT+MOTOR"));
        // The eighth place of the days is the alarm's switch.
        assertEquals("0,00,11111111,0800", kept("AT+ALARM"));
        UserSettings settings = stored();
        assertTrue(settings.getMusicControl());
        assertTrue(settings.getFindPhone());
        assertEquals(1, settings.getDisplay());
        assertEquals(3, settings.getVibrate());
        assertTrue(settings.getAlarms().get(0).getEnable());
    }

    @Test
    public void aPostedMessageAndAnIncomingCallArePushedToTheBand() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        Context app = RuntimeEnvironment.getApplication();
        // The user grants the app notification access in the system settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationReceiverService.class.getName());
        bindBandAndOpenProduct(2);
        AppLauncher.steps("tap:rl_smart;tap:cb_wechart;tap:cb_phone_call;back");
        assertTrue(stored().getIxdeviaReminder().getReminderWechat());

        // The system hands the listener a notification that WeChat posted.
        Notification message = new Notification.Builder(app, "chat").setContentTitle("Ann").setTicker("hi").build();
        Robolectric.buildService(NotificationReceiverService.class).create().get().onNotificationPosted(
                new StatusBarNotification("com.tencent.mm", null, 1, null, Process.myUid(), 0, 0, message,
                        Process.myUserHandle(), System.currentTimeMillis()));
        AppLauncher.settle(500);
        // Not Chinese, no text (a B521 shows none), push type 3: WeChat.
        assertEquals("0,,3,3", kept("AT+PUSH"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        AppLauncher.settle(4000);
        // Push type 0: a call.
        assertEquals("0,,3,0", kept("AT+PUSH"));
    }

    @Test
    public void theBandsKeysFindThePhoneTakeAPhotoAndSkipATrack() throws Exception {
        bindBandAndOpenProduct(3);
        Context app = RuntimeEnvironment.getApplication();
        band.findPhone();
        AppLauncher.settle(500);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SoundPool sounds = ReflectionHelpers.getField(ReflectionHelpers.getField(service(BLEManagerService.class), "mSoundPoolServer"), "soundPool");
        assertTrue(((ShadowSoundPool) org.robolectric.shadow.api.Shadow.extract(sounds)).wasResourcePlayed(R.raw.alarm1));

        AppLauncher.step("tap:rl_take_photo");
        // The system answers the camera permission request, which AppLauncher granted.
        AppLauncher.screen.onRequestPermissionsResult(1000, new String[] {android.Manifest.permission.CAMERA},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        AppLauncher.settle(500);
        assertTrue(AppLauncher.screen instanceof TakePhotoActivity2);
        // The display creates the preview surface.
        SurfaceView preview = AppLauncher.screen.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        File folder = new File(SdCardUtil.getSdCardPath(app, SdCardUtil.SAVE_PATH_PICTURE));
        int photos = folder.exists() ? folder.list().length : 0;
        band.takePhoto();
        AppLauncher.settle(500);
        assertEquals(photos + 1, folder.list().length);

        band.nextTrack();
        AppLauncher.settle(500);
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(keys.size() - 1).getKeyCode());
    }

    @Test
    public void theAntiLostToolTurnsOnForAPairedTrackerAndTakesItsAlertDistance() throws Exception {
        bindBandAndOpenProduct(4);
        band.pairTracker();
        AppLauncher.steps("tap:rl_anti_lost_tool;tap:btn_open_anti_lost_tool");
        assertTrue(AppLauncher.screen instanceof AntiLostToolActivity);
        // The stored mode is far (1), so the near box is the one to tick.
        AppLauncher.steps("tap:cb_short_anti_lost_tool;tap:ib_back");

        assertEquals("0", kept("AT+ALERTTYPE"));
        assertEquals("1,0", stored().getAnti_tool());
    }

    private static Object service(Class<?> type) {
        for (Object service : AppLauncher.services) {
            if (type.isInstance(service)) return service;
        }
        throw new IllegalStateException(type + " not running");
    }
}
