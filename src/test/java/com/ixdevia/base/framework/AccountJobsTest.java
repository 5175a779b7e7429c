package com.ixdevia.base.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevia.base.framework.ui.Activities.AboutActivity;
import com.ixdevia.base.framework.ui.Activities.ClipPicActivity;
import com.ixdevia.base.framework.ui.Activities.FindPwdActivity;
import com.ixdevia.base.framework.ui.Activities.HelpActivity;
import com.ixdevia.base.framework.ui.Activities.InfoActivity;
import com.ixdevia.base.framework.ui.Activities.LoginActivity;
import com.ixdevia.base.framework.ui.Activities.RegistActivity;
import com.ixdevia.base.framework.ui.Activities.SettingActivity;
import com.ixdevia.base.framework.ui.Activities.TipActivity;
import com.ixdevia.base.framework.ui.Activities.TuppActivity;
import com.ixdevia.base.framework.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 5 and 23: the account, the profile and the information screens, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String ACCOUNT = "ann@example.com";

    @After
    public void endApp() {
        AppLauncher.endApp();
    }

    @Test
    public void registeringGivesAnAccountWhoseProfileGoesToTheServer() throws Exception {
        AppLauncher.startApp();
        AppLauncher.steps("tap:tv_go_regist;type:edt_email=" + ACCOUNT + ";type:edt_pwp1=secret12;type:edt_pwp2=secret12;tap:btn_finish;wait:3");
        assertTrue(AppLauncher.screen instanceof LoginActivity);
        AppLauncher.steps("type:edt_account=" + ACCOUNT + ";type:edt_pwd=secret12;tap:btn_login");
        assertTrue(AppLauncher.screen instanceof InfoActivity);
        AppLauncher.steps("tap:rl_name;type:edt_nickname=Ann;tap:dialog_sure;tap:btn_finish");

        assertTrue(AppLauncher.screen instanceof MainActivity);
        assertEquals("Ann", new UserDataOperator(AppLauncher.screen).getLoginUser().getUserFirstName());
        String nickname = post("getGuidPhoto", new JSONObject().fluentPut("usernames", ACCOUNT))
                .getJSONArray("data").getJSONObject(0).getString("nickname");
        assertTrue(nickname, nickname.startsWith("Ann"));
    }

    @Test
    public void loggingInAgainStoresWhatTheServerHoldsAndClearingEmptiesTheServer() throws Exception {
        AppLauncher.startApp();
        AppLauncher.registerAndLogIn(ACCOUNT, "secret12");
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        post("commitSportData", JSON.parseObject("{\"username\":\"" + ACCOUNT + "\",\"sportdata\":[{\"detail\":[{\"step\":1234,\"state\":1,"
                + "\"startTime\":\"" + utc.format(yesterday) + "\",\"endTime\":\"" + utc.format(new Date(yesterday.getTime() + 600000)) + "\"}]}]}"));
        SportsDataOperator sports = new SportsDataOperator(AppLauncher.screen);
        assertEquals(0, sports.getSports(ACCOUNT, yesterday).size());

        AppLauncher.steps("tap:ib_main_setting;tap:rl_user_info;tap:btn_finish;tap:rl_sign_out");
        assertTrue(AppLauncher.screen instanceof LoginActivity);
        assertEquals(null, new UserDataOperator(AppLauncher.screen).getLoginUser());
        AppLauncher.steps("type:edt_account=" + ACCOUNT + ";type:edt_pwd=secret12;tap:btn_login;wait:5");
        assertTrue(AppLauncher.screen instanceof MainActivity);
        assertEquals(1234, sports.getSports(ACCOUNT, yesterday).get(0).getSteps());

        AppLauncher.steps("tap:ib_main_setting;tap:rl_about;tap:tv_about_clear;type:et_clear_data_psd=secret12;tap:tv_clear_dialog_clear");
        assertTrue(AppLauncher.show(), AppLauncher.show().contains(AppLauncher.screen.getString(R.string.clear_data_success)));
        assertEquals(0, post("loadBizData", new JSONObject().fluentPut("username", ACCOUNT))
                .getJSONObject("data").getJSONArray("sports").size());
        AppLauncher.step("tap:button2");
        assertTrue(AppLauncher.screen instanceof LoginActivity);
    }

    @Test
    public void aPasswordIsResetWithTheCodeTheServerSent() throws Exception {
        AppLauncher.startApp();
        AppLauncher.steps("tap:tv_go_regist;type:edt_email=" + ACCOUNT + ";type:edt_pwp1=secret12;type:edt_pwp2=secret12;tap:btn_finish;wait:3");
        AppLauncher.steps("tap:tv_forget_pwd;type:edt_username=" + ACCOUNT + ";tap:tv_left_num");
        assertTrue(AppLauncher.screen instanceof FindPwdActivity);
        AppLauncher.steps("type:edt_identifycard=wrong;tap:btn_next");
        assertTrue(AppLauncher.show().contains("Wrong identifying code"));
        AppLauncher.steps("code:edt_identifycard=" + ACCOUNT + ";tap:btn_next");
        AppLauncher.steps("type:edt_rePwd1=newpass1;type:edt_rePwd2=newpass1;tap:btn_next");
        assertTrue(AppLauncher.show().contains(AppLauncher.screen.getString(R.string.reset_password_success)));
        AppLauncher.steps("tap:btn_next");

        AppLauncher.steps("type:edt_account=" + ACCOUNT + ";type:edt_pwd=secret12;tap:btn_login");
        assertTrue(AppLauncher.screen instanceof LoginActivity);
        AppLauncher.steps("type:edt_account=" + ACCOUNT + ";type:edt_pwd=newpass1;tap:btn_login");
        assertTrue(AppLauncher.screen instanceof InfoActivity);
    }

    @Test
    public void theProfileAndUnitsAreStoredAndCommitted() throws Exception {
        AppLauncher.startApp();
        AppLauncher.registerAndLogIn(ACCOUNT, "secret12");
        AppLauncher.steps("tap:ib_main_setting;tap:rl_units;tap:checkbox_inch_length;tap:ib_back");
        assertTrue(AppLauncher.screen instanceof SettingActivity);
        assertEquals(0, new SettingDataOperator(AppLauncher.screen).getUserSettings(ACCOUNT).getDistanceUnit());
        assertEquals("0", post("downloadSetting", new JSONObject().fluentPut("username", ACCOUNT))
                .getJSONObject("data").getString("distanceUnit"));

        AppLauncher.steps("tap:rl_user_info;tap:rl_famaily_name;type:edt_nickname=Lee;tap:dialog_sure;tap:ib_photo");
        // The picture comes from the phone's gallery, outside the app; the crop is the app's own.
        File picture = new File(AppLauncher.screen.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppLauncher.step("item:list=1");
        shadowOf(AppLauncher.screen).receiveResult(new Intent(Intent.ACTION_PICK, null).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppLauncher.settle(1000);
        assertTrue(AppLauncher.screen instanceof ClipPicActivity);
        AppLauncher.steps("tap:submit;tap:ib_back");

        UserInfo user = new UserDataOperator(AppLauncher.screen).getLoginUser();
        assertEquals("Lee", user.getUserFamilyName());
        assertTrue(new File(user.getUserPortraitUrl()).isFile());
        JSONObject profile = post("getGuidPhoto", new JSONObject().fluentPut("usernames", ACCOUNT)).getJSONArray("data").getJSONObject(0);
        assertTrue(profile.getString("nickname"), profile.getString("nickname").endsWith("Lee"));
        assertTrue(profile.getString("portraitUrl").length() > 100);
    }

    @Test
    public void theInformationScreensShowTheirContent() throws Exception {
        AppLauncher.startApp();
        AppLauncher.registerAndLogIn(ACCOUNT, "secret12");
        AppLauncher.steps("tap:ib_main_setting;tap:rl_help");
        assertTrue(AppLauncher.screen instanceof HelpActivity);
        AppLauncher.steps("tap:btn_back;tap:rl_about");
        assertTrue(AppLauncher.screen instanceof AboutActivity);
        assertTrue(AppLauncher.show().contains(AppLauncher.screen.getString(R.string.app_name) + " V1.0"));
        AppLauncher.steps("tap:http");
        assertTrue(AppLauncher.screen instanceof TuppActivity);
        AppLauncher.steps("tap:ib_back;tap:ib_back;tap:btn_back");
        assertTrue(AppLauncher.screen instanceof MainActivity);

        AppLauncher.open(new Intent(AppLauncher.screen, TipActivity.class));
        AppLauncher.settle(1000);
        AppLauncher.steps("tap:rl_click");
        assertTrue(AppLauncher.screen instanceof MainActivity);
    }

    /** A call to the server replacement as the app makes it. */
    private static JSONObject post(String call, JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppLauncher.server.getUrl() + call + "?manufCode=001").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
