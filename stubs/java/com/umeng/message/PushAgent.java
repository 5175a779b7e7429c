// Stand-in for Umeng push's PushAgent (not served by any registry). Umeng counts app starts on its
// own servers for its push statistics; with no Umeng server here there is nothing to count.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
