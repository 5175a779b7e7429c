/*
 * An IntentService that, on its worker thread, forces the notification listener to re-bind when
 * the user has granted notification access but the listener is not running in this process.
 */
package com.ixdevia.base.framework.remind;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

public class InitDataTask extends IntentService {


    public InitDataTask() {
        super(InitDataTask.class.getName());
    }

    public InitDataTask(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (NotificationReceiverService.isNotificationListenerServiceEnabled(this)
                && !NotificationReceiverService.isNotificationListenerServiceRunning(this)) {
            NotificationReceiverService.toggleNotificationListenerService(this);
        }
    }


    /**
     * Convenience starter; each call queues one more check.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, InitDataTask.class));
    }

}
