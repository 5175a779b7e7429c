/*
 * Sets up the status bar and push tracking for every activity that extends this class. On API 19
 * and above the status bar is made translucent unless the package name is one of four listed ones.
 * On a Flyme system with API 21 or above, it also sets translucent and not-fullscreen flags and
 * switches the status bar icons to dark through Meizu fields reached by reflection. Each onCreate
 * also reports app start to the Umeng PushAgent.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity {
    /**
     * These match two of the literal package names excluded from the translucent status bar below.
     */
    public static final String EFIT_PACKAGE_NAME="com.cctechhk.efitapp";
    public static final String IVOOMI_PACKAGE_NAME="com.intex.ivoomi";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // Compares full package name strings; a package equal to one of the four keeps the default
        // status bar here.
        if(Build.VERSION.SDK_INT >= 19 && !getPackageName().equals("com.lenovohw.base.com.lenovohw.base.com.ixdevia.base.framework") && !getPackageName().equals("com.intex.ivoomi") && !getPackageName().equals("com.mpow.base.framework") && !getPackageName().equals("com.cctechhk.efitapp")) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Runs after the check above, so on Flyme the translucent flag is set even for the
        // excluded packages.
        if (isFlyme() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            window.setAttributes(attrs);
            setStatusBarLightMode(this, true);
        }

        PushAgent.getInstance(this).onAppStart();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 通过魅族私有字段设置状态栏图标深色/浅色
     */
    private boolean setStatusBarLightMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields exist only in Meizu builds of WindowManager.LayoutParams; elsewhere
                // getDeclaredField throws, the catch swallows it, and the method returns false
                // without changing the window.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark-icon bit is read from the static field (hence the null receiver), then
                // set or cleared in this window's meizuFlags and written back with setAttributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
    /**
     * 是否Flyme系统
     *
     * @return 是Flyme系统时为true
     */
    private boolean isFlyme() {
        try {
            // getMethod throws rather than return null, so reaching the return means Build has a
            // public hasSmartBar method; otherwise the manufacturer must equal "Meizu" exactly,
            // case included.
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return "Meizu".equals(Build.MANUFACTURER);
        }
    }
}
