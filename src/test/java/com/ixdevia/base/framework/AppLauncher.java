package com.ixdevia.base.framework;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.standin.StandInBand;
import com.ixdevia.standin.StandInScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.stubserver.IxdeviaServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on its host here, Robolectric: starts the server replacement on loopback
 * and points the app at it, grants the permissions the manifest asks for (as a user would),
 * launches the activity the manifest marks MAIN/LAUNCHER as Android would, runs the services and
 * activities the app starts, and prints what the screen shows (its visible texts, one per line,
 * with the id of each field and of each view that takes a tap), then again after each step:
 *
 *   mvn test -Dtest=AppLauncher -Dsteps="type:ID=TEXT;tap:ID;wait:SECONDS;back"
 *
 * -Dband=B521 (with -Dband.steps=N) and -Dscale=HS10 (with -Dscale.kg=KG) put the stand-in band
 * or scale of stubs/device in reach; -Dserver.data=DIR gives the server its data folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static IxdeviaServer server;
    static Activity screen;
    static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    static final List<Service> services = new ArrayList<>();
    static int toasts;

    @Test
    public void launch() throws Exception {
        startApp();
        if (System.getProperty("band") != null) {
            StandInBand band = StandInBand.install(System.getProperty("band"), "C0:10:00:00:00:01");
            band.load(StandInBand.Record.steps(new Date(), Integer.getInteger("band.steps", 0)));
        }
        if (System.getProperty("scale") != null) {
            StandInScale.install(System.getProperty("scale"), "C0:20:00:00:00:01")
                    .weigh(Double.parseDouble(System.getProperty("scale.kg", "70")), 500);
        }
        System.out.println(show());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            step(step.trim());
            System.out.println("> " + step.trim() + "\n" + show());
        }
        server.stop();
    }

    /** Starts the server and the app's launcher activity, and lets the app settle. */
    public static Activity startApp() throws Exception {
        activities.clear();
        services.clear();
        screen = null;
        toasts = ShadowToast.shownToastCount();
        // Each test's app is new: the app's static database helper and preferences would keep the last one's.
        for (Class<?> holder : new Class<?>[] {SQLiteHelper.class, SharePreferencesUtil.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == holder) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // A process lives on between an app's runs; here a test's end quits its threads.
        for (Field field : NetWorkManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == HandlerThread.class) {
                field.setAccessible(true);
                HandlerThread thread = (HandlerThread) field.get(null);
                if (thread.getState() == Thread.State.TERMINATED) {
                    field.set(null, new HandlerThread(thread.getName()));
                }
            }
        }
        server = new IxdeviaServer(0, new File(System.getProperty("server.data", "server-data")));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.getUrl()).commit();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle(2000);
        return screen;
    }

    /** Ends a test's app: its activities and services go, as when its process ends. */
    public static void endApp() {
        for (ActivityController<? extends Activity> activity : activities) {
            try {
                activity.pause().stop().destroy();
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
        if (server != null) {
            try {
                server.stop();
            } catch (RuntimeException e) {
                // stopped already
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
        return waitFor("MainActivity");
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

    /** One step: "tap:ID", "type:ID=TEXT", "wait:SECONDS" or "back". */
    public static void step(String step) {
        String[] kv = step.split(":", 2);
        long wait = 2000;
        if (kv[0].equals("tap")) {
            find(kv[1]).performClick();
        } else if (kv[0].equals("type")) {
            String[] idText = kv[1].split("=", 2);
            ((TextView) find(idText[0])).setText(idText[1]);
        } else if (kv[0].equals("wait")) {
            wait = (long) (Double.parseDouble(kv[1]) * 1000);
        } else if (kv[0].equals("back")) {
            screen.onBackPressed();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle(wait);
    }

    /** The visible texts of the screen, its dialog and its latest toast, one per line. */
    public static String show() {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof EditText) {
                CharSequence hint = ((TextView) view).getHint();
                out.append(text.length() > 0 ? text : "(" + (hint == null ? "" : hint) + ")").append("  [type:").append(id).append("]\n");
            } else if (text.length() > 0) {
                out.append(text).append(view.hasOnClickListeners() && id != null ? "  [tap:" + id + "]" : "").append('\n');
            }
        } else if (view.hasOnClickListeners() && id != null) {
            out.append("[tap:").append(id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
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

    private static View find(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View view = (dialog != null && dialog.isShowing()) ? dialog.findViewById(id) : null;
        if (view == null) {
            view = screen.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + screen.getClass().getSimpleName());
        }
        return view;
    }

    /** Runs the main looper, the services and activities the app starts, for the given time. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            frame(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                frame(dialog.getWindow().getDecorView());
            }
            Application app = RuntimeEnvironment.getApplication();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            for (ActivityController<? extends Activity> activity : activities) {
                if (next == null) {
                    next = shadowOf(activity.get()).getNextStartedActivity();
                }
            }
            if (next != null) {
                open(next);
            }
            // A finished activity goes, and the one below the top comes back to the front.
            boolean topFinished = screen.isFinishing();
            for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
                if (activity.get().isFinishing()) {
                    if (activity.get() == screen) {
                        activity.pause();
                    }
                    activity.stop().destroy();
                    activities.remove(activity);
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

    /** Draws a window as the display would, so that views that animate in onDraw go on. */
    private static void frame(View root) {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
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
            if (intent.getComponent() == null && app.getPackageManager().resolveActivity(intent, 0) == null) {
                System.out.println("-- opens outside the app: " + intent);
                return;
            }
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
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
