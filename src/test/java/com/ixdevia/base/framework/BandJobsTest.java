package com.ixdevia.base.framework;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.ixdevia.base.framework.ui.Activities.AntiLostToolActivity;
import com.ixdevia.base.framework.ui.Activities.ProductActivity;
import com.ixdevia.base.framework.ui.Activities.TakePhotoActivity2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.desaypatterns.patterns.UserSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does with a bound band (jobs 14, 15, 17, 18), the stand-in band bound through BindActivity. */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest {
    private final List<String> heard = new ArrayList<>();
    private String account;

    @After
    public void endApp() {
        AppLauncher.endApp();
    }

    /** Registers, binds the stand-in band of that name from the scan list and opens its ProductActivity. */
    private void bindBandAndOpenProduct(String name, int number) throws Exception {
        AppLauncher.startApp();
        AppLauncher.installBand(name, "C0:10:00:00:01:0" + number);
        account = "band" + number + "@example.com";
        AppLauncher.registerAndLogIn(account, "secret12");
        AppLauncher.bindFromSettings();
        AppLauncher.steps("tap:ib_main_setting;tap:bind");
        assertTrue(AppLauncher.screen instanceof ProductActivity);
    }

    /** Whether the band heard that line since the bind. */
    private boolean bandHeard(String line) {
        heard.addAll(AppLauncher.band.takeHeard());
        return heard.contains(line);
    }

    private UserSettings stored() {
        return new SettingDataOperator(RuntimeEnvironment.getApplication()).getUserSettings(account);
    }

    @Test
    public void settingsFromTheProductScreenReachTheBandAndAreStored() throws Exception {
        bindBandAndOpenProduct("B521", 1);
        AppLauncher.steps("tap:rl_use_hand;tap:checkbox_right;tap:btn_back;tap:cb_music;tap:cb_find_phone;tap:rl_alarm;tap:checkbox_clockSw1;tap:ib_back;tap:ib_back");

        assertTrue(bandHeard("AT+MUSIC=1"));
        assertTrue(bandHeard("AT+FINDPHONE=1"));
        // The eighth place of the days is the alarm's switch.
        assertTrue(bandHeard("AT+ALARM=0,00,11111111,0800"));
        UserSettings settings = stored();
        assertTrue(settings.getMusicControl());
        assertTrue(settings.getFindPhone());
        assertTrue(settings.getAlarms().get(0).getEnable());
        // The right hand chosen for raise to wake outlasts the other boxes' changes.
        assertEquals(3, settings.getRaisingLight());
    }

    @Test
    public void aPostedMessageAndAnIncomingCallArePushedToTheBand() throws Exception {
        bindBandAndOpenProduct("B521", 2);
        AppLauncher.steps("tap:rl_smart;tap:cb_wechart;tap:cb_phone_call;back");
        assertTrue(stored().getIxdeviaReminder().getReminderWechat());

        AppLauncher.step("notify:com.tencent.mm=Ann: hi");
        // Not Chinese, no text (a B521 shows none), push type 3: WeChat.
        assertTrue(bandHeard("AT+PUSH=0,,3,3"));
        AppLauncher.step("call:13800138000");
        // Push type 0: a call.
        assertTrue(bandHeard("AT+PUSH=0,,3,0"));
    }

    @Test
    public void theBandsKeysFindThePhoneTakeAPhotoAndSkipATrack() throws Exception {
        bindBandAndOpenProduct("B521", 3);
        Context app = RuntimeEnvironment.getApplication();
        AppLauncher.step("key:findPhone");
        // it vibrates 800 ms and rings at full volume
        assertEquals(800, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SoundPool sounds = AppLauncher.findPhoneSounds();
        assertTrue(((ShadowSoundPool) org.robolectric.shadow.api.Shadow.extract(sounds)).wasResourcePlayed(R.raw.alarm1));

        // the camera permission is asked for and allowed on the way
        AppLauncher.step("tap:rl_take_photo");
        assertTrue(AppLauncher.screen instanceof TakePhotoActivity2);
        int photos = AppLauncher.photosSaved().length;
        AppLauncher.step("key:takePhoto");
        assertEquals(photos + 1, AppLauncher.photosSaved().length);

        AppLauncher.step("key:nextTrack");
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(keys.size() - 1).getKeyCode());
    }

    @Test
    public void aLuxtudesAntiLostToolTakesItsTrackersAlertDistanceAndItsVibrationIsSet() throws Exception {
        // the anti-lost and vibration rows are a luxtude's, the band that keeps a tracker
        bindBandAndOpenProduct("luxtude", 4);
        AppLauncher.steps("key:pairTracker;tap:rl_anti_lost_tool;tap:btn_open_anti_lost_tool");
        assertTrue(AppLauncher.screen instanceof AntiLostToolActivity);
        // The stored mode is far (1), so the near box is the one to tick.
        AppLauncher.steps("tap:cb_short_anti_lost_tool;tap:ib_back;tap:rl_vibrate;tap:checkbox_high;tap:btn_back");

        assertTrue(bandHeard("AT+ALERTTYPE=0"));
        assertEquals("1,0", stored().getAnti_tool());
        assertTrue(bandHeard("AT+MOTOR=13"));
        assertEquals(3, stored().getVibrate());
    }
}
