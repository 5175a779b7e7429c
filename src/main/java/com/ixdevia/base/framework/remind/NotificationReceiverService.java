/*
 * Listens to posted notifications and forwards selected ones to the user's bound device through
 * BleInteractionManager.putMessage. onNotificationPosted hands each notification to
 * handleNotificationPosted, which loads the login user and settings, picks the bound device, and
 * builds a text from the title and ticker text. That text is trimmed to the device's byte limit
 * with checkString, and at most one push is sent, its type chosen from the package name and the
 * user's reminder switches. Every push branch except the phone one shares the one-second throttle
 * in isInSecond. The static helpers let other components such as InitDataTask check notification
 * access and whether the listener runs in this process, and force a rebind.
 */
package com.ixdevia.base.framework.remind;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.ixdevia.base.framework.bluetooth.BLEManagerService;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.dsUtils.LocaleUtil;
import com.ixdevia.base.framework.dsUtils.Rom;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationReceiverService extends NotificationListenerService {


    /**
     * Time in ms of the last push that isInSecond let through; the initial -1 makes the first
     * check pass.
     */
    private long lastMsmNotificationTime = -1;
    /**
     * Cached login user; handleNotificationPosted reloads it while it is still null.
     */
    private UserInfo userInfo;
    private SettingDataOperator mSettingDataOperator;

    @Override
    public void onCreate() {
        super.onCreate();
        IxdeviaLog.e("NotificationReceiverService onCreate");
        // handleNotificationPosted returns early if either of these is missing, so they must be
        // set before any notification is handled.
        mSettingDataOperator = new SettingDataOperator(this);
        userInfo = new UserDataOperator(this).getLoginUser();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }

        IxdeviaLog.e("call onNotificationPosted:" + sbn.getPackageName());


        Notification notification = sbn.getNotification();

        // Any exception thrown while handling is logged and that notification dropped, so one bad
        // notification does not stop the listener.
        try {
            handleNotificationPosted(this, sbn.getPackageName(), notification);
        } catch (Exception e) {
            IxdeviaLog.e("call onNotificationPosted Exception:" + e.getMessage());
        }
    }

    /**
     * One shared throttle for all app and SMS pushes, not one per app. Example: a push at t=0
     * passes and stores 0; one at t=600 gives 600 <= 1000, returns true and leaves the stored time
     * at 0; one at t=1200 passes again.
     */
    private boolean isInSecond() {
        long cur = System.currentTimeMillis();
        if (cur - lastMsmNotificationTime > 1000) {
            lastMsmNotificationTime = cur;
            return false;
        } else {
            return true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Deprecated
    private boolean isMmsNotification(Notification notification) {
        Bundle extras = notification.extras;
        String title = extras.getString(Notification.EXTRA_TITLE, "");
        String content = extras.getString(Notification.EXTRA_TEXT, "");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content))
            return false;

        if (isPhoneNumber(title.replace(" ", "")))
            return true;
        return title.getBytes().length <= 10 || content.getBytes().length <= 10;
    }


    /**
     * Null, empty, or any length other than 11 returns false before the regex runs. The digit loop
     * also rejects non-ISO digits that \d alone might accept.
     */
    public static boolean isPhoneNumber(String number) {

        if (TextUtils.isEmpty(number)) {
            return false;
        }
        if (number.length() == 11) {
            for (int i = 0; i < 11; i++) {
                if (!PhoneNumberUtils.isISODigit(number.charAt(i)))
                    return false;
            }
        } else
            return false;

        // The prefix must match one of the listed groups and be followed by exactly eight digits.
        // Example: "13812345678" matches through 13[^4,\D] on its third digit 8. The pattern is
        // compiled anew on every call.
        Pattern pattern = Pattern
                .compile("^((13[^4,\\D])|(134[^9,\\D])|(14[5,7])|(15[^4,\\D])|(17[3,6-8])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void handleNotificationPosted(Context context, String pkg,
                                         Notification notification) {
        // Retries the login user lookup when onCreate found none. Only on this path is
        // BLEManagerService started.
        if (userInfo == null) {
            userInfo = new UserDataOperator(this).getLoginUser();
            startService(new Intent(getApplicationContext(), BLEManagerService.class));
        }
        IxdeviaLog.e("onNotificationPosted pkg = " + pkg);
        if (mSettingDataOperator == null || userInfo == null) {
            return;
        }
        // Settings are looked up by the user's account on every notification, so changes to the
        // reminder switches take effect without restarting the listener.
        UserSettings userSettings = mSettingDataOperator.getUserSettings(userInfo.getUserAccount());
        if (userSettings == null) {
            return;
        }

        BindDevice bindDevice = null;
        // The static login user's bound device takes precedence over the one on the cached
        // userInfo. A push is only possible when a device with a non-empty name is bound.
        if (IxdeviaUserUtil.loginUser != null) {
            bindDevice = IxdeviaUserUtil.loginUser.getBindDevice();
        } else {
            bindDevice = userInfo.getBindDevice();
        }
        if (bindDevice == null || TextUtils.isEmpty(bindDevice.getDeviceName())) {
            return;
        }

        String content = "";
        String tickerTitle = "";
        String tickerText = "";
        Bundle extras = notification.extras;
        // The title is read as a CharSequence, because a styled title is not a String. A missing
        // title or ticker leaves "" rather than null.
        CharSequence extraTitle = extras.getCharSequence(Notification.EXTRA_TITLE);

        if (extraTitle != null) {
            tickerTitle = extraTitle.toString();
        }

        if (notification.tickerText != null) {
            tickerText = notification.tickerText.toString();
        }
        // When the device has no notification support, content stays "" and the title filters
        // below are skipped, but a matching branch still sends a push with empty text.
        boolean flag = Producter.haveNotification(bindDevice.getDeviceName());
        if (flag) {
            IxdeviaLog.e("onNotificationPosted title = " + tickerTitle);
            IxdeviaLog.e("onNotificationPosted text = " + tickerText);
            // 点击网络信息设置的“短信正在运行”推送信息取消
            if ("“短信”正在运行".equals(tickerTitle) || "Messaging is running".equals(tickerTitle)) {
                return;
            }
            // These titles and texts end handling with no push at all, so the phone branch never
            // sees them either.
            if ("WhatsApp".equals(tickerTitle)|| "Bağlantınız var".equals(tickerText)) {
                return;
            }
            if ("Cevapsız çağrı".equals(tickerTitle) || "未接电话".equals(tickerTitle) || "Missed calls".equals(tickerTitle) ||
                    "Cevapsız çağrılar".equals(tickerTitle) || // 多个未接电话  土耳其
                    "Missed cal".equals(tickerTitle)) {
                return;
            }
            // Example: ticker "Ann: hi" is kept as is; title "Ann" with ticker "hi" gives
            // "Ann:hi"; with an empty ticker it gives just "Ann".
            if (tickerText.contains(": ")) {//判断是否是消息
                content = tickerText;
            } else {
                content = tickerTitle + (tickerText.equals("") ? "" : (":" + tickerText));
            }

            // One device name overrides the built text and gets only the title.
            if ("VFit".equals(bindDevice.getDeviceName())) {
                content = tickerTitle;
            }

            // Commas become spaces before the byte count below, so the limit applies to the
            // replaced text.
            content = content.replace(",", " ");

            // The byte limit comes from the first device family that matches, checked in the order
            // 10, 32, 150, 180, 200; a device in none of them gets the text untrimmed. Example: a
            // 15-byte text on a 10-byte device is cut to at most 10 bytes.
            if (Producter.haveNotification10(bindDevice.getDeviceName())) {
                if (content.getBytes().length > 10) {
                    content = checkString(10, content);
                }
            } else if (Producter.haveNotification32(bindDevice.getDeviceName())) {
                if (content.getBytes().length > 32) {
                    content = checkString(32, content);
                }
            } else if (Producter.haveNotification150(bindDevice.getDeviceName())) {
                if (content.getBytes().length > 150) {
                    content = checkString(150, content);
                }
            } else if (Producter.haveNotification180(bindDevice.getDeviceName())) {
                if (content.getBytes().length > 180) {
                    content = checkString(180, content);
                }
            } else if (Producter.haveNotification200(bindDevice.getDeviceName())) {
                if (content.getBytes().length > 200) {
                    content = checkString(200, content);
                }
            }
            // Line breaks are removed after trimming, so they counted toward the limit and the
            // final text can be shorter than it.
            content = content.replace("\n", "").replace("\r", "");
            IxdeviaLog.e("onNotificationPosted content = " + content);

        }
        // Computed on the final trimmed text; the flag goes with every push below.
        boolean isChinese = LocaleUtil.checkStringContainChinese(content);


        // A null reminder object would throw here, and onNotificationPosted would log the
        // exception and drop the notification.
        IxdeviaReminder ixdeviaReminder = userSettings.getIxdeviaReminder();
        IxdeviaLog.e("onNotificationPosted pkg = " + userSettings.getMmsRemind());


        // Else-if chain: at most one push per notification. The throttle is tested last, so it is
        // consulted and updated only when a branch's switch and package both match. When it
        // blocks, evaluation falls through to the later branches. Two device names get empty text
        // for app pushes.
        if (ixdeviaReminder.getReminderWechat() && "com.tencent.mm".equals(pkg) && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese,
                    ("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.wechat);

        } else if (ixdeviaReminder.getReminderQq()
                && ("com.tencent.mobileqq".equals(pkg) || "com.tencent.tim".equals(pkg)
                || "com.tencent.mobileqqi".equals(pkg) || "com.tencent.qqlite".equals(pkg))
                && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese,
                    ("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.qq);

        } else if (ixdeviaReminder.getReminderEmail()
                && ("com.android.email".equals(pkg)
                || "com.google.android.gm".equals(pkg)
                || pkg.toLowerCase().contains("email"))
                && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese,
                    ("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.email);

        } else if (ixdeviaReminder.getReminderFacebook()
                && ("com.facebook.katana".equals(pkg)
                || "com.facebook.orca".equals(pkg))
                && !isInSecond()) {

            // The "title:" prefix is also stripped from the text. Example: content "Ann:hi" with
            // title "Ann" is sent as "hi".
            BleInteractionManager.putMessage(isChinese,
                    (("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content).replace(tickerTitle + ":", ""), 3, DSBLEPushType.facebook);

        } else if (ixdeviaReminder.getReminderTwitter()
                && "com.twitter.android".equals(pkg) && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese,
                    ("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.twitter);

        } else if (ixdeviaReminder.getReminderWhatsapp()
                && "com.whatsapp".equals(pkg) && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese,
                    ("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.whatsapp);
        } else if (ixdeviaReminder.getReminderLine()
                && pkg.toLowerCase().contains("line") && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese,
                    ("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.line);
        } else if (ixdeviaReminder.getReminderSkype() && pkg.toLowerCase().contains("skype") && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese,
                    ("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.skype);
        } else if (ixdeviaReminder.getReminder_instagram() && "com.instagram.android".equals(pkg.toLowerCase()) && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese,
                    ("Alcor".equals(bindDevice.getDeviceName()) || "SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.instagram);

        } else if (userSettings.getMmsRemind()
                && (pkg.toLowerCase().contains("com.android.mms")
                || pkg.toLowerCase().contains("com.samsung.android.messaging")
                || pkg.toLowerCase().contains("com.android.messaging")
                || pkg.toLowerCase().contains("com.google.android.apps.messaging")
                || pkg.toLowerCase().contains("com.sonyericsson.conversations"))
                && !isInSecond()) {
            BleInteractionManager.putMessage(isChinese, ("SB-310".equals(bindDevice.getDeviceName())) ? "" : content, 3, DSBLEPushType.sms);
        } else if (userSettings.getPhoneCallRemind()
                && (pkg.toLowerCase().contains("com.android.incallui")
                || pkg.toLowerCase().contains("com.android.dialer")
                || pkg.toLowerCase().contains("com.sonymobile.android.dialer")
                || pkg.toLowerCase().contains("com.samsung.android.incallui")
        ) && !Rom.isOppo()) {

            BleInteractionManager.putMessage(isChinese, content, 3, DSBLEPushType.phone);
        }
    }

    /**
     * 按字节截取
     */
    private String checkString(int maxLength, String content) {

        // Truncates to at most maxLength bytes in the default charset, keeping or dropping each
        // code point whole. With UTF-8 and maxLength 10, "你好世界" at 3 bytes each keeps "你好世" (9 bytes).
        // Stops at the first char that would overflow, even if later ones are shorter.
        StringBuffer stringBuffer = new StringBuffer();
        // 实际长度
        int j = 0;
        for (int i = 0; i < content.length(); i = content.offsetByCodePoints(i, 1)) {
            String ch = content.substring(i, content.offsetByCodePoints(i, 1));
            // getBytes uses the platform default charset, the same one the callers use for their
            // length checks, so trimming and the size test agree.
            j += ch.getBytes().length;
            if (j > maxLength) {
                break;
            }
            stringBuffer.append(ch);
        }
        return stringBuffer.toString();
    }

    /**
     * Removals are ignored; nothing is sent to the device when a notification is cleared.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }


    @Override
    public void onListenerDisconnected() {
        // Notification Collector disconnected - attempt reconnect
        super.onListenerDisconnected();
        // requestRebind exists only from API 24; on older versions a disconnected listener stays
        // down until something else toggles it.
        if (Build.VERSION.SDK_INT >= 24) {
            requestRebind(new ComponentName(this, NotificationReceiverService.class));
        }
    }


    /**
     * Looks for this listener among the running services in the current process only. If it is
     * absent or the list is null, it returns or toggles the component to force the system to bind
     * it again.
     */
    private void ensureCollectorRunning() {
        ComponentName collectorComponent = new ComponentName(this, NotificationReceiverService.class);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return;
        }

        boolean collectorRunning = false;

        for (ActivityManager.RunningServiceInfo service : runningServices) {
            // A matching component in another process does not count; the pid must equal this
            // process's.
            if (service.service.equals(collectorComponent)) {
                if (service.pid == android.os.Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }

        if (collectorRunning) {
            return;
        }

        toggleNotificationListenerService();
    }

    /**
     * Disabling and then re-enabling the component makes the system drop the listener and bind it
     * again. DONT_KILL_APP keeps the app process alive between the two calls.
     */
    private void toggleNotificationListenerService() {
        ComponentName thisComponent = new ComponentName(this, NotificationReceiverService.class);

        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(thisComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * True only when this app's package is in the set of packages granted notification access. It
     * says nothing about whether the listener is currently bound.
     */
    public static boolean isNotificationListenerServiceEnabled(Context context) {

        Set<String> enabled = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (enabled.contains(context.getPackageName())) {
            IxdeviaLog.e("isNotificationListenerServiceEnabled true");
            return true;
        }
        IxdeviaLog.e("isNotificationListenerServiceEnabled false ");
        return false;

    }

    /**
     * A null service list returns false. Otherwise true only when this listener component runs in
     * the caller's own process.
     */
    public static boolean isNotificationListenerServiceRunning(Context context) {
        ComponentName collectorComponent = new ComponentName(context, NotificationReceiverService.class);

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            IxdeviaLog.e("isNotificationListenerServiceRunning false ");
            return false;
        }

        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                if (service.pid == android.os.Process.myPid()) {
                    IxdeviaLog.e("isNotificationListenerServiceRunning true ");
                    return true;
                }
            }
        }
        IxdeviaLog.e("isNotificationListenerServiceRunning false ");
        return false;
    }

    /**
     * Forces a rebind, either with requestRebind on API 24 and later or with the disable/enable
     * toggle below it. InitDataTask calls this only after access is granted but the listener is
     * not running.
     */
    public static void toggleNotificationListenerService(Context context) {
        IxdeviaLog.e("toggleNotificationListenerService  ");
        if (Build.VERSION.SDK_INT >= 24) {
            requestRebind(new ComponentName(context, NotificationReceiverService.class));
        } else {
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(new ComponentName(context, NotificationReceiverService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(new ComponentName(context, NotificationReceiverService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

    }

}
