// Stand-in for ShareSDK's Platform (not served by any registry). Signing in through WeChat, QQ,
// Weibo, Twitter or Facebook is a sign-in service that is not rebuilt here: authorize() reports
// an error to the listener, on the main thread, and nobody is signed in.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Single sign-on through the platform's app is not offered either way. */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_AUTHORIZING,
                        new UnsupportedOperationException(name + " sign-in is not available"));
            }
        });
    }

    @Override
    public String toString() {
        return name;
    }
}
