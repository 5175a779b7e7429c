package com.ixdevia.base.framework;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevia.base.framework.bluetooth.BLEManagerService;
import com.ixdevia.base.framework.dsUtils.SdCardUtil;
import com.ixdevia.base.framework.map.LocationRecordingTools;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.widget.MyWheelView;
import com.ixdevia.dsbluetooth.data.DeviceData;
import com.ixdevia.dsbluetooth.data.DeviceDataLoader;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;
import com.ixdevia.standin.StandInBand;
import com.ixdevia.standin.StandInBand2;
import com.ixdevia.standin.StandInDevice;
import com.ixdevia.standin.StandInScale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.stubserver.IxdeviaServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on its host here, Robolectric: starts the server replacement on loopback
 * and points the app at it, grants the permissions the manifest asks for and notification access
 * (as a user would), launches the activity the manifest marks MAIN/LAUNCHER as Android would,
 * runs the services and activities the app starts, answers its permission requests as a user
 * allowing them, and prints what the screen shows (its visible texts, one per line, with the id
 * of each field, list and view that takes a tap, and the state of each checkbox), what the
 * stand-in devices heard, the notifications the app posted and what the phone did beside its
 * screen (a vibration, a sound, a media key, a photo saved), then again after each step:
 *
 *   mvn test -Dtest=AppLauncher -Dsteps="type:ID=TEXT;tap:ID;item:ID=N;swipe:ID=DX,DY;wait:SECONDS;back;..."
 *
 * The steps and options are listed in README ("Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static IxdeviaServer server;
    static Activity screen;
    static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    static final List<Service> services = new ArrayList<>();
    static int toasts;
    /** The stand-in band and scale that -Dband and -Dscale put in reach. */
    static StandInDevice band;
    static StandInScale scale;
    private static String scaleName;
    private static String scaleMac;
    private static final Set<String> accountsWithScale = new HashSet<>();
    private static final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    /** Of each screen started for a result, the screen that started it and the intent. */
    private static final Map<Activity, Object[]> startedForResult = new IdentityHashMap<>();
    private static final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new IdentityHashMap<SurfaceHolder, Boolean>());
    private static final Set<Notification> posted = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
    /** The vibrations, sounds and media keys of the phone that have been printed, and the photos saved. */
    private static final Set<Object> felt = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private static final Set<String> photos = new HashSet<>();
    private static final List<String> KEYS = Arrays.asList("findPhone", "takePhoto", "nextTrack", "pairTracker");

    @Test
    public void launch() throws Exception {
        startApp();
        if (System.getProperty("band") != null) {
            installBand(System.getProperty("band"), "C0:10:00:00:00:01");
        }
        if (System.getProperty("scale") != null) {
            installScale(System.getProperty("scale"), "C0:20:00:00:00:01");
            scale.weigh(Double.parseDouble(System.getProperty("scale.kg", "70")), Integer.getInteger("scale.ohm", 500));
        }
        System.out.println(show());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            try {
                step(step.trim());
            } catch (IllegalArgumentException | IllegalStateException e) {
                System.out.println("-- refused: " + e.getMessage());
            }
            System.out.println(show());
        }
        endApp();
    }

    /**
     * Makes the stand-in of the band's protocol (by the SDK's device tables) advertise at mac, with
     * the records of -Dband.steps, -Dband.hr=BPM,BPM, -Dband.sleep=HH:MM-HH:MM and
     * -Dband.blood=SYS/DIA[/O2],... for the next sync; the last pulse and blood reading are what it
     * measures live.
     */
    static void installBand(String name, String mac) {
        DeviceData data = DeviceDataLoader.INSTANCE.getDevicesStore().get(name);
        List<StandInBand.Record> records = new ArrayList<>();
        long now = System.currentTimeMillis();
        // a record holds at most 4095 steps, in its five minutes: more go to the five minutes before
        int steps = Integer.getInteger("band.steps", 0);
        for (int k = 0; k == 0 || steps > 0; k++) {
            records.add(StandInBand.Record.steps(new Date(now - k * 300000L), Math.min(steps, 4000)));
            steps -= Math.min(steps, 4000);
        }
        String[] rates = System.getProperty("band.hr", "").split(",");
        for (int i = 0; i < rates.length && !rates[i].isEmpty(); i++) {
            records.add(StandInBand.Record.heartRate(new Date(now - (rates.length - i) * 600000L), Integer.parseInt(rates[i].trim())));
        }
        String[] readings = System.getProperty("band.blood", "").split(",");
        for (int i = 0; i < readings.length && !readings[i].isEmpty(); i++) {
            String[] pressure = readings[i].trim().split("/");
            records.add(StandInBand.Record.bloodPressure(new Date(now - (readings.length - i) * 600000L),
                    Integer.parseInt(pressure[0]), Integer.parseInt(pressure[1])));
        }
        if (System.getProperty("band.sleep") != null) {
            records.addAll(night(System.getProperty("band.sleep")));
        }
        StandInBand.Record[] loaded = records.toArray(new StandInBand.Record[0]);
        int pulse = rates[rates.length - 1].isEmpty() ? 0 : Integer.parseInt(rates[rates.length - 1].trim());
        if (data != null && "Band2".equals(data.getProtocolName())) {
            StandInBand2 band2 = StandInBand2.install(name, mac);
            band2.load(loaded);
            band2.pulse(pulse);
            if (!readings[readings.length - 1].isEmpty()) {
                String[] last = (readings[readings.length - 1].trim() + "/0").split("/");
                band2.blood(Integer.parseInt(last[0]), Integer.parseInt(last[1]), Integer.parseInt(last[2]));
            }
            band = band2;
        } else {
            StandInBand band1 = StandInBand.install(name, mac);
            band1.load(loaded);
            band1.pulse(pulse);
            band = band1;
        }
    }

    /** Sleep blocks ten minutes apart, an hour light then an hour deep, over the last night that ends at the given time. */
    private static List<StandInBand.Record> night(String fromTo) {
        String[] times = fromTo.split("-");
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[1].split(":")[0]));
        end.set(Calendar.MINUTE, Integer.parseInt(times[1].split(":")[1]));
        end.set(Calendar.SECOND, 0);
        if (end.getTimeInMillis() > System.currentTimeMillis()) {
            end.add(Calendar.DAY_OF_YEAR, -1);
        }
        int minutes = (end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE)
                - Integer.parseInt(times[0].split(":")[0]) * 60 - Integer.parseInt(times[0].split(":")[1]) + 1440) % 1440;
        int blocks = minutes / 10;
        List<StandInBand.Record> records = new ArrayList<>();
        for (int i = 0; i <= blocks; i++) {
            records.add(StandInBand.Record.sleep(new Date(end.getTimeInMillis() - (blocks - i) * 600000L),
                    i == 0 ? 0 : i == blocks ? 3 : 1, i == blocks ? 1 : i / 6 % 2 == 0 ? 11 : 12));
        }
        return records;
    }

    /** Makes the scale advertise at mac; each account made from now on has it on its device list, as the account's other phone put it there. */
    static void installScale(String name, String mac) {
        scale = StandInScale.install(name, mac);
        scaleName = name;
        scaleMac = mac;
    }

    /** Starts the server and the app's launcher activity, and lets the app settle. */
    public static Activity startApp() throws Exception {
        endProcess();
        band = null;
        scale = null;
        scaleName = null;
        accountsWithScale.clear();
        // the pictures folder is the machine's own (/sdcard), and what an earlier run saved there is not new
        photos.addAll(Arrays.asList(photosSaved()));
        ShadowChoreographer.setPaused(true);
        server = new IxdeviaServer(0, new File(System.getProperty("server.data", "server-data")));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.getUrl()).commit();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        launchProcess();
        return screen;
    }

    /** A new process of the app, over the same database, preferences and server: the system binds the listener, the launcher activity starts. */
    private static void launchProcess() {
        Application app = RuntimeEnvironment.getApplication();
        Intent listen = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(listen, 0);
        if (!listeners.isEmpty()) {
            String listener = listeners.get(0).serviceInfo.name;
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/" + listener);
            services.add(bind(listener, listen));
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(2000);
    }

    @SuppressWarnings("unchecked")
    private static Service bind(String className, Intent intent) {
        try {
            NotificationListenerService listener = Robolectric.buildService(
                    (Class<? extends NotificationListenerService>) Class.forName(className), intent).create().bind().get();
            listener.onListenerConnected();
            return listener;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends a test's app: its activities and services go, as when its process ends, and the server stops. */
    public static void endApp() {
        endProcess();
        if (server != null) {
            try {
                server.stop();
            } catch (RuntimeException e) {
                // stopped already
            }
        }
    }

    /** The app's process ends: its activities and services go, and what it held in memory. */
    private static void endProcess() {
        if (!activities.isEmpty()) {
            while (shadowOf(activities.get(0).get()).getNextStartedActivityForResult() != null) {
                // a screen the ended process was opening goes with it
            }
        }
        for (ActivityController<? extends Activity> activity : activities) {
            try {
                // the screens below the one in front are stopped already
                (activity.get() == screen && !screen.isFinishing() ? activity.pause().stop() : activity).destroy();
            } catch (RuntimeException e) {
                // already past that state
            }
        }
        for (Service service : services) {
            try {
                service.onDestroy();
            } catch (RuntimeException e) {
                // it let go of what it held already
            }
        }
        activities.clear();
        services.clear();
        answered.clear();
        startedForResult.clear();
        screen = null;
        toasts = ShadowToast.shownToastCount();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // a start the ended process asked for goes with it
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // as does a screen it was opening
        }
        // The app's static database helper, preferences, GPS recorder, login user and event bus would keep the last process's.
        for (Class<?> holder : new Class<?>[] {SQLiteHelper.class, SharePreferencesUtil.class, LocationRecordingTools.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == holder) {
                    field.setAccessible(true);
                    try {
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        IxdeviaUserUtil.loginUser = null;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // the SDK lives on here too: a scan left running would keep the next process's from starting
        BLEAPIManager.Companion.getInstance().stopScan();
        // A process lives on between an app's runs; here a test's end quits its threads.
        for (Field field : NetWorkManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == HandlerThread.class) {
                field.setAccessible(true);
                try {
                    HandlerThread thread = (HandlerThread) field.get(null);
                    if (thread.getState() == Thread.State.TERMINATED) {
                        field.set(null, new HandlerThread(thread.getName()));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** From the login screen: registers an account, logs in, takes the profile as given: MainActivity. */
    public static Activity registerAndLogIn(String email, String password) {
        steps("tap:tv_go_regist;type:edt_email=" + email + ";type:edt_pwp1=" + password + ";type:edt_pwp2=" + password + ";tap:btn_finish");
        waitFor("LoginActivity");
        steps("type:edt_account=" + email + ";type:edt_pwd=" + password + ";tap:btn_login");
        waitFor("InfoActivity");
        step("tap:btn_finish");
        waitFor("MainActivity");
        // the first start asks to let the app start by itself: not now
        if (shownDialog() != null && shownDialog().findViewById(android.R.id.button2) != null) {
            step("tap:button2");
        }
        return screen;
    }

    /** A new account, from the app's start: registered, logged in, and with the band in reach bound from Settings > Device. */
    public static void logInAndBind(String email, String password) throws Exception {
        startApp();
        registerAndLogIn(email, password);
        bindFromSettings();
    }

    /** From MainActivity: Settings > Device binds the first device found, and the tip that MainActivity then shows is tapped away. */
    public static void bindFromSettings() {
        steps("tap:ib_main_setting;tap:bind;wait:3;item:list_view=0;wait:8;tap:rl_click");
    }

    /** Lets the app run until the named screen is in front, for 20 s at most. */
    public static Activity waitFor(String screenName) {
        for (int i = 0; i < 40 && !screen.getClass().getSimpleName().equals(screenName); i++) {
            settle(500);
        }
        return screen;
    }

    /** Steps separated by ';'. */
    public static void steps(String steps) {
        for (String step : steps.split(";")) {
            step(step.trim());
        }
    }

    /** One step, as README lists them. */
    public static void step(String step) {
        String[] kv = step.split(":", 2);
        String[] idValue = kv.length > 1 ? kv[1].split("=", 2) : new String[0];
        Application app = RuntimeEnvironment.getApplication();
        long wait = 2000;
        switch (kv[0]) {
            case "tap":
                press(shown(find(kv[1]), kv[1]), () -> shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS));
                break;
            case "type":
                ((TextView) find(idValue[0])).setText(idValue[1]);
                break;
            case "code":
                String code = server.issuedCode(idValue[1]);
                if (code == null) {
                    throw new IllegalStateException("no code was sent to " + idValue[1]);
                }
                ((TextView) find(idValue[0])).setText(code);
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) shown(find(idValue[0]), idValue[0]);
                int position = Integer.parseInt(idValue[1]);
                if (position >= list.getCount()) {
                    throw new IllegalArgumentException(idValue[0] + " has no row " + position);
                }
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                break;
            case "hold":
                press(shown(find(idValue[0]), idValue[0]), () -> settle((long) (Double.parseDouble(idValue[1]) * 1000)));
                break;
            case "swipe":
                String[] by = idValue[1].split(",");
                swipe(shown(find(idValue[0]), idValue[0]), Float.parseFloat(by[0]), Float.parseFloat(by[1]));
                break;
            case "wait":
                wait = (long) (Double.parseDouble(kv[1]) * 1000);
                break;
            case "back":
                screen.onBackPressed();
                break;
            case "relaunch":
                endProcess();
                launchProcess();
                break;
            case "key":
                if (band == null || !KEYS.contains(kv[1])) {
                    throw new IllegalArgumentException("no band key " + kv[1] + " (keys: " + KEYS + ", with -Dband)");
                }
                try {
                    band.getClass().getMethod(kv[1]).invoke(band);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("this band has no key " + kv[1]);
                }
                wait = 1000;
                break;
            case "weigh":
                if (scale == null) {
                    throw new IllegalArgumentException("no scale: give -Dscale=NAME");
                }
                scale.weigh(Double.parseDouble(kv[1]), Integer.getInteger("scale.ohm", 500));
                break;
            case "notify":
                String[] titleText = idValue[1].split(": ", 2);
                Notification message = new Notification.Builder(app, "message").setTicker(idValue[1])
                        .setContentTitle(titleText.length > 1 ? titleText[0] : idValue[0])
                        .setContentText(titleText[titleText.length - 1]).build();
                notifyListener(idValue[0], message);
                break;
            case "call":
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                        .setCallState(TelephonyManager.CALL_STATE_RINGING, kv[1]);
                notifyListener("com.android.dialer", new Notification.Builder(app, "call")
                        .setContentTitle(kv[1]).setContentText("Incoming call").setTicker(kv[1]).build());
                break;
            case "push":
                Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
                app.startService(push.setClassName(app, app.getPackageManager().queryIntentServices(push, 0).get(0).serviceInfo.name)
                        .putExtra("from", "push").putExtra("notification_title", idValue[0]).putExtra("notification_body", idValue[1]));
                break;
            case "gps":
                String[] latLon = kv[1].split(",");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(latLon[0]));
                fix.setLongitude(Double.parseDouble(latLon[1]));
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                Bundle extras = new Bundle();
                extras.putInt("satellites", 8);
                fix.setExtras(extras);
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                wait = 1000;
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle(wait);
    }

    /** The system hands the app's bound notification listener another app's notification. */
    private static void notifyListener(String packageName, Notification notification) {
        for (Service service : services) {
            if (service instanceof NotificationListenerService) {
                ((NotificationListenerService) service).onNotificationPosted(new StatusBarNotification(packageName, null,
                        (int) SystemClock.uptimeMillis(), null, Process.myUid(), 0, 0, notification, Process.myUserHandle(),
                        System.currentTimeMillis()));
            }
        }
    }

    private static View shown(View view, String idName) {
        if (!view.isShown()) {
            throw new IllegalStateException(idName + " is not shown");
        }
        if (!view.isEnabled()) {
            throw new IllegalStateException(idName + " is disabled");
        }
        return view;
    }

    /** A finger on the view's middle: pressed, held while the time passes, then released. */
    private static void press(View view, Runnable held) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, view.getWidth() / 2f, view.getHeight() / 2f);
        held.run();
        touch(view, MotionEvent.ACTION_UP, down, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger put on the view's middle, moved by dx, dy over a sixth of a second, and lifted; the window hands it on. */
    private static void swipe(View view, float dx, float dy) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, down, x, y);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            touch(root, MotionEvent.ACTION_MOVE, down, x + dx * i / 10, y + dy * i / 10);
        }
        touch(root, MotionEvent.ACTION_UP, down, x + dx, y + dy);
    }

    private static void touch(View view, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The visible texts of the screen and its dialog, its latest toast, what the devices heard, the app's new notifications and what the phone did, one per line. */
    public static String show() {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (StandInDevice device : new StandInDevice[] {band, scale}) {
            if (device != null) {
                for (String heard : device.takeHeard()) {
                    out.append("-- ").append(device == band ? "band" : "scale").append(" heard: ").append(heard).append('\n');
                }
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (posted.add(notification)) {
                out.append("-- notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                        .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            }
        }
        phone(app, out);
        return out.toString();
    }

    /** What the phone did beside its screen, as Robolectric's shadows hold it: it vibrated, played a sound, sent the player a media key, saved a photo. */
    private static void phone(Context app, StringBuilder out) {
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // each vibration has attributes of its own
        Object vibration = vibrator.getVibrationAttributesFromLastVibration();
        if (vibration != null && felt.add(vibration)) {
            out.append("-- phone vibrates: ").append(vibrator.getMilliseconds()).append(" ms\n");
        }
        SoundPool pool = findPhoneSounds();
        if (pool != null) {
            ShadowSoundPool sounds = Shadow.extract(pool);
            SparseIntArray loaded = ReflectionHelpers.getField(sounds, "idToRes");
            for (int i = 0; i < loaded.size(); i++) {
                for (ShadowSoundPool.Playback playback : sounds.getResourcePlaybacks(loaded.valueAt(i))) {
                    if (felt.add(playback)) {
                        out.append("-- phone plays: ").append(app.getResources().getResourceEntryName(loaded.valueAt(i))).append('\n');
                    }
                }
            }
        }
        for (KeyEvent key : shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents()) {
            if (key.getAction() == KeyEvent.ACTION_DOWN && felt.add(key)) {
                // KeyEvent.keyCodeToString is native and gives only the number here
                for (Field code : KeyEvent.class.getFields()) {
                    if (code.getName().startsWith("KEYCODE_") && ReflectionHelpers.<Integer>getStaticField(code) == key.getKeyCode()) {
                        out.append("-- phone media key: ").append(code.getName().substring(8)).append('\n');
                    }
                }
            }
        }
        for (String photo : photosSaved()) {
            if (photos.add(photo)) {
                out.append("-- phone saved: ").append(photo).append('\n');
            }
        }
    }

    /** The files in the app's pictures folder. */
    static String[] photosSaved() {
        String[] saved = new File(SdCardUtil.getSdCardPath(RuntimeEnvironment.getApplication(), SdCardUtil.SAVE_PATH_PICTURE)).list();
        return saved == null ? new String[0] : saved;
    }

    /** The SoundPool that the running BLEManagerService rings the find-phone sound on; null while the service is not running. */
    static SoundPool findPhoneSounds() {
        for (Service service : services) {
            if (service instanceof BLEManagerService) {
                return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mSoundPoolServer"), "soundPool");
            }
        }
        return null;
    }

    /** The visible texts of one view, such as a page not in view, as show() prints them. */
    static String show(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        if (view instanceof CompoundButton) {
            out.append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ").append(((CompoundButton) view).getText())
                    .append(id != null ? "  [tap:" + id + "]" : "").append('\n');
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof EditText) {
                CharSequence hint = ((TextView) view).getHint();
                out.append(text.length() > 0 ? text : "(" + (hint == null ? "" : hint) + ")").append("  [type:").append(id).append("]\n");
            } else if (text.length() > 0 || view.hasOnClickListeners() && id != null) {
                out.append(text).append(view.hasOnClickListeners() && id != null ? (text.length() > 0 ? "  " : "") + "[tap:" + id + "]" : "").append('\n');
            }
        } else if (view instanceof AdapterView && id != null && ((AdapterView<?>) view).getOnItemClickListener() != null
                && ((AdapterView<?>) view).getCount() > 0) {
            out.append("[item:").append(id).append("=0..").append(((AdapterView<?>) view).getCount() - 1).append("]\n");
        } else if ((view instanceof ViewPager || view instanceof MyWheelView) && id != null) {
            out.append("[swipe:").append(id).append("]");
            PagerAdapter pages = view instanceof ViewPager ? ((ViewPager) view).getAdapter() : null;
            if (pages != null) {
                // pages that show no text, such as the dials, are told apart by their place
                out.append(" page ").append(((ViewPager) view).getCurrentItem() + 1).append(" of ").append(pages.getCount());
            }
            out.append('\n');
        } else if (view.hasOnClickListeners() && id != null) {
            out.append("[tap:").append(id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // of a pager's pages, only the one in view
                if (!(view instanceof ViewPager) || child.getLeft() < view.getScrollX() + view.getWidth() && child.getRight() > view.getScrollX()) {
                    texts(child, out);
                }
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The latest dialog, while it shows over the screen in front (a stopped screen's dialog is hidden with it). */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return dialog != null && dialog.isShowing() && (owner == screen || !(owner instanceof Activity)) ? dialog : null;
    }

    /** The view of that id (the app's, else Android's) in front: on the dialog that shows, else on the screen, on the page in view. */
    private static View find(String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        if (id == 0) {
            id = screen.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> found = new ArrayList<>();
        Dialog dialog = shownDialog();
        collect((dialog != null ? dialog.getWindow() : screen.getWindow()).getDecorView(), id, found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view " + idName + (dialog != null ? " on the dialog over " : " on ")
                    + screen.getClass().getSimpleName());
        }
        for (View view : found) {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return found.get(0);
    }

    private static void collect(View view, int id, List<View> found) {
        if (id != 0 && view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Runs the main looper, the services and activities the app starts, for the given time. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            StandInDevice.quiet();
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            frame(screen.getWindow().getDecorView());
            Dialog dialog = shownDialog();
            if (dialog != null) {
                frame(dialog.getWindow().getDecorView());
            }
            Application app = RuntimeEnvironment.getApplication();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            answerPermissionRequests();
            giveScaleToNewAccounts();
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null) {
                if (shadowOf(app).peekNextStartedActivity() == next.intent) {
                    shadowOf(app).getNextStartedActivity();
                }
                Activity caller = screen;
                open(next.intent);
                if (next.requestCode >= 0 && screen != caller) {
                    startedForResult.put(screen, new Object[] {caller, next.intent});
                }
            }
            // A finished activity goes, and the one below the top comes back to the front, with
            // the result it was started for.
            boolean topFinished = screen.isFinishing();
            for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
                if (activity.get().isFinishing()) {
                    if (activity.get() == screen) {
                        activity.pause();
                    }
                    activity.stop().destroy();
                    activities.remove(activity);
                    Object[] callerAndIntent = startedForResult.remove(activity.get());
                    if (callerAndIntent != null && !((Activity) callerAndIntent[0]).isFinishing()) {
                        shadowOf((Activity) callerAndIntent[0]).receiveResult((Intent) callerAndIntent[1],
                                shadowOf(activity.get()).getResultCode(), shadowOf(activity.get()).getResultIntent());
                    }
                }
            }
            if (topFinished && !activities.isEmpty()) {
                screen = activities.get(activities.size() - 1).restart().resume().get();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The user allows what an activity asks for at run time. */
    private static void answerPermissionRequests() {
        for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                activity.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
    }

    /** The account's other phone puts the stand-in scale on each new account's device list, as the app's scale binding does. */
    private static void giveScaleToNewAccounts() {
        if (scaleName == null) {
            return;
        }
        for (String account : server.accounts()) {
            if (accountsWithScale.add(account)) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "commitMac?manufCode="
                            + DeviceDataLoader.INSTANCE.getDevicesStore().get(scaleName).getManuCode()).openConnection();
                    connection.setDoOutput(true);
                    try (OutputStream body = connection.getOutputStream()) {
                        body.write(("{\"username\":\"" + account + "\",\"mac\":\"" + scaleMac + "\",\"gtype\":\"1\",\"uuid\":\"\"}").getBytes("UTF-8"));
                    }
                    connection.getInputStream().close();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Draws a window as the display would, at the frame's time, so that views that animate go on; a surface view shown gets its surface. */
    private static void frame(View root) {
        createSurfaces(root);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", AnimationUtils.currentAnimationTimeMillis());
            }
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown() && surfaces.add(((SurfaceView) view).getHolder())) {
            ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (Service running : services) {
                if (running.getClass() == cls) {
                    running.onStartCommand(intent, 0, 1);
                    return;
                }
            }
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static void open(Intent intent) {
        try {
            Application app = RuntimeEnvironment.getApplication();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // A fragment's request: the user allows it, and the answer goes back to the screen that asked.
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
                return;
            }
            if (intent.getComponent() == null && app.getPackageManager().resolveActivity(intent, 0) == null) {
                System.out.println("-- opens outside the app: " + intent);
                return;
            }
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            // A single-task screen that runs already comes to the front with the intent, and the screens above it go.
            ResolveInfo declared = app.getPackageManager().resolveActivity(new Intent().setClassName(app, name), 0);
            int launchMode = declared == null ? ActivityInfo.LAUNCH_MULTIPLE : declared.activityInfo.launchMode;
            for (int i = activities.size() - 1; i >= 0 && launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i--) {
                if (activities.get(i).get().getClass() == cls) {
                    ActivityController<? extends Activity> found = activities.get(i);
                    while (activities.size() > i + 1) {
                        ActivityController<? extends Activity> above = activities.remove(activities.size() - 1);
                        above.get().finish();
                        (above.get() == screen ? above.pause().stop() : above).destroy();
                    }
                    if (found.get() == screen) {
                        found.pause();
                    }
                    found.newIntent(intent);
                    screen = (found.get() == screen ? found : found.restart()).resume().get();
                    return;
                }
            }
            if (screen != null && !screen.isFinishing()) {
                activities.get(activities.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (screen != null && !screen.isFinishing()) {
                activities.get(activities.size() - 1).stop();
            }
            activities.add(controller);
            screen = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
