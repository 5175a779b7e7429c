// Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry): keeps the
// application context that the other Baidu stand-ins need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
